/*
 * Reads and trims the history of free-word search keywords kept by
 * GourmetKeywordSearchRecentSuggestionsProvider. findAllKeywords returns the "query" column,
 * newest first. deleteAll clears the history. deleteOverMax removes the oldest rows so that at
 * most MAX_HISTORY_SIZE remain.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.provider.GourmetKeywordSearchRecentSuggestionsProvider;

/**
 * グルメフリーワード.
 *
 */
public class GourmetKeywordDao {

	/** 履歴件数 最大値 */
    public static final int MAX_HISTORY_SIZE = 100;

	/** Context */
	public Context context;

    /**
     * コンストラクタ
     * @param コンテキスト
     */
    public GourmetKeywordDao (Context context) {
    	this.context = context;
    }

    /**
     * 全てのキーワードを取得します。
     * @param なし
     * @return キーワード一覧
     */
	public ArrayList<String> findAllKeywords() {
		Cursor cs = null;
		ArrayList<String> keywords = null;
		try {
	    	ContentResolver content = context.getContentResolver();
	    	// Newest first by the date column, so index 0 of the result is the most recent
	    	// keyword.
	    	String order = "date DESC";
	        cs = content.query(GourmetKeywordSearchRecentSuggestionsProvider.SUGGESTIONS_URI, null, null, null, order);
	        cs.moveToFirst();
	        final int count = cs.getCount();
	        if (count == 0) {
	            // An empty history gives an empty list rather than null.
	            return new ArrayList<String>(count);
	        }
	        int queryIndexIndex = cs.getColumnIndex("query");
	        keywords = new ArrayList<String>(count);
	        for(int i = 0; i < count; i++) {
	        	keywords.add(cs.getString(queryIndexIndex));
	        	cs.moveToNext();
	        }
		} finally {
			if ((cs != null) && !cs.isClosed()) {
		        cs.close();
			}
		}
        return keywords;
	}

    /**
     * キーワード履歴を全件削除します。
     * @param なし
     * @return なし
     */
	public void deleteAll() {
    	ContentResolver content = context.getContentResolver();
        // Passing no selection removes every stored keyword.
        content.delete(GourmetKeywordSearchRecentSuggestionsProvider.SUGGESTIONS_URI, null, null);
	}

	/**
	 * 最大数を超えたデータを削除します。
	 */
	public void deleteOverMax() {
	    	ContentResolver content = context.getContentResolver();
	    	// Oldest first, so the rows visited by the loop below are the ones to drop.
	    	String order = "date ASC";
	    	Cursor cs = content.query(GourmetKeywordSearchRecentSuggestionsProvider.SUGGESTIONS_URI, null, null, null, order);
	    	try {
		        cs.moveToFirst();
		        final int count = cs.getCount();
		        if (count == 0) {
		            return;
		        }
		    	// Example: with 105 rows, page_no_over_max is 5, so the five oldest rows are
		    	// deleted and 100 remain. With 100 or fewer rows, nothing is deleted.
		    	if (count > MAX_HISTORY_SIZE) {
	    			final int page_no_over_max = count - MAX_HISTORY_SIZE;
	    			int idIndex = cs.getColumnIndex("_id");
		    		for(int i = 0; i < page_no_over_max; i++) {
		    	    	// Each row is removed by its _id appended to the suggestions URI, one
		    	    	// delete call per row.
		    	    	content.delete(ContentUris.withAppendedId(
		    	                GourmetKeywordSearchRecentSuggestionsProvider.SUGGESTIONS_URI, cs.getInt(idIndex)), null, null);
		    			cs.moveToNext();
		    		}
		    	}
	    	} finally {
				// The cursor is closed even when the method returns early for an empty history.
				if ((cs != null) && !cs.isClosed()) {
					cs.close();
				}
	    	}

	}
}
