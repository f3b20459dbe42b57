/*
 * Parcelable record of a small area: code, name, middleArea, creation time, count and a checked
 * flag. The full constructor sets every field at once, while writeToParcel and the parcel
 * constructor move the same six values in the same order.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class SmallArea implements Parcelable{

	public SmallArea() {	}

	/**
	 * Convenience constructor that assigns all six fields in one call; the parameters follow the
	 * same order as the parcel layout.
	 */
	public SmallArea(String code, String name, String middleArea, long createDate, int cnt, boolean isChecked) {
	    this.code = code;
	    this.name = name;
	    this.middleArea = middleArea;
	    this.createDate = createDate;
	    this.cnt = cnt;
	    this.isChecked = isChecked;
	}

	public String code;
    public String name;
	public String middleArea;
	public long createDate;
	public int cnt;
	public boolean isChecked;


	public static final Parcelable.Creator<SmallArea> CREATOR
    = new Parcelable.Creator<SmallArea>(){
            public SmallArea createFromParcel(Parcel in) {
        return new SmallArea(in);
    }

    public SmallArea[] newArray(int size) {
        return new SmallArea[size];
    }
    };

    /**
     * Reads the values in writeToParcel's order: three strings, a long, an int, then the flag.
     */
    public SmallArea(Parcel parcel){

		code = parcel.readString();
		name = parcel.readString();
		middleArea = parcel.readString();
		createDate = parcel.readLong();
		cnt = parcel.readInt();
		// The flag travels as a one-element boolean array, so it is read back as element 0 of the
		// array that createBooleanArray rebuilds.
		isChecked = parcel.createBooleanArray()[0];
    }

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int arg1) {

		parcel.writeString(code);
		parcel.writeString(name);
		parcel.writeString(middleArea);
		parcel.writeLong(createDate);
		parcel.writeInt(cnt);
		// The flag is wrapped in a one-element array so that the constructor's
		// createBooleanArray()[0] can read it back; the two sides must change together.
		parcel.writeBooleanArray(new boolean[]{this.isChecked});

	}
}
