/*
 * Carries one saved coupon's shop, text, validity and plan strings plus a local id, creation time
 * and delete flag, and moves them through Android Parcels. writeToParcel and the private Parcel
 * constructor handle the same fourteen values in one fixed order of int, strings, long, int and
 * strings. A field added to one side must be added at the same position and with the same type on
 * the other, or every later value is read from the wrong place.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * おまとめクーポン
 */
public class BookmarkCoupon implements Parcelable{
	/**
	 * Set by neither public constructor, so it stays 0 until assigned elsewhere; it is still
	 * parceled first.
	 */
	public int id;

	/**
	 * お店ID
	 */
	public String shopId;

	/**
	 * お店名
	 */
	public String shopName;

	/**
	 * クーポン名
	 */
	public String description;

	/**
	 * お得情報
	 */
	public String show;

	/**
	 * 利用条件
	 */
	public String condition;

	/**
	 * 有効期限（至）
	 */
	public String validatedDateTo;

	/**
	 * 有効期限（自）
	 */
	public String validatedDateFrom;

	/**
	 * 掲載プラン
	 */
	public String planCode;

	/**
	 * 有料情報
	 */
	public String planPaid;

	/**
	 * 作成日時
	 */
	public long createDate;
	
	/**
	 * 削除フラグ
	 */
	public int isDelete=0;

	/**
	 * クーポン更新日
	 */
	public String couponUpdateDate;
	
	/**
	 * 税取扱い記載
	 */
	public String taxNote;

	public static final Creator<BookmarkCoupon> CREATOR =
		new Creator<BookmarkCoupon>() {
		@Override
		public BookmarkCoupon createFromParcel(Parcel source) {
			return new BookmarkCoupon(source);
		}

		@Override
		public BookmarkCoupon[] newArray(int size) {
			return new BookmarkCoupon[size];
		}
	};

	/**
	 * Fills every field except id, planCode, planPaid and isDelete, which keep 0, null, null and
	 * 0. The "to" date comes before the "from" date in the arguments, so callers must pass them in
	 * that order.
	 */
	public BookmarkCoupon(String shopId, String shopName, String description, String show, String condition, String validatedDateTo, String validatedDateFrom, long createDate, String couponUpdateDate,String taxNote) {
		super();
		this.shopId = shopId;
		this.shopName = shopName;
		this.description = description;
		this.show = show;
		this.condition = condition;
		this.validatedDateTo = validatedDateTo;
		this.validatedDateFrom = validatedDateFrom;
		this.createDate = createDate;
		this.couponUpdateDate = couponUpdateDate;
		this.taxNote = taxNote;
	}


	public BookmarkCoupon() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.shopId);
		dest.writeString(this.shopName);
		dest.writeString(this.description);
		dest.writeString(this.show);
		dest.writeString(this.condition);
		dest.writeString(this.validatedDateTo);
		dest.writeString(this.validatedDateFrom);
		dest.writeString(this.planCode);
		dest.writeString(this.planPaid);
		dest.writeLong(this.createDate);
		// isDelete is written as an int between the createDate long and the couponUpdateDate
		// string; the reader must take the same types in the same sequence.
		dest.writeInt(this.isDelete);	
		dest.writeString(this.couponUpdateDate);	
		dest.writeString(this.taxNote);
	}

	/**
	 * Private, so it is reached only through CREATOR; it reads values back in exactly the write
	 * order.
	 */
	private BookmarkCoupon(Parcel in) {
		this.id = in.readInt();
		this.shopId = in.readString();
		this.shopName = in.readString();
		this.description = in.readString();
		this.show = in.readString();
		this.condition = in.readString();
		this.validatedDateTo = in.readString();
		this.validatedDateFrom = in.readString();
		this.planCode = in.readString();
		this.planPaid = in.readString();
		this.createDate = in.readLong();
		this.isDelete = in.readInt();
		this.couponUpdateDate = in.readString();
		this.taxNote = in.readString();
	}
}
