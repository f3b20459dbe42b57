/*
 * Groups Menu entries under a name and moves the group through an Android Parcel. It writes the
 * name and then the list with writeTypedList, and reads them back in that order with Menu.CREATOR.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MenuGroup implements Parcelable {
	// メニューグループ名
	public String name;
	// 上記のグループに所属しているメニューのリスト
	public ArrayList<Menu> menuList;

	public MenuGroup() {
	}

	/**
	 * 上記のクラスの初期処理を行う
	 * 
	 * @param isDefaultConstructor
	 *            true のときリストを初期化する
	 */
	public MenuGroup(boolean isDefaultConstructor) {
		if (isDefaultConstructor) {
			this.menuList = new ArrayList<Menu>(0);
		}
	}

	/**
	 * メニュー情報を１つ追加する
	 * 
	 * @param name
	 *            メニュー名
	 * @param price
	 *            メニュー料金
	 */
	public void addMenu(String name, String price) {
		// menuList must be non-null here. Only the boolean constructor with true, or a Parcel
		// holding a non-null list, sets it, so a group from the no-argument constructor throws
		// NullPointerException.
		this.menuList.add(new Menu(name, price));
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public MenuGroup(Parcel in) {
		this.name = in.readString();
		this.menuList = in.createTypedArrayList(Menu.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeTypedList(this.menuList);
	}

	public static final Parcelable.Creator<MenuGroup> CREATOR = new Parcelable.Creator<MenuGroup>() {
		public MenuGroup createFromParcel(Parcel in) {
			return new MenuGroup(in);
		}

		public MenuGroup[] newArray(int size) {
			return new MenuGroup[size];
		}
	};
}
