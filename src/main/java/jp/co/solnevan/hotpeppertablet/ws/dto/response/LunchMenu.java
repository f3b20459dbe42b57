/*
 * A name and price pair, both strings, for one lunch item, created by LunchMenuGroup.addLunchMenu
 * or rebuilt from a Parcel. The Parcel constructor is private and is called from CREATOR. It reads
 * name then price, as writeToParcel wrote them.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public final class LunchMenu implements Parcelable {
	// メニュー名
	public String name;
	// メニュー料金
	public String price;

	/**
	 * ランチメニューのデータを構造体に格納する
	 * 
	 * @param name
	 * @param price
	 */
	public LunchMenu(String name, String price) {
		this.name = name;
		this.price = price;
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	private LunchMenu(Parcel in) {
		this.name = in.readString();
		this.price = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.price);
	}

	public static final Parcelable.Creator<LunchMenu> CREATOR = new Parcelable.Creator<LunchMenu>() {
		public LunchMenu createFromParcel(Parcel in) {
			return new LunchMenu(in);
		}

		public LunchMenu[] newArray(int size) {
			return new LunchMenu[size];
		}
	};

}
