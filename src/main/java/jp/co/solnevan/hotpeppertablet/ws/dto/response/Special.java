/*
 * Holds one special feature of a shop as eight strings: its code and name, its category code and
 * name, a title line and photo URLs in three sizes. It is Parcelable so it can travel inside
 * WsResponseGourmetItemDto's specialList. writeToParcel emits the eight strings in declaration
 * order, and the Parcel constructor, called through CREATOR, reads them in that same order.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * スペシャル.
 */
public class Special implements Parcelable{

    /** スペシャルコード */
    public String code;
    /** スペシャル名称 */
    public String name;
    /** スペシャルカテゴリコード */
    public String specialCategoryCode;
    /** スペシャルカテゴリ名称 */
    public String specialCategoryName;
    /** スペシャルタイトル 1行目 */
    public String title;
    /** スペシャル写真(大)URL */
    public String photol;
    /** スペシャル写真(中)URL */
    public String photom;
    /** スペシャル写真(小)URL */
    public String photos;


    /**
     * {@inheritDoc}
     */
    public static final Parcelable.Creator<Special> CREATOR = new Parcelable.Creator<Special>() {
        @Override
        public Special[] newArray(int size) {
            return new Special[size];
        }
        @Override
        public Special createFromParcel(Parcel parcel) {
            return new Special(parcel);
        }
    };

    /**
     * コンストラクタ.
     */
    public Special() {
        super();
    }

    /**
     * コンストラクタ.
     * @param parcel インテントデータ
     */
    public Special(Parcel parcel) {
        super();
        // Each readString takes the next string slot, so these eight reads pair one-to-one with
        // the eight writes in writeToParcel. Adding a write before title without a matching read
        // here would leave title holding that new value and push every later field one slot off.
        code = parcel.readString();
        name = parcel.readString();
        specialCategoryCode = parcel.readString();
        specialCategoryName = parcel.readString();
        title = parcel.readString();
        photol = parcel.readString();
        photom = parcel.readString();
        photos = parcel.readString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 書き込み処理.
     * @param parcel インテントデータ
     * @param flags フラグ
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeString(specialCategoryCode);
        parcel.writeString(specialCategoryName);
        parcel.writeString(title);
        parcel.writeString(photol);
        parcel.writeString(photom);
        parcel.writeString(photos);
    }
}
