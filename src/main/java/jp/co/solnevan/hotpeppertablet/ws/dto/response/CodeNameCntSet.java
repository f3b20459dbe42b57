/*
 * Adds a count to the code and name pair of CodeNameSet and extends its Parcel form by one int.
 * The superclass strings are written and read first and cnt last, so the Parcel constructor must
 * call super(in) before it reads the int.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeNameCntSet extends CodeNameSet implements Parcelable {
	// 数量
	public int cnt;

	public CodeNameCntSet() {
	}

	public CodeNameCntSet(String code, String name, int cnt) {
		super(code, name);
		this.cnt = cnt;
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public CodeNameCntSet(Parcel in) {
		super(in);
		this.cnt = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.cnt);
	}

	/**
	 * Hides the parent's CREATOR so that unparceling yields this subclass with its count.
	 */
	public static final Parcelable.Creator<CodeNameCntSet> CREATOR = new Creator<CodeNameCntSet>() {
		@Override
		public CodeNameCntSet createFromParcel(Parcel in) {
			return new CodeNameCntSet(in);
		}

		@Override
		public CodeNameCntSet[] newArray(int size) {
			return new CodeNameCntSet[size];
		}
	};
}
