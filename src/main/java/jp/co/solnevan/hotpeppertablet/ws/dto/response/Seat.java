/*
 * Describes one seating option of a shop as seven strings: type, caption, capacity, a room value
 * and three photo URLs in large, medium and small sizes. The object travels as a Parcel.
 * writeToParcel writes the seven values in declaration order, and the Parcel constructor, called
 * by CREATOR, reads them back in that same order.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 座席情報.
 */
public class Seat implements Parcelable {
    /** 座席タイプ(ソファ席 or 掘りゴタツ席) */
    public String type;
    /** 座席タイトル */
    public String caption;
    /** 座席数 */
    public String capacity;
    /** 個室 */
    public String room;
    /** 店舗写真URL(大) */
    public String photol;
    /** 店舗写真URL(中) */
    public String photom;
    /** 店舗写真URL(小) */
    public String photos;

    /**
     * {@inheritDoc}
     */
    public static final Parcelable.Creator<Seat> CREATOR = new Parcelable.Creator<Seat>() {
        @Override
        public Seat[] newArray(int size) {
            // Allocates an array whose slots all start as null.
            return new Seat[size];
        }
        @Override
        public Seat createFromParcel(Parcel parcel) {
            return new Seat(parcel);
        }
    };

    /**
     * コンストラクタ.
     */
    public Seat() {
        super();
    }

    /**
     * コンストラクタ.
     * @param parcel インテントデータ
     */
    public Seat(Parcel parcel) {
        super();
        type = parcel.readString();
        caption = parcel.readString();
        // capacity keeps the string exactly as it was written, so nothing is parsed here and a
        // non-numeric value passes through unchanged.
        capacity = parcel.readString();
        room = parcel.readString();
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
        parcel.writeString(type);
        parcel.writeString(caption);
        parcel.writeString(capacity);
        parcel.writeString(room);
        parcel.writeString(photol);
        parcel.writeString(photom);
        parcel.writeString(photos);
    }
}
