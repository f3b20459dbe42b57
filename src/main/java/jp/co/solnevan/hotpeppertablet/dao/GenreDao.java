/*
 * Reads the genre master rows from a ContentProvider into Genre objects in SORT_NO order. Each
 * call also starts an inherited asyncLoadJson with the first row's CREATE_DATE, or with 0 when no
 * rows exist. The overridden getJsonFilePath returns the genre master URL. The overridden merge
 * inserts the fetched content through the "/merge" URI built from the table URI.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.Genre;
import jp.co.solnevan.hotpeppertablet.provider.MasterDataBaseColumns;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.MasterDataLoader;

import org.json.JSONException;

/**
 * ジャンルマスタ.
 *
 */
public final class GenreDao extends MasterDataLoader {

	/** ジャンルマスタ:URI */
    private static final Uri GENRE_URI = MasterDataBaseColumns.findUriByTableName("GENRE");

    /** ジャンルマスタ:Merge URI */
    private static final Uri GENRE_MERGE_URI = Uri.parse(GENRE_URI.toString() + "/merge");

    /** APIのcontentノードのname属性.*/
	public static final String API_CONTENT_NODE_NAME = "genre";

	/** Context */
	public Context context;

    /**
     * コンストラクタ
     * @param コンテキスト
     */
    public GenreDao (Context context) {
    	this.context = context;
    }

    /**
     * ジャンルマスタを全件取得します。
     * @param なし
     * @return ジャンルマスタ一覧
     */
    public ArrayList<Genre> findAll() {
    	Cursor cursor = null;
		ArrayList<Genre> genres = null;
		try {
	    	ContentResolver content = context.getContentResolver();
	    	String order = "SORT_NO";
	        cursor = content.query(GENRE_URI, null, null, null, order);
	        cursor.moveToFirst();
	        final int count = cursor.getCount();
	        // With no rows, an empty list is returned after starting the load with date 0. The
	        // finally block still closes the cursor.
	        if (count == 0) { // マスタが無い場合
	            // マスタJSONの取得を開始します。
	            this.asyncLoadJson(null, 0);
	            return new ArrayList<Genre>(count);
	        }
	        genres = new ArrayList<Genre>(count);

	        //　総取得件数が0件でない場合
			final int codeIndex = cursor.getColumnIndex("CODE");
			final int nameIndex = cursor.getColumnIndex("NAME");
			final int createDateIndex = cursor.getColumnIndex("CREATE_DATE");
			// Walks exactly count rows from the first. Each field is read from the current row
			// before moveToNext advances it.
			for(int i = 0; i < count; i++) {
				Genre genre = new Genre();
				genre.code = cursor.getString(codeIndex);
				genre.name = cursor.getString(nameIndex);
				genre.createDate = cursor.getLong(createDateIndex);
				genres.add(genre);
				cursor.moveToNext();
			}
            // マスタJSONの取得を開始します。
			this.asyncLoadJson(null, genres.get(0).createDate);

		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return genres;
    }

    /**
     * ジャンルマスタを取得するURLを返します。
     */
	@Override
	protected String getJsonFilePath(String nameType) {
		// The nameType argument is not used; every call returns the same URL.
		return WsSettings.getMasterUrl("genre");
	}

	/**
	 * ジャンルマスタをContentProviderにマージします。
	 */
	@Override
	protected void merge(String nameType, String json) {
		try {
			ContentValues values = new ContentValues();
			values.put("json", getContentJson(json, API_CONTENT_NODE_NAME));
			// The extracted "genre" content goes in under the key "json". A JSONException skips
			// the insert silently, leaving the stored rows as they were.
			context.getContentResolver().insert(GENRE_MERGE_URI, values);
		} catch (JSONException e) {
			// 取得JSONが異常の場合、マージを行いません。
		}
	}
}
