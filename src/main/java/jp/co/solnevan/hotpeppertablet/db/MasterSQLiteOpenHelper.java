/*
 * Builds and maintains the master lookup database. It holds a hierarchy of area tables from large
 * service area down to small area, railways and stations, plus budget, genre, kodawari and range
 * tables. onCreate creates every table, then loads rows for each name in
 * MasterDataBaseColumns.TABLE_NAMES from asset files master_data/<TABLE>.sql, one statement per
 * line, through executeInsertSql. onUpgrade applies cumulative steps that drop and rebuild
 * particular tables and reload them from the same assets. Both paths rely on the stored Context to
 * open the assets.
 */
package jp.co.solnevan.hotpeppertablet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.IOUtil;

/**
 * マスターデータ SQLite Helper
 * 
 */
public class MasterSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * エリアマスタ（大サービスエリア）テーブル作成SQL
	 */
	private static final String CREATE_LARGE_SERVICE_AREA_TABLE_SQL = "CREATE TABLE IF NOT EXISTS LARGE_SERVICE_AREA ("
			+ "CODE TEXT NOT NULL PRIMARY KEY,"
			+ "NAME TEXT NOT NULL,"
			+ "CREATE_DATE INTEGER NOT NULL)";

	/**
	 * エリアマスタ（サービスエリア）テーブル作成SQL
	 */
	private static final String CREATE_SERVICE_AREA_TABLE_SQL = "CREATE TABLE IF NOT EXISTS SERVICE_AREA ("
			+ "CODE TEXT NOT NULL PRIMARY KEY,"
			+ "NAME TEXT NOT NULL,"
			+ "CREATE_DATE INTEGER NOT NULL,"
			+ "CNT INTEGER NOT NULL,"
			+ "LARGE_SERVICE_AREA TEXT NOT NULL REFERENCES LARGE_SERVICE_AREA(CODE) ON DELETE CASCADE)";

	/**
	 * エリアマスタ（中エリア）テーブル作成SQL
	 */
	private static final String CREATE_MIDDLE_AREA_TABLE_SQL = "CREATE TABLE IF NOT EXISTS MIDDLE_AREA ("
			+ "CODE TEXT NOT NULL PRIMARY KEY,"
			+ "NAME TEXT NOT NULL,"
			+ "CNT INTEGER NOT NULL,"
			+ "SERVICE_AREA TEXT NOT NULL REFERENCES SERVICE_AREA(CODE) ON DELETE CASCADE,"
			+ "CREATE_DATE INTEGER NOT NULL)";

	/**
	 * エリアマスタ（小エリア）テーブル作成SQL
	 */
	private static final String CREATE_SMALL_AREA_TABLE_SQL = "CREATE TABLE IF NOT EXISTS SMALL_AREA ("
			+ "CODE TEXT NOT NULL PRIMARY KEY,"
			+ "NAME TEXT NOT NULL,"
			+ "CNT INTEGER NOT NULL,"
			+ "MIDDLE_AREA TEXT NOT NULL REFERENCES MIDDLE_AREA(CODE) ON DELETE CASCADE,"
			+ "CREATE_DATE INTEGER NOT NULL)";

	/**
	 * 駅マスタ（路線）テーブル作成SQL
	 */
	private static final String CREATE_RAILWAY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS RAILWAY ("
			+ "CODE TEXT NOT NULL PRIMARY KEY,"
			+ "NAME TEXT NOT NULL,"
			+ "CNT INTEGER NOT NULL,"
			+ "ENSEN_CODE INTEGER NOT NULL,"
			+ "SORT_NO TEXT NOT NULL,"
			+ "SERVICE_AREA TEXT NOT NULL REFERENCES SERVICE_AREA(CODE) ON DELETE CASCADE,"
			+ "CREATE_DATE INTEGER NOT NULL)";

	/**
	 * 駅マスタ（駅）テーブル作成SQL
	 */
	private static final String CREATE_STATION_TABLE_SQL = "CREATE TABLE IF NOT EXISTS STATION ("
			+ "CODE TEXT NOT NULL,"
			+ "NAME TEXT NOT NULL,"
			+ "LAT TEXT NOT NULL,"
			+ "LNG TEXT NOT NULL,"
			+ "CNT INTEGER NOT NULL,"
			+ "RAILWAY TEXT NOT NULL REFERENCES RAILWAY(CODE) ON DELETE CASCADE,"
			+ "CREATE_DATE INTEGER NOT NULL,"
			+ "SORT_NO TEXT NOT NULL,"
			+ "PRIMARY KEY(CODE,RAILWAY))";

	/**
	 * 予算テーブル作成SQL
	 */
	private static final String CREATE_BUDGET_TABLE_SQL = "CREATE TABLE IF NOT EXISTS BUDGET ("
			+ "CODE TEXT NOT NULL PRIMARY KEY,"
			+ "NAME TEXT NOT NULL,"
			+ "SORT_NO INTEGER NOT NULL,"
			+ "CREATE_DATE INTEGER NOT NULL)";

	/**
	 * ジャンルテーブル作成SQL
	 */
	private static final String CREATE_GENRE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS GENRE ("
			+ "CODE TEXT NOT NULL PRIMARY KEY,"
			+ "NAME TEXT NOT NULL,"
			+ "SORT_NO INTEGER NOT NULL,"
			+ "CREATE_DATE INTEGER NOT NULL)";

	/**
	 * こだわりテーブル作成SQL
	 */
	private static final String CREATE_KODAWARI_TABLE_SQL = "CREATE TABLE IF NOT EXISTS KODAWARI ("
			+ "CODE TEXT NOT NULL PRIMARY KEY,"
			+ "NAME TEXT NOT NULL,"
			+ "SORT_NO INTEGER NOT NULL,"
			+ "CREATE_DATE INTEGER NOT NULL)";

	/**
	 * 範囲テーブル作成 SQL
	 */
	private static final String CREATE_RANGE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS RANGE ("
			+ "CODE TEXT NOT NULL PRIMARY KEY,"
			+ "NAME TEXT NOT NULL,"
			+ "CREATE_DATE INTEGER NOT NULL)";

	/**
	 * マスターデータ投入用SQLファイル格納パス
	 */
	private static final String FORMAT_SQL_FILE_PATH = "master_data/{0}.sql";

	/**
	 * コンテキスト
	 */
	private Context context;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public MasterSQLiteOpenHelper(final Context context) {
		// Version 4 is the current schema. Raising it runs onUpgrade on existing installs, while
		// new installs get the current tables and data from onCreate alone.
		super(context, "hotpepper_tablet_master", null, 4);
		// Kept so that executeInsertSql can open asset files later, from onCreate or onUpgrade,
		// which receive only the database.
		this.context = context;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {

		// テーブル作成
		db.execSQL(CREATE_LARGE_SERVICE_AREA_TABLE_SQL);
		// Parent tables are created before the tables that reference them. SERVICE_AREA refers to
		// LARGE_SERVICE_AREA, MIDDLE_AREA and RAILWAY to SERVICE_AREA, SMALL_AREA to MIDDLE_AREA,
		// and STATION to RAILWAY.
		db.execSQL(CREATE_SERVICE_AREA_TABLE_SQL);
		db.execSQL(CREATE_MIDDLE_AREA_TABLE_SQL);
		db.execSQL(CREATE_SMALL_AREA_TABLE_SQL);
		db.execSQL(CREATE_RAILWAY_TABLE_SQL);
		// STATION keys on CODE plus RAILWAY, so one station code may appear once per railway.
		db.execSQL(CREATE_STATION_TABLE_SQL);
		db.execSQL(CREATE_BUDGET_TABLE_SQL);
		db.execSQL(CREATE_GENRE_TABLE_SQL);
		db.execSQL(CREATE_KODAWARI_TABLE_SQL);
		db.execSQL(CREATE_RANGE_TABLE_SQL);

		// データベースにマスターデータを格納
		this.execSql(db);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

		// バージョンアップ時の処理1->2
		if (oldVersion < 2) {
			// Steps are cumulative. From version 1 all three run in order, from version 2 only the
			// 2->3 and 3->4 steps run, and from version 3 only the last.
			this.onUpgrade1to2(db);
		}

		// バージョンアップ時の処理2->3
				if (oldVersion < 3) {
					this.onUpgradeTo3(db);
				}
				
		// バージョンアップ時の処理3->4
		if (oldVersion < 4) {
			this.onUpgradeTo4(db);
		}
	}

	/**
	 * データベースにマスターデータを格納
	 * 
	 * @param db
	 *            DB
	 */
	private void execSql(final SQLiteDatabase db) {
		try {
			db.beginTransaction();
			// All tables load inside one transaction. A table whose load throws R2SystemException
			// is skipped and the loop continues. Any other exception jumps to the outer catch
			// before setTransactionSuccessful, so none of the rows inserted here are committed.
			for (String tableName : MasterDataBaseColumns.TABLE_NAMES) {
				// SQL実行（SQLファイルがないテーブルは読み飛ばす）
				try {
				// A missing asset file does not throw here, because executeInsertSql catches the
				// IOException itself, so that table is simply left empty.
				this.executeInsertSql(db, tableName);
				}
				catch (R2SystemException e) {
					// do nothing
				}							
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// do nothing.
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * バージョンアップ時の処理1->2
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	private void onUpgrade1to2(final SQLiteDatabase db) {
		db.beginTransaction();
		try {
			
			// 駅テーブルに関連したテーブルのデータを削除
			db.execSQL("DROP TABLE IF EXISTS " + "RAILWAY");
			// Dropping rather than altering lets the CREATE statements below define the current
			// columns. All rows are then reloaded from master_data/RAILWAY.sql and
			// master_data/MIDDLE_AREA.sql.
			db.execSQL("DROP TABLE IF EXISTS " + "MIDDLE_AREA");
			
			// 路線テーブルで使用していたテーブルを削除
			db.execSQL("DROP TABLE IF EXISTS " + "LARGE_RAILWAY_AREAS");
			db.execSQL("DROP TABLE IF EXISTS " + "RAILWAY_AREAS");

			// 駅マスタ（路線）テーブルの再作成
			db.execSQL(CREATE_RAILWAY_TABLE_SQL);

			// エリアマスタ（中エリア）テーブルの再作成
			db.execSQL(CREATE_MIDDLE_AREA_TABLE_SQL);

			// 駅テーブルに関連したテーブルのデータを投入
			this.executeInsertSql(db, "RAILWAY");
			this.executeInsertSql(db, "MIDDLE_AREA");

			// Committed only if every statement succeeds. An R2SystemException is logged and
			// rolled back. Any other exception, such as an SQLException from execSQL, propagates
			// out of onUpgrade after endTransaction rolls back.
			db.setTransactionSuccessful();
		} catch (R2SystemException e) {
			LogUtil.e("HotPepperTablet", e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * バージョンアップ時の処理2->3
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	private void onUpgradeTo3(final SQLiteDatabase db) {
		db.beginTransaction();
		try {
			// こだわりマスタの再作成とデータ投入
			db.execSQL("DROP TABLE IF EXISTS " + "KODAWARI");
			db.execSQL(CREATE_KODAWARI_TABLE_SQL);
			// KODAWARI rows are replaced wholesale by the contents of master_data/KODAWARI.sql. On
			// failure, the rollback keeps the old table.
			this.executeInsertSql(db, "KODAWARI");
			
			db.setTransactionSuccessful();
		} catch (R2SystemException e) {
			LogUtil.e("HotPepperTablet", e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * バージョンアップ時の処理3->4
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	private void onUpgradeTo4(final SQLiteDatabase db) {
		// 使用しないテーブルの削除処理
		db.beginTransaction();
        try {
        	// There is no catch here, so an exception from either DROP propagates to the caller
        	// after endTransaction undoes both drops.
        	db.execSQL("DROP TABLE IF EXISTS FOOD");
        	db.execSQL("DROP TABLE IF EXISTS FOOD_CATEGORY");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
	}
	
	/**
	 * マスターデータ投入SQLファイルパス取得
	 * 
	 * @param tableName
	 *            テーブル名
	 * @return ファイルパス
	 */
	private String getSqlFilePath(final String tableName) {
		// For example, tableName "RAILWAY" gives "master_data/RAILWAY.sql". The name is inserted
		// verbatim, so it must match the asset file name exactly.
		return MessageFormat.format(FORMAT_SQL_FILE_PATH, tableName);
	}

	/**
	 * テーブルへのINSERT SQL実行
	 * 
	 * @param db
	 *            sqliteDatabase
	 * @param tableName
	 *            テーブル名
	 * @throws R2SystemException R2エラー 
	 */
	private void executeInsertSql(final SQLiteDatabase db, final String tableName) throws R2SystemException {

		// A missing asset or a read error surfaces as an IOException and is swallowed, so the
		// method returns without inserting anything.
		try {
			// SQLファイル取得
			InputStream inputStream = context.getResources().getAssets().open(this.getSqlFilePath(tableName));
			// 改行毎に分割
			String[] sqls = IOUtil.getString(inputStream, "UTF-8").split("\n");

			// SQL実行
			for (String sql : sqls) {
				// The file is split on newline only, so each line must hold one complete SQL
				// statement. A statement spread over several lines would be sent in pieces.
				db.execSQL(sql);
			}
			IOUtil.closeQuietly(inputStream);
		} catch (IOException e) {
			// do nothing.
		}
	}

}
