/*
 * Binds nullable values to SQLite statements, writing SQL NULL when an argument is null, and
 * closes databases, statements and cursors while tolerating null references.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

@TargetApi(4)
public class DbUtil {
	protected DbUtil() {
		// protected.
	}

	/**
	 * index is 1-based, following SQLiteProgram's bind methods.
	 */
	public static void bindString(SQLiteProgram program, int index, String str) {
		if (str == null) {
			program.bindNull(index);
		} else {
			program.bindString(index, str);
		}
	}

	/**
	 * Accepting Number lets Integer, Long or other boxed types be passed; longValue truncates
	 * fractions, so 2.9 binds as 2.
	 */
	public static void bindLong(SQLiteProgram program, int index, Number num) {
		if (num == null) {
			program.bindNull(index);
		} else {
			program.bindLong(index, num.longValue());
		}
	}

	public static void bindDouble(SQLiteProgram program, int index, Number num) {
		if (num == null) {
			program.bindNull(index);
		} else {
			program.bindDouble(index, num.doubleValue());
		}
	}

	public static void closeQuietly(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	public static void closeQuietly(SQLiteProgram program) {
		if (program != null) {
			program.close();
		}
	}

	public static void closeQuietly(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
