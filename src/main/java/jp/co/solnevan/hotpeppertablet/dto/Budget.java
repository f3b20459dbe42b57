/*
 * Parcelable holder for one budget choice: its code, name, checked state and creation time.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 予算
 */
public class Budget implements Parcelable{

	/**
	 * 予算コード
	 */
	public String code;

	/**
	 * 予算名
	 */
	public String name;

	/**
	 * checked
	 */
	public boolean isChecked;

	/**
	 * 作成日時
	 */
	public long createDate;

	public static final Creator<Budget> CREATOR =
		new Creator<Budget>() {
		public Budget createFromParcel(Parcel in) {
			return new Budget(in);
		}

		public Budget[] newArray(int size) {
			return new Budget[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
		// The flag is written as a one-element boolean array, and the reader takes element 0 of
		// it.
		dest.writeBooleanArray(new boolean[]{isChecked});
		dest.writeLong(createDate);
	}

	private Budget(Parcel in) {
		code = in.readString();
		name = in.readString();
		isChecked = in.createBooleanArray()[0];
		createDate = in.readLong();
	}

	public Budget() {
		super();
	}
}
