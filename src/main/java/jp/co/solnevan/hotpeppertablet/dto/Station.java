/*
 * Parcelable station record holding a code, name, railway, creation time, count, and latitude and
 * longitude kept as strings. writeToParcel and the parcel constructor transfer the seven fields in
 * one fixed order.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class Station implements Parcelable {
    public String code;
    public String name;
	public String railway;
	public long createDate;
	public int cnt;
	/**
	 * Coordinates are stored as text rather than numbers, so callers must parse them before doing
	 * any arithmetic.
	 */
	public String lat;
	public String lng;
	public Station() {}
	public static final Parcelable.Creator<Station> CREATOR
    = new Parcelable.Creator<Station>(){
            public Station createFromParcel(Parcel in) {
        return new Station(in);
    }

    public Station[] newArray(int size) {
        return new Station[size];
    }
    };
    /**
     * Reads the fields in the order they were written: code, name, railway, createDate, cnt, lat,
     * lng. Inserting a field in only one of the two methods shifts every later value.
     */
    public Station(Parcel parcel){

		code = parcel.readString();
		name = parcel.readString();
		railway = parcel.readString();
		createDate = parcel.readLong();
		cnt = parcel.readInt();
		lat = parcel.readString();
		lng = parcel.readString();
    }

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(code);
		parcel.writeString(name);
		parcel.writeString(railway);
		parcel.writeLong(createDate);
		parcel.writeInt(cnt);
		parcel.writeString(lat);
		parcel.writeString(lng);
	}
}
