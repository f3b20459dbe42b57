/*
 * Reads the large service area master rows from a ContentProvider into LargeServiceArea objects.
 * Each read starts the inherited asyncLoadJson, passing the first row's CREATE_DATE, or 0 when the
 * provider gives no cursor or no rows. The overridden getJsonFilePath returns the fixed master
 * URL. The overridden merge inserts the fetched content through the "/merge" URI derived from the
 * table URI.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.LargeServiceArea;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.MasterDataLoader;

import org.json.JSONException;

/**
 * 大サービスエリアマスタ.
 *
 */
public final class LargeServiceAreaDao extends MasterDataLoader {
	/** サービスエリアマスタ:URI */
    private static final Uri LARGE_SERVICE_AREA_URI = MasterDataBaseColumns.findUriByTableName("LARGE_SERVICE_AREA");

    /** サービスエリアマスタ:Merge URI */
    private static final Uri LARGE_SERVICE_AREA_MERGE_URI = Uri.parse(LARGE_SERVICE_AREA_URI.toString() + "/merge");

    /** APIのcontentノードのname属性.*/
	public static final String API_CONTENT_NODE_NAME = "large_service_area";

	/** Context */
	public Context context;

    /**
     * コンストラクタ
     * @param コンテキスト
     */
    public LargeServiceAreaDao (Context context) {
    	this.context = context;
    }

    /**
     * 大サービスエリアマスタを全件取得します。
     * @param なし
     * @return 大サービスエリアマスタ一覧
     */
    public ArrayList<LargeServiceArea>  findAll() {
       	Cursor cursor = null;
		ArrayList<LargeServiceArea> largeServiceAreas = null;
		try {
	    	ContentResolver content = context.getContentResolver();
	    	// No sort order is given, so rows come in the provider's default order. That order
	    	// also decides whose CREATE_DATE goes to the loader.
	    	String order = null;
	        cursor = content.query(LARGE_SERVICE_AREA_URI, null, null, null, order);
	        // A null cursor is handled like an empty table: the load starts with date 0 and an
	        // empty list is returned. The finally block skips the close because cursor is still
	        // null.
	        if (cursor == null) {
	            // マスタJSONの取得を開始します。
	            this.asyncLoadJson(null, 0);
	            return new ArrayList<LargeServiceArea>(0);
	        }

	        cursor.moveToFirst();
	        final int count = cursor.getCount();
	        // With zero rows, the method starts the load with date 0 and returns an empty list;
	        // the open cursor is closed in finally.
	        if (count == 0) { // マスタが無い場合
	            // マスタJSONの取得を開始します。
	            this.asyncLoadJson(null, 0);
	            return new ArrayList<LargeServiceArea>(count);
	        }
	        largeServiceAreas = new ArrayList<LargeServiceArea>(count);

	        //　総取得件数が0件でない場合
			final int codeIndex = cursor.getColumnIndex("CODE");
			final int nameIndex = cursor.getColumnIndex("NAME");
			final int createDateIndex = cursor.getColumnIndex("CREATE_DATE");
			// Reads exactly count rows, advancing after each one is copied.
			for(int i = 0; i < count; i++) {
				LargeServiceArea largeServiceArea = new LargeServiceArea();
				largeServiceArea.code = cursor.getString(codeIndex);
				largeServiceArea.name = cursor.getString(nameIndex);
				largeServiceArea.createDate = cursor.getLong(createDateIndex);
				largeServiceAreas.add(largeServiceArea);
				cursor.moveToNext();
			}
            // マスタJSONの取得を開始します。
			this.asyncLoadJson(null, largeServiceAreas.get(0).createDate);

		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return largeServiceAreas;
    }


    /**
     * 大サービスエリアマスタを取得するURLを返します。
     */
	@Override
	protected String getJsonFilePath(String nameType) {
		// nameType is not used; every call gives the same URL.
		return WsSettings.getMasterUrl("largeServiceArea");
	}

	/**
	 * 大サービスエリアマスタをContentProviderにマージします。
	 */
	@Override
	protected void merge(String nameType, String json) {
		try {
			ContentValues values = new ContentValues();
			values.put("json", getContentJson(json, API_CONTENT_NODE_NAME));
			// The extracted "large_service_area" node is stored under "json". A JSONException
			// means no insert and no error reaches the caller.
			context.getContentResolver().insert(LARGE_SERVICE_AREA_MERGE_URI, values);
		} catch (JSONException e) {
			// 取得JSONが異常の場合、マージを行いません。
		}
	}

}
