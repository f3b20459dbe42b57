/*
 * One selectable search-range option: a code, display name, creation date and an isChecked flag
 * marking it selected. It is parceled in the fixed order code, name, createDate, flag, and rebuilt
 * through the public Parcel constructor that CREATOR calls.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 現在地を基準とする検索の検索範囲を表すDTO。
 *
 */
public class Range implements Parcelable {

	public String code;

	public String name;

	public long createDate;

    public boolean isChecked;

	public Range() {

	}

	public Range(String code, String name, boolean isChecked) {
		this.code = code;
		this.name = name;
		this.isChecked = isChecked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(code);
		parcel.writeString(name);
		parcel.writeLong(createDate);
        // The flag is written as a one-element boolean array and read back with
        // createBooleanArray()[0].
        parcel.writeBooleanArray(new boolean[]{isChecked});
	}

	public Range(Parcel parcel) {
		this.code = parcel.readString();
		this.name = parcel.readString();
		this.createDate = parcel.readLong();
        this.isChecked = parcel.createBooleanArray()[0];
	}

    public static final Parcelable.Creator<Range> CREATOR = new Parcelable.Creator<Range>(){
        @Override
        public Range[] newArray(int size) {
            return new Range[size];
        }

        @Override
        public Range createFromParcel(Parcel parcel) {

            return new Range(parcel);
        }
    };
}
