/*
 * Holds three reservation URLs, for PC, for mobile and for a QR code, as strings that can be
 * carried through an Android Parcel. writeToParcel writes pc, mobile and qr in that order. The
 * Parcel constructor, which CREATOR calls, reads them back in the same order, so any added field
 * must take the same position in both.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 予約URLs.
 */
public class ReserveUrls implements Parcelable {

    /** PC用 */
    public String pc;
    /** モバイル用 */
    public String mobile;
    /** QR */
    public String qr;

    /**
     * {@inheritDoc}
     */
    public static final Parcelable.Creator<ReserveUrls> CREATOR = new Parcelable.Creator<ReserveUrls>() {
        @Override
        public ReserveUrls[] newArray(int size) {
            return new ReserveUrls[size];
        }

        @Override
        public ReserveUrls createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, which consumes exactly three strings starting
            // at the parcel's current position.
            return new ReserveUrls(parcel);
        }
    };

    /**
     * コンストラクタ.
     */
    public ReserveUrls() {
        super();
    }

    /**
     * コンストラクタ.
     * @param pc PC用
     * @param mobile モバイル用
     * @param qr QR
     */
    public ReserveUrls(String pc, String mobile, String qr) {
        super();
        this.pc = pc;
        this.mobile = mobile;
        this.qr = qr;
    }

    /**
     * コンストラクタ.
     * @param parcel インテントから渡されるデータ
     */
    public ReserveUrls(Parcel parcel) {
        super();
        // A field that was null when writeToParcel ran reads back as null here, not as an empty
        // string.
        pc = parcel.readString();
        mobile = parcel.readString();
        qr = parcel.readString();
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
        parcel.writeString(pc);
        parcel.writeString(mobile);
        parcel.writeString(qr);
    }
}
