/*
 * Reads the small areas under one middle area from the content provider's SMALL_AREA table and
 * maps rows to SmallArea. Each lookup hands the middle-area code and a timestamp to the inherited
 * asyncLoadJson: 0 when nothing is cached, otherwise the first row's CREATE_DATE. The overridden
 * getJsonFilePath and merge give the MasterDataLoader base its request URL and a write-back, which
 * posts the "small_area" node with its parent code to the table's "/merge" URI.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.SmallArea;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.MasterDataLoader;

import org.json.JSONException;

import calvizo.core.util.StringUtil;

public final class SmallAreaDao extends MasterDataLoader {

    private static final Uri SMALL_AREA_URI = MasterDataBaseColumns.findUriByTableName("SMALL_AREA");
    private static final Uri SMALL_AREA_MERGE_URI = Uri.parse(SMALL_AREA_URI.toString() + "/merge");

    public static final String API_CONTENT_NODE_NAME = "small_area";

    public Context context;

    public SmallAreaDao(Context context) {
        this.context = context;
    }

    public ArrayList<SmallArea> findBymiddleArea(String middleAreaCode) {
        // An empty middle-area code throws IllegalArgumentException before any query, so no load
        // is requested for it.
        if (StringUtil.isEmpty(middleAreaCode)) {
            throw new IllegalArgumentException();
        }
        Cursor cursor = null;
        try {
            // No sort order is given, so the first row, whose date is sent with the load request,
            // is whichever row the provider returns first.
            cursor = this.context.getContentResolver().query(SMALL_AREA_URI, null, "MIDDLE_AREA=?",
                            new String[] { middleAreaCode }, null);
            cursor.moveToFirst();
            int lastCnt = cursor.getCount();
            // 局データが取得できなかった場合API通信を行う ※Json解析はバックグランド
            if (lastCnt == 0) {
                this.asyncLoadJson(middleAreaCode, 0);
                // An empty result returns an empty list; the load request above carries timestamp
                // 0.
                return new ArrayList<SmallArea>(lastCnt);
            }

            int codeIdx = cursor.getColumnIndex("CODE");
            int nameIdx = cursor.getColumnIndex("NAME");
            int middleAreaIdx = cursor.getColumnIndex("MIDDLE_AREA");
            int cntIdx = cursor.getColumnIndex("CNT");
            int createDateIdx = cursor.getColumnIndex("CREATE_DATE");

            ArrayList<SmallArea> list = new ArrayList<SmallArea>(lastCnt);
            for (int i = 0; i < lastCnt; i++) {
                SmallArea ma = new SmallArea();
                ma.code = cursor.getString(codeIdx);
                ma.name = cursor.getString(nameIdx);
                ma.middleArea = cursor.getString(middleAreaIdx);
                ma.createDate = cursor.getLong(createDateIdx);
                ma.cnt = cursor.getInt(cntIdx);
                list.add(ma);
                cursor.moveToNext();
            }
            // 先頭データの取得日時を元にAPI通信を行う ※Json解析はバックグランド
            this.asyncLoadJson(middleAreaCode, list.get(0).createDate);

            return list;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * Appending with "&" relies on the master URL already carrying a query string; for example,
     * code "X" adds "&middle_area=X".
     */
    @Override
    protected String getJsonFilePath(String middleAreaCode) {
        // HPのAPIエンドポイントはmiddlArea > smallArea です。
        return WsSettings.getMasterUrl("smallArea") + "&middle_area=" + middleAreaCode;
    }

    @Override
    protected void merge(String middleAreaCode, String response) {
        try {
            ContentValues values = new ContentValues();
            String contentJson = this.getContentJson(response, API_CONTENT_NODE_NAME);
            values.put("json", contentJson);
            // The middle-area code is stored under "parentcode" next to the JSON.
            values.put("parentcode", middleAreaCode);
            this.context.getContentResolver().insert(SMALL_AREA_MERGE_URI, values);
        } catch (JSONException e) {
        }

    }
}
