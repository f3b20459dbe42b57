/*
 * Reads service areas from the content provider's SERVICE_AREA table, either all of them, those
 * under one large area code, or one by code. Rows are mapped to ServiceArea through a column-index
 * holder and a row-reading helper. The list lookups hand a timestamp and a null code to the
 * inherited asyncLoadJson, and the overridden getJsonFilePath and merge give the MasterDataLoader
 * base its request URL and a write-back to the table's "/merge" URI. The shared helper
 * getServiceAreaList also calls asyncLoadJson, so findById requests a load whenever it finds a
 * row.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.ServiceArea;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.MasterDataLoader;

import org.json.JSONException;

public final class ServiceAreaDao extends MasterDataLoader {

	private static final Uri SERVICE_AREA_URI = MasterDataBaseColumns.findUriByTableName("SERVICE_AREA");
	private static final Uri SERVICE_AREA_MERGE_URI = Uri.parse(SERVICE_AREA_URI.toString() + "/merge");

	public static final String API_CONTENT_NODE_NAME = "service_area";

	public Context context;

	public ServiceAreaDao(Context context) {
		this.context = context;
	}

	public ArrayList<ServiceArea> findAll() {
		Cursor cursor = null;
		try {
			// No selection and no sort order are given, so the first row, whose date is passed to
			// asyncLoadJson, is whichever row the provider returns first.
			cursor = this.context.getContentResolver().query(SERVICE_AREA_URI, null, null, null, null);
			cursor.moveToFirst();
			int lastCnt = cursor.getCount();
			// 局データが取得できなかった場合API通信を行う
			if (lastCnt == 0) {
				// Timestamp 0 marks an empty cache; this call still returns an empty list.
				this.asyncLoadJson(null, 0);
				return new ArrayList<ServiceArea>(lastCnt);
			}

			ArrayList<ServiceArea> list = getServiceAreaList(cursor, lastCnt);

			// 先頭データの取得日時を元にAPI通信を行う
			this.asyncLoadJson(null, list.get(0).createDate);

			return list;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

	/**
	 * @param largeAreaCode
	 */
	public ArrayList<ServiceArea> findByLargeAreaCode(String largeAreaCode) {
		Cursor cursor = null;
		try {
			// No emptiness check is made on largeAreaCode before the query.
			cursor = this.context.getContentResolver().query(SERVICE_AREA_URI, null, "LARGE_SERVICE_AREA=?", new String[] {largeAreaCode}, null);
			cursor.moveToFirst();
			int lastCnt = cursor.getCount();
			// 局データが取得できなかった場合API通信を行う
			if (lastCnt == 0) {
				// The load is requested with a null code, the same request that findAll makes,
				// because getJsonFilePath ignores its argument.
				this.asyncLoadJson(null, 0);
				return new ArrayList<ServiceArea>(lastCnt);
			}

			ArrayList<ServiceArea> list = getServiceAreaList(cursor, lastCnt);

			// 先頭データの取得日時を元にAPI通信を行う
			this.asyncLoadJson(null, list.get(0).createDate);

			return list;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * @param code
	 */
	public ServiceArea findById(String code) {
		Cursor cursor = null;
		try {
			cursor = this.context.getContentResolver().query(SERVICE_AREA_URI, null, "CODE=?", new String[] {code}, null);
			cursor.moveToFirst();
			int lastCnt = cursor.getCount();
			// 局データが取得できなかった場合null返却
			if (lastCnt == 0) {
				return null;
			}
			// If several rows share the code, the helper still builds the full list and only the
			// first entry is returned.
			return getServiceAreaList(cursor, lastCnt).get(0);

		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

	@Override
	protected String getJsonFilePath(String serviceAreaCode) {
		// The argument is ignored and the literal "serviceArea" is used rather than
		// API_CONTENT_NODE_NAME, so every call builds the same URL.
		return WsSettings.getMasterUrl("serviceArea");
	}

	/**
	 * Holds the column positions, looked up once per cursor, so that each row read skips name
	 * lookups.
	 */
	private static class ServiceAreaIndex {
		int codeIndex;
		int nameIndex;
		int largeServiceAreaIndex;
		int cntIndex;
		int createDateIndex;
	}

	@Override
	protected void merge(String serviceAreaCode, String response) {
		try {
			ContentValues values = new ContentValues();
			// Only the "service_area" node is sent, and no "parentcode" value is added.
			String contentJson = this.getContentJson(response, API_CONTENT_NODE_NAME);
			values.put("json", contentJson);
			this.context.getContentResolver().insert(SERVICE_AREA_MERGE_URI, values);
		} catch (JSONException e) {
		}

	}

	/**
	 * Reads lastCnt rows from the cursor's current position, which every caller sets with
	 * moveToFirst. lastCnt must be at least 1, because get(0) follows the loop.
	 */
	private ArrayList<ServiceArea> getServiceAreaList(Cursor c, int lastCnt) {
		ServiceAreaIndex idx = getIndex(c);
		ArrayList<ServiceArea> list = new ArrayList<ServiceArea>(lastCnt);
		for (int i = 0 ; i < lastCnt; i++) {
			list.add(getServiceArea(c, idx));
			c.moveToNext();
		}

		// 先頭データの取得日時を元にAPI通信を行う
		this.asyncLoadJson(null, list.get(0).createDate);
		return list;
	}

	/**
	 * Reads the row the cursor is on and does not move the cursor; the caller advances it.
	 */
	private ServiceArea getServiceArea(Cursor c, ServiceAreaIndex idx) {
		ServiceArea item = new ServiceArea();
		item.code = c.getString(idx.codeIndex);
		item.name = c.getString(idx.nameIndex);
		item.largeServiceArea = c.getString(idx.largeServiceAreaIndex);
		item.createDate = c.getLong(idx.createDateIndex);
		item.cnt = c.getInt(idx.cntIndex);
		return item;
	}

	private ServiceAreaIndex getIndex(Cursor c) {
		ServiceAreaIndex idx = new ServiceAreaIndex();
		idx.codeIndex = c.getColumnIndex("CODE");
		idx.nameIndex = c.getColumnIndex("NAME");
		idx.largeServiceAreaIndex = c.getColumnIndex("LARGE_SERVICE_AREA");
		idx.cntIndex = c.getColumnIndex("CNT");
		idx.createDateIndex = c.getColumnIndex("CREATE_DATE");
		return idx;
	}

}
