/*
 * Holds a party feature's catchword, caption and three image strings and round-trips them through
 * an Android Parcel. The Parcel constructor reads the five strings in the order writeToParcel
 * writes them, catchword first and photos last. Because values are matched by position, a change
 * on one side alone would shift every later field.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/** パーティ特徴 */
public class PartyCatchword implements Parcelable {
	// タイトル
	public String catchword;

	// 説明
	public String caption;

	// 画像
	public String photol;

	// 画像(middle)
	public String photom;

	// 画像サムネイル
	public String photos;

	public PartyCatchword() {
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public PartyCatchword(Parcel in) {
		this.catchword = in.readString();
		this.caption = in.readString();
		this.photol = in.readString();
		this.photom = in.readString();
		this.photos = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero, because the written contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.catchword);
		dest.writeString(this.caption);
		dest.writeString(this.photol);
		dest.writeString(this.photom);
		dest.writeString(this.photos);
	}

	public static final Parcelable.Creator<PartyCatchword> CREATOR = new Creator<PartyCatchword>() {
		@Override
		public PartyCatchword createFromParcel(Parcel in) {
			return new PartyCatchword(in);
		}

		@Override
		public PartyCatchword[] newArray(int size) {
			return new PartyCatchword[size];
		}
	};
}
