/*
 * Exposes the saved search-condition table through two URI forms: the whole table, and a single
 * row by _id. For single-row URIs, whereWithId and argsWithId put the id in front of any caller
 * selection, so it becomes the first bound argument. Each write notifies observers of its URI, and
 * query registers the returned cursor for those notifications. insert sets the creation time
 * itself, and query supplies a default order when the caller gives none.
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
import jp.co.solnevan.hotpeppertablet.db.SearchConditionSQLiteOpenHelper;

/**
 * マイ検索条件テーブルに接続するコンテンツプロバイダ
 * 
 */
public class MySearchConditionContentProvider extends ContentProvider {

	/** SQLiteのヘルパークラス */
	private SearchConditionSQLiteOpenHelper searchConditionSQLiteOpenHelper;

	/**
	 * Codes returned by URIMATCHER for the table URI and for the table URI followed by a numeric
	 * id.
	 */
	private static final int SEARCH_CONDITIONS = 1;
	private static final int SEARCH_CONDITION_ID = 2;

	private static final UriMatcher URIMATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		URIMATCHER.addURI(MySearchConditionBaseColumns.AUTHORITY,
				MySearchConditionBaseColumns.TABLE_NAME, SEARCH_CONDITIONS);
		// "#" matches only a numeric segment, so a non-numeric id gets NO_MATCH and every method
		// throws IllegalArgumentException.
		URIMATCHER.addURI(MySearchConditionBaseColumns.AUTHORITY,
				MySearchConditionBaseColumns.TABLE_NAME + "/#",
				SEARCH_CONDITION_ID);
	}

	/** 射影マップ(全カラムをそのまま返す) */
	private static final HashMap<String, String> SEARCHCONDITIONPROJECTIONMAP;
	static {
		// Maps each column to itself; with a null projection the builder selects every mapped
		// column.
		SEARCHCONDITIONPROJECTIONMAP = new HashMap<String, String>();
		for (String column : new String[] { MySearchConditionBaseColumns._ID,
				MySearchConditionBaseColumns.COLUMN_NAME_ORDER,
				MySearchConditionBaseColumns.COLUMN_NAME_NAME,
				MySearchConditionBaseColumns.COLUMN_NAME_LARGE_AREA,
				MySearchConditionBaseColumns.COLUMN_NAME_MIDDLE_AREA,
				MySearchConditionBaseColumns.COLUMN_NAME_SMALL_AREA,
				MySearchConditionBaseColumns.COLUMN_NAME_LARGE_SERVICE_AREA,
				MySearchConditionBaseColumns.COLUMN_NAME_SERVICE_AREA,
				MySearchConditionBaseColumns.COLUMN_NAME_RAILWAY,
				MySearchConditionBaseColumns.COLUMN_NAME_STATION,
				MySearchConditionBaseColumns.COLUMN_NAME_LAT,
				MySearchConditionBaseColumns.COLUMN_NAME_LNG,
				MySearchConditionBaseColumns.COLUMN_NAME_RANGE,
				MySearchConditionBaseColumns.COLUMN_NAME_KEYWORD,
				MySearchConditionBaseColumns.COLUMN_NAME_GENRE,
				MySearchConditionBaseColumns.COLUMN_NAME_BUDGET,
				MySearchConditionBaseColumns.COLUMN_NAME_KODAWARI,
				MySearchConditionBaseColumns.COLUMN_NAME_FOOD,
				MySearchConditionBaseColumns.COLUMN_NAME_SPECIAL,
				MySearchConditionBaseColumns.COLUMN_NAME_CREATE_DATE }) {
			SEARCHCONDITIONPROJECTIONMAP.put(column, column);
		}
	}

	/**
	 * 1件を指すURIの選択条件(_idの条件に呼び出し元の条件を加えたもの)
	 */
	private static String whereWithId(String selection) {
		// The caller's selection is wrapped in parentheses so an OR inside it cannot escape the id
		// condition. Example: "a = ? OR b = ?" becomes "_id = ? AND (a = ? OR b = ?)".
		if (selection != null) {
			return MySearchConditionBaseColumns._ID + " = ? AND (" + selection + ")";
		}
		return MySearchConditionBaseColumns._ID + " = ?";
	}

	/**
	 * 1件を指すURIの選択条件の引数(先頭がURIの_id)
	 */
	private static String[] argsWithId(Uri uri, String[] selectionArgs) {
		// Example: id 5 with args ["x"] gives ["5", "x"], matching the id placeholder that
		// whereWithId puts first.
		int length = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[length + 1];
		// SEARCH_CONDITION_ID_PATH_POSITION must point at the path segment matched by "#".
		args[0] = uri.getPathSegments().get(
				MySearchConditionBaseColumns.SEARCH_CONDITION_ID_PATH_POSITION);
		if (length > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, length);
		}
		return args;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = searchConditionSQLiteOpenHelper.getWritableDatabase();
		int count;
		switch (URIMATCHER.match(uri)) {
		case SEARCH_CONDITIONS:
			// A null selection deletes every row of the table.
			count = db.delete(MySearchConditionBaseColumns.TABLE_NAME, selection,
					selectionArgs);
			break;
		case SEARCH_CONDITION_ID:
			count = db.delete(MySearchConditionBaseColumns.TABLE_NAME,
					whereWithId(selection), argsWithId(uri, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even when no rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (URIMATCHER.match(uri)) {
		case SEARCH_CONDITIONS:
			return MySearchConditionBaseColumns.CONTENT_TYPE;
		case SEARCH_CONDITION_ID:
			return MySearchConditionBaseColumns.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * 挿入処理
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the table URI accepts inserts; a single-row URI throws.
		if (URIMATCHER.match(uri) != SEARCH_CONDITIONS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase database = searchConditionSQLiteOpenHelper
				.getWritableDatabase();

		// 作成日時に現在日時のミリ秒をセットする
		values.put(MySearchConditionBaseColumns.COLUMN_NAME_CREATE_DATE,
				System.currentTimeMillis());
		// insertOrThrow raises SQLException on failure instead of returning -1, and a row id of 0
		// or less still ends in HotpepperTabletRuntimeException.
		long rowId = database.insertOrThrow(MySearchConditionBaseColumns.TABLE_NAME,
				null, values);
		if (rowId > 0) {
			// The returned URI is CONTENT_URI plus the new id, and the notification goes to that
			// item URI rather than to the URI passed in.
			Uri ret = ContentUris.withAppendedId(
					MySearchConditionBaseColumns.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(ret, null);
			return ret;
		}
		throw new HotpepperTabletRuntimeException("insert error!");
	}

	@Override
	public boolean onCreate() {
		// Only the helper is created here; SQLiteOpenHelper opens the database on the first
		// get*Database call.
		searchConditionSQLiteOpenHelper = new SearchConditionSQLiteOpenHelper(
				getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(MySearchConditionBaseColumns.TABLE_NAME);
		qb.setProjectionMap(SEARCHCONDITIONPROJECTIONMAP);

		switch (URIMATCHER.match(uri)) {
		case SEARCH_CONDITIONS:
			break;
		case SEARCH_CONDITION_ID:
			// The selection and its arguments are rewritten together, so the id stays bound to the
			// first placeholder.
			selection = whereWithId(selection);
			selectionArgs = argsWithId(uri, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// 指定が無い場合は作成日時の降順(同時刻は後から登録したものを先に)
		String orderBy;
		// An empty string counts as unset, the same as null.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = MySearchConditionBaseColumns.DEFAULT_SORT_ORDER + ", "
					+ MySearchConditionBaseColumns._ID + " DESC";
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = searchConditionSQLiteOpenHelper.getReadableDatabase();
		// No grouping or having clause is applied.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// The cursor watches the query URI, so a notifyChange on that URI reaches whoever observes
		// the cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = searchConditionSQLiteOpenHelper.getWritableDatabase();
		int count;
		switch (URIMATCHER.match(uri)) {
		case SEARCH_CONDITIONS:
			count = db.update(MySearchConditionBaseColumns.TABLE_NAME, values,
					selection, selectionArgs);
			break;
		case SEARCH_CONDITION_ID:
			count = db.update(MySearchConditionBaseColumns.TABLE_NAME, values,
					whereWithId(selection), argsWithId(uri, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// As in delete, observers are notified even when the count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
