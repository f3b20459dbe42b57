/*
 * Creates and migrates the database of bookmarked shops, which holds one BOOKMARK_SHOP table. New
 * installs get every column from onCreate. Version-1 databases get the shop name, kana name and
 * shop-detail JSON columns added in a single transaction, each NULL by default.
 */
package jp.co.solnevan.hotpeppertablet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.MessageFormat;

/**
 * お気に入り店舗SQLite Helper
 *
 */
public class BookmarkShopSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * お気に入り店舗テーブル作成SQL
     */
    private static final String CREATE_SHOP_BOOKMARK_TABLE_SQL = "CREATE TABLE IF NOT EXISTS BOOKMARK_SHOP("
            + "_id INTEGER PRIMARY KEY, "
            + "SHOP_ID TEXT NOT NULL, "
            + "CREATE_DATE INTEGER NOT NULL, "
            + "LONG_NAME TEXT DEFAULT NULL, "
            + "NAME_KANA TEXT DEFAULT NULL, "
            + "CONTENT_JSON TEXT DEFAULT NULL"
            + ")";

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public BookmarkShopSQLiteOpenHelper(final Context context) {
        // Version 2 is the current schema, so existing databases below it trigger onUpgrade.
        super(context, "hotpepper_tablet_bookmark_shop", null, 2);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(CREATE_SHOP_BOOKMARK_TABLE_SQL);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int) バージョンが上がった時
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // 1->2 の場合
        if (oldVersion == 1 && newVersion == 2) {
            // Runs only for the exact pair 1 to 2. Any other version pair, such as a later bump to
            // 3, falls through without changes, so a new version needs its own branch here.
            onUpgrade1to2(db);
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
            // 店名
            db.execSQL(MessageFormat.format("ALTER TABLE {0} ADD COLUMN {1} TEXT DEFAULT NULL",
                    "BOOKMARK_SHOP", "LONG_NAME"));

            // 店名かな
            db.execSQL(MessageFormat.format("ALTER TABLE {0} ADD COLUMN {1} TEXT DEFAULT NULL",
                    "BOOKMARK_SHOP", "NAME_KANA"));

            // 店舗詳細
            db.execSQL(MessageFormat.format("ALTER TABLE {0} ADD COLUMN {1} TEXT DEFAULT NULL",
                    "BOOKMARK_SHOP", "CONTENT_JSON"));
            // Commits the three column additions together. If any ALTER throws, the empty catch
            // swallows it and endTransaction rolls back all three, leaving the table without the
            // new columns and reporting no error.
            db.setTransactionSuccessful();
        } catch (@SuppressWarnings("unused") Exception e) {
            // do nothing.
        } finally {
            db.endTransaction();
        }
    }
}
