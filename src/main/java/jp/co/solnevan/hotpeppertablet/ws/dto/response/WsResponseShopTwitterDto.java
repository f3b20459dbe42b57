/*
 * Wraps a list of WsResponseShopTwitterItemDto so it can cross a Parcel in one piece.
 * writeToParcel writes the list with writeTypedList, and the private Parcel constructor rebuilds
 * it through the item CREATOR, so the two must stay paired.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WsResponseShopTwitterDto implements Parcelable {
    /** アイテム一覧 */
    public ArrayList<WsResponseShopTwitterItemDto> itemList;

    public static final Creator<WsResponseShopTwitterDto> CREATOR = new Creator<WsResponseShopTwitterDto>() {
        @Override
        public WsResponseShopTwitterDto createFromParcel(Parcel p) {
            return new WsResponseShopTwitterDto(p);
        }

        @Override
        public WsResponseShopTwitterDto[] newArray(int size) {
            return new WsResponseShopTwitterDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null itemList is written as a null marker and is read back as null rather than as an
        // empty list.
        dest.writeTypedList(this.itemList);
    }

    /**
     * パーセルコンストラクタ
     * 
     * @param p パーセル
     */
    private WsResponseShopTwitterDto(Parcel p) {
        this.itemList = p.createTypedArrayList(WsResponseShopTwitterItemDto.CREATOR);
    }
    
    public WsResponseShopTwitterDto(){
        // nothing.
    }
}
