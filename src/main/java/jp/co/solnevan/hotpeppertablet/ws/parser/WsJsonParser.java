/*
 * Collects the JSON key names used to read web-service responses, and turns small code/name
 * objects into CodeNameSet and CodeNameCntSet values. The key constants are protected, so
 * subclasses such as WsJsonParserKuchikomi can use them unqualified while reading nested objects;
 * the RESULTS_* keys are public. The static helpers read one object, or walk an array in order. A
 * missing key or a wrong type reaches the caller as a JSONException instead of a default value. No
 * state is kept between calls, so the helpers can be called in any order.
 */
package jp.co.solnevan.hotpeppertablet.ws.parser;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.hotpeppertablet.ws.dto.response.CodeNameCntSet;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.CodeNameSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys are matched exactly and case-sensitively by org.json, and some differ only by an
 * underscore, such as catch_copy and catchcopy; these are separate keys, so the right one must be
 * picked for each response.
 */
public class WsJsonParser {
    /**
     * Read under the results object, then parsed to an int and stored in resultsReturned by
     * WsJsonParserKuchikomi.parsseGourmet.
     */
    public static final String RESULTS_RETRUNED = "results_returned";
    /**
     * Read under results the same way and stored in resultsStart.
     */
    public static final String RESULTS_START = "results_start";
    /**
     * Read under results the same way and stored in resultsAvailable.
     */
    public static final String RESULTS_AVAILABLE = "results_available";
    /**
     * Top-level key whose object holds the three counts above and the review array.
     */
    public static final String RESULTS = "results";
    
    /** ID */
    protected static final String ID = "id";

    /** code */
    protected static final String CODE = "code";

    /** 名前 */
    protected static final String NAME = "name";

    /** 件数 */
    protected static final String CNT = "cnt";

    /** ロングネーム */
    protected static final String LONG_NAME = "long_name";

    /** カウント */
    protected static final String COUNT = "count";

    /** shop */
    protected static final String SHOP = "shop";

    /** 日付 */
    protected static final String DATE = "date";

    /** ジャンル */
    protected static final String GENRE = "genre";

    /** サブジャンル */
    protected static final String SUB_GENRE = "sub_genre";

    /** 店名かな */
    protected static final String NAME_KANA = "name_kana";

    /** 住所 */
    protected static final String ADDRESS = "address";

    /** アクセス情報 */
    protected static final String ACCESS = "access";

    /** 小エリア */
    protected static final String SMALL_AREA = "small_area";

    /** モバイル */
    protected static final String MOBILE = "mobile";

    /** 電話番号 */
    protected static final String TEL = "tel";

    /** 営業時間 */
    protected static final String OPEN = "open";

    /** 定休日 */
    protected static final String CLOSE = "close";

    /** キャッチコピー */
    protected static final String CATCH_COPY = "catch_copy";

    /** キャッチワード */
    protected static final String CATCH = "catch";

    /** カード */
    protected static final String CARD = "card";

    /** クレジットカード */
    protected static final String CREDIT_CARD = "credit_card";

    /** Ｅマネー */
    protected static final String E_MONEY = "electronic_money";

    /** お子様同伴 */
    protected static final String CHILD = "child";

    /** ペット同伴 */
    protected static final String PET = "pet";

    /** バリアフリー */
    protected static final String BARRIER_FREE = "barrier_free";

    /** 駐車場 */
    protected static final String PARKING = "parking";

    /** 緯度 */
    protected static final String LAT = "lat";

    /** 経度 */
    protected static final String LNG = "lng";

    /** 定員、席数 */
    protected static final String SEAT = "seat";

    /** 個室 */
    protected static final String PRIVATE_ROOM = "private_room";

    /** 掘りごたつ */
    protected static final String HORIGOTATSU = "horigotatsu";

    /** 座敷 */
    protected static final String TATAMI = "tatami";

    /** 禁煙席 */
    protected static final String NON_SMOKING = "non_smoking";

    /** 貸切 */
    protected static final String CHARTER = "charter";

    /** オープンエア */
    protected static final String OPEN_AIR = "open_air";

    /** ロゴ画像URL*/
    protected static final String LOGO_IMAGE_URL = "logo_image";

    /** キャッチコピー */
    protected static final String CATCHCOPY = "catchcopy";

    /** 説明*/
    protected static final String DETAIL = "detail";

    /** テキスト */
    protected static final String TEXT = "text";

    /** gallery */
    protected static final String GALLERY = "gallery";

    /** 画像 */
    protected static final String IMG = "img";

    /** PCサイズ URL */
    protected static final String PC = "pc";

    /** ケータイサイズ URL */
    protected static final String KTAI = "ktai";

    /** PPC */
    protected static final String PPC = "ppc";

    /** S */
    protected static final String S = "s";

    /** M */
    protected static final String M = "m";
    
    /** L */
    protected static final String L = "l";

    /** 写真 */
    protected static final String PHOTO = "photo";

    /** キャプション */
    protected static final String CAPTION = "caption";

    /** クチコミ */
    protected static final String REVIEW = "review";

    /** クチコミランク */
    protected static final String RANK = "rank";

    /** ニックネーム */
    protected static final String NICK_NAME = "nick_name";

    /** 年代 */
    protected static final String AGE = "age";

    /** 性別 */
    protected static final String GENDER = "gender";

    /** ショップ詳細メモ */
    protected static final String SHOP_DETAIL_MEMO = "shop_detail_memo";

    /** URL */
    protected static final String URL = "url";

    /** ドリンクメニュー */
    protected static final String DRINK_MENU = "drink_menu";

    /** ドリンクメニュー メモ */
    protected static final String DRINK_MENU_MEMO = "drink_menu_memo";

    /** メニュー メモ */
    protected static final String MENU_MEMO = "menu_memo";

    /** グッド */
    protected static final String GOOD = "good";

    /** ランチメニュー */
    protected static final String LUNCH_MENU = "lunch_menu";

    /** ランチメモ */
    protected static final String LUNCH_MENU_MEMO = "lunch_menu_memo";

    /** ショップ追加情報 */
    protected static final String SHOP_ADD_INFO = "shop_add_info";

    /** その他メモ */
    protected static final String OTHER_MEMO = "other_memo";

    /** コース */
    protected static final String COURSE = "course";

    /** ファーストメニュー */
    protected static final String FIRST_MENU = "first_menu";

    /** ドリンク */
    protected static final String DRINK = "drink";

    /** HPコース */
    protected static final String HP_COURSE = "hp_course";

    /** 価格 */
    protected static final String PRICE = "price";

    /** カウンター座席 */
    protected static final String COUNTER_SEAT = "counter_seat";

    /** ソファ */
    protected static final String SOFA_SEAT = "sofa_seat";

    /** テラス席 */
    protected static final String TERRACE_SEAT = "terrace_seat";

    /** スペシャル */
    protected static final String SPECIAL = "special";

    /** スペシャルカテゴリ */
    protected static final String SPECIAL_CATEGORY = "special_category";

    /** キャッチワード */
    protected static final String CATCHWORD = "catchword";

    /** 宴会最大人数 */
    protected static final String PARTY_CAPACITY = "party_capacity";

    /** 宴会キャッチワード */
    protected static final String PARTY_CATCHWORD = "party_catchword";

    /** Wi-Fi */
    protected static final String WIFI = "wifi";

    /** クーポン */
    protected static final String COUPON = "coupon";

    /** モバイル優先度 */
    protected static final String MOBILE_PRIORITY = "mobile_priority";

    /** モバイル並び順 */
    protected static final String MOBILE_SORT_NO = "mobile_sort_no";

    /** 開始 */
    protected static final String FROM = "from";

    /** 終了 */
    protected static final String TO = "to";

    /** 予算 */
    protected static final String BUDGET = "budget";

    /** 予算（メモ用） */
    protected static final String BUDGET_MEMO = "budget_memo";

    /** 最大人数 */
    protected static final String CAPACITY = "capacity";

    /** no */
    protected static final String NO = "no";

    /** カラオケ */
    protected static final String KARAOKE = "karaoke";

    /** バンド演奏 */
    protected static final String BAND = "band";

    /** TV */
    protected static final String TV = "tv";

    /** 英語メニュー */
    protected static final String ENGLISH = "english";

    /** プランコード */
    protected static final String PLAN_CODE = "plan_code";

    /** 有料プラン */
    protected static final String PLAN_PAID = "plan_paid";

    /** 完全個室 */
    protected static final String COMP = "comp";

    /** コンディション */
    protected static final String CONDITION = "condition";

    /** バナーURL */
    protected static final String BANNER = "banner";

    /** メニュー */
    protected static final String MENU = "menu";

    /** キャラクター */
    protected static final String CHARACTER = "character";

    /** 属性アイコン */
    protected static final String ATTRIBUTE_ICON = "attribute_icon";

    /** 基本情報キャンペーン */
    protected static final String BASE_CAMPAIGN = "base_campaign";

    /** 予約キャンペーン */
    protected static final String RESERVE_CAMPAIGN = "reserve_campaign";

    /** おすすめメニュー */
    protected static final String RECOM_MENU = "recom_menu";

    /** 予約URL */
    protected static final String RESERVE_URLS = "reserve_urls";

    /** 税注記 */
    protected static final String TAX_NOTE = "tax_note";

    /** DFコース */
    protected static final String DF_COURSE = "df_course";

    /** メニューグループ */
    protected static final String MENU_GROUP = "menu_group";

    /** ドリンクメニューグループ */
    protected static final String DRINK_MENU_GROUP = "drink_menu_group";

    /** ランチ */
    protected static final String LUNCH = "lunch";

    /** ランチメニューグループ */
    protected static final String LUNCH_MENU_GROUP = "lunch_menu_group";

    /** 雰囲気 */
    protected static final String ATMOSPHERE = "atmosphere";

    /** 平均 */
    protected static final String AVERAGE = "average";

    /** サービスのこだわり */
    protected static final String SERVICE_CHOOSY = "service_choosy";

    /** 料理のこだわり */
    protected static final String FOOD_CHOOSY= "food_choosy";

    /** 内装のこだわり */
    protected static final String INTERIOR_CHOOSY = "interior_choosy";

    /** 設備 */
    protected static final String EQUIPMENT = "equipment";

    /** 施設 */
    protected static final String FACILITIES = "facilities";

    /** ウェディング */
    protected static final String WEDDING = "wedding";

    /** サプライズ */
    protected static final String SURPRISE = "surprise";

    /** ショー */
    protected static final String SHOW = "show";

    /** ランチ更新日 */
    protected static final String LUNCH_UPD_DATE= "lunch_upd_date";

    /** 利用金額 */
    protected static final String USED_MONEY = "used_money";

    /** ドリンク更新日 */
    protected static final String DRINK_UPD_DATE = "drink_upd_date";

    /** コース更新日 */
    protected static final String COURSE_UPD_DATE = "course_upd_date";

    /** フード更新日 */
    protected static final String FOOD_UPD_DATE = "food_upd_date";

    /** 説明 */
    protected static final String EXPLAIN = "explain";

    /** 備考 */
    protected static final String NOTE = "note";

    /** ソムリエ */
    protected static final String SOMMELIER = "sommelier";

    /** 個室キャッチワード */
    protected static final String PRIVATE_CATCHWORD = "private_catchword";

    /** 部屋 */
    protected static final String ROOM = "room";

    /** 深夜営業 */
    protected static final String MIDNIGHT = "midnight";

    /** 利用シーン */
    protected static final String SITUATION = "situation";

    /** 料理 */
    protected static final String FOOD = "food";

    /** 飲み放題フラグ */
    protected static final String FREE_DRINK_FLAG = "free_drink_flag";

    /** 飲み放題 */
    protected static final String FREE_DRINK = "free_drink";

    /** 食べ放題 */
    protected static final String FREE_FOOD = "free_food";

    /** クーポンフラグ */
    protected static final String COUPON_FLAG = "coupon_flag";

    /** 携帯クーポン */
    protected static final String KTAI_COUPON = "ktai_coupon";

    /** QRコード */
    protected static final String QR = "qr";

    /** クーポン更新日 */
    protected static final String COUPON_UPD_DATE = "coupon_upd_date";

    /** クーポン種別 */
    protected static final String COUPON_SBT = "coupon_sbt";

    /** 種別 */
    protected static final String TYPE = "type";

    /** 点数 */
    protected static final String SCORE = "score";

    /** 時間 */
    protected static final String TIME = "time";

    /** 最小 */
    protected static final String MIN = "min";

    /** 最大 */
    protected static final String MAX = "max";

    /** 説明 */
    protected static final String DESCRIPTION = "description";

    /** タイトル */
    protected static final String TITLE = "title";

    /** 本文 */
    protected static final String DESC = "desc";

    /** 年 */
    protected static final String YEAR = "year";

    /** 月 */
    protected static final String MONTH = "month";

    /** 区分 */
    protected static final String KBN = "kbn";

    /** レポーター */
    protected static final String REPORTER = "reporter";

    /** 投稿日 */
    protected static final String POSTED_DATE = "posted_date";

    /** 総合点 */
    protected static final String POINT_TOTAL = "point_total";

    /** サービス点 */
    protected static final String POINT_SERVICE = "point_service";

    /** ドリンク点 */
    protected static final String POINT_DRINK = "point_drink";

    /** 価格点 */
    protected static final String POINT_PRICE = "point_price";

    /** 雰囲気点 */
    protected static final String POINT_ATMOSPHERE = "point_atmosphere";

    /** 料理点 */
    protected static final String POINT_DISH = "point_dish";

    /** サイト名 */
    protected static final String SITE_NAME = "site_name";
    
    /**
     * CodeNameSetにパースする
     */
    public static CodeNameSet parseCodeNameSet(JSONObject json) throws JSONException {
        // getString throws JSONException when code or name is absent, so a partial object never
        // yields a set; a numeric value such as 12 comes back as the text "12".
        return new CodeNameSet(json.getString(CODE), json.getString(NAME));
    }

    /**
     * CodeNameSet配列にパースする
     */
    public static List<CodeNameSet> parseCodeNameSets(JSONArray json) throws JSONException {
        // A new list is built on each call; an empty JSON array gives an empty list, never null.
        List<CodeNameSet> li = new ArrayList<CodeNameSet>();
        // Elements keep their JSON order, so index i of the result came from index i of the array.
        for (int i = 0; i < json.length(); i++) {
            // getJSONObject throws if an element is not an object, and any throw ends the whole
            // parse; unlike WsJsonParserKuchikomi.parseItems, nothing is skipped, so
            // [{code:A,name:x},{code:B}] throws at the second element and returns no list.
            li.add(parseCodeNameSet(json.getJSONObject(i)));
        }
        // The returned list is mutable and belongs to the caller.
        return li;
    }

    /**
     * CodeNameCntSetにパースする
     */
    public static CodeNameCntSet parseCodeNameCntSet(JSONObject json)
            throws JSONException {
        // The arguments go name, code, count, the reverse of the code-then-name order in
        // parseCodeNameSet, so they must follow CodeNameCntSet's constructor; getInt accepts a
        // number or numeric text, so cnt 3 or "3" both give 3, and anything else throws
        // JSONException.
        return new CodeNameCntSet(json.getString(NAME), json.getString(CODE),
                json.getInt(CNT));
    }
}
