/*
 * Stores favourite-shop bookmarks through a content provider, keyed by SHOP_ID, and maps rows to
 * BookmarkShop objects. Before adding a row, insert trims the stored list through findAll and
 * deleteById so that at most MAX_BOOKMARK_SIZE rows remain afterwards. insert and updateByShopId
 * both build their values with toContentValues, which writes four columns only. Lookups, updates
 * and deletes by shop id use a SHOP_ID equality selection, while deleteById addresses one row by
 * its _id in the URI, and each query closes its cursor in a finally block.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.dto.BookmarkShop;
import jp.co.solnevan.hotpeppertablet.provider.BookmarkShopBaseColumns;

/**
 * DB操作(お気に入り店舗)
 * 
 * 
 */
public final class BookmarkShopDao {

	/** 最大ブックマーク保存数 */
	public static final int MAX_BOOKMARK_SIZE = 100;
	
	/** コンテキスト */
	public Context context;

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 */
	public BookmarkShopDao(Context context) {
		this.context = context;
	}

	/**
	 * 登録します
	 * 
	 * @param shop お気に入り店舗
	 * 
	 */
	public void insert(BookmarkShop shop) {
		ArrayList<BookmarkShop> allShop = findAll();

		// 100個以上ある場合は、古いものから削除
		if (allShop != null && !allShop.isEmpty()) {
			// With 100 stored, overSize is 100 - 99 = 1 and index 99 is deleted, so 100 rows
			// remain after the insert; the positions follow the provider's order, since no sort
			// order is given.
			int overSize = allShop.size() - (BookmarkShopDao.MAX_BOOKMARK_SIZE - 1);
			if (overSize > 0) {
				for (int i = 0; i < overSize; i++) {
					deleteById(allShop.get(BookmarkShopDao.MAX_BOOKMARK_SIZE - 1 - i));
				}
			}
		}
		
		// JavaBeansからContentValuesを作成
		ContentValues values = toContentValues(shop);
		// insert 
		context.getContentResolver().insert(BookmarkShopBaseColumns.CONTENT_URI, values);
	}
	
	/**
	 * ブックマーク件数を取得します。
	 * 
	 * @return ブックマーク件数
	 */
	public int getCount() {
		// contentResolver
		ContentResolver contentResolver = context.getContentResolver();
		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		String orderBy = null;
		// Fetches all rows only to count them; an empty table gives 0.
		Cursor cursor = contentResolver.query(BookmarkShopBaseColumns.CONTENT_URI, columns, selection, selectionArgs, orderBy);
		try {
			cursor.moveToFirst();
			// カウント再取得
			return cursor.getCount();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 検索します。
	 * 
	 * @return BookmarkShop情報の全件のリスト
	 */
	public ArrayList<BookmarkShop> findAll() {

		ContentResolver contentResolver = context.getContentResolver();
		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		String orderBy = null;

		Cursor cursor = contentResolver.query(BookmarkShopBaseColumns.CONTENT_URI, columns, selection, selectionArgs,
				orderBy);
		try {
			// The cursor moves to the first row, then each iteration maps and advances once,
			// reading exactly getCount rows; an empty table returns an empty list.
			cursor.moveToFirst();
			// カウント再取得
			int cnt = cursor.getCount();
			ArrayList<BookmarkShop> coupons = new ArrayList<BookmarkShop>(cnt);
			if (cnt == 0) {
				return coupons;
			}
			// カーソルのカラムのインデックスを取得
			final String _ID = "_id";
			final String SHOP_ID = "SHOP_ID";
			final String CREATE_DATE = "CREATE_DATE";
			final String LONG_NAME = "LONG_NAME";
			final String NAME_KANA = "NAME_KANA";
			final String CONTENT_JSON = "CONTENT_JSON";
			
			// Column positions are resolved once before the loop; getColumnIndex gives -1 for a
			// missing column.
			int idIndex = cursor.getColumnIndex(_ID);
			int shopIdIndex = cursor.getColumnIndex(SHOP_ID);
			int createDateIndex = cursor.getColumnIndex(CREATE_DATE);
			int longNameIndex = cursor.getColumnIndex(LONG_NAME);
			int nameKanaIndex = cursor.getColumnIndex(NAME_KANA);
			int contentJsonIndex = cursor.getColumnIndex(CONTENT_JSON);

			
			for (int i = 0; i < cnt; i++) {
				BookmarkShop coupon = new BookmarkShop();
				coupon.id = cursor.getInt(idIndex);
				coupon.shopId = cursor.getString(shopIdIndex);
				coupon.createDate = cursor.getLong(createDateIndex);
				coupon.longName = cursor.getString(longNameIndex);
				coupon.nameKana = cursor.getString(nameKanaIndex);
				coupon.contentJson = cursor.getString(contentJsonIndex);
				coupons.add(coupon);
				cursor.moveToNext();
			}
			return coupons;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 店舗IDブックマークを取得します。<br>
	 * @param shop
	 * 
	 * @return BookmarkShop
	 */
	public BookmarkShop findByShopId(BookmarkShop shop) {
		// Only the shopId of the passed bookmark is used.
		return findByShopId(shop.shopId);
	}
	
	/**
	 * 店舗IDブックマークを取得します。<br>
	 * @param shopId 
	 * 
	 * @return BookmarkShop
	 */
	public BookmarkShop findByShopId(String shopId) {
		// contentResolver
		ContentResolver contentResolver = context.getContentResolver();

		String[] columns = null;

		// The shop id is bound through selectionArgs rather than concatenated into the SQL text.
		StringBuilder selectionBuilder = new StringBuilder("SHOP_ID").append("=?");
		
		String[] selectionArgs = new String[] { shopId };
		String orderBy = null;
		
		// ブックマークの一覧取得
		Cursor cursor = contentResolver.query(BookmarkShopBaseColumns.CONTENT_URI,
				columns, selectionBuilder.toString(), selectionArgs, orderBy);
		
		try {
			cursor.moveToFirst();
			// カーソル行数が0だったら見つからなかった
			if (cursor.getCount() == 0) {
				// No match returns null; if several rows share the same SHOP_ID, only the first is
				// mapped.
				return null;
			}

			BookmarkShop shop = new BookmarkShop();
			
			final String _ID = "_id";
			final String SHOP_ID = "SHOP_ID";
			final String CREATE_DATE = "CREATE_DATE";
			final String LONG_NAME = "LONG_NAME";
			final String NAME_KANA = "NAME_KANA";
			final String CONTENT_JSON = "CONTENT_JSON";
			
			int idIndex = cursor.getColumnIndex(_ID);
			int shopIdIndex = cursor.getColumnIndex(SHOP_ID);
			int createDateIndex = cursor.getColumnIndex(CREATE_DATE);
			int longNameIndex = cursor.getColumnIndex(LONG_NAME);
			int nameKanaIndex = cursor.getColumnIndex(NAME_KANA);
			int contentJsonIndex = cursor.getColumnIndex(CONTENT_JSON);
			
			// カーソルのカラムのインデックスを取得
			shop.id = cursor.getInt(idIndex);
			shop.shopId = cursor.getString(shopIdIndex);
			shop.createDate = cursor.getLong(createDateIndex);
			shop.longName = cursor.getString(longNameIndex);
			shop.nameKana = cursor.getString(nameKanaIndex);
			shop.contentJson = cursor.getString(contentJsonIndex);
			
			return shop;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 店舗IDをKEYにして内容を更新します<br>
	 * @param shop
	 * @return 更新件数
	 */
	public int updateByShopId(BookmarkShop shop) {
		// JavaBeansからContentValuesを作成
		ContentValues values = toContentValues(shop);
		
		String selection = "SHOP_ID" + "=?";
		String[] selectionArgs = new String[] { shop.shopId};
		
		// Overwrites the four columns from toContentValues on every row whose SHOP_ID matches, and
		// returns how many rows changed; 0 means no bookmark exists for that shop.
		return context.getContentResolver().update(BookmarkShopBaseColumns.CONTENT_URI,
				values, selection, selectionArgs);
	}
	
	/**
	 * 全件削除します。
	 */
	public void deleteAll() {
		ContentResolver contentResolver = context.getContentResolver();
		String selection = null;
		String[] selectionArgs = null;
		// A null selection removes every shop bookmark.
		contentResolver.delete(BookmarkShopBaseColumns.CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * ショップIDブックマークからを削除します。
	 * 
	 * @param shop
	 *            ショップIDブックマーク
	 * @return 削除件数
	 */
	public int deleteByShopId(BookmarkShop shop) {
		ContentResolver contentResolver = context.getContentResolver();
		String selection = "SHOP_ID" + "=?";
		String[] selectionArgs = new String[] { shop.shopId};
		// Removes all rows for the shop id and returns how many were deleted.
		return contentResolver.delete(BookmarkShopBaseColumns.CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * IDに紐づくショップ削除します。
	 * 
	 * @param shop
	 *            ID入りのJavaBeans
	 */
	public void deleteById(BookmarkShop shop) {
		ContentResolver contentResolver = context.getContentResolver();
		String selection = null;
		String[] selectionArgs = null;
		// Addresses one row by _id in the URI; unlike the coupon DAO's version, this discards the
		// delete count.
		contentResolver.delete(
				ContentUris.withAppendedId(BookmarkShopBaseColumns.CONTENT_URI, shop.id),
				selection, selectionArgs);
	}

	/**
	 * JavaBeansからContentValuesを作成する
	 * 
	 * @param shop JavaBeans
	 * @return ContentValues
	 */
	private ContentValues toContentValues(BookmarkShop shop) {
		// Only SHOP_ID, LONG_NAME, NAME_KANA and CONTENT_JSON are written; id and createDate are
		// left to the stored row.
		ContentValues values = new ContentValues();
		values.put("SHOP_ID", shop.shopId);
		values.put("LONG_NAME", shop.longName);
		values.put("NAME_KANA", shop.nameKana);
		values.put("CONTENT_JSON", shop.contentJson);
		return values;
	}

}
