/*
 * Exposes the bookmarked-shop SQLite table through Android's ContentProvider interface, routing
 * URIs the same way as the coupon provider. URIMATCHER sorts each URI into whole-table or
 * single-row-by-_ID, and any other URI throws IllegalArgumentException. The helper created in
 * onCreate supplies the database for every call. Writes notify observers of the URI they touched,
 * and query cursors watch the request URI. Unlike the coupon provider, insert uses insertOrThrow,
 * so a failed insert surfaces as the SQL exception itself.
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
import jp.co.solnevan.hotpeppertablet.db.BookmarkShopSQLiteOpenHelper;

/**
 * お気に入り店舗テーブルに接続するコンテンツプロバイダ
 * 
 */
public class BookmarkShopContentProvider extends ContentProvider {

	/** SQLiteのヘルパークラス */
	private BookmarkShopSQLiteOpenHelper bookmarkShopSQLiteOpenHelper;

	/**
	 * Match codes returned by URIMATCHER: 1 for the table URI and 2 for
	 * .../BOOKMARK_SHOP/<number>. Unregistered URIs get NO_MATCH and reach each switch's default
	 * branch.
	 */
	private static final int BOOKMARK_SHOPS = 1;
	private static final int BOOKMARK_SHOP_ID = 2;

	/**
	 * Registered once at class load. "#" matches only a numeric segment, so every method rejects
	 * .../BOOKMARK_SHOP/abc.
	 */
	private static final UriMatcher URIMATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// オーソリティ以降のパス部分（先頭のスラッシュなし）を登録する
		URIMATCHER.addURI(BookmarkShopBaseColumns.AUTHORITY,
				BookmarkShopBaseColumns.TABLE_NAME, BOOKMARK_SHOPS);
		URIMATCHER.addURI(BookmarkShopBaseColumns.AUTHORITY,
				BookmarkShopBaseColumns.TABLE_NAME + "/#",
				BOOKMARK_SHOP_ID);
	}

	/**
	 * An identity map that also works as a column allow-list. The query builder throws for a
	 * requested column that is absent from the map, and a null projection returns all six mapped
	 * columns, CONTENT_JSON included.
	 */
	private static final HashMap<String, String> BOOKMARKPROJECTIONMAP;
	static {
		BOOKMARKPROJECTIONMAP = new HashMap<String, String>();
		BOOKMARKPROJECTIONMAP.put(BookmarkShopBaseColumns._ID,
				BookmarkShopBaseColumns._ID);
		BOOKMARKPROJECTIONMAP.put(BookmarkShopBaseColumns.COLUMN_NAME_SHOP_ID,
				BookmarkShopBaseColumns.COLUMN_NAME_SHOP_ID);
		BOOKMARKPROJECTIONMAP
				.put(BookmarkShopBaseColumns.COLUMN_NAME_CREATE_DATE,
						BookmarkShopBaseColumns.COLUMN_NAME_CREATE_DATE);
		BOOKMARKPROJECTIONMAP
				.put(BookmarkShopBaseColumns.COLUMN_NAME_LONG_NAME,
						BookmarkShopBaseColumns.COLUMN_NAME_LONG_NAME);
		BOOKMARKPROJECTIONMAP
				.put(BookmarkShopBaseColumns.COLUMN_NAME_NAME_KANA,
						BookmarkShopBaseColumns.COLUMN_NAME_NAME_KANA);
		BOOKMARKPROJECTIONMAP.put(
				BookmarkShopBaseColumns.COLUMN_NAME_CONTENT_JSON,
				BookmarkShopBaseColumns.COLUMN_NAME_CONTENT_JSON);
	}

	/**
	 * Deletes the rows the URI selects and returns the count; a table URI with a null selection
	 * removes every bookmarked shop.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = bookmarkShopSQLiteOpenHelper.getWritableDatabase();
		int count;
		String where = selection;
		switch (URIMATCHER.match(uri)) {
		case BOOKMARK_SHOPS:
			count = db.delete(BookmarkShopBaseColumns.TABLE_NAME, selection,
					selectionArgs);
			break;
		case BOOKMARK_SHOP_ID:
			// The path segments of .../BOOKMARK_SHOP/5 are [BOOKMARK_SHOP, 5], so index 1 gives
			// "5", which is numeric because the matcher required it.
			String shopId = uri
					.getPathSegments()
					.get(BookmarkShopBaseColumns.BOOKMARK_SHOP_ID_PATH_POSITION);

			// The caller's clause is ANDed in parentheses, e.g. "_ID = 5 AND (SHOP_ID = ?)", so it
			// can only narrow the row. selectionArgs still bind only the caller's placeholders.
			if (selection != null) {
				where = BookmarkShopBaseColumns._ID + " = " + shopId
						+ " AND (" + where + ")";
			} else {
				where = BookmarkShopBaseColumns._ID + " = " + shopId;
			}
			count = db.delete(BookmarkShopBaseColumns.TABLE_NAME, where,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Sent even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	/**
	 * Maps the table URI to the directory MIME type and a row URI to the item type.
	 */
	@Override
	public String getType(Uri uri) {
		/*
		 * URIに対応するMIMEタイプを返す。
		 */
		switch (URIMATCHER.match(uri)) {
		case BOOKMARK_SHOPS:
			return BookmarkShopBaseColumns.CONTENT_TYPE;
		case BOOKMARK_SHOP_ID:
			return BookmarkShopBaseColumns.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * 挿入処理
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the table URI is accepted; the new row's id comes back in the returned URI.
		if (URIMATCHER.match(uri) != BOOKMARK_SHOPS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// values must be non-null. CREATE_DATE is written into the caller's own object, replacing
		// any value it held.
		SQLiteDatabase database = bookmarkShopSQLiteOpenHelper
				.getWritableDatabase();

		// 作成日時に現在日時のミリ秒をセットする（タイムゾーンは含まない）
		values.put(BookmarkShopBaseColumns.COLUMN_NAME_CREATE_DATE,
				System.currentTimeMillis());
		// insertOrThrow raises SQLException on failure rather than returning -1, so the exception
		// below is reached only for a non-positive id that did not throw.
		long rowId = database.insertOrThrow(BookmarkShopBaseColumns.TABLE_NAME,
				null, values);
		if (rowId > 0) {
			// For rowId 3 the result is .../BOOKMARK_SHOP/3, which matches BOOKMARK_SHOP_ID;
			// observers are notified on that row URI.
			Uri ret = ContentUris.withAppendedId(
					BookmarkShopBaseColumns.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(ret, null);
			return ret;
		}
		// 上のreturnが呼ばれないのなら、INSERT処理は失敗している
		throw new HotpepperTabletRuntimeException("insert error!");
	}

	@Override
	public boolean onCreate() {
		// Every other method uses this helper, so each depends on onCreate having run first.
		bookmarkShopSQLiteOpenHelper = new BookmarkShopSQLiteOpenHelper(
				getContext());
		return true;
	}

	/**
	 * For a row URI, appendWhere adds _ID=<id>, which the builder ANDs with the caller's
	 * selection, e.g. _ID=5 AND (SHOP_ID = ?).
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(BookmarkShopBaseColumns.TABLE_NAME);

		switch (URIMATCHER.match(uri)) {
		case BOOKMARK_SHOPS:
			qb.setProjectionMap(BOOKMARKPROJECTIONMAP);
			break;
		case BOOKMARK_SHOP_ID:
			qb.setProjectionMap(BOOKMARKPROJECTIONMAP);
			qb.appendWhere(BookmarkShopBaseColumns._ID + "="
					+ uri.getPathSegments()
							.get(BookmarkShopBaseColumns.BOOKMARK_SHOP_ID_PATH_POSITION));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// A null or empty sortOrder means CREATE_DATE DESC, most recently bookmarked first,
		// because insert stamps that column with the current time.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = BookmarkShopBaseColumns.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = bookmarkShopSQLiteOpenHelper.getReadableDatabase();

		// グループ化（groupBy, having）は行わない
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Lets notifyChange on this URI tell the cursor its data changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Uses the same URI handling and where-clause composition as delete and returns the number of
	 * rows updated. A table URI with a null selection updates every row.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = bookmarkShopSQLiteOpenHelper.getWritableDatabase();
		int count;
		String where = selection;
		switch (URIMATCHER.match(uri)) {
		case BOOKMARK_SHOPS:
			count = db.update(BookmarkShopBaseColumns.TABLE_NAME, values,
					where, selectionArgs);
			break;
		case BOOKMARK_SHOP_ID:
			String shopId = uri
					.getPathSegments()
					.get(BookmarkShopBaseColumns.BOOKMARK_SHOP_ID_PATH_POSITION);

			if (selection != null) {
				where = BookmarkShopBaseColumns._ID + " = " + shopId
						+ " AND (" + where + ")";
			} else {
				where = BookmarkShopBaseColumns._ID + " = " + shopId;
			}
			count = db.update(BookmarkShopBaseColumns.TABLE_NAME, values,
					where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
