/*
 * Carries the action code reported back after a bookmark or tweet operation.
 */
package jp.co.solnevan.hotpeppertablet.dao;

/**
 * お気に入り操作後等における、返り値のDTOです。
 */
public class ShopDetailCallbackDto {

	/**
	 * Zero, the default, matches none of the action constants.
	 */
	public int action = 0;

	/**
	 * 登録
	 */
	public static final int ACTION_ADD_BOOKMARK = 10;

	/**
	 * 解除
	 */
	public static final int ACTION_DEL_BOOKMARK = 11;

	/**
	 * ツイート確認
	 */
	public static final int ACTION_SHOW_TWEET = 21;
}
