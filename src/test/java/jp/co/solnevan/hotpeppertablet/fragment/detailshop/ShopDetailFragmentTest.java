/*
 * Drives the shop detail card the way a person reaches it. openShop runs a keyword search, waits
 * for the shop's row in the list, taps it, then waits for the card's large progress bar to go
 * GONE; every test except unknownShopShowsInactive starts this way. The tests then click tabs and
 * buttons and read back visible text, popups from the shadowed window manager, dialogs by fragment
 * tag, started intents, and the requests LocalServer recorded. Sign-in data is removed before and
 * after each test, so the reservation tests see only the token they save themselves.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import calvizo.core.view.WebImageView;
import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.ShopDetailMapActivity;
import jp.co.solnevan.hotpeppertablet.activity.WebViewActivity;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkCouponDao;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkCoupon;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkShop;
import jp.co.solnevan.hotpeppertablet.fragment.listbookmark.ListBookmarkTopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.listshop.ListShopFragment;
import jp.co.solnevan.hotpeppertablet.util.HotpepperTabletUtil;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Coupon;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;
import stubs.server.LocalServer;

/** The shop detail card reached from a shop list, its tabs and popups, the map, help and reservation. */
public class ShopDetailFragmentTest extends AppTestCase {

	@Before
	@After
	public void signOut() {
		HotpepperTabletUtil.removeAuthInfo(RuntimeEnvironment.getApplication());
	}

	@Test
	public void baseAndCouponTabs() throws Exception {
		View card = openShop("灯り庵", "J000000001").getView();
		// text(card) flattens every visible TextView under the card into one line each, so the
		// checks below hold whichever view carries each string.
		String base = text(card);
		for (String shown : new String[] {"和食、居酒屋", "月～土: 11:30～14:00、17:00～23:00", "3500円", "主要カード各種",
				"交通系電子マネー", "あり ：4～10名様", "掘りごたつ"}) {
			assertTrue(shown, base.contains(shown));
		}

		// click asserts that performClick found a listener, then idles the main looper so the tab
		// switch is applied before the next lookup.
		click(card, R.id.detailshop_shopdetailfragment_tab_coupon_button);
		ListView coupons = (ListView) card.findViewById(R.id.detailshop_shopdetailfragment_coupon_list_listview);
		// rows renders every adapter row, headers included; the update-date header takes position
		// 0, which is why the first coupon is read at position 1.
		assertTrue(rows(coupons).startsWith("2024/06/01更新\n"));
		Coupon coupon = (Coupon) coupons.getItemAtPosition(1);
		// The blank last row is touched first and must open nothing, so that popup() below returns
		// the coupon popup and not some other window.
		touchBlankLastRow(coupons);
		tap(coupons, 1);
		View popup = popup();
		assertEquals(coupon.description, text(popup, R.id.popupwindow_coupon_detail_description_textview));
		assertTrue(text(popup).contains("2024/06/01更新\n表示価格は税込みです。\n"));
		click(popup, R.id.popupwindow_coupon_detail_bookmark_add_button);
		// The lookup key is built from the three fields set here; the stored row also carrying the
		// shop's long name shows that the bookmark copied it from the card.
		BookmarkCoupon saved = new BookmarkCoupon();
		saved.shopId = "J000000001";
		saved.description = coupon.description;
		saved.validatedDateTo = coupon.dateTo;
		saved = new BookmarkCouponDao(activity).findCoupon(saved);
		assertEquals("銀座 灯り庵", saved.shopName);
		// Once the coupon is bookmarked, the popup offers the delete button in its place.
		assertEquals(View.VISIBLE, popup.findViewById(R.id.popupwindow_coupon_detail_bookmark_del_button).getVisibility());
	}

	@Test
	public void plainShopOpensItsBaseTab() throws Exception {
		View card = openShop("横丁 05号店", "J000000105").getView();
		assertEquals("はしご酒 横丁 05号店", text(card, R.id.detailshop_shopdetailfragment_shop_name_textview));
		String base = text(card);
		assertTrue(base, base.contains("大阪府大阪市北区茶屋町2-5") && base.contains("梅田駅より徒歩5分"));
		// A shop the server knows hides the inactive message, the opposite of
		// unknownShopShowsInactive.
		assertEquals(View.GONE, card.findViewById(R.id.detailshop_shopdetailfragment_shop_inactive_message_textview).getVisibility());
	}

	@Test
	public void appearanceTabWithItsSubTabsAndGallery() throws Exception {
		View card = openShop("灯り庵", "J000000001").getView();
		click(card, R.id.detailshop_shopdetailfragment_tab_appearance_button);
		// Each pair is the sub-tab's id fragment and a text expected in that sub-tab's list.
		String[][] tabs = {{"appearance", "一枚板のカウンター"}, {"recommend", "完全個室あり"}, {"seat", "個室8名様×3"},
				{"facilities", "手荷物お預かり"}};
		for (String[] tab : tabs) {
			// id() resolves the resource by name at runtime, so the loop can build the four button
			// ids from the tab names.
			click(card, id("detailshop_shopdetailfragment_appearance_" + tab[0] + "_button"));
			ViewGroup content = (ViewGroup) card.findViewById(R.id.detailshop_shopdetailfragment_appearance_switch_content_linearlayout);
			// The switch container holds the current sub-tab's list as its first child, replaced
			// on each sub-tab click.
			assertTrue(tab[0], rows((ListView) content.getChildAt(0)).contains(tab[1]));
		}

		click(card, R.id.detailshop_shopdetailfragment_appearance_photo_gallery_button);
		View gallery = popup();
		assertEquals("個室", text(gallery, R.id.popupwindow_photo_gallery_caption));
		AdapterView<?> thumbnails = (AdapterView<?>) gallery.findViewById(R.id.popupwindow_photo_gallery_thumbnail_gallery);
		// Clicking the thumbnail at position 1 (the second photo) must move the caption from the
		// first photo's to the second's.
		thumbnails.performItemClick(null, 1, 1);
		assertEquals("お造り", text(gallery, R.id.popupwindow_photo_gallery_caption));
	}

	@Test
	public void menuCourseTabsEachWithItsUpdateDate() throws Exception {
		View card = openShop("灯り庵", "J000000001").getView();
		click(card, R.id.detailshop_shopdetailfragment_tab_menu_course_button);
		// Each row holds the sub-tab, the update-date header its list must start with, and one
		// item it must contain.
		String[][] tabs = {{"food", "2024/05/12更新", "本日のお造り盛り合わせ"}, {"drink", "2024/05/13更新", "純米吟醸 一合"},
				{"lunch", "2024/05/14更新", "日替わり御膳"}, {"course", "2024/05/15更新", "旬の会席コース"}};
		// Declared outside the loop so that afterwards it still holds the last sub-tab's list, the
		// course list, which the popup check uses.
		ListView list = null;
		for (String[] tab : tabs) {
			click(card, id("detailshop_shopdetailfragment_shopdetailmenucourse_" + tab[0] + "_button"));
			ViewGroup content = (ViewGroup) card.findViewById(R.id.detailshop_shopdetailfragment_shopdetailmenucourse_switch_content_linearlayout);
			list = (ListView) content.getChildAt(0);
			String rows = rows(list);
			assertTrue(tab[0] + ": " + rows, rows.startsWith(tab[1] + "\n") && rows.contains(tab[2]));
		}
		// Position 1 is the first course after the date header, so its popup shows the course name
		// and that tab's update date.
		touchBlankLastRow(list);
		tap(list, 1);
		View popup = popup();
		assertEquals("旬の会席コース", text(popup, R.id.popupwindow_course_detail_name_textview));
		assertTrue(text(popup).contains("2024/05/15更新"));
	}

	@Test
	public void reviewTabPagedWithAReviewPopup() throws Exception {
		View card = openShop("灯り庵", "J000000001").getView();
		click(card, R.id.detailshop_shopdetailfragment_tab_kuchikomi_button);
		ListView reviews = (ListView) card.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_listview);
		// ten reviews a page, the second asked for as the list is scrolled to the end of the first;
		// the blog reviews get a section title of their own
		waitUntil("first page", () -> items(reviews) >= 11);
		// Selecting the last row scrolls the list to its end, which asks for the second page;
		// items excludes header and footer views, so 11 is ten reviews plus the section title and
		// 14 is both pages.
		reviews.setSelection(reviews.getAdapter().getCount() - 1);
		waitUntil("both pages", () -> items(reviews) == 14);
		List<LocalServer.Request> pages = LocalServer.requests("/review/v1/");
		// start is 1-based and moves by ten, so the second page begins at 11.
		assertEquals("1", pages.get(0).params.get("start"));
		assertEquals("11", pages.get(1).params.get("start"));
		assertTrue(rows(reviews).startsWith("おすすめレポート一覧\n個室でゆっくり\n"));
		// さくら's row, reused for けんじ, who has no photo, shows the default image
		View row = reviews.getAdapter().getView(2, reviews.getAdapter().getView(1, null, reviews), reviews);
		// Row 1's view is passed as the convertView for row 2, as the list does when it recycles
		// rows; a null uri shows that the earlier reviewer's photo was not carried over.
		assertNull(((WebImageView) row.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_item_image_webimageview)).getUri());

		// Position 1 is the first review, just after the section title at position 0.
		tap(reviews, 1);
		assertEquals("個室でゆっくり", text(popup(), R.id.popupwindow_kuchikomi_detail_title_textview));
	}

	@Test
	public void menuPopupBookmarksMailsAndTweets() throws Exception {
		View card = openShop("灯り庵", "J000000001").getView();
		// The DAO works on the same database the menu buttons write to, so it sees each add and
		// delete at once.
		BookmarkShopDao bookmarks = new BookmarkShopDao(activity);
		click(card, R.id.detailshop_shopdetailfragment_menu_button);
		View menu = popup();
		// The same menu popup stays open for add, delete, mail and tweet, so one lookup serves all
		// four.
		click(menu, R.id.popupwindow_shopdetail_menu_add_bookmark_button);
		assertEquals("銀座 灯り庵", bookmarks.findByShopId("J000000001").longName);
		click(menu, R.id.popupwindow_shopdetail_menu_del_bookmark_button);
		assertNull(bookmarks.findByShopId("J000000001"));

		click(menu, R.id.popupwindow_shopdetail_menu_mail_button);
		// chosen() checks that the app started a chooser and returns the intent wrapped inside it.
		Intent mail = chosen();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The mail body opens with the shop name block and carries the shop's page address on the
		// stub server.
		assertTrue(body, body.startsWith("■店名\n銀座 灯り庵\n") && body.contains("https://localhost:18443/shop/J000000001/"));

		click(menu, R.id.popupwindow_shopdetail_menu_twitter_button);
		Intent tweet = chosen();
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		// The post text is the long name, one space, then the shop page address.
		assertEquals("銀座 灯り庵 https://localhost:18443/shop/J000000001/", tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mapButtonShowsTheShopsPin() throws Exception {
		View card = openShop("灯り庵", "J000000001").getView();
		click(card, R.id.detailshop_shopdetailfragment_map_button);
		// The started intent is reused to build the map activity, so the map gets exactly what the
		// card sent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailMapActivity.class.getName(), intent.getComponent().getClassName());

		ShopDetailMapActivity map = Robolectric.buildActivity(ShopDetailMapActivity.class, intent).setup().get();
		// Idling lets the map fragment attach before it is looked up.
		idle();
		SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
		// One-element arrays let the lambdas hand results out, since a lambda can only capture
		// effectively final locals.
		GoogleMap[] googleMap = new GoogleMap[1];
		fragment.getMapAsync(m -> googleMap[0] = m);
		idle();
		// The camera is centred on the shop's coordinates.
		assertEquals(new LatLng(35.6712, 139.7640), googleMap[0].getCameraPosition().target);
		Marker[] tapped = new Marker[1];
		googleMap[0].setOnMarkerClickListener(marker -> {
			tapped[0] = marker;
			// Returning true consumes the click, so the map runs no default marker action of its
			// own.
			return true;
		});
		View surface = fragment.getView();
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same instant at the view's centre make a tap; the pin sits at
		// the camera target, which is the centre, so the tap lands on it.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, surface.getWidth() / 2f, surface.getHeight() / 2f, 0));
		}
		assertEquals(new LatLng(35.6712, 139.7640), tapped[0].getPosition());
	}

	@Test
	public void helpLinksOpenInWebView() throws Exception {
		// This shop has no net reservation, so its reserve button is GONE; it does carry the two
		// free plan help links.
		View card = openShop("しずく", "J000000006").getView();
		assertEquals(View.GONE, card.findViewById(R.id.detailshop_shopdetailfragment_net_reserve_button).getVisibility());
		Intent opened = null;
		for (int link : new int[] {R.id.detailshop_shopdetailfragment_free_plan1_textview, R.id.detailshop_shopdetailfragment_free_plan2_textview}) {
			click(card, link);
			opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
			Spanned text = (Spanned) ((TextView) card.findViewById(link)).getText();
			// The "url" extra must equal the first URLSpan in the link's own text, so the page
			// opened is the one the link shows.
			assertEquals(text.getSpans(0, text.length(), URLSpan.class)[0].getURL(), opened.getStringExtra("url"));
		}
		// After the loop, opened holds the second link's intent, and the help activity is built
		// from it.
		WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
		WebView web = (WebView) help.findViewById(R.id.popupwindow_webview_webview);
		// The WebView shadow records the last URL it was asked to load.
		assertEquals(opened.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void reserveWithoutSignIn() throws Exception {
		View card = openShop("灯り庵", "J000000001").getView();
		click(card, R.id.detailshop_shopdetailfragment_net_reserve_button);
		// While signed out, the reserve button shows the login-confirm dialog.
		View dialog = dialog("reserve_login_confirm");
		assertTrue(text(dialog).contains("ネット予約でポイント2倍"));
		// main_Button goes on without signing in: the reservation page opens in the browser
		// through ACTION_VIEW, with the shop id in SP.
		click(dialog, R.id.main_Button);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://localhost:18443/reserve/?vos=cpshppprosmaf140303004&SP=J000000001", browser.getDataString());
	}

	@Test
	public void reserveSignedInWithAOneTimeToken() throws Exception {
		// the token the server seeded for a signed-in member, saved as the login saves it
		HotpepperTabletUtil.saveLoginAccessToken(RuntimeEnvironment.getApplication(), "token-taro", "20991231235959");
		View card = openShop("灯り庵", "J000000001").getView();
		click(card, R.id.detailshop_shopdetailfragment_net_reserve_button);
		// While signed in, the confirm dialog appears instead, and its OK asks the server for a
		// one-time token.
		click(dialog("reserve_confirm"), R.id.alert_dialog_ok_Button);
		Intent[] browser = new Intent[1];
		// The wait polls, storing the intent as it arrives, because the browser starts only after
		// the token request has been answered.
		waitUntil("reserve page", () -> (browser[0] = shadowOf(activity).getNextStartedActivity()) != null);
		// The token request carries the access token saved above.
		assertEquals("token-taro", LocalServer.requests("/member/onetimetoken/").get(0).params.get("access_token"));
		Uri page = browser[0].getData();
		assertEquals("/reserve/", page.getPath());
		assertEquals("J000000001", page.getQueryParameter("SP"));
		// authToken carries the one-time token the server issued, known by its prefix, not the
		// saved access token.
		assertTrue(page.toString(), page.getQueryParameter("authToken").startsWith("ott-"));
	}

	@Test
	public void unknownShopShowsInactive() throws Exception {
		// a bookmark of a shop that the server no longer knows
		start();
		new BookmarkShopDao(activity).insert(new BookmarkShop("J000000099", "閉店した店", "へいてんしたみせ", null, 0L));
		// Opens the menu entry whose first card is the bookmark list.
		menu(3);
		View top = card("first", ListBookmarkTopFragment.class).getView();
		// The wait covers both the list view appearing inside the card and the bookmark's row
		// reaching its adapter.
		waitUntil("bookmark listed", () -> top.findViewById(R.id.listbookmark_listbookmarkshopfragment_listView) != null
				&& row((ListView) top.findViewById(R.id.listbookmark_listbookmarkshopfragment_listView), "J000000099") >= 0);
		ListView list = (ListView) top.findViewById(R.id.listbookmark_listbookmarkshopfragment_listView);
		tap(list, row(list, "J000000099"));
		View card = loaded(card("shop_detail", ShopDetailFragment.class)).getView();
		List<LocalServer.Request> searches = LocalServer.requests("/gourmet/v1/");
		// The last shop search asked for the bookmarked id, which the server does not know.
		assertEquals("J000000099", searches.get(searches.size() - 1).params.get("id"));
		assertEquals(View.VISIBLE, card.findViewById(R.id.detailshop_shopdetailfragment_shop_inactive_message_textview).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.detailshop_shopdetailfragment_shop_tel_textview).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.detailshop_shopdetailfragment_shop_address_textview).getVisibility());
		// With nothing from the server, the name shown is the one stored with the bookmark.
		assertEquals("閉店した店", text(card, R.id.detailshop_shopdetailfragment_shop_name_textview));
	}

	/** Lists the shops of a keyword as the keyword search hands it over, and taps the shop's row. */
	private ShopDetailFragment openShop(String keyword, String shopId) throws Exception {
		start();
		WsRequestGourmetSearchDto search = new WsRequestGourmetSearchDto();
		search.keyword = keyword;
		// Calls the activity's search callback directly with a request carrying only the keyword,
		// as the keyword search would.
		activity.onShopSearchSelected(search);
		ListView list = card("shop_list", ListShopFragment.class).getListView();
		// The list fills asynchronously; row returns -1 until the shop is there.
		waitUntil("shop " + shopId + " listed", () -> row(list, shopId) >= 0);
		tap(list, row(list, shopId));
		return loaded(card("shop_detail", ShopDetailFragment.class));
	}

	private static ShopDetailFragment loaded(ShopDetailFragment detail) throws Exception {
		// The progress bar is looked up once, and the wait polls its visibility until loading
		// ends.
		View progress = detail.getView().findViewById(R.id.detailshop_shopdetailfragment_progressbar_large);
		waitUntil("shop detail", () -> progress.getVisibility() == View.GONE);
		return detail;
	}

	private static int row(ListView list, String shopId) {
		// The null check lets row run before an adapter is set, returning -1; only
		// WsResponseGourmetItemDto items are matched, so header and other rows are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof WsResponseGourmetItemDto && shopId.equals(((WsResponseGourmetItemDto) item).id)) {
				return i;
			}
		}
		return -1;
	}

	private static int items(ListView list) {
		// Adapter rows minus header and footer views, so only data rows are counted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static int id(String name) {
		// getIdentifier returns 0 for an unknown name, and the click that follows then fails on
		// the missing view.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
				RuntimeEnvironment.getApplication().getPackageName());
	}

	private static void click(View root, int id) {
		// performClick returns true only when a click listener ran, so a button with no handler
		// fails the test.
		assertTrue(root.findViewById(id).performClick());
		idle();
	}

	/** A finger tap on the blank row that ends the list opens no popup. */
	private void touchBlankLastRow(ListView list) {
		// The number of windows before the touch; the same number after it means no popup opened.
		int shown = windows().size();
		// Scrolling to the last row makes it laid out; the idle lets the scroll settle before its
		// child view is read.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The child index is the adapter position minus the first visible position.
		View row = list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition());
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// The coordinates are in the list's space: the row's top plus half its height, centred
			// across its width.
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(shown, windows().size());
	}

	private List<View> windows() {
		// The shadowed window manager lists the views added to it in order, popups and dialog
		// windows included.
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	/** The popup window shown last. */
	private View popup() {
		List<View> views = windows();
		// The last view added is the newest window; with none shown, get(-1) throws.
		return views.get(views.size() - 1);
	}

	private View dialog(String tag) {
		// Dialogs are looked up by tag on the framework fragment manager; the assertion message
		// names the missing tag.
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, dialog);
		return dialog.getView();
	}

	/** The intent inside the chooser that the app started last. */
	private Intent chosen() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser wraps the real intent in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts shown under a view, one a line. */
	private static String text(View view) {
		StringBuilder text = new StringBuilder();
		// A view that is not VISIBLE is skipped with its whole subtree, and empty texts add no
		// line, so hidden text never matches.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				text.append(((TextView) view).getText()).append('\n');
			}
			// The instanceof check in the loop condition keeps the loop from running on views that
			// are not groups.
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** The texts of every row the list's adapter makes, headers and footers included. */
	private static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, so rows scrolled off screen are
			// included too.
			text.append(text(list.getAdapter().getView(i, null, list)));
		}
		return text.toString();
	}
}
