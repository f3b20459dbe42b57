/*
 * Holds four strings of an atmosphere entry and carries them across an Android Parcel. The Parcel
 * constructor reads the strings in exactly the order writeToParcel writes them, so reordering
 * either side alone would shift values into the wrong fields.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Atmosphere implements Parcelable {
	// 雰囲気設備・サービスアイコン
	public String attributeIcon;

	// 特徴の説明
	public String catchCopy;

	// ピーク時来店写真
	public String photol;

	// ピーク時来店写真サムネイル
	public String photos;

	public Atmosphere() {
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public Atmosphere(Parcel in) {
		this.attributeIcon = in.readString();
		this.catchCopy = in.readString();
		this.photol = in.readString();
		this.photos = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero means the written contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.attributeIcon);
		dest.writeString(this.catchCopy);
		dest.writeString(this.photol);
		dest.writeString(this.photos);
	}

	public static final Parcelable.Creator<Atmosphere> CREATOR = new Creator<Atmosphere>() {
		@Override
		public Atmosphere createFromParcel(Parcel in) {
			return new Atmosphere(in);
		}

		@Override
		public Atmosphere[] newArray(int size) {
			return new Atmosphere[size];
		}
	};
}
