/*
 * Groups DrinkMenu entries under a name and carries the group through an Android Parcel. The list
 * is written with writeTypedList and read back with DrinkMenu.CREATOR, so elements carry no class
 * names and must all be DrinkMenu.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class DrinkMenuGroup implements Parcelable {
	// ドリンクグループ名
	public String name;
	// 上記のグループに所属しているドリンクのリスト
	public ArrayList<DrinkMenu> drinkMenuList;

	/**
	 * ドリンク情報を１つ追加する
	 * 
	 * @param name
	 *            メニュー名
	 * @param price
	 *            メニュー料金
	 */
	public void addDrinkMenu(String name, String price) {
		// Requires drinkMenuList to be non-null. Build the group with the boolean constructor set
		// to true, or from a Parcel whose list was not null; otherwise this call throws
		// NullPointerException.
		this.drinkMenuList.add(new DrinkMenu(name, price));
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public DrinkMenuGroup(Parcel in) {
		this.name = in.readString();
		this.drinkMenuList = in.createTypedArrayList(DrinkMenu.CREATOR);
	}

	public DrinkMenuGroup() {
	}

	/**
	 * 上記のクラスの初期処理を行う
	 * 
	 * @param isDefaultConstructor
	 *            true のときリストを初期化する
	 */
	public DrinkMenuGroup(boolean isDefaultConstructor) {
		if (isDefaultConstructor) {
			this.drinkMenuList = new ArrayList<DrinkMenu>(0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeTypedList(this.drinkMenuList);
	}

	public static final Parcelable.Creator<DrinkMenuGroup> CREATOR = new Parcelable.Creator<DrinkMenuGroup>() {
		public DrinkMenuGroup createFromParcel(Parcel in) {
			return new DrinkMenuGroup(in);
		}

		public DrinkMenuGroup[] newArray(int size) {
			return new DrinkMenuGroup[size];
		}
	};
}
