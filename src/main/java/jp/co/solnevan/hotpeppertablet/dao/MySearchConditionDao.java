/*
 * Saves, lists and deletes the user's saved search conditions in the ContentProvider behind
 * MySearchConditionBaseColumns.CONTENT_URI. insert first reads every saved row with findAll. When
 * more than MAX_SAVE_SIZE exist, it deletes by id the entries at list positions counting down from
 * MAX_SAVE_SIZE, then writes one new row from the DTO's fields. findAll maps each cursor row to a
 * SearchConditionDto using column positions looked up once by getIndex. Rows can be deleted all at
 * once, by _id, or by NAME.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.provider.MySearchConditionBaseColumns;

/**
 * 保存検索条件.
 *
 */
public final class MySearchConditionDao {

	/** 検索条件 検索条件名での検索条件 */
	public static final String SEARCH_CONDITION_CONDITION = "NAME=?";

	/** 保存件数 最大値 */
    public static final int MAX_SAVE_SIZE = 99;

	/** Context */
	public Context context;

    /**
     * コンストラクタ
     * @param コンテキスト
     */
    public MySearchConditionDao (Context context) {
    	this.context = context;
    }

    /**
     * マイ保存条件を登録します。
     * @param searchCondition 保存条件
     */
	public void insert (SearchConditionDto searchCondition) {
		// 保存件数が最大値を超えている場合、超過分を削除
		ArrayList<SearchConditionDto> searchConditions = findAll();
		// With an empty or small list, nothing is deleted and the method goes straight to writing
		// the new row.
		if (!searchConditions.isEmpty()) {
			if (searchConditions.size() > MAX_SAVE_SIZE) {
				// Example: 101 saved rows give size 2, so the loop deletes the entries at
				// positions 99 and then 98 of the list read above. The positions refer to that
				// list, which does not change as rows are deleted. With 99 or fewer rows, the loop
				// does not run.
				for (int i = 0, size = (searchConditions.size() - MAX_SAVE_SIZE); i < size; i++) {
					SearchConditionDto tmp = searchConditions.get((MAX_SAVE_SIZE - i));
					deleteById(tmp);
				}
			}


		}

    	// Column names written here must match those read back in getIndex. _id and CREATE_DATE
    	// are not put by this method.
    	ContentValues values = new ContentValues();
    	values.put("BUDGET", searchCondition.budget);
    	values.put("GENRE", searchCondition.genre);
    	values.put("KEYWORD", searchCondition.keyword);
    	values.put("KODAWARI", searchCondition.kodawari);
    	values.put("LARGE_AREA", searchCondition.largeArea);
    	values.put("LARGE_SERVICE_AREA", searchCondition.largeServiceArea);
    	values.put("LAT", searchCondition.lat);
    	values.put("LNG", searchCondition.lng);
    	values.put("MIDDLE_AREA", searchCondition.middleArea);
    	values.put("NAME", searchCondition.name);
    	// The DTO's order field is stored in the column named _ORDER.
    	values.put("_ORDER", searchCondition.order);
    	values.put("RANGE", searchCondition.range);
    	values.put("SERVICE_AREA", searchCondition.serviceArea);
    	values.put("SMALL_AREA", searchCondition.smallArea);
    	values.put("SPECIAL", searchCondition.special);
    	values.put("STATION", searchCondition.station);
    	values.put("RAILWAY", searchCondition.railway);
    	// Inserts exactly one row per call, whether or not a row with the same NAME already
    	// exists.
    	context.getContentResolver().insert(MySearchConditionBaseColumns.CONTENT_URI, values);
    }

    /**
     * マイ保存条件を取得します。
     * @param なし
     * @return 保存条件
     */
	public ArrayList<SearchConditionDto> findAll() {
    	// No selection and no sort order, so every row is returned in the provider's default
    	// order. insert depends on that order for its position-based deletes.
    	Cursor cursor = context.getContentResolver().query(MySearchConditionBaseColumns.CONTENT_URI, null, null, null, null);
		try {
	        cursor.moveToFirst();
	        final int count = cursor.getCount();
	        ArrayList<SearchConditionDto> searchConditions = new ArrayList<SearchConditionDto>(count);
	        // An empty table returns the empty list, not null. The finally block still closes the
	        // cursor.
	        if (count == 0) {
	            return searchConditions;
	        }
	        // Column positions are looked up once and reused for every row.
	        SearchConditionIndex searchConditionIndex = getIndex(cursor);
	        for(int i = 0; i < count; i++) {
	            SearchConditionDto result = getSearchConditionDto(cursor, searchConditionIndex);
	        	searchConditions.add(result);
	        	cursor.moveToNext();
	        }
	        return searchConditions;
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
		        cursor.close();
			}
		}
	}

    /**
     * マイ保存条件を全件削除します。
     * @param なし
     * @return なし
     */
	public void deleteAll() {
        // Passing no selection deletes every saved condition.
        context.getContentResolver().delete(MySearchConditionBaseColumns.CONTENT_URI, null, null);
	}

    /**
     * IDを指定してマイ保存条件を削除します。
     * @param searchCondition 削除する保存条件
     */
	public void deleteById(SearchConditionDto searchCondition) {
    	// Only the DTO's id is used; it must be the _id read by findAll for the right row to be
    	// removed.
    	context.getContentResolver().delete(
                ContentUris.withAppendedId(MySearchConditionBaseColumns.CONTENT_URI, searchCondition.id), null, null);
	}

	public void deleteById(int id) {
    	// Same delete as above, taking the _id value directly instead of a DTO.
    	context.getContentResolver().delete(
                ContentUris.withAppendedId(MySearchConditionBaseColumns.CONTENT_URI, id), null, null);
	}

    /**
     * 検索条件名を指定してマイ保存条件を削除します。
     * @param searchCondition 削除する保存条件
     */
	public void deleteSearchCondition(SearchConditionDto searchCondition) {
        // Deletes every row whose NAME equals the DTO's name, so all rows sharing that name are
        // removed together.
        context.getContentResolver().delete(MySearchConditionBaseColumns.CONTENT_URI,
        		SEARCH_CONDITION_CONDITION, new String[]{searchCondition.name});
   	}

	/**
	 * 対象SearchConditionをSearchConditionDtoにして返します。
	 * @param cs Cursor
	 * @param index インデックス情報
	 * @return SearchConditionDto
	 */
	private SearchConditionDto getSearchConditionDto(Cursor cs, SearchConditionIndex index) {
		// Builds a DTO from the row the cursor is on now, so the caller must have positioned the
		// cursor first.
		SearchConditionDto searchCondition = new SearchConditionDto();
		// _id and CREATE_DATE are read back here although insert never puts them.
		searchCondition.id = cs.getInt(index.idIndex);
		searchCondition.budget = cs.getString(index.budgetIndex);
		searchCondition.genre = cs.getString(index.genreIndex);
		searchCondition.keyword = cs.getString(index.keywordIndex);
		searchCondition.kodawari = cs.getString(index.kodawariIndex);
		searchCondition.largeArea = cs.getString(index.largeAreaIndex);
		searchCondition.largeServiceArea = cs.getString(index.largeServiceAreaIndex);
		searchCondition.lat = cs.getString(index.latIndex);
		searchCondition.lng = cs.getString(index.lngIndex);
		searchCondition.middleArea = cs.getString(index.middleAreaIndex);
		searchCondition.name = cs.getString(index.nameIndex);
		searchCondition.order = cs.getString(index.orderIndex);
		searchCondition.range = cs.getString(index.rangeIndex);
		searchCondition.serviceArea = cs.getString(index.serviceAreaIndex);
		searchCondition.smallArea = cs.getString(index.smallAreaIndex);
		searchCondition.special = cs.getString(index.specialIndex);
		searchCondition.station = cs.getString(index.stationlIndex);
		searchCondition.railway = cs.getString(index.railwayIndex);
		searchCondition.createDate = cs.getLong(index.createDateIndex);
		return searchCondition;
	}

	/**
	 * getColumnIndex gives -1 for a column the cursor lacks, and that value is stored as is.
	 */
	private SearchConditionIndex getIndex(Cursor cursor) {
		SearchConditionIndex index = new SearchConditionIndex();
		index.idIndex = cursor.getColumnIndex("_id");
		index.budgetIndex = cursor.getColumnIndex("BUDGET");
		index.genreIndex = cursor.getColumnIndex("GENRE");
		index.keywordIndex = cursor.getColumnIndex("KEYWORD");
		index.kodawariIndex = cursor.getColumnIndex("KODAWARI");
		index.largeAreaIndex = cursor.getColumnIndex("LARGE_AREA");
		index.largeServiceAreaIndex = cursor.getColumnIndex("LARGE_SERVICE_AREA");
		index.latIndex = cursor.getColumnIndex("LAT");
		index.lngIndex = cursor.getColumnIndex("LNG");
		index.middleAreaIndex = cursor.getColumnIndex("MIDDLE_AREA");
		index.nameIndex = cursor.getColumnIndex("NAME");
		index.orderIndex = cursor.getColumnIndex("_ORDER");
		index.rangeIndex = cursor.getColumnIndex("RANGE");
		index.serviceAreaIndex = cursor.getColumnIndex("SERVICE_AREA");
		index.smallAreaIndex = cursor.getColumnIndex("SMALL_AREA");
		index.specialIndex = cursor.getColumnIndex("SPECIAL");
		index.stationlIndex = cursor.getColumnIndex("STATION");
		index.railwayIndex = cursor.getColumnIndex("RAILWAY");
		index.createDateIndex = cursor.getColumnIndex("CREATE_DATE");
		return index;
	}

  	/**
	 * 保存検索条件インデックス.
	 *
	 */
	private static class SearchConditionIndex {
		/**
		 * These positions are valid only for the cursor that getIndex read them from.
		 */
		int idIndex, budgetIndex, genreIndex, keywordIndex, kodawariIndex;
		int largeAreaIndex, largeServiceAreaIndex, latIndex, lngIndex, middleAreaIndex;
		int nameIndex, orderIndex, rangeIndex, serviceAreaIndex, smallAreaIndex, specialIndex;
		int stationlIndex, railwayIndex, createDateIndex, foodIndex;	}
}
