/*
 * Describes a genre by code and name with a checked state and creation time, and passes it through
 * Parcels in the order code, name, checked state, createDate.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ジャンル
 */
public class Genre implements Parcelable{

	/**
	 * 直列バージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ジャンルコード
	 */
	public String code;

	/**
	 * ジャンル名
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

	public static final Creator<Genre> CREATOR =
		new Creator<Genre>() {
		public Genre createFromParcel(Parcel in) {
			return new Genre(in);
		}

		public Genre[] newArray(int size) {
			return new Genre[size];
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
		// The flag travels as a one-element boolean array, so the reader must unpack it the same
		// way.
		dest.writeBooleanArray(new boolean[]{isChecked});
		dest.writeLong(createDate);
	}

	private Genre(Parcel in) {
		code = in.readString();
		name = in.readString();
		// Element 0 is the only element of the array written above; reading a plain boolean here
		// would misalign createDate.
		isChecked = in.createBooleanArray()[0];
		createDate = in.readLong();
	}

	public Genre() {
		super();
	}


}
