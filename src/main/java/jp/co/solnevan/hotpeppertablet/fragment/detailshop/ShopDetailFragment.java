/*
 * Shows one shop's detail card: header, photo, action buttons, and a tab area whose tabs appear
 * only when the fetched data has content for them. onCreateView first fills the header from the
 * caller's arguments, then searchShop starts an asynchronous gourmet search. onSuccess stores the
 * first result in shopDetail and calls applyResuts, which decides which tab buttons exist, sets
 * the bookmark state and opens the base-info tab. If there is no result, it falls back to bookmark
 * JSON saved on the device, but only when the bookmark list opened this card. Tab contents are
 * built on first use and cached, and one shared animator slides each new tab's view into place.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.MessageFormat;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.ShopDetailMapActivity;
import jp.co.solnevan.hotpeppertablet.activity.WebViewActivity;
import jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.dao.ShopDetailCallbackDto;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkShop;
import jp.co.solnevan.hotpeppertablet.dto.ParamShopDetailDto;
import jp.co.solnevan.hotpeppertablet.fragment.OneTimeTokenCallback;
import jp.co.solnevan.hotpeppertablet.fragment.listbookmark.ListBookmarkShop;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.log.QueryParams;
import jp.co.solnevan.hotpeppertablet.util.HotpepperTabletUtil;
import jp.co.solnevan.hotpeppertablet.util.ShareUtil;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.widget.ShopDetailMenuPopupWindow;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;
import jp.co.solnevan.hotpeppertablet.ws.parser.WsJsonParserGourmet;
import jp.co.solnevan.hotpeppertablet.ws.task.GourmetSearchRequestTask;

import org.json.JSONException;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;
import calvizo.core.util.ToastUtil;
import calvizo.core.view.WebImageView;

/**
 * 店舗詳細Fragmet
 */
public class ShopDetailFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
		AsyncTaskCallback<WsResponseGourmetDto>, ProcessCallback<ShopDetailCallbackDto>, OneTimeTokenCallback {

	// 店舗詳細タブの種類
	private static final int ACTIVE_TAB_BASE = 1;
	/**
	 * Values stored in activeChidTab to mark the tab on screen. The field starts at 0, which
	 * matches none of them, so the first showShopBase call always runs.
	 */
	private static final int ACTIVE_TAB_COUPON = 2;
	private static final int ACTIVE_TAB_APPEARANCE = 3;
	private static final int ACTIVE_TAB_MENUCOURSE = 4;
	private static final int ACTIVE_TAB_KUCHIKOMI = 5;

	/**
	 * Used only by getLastRaghtTabCategory to say which optional tab sits at the right end. They
	 * use a different numbering from the ACTIVE_TAB values, so the two sets must not be mixed.
	 */
	private static final int LAST_TAB_COUPON = 1;
	private static final int LAST_TAB_APPEARANCE = 2;
	private static final int LAST_TAB_MENUCOURSE = 3;
	private static final int LAST_TAB_KUCHIKOMI = 4;

	// Callback
	private ShopDetailFragmentCallback callback;

	// 親View
	private View root;
	/**
	 * Loaded once in onCreateView and reused by every switchContent call, so each switch retargets
	 * and restarts the same animator.
	 */
	private ObjectAnimator animator;
	// 店舗詳細情報
	private WsResponseGourmetItemDto shopDetail;
	// 呼び出し元からの受取データ
	private ParamShopDetailDto paramShopDetailDto;
	// 任意タブ表示フラグ
	int activeChidTab;
	// 表示コンテンツ（任意タブ）
	private LinearLayout appearanceLayout;
	// 表示コンテンツ
	private ShopDetailBase shopDetailBase;
	private ShopDetailCoupon shopDetailCoupon;
	private ShopDetailAppearance shopDetailAppearance;
	private ShopDetailMenuCourse shopDetailMenuCourse;
	private ShopDetailKuchikomi shopDetailKuchikomi;

	/**
	 * The search that is in flight, or null. searchShop replaces it, and onSuccess and onDetach
	 * clear it.
	 */
	private GourmetSearchRequestTask task;

	/* 共通View */
	// かなTextView
	private TextView nameKanaTextView;
	// 店舗名TextView
	private TextView shopNameTextView;
	// 電話番号TextView
	private TextView shopTelTextView;
	// 住所TextView
	private TextView shopAddressTextView;
	/**
	 * Made visible by onSuccess only when the search reports zero available results, in place of
	 * the phone and address lines.
	 */
	private TextView inActiveMsgTextView;
	// 写真WebImageView
	private WebImageView mainPhotoWebImageView;
	// メニューボタン
	private Button menuButton;
	// 店舗ブックマークボタン
	private Button shopBookmarkButton;
	// ネット予約ボタン
	private Button netReserveButton;
	// マップボタン
	private Button mapButton;
	// 店舗情報タブボタン
	private Button tabBaseButton;
	// クーポンタブボタン(KtaiCouponが1の場合のみ表示)
	private Button tabCouponButton;
	// インテリアタブボタン(取得データがある場合のみ表示)
	private Button tabAppearanceButton;
	// コースタブボタン(取得データがある場合のみ表示)
	private Button tabMenuCourseButton;
	// クチコミタブボタン
	private Button tabKuchikomiButton;
	/* プログレスバー */
	private View progressBar;
	// プラン区分フリーの場合のみ表示
	private TextView freePlan1TextView;
	private TextView freePlan2TextView;
	/**
	 * Set by switchReserveButton at the same time as the matching link text, and read by onClick
	 * to open help for the tapped free-plan link.
	 */
	private String freePlan1Url;
	private String freePlan2Url;
	/**
	 * Built lazily by getScParams and cached after the first call.
	 */
	private QueryParams scParams;

	/**
	 * Fails fast with ClassCastException when the host activity does not implement
	 * ShopDetailFragmentCallback, because the reserve button calls into it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Callback
		if (activity instanceof ShopDetailFragmentCallback) {
			callback = (ShopDetailFragmentCallback) activity;
		} else {
			throw new ClassCastException(activity.getString(R.string.msg_callback_class_cast_exception, activity
					.toString(), ShopDetailFragment.class.getCanonicalName()));
		}
	}

	/**
	 * 初期処理
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 受取データ
		paramShopDetailDto = getArguments().getParcelable(ParamShopDetailDto.PARAM_NAME);
		// 親View
		root = inflater.inflate(R.layout.detailshop_shopdetailfragment, null);
		// Consumes every touch on the card (see onTouch) so views stacked behind it do not receive
		// them.
		root.setOnTouchListener(this);
		// The view was inflated with a null parent, so its layout params are set here: a fixed
		// card width from resources and the full parent height.
		root.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.deck_card_shop_detail),
				ViewGroup.LayoutParams.MATCH_PARENT));

		// レイアウトView
		nameKanaTextView = (TextView) root.findViewById(R.id.detailshop_shopdetailfragment_name_kana_textview);
		shopNameTextView = (TextView) root.findViewById(R.id.detailshop_shopdetailfragment_shop_name_textview);
		shopTelTextView = (TextView) root.findViewById(R.id.detailshop_shopdetailfragment_shop_tel_textview);
		shopAddressTextView = (TextView) root.findViewById(R.id.detailshop_shopdetailfragment_shop_address_textview);
		inActiveMsgTextView = (TextView) root
				.findViewById(R.id.detailshop_shopdetailfragment_shop_inactive_message_textview);
		mainPhotoWebImageView = (WebImageView) root.findViewById(R.id.detailshop_shopdetailfragment_main_photo_webimageview);
		menuButton = (Button) root.findViewById(R.id.detailshop_shopdetailfragment_menu_button);
		shopBookmarkButton = (Button) root.findViewById(R.id.detailshop_shopdetailfragment_shop_bookmark_button);
		netReserveButton = (Button) root.findViewById(R.id.detailshop_shopdetailfragment_net_reserve_button);
		mapButton = (Button) root.findViewById(R.id.detailshop_shopdetailfragment_map_button);
		tabBaseButton = (Button) root.findViewById(R.id.detailshop_shopdetailfragment_tab_base_button);
		progressBar = root.findViewById(R.id.detailshop_shopdetailfragment_progressbar_large);

		// onClickListener
		menuButton.setOnClickListener(this);
		shopBookmarkButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		tabBaseButton.setOnClickListener(this);
		netReserveButton.setOnClickListener(this);

		// Animator
		animator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_in_up);

		// 店舗IDなければ終了
		if (paramShopDetailDto == null || StringUtil.isEmpty(paramShopDetailDto.shopId)) {
			// Reached when the arguments are missing or carry no shop id. Views are already looked
			// up at this point, but no search has started.
			throw new IllegalArgumentException("args is null!");
		}

		// 渡された店舗情報を先に表示する
		nameKanaTextView.setText(paramShopDetailDto.nameKana);
		// Arguments are shown before the search returns. applyResuts later overwrites these fields
		// only where they are still empty, apart from phone and address.
		shopNameTextView.setText(paramShopDetailDto.name);
		if (StringUtil.isNotEmpty(paramShopDetailDto.tel)) {
			shopTelTextView.setText(MessageFormat.format(getActivity().getString(R.string.label_shopdetailfragment_tel),
					paramShopDetailDto.tel));
		}
		if (StringUtil.isNotEmpty(paramShopDetailDto.address)) {
			shopAddressTextView.setText(MessageFormat.format(getActivity().getString(
					R.string.label_shopdetailfragment_address), paramShopDetailDto.address));
		}

		// 店舗IDから店舗詳細情報を取得
		searchShop();
		// The progress bar stays visible until onSuccess hides it.
		return root;
	}

	/**
	 * Optional tab buttons and free-plan links are null until applyResuts or switchReserveButton
	 * assigns them. A null field never equals the clicked view, so those branches are skipped
	 * until then.
	 */
	@Override
	public void onClick(View v) {
		// The popup is placed from the menu button's window x position minus a fixed offset. For
		// example, a button at x=1000 gives 270 in landscape and 500 in portrait. In any other
		// orientation value, no popup is shown.
		if (v.equals(menuButton)) {
			// メニューボタン
			HotpepperTabletApplication.trackEvent("Shop", "ShopMenu", shopDetail.id, -1);

			// 満空情報がないデータはブックマークはできない
			final ShopDetailMenuPopupWindow popupWindow = new ShopDetailMenuPopupWindow(getActivity(), menuButton, this,
					shopDetail, paramShopDetailDto.showBookMark);
			int[] location = new int[2];
			menuButton.getLocationInWindow(location);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 横向き
				popupWindow.showAsQuickAction(location[0] - 730, 0, R.style.grow_from_top, R.style.grow_from_bottom);
			}
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				// 縦向き
				popupWindow.showAsQuickAction(location[0] - 500, 0, R.style.grow_from_top, R.style.grow_from_bottom);
			}
		} else if (v.equals(shopBookmarkButton)) {
			// 店舗ブックマークボタン

			// ブックマーク非表示の場合は何もしない
			if (paramShopDetailDto.showBookMark == 0) return;
			// Returns early when the caller asked for bookmarking to be hidden (showBookMark ==
			// 0).
			shopBookmark();
		} else if (v.equals(tabBaseButton)) {
			// 店舗基本情報タブ
			tabBaseButton.setEnabled(false);
			// Each tab button is disabled only while its synchronous show method runs and is
			// re-enabled right after.
			showShopBase(v);
			tabBaseButton.setEnabled(true);
		} else if (v.equals(tabCouponButton)) {
			// クーポンタブ
			tabCouponButton.setEnabled(false);
			showCouponList(v);
			tabCouponButton.setEnabled(true);
		} else if (v.equals(tabAppearanceButton)) {
			// インテリアタブ
			tabAppearanceButton.setEnabled(false);
			showAppearance(v);
			tabAppearanceButton.setEnabled(true);
		} else if (v.equals(tabMenuCourseButton)) {
			// メニューコースタブ
			tabMenuCourseButton.setEnabled(false);
			showMenueCourse(v);
			tabMenuCourseButton.setEnabled(true);
		} else if (v.equals(tabKuchikomiButton)) {
			// クチコミタブ
			tabKuchikomiButton.setEnabled(false);
			showKuchikomiList(v);
			tabKuchikomiButton.setEnabled(true);
		} else if (v.equals(netReserveButton)) {
			// ネット予約ボタン
			netReserveButton.setEnabled(false);
			// ログイン済みチェック
			if (HotpepperTabletUtil.hasValidAccessToken(getActivity())) {
				// With a valid access token the activity goes straight to reserve confirmation.
				// Otherwise it receives shopDetail so it can run the login step first.
				callback.onReserveConfirm();
			} else {
				// ログイン前
				callback.onReserveLoginConfirm(shopDetail);
			}
			netReserveButton.setEnabled(true);
		} else if (v.equals(freePlan1TextView)) {
			// Both free-plan links open the URL stored by switchReserveButton for that link.
			showHelp(freePlan1Url);
		} else if (v.equals(freePlan2TextView)) {
			showHelp(freePlan2Url);
		} else if (v.equals(mapButton)) {
			mapButton.setEnabled(false);
			onMapButtonClick();
			mapButton.setEnabled(true);
		}
	}

	/**
	 * Delivered by the search task. A null activity means the fragment was detached before the
	 * result arrived, so nothing is touched.
	 */
	@Override
	public void onSuccess(WsResponseGourmetDto dto) {
		// 已にキャンセルされている場合処理しない
		if (getActivity() == null) return;

		// 店舗検索の結果を処理する
		if (dto == null || dto.itemList == null) {
			// No usable response. Saved bookmark data is used only when referrerActivity names the
			// bookmark list. Every other case shows the loading error. Each path in this branch
			// also sends a NoHit log.
			if (paramShopDetailDto.referrerActivity != null) {
				// ブックマーク一覧からの遷移
				if (paramShopDetailDto.referrerActivity.equals(ListBookmarkShop.class.getCanonicalName())) {
					// Returns null when the stored JSON cannot be parsed, which leads to
					// onLoadingError.
					shopDetail = getSavedShopInfo(paramShopDetailDto.shopId);
					if (shopDetail != null) {
						// 表示できる店舗情報がある場合
						applyResuts();
					} else {
						// データがなければメッセージのんみ表示
						onLoadingError();
					}
				} else {
					// ブックマーク一覧からの遷移じゃなければメッセージを表示
					onLoadingError();
				}
			} else {
				// referrerActivityがnullの場合
				// メッセージを表示
				onLoadingError();
			}

			// 該当なしのログを送信
			new AppLog(getActivity().getApplicationContext()).execute(new KeyValue("p1", "shop"),
					new KeyValue("p2", "Shop"), new KeyValue("p3", "NoHit"));
		} else {
			// Zero available results is treated as an inactive shop. The header keeps its argument
			// data and the default thumbnail is shown. shopDetail stays null, so applyResuts is
			// not called.
			if (dto.resultsAvailable == 0) {
				// 非稼働店舗の場合はメッセージを表示する
				shopTelTextView.setVisibility(View.GONE);
				shopAddressTextView.setVisibility(View.GONE);
				inActiveMsgTextView.setVisibility(View.VISIBLE);
				mainPhotoWebImageView.setDefaultImageId(R.drawable.shop_thumbnail);
				mainPhotoWebImageView.show();
			} else if (!dto.itemList.isEmpty()) {
				// Only the first item is used. When the list is empty but results are reported as
				// available, neither branch runs and only the progress bar is hidden.
				shopDetail = dto.itemList.get(0);
				applyResuts();
			}
		}
		// 進捗表示を終了する
		progressBar.setVisibility(View.GONE);
		// Clearing the task here lets onDetach skip cancelling a request that has already
		// finished.
		task = null;
	}

	/**
	 * Action codes delivered through ProcessCallback: 10 shows the bookmarked state, 11 the
	 * unbookmarked state, 21 starts a share intent built from shopDetail. Any other code is
	 * ignored.
	 */
	@Override
	public void callback(ShopDetailCallbackDto value) {
		// Codes 10 and 11 change only the on-screen state. The bookmark store is written by
		// shopBookmark, not here.
		switch (value.action) {
			case 10:
				shopBookmarkOn();
				break;
			case 11:
				shopBookmarkOff();
				break;
			case 21:
				// Uses the shopDetail loaded by onSuccess.
				startActivity(ShareUtil.createTweetIntent(shopDetail));// つぶやく
				break;
		}

	}

	/**
	 * Cancels the shop search and the review tab's own task so neither reports back to a detached
	 * fragment. The activity reference is dropped as well.
	 */
	@Override
	public void onDetach() {
		// タスクを取り消す
		if (task != null) {
			// cancel(true) also allows the worker thread to be interrupted.
			task.cancel(true);
			task = null;
		}
		// The review content may never have been built, so both it and its task are null-checked.
		if (shopDetailKuchikomi != null && shopDetailKuchikomi.task != null) {
			shopDetailKuchikomi.task.cancel(true);
			shopDetailKuchikomi.task = null;
		}

		// メモリリーク対策
		callback = null;

		super.onDetach();
	}

	/**
	 * 【ネット予約】Webブラウザで表示画面を呼出
	 */
	public void showReservePopup() {
		// If no detail is loaded yet, validateShopDetail starts a new search and this call does
		// nothing further.
		if (!validateShopDetail()) return;
		HotpepperTabletApplication.trackEvent("Shop", "Reserve", shopDetail.id, -1);

		// 店舗IDを設定
		new AppLog(getActivity().getApplicationContext()).execute(new KeyValue("p1", "shop"),
				new KeyValue("p2", "ShopReserve"), new KeyValue("p3", shopDetail.id));

		// Reserve URL from WsSettings, with a fixed vos value and the shop id as SP.
		// onGetOnetimeToken builds the same base.
		Uri.Builder builder = Uri.parse(WsSettings.getReserveUrl()).buildUpon();
		builder.appendQueryParameter("vos", "cpshppprosmaf140303004");
		builder.appendQueryParameter("SP", shopDetail.id);
		// Launch failures are handled by the utility, which is passed the browser_boot_error
		// message.
		HotpepperTabletUtil.startActivityWithSuppressException(getActivity(),
				new Intent(Intent.ACTION_VIEW, builder.build()), R.string.browser_boot_error);
	}

	/**
	 * Same reserve URL as showReservePopup, plus token parameters when a token is supplied.
	 */
	@Override
	public void onGetOnetimeToken(String scNetReserveOneTimeToken) {
		Uri.Builder builder = Uri.parse(WsSettings.getReserveUrl()).buildUpon();
		builder.appendQueryParameter("vos", "cpshppprosmaf140303004");
		builder.appendQueryParameter("SP", shopDetail.id);
		// With a null token, the URL carries no authToken and no authLogin.
		if (scNetReserveOneTimeToken != null) {
			builder.appendQueryParameter("authToken", scNetReserveOneTimeToken);
			// authLogin=true is added only together with a token and only when auto-login is set.
			if (HotpepperTabletUtil.isAutoLogin(getActivity())) {
				builder.appendQueryParameter("authLogin", "true");
			}
		}
		// 予約サイトへ遷移
		HotpepperTabletUtil.startActivityWithSuppressException(getActivity(),
				new Intent(Intent.ACTION_VIEW, builder.build()), R.string.browser_boot_error);
	}


	/**
	 * ブックマーク選択状態にする
	 */
	private void shopBookmarkOn() {
		// Shows the pressed bookmark icon and forwards the state change to the base-info content
		// when it has been built.
		shopBookmarkButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icn_bookmark_start_presseed));
		// shopDetailBase is created lazily, so it can be null when this runs before the base tab
		// is shown.
		if (shopDetailBase != null) {
			shopDetailBase.setShopBookMarkOff();
		}
	}

	/**
	 * ブックマーク未選択状態にする
	 */
	private void shopBookmarkOff() {
		// Shows the normal bookmark icon and forwards the change to the base-info content when it
		// exists.
		shopBookmarkButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icn_bookmark_start_normal));
		if (shopDetailBase != null) {
			shopDetailBase.setShopBookMarkOn();
		}
	}

	/**
	 * 店舗詳細情報を取得
	 */
	private void searchShop() {
		// リクエスト作成
		WsRequestGourmetSearchDto reqDto = new WsRequestGourmetSearchDto();
		// The search is by shop id only. The request and its parse mode decide how much of the
		// shop is returned.
		reqDto.id = paramShopDetailDto.shopId;

		// 取得する情報の種類
		reqDto.type = "credit_card+hp_course+df_course+menu+coupon+caption+photo_size+ppc+review+shop_add_info+special";
		// The same parse mode 2 is used by getSavedShopInfo, so saved and fetched items are parsed
		// alike.
		reqDto.parseType = 2;

		// Cancels any earlier search so only one result can reach onSuccess and overwrite
		// shopDetail.
		if (task != null) task.cancel(true);
		task = new GourmetSearchRequestTask(this, false);
		task.execute(reqDto);
	}

	/**
	 * ブックマークの追加・解除を行う
	 */
	private void shopBookmark() {

		// Toggles based on the stored row: no row for this shop id inserts one, otherwise deletes
		// it. The saved contentJson is what getSavedShopInfo parses later for the offline
		// fallback.
		BookmarkShopDao dao = new BookmarkShopDao(getActivity());

		BookmarkShop bm = new BookmarkShop();
		bm.shopId = shopDetail.id;
		bm.longName = shopDetail.longName;
		bm.nameKana = shopDetail.nameKana;
		bm.contentJson = shopDetail.contentJson;

		// Lookup is by the record's shop id only. The other fields are used for the insert.
		if (dao.findByShopId(bm) == null) {
			// 選択状態に変更
			dao.insert(bm);

			HotpepperTabletApplication.trackEvent("Shop", "ShopBookmarkIconAdded", shopDetail.id, -1);
			shopBookmarkOn();
			ToastUtil.showToast(getActivity(), R.string.msg_shopdetail_add_bookmark);
		} else {
			// 未選択状態に変更
			dao.deleteByShopId(bm);
			// Each branch updates the icon and shows a toast so the screen matches the stored
			// state.
			HotpepperTabletApplication.trackEvent("Shop", "ShopBookmarkIconRemoved", shopDetail.id, -1);

			shopBookmarkOff();
			ToastUtil.showToast(getActivity(), R.string.msg_shopdetail_del_bookmark);
		}
	}

	/**
	 * Only tab buttons that applyResuts assigned are made visible. Buttons left null keep the
	 * visibility the layout gives them.
	 */
	private void setTabVisibility() {
		tabBaseButton.setVisibility(View.VISIBLE);

		// A null field means the shop has no data for that tab.
		if (tabCouponButton != null) tabCouponButton.setVisibility(View.VISIBLE);
		if (tabAppearanceButton != null) tabAppearanceButton.setVisibility(View.VISIBLE);
		if (tabMenuCourseButton != null) tabMenuCourseButton.setVisibility(View.VISIBLE);
		if (tabKuchikomiButton != null) tabKuchikomiButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 一番右のタブ
	 * 
	 * @return 1,クーポン 2,イメージ 3,メニュー 4,口コミ
	 */
	private int getLastRaghtTabCategory() {
		// Later checks override earlier ones, so the result is the rightmost assigned tab. For
		// example, with coupon and menu-course assigned: coupon gives 1, appearance keeps 1,
		// menu-course gives 3, review keeps 3. The result is 3. With no optional tab the result is
		// 0, which matches no LAST_TAB value.
		int active = 0;
		active = (tabCouponButton != null ? LAST_TAB_COUPON : active);
		active = (tabAppearanceButton != null ? LAST_TAB_APPEARANCE : active);
		active = (tabMenuCourseButton != null ? LAST_TAB_MENUCOURSE : active);
		// The review tab is checked last because it is the rightmost when present.
		active = (tabKuchikomiButton != null ? LAST_TAB_KUCHIKOMI : active);
		return active;
	}

	/**
	 * タブ背景の描画
	 * 
	 * @param v タブView
	 */
	private void switchTabBackground(View v) {
		// タブがなくなる場合も考えて、tabが表示上 左 中 右 となるように設定を組む

		int lastTabId = getLastRaghtTabCategory();

		// 1番左のタブ
		if (v != null && v.equals(tabBaseButton)) {
			// 基本情報（1番左のタブ）
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_left_pressed));
		} else {
			// The base tab is always the left end. It gets its unpressed drawable whenever it is
			// not the selected view.
			tabBaseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_panel_tab_item_left));
		}
		// Each optional tab follows the same rule: pressed or unpressed by selection, and a
		// right-end shape only if it is the last tab from getLastRaghtTabCategory, otherwise a
		// center shape.
		if (v != null && v.equals(tabCouponButton)) {
			// クーポンタブボタン
			if (lastTabId == LAST_TAB_COUPON) {
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_right_pressed));
			} else {
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_center_pressed));
			}
		} else {
			// Unassigned tabs are skipped, so a tab that does not exist gets no drawable.
			if (tabCouponButton != null) {
				if (lastTabId == LAST_TAB_COUPON) {
					tabCouponButton
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_panel_tab_item_right));
				} else {
					tabCouponButton
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_panel_tab_item_center));
				}
			}
		}
		if (v != null && v.equals(tabAppearanceButton)) {
			// 設備タブ
			if (lastTabId == LAST_TAB_APPEARANCE) {
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_right_pressed));
			} else {
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_center_pressed));
			}
		} else {
			if (tabAppearanceButton != null) {
				if (lastTabId == LAST_TAB_APPEARANCE) {
					tabAppearanceButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.search_panel_tab_item_right));
				} else {
					tabAppearanceButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.search_panel_tab_item_center));
				}
			}
		}
		if (v != null && v.equals(tabMenuCourseButton)) {
			// メニュータブ
			if (lastTabId == LAST_TAB_MENUCOURSE) {
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_right_pressed));
			} else {
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_center_pressed));
			}
		} else {
			if (tabMenuCourseButton != null) {
				if (lastTabId == LAST_TAB_MENUCOURSE) {
					tabMenuCourseButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.search_panel_tab_item_right));
				} else {
					tabMenuCourseButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.search_panel_tab_item_center));
				}
			}
		}
		if (v != null && v.equals(tabKuchikomiButton)) {
			// 口コミタブ
			if (lastTabId == LAST_TAB_KUCHIKOMI) {
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_right_pressed));
			} else {
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_center_pressed));
			}
		} else {
			if (tabKuchikomiButton != null) {
				if (lastTabId == LAST_TAB_KUCHIKOMI) {
					tabKuchikomiButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.search_panel_tab_item_right));
				} else {
					tabKuchikomiButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.search_panel_tab_item_center));
				}
			}
		}
	}

	/**
	 * アニメーション付きで表示エリアの内容を切り替え
	 * 
	 * @param parentView 親View
	 * @param childView 子View
	 */
	private void switchContent(LinearLayout parentView, View childView) {
		// 表示されてるChildViewを削除
		// アニメーション実行
		// ChildViewを設定
		animator.setFloatValues(parentView.getMeasuredHeight(), 0f);
		animator.setTarget(childView);
		animator.start();
		// The old children are removed without a layout request and the new view is added
		// afterwards. The animator is already targeting the new view when it is added.
		parentView.removeAllViewsInLayout();
		parentView.clearFocus();
		parentView.addView(childView);
	}

	/**
	 * shopDetailの validate チェック
	 */
	private boolean validateShopDetail() {
		// Has a side effect: when no detail is loaded yet, a fresh search starts and the caller
		// must stop.
		if (shopDetail == null) {
			searchShop();
			return false;
		}
		return true;
	}

	/**
	 * メニューコース
	 */
	private void showMenueCourse(View v) {
		// 表示中の場合
		if (activeChidTab == ACTIVE_TAB_MENUCOURSE) return;

		// The tab highlight is updated before the data check.
		switchTabBackground(v);// Tabの設定
		// shopdetail valideation
		if (!validateShopDetail()) return;

		// 新しく設定を行う
		if (shopDetailMenuCourse == null) shopDetailMenuCourse = new ShopDetailMenuCourse(getActivity(), shopDetail);
		// The content object is created once and reused, so switching back to this tab shows the
		// same view.
		appearanceLayout = (LinearLayout) shopDetailMenuCourse.getView();
		LinearLayout parent = (LinearLayout) root.findViewById(R.id.detailshop_shopdetailfragment_switch_content_linearlayout);
		switchContent(parent, appearanceLayout);
		// Recorded last, so a return from the data check leaves the previous tab marked as active.
		activeChidTab = ACTIVE_TAB_MENUCOURSE;
	}

	/**
	 * 設備
	 */
	private void showAppearance(View v) {
		// 表示中の場合
		if (activeChidTab == ACTIVE_TAB_APPEARANCE) return;
		// Same sequence as the other tabs: skip if already active, highlight, require data, build
		// once, slide in, record.
		switchTabBackground(v);// Tabの設定
		// shopdetail valideation
		if (!validateShopDetail()) return;

		// 新しく設定を行う
		if (shopDetailAppearance == null) shopDetailAppearance = new ShopDetailAppearance(getActivity(), shopDetail);
		// Shares the appearanceLayout field with the menu-course tab. The field holds whichever of
		// the two was shown last.
		appearanceLayout = (LinearLayout) shopDetailAppearance.getView();
		LinearLayout parent = (LinearLayout) root.findViewById(R.id.detailshop_shopdetailfragment_switch_content_linearlayout);
		switchContent(parent, appearanceLayout);
		activeChidTab = ACTIVE_TAB_APPEARANCE;
	}

	/**
	 * クチコミ
	 */
	private void showKuchikomiList(View v) {
		// 表示中の場合
		if (activeChidTab == ACTIVE_TAB_KUCHIKOMI) return;
		// The review content owns a task of its own, which onDetach cancels.
		switchTabBackground(v);// Tabの設定
		// shopdetail valideation
		if (!validateShopDetail()) return;

		// 新しく設定を行う
		if (shopDetailKuchikomi == null) shopDetailKuchikomi = new ShopDetailKuchikomi(getActivity(), shopDetail);
		// Built once and reused, like the other tab contents.
		View view = (View) shopDetailKuchikomi.getView();
		LinearLayout parent = (LinearLayout) root.findViewById(R.id.detailshop_shopdetailfragment_switch_content_linearlayout);
		switchContent(parent, view);
		activeChidTab = ACTIVE_TAB_KUCHIKOMI;
	}

	/**
	 * クーポン
	 */
	private void showCouponList(View v) {
		// 表示中の場合
		if (activeChidTab == ACTIVE_TAB_COUPON) return;
		// The coupon button exists only when applyResuts found the coupon flag set to "1".
		switchTabBackground(v);// Tabの設定
		// shopdetail valideation
		if (!validateShopDetail()) return;

		// 新しく設定を行う
		if (shopDetailCoupon == null) shopDetailCoupon = new ShopDetailCoupon(getActivity(), shopDetail);
		// Built once and reused, like the other tab contents.
		View view = (View) shopDetailCoupon.getView();
		LinearLayout parent = (LinearLayout) root.findViewById(R.id.detailshop_shopdetailfragment_switch_content_linearlayout);
		switchContent(parent, view);
		activeChidTab = ACTIVE_TAB_COUPON;
	}

	/**
	 * 基本情報
	 */
	private void showShopBase(View v) {
		// 表示中の場合
		if (activeChidTab == ACTIVE_TAB_BASE) return;

		// 店舗IDを設定
		new AppLog(getActivity().getApplicationContext()).execute(new KeyValue("p1", "shop"),
				new KeyValue("p2", "Shop"), new KeyValue("p3", shopDetail.id));

		// The base tab is opened from applyResuts right after shopDetail is set, and again from
		// its tab button.
		switchTabBackground(v);// Tabの設定
		// shopdetail valideation
		if (!validateShopDetail()) return;

		// 新しく設定を行う
		if (shopDetailBase == null) shopDetailBase = new ShopDetailBase(getActivity(), shopDetail, this,
				paramShopDetailDto.showBookMark);
		// Built once with the fragment as its callback and the caller's bookmark flag.
		View view = (View) shopDetailBase.getView();
		LinearLayout parent = (LinearLayout) root.findViewById(R.id.detailshop_shopdetailfragment_switch_content_linearlayout);
		// 表示中のViewがあればアニメーションがつく
		if (parent.getChildCount() > 0) {
			// On the first display the container is empty, so the view is added without animation.
			// Later switches back to this tab animate.
			switchContent(parent, view);
		} else {
			parent.addView(view);
		}

		// Marked active so repeated base-tab taps do nothing.
		activeChidTab = ACTIVE_TAB_BASE;
	}

	/**
	 * ブラウザでヘルプを開く
	 */
	private void showHelp(String url) {
		// Opens the URL inside the app's WebViewActivity through the "url" extra, not in an
		// external browser.
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * ネット予約ボタンの制御
	 */
	private void switchReserveButton() {
		// Free plans swap the reserve button for a free-plan block with a description and one or
		// two help links. Paid plans only decide whether the reserve button shows.
		if (isPlanFree(shopDetail)) {
			netReserveButton.setVisibility(View.GONE);
			root.findViewById(R.id.detailshop_shopdetailfragment_free_plan_linearlayout).setVisibility(View.VISIBLE);

			TextView descriptionTextView = (TextView) root
					.findViewById(R.id.detailshop_shopdetailfragment_free_plan_description_textview);

			// Listens for clicks so onClick can open freePlan1Url. The URLSpan only marks the text
			// as a link.
			freePlan1TextView = (TextView) root.findViewById(R.id.detailshop_shopdetailfragment_free_plan1_textview);
			freePlan1TextView.setOnClickListener(this);

			// Each link text gets a URLSpan covering its full length, and the same URL is stored
			// for onClick.
			Spannable.Factory f = Spannable.Factory.getInstance();

			// W020 and W030 each show one provider in the description and one link. Any other free
			// code shows both providers and both links.
			if ("W020".equals(shopDetail.planCode)) {
				// ドコイク？の場合
				String docoike = "ドコイク？";
				descriptionTextView.setText(MessageFormat.format("このページは{0}が提供する情報を元に作成されています。", docoike));
				String freePlan1Text = MessageFormat.format("{0}について。", docoike);
				Spannable s1 = f.newSpannable(freePlan1Text);
				String url = "http://www.doko.jp/search/help.do";
				URLSpan link = new URLSpan(url);
				// The span runs from 0 to the text length, so the whole label is the link.
				s1.setSpan(link, 0, freePlan1Text.length(), s1.getSpanFlags(link));
				freePlan1TextView.setText(s1, TextView.BufferType.SPANNABLE);
				freePlan1Url = url;
			} else if ("W030".equals(shopDetail.planCode)) {
				// Alikeの場合
				String alikeString = "Alike";
				descriptionTextView.setText(MessageFormat.format("このページは{0}が提供する情報を元に作成されています。", alikeString));
				String freePlan1Text = MessageFormat.format("{0}について。", alikeString);
				Spannable s1 = f.newSpannable(freePlan1Text);
				String url = "http://alike.jp/guide/help/";
				URLSpan link = new URLSpan(url);
				s1.setSpan(link, 0, freePlan1Text.length(), s1.getSpanFlags(link));
				freePlan1TextView.setText(s1, TextView.BufferType.SPANNABLE);
				freePlan1Url = url;
			} else {
				// その他対応分
				String docoike = "ドコイク？";
				// The second provider's link uses the second text view, which is made visible only
				// in this branch.
				String alikeString = "Alike";
				descriptionTextView.setText(MessageFormat.format("このページは{0}が提供する情報を元に作成されています。", docoike + "、"
						+ alikeString));

				{
					String freePlan1Text = MessageFormat.format("{0}について。", docoike);
					Spannable s2 = f.newSpannable(freePlan1Text);
					String url = "http://www.doko.jp/search/help.do";
					URLSpan link = new URLSpan(url);
					s2.setSpan(link, 0, freePlan1Text.length(), s2.getSpanFlags(link));
					freePlan1TextView.setText(s2, TextView.BufferType.SPANNABLE);
					freePlan1Url = url;
				}

				// フリー2のリンク
				freePlan2TextView = (TextView) root.findViewById(R.id.detailshop_shopdetailfragment_free_plan2_textview);
				// Registered here because freePlan2TextView is assigned only in this branch.
				freePlan2TextView.setOnClickListener(this);
				freePlan2TextView.setVisibility(View.VISIBLE);
				{
					String freePlan2Text = MessageFormat.format("{0}について。", alikeString);
					Spannable s2 = f.newSpannable(freePlan2Text);
					String url = "http://alike.jp/guide/help/";
					URLSpan link = new URLSpan(url);
					s2.setSpan(link, 0, freePlan2Text.length(), s2.getSpanFlags(link));
					freePlan2TextView.setText(s2, TextView.BufferType.SPANNABLE);
					freePlan2Url = url;
				}
			}
		} else {
			// Other
			if (shopDetail.reserveUrls == null) {
				// For paid plans the button shows only when the response has reserve URLs.
				netReserveButton.setVisibility(View.GONE);
			} else {
				netReserveButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * マップ表示イベント
	 */
	public void onMapButtonClick() {
		// Does nothing until a detail is loaded.
		if (shopDetail == null) return;

		HotpepperTabletApplication.trackEvent("Shop", "Map", shopDetail.id, -1);
		new AppLog(getActivity().getApplicationContext()).execute(new KeyValue("p1", "shop"),
				new KeyValue("p2", "ShopMap"), new KeyValue("p3", shopDetail.id));

		// マップ
		Intent intent = new Intent(getActivity(), ShopDetailMapActivity.class);
		// Only the coordinates are passed to the map activity.
		intent.putExtra("lat", shopDetail.lat);
		intent.putExtra("lng", shopDetail.lng);
		getActivity().startActivity(intent);
	}

	/**
	 * フリー向け表示か判定
	 */
	private boolean isPlanFree(WsResponseGourmetItemDto shopDetail) {
		// Treated as free when planCode is one of three codes. The same codes drive the branches
		// in switchReserveButton.
		return shopDetail.planCode.equals("W030") || shopDetail.planCode.equals("W020") || shopDetail.planCode.equals("W040");
	}

	/**
	 * このアクティビティのSCパラメータを取得する
	 * 
	 * @return SCパラメータ
	 */
	private QueryParams getScParams() {
		// Built once from the arguments and the loaded detail, then cached, so later changes to
		// shopDetail are not reflected.
		if (scParams == null) {
			scParams = new QueryParams();
			scParams.setShopId(paramShopDetailDto.shopId);
			scParams.setPlanCd(shopDetail.planCode);
			scParams.setPlanPaid(shopDetail.planPaid);

			// Area codes are set only when the caller supplied non-empty values.
			if (StringUtil.isNotEmpty(paramShopDetailDto.middleAreaCd)) {
				scParams.setMiddleAreaCd(paramShopDetailDto.middleAreaCd);
			}
			if (StringUtil.isNotEmpty(paramShopDetailDto.smallAreaCd)) {
				scParams.setSmallAreaCd(paramShopDetailDto.smallAreaCd);
			}
		}
		return scParams;
	}

	/**
	 * 保存している店舗データを取得する
	 * 
	 * @param shopId 検索した店舗ID
	 * @return WsResponseGourmetItemDto
	 */
	private WsResponseGourmetItemDto getSavedShopInfo(String shopId) {
		// Reads the bookmark saved by shopBookmark and parses its stored JSON the same way as a
		// live response.
		BookmarkShopDao dao = new BookmarkShopDao(getActivity());
		BookmarkShop bs = dao.findByShopId(shopId);

		WsResponseGourmetItemDto shopInfo = null;
		// A parse failure leaves shopInfo null, which the caller treats as no data.
		try {
			// Parse mode 2 matches the parseType set in searchShop.
			shopInfo = WsJsonParserGourmet.parseItem(bs.contentJson, 2);
		} catch (JSONException e) {
			// 解析できない場合はnullを返す
		}

		return shopInfo;
	}

	/**
	 * ローディングエラー
	 */
	private void onLoadingError() {
		// Map and reserve collapse (GONE) while menu and bookmark become INVISIBLE and keep their
		// space in the row.
		mapButton.setVisibility(View.GONE);
		netReserveButton.setVisibility(View.GONE);
		// The menu and bookmark buttons need shopDetail, so they are hidden when no detail is
		// available.
		menuButton.setVisibility(View.INVISIBLE);
		shopBookmarkButton.setVisibility(View.INVISIBLE);
		ToastUtil.showToast(getActivity(), R.string.msg_shopdetail_is_empty);
	}

	/**
	 * 結果の発行
	 */
	private void applyResuts() {
		// Phone and address are rewritten from the result whenever it has them, unlike the name
		// fields, which keep the caller's values.
		if (StringUtil.isNotEmpty(shopDetail.tel)) {
			shopTelTextView.setText(MessageFormat.format(getActivity().getString(R.string.label_shopdetailfragment_tel),
					shopDetail.tel));
		}
		if (StringUtil.isNotEmpty(shopDetail.address)) {
			shopAddressTextView.setText(MessageFormat.format(getActivity().getString(
					R.string.label_shopdetailfragment_address), shopDetail.address));
		}
		// If the arguments left this empty, the search result fills it.
		if (StringUtil.isEmpty(nameKanaTextView.getText())) {
			// 渡された店舗情報が無い場合は検索結果を表示する
			nameKanaTextView.setText(shopDetail.nameKana);
		}
		if (StringUtil.isEmpty(shopNameTextView.getText())) {
			// 渡された店舗情報が無い場合は検索結果を表示する
			shopNameTextView.setText(shopDetail.longName);
		}
		// Reached only when the result has no phone, so the text is set from that same empty value
		// without the label format.
		if (StringUtil.isEmpty(shopTelTextView.getText())) {
			// 渡された店舗情報が無い場合は検索結果を表示する
			shopTelTextView.setText(shopDetail.tel);
		}
		if (StringUtil.isEmpty(shopAddressTextView.getText())) {
			// 渡された店舗情報が無い場合は検索結果を表示する
			shopAddressTextView.setText(shopDetail.address);
		}

		// Tab buttons are assigned only here. Their non-null state is what setTabVisibility,
		// getLastRaghtTabCategory and onClick rely on, so this block must run before those calls.
		if ("1".equals(shopDetail.ktaiCoupon)) {
			tabCouponButton = (Button) root.findViewById(R.id.detailshop_shopdetailfragment_tab_coupon_button);
			tabCouponButton.setOnClickListener(this);
		}

		// shopAddInfo	店舗 店内・雰囲気，サービス・配慮，プライベート利用，パーティ向け	店内・雰囲気，サービス・配慮，プライベート利用，パーティ向け
		// specialList	e)選ばれている理由	e)選ばれている理由
		// seatList	設備 お席	お席
		// facilitiesList	お席の設備・設備	お席の設備・設備
		if (shopDetail.shopAddInfo != null
				&& (!shopDetail.shopAddInfo.interiorChoosyList.isEmpty() || !shopDetail.shopAddInfo.atmosphereList.isEmpty()
						|| !shopDetail.shopAddInfo.serviceChoosyList.isEmpty()
						|| !shopDetail.shopAddInfo.privateCatchwordList.isEmpty()
						|| !shopDetail.shopAddInfo.partyCatchwordList.isEmpty() || !shopDetail.specialList.isEmpty()
						|| !shopDetail.shopAddInfo.seatList.isEmpty() || !shopDetail.shopAddInfo.facilitiesList.isEmpty())) {
			// The appearance tab exists when shopAddInfo is present and any of its lists, or the
			// special list, has an entry.
			tabAppearanceButton = (Button) root.findViewById(R.id.detailshop_shopdetailfragment_tab_appearance_button);
			tabAppearanceButton.setOnClickListener(this);
		}

		// Any non-empty menu, course, drink or lunch list creates the menu-course tab.
		if ((shopDetail.menuGroupList != null && !shopDetail.menuGroupList.isEmpty()) // メニュー
				|| (shopDetail.dfCourceList != null && !shopDetail.dfCourceList.isEmpty()) // Doクーポンコース
				|| (shopDetail.hpCourceList != null && !shopDetail.hpCourceList.isEmpty()) // HPコース
				|| (shopDetail.drinkMenuGroupList != null && !shopDetail.drinkMenuGroupList.isEmpty()) // ドリンク
				|| (shopDetail.lunchMenuGroupList != null && !shopDetail.lunchMenuGroupList.isEmpty()) // ランチ
		) {
			tabMenuCourseButton = (Button) root.findViewById(R.id.detailshop_shopdetailfragment_tab_menu_course_button);
			tabMenuCourseButton.setOnClickListener(this);
		}

		// The review tab exists only when the review count is above zero.
		if (shopDetail.kuchikomiNum > 0) {
			tabKuchikomiButton = (Button) root.findViewById(R.id.detailshop_shopdetailfragment_tab_kuchikomi_button);
			tabKuchikomiButton.setOnClickListener(this);
		}

		// tabsetting
		switchTabBackground(tabBaseButton);

		// Shown again here because onLoadingError may have hidden them.
		menuButton.setVisibility(View.VISIBLE);
		shopBookmarkButton.setVisibility(View.VISIBLE);
		mapButton.setVisibility(View.VISIBLE);
		// Runs after all tab buttons are assigned, so every tab the shop has becomes visible.
		setTabVisibility();

		// ブックマーク表示設定
		BookmarkShopDao dao = new BookmarkShopDao(getActivity());
		// Bookmark state is read from the store by shop id so the icon matches saved data.
		BookmarkShop bm = new BookmarkShop();
		bm.shopId = shopDetail.id;

		// A missing row shows the unbookmarked icon, an existing row the bookmarked one.
		if (dao.findByShopId(bm) == null) {
			// 非選択状態に変更
			shopBookmarkOff();
		} else {
			// 選択状態に変更
			shopBookmarkOn();
		}

		// メイン写真
		mainPhotoWebImageView.setUri(shopDetail.photo);
		// Loads the main photo from the result's photo URI.
		mainPhotoWebImageView.show();

		// タブ初期設定呼出
		showShopBase(tabBaseButton);
		// Runs last because it reads planCode and reserveUrls from the loaded detail.
		switchReserveButton();
	}

	/**
	 * Returns true to consume every touch on the card so it does not pass to views underneath.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// イベントを下位レイヤーに伝播させない
		return true;
	}

	/**
	 * 呼び出し元Activityのインタフェース
	 */
	public interface ShopDetailFragmentCallback {
		/**
		 * Called by the reserve button when a valid access token exists.
		 */
		void onReserveConfirm();

		/**
		 * Called by the reserve button when no valid token exists, with the current shop detail.
		 */
		void onReserveLoginConfirm(WsResponseGourmetItemDto shopDetail);
	}

}
