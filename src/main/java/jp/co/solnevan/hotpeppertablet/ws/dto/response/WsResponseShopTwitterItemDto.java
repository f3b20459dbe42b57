/*
 * Carries one post's author, publication time, link and text as plain strings and moves them
 * through a Parcel. writeToParcel and the private Parcel constructor handle the four values in the
 * order author, pubDate, link, description. A swap on either side would silently move values
 * between fields.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public final class WsResponseShopTwitterItemDto implements Parcelable {

    /** いきたい著者名 */
    public String author;

    /** いきたい投稿日時 */
    public String pubDate;

    /** いきたいリンク */
    public String link;

    /** いきたい説明 */
    public String description;

    /**
     * Stores the values exactly as given; nulls are kept and no text is trimmed or checked.
     */
    public WsResponseShopTwitterItemDto(String author, String pubDate, String link,
            String description) {
        super();
        this.author = author;
        this.pubDate = pubDate;
        this.link = link;
        this.description = description;
    }

    public static final Creator<WsResponseShopTwitterItemDto> CREATOR = new Creator<WsResponseShopTwitterItemDto>() {
        public WsResponseShopTwitterItemDto createFromParcel(Parcel p) {
            return new WsResponseShopTwitterItemDto(p);
        }

        public WsResponseShopTwitterItemDto[] newArray(int size) {
            return new WsResponseShopTwitterItemDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.author);
        dest.writeString(this.pubDate);
        dest.writeString(this.link);
        dest.writeString(this.description);
    }

    /**
     * パーセルコンストラクタ
     * 
     * @param p パーセル
     */
    private WsResponseShopTwitterItemDto(Parcel p) {
        // Reads in writeToParcel's order, since the Parcel holds values without names.
        this.author = p.readString();
        this.pubDate = p.readString();
        this.link = p.readString();
        this.description = p.readString();
    }

    /**
     * Leaves all four fields null for callers that fill them afterward.
     */
    public WsResponseShopTwitterItemDto() {
        // nothing.
    }

}
