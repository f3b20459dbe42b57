package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One menu name and price. Price is kept as a string.
 */
public final class Menu implements Parcelable {
	// メニュー名
	public String name;
	// メニュー料金
	public String price;

	/**
	 * データを構造体に格納する
	 * 
	 * @param name
	 * @param price
	 */
	public Menu(String name, String price) {
		this.name = name;
		this.price = price;
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	private Menu(Parcel in) {
		// Read in the order writeToParcel writes, name then price; reordering one side swaps the
		// two fields.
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

	public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {
		public Menu createFromParcel(Parcel in) {
			return new Menu(in);
		}
		
		public Menu[] newArray(int size) {
			return new Menu[size];
		}
	};
}
