/*
 * Carries a shop's id, names, phone, address, area codes and referring activity to the shop detail
 * screen as a Parcelable. PARAM_NAME gives a key taken from the class's canonical name.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * クラス名：ParamShopDetailDto<br>
 * クラス概要：店舗詳細へのパラメータ
 *
 */
public class ParamShopDetailDto implements Parcelable {

    public static final String PARAM_NAME = ParamShopDetailDto.class.getCanonicalName();

    public String shopId;
    public String nameKana;
    public String name;
    public String tel;
    public String address;
    public int showBookMark;
    public String middleAreaCd;
    public String smallAreaCd;
    public String referrerActivity;

    /**
     * コンストラクタ
     */
    public ParamShopDetailDto() {
        // showBookMark is 1 unless the caller sets another value.
        showBookMark = 1;   // デフォルトは1
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the private Parcel constructor's read order; a new field needs
        // the same position in both.
        parcel.writeString(shopId);
        parcel.writeString(nameKana);
        parcel.writeString(name);
        parcel.writeString(tel);
        parcel.writeString(address);
        parcel.writeInt(showBookMark);
        parcel.writeString(middleAreaCd);
        parcel.writeString(smallAreaCd);
        parcel.writeString(referrerActivity);
    }

    /**
     * コンストラクタ
     *
     * @param parcel パーセル
     */
    private ParamShopDetailDto (Parcel parcel) {
        // Reads in the same order writeToParcel writes, showBookMark as an int between the address
        // and middle area code.
        shopId = parcel.readString();
        nameKana = parcel.readString();
        name = parcel.readString();
        tel = parcel.readString();
        address = parcel.readString();
        showBookMark = parcel.readInt();
        middleAreaCd = parcel.readString();
        smallAreaCd = parcel.readString();
        referrerActivity = parcel.readString();

    }

    /**
     * Because the Parcel constructor is private, this CREATOR is the only way to rebuild an
     * instance from a Parcel.
     */
    public static final Parcelable.Creator<ParamShopDetailDto> CREATOR = new Parcelable.Creator<ParamShopDetailDto>(){

        @Override
        public ParamShopDetailDto[] newArray(int size) {
            return new ParamShopDetailDto[size];
        }

        @Override
        public ParamShopDetailDto createFromParcel(Parcel parcel) {
            return new ParamShopDetailDto(parcel);
        }
    };
}
