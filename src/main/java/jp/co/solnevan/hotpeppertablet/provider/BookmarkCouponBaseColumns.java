package jp.co.solnevan.hotpeppertablet.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * お気に入りクーポンテーブルの定義用クラス
 * 
 */
public class BookmarkCouponBaseColumns implements BaseColumns {
	/** Content://のスキーマ名 */
	private static final String SCHEME = "content://";

	/**
	 * Used both as the SQLite table name and as the path segment the provider's UriMatcher
	 * registers, so it must stay equal to PATH_BOOKMARK_COUPON without its leading slash.
	 */
	public static final String TABLE_NAME = "BOOKMARK_COUPON";
	/** コンテンツプロバイダのオーソリティ */
	public static final String AUTHORITY = BookmarkCouponContentProvider.class
			.getCanonicalName();
	/** パス */
	public static final String PATH_BOOKMARK_COUPON = "/BOOKMARK_COUPON";
	/** パス */
	public static final String PATH_BOOKMARK_COUPON_ID = "/BOOKMARK_COUPON/";

	/**
	 * コンテンツ URI。<br>
	 * CONTENT_URI = "content://" + AUTHORITY + "/BOOKMARK_COUPON"<br>
	 * CONTENT_URI = "content://[コンテンツプロバイダ名]/[パス]"
	 */
	public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_BOOKMARK_COUPON);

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
	 * Single-row base: a row id belongs after its trailing slash as the second path segment, the
	 * one the provider reads at index 1 (for id 12, segments [BOOKMARK_COUPON, 12]).
	 */
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY
			+ PATH_BOOKMARK_COUPON_ID);

	/**
	 * The provider's UriMatcher builds its own row pattern from TABLE_NAME + "/#" and does not
	 * read this value.
	 */
	public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME
			+ AUTHORITY + PATH_BOOKMARK_COUPON_ID + "/#");

	// ↓CONTENT_ID_URI_BASEのBOOKMARK_COUPON_IDの個所を指す。
	public static final int BOOKMARK_COUPON_ID_PATH_POSITION = 1;

	/** ソートオーダのデフォルト値 */
	public static final String DEFAULT_SORT_ORDER = "CREATE_DATE DESC";

	/** カラム名。店舗ID */
	public static final String COLUMN_NAME_SHOP_ID = "SHOP_ID";
	/** カラム名。店舗名 */
	public static final String COLUMN_NAME_SHOP_NAME = "SHOP_NAME";
	/** カラム名。説明文 */
	public static final String COLUMN_NAME_DESCRIPTION = "DESCRIPTION";
	/** カラム名。お気に入りかどうか */
	public static final String COLUMN_NAME_SHOW = "SHOW";
	/** カラム名。利用条件 */
	public static final String COLUMN_NAME_CONDITION = "CONDITION";
	/** カラム名。利用期間開始日時 */
	public static final String COLUMN_NAME_VALIDATED_DATE_FROM = "VALIDATED_DATE_FROM";
	/** カラム名。利用期間終了日時 */
	public static final String COLUMN_NAME_VALIDATED_DATE_TO = "VALIDATED_DATE_TO";
	/** カラム名。プランコード */
	public static final String COLUMN_NAME_PLAN_CODE = "PLAN_CODE";
	/** カラム名。有料プラン */
	public static final String COLUMN_NAME_PLAN_PAID = "PLAN_PAID";
	/** カラム名。作成日時 */
	public static final String COLUMN_NAME_CREATE_DATE = "CREATE_DATE";
	/** カラム名。クーポンデータ最終更新日時 */
	public static final String COLUMN_NAME_COUPON_UPDATE_DATE = "COUPON_UPDATE_DATE";
	/** カラム名。消費税の課税表記 */
	public static final String COLUMN_NAME_TAX_NOTE = "TAX_NOTE";

}
