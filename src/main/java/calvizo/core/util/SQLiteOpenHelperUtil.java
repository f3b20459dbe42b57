/*
 * Migrates tables during a schema change. Listed drop tables are removed first. Then each listed
 * table is renamed to a temp_ copy, recreated by the helper's onCreate, refilled with the columns
 * both versions share, and the copy is dropped. onCreate runs once per name in tableNames, so it
 * must cope with tables that already exist.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@TargetApi(Build.VERSION_CODES.DONUT)
public class SQLiteOpenHelperUtil {

	protected SQLiteOpenHelperUtil() {
		// Do nothing.
	}

	public static void upgrade(SQLiteOpenHelper helper, SQLiteDatabase db, List<String> tableNames, List<String> dropTables) {

		final String TEMP = "temp_";

		if (dropTables != null) {
			for (String name : dropTables) {
				if (isExistTable(db, name)) {// マスタ確認
					String sql = "DROP TABLE " + name;
					db.execSQL(sql);
				}
			}
		}

		for (String name : tableNames) {
			if (isExistTable(db, name)) {// マスタ確認
				// getColumns reads names from the cursor of a LIMIT 1 query, which carries column
				// names even when the table has no rows.
				ArrayList<String> srcColumns = getColumns(db, name);

				String sql = "ALTER TABLE " + name + " RENAME TO " + TEMP + name;
				db.execSQL(sql);

				helper.onCreate(db);

				// 新旧テーブルに共通するカラムだけを移し替える
				ArrayList<String> destColumns = getColumns(db, name);
				// For example, an old table (id,name,age) and a new one (id,name,email) copy only
				// id,name, and email is filled by the new table's default.
				srcColumns.retainAll(destColumns);
				String joinedSrcColumns = join(srcColumns, ",");
				sql = String.format("INSERT INTO %s (%s) SELECT %s from " + TEMP + "%s", name, joinedSrcColumns, joinedSrcColumns, name);
				db.execSQL(sql);

				sql = "DROP TABLE " + TEMP + name;
				db.execSQL(sql);
			} else {
				helper.onCreate(db);
			}
		}
	}

	private static boolean isExistTable(SQLiteDatabase db, String tableName) {
		Cursor c = null;
		int count = 0;
		try {
			// マスタに対してクエリを飛ばす
			String query = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?";
			c = db.rawQuery(query, new String[] {tableName});
			// テーブルが存在する場合は、カウントが1になる

			if (c.moveToNext()) {
				count = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// A count of 0 means no table by that name exists in sqlite_master.
		return (count == 1);
	}

	private static ArrayList<String> getColumns(SQLiteDatabase db, String name) {
		Cursor c = null;
		try {
			String sql = "SELECT * FROM " + name + " LIMIT 1";
			c = db.rawQuery(sql, null);
			ArrayList<String> retVal = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
			return retVal;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private static String join(ArrayList<String> list, String delim) {
		StringBuilder buf = new StringBuilder(255);
		int listLength = list.size();
		for (int i = 0; i < listLength; i++) {
			if (i != 0) {
				buf.append(delim);
			}
			buf.append(list.get(i));
		}
		return buf.toString();
	}
}
