/*
 * Holds a bookmarked shop's id, names, a JSON string of its details, a creation time and a local
 * id, and parcels them for Android. writeToParcel and the Parcel constructor agree on the order
 * id, shopId, longName, nameKana, contentJson, createDate.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ブックマークしているお店
 *
 */
public class BookmarkShop implements Parcelable{
	/**
	 * お店ID
	 */
	public String shopId;

	/**
	 * お店名
	 */
	public String longName;

	/**
	 * お店読み仮名
	 */
	public String nameKana;

	/**
	 * お店詳細情報をJSON形式で格納したもの
	 */
	public String contentJson;

	/**
	 * 作成日時
	 */
	public long createDate;

	/**
	 * Assigned by neither the five-argument nor the empty constructor, so it is 0 until set
	 * elsewhere.
	 */
	public int id;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.shopId);
		dest.writeString(this.longName);
		dest.writeString(this.nameKana);
		dest.writeString(this.contentJson);
		dest.writeLong(this.createDate);

	}
	/**
	 * Public, so besides CREATOR any caller can build one, provided the Parcel is positioned at
	 * the start of this object's written data.
	 */
	public BookmarkShop(Parcel in) {
		this.id = in.readInt();
		this.shopId = in.readString();
		this.longName = in.readString();
		this.nameKana = in.readString();
		this.contentJson = in.readString();
		this.createDate = in.readLong();
	};

	public static final Creator<BookmarkShop> CREATOR =
		new Creator<BookmarkShop>() {
			public BookmarkShop createFromParcel(Parcel in) {
				return new BookmarkShop(in);
			}

			public BookmarkShop[] newArray(int size) {
				return new BookmarkShop[size];
			}
		};

	public BookmarkShop(String shopId, String longName, String nameKana, String contentJson, long createDate) {
		super();
		this.shopId = shopId;
		this.longName = longName;
		this.nameKana = nameKana;
		this.contentJson = contentJson;
		this.createDate = createDate;
	}

	public BookmarkShop() {
		super();
	}

}
