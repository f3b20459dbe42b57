/*
 * Holds the fixed text, plus one int, that analytics logging sends, grouped into nested classes by
 * the slot each value fills: category, label, event, page-view path, app-log parameter key, and
 * allowed values for some of those keys. No logic runs here; a caller picks one constant from the
 * right group and passes it to the logging code. The same text, such as "CouponBookmarkAdded", can
 * sit in more than one group, and only the slot it is sent in tells the uses apart. Every field is
 * a static final compile-time constant, so Java copies its value into each class that uses it. A
 * changed value therefore takes effect only after those classes are recompiled.
 */
package jp.co.solnevan.hotpeppertablet;

/**
 * 分析ログの定数
 */
public class LogConstants{
	
	/**
	 * 値
	 */
	public static class VALUE {
		/** データなし提供コード */
		public static final int DEFALUT = -1;
	}
	
	
	/**
	 * カテゴリー
	 */
	public static class CATEGORY {
		/** アプリケーション */
		public static final String APPLICATION = "Application";
		/** Notice */
		public static final String NOTICE = "Notice";
		/** 設定 */
		public static final String SETTINGS = "Settings";
		/** ログ&ブックマーク */
		public static final String LOG_BOOKMARK = "Log&Bookmark";
		/** 店舗 */
		public static final String SHOP = "Shop";
		/** 予約 */
		public static final String RESERVE = "Reserve";
		/** 検索結果 */
		public static final String SEARCHRESULT = "SearchResult";
		/** クーポンブックマーク登録された */
		public static final String COUPONBOOKMARKADDED = "CouponBookmarkAdded";
		/** クーポンブックマーク削除された */
		public static final String COUPONBOOKMARKREMOVED = "CouponBookmarkRemoved";
		/** クーポン種類 */
		public static final String COUPONTYPE = "CouponType";
		/** ログイン */
		public static final String LOGIN = "Login";
		/** 開始画面ログイン */
		public static final String TOPLOGIN = "TopLogin";
		/** マイページ */
		public static final String MYPAGE = "Mypage";
		/** 向き */
		public static final String ORIENTATION = "Orientation";
		/** 保存されたマイ条件 */
		public static final String MYCONDITION = "MyCondition";
		/** 検索入力 */
		public static final String SEARCHINPUT = "SearchInput";
		/** フリーワード検索 */
		public static final String SEARCHFREEWORD = "SearchFreeword";
		/** 現在地検索 */
		public static final String SEARCHGPS = "SearchGPS";
		/** エリア検索 */
		public static final String SEARCHAREA = "SearchArea";
		/** 駅エリア検索 */
		public static final String SEARCHEKIAREA = "SearchEkiArea";
		/** 開始画面の保存されたマイ条件 */
		public static final String SAVEMYCONDITION = "SaveMyCondition";
		/** 詳細検索 */
		public static final String ADVANCEDSEARCH = "AdvancedSearch";
		/** 店舗クーポン */
		public static final String SHOPCOUPON = "ShopCoupon";
		/** 店舗クーポン詳細 */
		public static final String SHOPCOUPONDESC = "ShopCouponDesc";
		/** ネット予約ポップアップ */
		public static final String NETRESERVEPOPUP = "NetReservePopup";
		/** ログインしていないのネット予約ポップアップ */
		public static final String NETRESERVEPOPUPNOTLOGIN = "NetReservePopupNotLogin";
		/** 店舗詳細ポップアップメニュー */
		public static final String SHOPMENU = "ShopMenu";
		/** 店舗詳細ショートカットダイアログ */
		public static final String SHOPSHORTCUTDIALOG = "ShopShortCutDialog";
		/** 店舗クチコミ */
		public static final String SHOPREVIEW = "ShopReview";
		/** 店舗内観 */
		public static final String SHOPINTERIOR = "ShopInterior";
		/** 店舗フォトギャラリー */
		public static final String SHOPPHOTOGALLERY = "ShopPhotoGallery";
		/** 店舗に関するメール送信 */
		public static final String SHOPSENDMAIL = "ShopSendMail";
		/** 店舗のブックマーク登録された */
		public static final String SHOPBOOKMARKADDED = "ShopBookmarkAdded";
		/** 店舗のブックマーク削除された */
		public static final String SHOPBOOKMARKREMOVED = "ShopBookmarkRemoved";
		/** 店舗のTwitter */
		public static final String SHOPTWITTER = "ShopTwitter";
		/** 店舗メッセージ */
		public static final String SHOPMSG = "ShopMsg";
		/** 店舗メッセージ検索結果 */
		public static final String SHOPMSGSEARCHRESULT = "ShopMsgSearchResult";
	}
	
	/** LABEL */
	public static class LABEL{
		/** Label:Tap */
		public final static String TAP 	= "Tap";
		/** Label:Flick */
		public final static String FLICK 	= "Flick";
	}
	
	/** EVENT */
	public static class EVENT{
		/** EVENT:Yes */
		public final static String YES 	= "Yes";
		/** EVENT:No */
		public final static String NO 	= "No";
		/** EVENT:MAPCURRENT */
		public final static String MAPCURRENT 	= "MapCurrent";
		/**
		 * Event values are sent as exact, case-sensitive text, so renaming a value changes what
		 * every caller of that field records, while renaming only the field changes nothing in the
		 * output.
		 */
		public final static String BUDGETINPUT 	= "BudgetInput";
		public final static String CAPSHIFTLOGIN 	= "CapShiftLogin";
		public final static String CLICKNOTICE 	= "ClickNotice";
		public final static String CLICKPOINT 	= "ClickPoint";
		public final static String COUPONBOOKMARK 	= "CouponBookmark";
		/**
		 * This has the same text as CATEGORY.COUPONBOOKMARKADDED, and as compile-time String
		 * constants both refer to one interned object, so even == between them is true; event and
		 * category are told apart only by which parameter the caller puts the value in.
		 */
		public final static String COUPONBOOKMARKADDED 	= "CouponBookmarkAdded";
		public final static String COUPONBOOKMARKDESC 	= "CouponBookmarkDesc";
		public final static String COUPONBOOKMARKREMOVED 	= "CouponBookmarkRemoved";
		public final static String DETAILSEARCH 	= "DetailSearch";
		public final static String DETAILSEARCHLIST 	= "DetailSearchList";
		/**
		 * The field is spelled DETALISEARCHMAP while its value is "DetailSearchMap"; code must use
		 * the field name exactly as spelled, and logs show the value.
		 */
		public final static String DETALISEARCHMAP 	= "DetailSearchMap";
		/**
		 * The field reads DISTACEINPUT but the logged text is "DistanceInput", so a log search for
		 * this event must use the value, not the field name.
		 */
		public final static String DISTACEINPUT 	= "DistanceInput";
		public final static String EKIINPUT 	= "EkiInput";
		public final static String ENSENINPUT 	= "EnsenInput";
		/**
		 * A Java identifier cannot begin with a digit, so the value "4NumLogin" is reached through
		 * the field FOURNUMLOGIN.
		 */
		public final static String FOURNUMLOGIN 	= "4NumLogin";
		public final static String FREEWORDALLDELETE 	= "FreewordAllDelete";
		public final static String FREEWORDINPUT 	= "FreewordInput";
		public final static String GENREINPUT 	= "GenreInput";
		public final static String GOURMETNOTES 	= "Gourmetnotes";
		public final static String HASCOUPON 	= "HasCoupon";
		/**
		 * The logged text is "DetailInput", which shares nothing with the field name, so searches
		 * of log output for this event must look for "DetailInput".
		 */
		public final static String KODAWARIINPUT 	= "DetailInput";
		public final static String LIST 	= "List";
		public final static String LOGINCLICK 	= "LoginClick";
		public final static String LOGINFAILED 	= "LoginFailed";
		public final static String LOGOUT 	= "Logout";
		public final static String MAILSEND 	= "MailSend";
		public final static String MAINPUT 	= "MAInput";
		public final static String MAP 	= "Map";
		public final static String MAPPININPUT 	= "MapPinInput";
		public final static String MAPSHOPCLOSE 	= "MapShopClose";
		public final static String MAPSHOPINPUT 	= "MapShopInput";
		public final static String MYCONDITIONSELECT 	= "MyConditionSelect";
		public final static String MYSEARCHINPUT 	= "MySearchInput";
		/**
		 * The value "0hit" starts with a digit, which a Java field name cannot, hence the field
		 * NO_HIT.
		 */
		public final static String NO_HIT 	= "0hit";
		public final static String PASSWORDCHANGE 	= "PasswordChange";
		public final static String PASSWORDFORGOT 	= "PasswordForgot";
		public final static String PLACEINPUT 	= "PlaceInput";
		public final static String POINT 	= "Point";
		public final static String POINTBOOK 	= "PointBook";
		public final static String PRIVACYPOLICY 	= "PrivacyPolicy";
		public final static String RANGESELECT 	= "RangeSelect";
		public final static String RECRUITIDTERMS 	= "RecruitIDTerms";
		public final static String REGISTRYCHANGE 	= "RegistryChange";
		public final static String REGISTRYCLICK 	= "RegistryClick";
		/**
		 * This has the same text as CATEGORY.RESERVE; the two are interchangeable as strings and
		 * differ only in the slot they are logged in.
		 */
		public final static String RESERVE 	= "Reserve";
		public final static String RESERVEREFER 	= "ReserveRefer";
		public final static String SAINPUT 	= "SAInput";
		public final static String SEARCHCONDITIONCLEAR 	= "SearchConditionClear";
		public final static String SHOPBOOKMARK 	= "ShopBookmark";
		/**
		 * This equals CATEGORY.SHOPBOOKMARKADDED in text; the Icon and Menu variants that follow
		 * are different strings, so they are recorded as events separate from this one and from
		 * each other.
		 */
		public final static String SHOPBOOKMARKADDED 	= "ShopBookmarkAdded";
		public final static String SHOPBOOKMARKDESC 	= "ShopBookmarkDesc";
		public final static String SHOPBOOKMARKICONADDED 	= "ShopBookmarkIconAdded";
		public final static String SHOPBOOKMARKICONREMOVED 	= "ShopBookmarkIconRemoved";
		public final static String SHOPBOOKMARKMENUADDED 	= "ShopBookmarkMenuAdded";
		public final static String SHOPBOOKMARKMENUREMOVED 	= "ShopBookmarkMenuRemoved";
		public final static String SHOPBOOKMARKREMOVED 	= "ShopBookmarkRemoved";
		public final static String SHOPINPUT 	= "ShopInput";
		/**
		 * "ShopMenu" also appears as CATEGORY.SHOPMENU and APP_LOG_PARAM_P2.SHOPMENU, so the same
		 * text can arrive in three different slots.
		 */
		public final static String SHOPMENU 	= "ShopMenu";
		public final static String SHOPMENUSENDMAIL 	= "ShopMenuSendMail";
		public final static String SHOPMENUTWITTER 	= "ShopMenuTwitter";
		public final static String SMALLAREAINPUT 	= "SmallAreaInput";
		public final static String TWITTERSEND 	= "TwitterSend";
	}
	
	/** PAGE_VIEW */
	public static class PAGE_VIEW{
		/**
		 * Like MYCONDITION, this value has no leading slash, while every other page-view value
		 * here begins with one; its text also equals CATEGORY.ADVANCEDSEARCH.
		 */
		public static final String ADVANCEDSEARCH = "AdvancedSearch";
		public static final String ADVANCEDSEARCH_BUDGET = "/AdvancedSearch/Budget";
		public static final String ADVANCEDSEARCH_DISTANCE = "/AdvancedSearch/Distance";
		public static final String ADVANCEDSEARCH_GENRE = "/AdvancedSearch/Genre";
		public static final String ADVANCEDSEARCH_KODAWARI = "/AdvancedSearch/Kodawari";
		public static final String ADVANCEDSEARCH_SMALLAREA = "/AdvancedSearch/SmallArea";
		/**
		 * "/BookmarkCoupon" and BOOKMARK_COUPON's "/Bookmark/Coupon" are different strings and are
		 * recorded as different pages, so the field must be chosen deliberately.
		 */
		public static final String BOOKMARKCOUPON = "/BookmarkCoupon";
		public static final String BOOKMARKSHOP = "/BookmarkShop";
		public static final String BOOKMARK_COUPON = "/Bookmark/Coupon";
		public static final String BOOKMARK_COUPONDESC = "/Bookmark/CouponDesc";
		public static final String BOOKMARK_SHOP = "/Bookmark/Shop";
		public static final String BOOKMARK_SHOPDESC = "/Bookmark/ShopDesc";
		public static final String LOGIN = "/Login";
		/**
		 * The text "MyCondition" has no leading slash and equals CATEGORY.MYCONDITION, so in a
		 * plain text log the page view and the category read the same.
		 */
		public static final String MYCONDITION = "MyCondition";
		public static final String MYPAGE = "/Mypage";
		public static final String ORIENTATION = "/Orientation";
		public static final String SAVEMYCONDITION = "/SaveMyCondition";
		public static final String SEARCHRESULT_LIST = "/SearchResult/List";
		public static final String SEARCHRESULT_MAP = "/SearchResult/Map";
		public static final String SEARCH_AREA = "/Search/Area";
		/**
		 * This is a single segment, "/SearchBudget", and is distinct from ADVANCEDSEARCH_BUDGET's
		 * "/AdvancedSearch/Budget".
		 */
		public static final String SEARCH_BUDGET = "/SearchBudget";
		public static final String SEARCH_EKIAREA = "/Search/EkiArea";
		/**
		 * This value ends in a slash, as do EkiSelect, EkiServiceArea, MiddleArea and ServiceArea
		 * below; if a caller appends a further segment, no separator needs to be added.
		 */
		public static final String SEARCH_EKIENSEN = "/Search/EkiEnsen/";
		public static final String SEARCH_EKISELECT = "/Search/EkiSelect/";
		public static final String SEARCH_EKISERVICEAREA = "/Search/EkiServiceArea/";
		public static final String SEARCH_FREEWORD = "/Search/Freeword";
		public static final String SEARCH_GENRE = "/SearchGenre";
		public static final String SEARCH_KODAWARI = "/SearchKodawari";
		public static final String SEARCH_MIDDLEAREA = "/Search/MiddleArea/";
		public static final String SEARCH_PLACE = "/Search/Place";
		public static final String SEARCH_SERVICEAREA = "/Search/ServiceArea/";
		/**
		 * "/Settings", "/Settings/About" and "/Settings/Settings" are three separate pages; the
		 * last repeats the word as a second segment.
		 */
		public static final String SETTINGS = "/Settings";
		public static final String SETTINGS_ABOUT = "/Settings/About";
		public static final String SETTINGS_RECOMMENDAPPLI = "/Settings/RecommendAppli";
		public static final String SETTINGS_SETTINGS = "/Settings/Settings";
		public static final String SHOP = "/Shop";
		public static final String SHOPMSG = "/ShopMsg";
		public static final String SHOPMSGAREA = "/ShopMsgArea";
		public static final String SHOP_COUPON = "/Shop/Coupon";
		public static final String SHOP_COUPONDESC = "/Shop/CouponDesc";
		public static final String SHOP_INTERIOR = "/Shop/Interior";
		public static final String SHOP_INTERIORAPPEALPOINT = "/Shop/InteriorAppealPoint";
		public static final String SHOP_INTERIOREQUIP = "/Shop/InteriorEquip";
		public static final String SHOP_INTERIORSEAT = "/Shop/InteriorSeat";
		public static final String SHOP_MENUCOURSE = "/Shop/MenuCourse";
		public static final String SHOP_MENUCOURSEDESC = "/Shop/MenuCourseDesc";
		public static final String SHOP_MENUDRINK = "/Shop/MenuDrink";
		public static final String SHOP_MENUFOOD = "/Shop/MenuFood";
		public static final String SHOP_MENULUNCH = "/Shop/MenuLunch";
		public static final String SHOP_PHOTOGALLERY = "/Shop/PhotoGallery";
		public static final String SHOP_REVIEW = "/Shop/Review";
		public static final String SHOP_REVIEWDESC = "/Shop/ReviewDesc";
		public static final String SHOP_SHORTCUTDIALOG = "/Shop/ShortCutDialog";
	}
	
	/** アプリログのパラメータキー */
	public static final class APP_LOG_PARAM_KEY{
		/**
		 * Fields here follow the alphabetical order of their names, which is why P10 to P14 come
		 * between P1 and P16 and P2 follows P19.
		 */
		public static final String CF = "cf";
		public static final String F = "f";
		public static final String IMAGE = "image";
		public static final String K = "k";
		/**
		 * The values allowed for the "p1" key are the constants in APP_LOG_PARAM_P1.
		 */
		public static final String P1 = "p1";
		public static final String P10 = "p10";
		public static final String P11 = "p11";
		public static final String P12 = "p12";
		public static final String P13 = "p13";
		public static final String P14 = "p14";
		public static final String P16 = "p16";
		public static final String P17 = "p17";
		public static final String P18 = "p18";
		public static final String P19 = "p19";
		/**
		 * The values allowed for the "p2" key are the constants in APP_LOG_PARAM_P2.
		 */
		public static final String P2 = "p2";
		public static final String P20 = "p20";
		public static final String P3 = "p3";
		public static final String P4 = "p4";
		public static final String P5 = "p5";
		public static final String P6 = "p6";
		public static final String P7 = "p7";
		public static final String P8 = "p8";
		public static final String P9 = "p9";
	}
	
	/** アプリログのパラメータ k の値 */
	public static final class APP_LOG_PARAM_K{
		/**
		 * This is the only member of its group, so "disp" is the single value defined here for the
		 * k key.
		 */
		public static final String DISP = "disp";
	}
	
	/** アプリログのパラメータ p1 の値 */
	public static final class APP_LOG_PARAM_P1{
		/**
		 * Values in this group mix case: "MapSearch" and "SearchResult" start upper case, while
		 * "myarea", "settings" and "shop" are all lower case.
		 */
		public static final String MAPSEARCH = "MapSearch";
		public static final String MYAREA = "myarea";
		public static final String SEARCHRESULT = "SearchResult";
		public static final String SEARCH_SUB = "Search_sub";
		public static final String SEARCH_TOP = "Search_top";
		/**
		 * String equality is case-sensitive, so "settings" here never equals
		 * APP_LOG_PARAM_P2.SETTINGS, which is "Settings".
		 */
		public static final String SETTINGS = "settings";
		/**
		 * "shop" differs from APP_LOG_PARAM_P2.SHOP, "Shop", only by its first letter, which is
		 * enough to make them different values.
		 */
		public static final String SHOP = "shop";
		public static final String SHOPTWITTERSEARCH = "ShopTwitterSearch";
	}
	
	/** アプリログのパラメータ p2 の値 */
	public static final class APP_LOG_PARAM_P2{
		/**
		 * Every p2 value starts with an upper-case letter, and several repeat text from other
		 * groups; for example, "SearchArea" is also CATEGORY.SEARCHAREA.
		 */
		public static final String BOOKMARKCOUPON = "BookmarkCoupon";
		public static final String BOOKMARKSHOP = "BookmarkShop";
		public static final String EKIAREA = "EkiArea";
		public static final String EKIENSEN = "EkiEnsen";
		public static final String EKISELECT = "EkiSelect";
		/**
		 * "MapSearch" is also APP_LOG_PARAM_P1.MAPSEARCH; the same text under keys p1 and p2 is
		 * told apart only by the key it is paired with.
		 */
		public static final String MAPSEARCH = "MapSearch";
		public static final String MAPSEARCHDISSELECT = "MapSearchDisSelect";
		public static final String MAPSEARCHGENRESELECT = "MapSearchGenreSelect";
		public static final String SEARCHAREA = "SearchArea";
		public static final String SEARCHBUDGET = "SearchBudget";
		public static final String SEARCHFREEWORD = "SearchFreeword";
		public static final String SEARCHGENRE = "SearchGenre";
		public static final String SEARCHKODAWARI = "SearchKodawari";
		public static final String SEARCHMIDDLEAREA = "SearchMiddleArea";
		public static final String SEARCHOTHER = "SearchOther";
		public static final String SEARCHPLACE = "SearchPlace";
		/**
		 * The three search-result views (List, Map, Photo) are separate strings, so each view is
		 * recorded under its own p2 value.
		 */
		public static final String SEARCHRESULTLIST = "SearchResultList";
		public static final String SEARCHRESULTMAP = "SearchResultMap";
		public static final String SEARCHRESULTPHOTO = "SearchResultPhoto";
		/**
		 * "SearchSmallArea" is a p2 value and is distinct from EVENT.SMALLAREAINPUT, which is
		 * "SmallAreaInput".
		 */
		public static final String SEARCHSMALLAREA = "SearchSmallArea";
		public static final String SEARCHTOP = "SearchTop";
		public static final String SETTINGS = "Settings";
		public static final String SHOP = "Shop";
		public static final String SHOPAPPEALPOINT = "ShopAppealPoint";
		public static final String SHOPCOUPON = "ShopCoupon";
		public static final String SHOPCOURSE = "ShopCourse";
		public static final String SHOPCOURSEDESC = "ShopCourseDesc";
		public static final String SHOPDRINKMENU = "ShopDrinkMenu";
		public static final String SHOPEQUIP = "ShopEquip";
		public static final String SHOPINTERIOR = "ShopInterior";
		public static final String SHOPLUNCHMENU = "ShopLunchMenu";
		public static final String SHOPMAP = "ShopMap";
		/**
		 * This text matches EVENT.SHOPMENU and CATEGORY.SHOPMENU, so the value alone does not show
		 * which slot it came from.
		 */
		public static final String SHOPMENU = "ShopMenu";
		public static final String SHOPPHOTOGALLERY = "ShopPhotoGallery";
		public static final String SHOPRESERVE = "ShopReserve";
		public static final String SHOPREVIEW = "ShopReview";
		public static final String SHOPREVIEWDESC = "ShopReviewDesc";
		public static final String SHOPSEAT = "ShopSeat";
		public static final String SHOPTWITTERLIST = "ShopTwitterList";
		/**
		 * The Twitter middle-area and service-area values differ only in their final words, so
		 * each area level gets its own p2 value.
		 */
		public static final String SHOPTWITTERMIDDLEAREA = "ShopTwitterMiddleArea";
		public static final String SHOPTWITTERSERVICEAREA = "ShopTwitterServiceArea";
		public static final String THEMECATEGORYSELECT = "ThemeCategorySelect";
		public static final String THEMESELECT = "ThemeSelect";
		public static final String TWCONTRIBUTION = "TwContribution";
		/**
		 * TWCONTRIBUTION and TWSETTING use the short "Tw" in their text, so searching logged p2
		 * values for "Twitter" finds SHOPTWITTERLIST but not these two.
		 */
		public static final String TWSETTING = "TwSetting";
	}
}
