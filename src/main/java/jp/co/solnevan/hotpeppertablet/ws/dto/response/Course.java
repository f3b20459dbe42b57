/*
 * Carries one course's text fields and a list of Drink entries, flattened to and rebuilt from an
 * Android Parcel. Every field except the list is a String, price and counts included, so numbers
 * travel as text. The Parcel constructor is private, so outside code unparcels through CREATOR.
 * The constructor reads fields in the same order writeToParcel writes them, with the drink list in
 * fifth position.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class Course implements Parcelable {
	// コース名
	public String name;
	// 定員(上限)
	public String capacityMax;
	// 定員(下限)
	public String capacityMin;
	// フリードリンク -> type
	public String freeDrinkCatchcopy;
	// ドリンクリスト
	public ArrayList<Drink> drinkList;
	// コースキャッチコピー
	public String catchcopy;
	// クーポン有無
	public String couponFlag;
	// コース説明
	public String description;
	// フリードリンク有無
	public String freeDrinkFlag;
	// コース料金
	public String price;
	// 備考
	public String note;
	// 宴会コース有無
	public String comp;
	// メニュー数
	public String menuCount;
	// メニュー説明
	public String menuDescription;

	public Course() {
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	@SuppressWarnings("unchecked")
	private Course(Parcel in) {
		this.name = in.readString();
		this.capacityMax = in.readString();
		this.capacityMin = in.readString();
		this.freeDrinkCatchcopy = in.readString();
		// readArrayList returns a raw ArrayList, which is why the constructor suppresses unchecked
		// warnings. The Drink class loader lets it rebuild the elements that writeList stored with
		// their type tags.
		this.drinkList = in.readArrayList(Drink.class.getClassLoader());
		this.catchcopy = in.readString();
		this.couponFlag = in.readString();
		this.description = in.readString();
		this.freeDrinkFlag = in.readString();
		this.price = in.readString();
		this.note = in.readString();
		this.comp = in.readString();
		this.menuCount = in.readString();
		this.menuDescription = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.capacityMax);
		dest.writeString(this.capacityMin);
		dest.writeString(this.freeDrinkCatchcopy);
		// A null drinkList is written as a length of -1 and read back as null.
		dest.writeList(this.drinkList);
		dest.writeString(this.catchcopy);
		dest.writeString(this.couponFlag);
		dest.writeString(this.description);
		dest.writeString(this.freeDrinkFlag);
		dest.writeString(this.price);
		dest.writeString(this.note);
		dest.writeString(this.comp);
		dest.writeString(this.menuCount);
		dest.writeString(this.menuDescription);
	}

	public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
		public Course createFromParcel(Parcel in) {
			return new Course(in);
		}

		public Course[] newArray(int size) {
			return new Course[size];
		}
	};
}
