/*
 * A parcelable holder for a shop's budget strings. writeToParcel writes code, name and average in
 * that order, and the private Parcel constructor reads them back in the same order, so the two
 * must change together. CREATOR is how the platform rebuilds instances and arrays from a parcel.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Budget of a shop: code, name and the average spend, all strings.
 */
public final class Budget implements Parcelable {
	// 予算コード
	public String code;

	// 予算名
	public String name;

	// 平均予算
	public String average;

	public Budget() {
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	private Budget(Parcel in) {
		this.code = in.readString();
		this.name = in.readString();
		this.average = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
		dest.writeString(this.name);
		dest.writeString(this.average);
	}

	public static final Parcelable.Creator<Budget> CREATOR = new Parcelable.Creator<Budget>() {
		public Budget createFromParcel(Parcel in) {
			return new Budget(in);
		}

		public Budget[] newArray(int size) {
			return new Budget[size];
		}
	};
}
