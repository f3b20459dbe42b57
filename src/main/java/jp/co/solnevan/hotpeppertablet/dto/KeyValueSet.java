/*
 * Pairs a key string with a value string and parcels them for Android.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * キーと値の組
 */
public class KeyValueSet implements Parcelable {

	public String key;

	public String value;

	public KeyValueSet() {
	}

	/**
	 * Either argument may be null; Parcel string writes and reads carry null through unchanged.
	 */
	public KeyValueSet(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Reads key then value, matching writeToParcel; CREATOR relies on this order.
	 */
	public KeyValueSet(Parcel in){
		key = in.readString();
		value = in.readString();
	}


	public static final Creator<KeyValueSet> CREATOR = new Parcelable.Creator<KeyValueSet>() {

		@Override
		public KeyValueSet[] newArray(int size) {
			return new KeyValueSet[size];
		}

		@Override
		public KeyValueSet createFromParcel(Parcel source) {
			return new KeyValueSet(source);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(value);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
