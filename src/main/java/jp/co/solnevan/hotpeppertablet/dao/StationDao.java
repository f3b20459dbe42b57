/*
 * Reads stations from the content provider's STATION table, either every station on one railway
 * line in SORT_NO order or a single station by station code and line code. Rows are mapped to
 * Station, with LAT and LNG read as strings. The line lookup hands the line code and a timestamp
 * to the inherited asyncLoadJson. The overridden getJsonFilePath and merge give the
 * MasterDataLoader base a request URL keyed by the "along" parameter and a write-back to the
 * table's "/merge" URI.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.Station;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.MasterDataLoader;

import org.json.JSONException;

import calvizo.core.util.StringUtil;

public final class StationDao extends MasterDataLoader {

	private static final Uri STATION_URI = MasterDataBaseColumns
			.findUriByTableName("STATION");
	private static final Uri STATION_MERGE_URI = Uri.parse(STATION_URI
			.toString() + "/merge");

	public static final String API_CONTENT_NODE_NAME = "station";

	public Context context;

	public StationDao(Context context) {
		this.context = context;
	}

	/**
	 * 路線コードを元に駅情報を取得します
	 * @param railwayCode
	 */
	public ArrayList<Station> findByRailway(String railwayCode) {
		// An empty line code throws IllegalArgumentException instead of querying or requesting a
		// load.
		if (StringUtil.isEmpty(railwayCode)) {
			throw new IllegalArgumentException();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(STATION_URI, null,
					"RAILWAY=?",
					new String[] { railwayCode },
					"SORT_NO");
			// Positions on the row with the lowest SORT_NO; the loop then reads one station per
			// row, moving forward with moveToNext.
			cursor.moveToFirst();
			int lastCnt = cursor.getCount();
			// 局データが取得できなかった場合API通信を行う ※Json解析はバックグランド
			if (lastCnt == 0) {
				// Timestamp 0 is passed for an empty cache; this call still returns an empty list.
				this.asyncLoadJson(railwayCode, 0);
				return new ArrayList<Station>(lastCnt);
			}

			int codeIdx = cursor.getColumnIndex("CODE");
			int nameIdx = cursor.getColumnIndex("NAME");
			int railwayIdx = cursor.getColumnIndex("RAILWAY");
			int cntIdx = cursor.getColumnIndex("CNT");
			int createDateIdx = cursor.getColumnIndex("CREATE_DATE");
			int latIdx = cursor.getColumnIndex("LAT");
			int lngIdx = cursor.getColumnIndex("LNG");

			ArrayList<Station> list = new ArrayList<Station>(lastCnt);
			for (int i = 0; i < lastCnt; i++) {
				Station item = new Station();
				item.code = cursor.getString(codeIdx);
				item.name = cursor.getString(nameIdx);
				item.railway = cursor.getString(railwayIdx);
				item.createDate = cursor.getLong(createDateIdx);
				item.cnt = cursor.getInt(cntIdx);
				// Coordinates are read as strings, so no numeric conversion happens here.
				item.lat = cursor.getString(latIdx);
				item.lng = cursor.getString(lngIdx);
				list.add(item);
				cursor.moveToNext();
			}
			// 先頭データの取得日時を元にAPI通信を行う ※Json解析はバックグランド
			this.asyncLoadJson(railwayCode, list.get(0).createDate);

			return list;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 駅コードと路線コードを元に駅情報を取得します
	 * @param code
	 * @param railwayCode
	 */
	public Station findByIdAndRailway(String code, String railwayCode) {
		// Both codes must be non-empty, otherwise IllegalArgumentException is thrown.
		if (StringUtil.isEmpty(code) || StringUtil.isEmpty(railwayCode)) {
			throw new IllegalArgumentException();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(STATION_URI, null,
					"CODE=? and RAILWAY=?",
					new String[] { code, railwayCode },
					"SORT_NO");
			// If several rows match, the one with the lowest SORT_NO is returned.
			cursor.moveToFirst();
			int lastCnt = cursor.getCount();
			// 局データが取得できなかった場合null返却
			if (lastCnt == 0) {
				// A miss returns null and, unlike findByRailway, requests no load.
				return null;
			}

			int codeIdx = cursor.getColumnIndex("CODE");
			int nameIdx = cursor.getColumnIndex("NAME");
			int railwayIdx = cursor.getColumnIndex("RAILWAY");
			int cntIdx = cursor.getColumnIndex("CNT");
			int createDateIdx = cursor.getColumnIndex("CREATE_DATE");
			int latIdx = cursor.getColumnIndex("LAT");
			int lngIdx = cursor.getColumnIndex("LNG");

			Station item = new Station();
			item.code = cursor.getString(codeIdx);
			item.name = cursor.getString(nameIdx);
			item.railway = cursor.getString(railwayIdx);
			item.createDate = cursor.getLong(createDateIdx);
			item.cnt = cursor.getInt(cntIdx);
			item.lat = cursor.getString(latIdx);
			item.lng = cursor.getString(lngIdx);

			return item;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	@Override
	protected String getJsonFilePath(String railwayCode) {
		// The line code is appended as the "along" parameter; for example, code "X" adds
		// "&along=X" to the station master URL.
		return WsSettings.getMasterUrl(API_CONTENT_NODE_NAME) + "&along=" + railwayCode;
	}

	@Override
	protected void merge(String parentCode, String response) {
		try {
			ContentValues values = new ContentValues();
			String contentJson = this.getContentJson(response,
					API_CONTENT_NODE_NAME);
			values.put("json", contentJson);
			// The line code passed in is stored under "parentcode" beside the JSON of the
			// "station" node.
			values.put("parentcode", parentCode);
			this.context.getContentResolver().insert(STATION_MERGE_URI, values);
		} catch (JSONException e) {
		}

	}

}
