/*
 * Holds a facility caption and three image strings and round-trips them through an Android Parcel.
 * The Parcel constructor reads caption, photol, photom, photos in the same order writeToParcel
 * writes them. Any new field must take the same place on both sides.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/** 設備 */
public class Facilities implements Parcelable {
	// 設備内容
	public String caption;

	// 写真
	public String photol;

	// 写真(middle)
	public String photom;

	// 写真サムネイル
	public String photos;

	public Facilities() {
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public Facilities(Parcel in) {
		this.caption = in.readString();
		this.photol = in.readString();
		this.photom = in.readString();
		this.photos = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.caption);
		dest.writeString(this.photol);
		dest.writeString(this.photom);
		dest.writeString(this.photos);
	}

	/**
	 * Required by Parcelable: Android reads this public static CREATOR field to rebuild instances
	 * and arrays of them.
	 */
	public static final Parcelable.Creator<Facilities> CREATOR = new Creator<Facilities>() {
		@Override
		public Facilities createFromParcel(Parcel in) {
			return new Facilities(in);
		}

		@Override
		public Facilities[] newArray(int size) {
			return new Facilities[size];
		}
	};
}
