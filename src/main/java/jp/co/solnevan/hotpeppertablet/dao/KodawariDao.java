/*
 * Reads the kodawari master rows from a ContentProvider in SORT_NO order into Kodawari objects.
 * Rows whose code is listed in the private BlackList enum are skipped. After reading, it starts
 * the inherited asyncLoadJson with the CREATE_DATE of the first kept row, or with 0 when the table
 * is empty. The overridden getJsonFilePath and merge give the fetch URL and insert fetched JSON
 * through the "/merge" URI. Only the code-level BlackList check decides which rows are hidden; the
 * stored table keeps them.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.Kodawari;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.MasterDataLoader;

import org.json.JSONException;

/**
 * こだわりマスタ.
 *
 */
public final class KodawariDao extends MasterDataLoader {

	/** こだわりマスタ:URI */
    private static final Uri KODAWARI_URI = MasterDataBaseColumns.findUriByTableName("KODAWARI");

    /** こだわりマスタ:Merge URI */
    private static final Uri KODAWARI_MERGE_URI = Uri.parse(KODAWARI_URI.toString() + "/merge");

    /** APIのcontentノードのname属性.*/
	private static final String API_CONTENT_NODE_NAME = "kodawari";

	/** Context */
	public Context context;

    /**
     * コンストラクタ
     * @param コンテキスト
     */
    public KodawariDao (Context context) {
    	this.context = context;
    }

    /**
     * こだわりマスタを全件取得します。
     * @param なし
     * @return こだわりマスタ一覧
     */
    public ArrayList<Kodawari> findAll() {
    	Cursor cursor = null;
		ArrayList<Kodawari> kodaris = null;
		try {
	    	ContentResolver content = context.getContentResolver();
	    	String order = "SORT_NO";
	        cursor = content.query(KODAWARI_URI, null, null, null, order);
	        cursor.moveToFirst();
	        final int count = cursor.getCount();
	        // No stored rows: start the load with date 0 and return an empty list.
	        if (count == 0) { // マスタが無い場合
	            // マスタJSONの取得を開始します。
	            this.asyncLoadJson(null, 0);
	            return new ArrayList<Kodawari>(count);
	        }
	        // Capacity is sized to count, although filtering below may keep fewer entries.
	        kodaris = new ArrayList<Kodawari>(count);

	        //　総取得件数が0件でない場合
			final int codeIndex = cursor.getColumnIndex("CODE");
			final int nameIndex = cursor.getColumnIndex("NAME");
			final int createDateIndex = cursor.getColumnIndex("CREATE_DATE");
			for(int i = 0; i < count; i++) {
				Kodawari kodari = new Kodawari();
				kodari.code = cursor.getString(codeIndex);
				kodari.name = cursor.getString(nameIndex);
				kodari.createDate = cursor.getLong(createDateIndex);
				// ブラックリスト以外
				if (!isBlackListKodawariCode(kodari.code)) {
					kodaris.add(kodari);
				}
				cursor.moveToNext();
			}
            // マスタJSONの取得を開始します。
			this.asyncLoadJson(null, kodaris.get(0).createDate);

		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return kodaris;
    }

    /**
     * こだわりマスタを取得するURLを返します。
     */
	@Override
	protected String getJsonFilePath(String nameType) {
		// nameType is ignored; the path key is fixed.
		return WsSettings.getMasterUrl("kodawari/v6");
	}

	/**
	 * こだわりマスタをContentProviderにマージします。
	 */
	@Override
	protected void merge(String nameType, String json) {
		try {
			ContentValues values = new ContentValues();
			values.put("json", getContentJson(json, API_CONTENT_NODE_NAME));
			// Inserts the extracted "kodawari" content under the key "json". On JSONException, no
			// insert happens.
			context.getContentResolver().insert(KODAWARI_MERGE_URI, values);
		} catch (JSONException e) {
			// 取得JSONが異常の場合、マージを行いません。
		}
	}

	/**
	 * ブラックリストに含まれるこだわり条件コードかどうか調べます。
	 * @param kodarikCode
	 */
	private static boolean isBlackListKodawariCode(String kodarikCode) {
		// Compares each constant's toString, which for this enum is its declared name, with the
		// code. Because equals is called on the constant, a null code matches nothing. Example:
		// "scr_coupon" returns true; any other code returns false.
		for (int i = 0, size = BlackList.values().length; i < size; i++) {
			if (BlackList.values()[i].toString().equals(kodarikCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Constant names are the exact codes to exclude. Adding a constant hides one more code from
	 * findAll.
	 */
	private static enum BlackList {
		scr_coupon
		;
	}
}
