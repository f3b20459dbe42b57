package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One drink of a free-drink course, with its detail.
 */
public final class Drink implements Parcelable {
	// ドリンク名
	public String name;
	// 内容
	public String detail;

	/**
	 * データを構造体に格納する
	 * 
	 * @param name
	 * @param detail
	 */
	public Drink(String name, String detail) {
		this.name = name;
		this.detail = detail;
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	private Drink(Parcel in) {
		// Read in the order writeToParcel writes, name then detail; reordering one side swaps the
		// two fields.
		this.name = in.readString();
		this.detail = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.detail);
	}

	public static final Parcelable.Creator<Drink> CREATOR = new Parcelable.Creator<Drink>() {
		public Drink createFromParcel(Parcel in) {
			return new Drink(in);
		}
		
		public Drink[] newArray(int size) {
			return new Drink[size];
		}
	};
}
