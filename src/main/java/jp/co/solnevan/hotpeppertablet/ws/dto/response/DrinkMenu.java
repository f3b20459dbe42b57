/*
 * A name and price pair, both strings, for one drink, as built by DrinkMenuGroup.addDrinkMenu. It
 * parcels as two strings, name first. Its private Parcel constructor is called from CREATOR.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public final class DrinkMenu implements Parcelable {
	// メニュー名
	public String name;
	// メニュー料金
	public String price;

	/**
	 * ドリンクのデータを構造体に格納する
	 * 
	 * @param name
	 * @param price
	 */
	public DrinkMenu(String name, String price) {
		this.name = name;
		this.price = price;
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	private DrinkMenu(Parcel in) {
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

	/**
	 * DrinkMenuGroup passes this creator to createTypedArrayList to rebuild its list.
	 */
	public static final Parcelable.Creator<DrinkMenu> CREATOR = new Parcelable.Creator<DrinkMenu>() {
		public DrinkMenu createFromParcel(Parcel in) {
			return new DrinkMenu(in);
		}
		
		public DrinkMenu[] newArray(int size) {
			return new DrinkMenu[size];
		}
	};
}
