/*
 * Reads the budget master rows from a ContentProvider into Budget objects, sorted by SORT_NO. On
 * every read, it asks the inherited MasterDataLoader to fetch the master JSON, passing the first
 * row's CREATE_DATE, or 0 when the table is empty. The overridden getJsonFilePath and merge supply
 * the fetch URL and write the fetched JSON back through the table's "/merge" URI. Every
 * ContentResolver call uses the Context given to the constructor.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.Budget;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.MasterDataLoader;

import org.json.JSONException;

/**
 * 予算マスタ.
 *
 */
public final class BudgetDao extends MasterDataLoader {

	/** 予算マスタ:URI */
    private static final Uri BUDGET_URI = MasterDataBaseColumns.findUriByTableName("BUDGET");

    /** 予算マスタ:Merge URI */
    private static final Uri BUDGET_MERGE_URI = Uri.parse(BUDGET_URI.toString() + "/merge");

    /** APIのcontentノードのname属性.*/
	public static final String API_CONTENT_NODE_NAME = "budget";

	/** Context */
	public Context context;

    /**
     * コンストラクタ
     * @param コンテキスト
     */
    public BudgetDao (Context context) {
    	this.context = context;
    }

    /**
     * 予算マスタを全件取得します。
     * @param なし
     * @return 予算マスタ一覧
     */
    public ArrayList<Budget> findAll() {
    	Cursor cursor = null;
		ArrayList<Budget> budgets = null;
		try {
	    	ContentResolver content = context.getContentResolver();
	    	String order = "SORT_NO";
	        cursor = content.query(BUDGET_URI, null, null, null, order);
	        cursor.moveToFirst();
	        final int count = cursor.getCount();
	        // An empty table returns an empty list, not null, and starts the load with date 0. A
	        // filled table starts it after the loop, with a real date.
	        if (count == 0) { // マスタが無い場合
	            // マスタJSONの取得を開始します。
	            this.asyncLoadJson(null, 0);
	            return new ArrayList<Budget>(count);
	        }
	        budgets = new ArrayList<Budget>(count);

	        //　総取得件数が0件でない場合
			final int codeIndex = cursor.getColumnIndex("CODE");
			final int nameIndex = cursor.getColumnIndex("NAME");
			final int createDateIndex = cursor.getColumnIndex("CREATE_DATE");
			for(int i = 0; i < count; i++) {
				Budget budget = new Budget();
				budget.code = cursor.getString(codeIndex);
				budget.name = cursor.getString(nameIndex);
				budget.createDate = cursor.getLong(createDateIndex);
				budgets.add(budget);
				cursor.moveToNext();
			}
            // マスタJSONの取得を開始します。
			this.asyncLoadJson(null, budgets.get(0).createDate);

		} finally {
			// Runs on every path, including the early return for an empty table, so the cursor is
			// not left open.
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return budgets;
    }

    /**
     * 予算マスタを取得するURLを返します。
     */
	@Override
	protected String getJsonFilePath(String nameType) {
		// nameType is ignored; the URL depends only on the fixed key.
		return WsSettings.getMasterUrl("budget");
	}

	/**
	 * 予算マスタをContentProviderにマージします。
	 */
	@Override
	protected void merge(String nameType, String json) {
		try {
			ContentValues values = new ContentValues();
			values.put("json", getContentJson(json, API_CONTENT_NODE_NAME));
			// Inserts one row whose "json" value is the content node picked out by getContentJson.
			// If that throws JSONException, nothing is inserted and the error is not passed on.
			context.getContentResolver().insert(BUDGET_MERGE_URI, values);
		} catch (JSONException e) {
			// 取得JSONが異常の場合、マージを行いません。
		}
	}
}
