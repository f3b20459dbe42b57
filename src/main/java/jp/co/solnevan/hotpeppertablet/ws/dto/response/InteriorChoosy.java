/*
 * Holds an interior feature's title, caption and three image strings for transfer across an
 * Android Parcel. Values are read back purely by position, so the read order in the Parcel
 * constructor must match writeToParcel exactly: title, caption, photol, photom, photos.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/** インテリアこだわり */
public class InteriorChoosy implements Parcelable {
	// こだわり名
	public String title;

	// 内観こだわり説明
	public String caption;

	// 内観こだわり写真
	public String photol;

	// 内観こだわり写真(中)
	public String photom;

	// 内観こだわり写真サムネイル
	public String photos;

	public InteriorChoosy() {
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public InteriorChoosy(Parcel in) {
		this.title = in.readString();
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
		dest.writeString(this.title);
		dest.writeString(this.caption);
		dest.writeString(this.photol);
		dest.writeString(this.photom);
		dest.writeString(this.photos);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to unparcel the class, so
	 * renaming it would stop unparceling.
	 */
	public static final Parcelable.Creator<InteriorChoosy> CREATOR = new Creator<InteriorChoosy>() {
		@Override
		public InteriorChoosy createFromParcel(Parcel in) {
			return new InteriorChoosy(in);
		}

		@Override
		public InteriorChoosy[] newArray(int size) {
			return new InteriorChoosy[size];
		}
	};
}
