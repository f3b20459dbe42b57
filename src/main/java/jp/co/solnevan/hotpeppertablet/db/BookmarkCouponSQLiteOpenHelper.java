/*
 * Creates and migrates the database of bookmarked coupons, which holds one BOOKMARK_COUPON table.
 * A fresh install runs onCreate, which builds the table with every column already present, so no
 * migration runs there. An existing database at a lower version goes through onUpgrade instead.
 * onUpgrade applies each missing step in order, adding the plan, update-date and tax-note columns
 * with NULL defaults.
 */
package jp.co.solnevan.hotpeppertablet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.MessageFormat;

import jp.co.solnevan.hotpeppertablet.util.LogUtil;

/**
 * お気に入りクーポンSQLite Helper
 *
 */
public class BookmarkCouponSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * お気に入りクーポンテーブル作成SQL
     */
    private static final String CREATE_COUPON_BOOKMARK_TABLE_SQL = "CREATE TABLE IF NOT EXISTS BOOKMARK_COUPON("
            + "_id INTEGER PRIMARY KEY, "
            + "SHOP_ID TEXT NOT NULL,"
            + "SHOP_NAME TEXT NOT NULL,"
            + "DESCRIPTION TEXT NOT NULL,"
            + "SHOW TEXT NOT NULL,"
            + "CONDITION TEXT NOT NULL,"
            + "VALIDATED_DATE_FROM TEXT NOT NULL,"
            + "VALIDATED_DATE_TO TEXT NOT NULL,"
            + "CREATE_DATE INTEGER NOT NULL,"
            + "PLAN_CODE TEXT DEFAULT NULL,"
            + "PLAN_PAID TEXT DEFAULT NULL,"
            + "COUPON_UPDATE_DATE  TEXT DEFAULT NULL,"
            + "TAX_NOTE TEXT DEFAULT NULL"
            + ")";

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public BookmarkCouponSQLiteOpenHelper(final Context context) {
        // Version 3 is the current schema. Raising it makes Android call onUpgrade on existing
        // databases, so a new column must be added both to the CREATE statement and to a new
        // upgrade step.
        super(context, "hotpepper_tablet_bookmark_coupon", null, 3);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(CREATE_COUPON_BOOKMARK_TABLE_SQL);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int) バージョンが上がった時
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // 1->2 の場合
        if (oldVersion < 2) {
            onUpgrade1to2(db);
        }
        // Each check compares against the version that step brings the table to, and newVersion is
        // not consulted. From version 1 both steps run in order; from version 2 only this one
        // runs.
        if (oldVersion < 3) {
            onUpgradeTo3(db);
        }
    }

    /**
     * バージョンアップ時の処理1->2
     *
     * @param db SQLiteDatabase
     */
    private void onUpgrade1to2(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(MessageFormat.format("ALTER TABLE {0} ADD COLUMN {1} TEXT DEFAULT NULL",
                    "BOOKMARK_COUPON", "PLAN_CODE"));

            db.execSQL(MessageFormat.format("ALTER TABLE {0} ADD COLUMN {1} TEXT DEFAULT NULL",
                    "BOOKMARK_COUPON", "PLAN_PAID"));
            // Reached only if both ALTERs succeed. If either throws, the catch swallows it and
            // endTransaction rolls back, so neither column is added and the upgrade continues with
            // no error reported.
            db.setTransactionSuccessful();
        } catch (@SuppressWarnings("unused") Exception e) {
            // do nothing.
        } finally {
            db.endTransaction();
        }
    }

    private void onUpgradeTo3(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(
                    MessageFormat.format("ALTER TABLE {0} ADD COLUMN {1} TEXT DEFAULT NULL", "BOOKMARK_COUPON",
                            "COUPON_UPDATE_DATE"));
            db.execSQL(MessageFormat.format("ALTER TABLE {0} ADD COLUMN {1} TEXT DEFAULT NULL",
                    "BOOKMARK_COUPON", "TAX_NOTE"));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure here is logged with its stack trace. endTransaction then rolls back both
            // additions, and onUpgrade returns normally.
            LogUtil.d("HotPepperTablet", Log.getStackTraceString(e));
        } finally {
            db.endTransaction();
        }
    }

}
