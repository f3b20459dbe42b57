/*
 * Holds the table names, column names and JSON key strings for the master-data store, and builds
 * the content URIs that MasterDataContentProvider serves. A static initializer walks TABLE_NAMES
 * once and fills parallel lists: table paths, id paths, base and pattern URIs, and CONTENT_URIS
 * pairs keyed by table name. Index i in each list refers to TABLE_NAMES[i]. findUriByTableName
 * reads CONTENT_URIS, so only the ten names in TABLE_NAMES resolve; the food and railway-area
 * table constants have no URI entry.
 */
package jp.co.solnevan.hotpeppertablet.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletRuntimeException;

import calvizo.core.util.KeyValue;
import calvizo.core.util.KeyValueUtil;

/**
 *
 * マスターデータDB用カラム定数クラス.
 *
 */
public class MasterDataBaseColumns implements BaseColumns {

    /** テーブル名一覧. */
    public static final String[] TABLE_NAMES = new String[] {
        "LARGE_SERVICE_AREA",
        "SERVICE_AREA",
        "MIDDLE_AREA",
        "SMALL_AREA",
        "STATION",
        "BUDGET",
        "GENRE",
        "KODAWARI",
        "RAILWAY",
        "RANGE"
    };

    /** テーブル名：大エリア. */
    public static final String TABLE_NAME_LARGE_SERVICE_AREA = "LARGE_SERVICE_AREA";
    /** テーブル名：サービスエリア. */
    public static final String TABLE_NAME_SERVICE_AREA = "SERVICE_AREA";
    /** テーブル名：中エリア. */
    public static final String TABLE_NAME_MIDDLE_AREA = "MIDDLE_AREA";
    /** テーブル名：小エリア. */
    public static final String TABLE_NAME_SMALL_AREA = "SMALL_AREA";
    /** テーブル名：駅. */
    public static final String TABLE_NAME_STATION = "STATION";
    /** テーブル名：予算. */
    public static final String TABLE_NAME_BUDGET = "BUDGET";
    /** テーブル名：ジャンル. */
    public static final String TABLE_NAME_GENRE = "GENRE";
    /** テーブル名：こだわり. */
    public static final String TABLE_NAME_KODAWARI = "KODAWARI";
    /** テーブル名：路線. */
    public static final String TABLE_NAME_RAILWAY = "RAILWAY";
    /** テーブル名：距離範囲. */
    public static final String TABLE_NAME_RANGE = "RANGE";
    /** テーブル名：料理のPick Up分類. */
    public static final String TABLE_NAME_FOOD_CATEGORY = "FOOD_CATEGORY";
    /** テーブル名：料理のPick Up. */
    public static final String TABLE_NAME_FOOD = "FOOD";

    /** テーブル名：沿線エリア. */
    public static final String TABLE_NAME_RAILWAY_AREAS = "RAILWAY_AREAS";
    /** テーブル名：大沿線エリア. */
    public static final String TABLE_NAME_LARGE_RAILWAY_AREAS = "LARGE_RAILWAY_AREAS";

    /** カラム名：コード. */
    public static final String COLUMN_NAME_CODE = "CODE";
    /** カラム名：名称. */
    public static final String COLUMN_NAME_NAME = "NAME";
    /** カラム名：並び順. */
    public static final String COLUMN_NAME_SORT_NO = "SORT_NO";
    /** カラム名：作成日. */
    public static final String COLUMN_NAME_CREATE_DATE = "CREATE_DATE";
    /** カラム名：大エリアのサービスコード. */
    public static final String COLUMN_NAME_SERVICE_AREA_LARGE_SERVICE_AREA = "LARGE_SERVICE_AREA";
    /** カラム名：中エリアのサービスコード. */
    public static final String COLUMN_NAME_MIDDLE_AREA_SERVICE_AREA = "SERVICE_AREA";
    /** カラム名：小エリアの中エリアコード. */
    public static final String COLUMN_NAME_SMALL_AREA_MIDDLE_AREA = "MIDDLE_AREA";
    /** カラム名：駅の緯度. */
    public static final String COLUMN_NAME_STATION_LAT = "LAT";
    /** カラム名：駅の経度. */
    public static final String COLUMN_NAME_STATION_LNG = "LNG";
    /** カラム名：駅の沿線コード. */
    public static final String COLUMN_NAME_STATION_RAILWAY = "RAILWAY";
    /** カラム名：料理のカテゴリーコード. */
    public static final String COLUMN_NAME_FOOD_CATEGORY_CODE = "CATEGORY_CODE";
    /** カラム名：スペシャル料理のカテゴリーコード. */
    public static final String COLUMN_NAME_SPECIAL_SPECIAL_CATEGORY = "SPECIAL_CATEGORY";
    /** カラム名：件数. */
    public static final String COLUMN_NAME_CNT = "CNT";

    /** カラム名：大沿線エリアの中沿線エリアコード. */
    public static final String COLUMN_NAME_RAILWAY_AREAS_LARGE_RAILWAY_AREA = "LARGE_RAILWAY_AREA";
    /** カラム名：沿線の駅数. */
    public static final String COLUMN_NAME_RAILWAY_AREAS_EN_CNT = "EN_CNT";
    /** カラム名：中沿線エリアの対象沿線コード. */
    public static final String COLUMN_NAME_RAILWAY_ENSEN_CODE = "ENSEN_CODE";
    /** カラム名：中沿線エリアの対象大沿線エリアの中沿線エリアコード. */
    public static final String COLUMN_NAME_RAILWAY_SERVICE_AREA = "SERVICE_AREA";

    /** コンテンツURIスキーム 固定値 */
    private static final String SCHEME = "content://";
    /** Content Provider用Authority. */
    public static final String AUTHORITY = MasterDataContentProvider.class.getCanonicalName();
    /** ソート順（デフォルト）. */
    public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_CODE;

    /** コンテンツUriリスト：キー＝テーブル名：値＝Uri. */
    public static final ArrayList<KeyValue<String, Uri>> CONTENT_URIS = new ArrayList<KeyValue<String, Uri>>();

    /** CONTENT_TYPE用Uri. */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
    /** CONTENT_ITEM_TYPE用Uri. */
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

    /** マージ用パス名. */
    public static final String MERGE_PATH = "/merge";
    /** URIマッチ用Uri（Table） */
    public static final ArrayList<String> PATH_MASTER_DATA_LIST = new ArrayList<String>();
    /** URIマッチ用Uri（Table:Id） */
    public static final ArrayList<String> PATH_MASTER_DATA_ID_LIST = new ArrayList<String>();
    /** コンテンツURI用ベースリスト（Table:Id） */
    public static final ArrayList<Uri> CONTENT_ID_URI_BASE_LIST = new ArrayList<Uri>();
    /** コンテンツURI用パターンリスト（Table:Id） */
    public static final ArrayList<Uri> CONTENT_ID_URI_PATTERN_LIST = new ArrayList<Uri>();

    /** 対象IDのパスセグメント位置. */
    public static final int ID_PATH_POSITION = 1;

    /** JSONのパラメータ名. */
    // 母体
    public static final String PARAM_JSON = "json";

    /**
     * JSON key strings only; the loading code that reads them is elsewhere, so each value must
     * match the key text exactly, including case.
     */
    public static final String JSON_ROWS = "rows";

    public static final String JSON_CODE = "code";

    public static final String JSON_NAME = "name";

    public static final String JSON_LAT = "lat";

    public static final String JSON_LNG = "lng";

    public static final String JSON_CNT = "cnt";

    // 中エリア情報取得用
    public static final String JSON_MIDDLE_AREA_SERVICE_AREA = "service_area";

    /**
     * Has the same text as JSON_RAILWAY_AREA_LARGE_AREAS below, so both names read the same JSON
     * key.
     */
    public static final String JSON_AREA_LARGE_AREAS = "large_areas";

    // 沿線（大沿線エリア一覧取得用）
    public static final String JSON_RAILWAY_AREA_LARGE_AREAS = "large_areas";

    public static final String JSON_ENSEN = "ensen";

    public static final String JSON_EN_CNT = "en_cnt";

    // 大エリア一覧（中エリア一覧取得用）
    public static final String JSON_SERVICE_AREA_LARGE_AREA = "large_service_area";

    /**
     * Keys for count fields, kept beside the large-service-area key used when fetching middle
     * areas.
     */
    public static final String JSON_SA_CNT = "sa_cnt";

    public static final String JSON_ST_CNT = "st_cnt";

    /** 子要素コード用パラメータ名. */
    public static final String PARAM_PARENT_CODE = "parentcode";

    static {
        // パスリストとUriリストを作成
        for(String tableName : TABLE_NAMES){
            // Runs in TABLE_NAMES order, so each add below lands at the same index in its list;
            // adding or reordering a table name shifts every list together.
            String path = "/" + tableName;
            PATH_MASTER_DATA_LIST.add(path);
            // The trailing slash is part of the id path; the URIs built from it in the second loop
            // keep that slash.
            PATH_MASTER_DATA_ID_LIST.add("/" + tableName + "/");
            KeyValue<String, Uri> entry = new KeyValue<String, Uri>(tableName, Uri.parse(SCHEME + AUTHORITY + path));
            CONTENT_URIS.add(entry);
        }

        // コンテンツベースリストやパターンリストの作成
        for(String path : PATH_MASTER_DATA_ID_LIST){
            // Runs after the first loop has filled PATH_MASTER_DATA_ID_LIST, so index i of the
            // base list still matches TABLE_NAMES[i].
            CONTENT_ID_URI_BASE_LIST.add(Uri.parse(SCHEME + AUTHORITY + path));
            // Appends "/#", the UriMatcher wildcard for a numeric segment, so the pattern matches
            // a table URI followed by a row id.
            CONTENT_ID_URI_PATTERN_LIST.add(Uri.parse(SCHEME + AUTHORITY + path + "/#"));
        }
    }

    /**
     * 対象テーブル名に対するUriを取得.
     *
     * @param tableName テーブル名
     * @return Uri マスターデータ用Uri
     */
    public static Uri findUriByTableName(String tableName) {
        // 対象のテーブル名に対応するUriを取得
        KeyValue<String, Uri> entry = KeyValueUtil.findKeyValue(MasterDataBaseColumns.CONTENT_URIS, tableName);
        // Null means no entry has this key; lookups for names outside TABLE_NAMES, such as
        // TABLE_NAME_FOOD, end here.
        if (entry == null) {
            // Unchecked, so callers that don't catch it fail; for "FOOD" the message is "Not Found
            // Uri![FOOD]".
            throw new HotpepperTabletRuntimeException("Not Found Uri![" + tableName + "]");
        }
        // Returns the Uri stored in the matched entry, one of the table URIs built in the static
        // initializer.
        return entry.value;
    }

}
