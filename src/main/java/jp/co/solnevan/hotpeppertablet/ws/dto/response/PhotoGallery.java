/*
 * Holds one gallery photo's caption and three image strings and carries them across an Android
 * Parcel. Both directions use the order caption, photol, photom, photos, so writeToParcel and the
 * Parcel constructor must be edited together.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoGallery implements Parcelable {
	// 写真説明
	public String caption;

	// 写真
	public String photol;

	// 写真(middle)
	public String photom;

	// 写真サムネイル
	public String photos;

	public PhotoGallery() {

	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public PhotoGallery(Parcel in) {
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
	 * Android reads this public static CREATOR field to rebuild PhotoGallery objects, and arrays
	 * of them, from a Parcel.
	 */
	public static final Parcelable.Creator<PhotoGallery> CREATOR = new Parcelable.Creator<PhotoGallery>() {
		@Override
		public PhotoGallery createFromParcel(Parcel in) {
			return new PhotoGallery(in);
		}

		@Override
		public PhotoGallery[] newArray(int size) {
			return new PhotoGallery[size];
		}
	};
}
