/*
 * Gathers the names a caller needs to reach the bookmarked-shop table: table and column names, the
 * authority, content URIs, MIME types and the default sort order, all shared with
 * BookmarkShopContentProvider. The authority is the provider class's canonical name, so moving or
 * renaming that class changes every URI and type string built here.
 */
package jp.co.solnevan.hotpeppertablet.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * お気に入り店舗テーブルの定義用クラス
 * 
 */
public class BookmarkShopBaseColumns implements BaseColumns {
	/** Content://のスキーマ名 */
	private static final String SCHEME = "content://";

	/**
	 * Used both as the SQLite table name and as the path segment registered in the provider's
	 * UriMatcher, so it must match PATH_BOOKMARK_SHOP without its leading slash.
	 */
	public static final String TABLE_NAME = "BOOKMARK_SHOP";
	/** コンテンツプロバイダのオーソリティ */
	public static final String AUTHORITY = BookmarkShopContentProvider.class
			.getCanonicalName();
	/** パス */
	public static final String PATH_BOOKMARK_SHOP = "/BOOKMARK_SHOP";
	/** パス */
	public static final String PATH_BOOKMARK_SHOP_ID = "/BOOKMARK_SHOP/";

	/**
	 * コンテンツ URI。<br>
	 * CONTENT_URI = "content://" + AUTHORITY + "/BOOKMARK_SHOP"<br>
	 * CONTENT_URI = "content://[コンテンツプロバイダ名]/[パス]"
	 */
	public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_BOOKMARK_SHOP);

	/**
	 * コンテンツプロバイダーが返すコンテントタイプを指定する。
	 * 
	 * @see android.content.ContentResolver#query(Uri, String[], String,
	 *      String[], String)
	 * @see android.app.Activity#getContentResolver()
	 * @see android.provider.MediaStore
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/" + AUTHORITY;

	/**
	 * コンテンツプロバイダーが返すコンテントアイテムタイプを指定する。
	 * 
	 * @see android.content.ContentResolver#query(Uri, String[], String,
	 *      String[], String)
	 * @see android.app.Activity#getContentResolver()
	 * @see android.provider.MediaStore
	 */
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/" + AUTHORITY;

	/**
	 * String form of the single-row base. A row id goes after its trailing slash as path segment
	 * index 1, the index the provider reads; for id 5 the segments are [BOOKMARK_SHOP, 5].
	 */
	public static final String CONTENT_ID_URI_BASE_STR = SCHEME + AUTHORITY
			+ PATH_BOOKMARK_SHOP_ID;
	public static final Uri CONTENT_ID_URI_BASE = Uri
			.parse(CONTENT_ID_URI_BASE_STR);

	/**
	 * The provider's UriMatcher builds its own row pattern from TABLE_NAME + "/#" and does not
	 * read this value.
	 */
	public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME
			+ AUTHORITY + PATH_BOOKMARK_SHOP_ID + "/#");

	// ↓CONTENT_ID_URI_BASEのBOOKMARK_SHOP_IDの個所を指す。
	public static final int BOOKMARK_SHOP_ID_PATH_POSITION = 1;

	/** ソートオーダのデフォルト値 */
	public static final String DEFAULT_SORT_ORDER = "CREATE_DATE DESC";

	/** カラム名。店舗ID*/
	public static final String COLUMN_NAME_SHOP_ID = "SHOP_ID";

	/** カラム名。作成日時*/
	public static final String COLUMN_NAME_CREATE_DATE = "CREATE_DATE";

	/** カラム名。店名*/
	public static final String COLUMN_NAME_LONG_NAME = "LONG_NAME";

	/** カラム名。店名カナ */
	public static final String COLUMN_NAME_NAME_KANA = "NAME_KANA";
	
	/** カラム名。コンテンツデータのJSONフル文字列 */
	public static final String COLUMN_NAME_CONTENT_JSON = "CONTENT_JSON";

}
