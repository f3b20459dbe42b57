/*
 * Holds a title, catch copy and image URL string and parcels them for Android through CREATOR.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * お店情報DTOクラス
 */
public class Appearance implements Parcelable{

	/**
	 * タイトル
	 */
	public String title;

	/**
	 * キャッチコピー
	 */
	public String catchCopy;

	/**
	 * 画像URL
	 */
	public String imgUrl;

	public static final Creator<Appearance> CREATOR =
		new Creator<Appearance>() {
		@Override
		public Appearance createFromParcel(Parcel source) {
			return new Appearance(source);
		}

		@Override
		public Appearance[] newArray(int size) {
			return new Appearance[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(catchCopy);
		dest.writeString(imgUrl);
	}

	/**
	 * Reads the three strings in the order writeToParcel writes them, so swapping the order on
	 * either side would silently swap field values.
	 */
	private Appearance(Parcel in) {
		this.title = in.readString();
		this.catchCopy = in.readString();
		this.imgUrl = in.readString();
	}

	public Appearance() {
	}
}
