/*
 * Creates the database that stores saved search conditions in one SEARCH_CONDITION table. The
 * table has one nullable text column per search parameter, plus a required NAME and CREATE_DATE.
 */
package jp.co.solnevan.hotpeppertablet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 履歴SQLite Helper
 * 
 */
public class SearchConditionSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * 検索条件テーブル作成SQL
	 */
	private static final String CREATE_SEARCH_CONDITION_TABLE_SQL = "CREATE TABLE IF NOT EXISTS SEARCH_CONDITION("
			+ "_id INTEGER PRIMARY KEY, BUDGET TEXT,"
			+ "FOOD TEXT,"
			+ "GENRE TEXT,"
			+ "KEYWORD TEXT,"
			+ "KODAWARI TEXT,"
			+ "LARGE_AREA TEXT,"
			+ "LARGE_SERVICE_AREA TEXT,"
			+ "LAT TEXT,"
			+ "LNG TEXT,"
			+ "MIDDLE_AREA TEXT,"
			+ "NAME TEXT NOT NULL,"
			+ "_ORDER TEXT,"
			+ "RANGE TEXT,"
			+ "SERVICE_AREA TEXT,"
			+ "SMALL_AREA TEXT,"
			+ "SPECIAL TEXT,"
			+ "STATION TEXT,"
			+ "RAILWAY TEXT,"
			+ "CREATE_DATE INTEGER NOT NULL)";

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public SearchConditionSQLiteOpenHelper(final Context context) {
		// At version 1, onUpgrade is never called. CREATE TABLE IF NOT EXISTS leaves an existing
		// table unchanged. Changing the columns for existing installs therefore needs a higher
		// version here together with migration code in onUpgrade.
		super(context, "hotpepper_tablet_search_condition", null, 1);
	}

	/* (非 Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(CREATE_SEARCH_CONDITION_TABLE_SQL);
	}

	/* (非 Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		
	}
}
