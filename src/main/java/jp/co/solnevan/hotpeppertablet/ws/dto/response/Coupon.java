/*
 * Holds one coupon's strings, a nested code and name category and two int ordering values, and
 * moves them through an Android Parcel. writeToParcel and the Parcel constructor share one field
 * order, with the nested CodeNameSet placed between the strings and the ints.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Coupon implements Parcelable {

	// クーポンNo
	public String no;

	// クーポンデータ表示形式
	public String show;

	// クーポンデータ
	public String condition;

	// クーポン有効開始日YYYYMMDD
	public String dateFrom;

	// クーポン有効終了日YYYYMMDD
	public String dateTo;

	// クーポン説明
	public String description;

	// 区分
	public CodeNameSet couponSbt;

	// 表示優先度
	public int mobilePriority;

	// 並び順No
	public int mobileSortNo;

	public Coupon() {
	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public Coupon(Parcel in) {
		this.no = in.readString();
		this.show = in.readString();
		this.condition = in.readString();
		this.dateFrom = in.readString();
		this.dateTo = in.readString();
		this.description = in.readString();
		// readParcelable reads the class name that writeParcelable stored and builds the object
		// with this class loader. A null couponSbt comes back as null.
		this.couponSbt = (CodeNameSet) in.readParcelable(CodeNameSet.class.getClassLoader());
		this.mobilePriority = in.readInt();
		this.mobileSortNo = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.no);
		dest.writeString(this.show);
		dest.writeString(this.condition);
		dest.writeString(this.dateFrom);
		dest.writeString(this.dateTo);
		dest.writeString(this.description);
		// Passes the caller's flags on to the nested object's own writeToParcel.
		dest.writeParcelable(this.couponSbt, flags);
		dest.writeInt(this.mobilePriority);
		dest.writeInt(this.mobileSortNo);
	}

	public static final Parcelable.Creator<Coupon> CREATOR = new Creator<Coupon>() {
		@Override
		public Coupon createFromParcel(Parcel in) {
			return new Coupon(in);
		}

		@Override
		public Coupon[] newArray(int size) {
			return new Coupon[size];
		}
	};

}
