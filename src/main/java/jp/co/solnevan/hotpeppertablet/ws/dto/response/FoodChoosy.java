/*
 * Holds a food feature's title, caption and three image strings and carries them across an Android
 * Parcel. writeToParcel and the Parcel constructor both follow declaration order, title through
 * photos. The two must change together, since a Parcel stores values by position and not by name.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/** 料理こだわり */
public class FoodChoosy implements Parcelable {
	// こだわり名
	public String title;

	// 料理特徴キャッチ
	public String photoCatch;

	// 料理特徴写真
	public String photol;

	// 料理特徴写真(middle)
	public String photom;

	// 料理特徴写真サムネイル
	public String photos;

	public FoodChoosy() {
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public FoodChoosy(Parcel in) {
		this.title = in.readString();
		this.photoCatch = in.readString();
		this.photol = in.readString();
		this.photom = in.readString();
		this.photos = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero, because none of the five strings is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.photoCatch);
		dest.writeString(this.photol);
		dest.writeString(this.photom);
		dest.writeString(this.photos);
	}

	public static final Parcelable.Creator<FoodChoosy> CREATOR = new Creator<FoodChoosy>() {
		@Override
		public FoodChoosy createFromParcel(Parcel in) {
			return new FoodChoosy(in);
		}

		@Override
		public FoodChoosy[] newArray(int size) {
			return new FoodChoosy[size];
		}
	};
}
