/*
 * Stores search history in a SQLite table and serves it through the ContentProvider interface,
 * either as plain rows for the suggestions path or as SearchView suggestion rows for the
 * search_suggest_query path. The constructor fixes the name prefix and mode bits, and onCreate
 * builds a lazily opened helper from them that query, insert and delete all go through. getId is
 * the shared URI check: it splits a suggestions path into all rows or one _id and rejects anything
 * else. Successful inserts and all deletes notify the content resolver so cursors returned by
 * query can refresh.
 */
package jp.co.solnevan.hotpeppertablet.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * 検索履歴のコンテンツプロバイダ。
 * android.provider.SearchRecentSuggestionsが書き込む履歴
 * (suggestionsテーブル: _id, display1, [display2,] query, date)を、
 * 接頭辞つきのデータベースに保存します。
 * 1件の削除(suggestions/#)と、SearchViewの候補(search_suggest_query)にも応じます。
 */
public class SearchRecentSuggestionsProvider extends ContentProvider {

	/** 履歴を保存するモード(必須) */
	public static final int DATABASE_MODE_QUERIES = 1;

	/** 2行目も保存するモード */
	public static final int DATABASE_MODE_2LINES = 2;

	/** キーワード履歴のURI */
	public static final Uri SUGGESTIONS_URI = Uri.parse("content://"
			+ "jp.co.solnevan.hotpeppertablet.provider.GourmetKeywordSearchRecentSuggestionsProvider/suggestions");

	/** テーブル名 */
	private static final String TABLE_NAME = "suggestions";

	/** SearchView用の候補カラム */
	private static final String[] SUGGEST_COLUMNS = new String[] {
		"0 AS " + SearchManager.SUGGEST_COLUMN_FORMAT,
		"display1 AS " + SearchManager.SUGGEST_COLUMN_TEXT_1,
		"query AS " + SearchManager.SUGGEST_COLUMN_QUERY,
		"_id"
	};

	/** データベース名の接頭辞 */
	private final String prefix;

	/** モード */
	private final int mode;

	/** SQLiteのヘルパー */
	private SQLiteOpenHelper openHelper;

	/**
	 * コンストラクタ
	 * @param prefix データベース名の接頭辞
	 * @param mode モード(DATABASE_MODE_QUERIESを含むこと)
	 */
	public SearchRecentSuggestionsProvider(String prefix, int mode) {
		// Bit test: modes 1 and 3 pass, while 2 alone or 0 throws, so every table created has the
		// query column set.
		if ((mode & DATABASE_MODE_QUERIES) == 0) {
			throw new IllegalArgumentException("mode must include DATABASE_MODE_QUERIES");
		}
		this.prefix = prefix;
		this.mode = mode;
	}

	@Override
	public boolean onCreate() {
		final boolean twoLines = (mode & DATABASE_MODE_2LINES) != 0;
		// The mode value also serves as the database version, so a database created with mode 1
		// and later opened with mode 3 goes through onUpgrade, which drops all stored history and
		// rebuilds the table with display2.
		openHelper = new SQLiteOpenHelper(getContext(), prefix + "suggestions.db", null, mode) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Because display1 is UNIQUE with REPLACE, saving a text that already exists
				// deletes the old row and inserts a new one with a new _id and date, so each text
				// appears once and rises to the top of date-ordered results.
				db.execSQL("CREATE TABLE suggestions (_id INTEGER PRIMARY KEY,display1 TEXT UNIQUE ON CONFLICT REPLACE,"
						+ (twoLines ? "display2 TEXT," : "") + "query TEXT,date LONG)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS suggestions");
				onCreate(db);
			}
		};
		return true;
	}

	/**
	 * URIのパスを確かめ、1件を指す場合はその_idを返します。
	 * @return 全件の場合null
	 */
	private String getId(Uri uri) {
		List<String> segments = uri.getPathSegments();
		// Accepted paths: "suggestions" gives null (all rows) and "suggestions/7" gives "7"; an
		// empty path, another first segment or three or more segments throws.
		if (segments.isEmpty() || !TABLE_NAME.equals(segments.get(0)) || segments.size() > 2) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// ContentUris.parseId reads the last segment as a long, so a non-numeric id such as
		// "suggestions/x" throws NumberFormatException.
		return segments.size() == 2 ? String.valueOf(ContentUris.parseId(uri)) : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c;
		if (SearchManager.SUGGEST_URI_PATH_QUERY.equals(uri.getPathSegments().get(0))) {
			// 入力中の文字(選択条件の引数かパスの末尾)で始まる履歴を新しい順に返す
			String typed = "";
			// Selection arguments win over the path; with neither, typed stays "" and the pattern
			// "%" returns every row, newest first.
			if (selectionArgs != null && selectionArgs.length > 0) {
				typed = selectionArgs[0];
			} else if (uri.getPathSegments().size() > 1) {
				typed = uri.getLastPathSegment();
			}
			// Only the SUGGEST_COLUMNS aliases are returned here, and the caller's projection,
			// selection and sort order are ignored; _id is kept because cursor adapters need that
			// column.
			c = db.query(TABLE_NAME, SUGGEST_COLUMNS, "display1 LIKE ?",
					new String[] { typed + "%" }, null, null, "date DESC");
		} else {
			String id = getId(uri);
			// For a single-row URI the caller's selection and arguments are replaced by the _id
			// match.
			c = db.query(TABLE_NAME, projection, id == null ? selection : "_id = ?",
					id == null ? selectionArgs : new String[] { id }, null, null, sortOrder);
		}
		// Binds the cursor to the requested URI so the notifyChange calls in insert and delete can
		// prompt it to requery.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the collection URI accepts inserts; an item URI such as "suggestions/3" throws.
		if (getId(uri) != null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long rowId = openHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which is reported as a null URI without
		// notifying anyone.
		if (rowId <= 0) {
			return null;
		}
		Uri ret = ContentUris.withAppendedId(uri, rowId);
		getContext().getContentResolver().notifyChange(ret, null);
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String id = getId(uri);
		// With no id and a null selection, SQLiteDatabase.delete removes every row, clearing the
		// whole history.
		int count = openHelper.getWritableDatabase().delete(TABLE_NAME,
				id == null ? selection : "_id = ?", id == null ? selectionArgs : new String[] { id });
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Rows are never edited in place; to change one, insert the same display1 again and the
		// REPLACE rule overwrites it.
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String getType(Uri uri) {
		if (SearchManager.SUGGEST_URI_PATH_QUERY.equals(uri.getPathSegments().get(0))) {
			return SearchManager.SUGGEST_MIME_TYPE;
		}
		// getId validates the URI here too, so an unknown path throws instead of returning a type.
		return getId(uri) == null ? "vnd.android.cursor.dir/suggestion" : "vnd.android.cursor.item/suggestion";
	}
}
