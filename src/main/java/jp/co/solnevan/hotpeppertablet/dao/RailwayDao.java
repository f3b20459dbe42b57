/*
 * Reads railway lines from the content provider's RAILWAY table and turns rows into Railway
 * objects. A lookup by service area hands the area code and a timestamp to the inherited
 * asyncLoadJson. The overridden getJsonFilePath and merge give the MasterDataLoader base its
 * request URL and a write-back to the table's "/merge" URI. findRailwaySetByArea builds on the
 * area lookup and sorts the lines into three lists by line type.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.Railway;
import jp.co.solnevan.hotpeppertablet.dto.RailwaySet;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.MasterDataLoader;

import org.json.JSONException;

import calvizo.core.util.StringUtil;

public final class RailwayDao extends MasterDataLoader {

	private static final Uri RAILWAY_URI = MasterDataBaseColumns
			.findUriByTableName("RAILWAY");
	/**
	 * Merge inserts go to the RAILWAY URI with "/merge" appended; the provider's handling of that
	 * path decides how the JSON is stored.
	 */
	private static final Uri RAILWAY_MERGE_URI = Uri.parse(RAILWAY_URI
			.toString() + "/merge");

	public static final String API_CONTENT_NODE_NAME = "along";

	public Context context;

	public RailwayDao(Context context) {
		this.context = context;
	}

	public ArrayList<Railway> findByRailwayArea(String serviceAreaCode) {
		// An area code that StringUtil.isEmpty reports as empty throws IllegalArgumentException
		// before any query or load request.
		if (StringUtil.isEmpty(serviceAreaCode)) {
			throw new IllegalArgumentException();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(RAILWAY_URI, null,
					"SERVICE_AREA=?",
					new String[] { serviceAreaCode },
					"SORT_NO");
			// Positions on the row with the lowest SORT_NO; the loop then reads one row per pass
			// and advances with moveToNext.
			cursor.moveToFirst();
			int lastCnt = cursor.getCount();
			// 局データが取得できなかった場合API通信を行う ※Json解析はバックグランド
			if (lastCnt == 0) {
				// Timestamp 0 is passed when nothing is cached; this call still returns an empty
				// list.
				this.asyncLoadJson(serviceAreaCode, 0);
				return new ArrayList<Railway>(lastCnt);
			}

			ArrayList<Railway> list = new ArrayList<Railway>(lastCnt);
			// Column indexes are looked up once before the loop; getColumnIndex yields -1 for a
			// column the cursor lacks.
			int codeIdx = cursor
					.getColumnIndex("CODE");
			int nameIdx = cursor
					.getColumnIndex("NAME");
			int serviceAreaIdx = cursor
					.getColumnIndex("SERVICE_AREA");
			int createDateIdx = cursor
					.getColumnIndex("CREATE_DATE");
			int cntIdx = cursor.getColumnIndex("CNT");
			int ensenCodeIdx = cursor.getColumnIndex("ENSEN_CODE");
			for (int i = 0; i < lastCnt; i++) {
				Railway railway = new Railway();
				railway.code = cursor.getString(codeIdx);
				railway.name = cursor.getString(nameIdx);
				railway.serviceArea = cursor.getString(serviceAreaIdx);
				railway.createDate = cursor.getLong(createDateIdx);
				railway.cnt = cursor.getInt(cntIdx);
				railway.ensenCode = cursor.getInt(ensenCodeIdx);
				list.add(railway);
				cursor.moveToNext();
			}
			// 先頭データの取得日時を元にAPI通信を行う ※Json解析はバックグランド
			this.asyncLoadJson(serviceAreaCode, list.get(0).createDate);
			// The load request above uses only the first row's CREATE_DATE, the row with the
			// lowest SORT_NO; the list is non-empty at that point, so get(0) cannot fail.
			return list;
		} finally {
			// Closing in finally covers the early return and any exception alike.
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public Railway findById(String code) {
		if (StringUtil.isEmpty(code)) {
			throw new IllegalArgumentException();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(RAILWAY_URI, null,
					"CODE=?",
					new String[] { code }, null);
			cursor.moveToFirst();
			int lastCnt = cursor.getCount();
			// Unlike the area lookup, a missing code returns null and requests no load.
			if (lastCnt == 0) {
				return null;
			}

			int codeIdx = cursor
					.getColumnIndex("CODE");
			int nameIdx = cursor
					.getColumnIndex("NAME");
			int serviceAreaIdx = cursor
					.getColumnIndex("SERVICE_AREA");
			int createDateIdx = cursor
					.getColumnIndex("CREATE_DATE");
			int cntIdx = cursor.getColumnIndex("CNT");
			int ensenCodeIdx = cursor.getColumnIndex("ENSEN_CODE");

			// Only the first row is read if several rows share the code.
			Railway item = new Railway();
			item.code = cursor.getString(codeIdx);
			item.name = cursor.getString(nameIdx);
			item.serviceArea = cursor.getString(serviceAreaIdx);
			item.createDate = cursor.getLong(createDateIdx);
			item.cnt = cursor.getInt(cntIdx);
			item.ensenCode = cursor.getInt(ensenCodeIdx);

			return item;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public RailwaySet findRailwaySetByArea(String serviceAreaCode) {
		// Example: rows with ensenCode 1, 3, 3 and 4 give jr one line, local two lines and subway
		// none, and the code-4 row is dropped. An area with no cached rows adds nothing, though
		// the lookup still requests a load.
		RailwaySet set = new RailwaySet();
		ArrayList<Railway> list = this.findByRailwayArea(serviceAreaCode);
		for (Railway railway: list) {
			if (railway.ensenCode == 1) {
				set.jr.add(railway);
			} else if (railway.ensenCode == 2) {
				set.subway.add(railway);
			} else if (railway.ensenCode == 3) {
				set.local.add(railway);
			}
		}
		return set;
	}

	@Override
	protected String getJsonFilePath(String serviceAreaCode) {
		// The area code is appended as a service_area parameter to the master URL for the "along"
		// node; for example, code "X" adds "&service_area=X".
		return WsSettings.getMasterUrl(API_CONTENT_NODE_NAME) + "&service_area=" + serviceAreaCode;
	}

	@Override
	protected void merge(String parentCode, String response) {
		try {
			ContentValues values = new ContentValues();
			// Only the "along" node of the response is forwarded, stored under the "json" key
			// together with parentCode under "parentcode".
			String contentJson = this.getContentJson(response,
					API_CONTENT_NODE_NAME);
			values.put("json", contentJson);
			values.put("parentcode", parentCode);
			this.context.getContentResolver().insert(RAILWAY_MERGE_URI, values);
		} catch (JSONException e) {
		}

	}

}
