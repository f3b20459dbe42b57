/*
 * Holds string tag constants with distinct values, so that code referring to a screen or dialog by
 * tag shares one spelling for it.
 */
package jp.co.solnevan.hotpeppertablet.fragment;

public final class FragmentConstants {
	/**
	 * Tags for login, logout confirmation, login alert and progress, the first and redirect steps,
	 * and the reservation confirmation and login steps.
	 */
	public static final String TAG_LOGIN = "login";

	public static final String TAG_LOGOUT_CONFIRM = "logout_confirm";
	public static final String TAG_LOGIN_ALERT = "login_alert";
	public static final String TAG_LOGIN_PROCESSING = "loginProcessing";
	public static final String TAG_FIRST = "first";
	public static final String TAG_REDIRECT = "redirect";
	public static final String TAG_RESERVE_CONFIRM = "reserve_confirm";
	public static final String TAG_RESERVE_LOGIN = "reserve_login";
	public static final String TAG_RESERVE_LOGIN_CONFIRM = "reserve_login_confirm";

	/**
	 * Tags for the search, shop list, shop detail and shop Twitter list screens.
	 */
	public static final String TAG_SEARCH = "search";
	public static final String TAG_SHOP_LIST = "shop_list";
	public static final String TAG_SHOP_DETAIL = "shop_detail";
	public static final String TAG_SHOP_TWITTER_LIST = "shop_twitter_list";
	
}
