package jp.co.solnevan.hotpeppertablet.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * マイ検索条件保存用テーブルのカラム定義
 *
 */
public class MySearchConditionBaseColumns implements BaseColumns {
	/** プロバイダーのAuthority */
	public static final String AUTHORITY = MySearchConditionContentProvider.class.getCanonicalName();

	/** テーブル名 */
	public static final String TABLE_NAME = "SEARCH_CONDITION";

	/** スキーム */
	private static final String SCHEME = "content://";

	/** 検索条件テーブルを表すパス */
	public static final String PATH_SEARCH_CONDITION = "/SEARCH_CONDITION";

	/** 検索条件IDでのレコード検索のためのパス*/
	public static final String PATH_SEARCH_CONDITION_ID = "/SEARCH_CONDITION/";

	/** 検索条件IDでのレコード検索のためのパス位置*/
	public static final int SEARCH_CONDITION_ID_PATH_POSITION = 1;

	/** マイ検索条件のContentURI */
	public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY +
			PATH_SEARCH_CONDITION);

	/** マイ検索条件のMIME-TYPE */
	public static final String CONTENT_TYPE =	ContentResolver.CURSOR_DIR_BASE_TYPE + "/" +
			AUTHORITY;

	/** マイ検索条件のitemタイプMIME-TYPE */
	public static final String CONTENT_ITEM_TYPE =	ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" +
			AUTHORITY;

	/** マイ検索条件のCONTENTIDのURI */
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY +
			PATH_SEARCH_CONDITION_ID);

	/** マイ検索条件のCONTENT ID URIのパターン */
	public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY +
			PATH_SEARCH_CONDITION_ID + "/#");

	/** ソート順 */
	public static final String COLUMN_NAME_ORDER = "_ORDER";

	/** 名称 */
	public static final String COLUMN_NAME_NAME = "NAME";

	/** 大エリア */
	public static final String COLUMN_NAME_LARGE_AREA = "LARGE_AREA";

	/** 中エリア */
	public static final String COLUMN_NAME_MIDDLE_AREA = "MIDDLE_AREA";

	/** 小エリア */
	public static final String COLUMN_NAME_SMALL_AREA = "SMALL_AREA";

	/** J大エリア */
	public static final String COLUMN_NAME_LARGE_SERVICE_AREA = "LARGE_SERVICE_AREA";

	/** サービスエリア */
	public static final String COLUMN_NAME_SERVICE_AREA = "SERVICE_AREA";

	/** 沿線・路線・空港 */
	public static final String COLUMN_NAME_RAILWAY = "RAILWAY";

	/** 駅 */
	public static final String COLUMN_NAME_STATION = "STATION";

	/** 緯度 */
	public static final String COLUMN_NAME_LAT = "LAT";

	/** 経度 */
	public static final String COLUMN_NAME_LNG = "LNG";

	/** 範囲 */
	public static final String COLUMN_NAME_RANGE = "RANGE";

	/** キーワード */
	public static final String COLUMN_NAME_KEYWORD = "KEYWORD";

	/**　ジャンル*/
	public static final String COLUMN_NAME_GENRE = "GENRE";

	/**　予算*/
	public static final String COLUMN_NAME_BUDGET = "BUDGET";

	/**　こだわり*/
	public static final String COLUMN_NAME_KODAWARI = "KODAWARI";

	/**　フード*/
	public static final String COLUMN_NAME_FOOD = "FOOD";

	/**　スペシャル*/
	public static final String COLUMN_NAME_SPECIAL = "SPECIAL";

	/** 作成日時 */
	public static final String COLUMN_NAME_CREATE_DATE = "CREATE_DATE";

	/**
	 * デフォルトのソート順
	 * 登録日時の降順
	 */
	public static final String DEFAULT_SORT_ORDER = "CREATE_DATE DESC";

}
