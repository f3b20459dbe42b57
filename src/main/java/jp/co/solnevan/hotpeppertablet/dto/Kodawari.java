/*
 * Holds one Kodawari entry's code, name, checked state and creation time, and parcels them in the
 * order code, name, checked state, createDate.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * こだわり
 * 
 *
 */
public class Kodawari implements Parcelable {

	/**
	 * こだわりコード
	 */
	public String code;

	/**
	 * こだわり名
	 */
	public String name;

	/**
	 * チェック状態
	 */
	public boolean isChecked;

	/**
	 * 作成日時
	 */
	public long createDate;

	public static final Creator<Kodawari> CREATOR = new Creator<Kodawari>() {
		@Override
		public Kodawari createFromParcel(Parcel source) {
			return new Kodawari(source);
		}

		@Override
		public Kodawari[] newArray(int size) {
			return new Kodawari[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	private Kodawari(Parcel in) {
		code = in.readString();
		name = in.readString();
		// The checked state arrives as the one-element boolean array that writeToParcel packs, so
		// index 0 is taken. This constructor is defined before writeToParcel, but its reads must
		// still follow the same order.
		isChecked = in.createBooleanArray()[0];
		createDate = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
		dest.writeBooleanArray(new boolean[] { isChecked });
		dest.writeLong(createDate);
	}

	/**
	 * Leaves null code and name, false isChecked and 0 createDate.
	 */
	public Kodawari() {
		super();
	}
}
