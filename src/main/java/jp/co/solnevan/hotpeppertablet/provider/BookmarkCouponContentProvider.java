/*
 * Exposes the bookmarked-coupon SQLite table through Android's ContentProvider interface. query,
 * update and delete use URIMATCHER to accept either the whole-table URI or a single-row URI ending
 * in a numeric _ID, and they throw IllegalArgumentException for anything else; insert accepts only
 * the table URI. The helper created in onCreate is the one piece of instance state, and each call
 * opens its database from it. Every write notifies content observers of the URI it touched, and
 * query registers its cursor on the request URI so that its observers can reload after a change.
 */
package jp.co.solnevan.hotpeppertablet.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletRuntimeException;
import jp.co.solnevan.hotpeppertablet.db.BookmarkCouponSQLiteOpenHelper;

/**
 * お気に入りクーポンテーブルに接続するコンテンツプロバイダ
 * 
 */
public class BookmarkCouponContentProvider extends ContentProvider {

	/** SQLiteのヘルパークラス */
	private BookmarkCouponSQLiteOpenHelper bookmarkCouponSQLiteOpenHelper;

	private static final int BOOKMARK_COUPONS = 1;
	private static final int BOOKMARK_COUPON_ID = 2;

	/**
	 * A static matcher filled once at class load. "#" matches only a numeric segment, so
	 * .../BOOKMARK_COUPON/12 gives BOOKMARK_COUPON_ID while .../BOOKMARK_COUPON/abc matches
	 * nothing.
	 */
	private static final UriMatcher URIMATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// オーソリティ以降のパス部分（先頭のスラッシュなし）を登録する
		URIMATCHER.addURI(BookmarkCouponBaseColumns.AUTHORITY,
				BookmarkCouponBaseColumns.TABLE_NAME, BOOKMARK_COUPONS);
		URIMATCHER.addURI(BookmarkCouponBaseColumns.AUTHORITY,
				BookmarkCouponBaseColumns.TABLE_NAME + "/#",
				BOOKMARK_COUPON_ID);
	}

	/**
	 * An identity projection map passed to SQLiteQueryBuilder, in which each allowed column maps
	 * to itself. Once a map is set, requesting a column missing from its keys makes the query
	 * throw, and a null projection selects all mapped columns. A new table column must therefore
	 * be added here before it can be read.
	 */
	private static final HashMap<String, String> BOOKMARKPROJECTIONMAP;
	static {
		BOOKMARKPROJECTIONMAP = new HashMap<String, String>();
		BOOKMARKPROJECTIONMAP.put(BookmarkCouponBaseColumns._ID,
				BookmarkCouponBaseColumns._ID);
		BOOKMARKPROJECTIONMAP.put(BookmarkCouponBaseColumns.COLUMN_NAME_SHOP_ID,
				BookmarkCouponBaseColumns.COLUMN_NAME_SHOP_ID);
		BOOKMARKPROJECTIONMAP.put(
				BookmarkCouponBaseColumns.COLUMN_NAME_SHOP_NAME,
				BookmarkCouponBaseColumns.COLUMN_NAME_SHOP_NAME);
		BOOKMARKPROJECTIONMAP.put(
				BookmarkCouponBaseColumns.COLUMN_NAME_DESCRIPTION,
				BookmarkCouponBaseColumns.COLUMN_NAME_DESCRIPTION);
		BOOKMARKPROJECTIONMAP.put(BookmarkCouponBaseColumns.COLUMN_NAME_SHOW,
				BookmarkCouponBaseColumns.COLUMN_NAME_SHOW);
		BOOKMARKPROJECTIONMAP.put(
				BookmarkCouponBaseColumns.COLUMN_NAME_CONDITION,
				BookmarkCouponBaseColumns.COLUMN_NAME_CONDITION);
		BOOKMARKPROJECTIONMAP
				.put(BookmarkCouponBaseColumns.COLUMN_NAME_VALIDATED_DATE_FROM,
						BookmarkCouponBaseColumns.COLUMN_NAME_VALIDATED_DATE_FROM);
		BOOKMARKPROJECTIONMAP
				.put(BookmarkCouponBaseColumns.COLUMN_NAME_VALIDATED_DATE_TO,
						BookmarkCouponBaseColumns.COLUMN_NAME_VALIDATED_DATE_TO);
		BOOKMARKPROJECTIONMAP
				.put(BookmarkCouponBaseColumns.COLUMN_NAME_PLAN_CODE,
						BookmarkCouponBaseColumns.COLUMN_NAME_PLAN_CODE);
		BOOKMARKPROJECTIONMAP
				.put(BookmarkCouponBaseColumns.COLUMN_NAME_PLAN_PAID,
						BookmarkCouponBaseColumns.COLUMN_NAME_PLAN_PAID);
		BOOKMARKPROJECTIONMAP
				.put(BookmarkCouponBaseColumns.COLUMN_NAME_CREATE_DATE,
						BookmarkCouponBaseColumns.COLUMN_NAME_CREATE_DATE);
		BOOKMARKPROJECTIONMAP.put(
				BookmarkCouponBaseColumns.COLUMN_NAME_COUPON_UPDATE_DATE,
				BookmarkCouponBaseColumns.COLUMN_NAME_COUPON_UPDATE_DATE);
		BOOKMARKPROJECTIONMAP.put(
				BookmarkCouponBaseColumns.COLUMN_NAME_TAX_NOTE,
				BookmarkCouponBaseColumns.COLUMN_NAME_TAX_NOTE);
	}

	/**
	 * Deletes the rows the URI selects and returns how many were removed. For the whole-table URI
	 * the caller's selection is passed through unchanged, so a null selection deletes every row.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = bookmarkCouponSQLiteOpenHelper.getWritableDatabase();
		int count;
		String where = selection;
		switch (URIMATCHER.match(uri)) {
		case BOOKMARK_COUPONS:
			count = db.delete(BookmarkCouponBaseColumns.TABLE_NAME, selection,
					selectionArgs);
			break;
		case BOOKMARK_COUPON_ID:
			// For .../BOOKMARK_COUPON/12 the path segments are [BOOKMARK_COUPON, 12], so index 1
			// yields "12". The matcher has already required this segment to be numeric before it
			// is inlined into SQL.
			String couponId = uri
					.getPathSegments()
					.get(BookmarkCouponBaseColumns.BOOKMARK_COUPON_ID_PATH_POSITION);

			// The caller's clause is parenthesised and ANDed so it can only narrow the single row,
			// e.g. "_ID = 12 AND (SHOW = ?)". Because the id is inlined, selectionArgs still line
			// up with the caller's own placeholders.
			if (selection != null) {
				where = BookmarkCouponBaseColumns._ID + " = " + couponId
						+ " AND (" + where + ")";
			} else {
				where = BookmarkCouponBaseColumns._ID + " = " + couponId;
			}
			count = db.delete(BookmarkCouponBaseColumns.TABLE_NAME, where,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Runs after either branch, even when count is 0; an unknown URI has already thrown, so no
		// notification is sent for it.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	/**
	 * Returns the directory MIME type for the table URI and the item type for a single-row URI,
	 * both built from the authority in BookmarkCouponBaseColumns.
	 */
	@Override
	public String getType(Uri uri) {
		/*
		 * URIに対応するMIMEタイプを返す。
		 */
		switch (URIMATCHER.match(uri)) {
		case BOOKMARK_COUPONS:
			return BookmarkCouponBaseColumns.CONTENT_TYPE;
		case BOOKMARK_COUPON_ID:
			return BookmarkCouponBaseColumns.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * 挿入処理
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A row URI is rejected here; the new _ID comes back in the returned URI instead.
		if (URIMATCHER.match(uri) != BOOKMARK_COUPONS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// values must be non-null, since CREATE_DATE is written into it below. That stamp modifies
		// the caller's own ContentValues object and overwrites any CREATE_DATE the caller set.
		SQLiteDatabase database = bookmarkCouponSQLiteOpenHelper
				.getWritableDatabase();

		// 作成日時に現在日時のミリ秒をセットする（タイムゾーンは含まない）
		values.put(
				BookmarkCouponBaseColumns.COLUMN_NAME_CREATE_DATE,
				System.currentTimeMillis());
		// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so the rowId
		// check below is what turns a failed insert into HotpepperTabletRuntimeException.
		long rowId = database.insert(BookmarkCouponBaseColumns.TABLE_NAME,
				null, values);
		if (rowId > 0) {
			// For rowId 7 this yields .../BOOKMARK_COUPON/7, which matches BOOKMARK_COUPON_ID, so
			// callers can pass it straight to query, update or delete. Observers are notified on
			// this row URI.
			Uri ret = ContentUris.withAppendedId(
					BookmarkCouponBaseColumns.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(ret, null);
			return ret;
		}
		// 上のreturnが呼ばれないのなら、INSERT処理は失敗している
		throw new HotpepperTabletRuntimeException("insert error!");
	}

	@Override
	public boolean onCreate() {
		// Creates the helper that all other methods use, so they depend on onCreate having run
		// first; returning true reports that the provider loaded.
		bookmarkCouponSQLiteOpenHelper = new BookmarkCouponSQLiteOpenHelper(
				getContext());
		return true;
	}

	/**
	 * Reads rows through SQLiteQueryBuilder. For a single-row URI, appendWhere adds the _ID test,
	 * which the builder combines with the caller's selection using AND; for example,
	 * .../BOOKMARK_COUPON/12 with "SHOW = ?" filters on _ID=12 AND (SHOW = ?).
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(BookmarkCouponBaseColumns.TABLE_NAME);

		switch (URIMATCHER.match(uri)) {
		case BOOKMARK_COUPONS:
			qb.setProjectionMap(BOOKMARKPROJECTIONMAP);
			break;
		case BOOKMARK_COUPON_ID:
			qb.setProjectionMap(BOOKMARKPROJECTIONMAP);
			qb.appendWhere(BookmarkCouponBaseColumns._ID + "="
					+ uri.getPathSegments()
							.get(BookmarkCouponBaseColumns.BOOKMARK_COUPON_ID_PATH_POSITION));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// A null or empty sortOrder falls back to CREATE_DATE DESC, newest bookmark first, because
		// insert stamps that column with the current time in milliseconds.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = BookmarkCouponBaseColumns.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = bookmarkCouponSQLiteOpenHelper.getReadableDatabase();

		// グループ化（groupBy, having）は行わない
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Ties the cursor to the request URI so that notifyChange on this URI can tell the cursor
		// its data changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Updates the rows the URI selects with values and returns the count. The where clause is
	 * built and the notification sent under the same rules as delete, and a whole-table URI with a
	 * null selection updates every row.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = bookmarkCouponSQLiteOpenHelper.getWritableDatabase();
		int count;
		String where = selection;
		switch (URIMATCHER.match(uri)) {
		case BOOKMARK_COUPONS:
			count = db.update(BookmarkCouponBaseColumns.TABLE_NAME, values,
					where, selectionArgs);
			break;
		case BOOKMARK_COUPON_ID:
			String couponId = uri
					.getPathSegments()
					.get(BookmarkCouponBaseColumns.BOOKMARK_COUPON_ID_PATH_POSITION);

			if (selection != null) {
				where = BookmarkCouponBaseColumns._ID + " = " + couponId
						+ " AND (" + where + ")";
			} else {
				where = BookmarkCouponBaseColumns._ID + " = " + couponId;
			}
			count = db.update(BookmarkCouponBaseColumns.TABLE_NAME, values,
					where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
