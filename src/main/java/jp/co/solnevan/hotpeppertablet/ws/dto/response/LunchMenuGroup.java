/*
 * Groups LunchMenu entries under a name and carries the group through an Android Parcel.
 * writeTypedList stores the list without element class names, so reading it relies on
 * LunchMenu.CREATOR. A null list is written as a length of -1 and comes back as null.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class LunchMenuGroup implements Parcelable {
	// ランチメニューグループ名
	public String name;
	// 上記のグループに所属しているランチメニューのリスト
	public ArrayList<LunchMenu> lunchMenuList;

	/**
	 * ランチメニュー情報を１つ追加する
	 * 
	 * @param name
	 *            メニュー名
	 * @param price
	 *            メニュー料金
	 */
	public void addLunchMenu(String name, String price) {
		this.lunchMenuList.add(new LunchMenu(name, price));
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public LunchMenuGroup(Parcel in) {
		this.name = in.readString();
		this.lunchMenuList = in.createTypedArrayList(LunchMenu.CREATOR);
	}

	public LunchMenuGroup() {
	}

	/**
	 * 上記のクラスの初期処理を行う
	 * 
	 * @param isDefaultConstructor
	 *            true のときリストを初期化する
	 */
	public LunchMenuGroup(boolean isDefaultConstructor) {
		// True yields an empty list ready for addLunchMenu. False, like the no-argument
		// constructor, leaves lunchMenuList null, and addLunchMenu on such a group throws
		// NullPointerException.
		if (isDefaultConstructor) {
			this.lunchMenuList = new ArrayList<LunchMenu>(0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeTypedList(this.lunchMenuList);
	}

	public static final Parcelable.Creator<LunchMenuGroup> CREATOR = new Parcelable.Creator<LunchMenuGroup>() {
		public LunchMenuGroup createFromParcel(Parcel in) {
			return new LunchMenuGroup(in);
		}

		public LunchMenuGroup[] newArray(int size) {
			return new LunchMenuGroup[size];
		}
	};
}
