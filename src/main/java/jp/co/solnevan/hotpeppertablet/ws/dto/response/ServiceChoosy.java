/*
 * Holds one service item of a shop as a title, a caption and photo URLs in three sizes, made
 * Parcelable so it can be an element of ShopAddInfo's serviceChoosyList. writeToParcel writes
 * title, caption, photol, photom and photos, and the Parcel constructor reached through CREATOR
 * reads them in that order.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * サービス区分情報.
 */
public class ServiceChoosy implements Parcelable {
    /** タイトル */
    public String title;
    /** 説明文 */
    public String caption;
    /** フォト画像(大)URL */
    public String photol;
    /** フォト画像(中)URL */
    public String photom;
    /** フォト画像(小)URL */
    public String photos;

    /**
     * {@inheritDoc}
     */
    public static final Parcelable.Creator<ServiceChoosy> CREATOR = new Parcelable.Creator<ServiceChoosy>() {
        @Override
        public ServiceChoosy[] newArray(int size) {
            return new ServiceChoosy[size];
        }
        @Override
        public ServiceChoosy createFromParcel(Parcel parcel) {
            return new ServiceChoosy(parcel);
        }
    };

    /**
     * コンストラクタ.
     */
    public ServiceChoosy() {
        super();
    }

    /**
     * コンストラクタ.
     * @param parcel インテントデータ
     */
    public ServiceChoosy(Parcel parcel) {
        super();
        // Strings are read by position with no field tags. This sequence must stay identical to
        // writeToParcel's, or every later field shifts by one slot, e.g. photol would receive the
        // caption text.
        title = parcel.readString();
        caption = parcel.readString();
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
        parcel.writeString(title);
        parcel.writeString(caption);
        parcel.writeString(photol);
        parcel.writeString(photom);
        parcel.writeString(photos);
    }
}
