/*
 * A plain code and name pair that round-trips through an Android Parcel as two strings, code
 * first. CodeNameCntSet extends it and relies on this two-string prefix, so changing the order or
 * adding a field here also changes the subclass's layout.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeNameSet implements Parcelable {
	// コード
	public String code;
	
	// 名称
	public String name;

	public CodeNameSet() {
	}

	public CodeNameSet(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public CodeNameSet(Parcel in) {
		this.code = in.readString();
		this.name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
		dest.writeString(this.name);
	}

	public static final Parcelable.Creator<CodeNameSet> CREATOR = new Creator<CodeNameSet>() {
		@Override
		public CodeNameSet createFromParcel(Parcel in) {
			return new CodeNameSet(in);
		}

		@Override
		public CodeNameSet[] newArray(int size) {
			return new CodeNameSet[size];
		}
	};
}
