/*
 * Reads middle service areas from a ContentProvider, either all those under one large service area
 * or a single one by code. The listing query filters on SERVICE_AREA. It hands the large service
 * area code to the inherited asyncLoadJson, together with the first row's CREATE_DATE, or 0 when
 * none match. The overridden getJsonFilePath and merge take a large service area code as their
 * parameter: the first adds it to the request URL, the second stores it as "parentcode" next to
 * the fetched JSON. findById reads only local rows and starts no load.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.MiddleArea;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.MasterDataLoader;

import org.json.JSONException;

import calvizo.core.util.StringUtil;

/**
 * 中サービスエリアマスタ.
 *
 */
public final class MiddleAreaDao extends MasterDataLoader {
	/** サービスエリアマスタ:URI */
    private static final Uri MIDDLE_AREA_URI = MasterDataBaseColumns.findUriByTableName("MIDDLE_AREA");

    /** サービスエリアマスタ:Merge URI */
    private static final Uri MIDDLE_AREA_MERGE_URI = Uri.parse(MIDDLE_AREA_URI.toString() + "/merge");

    /** APIのcontentノードのname属性.*/
	public static final String API_CONTENT_NODE_NAME = "middle_area";

	/** Context */
	public Context context;

    /**
     * コンストラクタ
     * @param コンテキスト
     */
    public MiddleAreaDao (Context context) {
    	this.context = context;
    }

    /**
     * 該当大サービスエリアの中サービスエリアマスタを全件取得します。
     * @param largeServiceAreaCode 大サービスエリアコード
     * @return 中サービスエリアマスタ一覧
     */
    public ArrayList<MiddleArea>  findByserviceArea(String largeServiceAreaCode) {
    	// 大サービスエリアID未設定の場合、例外処理
    	if (StringUtil.isEmpty(largeServiceAreaCode)) {
    		// Rejects a code that StringUtil.isEmpty reports as empty, before any query is made.
    		throw new IllegalArgumentException();
    	}

    	Cursor cursor = null;
		ArrayList<MiddleArea> middleArea = null;
		try {
	    	ContentResolver content = context.getContentResolver();
	        // The code is bound to the ? placeholder, so it is matched as a value rather than
	        // spliced into the selection text. No sort order is given.
	        cursor = content.query(MIDDLE_AREA_URI, null, "SERVICE_AREA=?", new String[]{largeServiceAreaCode}, null);
			cursor.moveToFirst();
			final int count = cursor.getCount();
			// No rows yet for this large area: start a load for that same code with date 0 and
			// return an empty list.
			if (count == 0) {
	            // マスタJSONの取得を開始します。
	            this.asyncLoadJson(largeServiceAreaCode, 0);
				return new ArrayList<MiddleArea>(count);
			}
			middleArea = new ArrayList<MiddleArea> (count);
			final int codeIndex = cursor.getColumnIndex("CODE");
			final int nameIndex = cursor.getColumnIndex("NAME");
			final int serviceAreaIndex = cursor.getColumnIndex("SERVICE_AREA");
			final int createDateIndex = cursor.getColumnIndex("CREATE_DATE");
			final int cntIndex = cursor.getColumnIndex("CNT");
			// Copies code, name, parent area, date and CNT from each of the count rows, in
			// provider order.
			for(int i = 0; i < count; i++) {
				MiddleArea ma = new MiddleArea();
				ma.code = cursor.getString(codeIndex);
				ma.name = cursor.getString(nameIndex);
				ma.serviceArea = cursor.getString(serviceAreaIndex);
				ma.createDate = cursor.getLong(createDateIndex);
				ma.cnt = cursor.getInt(cntIndex);
				middleArea.add(ma);
				cursor.moveToNext();
			}
            // マスタJSONの取得を開始します。
			this.asyncLoadJson(largeServiceAreaCode, middleArea.get(0).createDate);

		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return middleArea;
	}
    /**
     * MiddleAreaを返します。
     * @param middleAreaId
     * @return MiddleArea
     */
    public MiddleArea findById(String middleAreaId) {
    	// MiddleAreaId未設定の場合、例外処理
    	if (StringUtil.isEmpty(middleAreaId)) {
    		// Throws before querying when StringUtil.isEmpty reports the id as empty.
    		throw new IllegalArgumentException();
    	}

    	Cursor cursor = null;
		MiddleArea middleArea = null;
		try {
	    	ContentResolver content = context.getContentResolver();


	        cursor = content.query(MIDDLE_AREA_URI, null, "CODE=?", new String[]{middleAreaId}, null);

	        cursor.moveToFirst();

	        final int count = cursor.getCount();
			// Returns null, not an exception, when no row has this code. Unlike findByserviceArea,
			// no load is started.
			if (count == 0) {
				return null;
			}
			
			final int codeIndex = cursor.getColumnIndex("CODE");
			final int nameIndex = cursor.getColumnIndex("NAME");
			final int serviceAreaIndex = cursor.getColumnIndex("SERVICE_AREA");
			final int createDateIndex = cursor.getColumnIndex("CREATE_DATE");
			final int cntIndex = cursor.getColumnIndex("CNT");
			middleArea = new MiddleArea();
			// Only the first row is read, so if several rows share the code, the rest are ignored.
			middleArea.code = cursor.getString(codeIndex);
			middleArea.name = cursor.getString(nameIndex);
			middleArea.serviceArea = cursor.getString(serviceAreaIndex);
			middleArea.createDate = cursor.getLong(createDateIndex);
			middleArea.cnt = cursor.getInt(cntIndex);
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return middleArea;
    }
    /**
     * 中サービスエリアマスタを取得するURLを返します。
     */
	@Override
	protected String getJsonFilePath(String largeServiceAreaCode) {
		// Example: code "A1" yields the master URL followed by "&service_area=A1". The code is
		// appended exactly as given.
		return WsSettings.getMasterUrl("middleArea")
				 + "&service_area=" + largeServiceAreaCode;
	}

	/**
	 * 中サービスエリアマスタをContentProviderにマージします。
	 */
	@Override
	protected void merge(String largeServiceAreaCode, String json) {
		try {
			ContentValues values = new ContentValues();
			values.put("json", getContentJson(json, API_CONTENT_NODE_NAME));
			// parentcode carries the large service area the JSON was fetched for, alongside the
			// content under "json". On JSONException, neither value is inserted.
			values.put("parentcode", largeServiceAreaCode);
			context.getContentResolver().insert(MIDDLE_AREA_MERGE_URI, values);
		} catch (JSONException e) {
			// 取得JSONが異常の場合、マージを行いません。
		}
	}

}
