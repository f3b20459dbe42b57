/*
 * Carries the large area code, middle area code and middle area name as a Parcelable, with
 * PARAM_NAME derived from the class's canonical name as a key.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * レストラン詳細のツイッターボタンからのパラメータ
 *
 */
public class ParamShopTwitterListDto implements Parcelable {
    public static final String PARAM_NAME = ParamShopTwitterListDto.class.getCanonicalName();

    public String largeAreaCd;
    public String middleAreaCd;
    public String middleAreaName;

    public ParamShopTwitterListDto(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written in the order largeAreaCd, middleAreaCd, middleAreaName, which the private
        // constructor reads back identically.
        parcel.writeString(largeAreaCd);
        parcel.writeString(middleAreaCd);
        parcel.writeString(middleAreaName);
    }

    public static final Parcelable.Creator<ParamShopTwitterListDto> CREATOR = new Parcelable.Creator<ParamShopTwitterListDto>() {
        @Override
        public ParamShopTwitterListDto[] newArray(int size) {
            return new ParamShopTwitterListDto[size];
        }

        @Override
        public ParamShopTwitterListDto createFromParcel(Parcel parcel) {
            return new ParamShopTwitterListDto(parcel);
        }
    };

    /**
     * Reached only through CREATOR; it reads the three strings in the order they were written.
     */
    private ParamShopTwitterListDto(Parcel parcel) {
        largeAreaCd = parcel.readString();
        middleAreaCd = parcel.readString();
        middleAreaName = parcel.readString();
    }
}
