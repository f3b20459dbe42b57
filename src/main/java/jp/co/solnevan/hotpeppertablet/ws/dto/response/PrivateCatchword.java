/*
 * Holds a catchword, caption and three image strings and moves them through an Android Parcel,
 * with the same five-string layout as PartyCatchword. The Parcel constructor reads catchword,
 * caption, photol, photom, photos in exactly the order writeToParcel writes them.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public class PrivateCatchword implements Parcelable {
    // タイトル
    public String                           catchword;

    // 説明
    public String                           caption;

    // 画像
    public String                           photol;

    // 画像(middle)
    public String                           photom;

    // 画像サムネイル
    public String                           photos;

    /**
     * Leaves all five fields null. writeString accepts null, and the Parcel constructor reads it
     * back as null.
     */
    public PrivateCatchword() {

    }

    /**
     * unParcel
     * 
     * @param in
     */
    public PrivateCatchword(Parcel in) {
        this.catchword = in.readString();
        this.caption = in.readString();
        this.photol = in.readString();
        this.photom = in.readString();
        this.photos = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.catchword);
        dest.writeString(this.caption);
        dest.writeString(this.photol);
        dest.writeString(this.photom);
        dest.writeString(this.photos);
    }

    /**
     * Android locates this public static CREATOR field by name to turn a Parcel back into a
     * PrivateCatchword or to allocate an array of them.
     */
    public static final Parcelable.Creator<PrivateCatchword> CREATOR = new Parcelable.Creator<PrivateCatchword>() {
        @Override
        public PrivateCatchword createFromParcel(Parcel in) {
            return new PrivateCatchword(in);
        }

        @Override
        public PrivateCatchword[] newArray(int size) {
            return new PrivateCatchword[size];
        }
    };

}
