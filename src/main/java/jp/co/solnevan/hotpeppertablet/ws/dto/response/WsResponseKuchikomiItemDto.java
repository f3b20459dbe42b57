/*
 * Holds one review entry: reporter details, visit time, scores, spending, recommended menus,
 * title, body, photos, counts and links, all kept as text or lists of text.
 * WsJsonParserKuchikomi.parseItem fills the public fields one by one, and the object can then
 * cross a Parcel. writeToParcel and the Parcel constructor handle every field in one fixed
 * sequence, which is the only thing tying a written value to its field. Nested PhotoDto items and
 * the two string lists travel inside that sequence, through their own Parcel helpers. No field is
 * checked or converted, so numeric scores and dates stay as the service sent them.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WsResponseKuchikomiItemDto implements Parcelable {
    /** ヘッダー: お勧めレポート一覧 */
    public static final String KUCHIKOMI_HEADER_RECOMMEND = "おすすめレポート一覧";
    
    /** ヘッダー: 関連ブログの口コミ情報 */
    public static final String KUCHIKOMI_HEADER_GAIBU = "関連ブログの口コミ情報";
    
    /** 口コミコード */
    public String code;

    /** 口コミ区分 */
    public String kbn;

    /** 口コミレポーターコード */
    public String reporterCode;

    /** 口コミレポーターニックネーム */
    public String reporterNickName;

    /** 口コミレポーター性別 */
    public String reporterGender;

    /** 口コミレポーター年代 */
    public String reporterAge;

    /** 口コミレポーターランク */
    public String reporterRank;

    /** 口コミレポーター写真URL */
    public String reporterUrl;

    /** 店舗ID */
    public String shopId;

    /** 投稿日 */
    public String postedDate;

    /** 来店年 */
    public String year;

    /** 来店月 */
    public String month;

    /** 来店時間 */
    public String time;

    /** 総合満足点 */
    public String pointTotal;

    /** 接客・サービス点 */
    public String pointService;

    /** ドリンク点 */
    public String pointDrink;

    /** 料理点 */
    public String pointDish;

    /** 価格・コスパ点 */
    public String pointPrice;

    /** 雰囲気点 */
    public String pointAtmosphere;

    /** 点数 */
    public String score;

    /** 利用金額 */
    public String usedMoney;

    /** 利用シーン */
    public String situation;

    /** おすすめメニューリスト */
    public ArrayList<String> recomMenuList;

    /** レポートタイトル */
    public String title;

    /** レポート本文 */
    public String desc;

    /** 写真リスト */
    public ArrayList<WsResponseKuchikomiItemDto.PhotoDto> photoList;

    /** 参考になった数 */
    public String good;

    /** サイト名 */
    public String siteName;

    /** レポートURL */
    public String kuchikomiUrl;

    /** キャラクターリスト */
    public ArrayList<String> characterList;

    /** ヘッダー */
    public String header;

    /** 写真 */
    public static class PhotoDto implements Parcelable {
        /** URL */
        public String url;

        /** キャプション */
        public String caption;

        /**
         * Lets Parcel.createTypedArrayList rebuild photos; the outer Parcel constructor passes it
         * when reading photoList, so the outer class cannot be read back without it.
         */
        public static final Creator<PhotoDto> CREATOR = new Creator<PhotoDto>() {
            @Override
            public PhotoDto[] newArray(int size) {
                return new PhotoDto[size];
            }

            @Override
            public PhotoDto createFromParcel(Parcel p) {
                return new PhotoDto(p);
            }
        };

        /**
         * コンストラクタ
         * 
         * @param url URL
         * @param caption キャプション
         */
        public PhotoDto(String url, String caption) {

            this.url = url;
            // A caption that is the four-letter text "null" is stored as empty text, while a real
            // Java null is kept as null; for example ("a.jpg", "null") gives caption "" and
            // ("a.jpg", "Lunch") keeps "Lunch".
            if ("null".equals(caption)) {
                this.caption = "";
            } else {
                this.caption = caption;
            }
        }

        /**
         * パーセルコンストラクタ
         * 
         * @param p パーセル
         */
        public PhotoDto(Parcel p) {
            // Reads url then caption, the order writeToParcel writes them; the "null" check of the
            // other constructor is not applied here, so the caption comes back exactly as it was
            // written.
            this.url = p.readString();
            this.caption = p.readString();
        }

        @Override
        public int describeContents() {
            // 0 because only strings are written, no file descriptors; the outer class returns 0
            // for the same reason.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.caption);
        }
    }
    
    /**
     * Required by the Parcelable contract; createFromParcel hands the Parcel to the constructor
     * below, which must read in writeToParcel's order.
     */
    public static final Creator<WsResponseKuchikomiItemDto> CREATOR = new Creator<WsResponseKuchikomiItemDto>() {

        @Override
        public WsResponseKuchikomiItemDto[] newArray(int size) {
            return new WsResponseKuchikomiItemDto[size];
        }

        @Override
        public WsResponseKuchikomiItemDto createFromParcel(Parcel source) {
            return new WsResponseKuchikomiItemDto(source);
        }
    };

    /**
     * Used by the parser, which assigns fields afterward; every field starts null, including the
     * lists.
     */
    public WsResponseKuchikomiItemDto() {
        // nothing.
    }

    /**
     * Parcel stores no field names, so these reads must match writeToParcel one for one; a read
     * added, dropped or moved shifts every later value into the wrong field.
     */
    public WsResponseKuchikomiItemDto(Parcel source) {
        this.code = source.readString();
        this.kbn = source.readString();
        this.reporterCode = source.readString();
        this.reporterNickName = source.readString();
        this.reporterGender = source.readString();
        this.reporterAge = source.readString();
        this.reporterRank = source.readString();
        this.reporterUrl = source.readString();
        this.shopId = source.readString();
        this.postedDate = source.readString();
        this.year = source.readString();
        this.month = source.readString();
        this.time = source.readString();
        this.pointTotal = source.readString();
        this.pointService = source.readString();
        // pointDish is read before pointDrink, unlike the field declarations; this matches
        // writeToParcel, and both sides must change together.
        this.pointDish = source.readString();
        this.pointDrink = source.readString();
        this.pointPrice = source.readString();
        this.pointAtmosphere = source.readString();
        this.score = source.readString();
        this.usedMoney = source.readString();
        this.situation = source.readString();
        // createStringArrayList pairs with writeStringList; a list written as null comes back as
        // null, not as an empty list.
        this.recomMenuList = source.createStringArrayList();
        this.title = source.readString();
        this.desc = source.readString();
        // Each photo is rebuilt through PhotoDto.CREATOR, the counterpart of writeTypedList in
        // writeToParcel.
        this.photoList = source.createTypedArrayList(WsResponseKuchikomiItemDto.PhotoDto.CREATOR);
        this.good = source.readString();
        this.siteName = source.readString();
        this.kuchikomiUrl = source.readString();
        this.characterList = source.createStringArrayList();
        this.header = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the layout the Parcel constructor reads back; a new field must go at
        // the same place on both sides, for example after header in each.
        dest.writeString(this.code);
        dest.writeString(this.kbn);
        dest.writeString(this.reporterCode);
        dest.writeString(this.reporterNickName);
        dest.writeString(this.reporterGender);
        dest.writeString(this.reporterAge);
        dest.writeString(this.reporterRank);
        dest.writeString(this.reporterUrl);
        dest.writeString(this.shopId);
        dest.writeString(this.postedDate);
        dest.writeString(this.year);
        dest.writeString(this.month);
        dest.writeString(this.time);
        dest.writeString(this.pointTotal);
        dest.writeString(this.pointService);
        dest.writeString(this.pointDish);
        dest.writeString(this.pointDrink);
        dest.writeString(this.pointPrice);
        dest.writeString(this.pointAtmosphere);
        dest.writeString(this.score);
        dest.writeString(this.usedMoney);
        dest.writeString(this.situation);
        dest.writeStringList(this.recomMenuList);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // writeTypedList calls each PhotoDto's writeToParcel in list order; a null photoList is
        // written as a null marker and is read back as null.
        dest.writeTypedList(this.photoList);
        dest.writeString(this.good);
        dest.writeString(this.siteName);
        dest.writeString(this.kuchikomiUrl);
        dest.writeStringList(this.characterList);
        dest.writeString(this.header);
    }

}
