/*
 * A content provider over the master tables opened through MasterSQLiteOpenHelper, which maps a
 * URI whose first path segment is one of MasterDataBaseColumns.TABLE_NAMES onto that table. Query,
 * update and delete act on the whole table or on one row picked by a numeric CODE, and a plain
 * insert adds one row stamped with CREATE_DATE. A ".../merge" insert instead reads a JSON array
 * string from the "json" value and hands it to a per-table merge routine. Depending on the table,
 * a merge replaces the table, upserts by CODE and drops stale rows, replaces rows code by code, or
 * replaces the children of one parent code, each inside one transaction. onCreate builds the
 * shared helper, so every other method depends on it having run first.
 */
package jp.co.solnevan.hotpeppertablet.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import jp.co.solnevan.hotpeppertablet.db.MasterSQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calvizo.core.util.DbUtil;

/**
 * マスタデータのコンテンツプロバイダ
 *
 */
public class MasterDataContentProvider extends ContentProvider {

	/** URIマッチャ */
	private static final UriMatcher URIMATCHER;

	/** URIマッチャのコード：マスタ全体 */
	private static final int MASTER = 1;
	/** URIマッチャのコード：マスタID */
	private static final int MASTER_ID = 2;
	/** URIマッチャのコード：マージ */
	private static final int MERGE = 3;

	/** マージ時の追加カラム：小エリア */
	private static final String MERGE_SMALL_AREA_EXTRA_COL_NAMES = "CNT,";
	/** マージ時の追加カラム：沿線・路線・空港 */
	private static final String MERGE_RAILWAY_EXTRA_COL_NAMES_LONG = "CNT,ENSEN_CODE,";
	/**
	 * Station columns split by bind type: CNT is bound as a long and LAT,LNG as strings. Each list
	 * ends with a comma because mergeExtra appends the parent column name straight after it.
	 */
	private static final String MERGE_STATION_EXTRA_COL_NAMES_LONG = "CNT,";
	private static final String MERGE_STATION_EXTRA_COL_NAMES_STRING = "LAT,LNG,";

	/**
	 * Each JSON key array lines up by index with its column list, so for RAILWAY the "along_kbn"
	 * value lands in ENSEN_CODE.
	 */
	private static final String[] SMALL_AREA_EXTRA_JSON_NAMES = { "cnt" };
	private static final String[] RAILWAY_EXTRA_JSON_NAMES_LONG = { "cnt", "along_kbn" };
	private static final String[] STATION_EXTRA_JSON_NAMES_LONG = { "cnt"};
	private static final String[] STATION_EXTRA_JSON_NAMES_STRING = { "lat", "lng"};

	static {
		// Rooted at NO_MATCH, so any unregistered path makes match() return -1 and falls to the
		// default branches.
		URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);

		// Each table gets three patterns: "T" maps to MASTER, "T/<digits>" to MASTER_ID (the "#"
		// wildcard accepts digits only) and "T/merge" to MERGE.
		for (String tblName : MasterDataBaseColumns.TABLE_NAMES) {
			URIMATCHER.addURI(MasterDataBaseColumns.AUTHORITY, tblName, MASTER);
			URIMATCHER.addURI(MasterDataBaseColumns.AUTHORITY, tblName + "/#", MASTER_ID);
			URIMATCHER.addURI(MasterDataBaseColumns.AUTHORITY, tblName
					+ "/merge", MERGE);
		}
	}

	/**
	 * 指定されたURIからテーブル名を取得する
	 * @param uri スキームを含むURI
	 * @return テーブル名
	 */
	private String getTableName(Uri uri) {
		// getPath starts with "/", so the split leaves an empty first element. For example,
		// "/GENRE/12" gives ["", "GENRE", "12"], and index 1 holds the table name.
		String uriPath = uri.getPath();

		String[] uriPathArray = uriPath.split("/");

		// A path of only "/" splits to an empty array and yields null here.
		if (uriPathArray == null || uriPathArray.length < 2) {
			return null;
		}

		String tableName = uriPathArray[1];

		// Only a name from the fixed list is returned. That is why the callers can splice the
		// result straight into SQL as a table name.
		for (String tblName : MasterDataBaseColumns.TABLE_NAMES) {
			if (tableName.equals(tblName)) {
				return tblName;
			}
		}

		return null;
	}

	/**
	 * SQLiteデータベースを保持するクラス
	 * Providerではコンテキストの準備が出来た後で初期化するので、遅延初期化しておく。
	 */
	private MasterSQLiteOpenHelper masterSQLiteOpenHelper;

	/**
	 * レコードを削除する
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase masterDB = masterSQLiteOpenHelper.getWritableDatabase();

		String tableName = getTableName(uri);

		/*
		 * 指定されたURIからテーブル名が取得できない場合、
		 * テーブル名でない文字列をURIとしてもらっても困るので
		 * IllegalArgumentExceptionにする。
		 */
		if (tableName == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		int count;
		// The table-name check alone also accepts a path such as "GENRE/abc". The matcher code
		// decides whether the request is valid and which operation runs.
		switch (URIMATCHER.match(uri)) {
		case MASTER:
			count = masterDB.delete(tableName, selection, selectionArgs);
			break;
		case MASTER_ID:
			// getPathSegments drops the leading slash, so index 1 is the id. Since "#" matched
			// only digits, it is safe to splice in as a numeric literal. For "GENRE/12" with
			// selection "NAME=?", this becomes "CODE = 12 AND (NAME=?)", and selectionArgs fill
			// only the caller's placeholders.
			String master_id = uri.getPathSegments().get(1);
			String idSelection = "CODE" + " = " + master_id;
			if (selection != null) {
				idSelection += " AND (" + selection + ")";
			}
			count = masterDB.delete(tableName,idSelection, selectionArgs);
			break;
		default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of the request URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// MERGE URIs have no MIME type here and throw like unknown ones.
		switch (URIMATCHER.match(uri)) {
			case MASTER:
				return MasterDataBaseColumns.CONTENT_TYPE;
			case MASTER_ID:
				return MasterDataBaseColumns.CONTENT_ITEM_TYPE;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName = getTableName(uri);

		/*
		 * 指定されたURIからテーブル名が取得できない場合、
		 * テーブル名でない文字列をURIとしてもらっても困るので
		 * IllegalArgumentExceptionにする。
		 */
		if (tableName == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		switch (URIMATCHER.match(uri)) {
			case MASTER:
				SQLiteDatabase masterDB = masterSQLiteOpenHelper.getWritableDatabase();

				// 作成日時を設定
				values.put("CREATE_DATE", System.currentTimeMillis());

				// Masterを挿入
				long rowId = masterDB.insert(tableName, null, values);
				// SQLiteDatabase.insert returns -1 on failure. On success the returned URI carries
				// the SQLite row id, not the CODE.
				if (rowId > 0) {
					Uri masterUri = ContentUris.withAppendedId(uri, rowId);
					getContext().getContentResolver().notifyChange(masterUri, null);
					return masterUri;
				}
				// When the insert gives no positive row id, control continues to the table
				// dispatch below with the same values, which now include CREATE_DATE.
				break;
			case MERGE:
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Merge input is a "json" string holding a JSON array. The child-table merges also read
		// "parentcode". A table not named here does nothing, and the method returns null without
		// any change notification.
		if( tableName.equals("GENRE")) {
			mergeGenre(values);
		} else if(  tableName.equals("BUDGET")) {
			mergeBudget(values);
		} else if(  tableName.equals("LARGE_SERVICE_AREA")) {
			mergeLargeServiceArea(values);
	    } else if(  tableName.equals("SERVICE_AREA")) {
			mergeServiceArea(values);
    	} else if(  tableName.equals("MIDDLE_AREA")) {
    		mergeMiddleArea(values);
		} else if(  tableName.equals("SMALL_AREA")) {
			mergeSmallArea(values);
		} else if(  tableName.equals("RAILWAY")) {
			mergeRailway(values);
		} else if(  tableName.equals("STATION")) {
			mergeStation(values);
		} else if(  tableName.equals("KODAWARI")) {
			mergeKodawari(values);
		}
		return null;
	}

	@Override
	/**
	 * SQLiteDatabaseの初期化処理を行う
	 */
	public boolean onCreate() {
		// Creating the helper here is what every query, update and merge relies on. Returning true
		// reports that the provider loaded.
		masterSQLiteOpenHelper = new MasterSQLiteOpenHelper(getContext());
		return true;
	}

	/**
	 * クエリを実行する
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String tableName = getTableName(uri);
		/*
		 * 指定されたURIからテーブル名が取得できない場合、
		 * テーブル名でない文字列をURIとしてもらっても困るので
		 * IllegalArgumentExceptionにする。
		 */
		if (tableName == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);

		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tableName);

		String orderBy;
		switch (URIMATCHER.match(uri)) {
			case MASTER:
				break;
			case MASTER_ID:
				// appendWhere adds the numeric CODE test, and SQLiteQueryBuilder ANDs it with the
				// caller's selection.
				qb.appendWhere("CODE" + "=" + uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// デフォルトのソート順を設定
		if (TextUtils.isEmpty(sortOrder)) {
			// An empty or null sortOrder falls back to ordering by CODE.
			orderBy = "CODE";
		} else {
			orderBy = sortOrder;
		}

		// DB問い合わせ
		SQLiteDatabase db = masterSQLiteOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// Registering the request URI lets the cursor's observers react to notifyChange calls made
		// for that URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	/**
	 * recordを更新する
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase mySearchDB = masterSQLiteOpenHelper.getWritableDatabase();

		String tableName = getTableName(uri);

		/*
		 * 指定されたURIからテーブル名が取得できない場合、
		 * テーブル名でない文字列をURIとしてもらっても困るので
		 * IllegalArgumentExceptionにする。
		 */
		if (tableName == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		int count;
		switch (URIMATCHER.match(uri)) {
			case MASTER:
				count = mySearchDB.update(tableName, values, selection, selectionArgs);
				break;
			case MASTER_ID:
				// Same CODE-plus-selection composition as in delete.
				String master_id = uri.getPathSegments().get(1);
				String idSelection = "CODE" + " = " + master_id;
				if (selection != null) {
					idSelection += " AND (" + selection + ")";
				}
				count = mySearchDB.update(tableName, values, idSelection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	/**
	 * ジャンルマスタをマージする
	 * @param values 挿入するデータ
	 */
	private void mergeGenre(ContentValues values) {
		// GENRE and BUDGET are fully replaced, each row's SORT_NO being its 0-based position in
		// the array.
		mergeCodeNameSortTable("GENRE",values, false);
	}

	/**
	 * 予算マスタをマージする
	 * @param values 挿入するデータ
	 */
	private void mergeBudget(ContentValues values) {
		mergeCodeNameSortTable("BUDGET", values, false);
	}

	/**
	 * こだわりマスタをマージする
	 * @param values 挿入するデータ
	 */
	private void mergeKodawari(ContentValues values) {
		// KODAWARI entries are groups, each holding a "rows" array, and the child rows are what
		// get stored.
		mergeCodeNameSortTable("KODAWARI", values, true);
	}

	/**
	 * J大エリアマスタをマージする
	 * @param values 挿入するデータ
	 */
	private void mergeLargeServiceArea(ContentValues values) {
		// Upsert by CODE; codes absent from this JSON are deleted.
		mergeCodeNameTable( "LARGE_SERVICE_AREA",values, false);
	}

	/**
	 * サービスエリアマスタをマージする
	 * @param values 挿入するデータ
	 */
	private void mergeServiceArea(ContentValues values) {
		// Each service-area object carries its parent under "large_service_area". That parent's
		// code is stored in the LARGE_SERVICE_AREA column.
		margeArea(values, "SERVICE_AREA", "LARGE_SERVICE_AREA", "large_service_area");
	}

	/**
	 * 中エリアマスタをマージする
	 * @param values 挿入するデータ
	 */
	private void mergeMiddleArea(ContentValues values) {
		margeArea(values, "MIDDLE_AREA", "SERVICE_AREA", "service_area");
	}

	/**
	 * 小エリアマスタをマージする
	 * @param values 挿入するデータ
	 */
	private void mergeSmallArea(ContentValues values) {
		// One long column (CNT), no string columns and no SORT_NO. With a string count of 0, the
		// null JSON-name array is never read.
		mergeExtra(values,
				   "SMALL_AREA",
				   "MIDDLE_AREA",
				   1, 0,
				   MERGE_SMALL_AREA_EXTRA_COL_NAMES, "",
				   SMALL_AREA_EXTRA_JSON_NAMES, null,
				   false);
	}

	/**
	 * 沿線・路線・空港マスタをマージする
	 * @param values 挿入するデータ
	 */
	private void mergeRailway(ContentValues values) {
		// Two long columns, CNT and ENSEN_CODE, filled from "cnt" and "along_kbn". Rows are keyed
		// to a SERVICE_AREA parent, with SORT_NO.
		mergeExtra(values,
				   "RAILWAY",
				   "SERVICE_AREA",
				   2, 0,
				   MERGE_RAILWAY_EXTRA_COL_NAMES_LONG, "",
				   RAILWAY_EXTRA_JSON_NAMES_LONG, new String[] {},
				   true);
	}

	/**
	 * 駅マスタをマージする
	 * @param values 挿入するデータ
	 */
	private void mergeStation(ContentValues values) {
		// One long column and two string columns, LAT and LNG, with RAILWAY as the parent column
		// and SORT_NO.
		mergeExtra(values,
				   "STATION",
				   "RAILWAY",
				   1, 2,
				   MERGE_STATION_EXTRA_COL_NAMES_LONG, MERGE_STATION_EXTRA_COL_NAMES_STRING,
				   STATION_EXTRA_JSON_NAMES_LONG, STATION_EXTRA_JSON_NAMES_STRING,
				   true);
	}

	/**
	 * parentcodeテーブルに紐付くテーブルのマージ処理
	 *     小エリア    シークエンスなし
	 *     空港路線沿線 シークエンスあり
	 *     駅          シークエンスあり
	 *
	 * @param values マージするデータ
	 * @param tableName テーブル名
	 * @param parentTableName 親テーブル名
	 * @param longParamCount 挿入するカラム数(Int型)
	 * @param stringParamCount 挿入するカラム数(String型)
	 * @param extraColNamesLong テーブルに存在する不定項目のカラムリスト(Int型)
	 * @param extraColNamesString テーブルに存在する不定項目のカラムリスト(String型)
	 * @param extraJsonNamesLong  JSONに存在する不定項目のキー文字列(Int型)
	 * @param extraJsonNamesString  JSONに存在する不定項目のキー文字列(String型）
	 * @param hasSECQNO SORT_NOカラムを持つか否か
	 */
	private void mergeExtra(ContentValues values,String tableName, String parentTableName,int longParamCount, int stringParamCount,
	 						String extraColNamesLong, String extraColNamesString,
							String[] extraJsonNamesLong, String[] extraJsonNamesString, boolean hasSECQNO) {
		SQLiteStatement insert = null;
		SQLiteStatement delete = null;
		SQLiteDatabase myDB = null;
		// Any exception, such as a missing "json" or "parentcode" key, a bad array or a failed
		// compile, ends up in the outer handler and is ignored. The caller gets no signal.
		try {

			// SQL文の準備
			StringBuffer sbInsert = new StringBuffer();
			sbInsert.append("INSERT INTO ");
			sbInsert.append(tableName);
			sbInsert.append("(");
			sbInsert.append("CODE");
			sbInsert.append(",");
			sbInsert.append("NAME");
			sbInsert.append(",");
			sbInsert.append("CREATE_DATE");
			sbInsert.append(",");

			sbInsert.append(extraColNamesLong);
			sbInsert.append(extraColNamesString);

			sbInsert.append(parentTableName);
			// For STATION the statement becomes "INSERT INTO
			// STATION(CODE,NAME,CREATE_DATE,CNT,LAT,LNG,RAILWAY,SORT_NO) VALUES(?,?,?,?,?,?,?,?)".
			// That is 3 fixed columns, 1+2 extra columns, the parent column and SORT_NO, giving 8
			// placeholders.
			if (hasSECQNO) {
				sbInsert.append(",");
				sbInsert.append("SORT_NO");
			}
			sbInsert.append(") VALUES(?,?,?,");

			// The long and string counts must equal both the number of comma-terminated names in
			// the column strings and the lengths of the JSON key arrays. Otherwise the
			// placeholders, columns and bindings fall out of step.
			int leng = longParamCount + stringParamCount;
			for (int i = 0; i < leng; i++) {
				sbInsert.append("?,");
			}
			// SORT_NO 用
			if(hasSECQNO) {
				sbInsert.append("?,");
			}

			sbInsert.append("?)");
			// SQLとパラメタバインドのコンパイル
			myDB = masterSQLiteOpenHelper.getWritableDatabase();
			insert = myDB.compileStatement(sbInsert.toString());

			StringBuffer sbDelete = new StringBuffer();
			sbDelete.append("DELETE FROM ");
			sbDelete.append(tableName);
			sbDelete.append(" WHERE ");
			// Deletion is limited to rows whose parent column equals the given parent code.
			// Children of other parents stay.
			sbDelete.append(parentTableName);
			sbDelete.append("=?");
			delete = myDB.compileStatement(sbDelete.toString());

			// The delete and every insert share one transaction, so a failure part-way through
			// restores the previous children.
			myDB.beginTransaction();
			long currenttime = System.currentTimeMillis();
			try {
				JSONArray jsonArray = new JSONArray((String) values.get("json")); // JsonArray
				String parentcode = (String) values.get("parentcode");

				// The converted parent code is used both to pick the rows to delete and as the
				// parent value bound into every new row.
				if ("MIDDLE_AREA".equals(tableName)) {
					// 中エリアの親コードはサービスエリアの管理用コードに変換する
					parentcode = convertServiceAreaCode(parentcode);
				}
				DbUtil.bindString(delete, 1, parentcode);
				delete.executeUpdateDelete();
				int jsonLength = jsonArray.length();
				int secOrderNo = 0;

				for (int i = 0; i < jsonLength; i++) {
					secOrderNo = i;                       // SORT_NO
					JSONObject jsonObj = jsonArray.getJSONObject(i);  // jsonオブジェクトに変換
					DbUtil.bindString(insert, 1, jsonObj.getString("code"));
					DbUtil.bindString(insert, 2, jsonObj.getString("name"));
					int insertIndex = 2;
					// Binding order: 1 code, 2 name, 3 timestamp, then the long extras from index
					// 4, the string extras, the parent code and finally SORT_NO. This matches the
					// column order built above.
					DbUtil.bindLong(insert, ++insertIndex, currenttime);

					int len = longParamCount;
					for (int k = 0; k < len; k++) {
						DbUtil.bindLong(insert, ++insertIndex, jsonObj.getInt(extraJsonNamesLong[k]));
					}

					len = stringParamCount;
					for (int k = 0; k < len; k++) {
						DbUtil.bindString(insert, ++insertIndex, jsonObj.getString(extraJsonNamesString[k]));
					}

					DbUtil.bindString(insert, ++insertIndex, parentcode);
					if (hasSECQNO) {
						// SORT_NO is the parent code followed by the 0-based index padded to four
						// digits. For example, parent "100" at index 7 gives "1000007"; an index
						// above 9999 adds a fifth digit.
						DbUtil.bindString(insert, ++insertIndex, parentcode + String.format("%04d", secOrderNo));
					}

					insert.executeInsert();
				}

				// Reached only if every entry parsed and inserted. Otherwise endTransaction rolls
				// back the delete too.
				myDB.setTransactionSuccessful();  // セーブポイント

			} finally {  // トランザクションは終了
				delete.close();
				insert.close();
				myDB.endTransaction(); // 終了
			}
		} catch (Exception e) {
		}
	}

	/**
	 * サービスエリアのコードの先頭の「Z0」を「SA」に置き換えて、管理用の地域コードに変換する。
	 * @param orgCode 渡されるservice_area のコード
	 * @return 管理用の地域コード
	 */
	private String convertServiceAreaCode(String orgCode) {
		// replaceFirst swaps the first "Z0" found, so "Z0123" becomes "SA123".
		return orgCode.replaceFirst("Z0","SA");
	}

	/**
	 * 単純な構造のテーブルをマージする
	 *
	 * コードが一致するレコードは更新し、なければ挿入する。今回存在しなかったレコードは削除する。
	 * @param tableName テーブル名
	 * @param values マージするデータ
	 * @param hasChildRows 2階層目のデータ持つか否か
	 */
	private void mergeCodeNameTable(String tableName, ContentValues values, boolean hasChildRows) {
		// Every row touched in this run gets the same CREATE_DATE. The final delete uses that to
		// drop rows whose codes were not in the JSON.
		try {
			SQLiteDatabase myDB = masterSQLiteOpenHelper.getWritableDatabase();

			// SQL文の準備
			StringBuffer sbInsert = new StringBuffer();
			sbInsert.append("INSERT INTO ");
			sbInsert.append(tableName);
			sbInsert.append("(");
			sbInsert.append("CODE");
			sbInsert.append(",");
			sbInsert.append("NAME");
			sbInsert.append(",");
			sbInsert.append("CREATE_DATE");
			sbInsert.append(") VALUES(?,?,?)");

			// SQLとパラメタバインドのコンパイル
			SQLiteStatement insert = myDB.compileStatement(sbInsert.toString());

			StringBuffer sbUpdate = new StringBuffer();
			sbUpdate.append("UPDATE ");
			sbUpdate.append(tableName);
			sbUpdate.append(" SET ");
			sbUpdate.append("NAME");
			sbUpdate.append("=?,");
			sbUpdate.append("CREATE_DATE");
			sbUpdate.append("=?");
			sbUpdate.append(" WHERE ");
			sbUpdate.append("CODE");
			sbUpdate.append("=?");

			SQLiteStatement update = myDB.compileStatement(sbUpdate.toString());

			StringBuffer sbDelete = new StringBuffer();
			sbDelete.append("DELETE FROM ");
			sbDelete.append(tableName);
			sbDelete.append(" WHERE ");
			// Rows are removed when CREATE_DATE differs from this run's timestamp. An empty JSON
			// array therefore empties the table.
			sbDelete.append("CREATE_DATE");
			sbDelete.append("!=?");

			SQLiteStatement delete = myDB.compileStatement(sbDelete.toString());

			// One timestamp is taken per merge and serves as the marker for every row written in
			// this run.
			long currenttime = System.currentTimeMillis();
			myDB.beginTransaction();

			try {
				JSONArray masterArrayJson = new JSONArray((String) values.get("json")); // JsonArray

				for (int idx = 0, len = masterArrayJson.length(); idx < len; idx++) {

					JSONObject jsonObj = masterArrayJson.getJSONObject(idx); // jsonオブジェクトに変換
					// With child rows, each element's "rows" array is flattened and the group
					// level itself is not stored.
					if (hasChildRows) {
						JSONArray rowsJsonArray = jsonObj.getJSONArray("rows");
						for (int i = 0, leng = rowsJsonArray.length(); i < leng; i++) {
							JSONObject child = rowsJsonArray.getJSONObject(i);
							codeNameUpdateInsert(update, insert, child, currenttime);
						}
					} else {
						codeNameUpdateInsert(update, insert, jsonObj, currenttime);
					}
				}
				// 今回存在しなかったコードノデータは削除する
				DbUtil.bindLong(delete, 1, currenttime);
				delete.executeUpdateDelete();

				myDB.setTransactionSuccessful(); // セーブポイント
			} finally {
				insert.close();
				update.close();
				delete.close();
				myDB.endTransaction();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Tries an UPDATE first and INSERTs only when no row matched the code. A code repeated in the
	 * JSON simply updates the row written by its first occurrence.
	 */
	private void codeNameUpdateInsert(SQLiteStatement update, SQLiteStatement insert, JSONObject jsonObj, long currenttime) throws JSONException {
		String code = jsonObj.getString("code");
		String name = jsonObj.getString("name");

		DbUtil.bindString(update, 1, name);

		DbUtil.bindLong(update, 2, currenttime);

		// codeで比較
		DbUtil.bindString(update, 3, code);
		// executeUpdateDelete returns the number of affected rows; 0 means the code is new.
		int rec = update.executeUpdateDelete();

		if (rec == 0) {
			// miss していたら追加
			DbUtil.bindString(insert, 1, code);
			DbUtil.bindString(insert, 2, name);
			DbUtil.bindLong(insert, 3, currenttime);
			insert.executeInsert();
		}
	}

	/**
	 * 単純な構造のテーブルをマージする(SORT_NO属性あり)
	 *
	 * 全レコードを削除してから、レコードをそのまま挿入する
	 * @param tableName テーブル名
	 * @param values マージするデータ
	 * @param hasChildRows 2階層目のデータ持つか否か
	 */
	private void mergeCodeNameSortTable(String tableName, ContentValues values, boolean hasChildRows) {
		try {
			SQLiteDatabase myDB = masterSQLiteOpenHelper.getWritableDatabase();

			// SQL文の準備
			StringBuffer sbInsert = new StringBuffer();
			sbInsert.append("INSERT INTO ");
			sbInsert.append(tableName);
			sbInsert.append("(");
			sbInsert.append("CODE");
			sbInsert.append(",");
			sbInsert.append("NAME");
			sbInsert.append(",");
			sbInsert.append("SORT_NO");
			sbInsert.append(",");
			sbInsert.append("CREATE_DATE");
			sbInsert.append(") VALUES(?,?,?,?)");

			// SQLとパラメタバインドのコンパイル
			SQLiteStatement insert = myDB.compileStatement(sbInsert.toString());

			StringBuffer sbDelete = new StringBuffer();
			sbDelete.append("DELETE FROM ");
			sbDelete.append(tableName);
			// With no WHERE clause, this clears the whole table.
			SQLiteStatement delete = myDB.compileStatement(sbDelete.toString());

			long currenttime = System.currentTimeMillis();
			myDB.beginTransaction();

			try {

				// The table is cleared inside the transaction before parsing, so a parse failure
				// rolls back and the old rows survive.
				delete.executeUpdateDelete();

				JSONArray masterArrayJson = new JSONArray((String) values.get("json")); // JsonArray
				int len = masterArrayJson.length();
				for (int idx1 = 0; idx1 < len; idx1++) {
					JSONObject jsonObj = masterArrayJson.getJSONObject(idx1); // jsonオブジェクトに変換
					if (hasChildRows) {
						JSONArray rowsJsonArray = jsonObj.getJSONArray("rows");
						for (int idx2 = 0, leng2 = rowsJsonArray.length(); idx2 < leng2; idx2++) {
							JSONObject child = rowsJsonArray.getJSONObject(idx2);
							DbUtil.bindString(insert, 1, child.getString("code"));
							DbUtil.bindString(insert, 2, child.getString("name"));
							// Child SORT_NO is the 1-based group number followed by the four-digit
							// child index. For example, idx1 = 2 and idx2 = 5 give "30005", stored
							// as 30005.
							DbUtil.bindLong(insert, 3, Integer.valueOf(Integer.toString(idx1 + 1) + String.format("%04d",idx2)));
							DbUtil.bindLong(insert, 4, currenttime);
							insert.executeInsert();
						}
					} else {
						DbUtil.bindString(insert, 1, jsonObj.getString("code"));

						DbUtil.bindString(insert, 2, jsonObj.getString("name"));

						// Flat rows take their 0-based array index as SORT_NO.
						DbUtil.bindLong(insert, 3, idx1);

						DbUtil.bindLong(insert, 4, currenttime);

						insert.executeInsert();
					}
				}

				myDB.setTransactionSuccessful(); // セーブポイント
			} finally { // トランザクションは終了
				insert.close();
				delete.close();
				myDB.endTransaction(); // 終了
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 親エリアのコードを持つエリアマスタをマージする
	 * 同じコードのレコードを削除してから挿入する
	 * @param values マージするデータ
	 * @param tableName テーブル名
	 * @param foreignTableName 親エリアのコードを格納するカラム名
	 * @param foreignKey JSON内の親エリアのキー
	 */
	private void margeArea(ContentValues values, String tableName, String foreignTableName, String foreignKey) {
		// The transaction starts before the try block. Only JSONException is caught, and other
		// exceptions propagate after endTransaction rolls the work back.
		SQLiteDatabase myDB = masterSQLiteOpenHelper.getWritableDatabase();
		myDB.beginTransaction(); // トランザクション

		long currenttime = System.currentTimeMillis();
		try {
			String json = (String) values.get("json");
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = jsonArray.getJSONObject(i);
				String code = obj.getString("code");

				ContentValues row = new ContentValues();
				row.put("NAME", obj.getString("name"));
				row.put("CODE", code);
				// getString turns a numeric "cnt" into its text form before it is stored.
				row.put("CNT", obj.getString("cnt"));
				// The nested parent object is read under foreignKey, and its "code" goes into the
				// column named after the parent table.
				JSONObject parent = obj.getJSONObject(foreignKey);
				row.put(foreignTableName, parent.getString("code"));
				row.put("CREATE_DATE", currenttime);

				// Each code's row is deleted and re-inserted whole. Rows whose codes are missing
				// from the JSON are left as they are.
				myDB.delete(tableName, "CODE=?", new String[] { code });
				myDB.insert(tableName, null, row);
			}

			// Skipped on a JSONException, so the whole batch rolls back and the method returns
			// without reporting the failure.
			myDB.setTransactionSuccessful();  // セーブポイント
		} catch (JSONException e) {
		} finally {  // トランザクションは終了
			myDB.endTransaction();
			// The database handle is shared through the helper and stays open after the merge.
		}
	}

}
