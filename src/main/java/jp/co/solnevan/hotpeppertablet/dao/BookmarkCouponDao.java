/*
 * Stores coupon bookmarks through a content provider and reads them back as BookmarkCoupon
 * objects. Before adding a row, insert trims the stored list with findAll and deleteById so that
 * at most MAX_BOOKMARK_SIZE rows remain afterwards. Lookups and deletes by coupon match on shop
 * id, description and end date through COUPON_CONDITION. Reads resolve column positions once per
 * cursor with getIndex, then map rows with getBookmarkCoupon, and every query closes its cursor in
 * a finally block.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.BookmarkCoupon;
import jp.co.solnevan.hotpeppertablet.provider.BookmarkCouponBaseColumns;

/**
 * DB操作(クーボンのブックマーク)
 * 
 * 
 */
public final class BookmarkCouponDao {

	/** 最大ブックマーク保存数 */
	public static final int MAX_BOOKMARK_SIZE = 100;
	/** クーボン別にユニークするCONDITION */
	public static final String COUPON_CONDITION = "SHOP_ID" + "=?" +
	" AND " + "DESCRIPTION" + "=?" +
	" AND " + "VALIDATED_DATE_TO" + "=?"
	;

	/** コンテキスト */
	public Context context;

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 */
	public BookmarkCouponDao(Context context) {
		this.context = context;
	}

	/**
	 * クーボン情報の登録します
	 * 
	 * @param coupon
	 *            クーボンのブックマーク
	 */
	public void insert(BookmarkCoupon coupon) {
		ArrayList<BookmarkCoupon> allCoupon = findAll();
		ContentValues values = new ContentValues();

		// 100個以上ある場合は、古いものから削除
		if (allCoupon != null && !allCoupon.isEmpty()) {
			// Makes room for one new row. With 100 stored, overSize is 100 - 99 = 1 and index 99
			// is deleted; with 105 stored, overSize is 6 and indexes 99 down to 94 are deleted,
			// leaving 99 rows before the insert. Which rows sit at those positions depends on the
			// provider's order, since findAll passes no sort order.
			int overSize = allCoupon.size() - (BookmarkCouponDao.MAX_BOOKMARK_SIZE - 1);
			if (overSize > 0) {
				for (int i = 0; i < overSize; i++) {
					deleteById(allCoupon.get(BookmarkCouponDao.MAX_BOOKMARK_SIZE - 1 - i));
				}
			}
		}
		// _id and CREATE_DATE are not put here, so the coupon's id and createDate fields are
		// ignored on insert.
		values.put("SHOP_ID", coupon.shopId);
		values.put("SHOP_NAME", coupon.shopName);
		values.put("DESCRIPTION", coupon.description);
		values.put("SHOW", coupon.show);
		values.put("CONDITION", coupon.condition);
		// 有効期限STR
		values.put("VALIDATED_DATE_FROM", coupon.validatedDateFrom);
		// 有効期限
		values.put("VALIDATED_DATE_TO", coupon.validatedDateTo);
		values.put("PLAN_CODE", coupon.planCode);
		values.put("PLAN_PAID", coupon.planPaid);
		values.put("COUPON_UPDATE_DATE", coupon.couponUpdateDate);
		values.put("TAX_NOTE", coupon.taxNote);
		context.getContentResolver().insert(BookmarkCouponBaseColumns.CONTENT_URI, values);
	}
	
	/**
	 * 検索します。
	 * 
	 * @return クーボン情報の全件のリスト
	 */
	public ArrayList<BookmarkCoupon> findAll() {

		ContentResolver contentResolver = context.getContentResolver();
		String[] columns = null;
		String orderBy = null;

		Cursor cursor = contentResolver.query(
				BookmarkCouponBaseColumns.CONTENT_URI, columns, null, null,
				orderBy);
		try {
			// The cursor moves to the first row, then each iteration maps the current row and
			// advances once, so exactly getCount rows are read.
			cursor.moveToFirst();
			// カウント再取得
			int cnt = cursor.getCount();
			ArrayList<BookmarkCoupon> couponList = new ArrayList<BookmarkCoupon>(cnt);
			// An empty table gives an empty list, not null.
			if (cnt == 0) {
				return couponList;
			}
			// カーソルのカラムのインデックスを取得
			BookmarkCouponIndex couponIndex = getIndex(cursor);
			for (int i = 0; i < cnt; i++) {
				couponList.add(getBookmarkCoupon(cursor, couponIndex));
				cursor.moveToNext();
			}
			return couponList;
		} finally {
			// The cursor is closed on every path, including the early return for an empty table.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * クーボンを取得します。<br>
	 * ID以外の条件全てで検索
	 * 
	 * @param coupon
	 *            クーボンのブックマーク
	 * @return DBに登録されているクーボン情報。存在しない場合はnull
	 */
	public BookmarkCoupon findCoupon(BookmarkCoupon coupon) {
		// contentResolver
		ContentResolver contentResolver = context.getContentResolver();
		// カラムを絞り込む場合に設定する
		String[] columns = null;
		// COUPON_CONDITION's three placeholders bind in order to shopId, description and
		// validatedDateTo, so this array and the one in deleteCoupon must keep that order; rows
		// that differ only in other columns count as the same coupon.
		String selection = COUPON_CONDITION;
		String[] selectionArgs = new String[] { coupon.shopId, coupon.description, coupon.validatedDateTo};
		String sortOrder = null;
		// クエリ実行
		Cursor cursor = contentResolver.query(BookmarkCouponBaseColumns.CONTENT_URI, columns, selection, selectionArgs,
				sortOrder);

		try {
			cursor.moveToFirst();
			// カーソル行数が0だったら見つからなかった
			if (cursor.getCount() == 0) {
				// No match returns null; if several rows match, only the first row the cursor
				// returns is mapped.
				return null;
			}
			// カーソルのカラムのインデックスを取得
			BookmarkCouponIndex couponIndex = getIndex(cursor);
			return getBookmarkCoupon(cursor, couponIndex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 全件削除します。
	 */
	public void deleteAll() {
		ContentResolver contentResolver = context.getContentResolver();
		String selection = null;
		String[] selectionArgs = null;
		// A null selection removes every coupon bookmark.
		contentResolver.delete(BookmarkCouponBaseColumns.CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * クーボン別に削除します。
	 * 
	 * @param coupon
	 *            クーボンのブックマーク
	 */
	public void deleteCoupon(BookmarkCoupon coupon) {
		ContentResolver contentResolver = context.getContentResolver();
		String selection = COUPON_CONDITION;
		String[] selectionArgs = new String[] { coupon.shopId, coupon.description, coupon.validatedDateTo};
		// Removes every row matching the three key columns, which may be more than one row.
		contentResolver.delete(BookmarkCouponBaseColumns.CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * IDに紐づくクーボン削除します。
	 * 
	 * @param coupon
	 *            ID入りのJavaBeans
	 * @return 削除件数
	 */
	public int deleteById(BookmarkCoupon coupon) {
		ContentResolver contentResolver = context.getContentResolver();
		String selection = null;
		String[] selectionArgs = null;
		// Addresses a single row by appending the id to the content URI instead of using a
		// selection, and returns the provider's delete count.
		return contentResolver.delete(
				ContentUris.withAppendedId(BookmarkCouponBaseColumns.CONTENT_URI, coupon.id),
				selection, selectionArgs);
	}

	/**
	 * カーソルに格納されている情報をJavaBeansに詰め込んで返す
	 * 
	 * @param cursor
	 *            DBから取得したカーソル
	 * @return JavaBeansにマッピングされたBookmarkCoupon
	 */
	private BookmarkCoupon getBookmarkCoupon(Cursor cursor,
			BookmarkCouponIndex couponIndex) {
		// Reads only the cursor's current row, so the caller must position the cursor first.
		BookmarkCoupon coupon = new BookmarkCoupon();
		coupon.id = cursor.getInt(couponIndex.idIndex);
		coupon.shopId = cursor.getString(couponIndex.shopIdIndex);
		coupon.shopName = cursor.getString(couponIndex.shopNameIndex);
		coupon.description = cursor.getString(couponIndex.descriptionIndex);
		coupon.show = cursor.getString(couponIndex.showIndex);
		coupon.condition = cursor.getString(couponIndex.conditionIndex);
		
		// 有効期限STR
		coupon.validatedDateFrom = cursor.getString(couponIndex.validateDateFromIndex);
		// 有効期限
		coupon.validatedDateTo = cursor.getString(couponIndex.validateDateToIndex);
		coupon.planCode = cursor.getString(couponIndex.planCodeIndex);
		coupon.planPaid = cursor.getString(couponIndex.planPaidIndex);
		
		// CREATE_DATE is read as a long even though insert never writes it.
		coupon.createDate = cursor.getLong(couponIndex.createDateIndex);
		coupon.couponUpdateDate = cursor.getString(couponIndex.couponUpdateDate);
		coupon.taxNote = cursor.getString(couponIndex.taxNote);
		return coupon;
	}

	/**
	 * カーソルに格納されているカラムの順番をあらかじめマッピングする。
	 * 
	 * @param cursor DBから取得したカーソル
	 * @return 各カラムとindexのマッピング
	 */
	private BookmarkCouponIndex getIndex(Cursor cursor) {
		// Column positions are looked up once per cursor so that the row loop in findAll does not
		// repeat name lookups; getColumnIndex gives -1 for a column the cursor lacks.
		BookmarkCouponIndex couponIndex = new BookmarkCouponIndex(); 
		couponIndex.idIndex = cursor.getColumnIndex("_id");
		couponIndex.shopIdIndex = cursor.getColumnIndex("SHOP_ID");
		couponIndex.shopNameIndex = cursor.getColumnIndex("SHOP_NAME");
		couponIndex.descriptionIndex = cursor.getColumnIndex("DESCRIPTION");
		couponIndex.conditionIndex = cursor.getColumnIndex("CONDITION");
		couponIndex.showIndex = cursor.getColumnIndex("SHOW");
		
		// 有効期限STR
		couponIndex.validateDateFromIndex = cursor.getColumnIndex("VALIDATED_DATE_FROM");
		// 有効期限
		couponIndex.validateDateToIndex = cursor.getColumnIndex("VALIDATED_DATE_TO");
		couponIndex.planCodeIndex = cursor.getColumnIndex("PLAN_CODE");
		couponIndex.planPaidIndex = cursor.getColumnIndex("PLAN_PAID");
		couponIndex.createDateIndex = cursor.getColumnIndex("CREATE_DATE");
		
		couponIndex.couponUpdateDate = cursor.getColumnIndex("COUPON_UPDATE_DATE");
		couponIndex.taxNote = cursor.getColumnIndex("TAX_NOTE");
		return couponIndex;
	}
	
	/**
	 * カーソルカラムindexのマッピング用クラス
	 *
	 */
	private static class BookmarkCouponIndex {
		/** ID */
		int idIndex;
		/** SHOP_ID */
		int shopIdIndex;
		/** SHOP_NAME */
		int shopNameIndex;
		/** DESCRIPTION */
		int descriptionIndex;
		/** CONDITION */
		int conditionIndex;
		/** SHOW */
		int showIndex;
		
		/** VALIDATED_DATE_FROM */
		int validateDateFromIndex;
		/** VALIDATED_DATE_TO */
		int validateDateToIndex;
		/** PLAN_CODE */
		int planCodeIndex;
		/** PLAN_PAID */
		int planPaidIndex;
		/** CREATE_DATE */
		int createDateIndex;
		
		/** クーボン更新日 */
		int couponUpdateDate;
		/** TAX_NOTE */
		int taxNote;
	}


}
