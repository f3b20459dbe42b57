/*
 * Holds one featured menu item's name, price, description and two image strings, and moves them
 * through an Android Parcel.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public class FirstMenu implements Parcelable {
	// メニュー画像
	public String photol;

	// メニュー画像サムネイル
	public String photos;

	// メニューメイン商品
	public String name;

	// メニュー商品説明
	public String catchCopy;

	// メニュー価格
	public String price;

	public FirstMenu() {
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public FirstMenu(Parcel in) {
		// The Parcel order is name, price, catchCopy, photol, photos, which is not the order the
		// fields are declared in. writeToParcel uses the same sequence, and it is this shared
		// sequence, not declaration order, that both sides must keep.
		this.name = in.readString();
		this.price = in.readString();
		this.catchCopy = in.readString();
		this.photol = in.readString();
		this.photos = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.price);
		dest.writeString(this.catchCopy);
		dest.writeString(this.photol);
		dest.writeString(this.photos);
	}

	public static final Parcelable.Creator<FirstMenu> CREATOR = new Creator<FirstMenu>() {
		@Override
		public FirstMenu createFromParcel(Parcel in) {
			return new FirstMenu(in);
		}

		@Override
		public FirstMenu[] newArray(int size) {
			return new FirstMenu[size];
		}
	};
}
