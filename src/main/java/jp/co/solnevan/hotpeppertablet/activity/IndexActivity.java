/*
 * Runs the tablet app's main screen: a card deck with a side menu of seven destinations and a
 * welcome header that shows login state. Menu taps, header taps and callbacks from child fragments
 * and dialogs all attach or detach cards through one DeckManager. Cards get tags such as "first",
 * "login" and "shop_list", which later lookups use to find them again. A deep link carrying a
 * one-time token runs the login API, stores the access token, then fetches member (CAP) info. The
 * activity is also the Volley listener for one-time-token and member responses and routes each
 * result, by response class, to the frontmost card.
 */
package jp.co.solnevan.hotpeppertablet.activity;

import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.channels.IllegalSelectorException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.adapter.IconMenu;
import jp.co.solnevan.hotpeppertablet.activity.adapter.MenuListAdapter;
import jp.co.solnevan.hotpeppertablet.callback.AppNotificationListener;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.dto.LoginDto;
import jp.co.solnevan.hotpeppertablet.dto.Notice;
import jp.co.solnevan.hotpeppertablet.fragment.OneTimeTokenCallback;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.ReserveConfirmDialogFragment;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.ReserveLoginConfirmDialogFragment;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.ShopDetailFragment;
import jp.co.solnevan.hotpeppertablet.fragment.listbookmark.ListBookmarkTopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.listmysearchcondition.ListMysearchconditionFragment;
import jp.co.solnevan.hotpeppertablet.fragment.listshop.ListShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.map.MapSearchFragment;
import jp.co.solnevan.hotpeppertablet.fragment.my.LoginAlertDialogFragment;
import jp.co.solnevan.hotpeppertablet.fragment.my.LoginFragment;
import jp.co.solnevan.hotpeppertablet.fragment.my.LoginProcessingDialogFragment;
import jp.co.solnevan.hotpeppertablet.fragment.my.LoginRedirectDialogFragment;
import jp.co.solnevan.hotpeppertablet.fragment.my.LogoutConfirmDialogFragment;
import jp.co.solnevan.hotpeppertablet.fragment.my.MyPageFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.AreaSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.FreewordSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.LocationSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.StationSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshoptwitter.SearchShopTwitterFragment;
import jp.co.solnevan.hotpeppertablet.fragment.setting.SettingFragment;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.request.CapMemberRequest;
import jp.co.solnevan.hotpeppertablet.request.LoginRequest;
import jp.co.solnevan.hotpeppertablet.request.OneTimeTokenRequest;
import jp.co.solnevan.hotpeppertablet.response.BaseResponse;
import jp.co.solnevan.hotpeppertablet.response.CapMemberResponse;
import jp.co.solnevan.hotpeppertablet.response.HotpepperTabletVolleyError;
import jp.co.solnevan.hotpeppertablet.response.OneTimeTokenResponse;
import jp.co.solnevan.hotpeppertablet.util.HotpepperTabletUtil;
import jp.co.solnevan.hotpeppertablet.util.HotpepperVolley;
import jp.co.solnevan.hotpeppertablet.util.HotpepperVolley.QueueType;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.util.cache.NoticeCache;
import jp.co.solnevan.hotpeppertablet.widget.WelcomeLayout;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.IdUtil;
import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;
import calvizo.rid.log.RidLog;
import calvizo.sds.util.NotificationUtil;
import calvizo.tablet.ui.Deck;
import calvizo.tablet.ui.DeckManager;

/**
 * Serves as the callback target for the login, logout, reservation, shop-detail, deck-menu and
 * location interfaces it implements. It is also the Volley listener and error listener for the
 * one-time-token and member requests it sends.
 */
public class IndexActivity extends AbstractPeriodicLocationActivity implements View.OnClickListener,
        LoginProcessingDialogFragment.LoginDialogFragmentCallback,
        LoginRedirectDialogFragment.LoginRedirectDialogFragmentCallback, LoginFragment.LoginFragmentCallback,
        Response.Listener<BaseResponse>, Response.ErrorListener, MyPageFragment.MyPageFragmentCallback,
        LogoutConfirmDialogFragment.LogoutConfirmDialogFragmentCallback, ShopDetailFragment.ShopDetailFragmentCallback,
        ReserveConfirmDialogFragment.ReserveConfirmDialogFragmentCallback,
        ReserveLoginConfirmDialogFragment.ReserveLoginConfirmDialogFragmentCallback, OnDeckSelectedListener,
        PeriodicLocationListener {
	
    /**
     * Created in onCreate over the R.id.deck container. Every card change in this class goes
     * through it, and fragments reach it through getDeckManager.
     */
    private DeckManager deckManager;

    /**
     * 第1階層のフラグメント(地図)
     */
    private MapSearchFragment mapSearchFragment;

    /**
     * タブレットのウェルカムレイアウト
     */
    private WelcomeLayout welcomeLayout;

    /**
     * エリア検索フラグメントの表示を抑止するかどうか
     */
    private boolean suppressFirstWindow;

    /** デックメニュー */
    public Deck deck;

    /** メニュー */
    public View menuView;

    /**
     * Used only in handleIntent, to close the soft keyboard before a keyword search runs.
     */
    private InputMethodManager imManager;
    /** DECKメニュー各項目のID*/
    private static final int MENU_SEARCH = 0;
    /**
     * Like MENU_SEARCH, these indices must match the order in which onCreate adds iconMenus,
     * because the click listener switches on the row index after the header is subtracted.
     */
    private static final int MENU_MAP = 1;
    private static final int MENU_TWITTER = 2;
    private static final int MENU_BOOKMARK = 3;
    private static final int MENU_MYSERCH_HISTORY= 4;
    private static final int MENU_MYPAGE = 5;
    private static final int MENU_SETTING = 6;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestFeature before setContentView; calling it after the content is
        // set throws an AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // レイアウトを設定
        setContentView(R.layout.main);

        // IMマネージャを取得
        imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // デックの設定
        Display display = getWindowManager().getDefaultDisplay();
        // Takes the longer display side whatever the current orientation, so card overlap is
        // always worked out for the landscape width.
        int width = Math.max(display.getWidth(), display.getHeight());
        LayoutInflater layoutInflater = getLayoutInflater();
        menuView = layoutInflater.inflate(R.layout.deck_menu, null);
        deck = (Deck) findViewById(R.id.deck);
        deck.setSideView(menuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        deck.setMinLeftMost(getResources().getDimensionPixelSize(R.dimen.deck_min_left));
        // The upper bound comes from the menu content's layout width, so the menu can open no
        // wider than its content panel. Most menu entries reset it to this same value.
        deck.setMaxLeftMost(menuView.findViewById(R.id.content).getLayoutParams().width);
        deck.setMinCardWidth(getResources().getDimensionPixelSize(R.dimen.deck_card_width));

        // 引き算の計算結果による、重なり具合を設定
        int cardSpacing = width - deck.getMinLeftMost() - deck.getMinCardWidth() * 2;
        // カード2枚分が画面幅に収まらない場合は重ねて表示する
        if(cardSpacing < 0) {
            // Only a negative result is applied, which makes the cards overlap. For example, width
            // 1280, minimum left 100 and card width 600 give 1280 - 100 - 1200 = -20, so the cards
            // overlap by 20 px. A result of zero or more leaves the deck's default spacing.
            deck.setSpacing(cardSpacing);
        }

        // デックマネージャの設定
        deckManager = new DeckManager(this, R.id.deck);
        // Sets the animations played when one card replaces another, rotating in and rotating out.
        deckManager.setReplaceInAnimation( R.animator.deck_card_rotate_in );
        deckManager.setReplaceOutAnimation( R.animator.deck_card_rotate_out );

        // 初回起動時の場合
        if (savedInstanceState == null) {

			// インテントから認証情報を処理する
            handleLoginIntent(getIntent());

        } else {
            // カードの状態を復帰させる
            Parcelable deckState = savedInstanceState
                    .getParcelable(deckManager.getClass().getCanonicalName());
            // This branch runs only on recreation. The launch intent is not handled again here, so
            // a deep-link token is sent to the login API only on a fresh start. State is restored
            // only if onSaveInstanceState stored it under the same canonical-name key.
            if (deckState != null) {
                deckManager.restoreAllState(deckState);
            }
        }

        // デックメニューを読み込む
        final ArrayList<IconMenu> iconMenus = new ArrayList<IconMenu>(6);
        // 各画面へと繋ぐメインメニュー
        iconMenus.add(new IconMenu(getString(R.string.label_global_navigation_search_textview), R.drawable.deck_menu_search_button));
        iconMenus.add(new IconMenu(getString(R.string.label_global_navigation_map_textview), R.drawable.deck_menu_map_button));
        iconMenus.add(new IconMenu(getString(R.string.label_global_navigation_twitter_textview), R.drawable.deck_menu_twitter_button));
        iconMenus.add(new IconMenu(getString(R.string.label_global_navigation_bookmark_textview), R.drawable.deck_menu_bookmark_button));
        iconMenus.add(new IconMenu(getString(R.string.label_global_navigation_mysearch_history_textview), R.drawable.deck_menu_my_search_history_button));
        iconMenus.add(new IconMenu(getString(R.string.label_global_navigation_mypage_textview), R.drawable.deck_menu_my_page_button));
        iconMenus.add(new IconMenu(getString(R.string.label_global_navigation_setting_textview), R.drawable.deck_menu_setting_button));

        // Older Android releases require addHeaderView before setAdapter, so the header is added
        // first.
        ListView list = (ListView) menuView.findViewById(android.R.id.list);
        // ウェルカムのレイアウトを追加
        welcomeLayout = new WelcomeLayout(getApplicationContext());
        // Shows the logged-out header and registers the click listener before any member data
        // exists. onResume or a deep-link login fetches member data later.
        updateLoginStatusView(null);
        // Marking the header not selectable keeps it out of the item-click path. Taps on it go to
        // onClick instead.
        list.addHeaderView(welcomeLayout, null, false);
        list.setHeaderDividersEnabled(true);
        list.setAdapter(new MenuListAdapter(this, iconMenus));
        // Each branch sets the deck's maximum left position, builds the card to show, and sends
        // analytics where needed. It then attaches the card through the deck manager.
        list.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {

            AppLog appLog = new AppLog(getApplicationContext());
            Fragment fragment = null;
            // Converts the list position to a menu index. With one header, tapping the first menu
            // row gives position 1, so 1 - 1 = 0, which is MENU_SEARCH. The map row gives 2 - 1 =
            // 1, which is MENU_MAP.
            int realPostion = position - ((ListView)parent).getHeaderViewsCount();
            // Top-level cards are attached under "first". Only the login card, shown from the My
            // Page entry when no valid token exists, uses "login".
            String tag = "first";
            switch (realPostion) {
                // 条件検索
                case MENU_SEARCH:
                    deck.setMaxLeftMost(menuView.findViewById(R.id.content).getLayoutParams().width);
                    fragment = new AreaSearchShopFragment();
                    break;

                case MENU_MAP:// 地図画面
                    // For the map, the maximum is set to the same deck_min_left dimension that
                    // onCreate uses as the minimum, rather than the menu content width.
                    deck.setMaxLeftMost(getResources().getDimensionPixelSize(R.dimen.deck_min_left));
                    // Reuses a map card already attached under "first" instead of building a
                    // second map instance.
                    fragment = getMapSearchFragment();
                    break;
                case MENU_TWITTER:
                    HotpepperTabletApplication.trackPageView("/ShopMsg");
                    HotpepperTabletApplication.trackEvent("ShopMsg", null, null, -1);
                    deck.setMaxLeftMost(menuView.findViewById(R.id.content).getLayoutParams().width);
                    fragment = new SearchShopTwitterFragment();
                    break;
                case MENU_BOOKMARK:
                    // ブックマーク件数取得用
                    BookmarkShopDao bookmarkShopDao = new BookmarkShopDao(getApplicationContext());
                    HotpepperTabletApplication.trackPageView("/Bookmark/Shop");
                    // The number of stored bookmarked shops is passed as the event value.
                    HotpepperTabletApplication.trackEvent("Log&Bookmark", "ShopBookmark", null, bookmarkShopDao.getCount());
                    // RID用ログ送信
                    appLog.execute(new KeyValue("p1", "myarea"), new KeyValue("p2", "BookmarkShop"));
                    deck.setMaxLeftMost(menuView.findViewById(R.id.content).getLayoutParams().width);
                    fragment = new ListBookmarkTopFragment();
                    break;
                case MENU_MYSERCH_HISTORY:
                    deck.setMaxLeftMost(menuView.findViewById(R.id.content).getLayoutParams().width);
                    fragment = new ListMysearchconditionFragment();
                    break;
                case MENU_MYPAGE:
                    deck.setMaxLeftMost(menuView.findViewById(R.id.content).getLayoutParams().width);
                    // With a valid access token the user goes to My Page. Without one they get the
                    // login screen, and the tag changes so that card can be told apart.
                    if (HotpepperTabletUtil.hasValidAccessToken(this)) {
                        HotpepperTabletApplication.trackPageView("/Mypage");
                        fragment = new MyPageFragment();
                    } else {
                        HotpepperTabletApplication.trackPageView("/Login");
                        fragment = new LoginFragment();
                        tag = "login";
                    }
                    break;
                case MENU_SETTING:
                    HotpepperTabletApplication.trackPageView("/Settings/Settings");
                    HotpepperTabletApplication.trackEvent("Settings", null, null, -1);
                    // RID用ログ送信
                    appLog.execute(new KeyValue("p1", "settings"), new KeyValue("p2", "Settings"));
                    deck.setMaxLeftMost(menuView.findViewById(R.id.content).getLayoutParams().width);
                    fragment = new SettingFragment();
                    break;
                default:
                    // Thrown for any index outside 0 to 6.
                    throw new IllegalSelectorException();
            }
            getDeckManager().attach(fragment, tag);
        });

        // お知らせ表示
        showNotice();
    }

    /**
     * お知らせ表示
     */
    private void showNotice() {
    	
    	// お知らせを取得
    	final Notice notice = NoticeCache.getNotice(getApplicationContext());
    	// Nothing is shown if either the title or the URL is empty, and noticeView is then left
    	// untouched.
    	if(StringUtil.isEmpty(notice.getTitle()) || StringUtil.isEmpty(notice.getUrl())) {
    		// 未設定 or 存在しない場合
    		return;
    	}

        TextView noticeView = (TextView) findViewById(R.id.noticeTextView);
        noticeView.setVisibility(View.VISIBLE);
        noticeView.setText(notice.getTitle());
        // A tap opens the notice URL with ACTION_VIEW. The helper shows browser_boot_error if no
        // activity can open it, and any other exception is only logged.
        noticeView.setOnClickListener((View.OnClickListener) view -> {
            try {
                HotpepperTabletApplication.trackEvent("Notice", "ClickNotice" , null, -1);

                // ブラウザ起動・起動エラー時には処理終了
                HotpepperTabletUtil.startActivityWithSuppressException(IndexActivity.this, new Intent(Intent.ACTION_VIEW,
                        Uri.parse(notice.getUrl())), R.string.browser_boot_error);

            } catch (Exception e) {

                LogUtil.e("HotPepperTablet", e);
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 地図を表示する場合
        Fragment mapFragment = getFragmentManager().findFragmentByTag("first");
        // Only a map card tagged "first" gets its layout reset after rotation, and the field is
        // pointed at that live instance.
        if (mapFragment instanceof MapSearchFragment) {
            mapSearchFragment = (MapSearchFragment) mapFragment;
            mapSearchFragment.resetMapViewLayout();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Replaces the stored intent so later getIntent calls see this one. The search intent is
        // handled first, then a possible login deep link.
        setIntent(intent);
        // インテントを解析する。
        handleIntent(intent);
        // インテントから認証情報を処理する
        handleLoginIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        // Runs after onCreate, so a deep-link login that set suppressFirstWindow in
        // handleLoginIntent stops the area-search card from being attached. Otherwise the area
        // search replaces the "first" card, on both fresh and restored starts.
        super.onAttachedToWindow();

        // エリア検索画面を表示上書きしない場合
        if (!suppressFirstWindow) {
            // 条件検索を表示する。
            getDeckManager().attach(new AreaSearchShopFragment(), "first");
            suppressFirstWindow = false;
        }
    }

    /**
     * Back removes one card at a time. detachLast returns false when no card is left, and only
     * then does the activity finish.
     */
    @Override
    public void onBackPressed() {

        // 末尾カードを取り外す
        if (!deckManager.detachLast()) {
            // 取り外すカードがなければアプリを終了
            finish();
            return;
        }
    }

    /**
     * @return デックマネージャ
     */
    public DeckManager getDeckManager() {
        return deckManager;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // カードの状態を保存する
        Parcelable deckState = deckManager.saveAllState();
        if (deckState != null) {
            outState.putParcelable(deckManager.getClass().getCanonicalName(), deckState);
        }
    }

    /*
     * 
     * (非 Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view) {

        // ウェルカムが選択されたときの場合
        if (view.equals(welcomeLayout)) {
            // メニューの最大枠を設定
            deck.setMaxLeftMost(menuView.findViewById(R.id.content).getLayoutParams().width);

            // Handles only taps on the welcome header; other views passed here do nothing.
            Fragment fragment;
            String tag = "first";
            // Same token rule as the My Page menu entry, plus an extra analytics event for the top
            // login banner.
            if (HotpepperTabletUtil.hasValidAccessToken(this)) {
                HotpepperTabletApplication.trackPageView("/Mypage");
                // マイページ画面を表示する。
                fragment = new MyPageFragment();

            } else {
                HotpepperTabletApplication.trackPageView("/Login");
                // GA - TOPログインバナーイベント
                HotpepperTabletApplication.trackEvent("TopLogin", "ClickPoint" , null, -1);
                // ログイン画面を表示する。
                fragment = new LoginFragment();
                tag = "login";
            }
            // フラグメントを表示する
            getDeckManager().attach(fragment, tag);
        }
    }

    @Override
    public void onLoginApiSuccess(final LoginDto loginDto) {

        // findFragmentById returns the most recently added fragment in the deck container, the
        // frontmost card. The login result is forwarded only if that card is a LoginFragment;
        // otherwise it is dropped.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.deck);
        if (fragment instanceof LoginFragment) {
            // ログイン完了通知を行う
            ((LoginFragment)fragment).onLoginApiSuccess(loginDto);
        }
    }

    @Override
    public void onLoginApiError(final VolleyError error) {

        Fragment fragment = getFragmentManager().findFragmentById(R.id.deck);
        if (fragment instanceof LoginFragment) {

            // エラー通知を行う
            ((LoginFragment)fragment).onLoginApiError(error);
        }
    }
    
    @Override
    public void onRedirect() {
        // ログインフラグメントを取得する
        Fragment loginFragment = getFragmentManager().findFragmentById(R.id.deck);
        // Pops the card only when the frontmost one is the login card, so a redirect never removes
        // some other screen.
        if (loginFragment instanceof LoginFragment) {
            // ログインフラグメントのみ戻る
            deckManager.detachLast();
        }
    }
    
    @Override
    public void onShowAlertDialog(final int resId) {

        // Each dialog gets a fixed tag: login_alert here, loginProcessing, redirect,
        // logout_confirm, reserve_confirm and reserve_login_confirm below.
        HotpepperTabletUtil.showDialogFragment(getFragmentManager(), "login_alert", LoginAlertDialogFragment.getInstance(
                getString(resId)));
    }
    
    @Override
    public void onLogin(final String token, final String password) {

        HotpepperTabletUtil.showDialogFragment(getFragmentManager(), "loginProcessing", LoginProcessingDialogFragment
                .getInstance(token, password));
    }
    
    @Override
    public void onShowRedirectDialog(final String message, final int button) {

        // The button argument is a string resource id, resolved here before the dialog is built.
        LoginRedirectDialogFragment fragment = LoginRedirectDialogFragment.getInstance(getString(button), message);
        HotpepperTabletUtil.showDialogFragment(getFragmentManager(), "redirect", fragment);
    }
    
    /**
     * (非Javadoc)
     * 
     * @see jp.co.solnevan.hotpeppertablet.fragment.my.LoginFragment.LoginFragmentCallback#onLoginSuccess()
     */
    @Override
    public void onLoginSuccess() {
        // Clears every card, then shows My Page as the new top-level card.
        deckManager.detachAll();
        deckManager.attach(new MyPageFragment(), "first");
    }
    
    @Override
    public void onLoginSuccessWithReserve() {
        // Removes the login card first, so that the one-time-token reply, handed to the frontmost
        // card, reaches the screen underneath it.
        Fragment loginFragment = getFragmentManager().findFragmentById(R.id.deck);
        if (loginFragment instanceof LoginFragment) {
            // ログインフラグメントのみ戻る
            deckManager.detachLast();
        }
        // ワンタイムトークンを取得する
        requestOneTimeToken();
    }

    @Override
    public void onResponse(BaseResponse response) {
        // One listener serves both request types, so the response's clazz field decides the
        // branch. Any other class is ignored.
        if(OneTimeTokenResponse.class.equals(response.clazz)) {
            // ワンタイムトークン
            OneTimeTokenResponse oneTimeToken = (OneTimeTokenResponse) response;
            String ott = null;
            // The token is taken only when results exist, the status is "OK" and the key is
            // present. In every other case null is forwarded, so the card is still told the
            // request ended.
            if(oneTimeToken.results != null && "OK".equals(oneTimeToken.results.status) &&
            		oneTimeToken.results.authToken != null && oneTimeToken.results.authToken.key != null) {
                ott = oneTimeToken.results.authToken.key;
            }
            // ワンタイムトークンをフラグメントに通知する
            oneTimeTokenToFragment(ott);

        } else if (CapMemberResponse.class.equals(response.clazz)) {
            // ログイン状態更新
            CapMemberResponse capMember = (CapMemberResponse) response;
            // Updates the header with the member info, and passes it on only if My Page is the
            // frontmost card.
            updateLoginStatusView(capMember);
            // マイページ系のフラグメントに通知する
            Fragment fragment = getFragmentManager().findFragmentById(R.id.deck);
            if(fragment instanceof MyPageFragment) {
                ((MyPageFragment)fragment).onGetCapMemberStatus(capMember);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only HotpepperTabletVolleyError carries the response class. Any other error type causes
        // no action.
        if(error instanceof HotpepperTabletVolleyError) {
            if(OneTimeTokenResponse.class.equals(((HotpepperTabletVolleyError)error).clazz)) {
                // Uses the same null signal as a failed "OK" check in onResponse.
                oneTimeTokenToFragment(null);
            } else if (CapMemberResponse.class.equals(((HotpepperTabletVolleyError)error).clazz)) {
                // Resets the header to the logged-out view and tells a frontmost My Page that no
                // member info is available.
                updateLoginStatusView(null);
                Fragment fragment = getFragmentManager().findFragmentById(R.id.deck);
                if(fragment instanceof MyPageFragment) {
                    ((MyPageFragment)fragment).onGetCapMemberStatus(null);
                }
            }
        }
    }

    /**
     * Deletes the stored auth info, removes every card and resets the header. No card is attached
     * afterwards, and unlike onLogoutOk no RID logout log is sent.
     */
    @Override
    public void onLogout() {
        // ログアウトする
        HotpepperTabletUtil.removeAuthInfo(this);
        // カード履歴
        deckManager.detachAll();
        // ログイン状態更新
        updateLoginStatusView(null);
    }

    @Override
    public void onRequestOneTimeToken() {
        requestOneTimeToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ログイン状態更新（マイページでは自分自身で更新するため重複しないため除外）
        Fragment fragment = getFragmentManager().findFragmentById(R.id.deck);
        // My Page requests member info itself, so the fetch is skipped when it is frontmost to
        // avoid a duplicate request.
        if (!(fragment instanceof MyPageFragment)) {
            getCapMemberStatus();
        }
        // お知らせ情報更新
        NotificationUtil.check(this, new AppNotificationListener(getApplicationContext()));
    }



	@Override
	public void onRequestCapMemberStatus() {
		// Does nothing when there is no valid token; see getCapMemberStatus.
		getCapMemberStatus();
	}

    @Override
    public void onRequestLogin() {
        HotpepperTabletApplication.trackPageView("/Login");
        // ログインを切り替える
        HotpepperTabletUtil.removeAuthInfo(this);

        // カード履歴削除
        deckManager.detachAll();
        // ログイン用画面をフラグメントとして表示する
        LoginFragment loginFragment = new LoginFragment();
        // Tagged "login", the same tag the menu and header use for their login card.
        deckManager.attach(loginFragment, "login");
    }


    /**
     * (非Javadoc)
     * 
     * @see jp.co.solnevan.hotpeppertablet.fragment.my.LogoutConfirmDialogFragment.LogoutConfirmDialogFragmentCallback#onLogoutOk()
     */
    @Override
    public void onLogoutOk() {
        // ログアウトする
        HotpepperTabletUtil.removeAuthInfo(this);
        // カード履歴
        deckManager.detachAll();
        // ログイン状態更新
        updateLoginStatusView(null);
        // RID用ログアウトログ出力
        RidLog.sendLogoutLog();
    }
    
    @Override
    public void onLogoutConfirm() {

        // The OK button of this dialog leads to onLogoutOk.
        LogoutConfirmDialogFragment dialog = new LogoutConfirmDialogFragment();
        HotpepperTabletUtil.showDialogFragment(getFragmentManager(), "logout_confirm", dialog);
    }
    
    @Override
    public void onReserveConfirm() {

        ReserveConfirmDialogFragment dialog = new ReserveConfirmDialogFragment();
        HotpepperTabletUtil.showDialogFragment(getFragmentManager(), "reserve_confirm", dialog);
    }
    
    @Override
    public void onReserveLoginConfirm(final WsResponseGourmetItemDto gourmet) {

        // The shop data goes to the dialog, which hands it back in onReserveLoginOk.
        ReserveLoginConfirmDialogFragment dialog = ReserveLoginConfirmDialogFragment.getInstance(gourmet);
        HotpepperTabletUtil.showDialogFragment(getFragmentManager(), "reserve_login_confirm", dialog);
    }
    
    @Override
    public void onReserveOk() {
        // Reserving while logged in needs a one-time token. The reply reaches the frontmost card
        // through oneTimeTokenToFragment.
        requestOneTimeToken();
    }
    
    @Override
    public void onNoLoginReserve() {
        // Reserving without login skips the token and goes straight to the shop detail's
        // reservation popup.
        startReserve();
    }
    
    @Override
    public void onReserveLoginOk(final WsResponseGourmetItemDto gourmet) {

        HotpepperTabletApplication.trackPageView("/Login");
        // ログイン用画面をフラグメントとして表示する
        LoginFragment loginFragment = LoginFragment.getInstance(gourmet);
        // Uses its own tag, so this login card is kept apart from the plain "login" card. Its
        // success path is onLoginSuccessWithReserve, which pops it.
        deckManager.attach(loginFragment, "reserve_login");
    }

    /**
     * 第1階層の地図画面に設定する地図のフラグメント
     */
    private MapSearchFragment getMapSearchFragment() {
        // すでに地図画面が存在する場合。
        Fragment fragment = getFragmentManager().findFragmentByTag("first");
        // Reuses the map already attached under "first"; otherwise a new map is created. In both
        // cases the field is updated to point at it.
        if (fragment instanceof MapSearchFragment) {
            mapSearchFragment = (MapSearchFragment) fragment;

        } else {
            mapSearchFragment = new MapSearchFragment();
        }
        return mapSearchFragment;
    }

    /**
     * キーワード検索へのインテントから取得したクエリーにてキーワード検索を実行する
     * 
     * @param intent
     *            インテント
     */
    private void handleIntent(final Intent intent) {
        // Only ACTION_SEARCH intents are handled, and only when a free-word search card is
        // attached under "first". Other intents and cards are ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            // 現在のカード設定を取得する。
            Fragment fragment = getFragmentManager().findFragmentByTag("first");
            // キーワード検索の場合
            if (fragment instanceof FreewordSearchShopFragment) {
                // 入力方法実行をキャンセルする。
                imManager.hideSoftInputFromWindow((((FreewordSearchShopFragment) fragment).mSearchView)
                        .getWindowToken(), 0);
                // キーワード検索を実行する。
                ((FreewordSearchShopFragment) fragment).doKeywordSearch(intent
                        .getStringExtra(SearchManager.QUERY));
            }

        }
    }

    /**
     * インテントから認証情報を処理する
     * 
     * @param intent インテント
     */
	private void handleLoginIntent(final Intent intent) {

		// Only ACTION_VIEW intents whose data starts with the top deep-link prefix and carries a
		// non-empty "ott" query parameter start a login. Anything else returns without side
		// effects.
		String action = intent.getAction();
		Uri data = intent.getData();
		if (Intent.ACTION_VIEW.equals(action) && data != null
				&& data.toString().startsWith("jp.recruit.hotpepper.tablet://top")) {
			String onetimetoken = data.getQueryParameter("ott");
			if (!TextUtils.isEmpty(onetimetoken)) {
				// エリア検索画面表示上書きしない
				suppressFirstWindow = true;
				// All cards are cleared and the area search is suppressed, so nothing is shown
				// until the user acts or a later callback attaches a card.
				deckManager.detachAll();

				// ログインAPIを実行する
				String requestUrl = WsSettings.getLoginUrl();
				Map<String, String> params = new HashMap<String, String>();
				params.put("format", "json");
				params.put("web_auth_token", onetimetoken);
				// Hyphens are stripped from the device UUID; for example, a 36-character UUID with
				// four hyphens becomes 32 characters.
				params.put("device_id", IdUtil.getUUID(this).replaceAll("-", ""));
				params.put("device_kbn", "2");
				LoginRequest request = new LoginRequest(requestUrl,
					dto -> {
						try {
							// The token is saved and member info fetched only when the whole
							// result chain is present and its status is "OK". Otherwise the
							// response is silently ignored.
							if (dto != null && dto.result != null && dto.result.results != null &&
									"OK".equals(dto.result.results.status)) {

								// 自動ログインの場合
								List<String> pathSegments = data.getPathSegments();
								// A first path segment of "true", as in a link ending
								// /top/true?ott=..., selects auto-login storage. Otherwise "al=1"
								// in the query selects auto-login, and any other value or no "al"
								// saves a normal login token.
								if (!pathSegments.isEmpty() &&
										String.valueOf(Boolean.TRUE) .equals(pathSegments.get(0) )) {
									HotpepperTabletUtil.saveAutoLoginAccessToken(getApplicationContext(),
											dto.result.results.auth.accessToken, dto.result.results.auth.expire);	
								} else {
									// 自動ログインかどうか判定
									boolean isAutoLogin = false;
									String al = data.getQueryParameter("al");
									if (!TextUtils.isEmpty(al) && "1".equals(al)) {
										isAutoLogin = true;
									}
									if(!isAutoLogin) {
										HotpepperTabletUtil.saveLoginAccessToken(getApplicationContext(),
												dto.result.results.auth.accessToken, dto.result.results.auth.expire);
									} else {
										HotpepperTabletUtil.saveAutoLoginAccessToken(getApplicationContext(),
												dto.result.results.auth.accessToken, dto.result.results.auth.expire);
									}
								}
								// CAP情報を取得する
								getCapMemberStatus();
							}
						} catch (IllegalStateException e) {
							// An IllegalStateException raised while handling the result is logged
							// at debug level and stops the rest of the handling.
							LogUtil.d("HotPepperTablet", Log.getStackTraceString(e));
						}
					}, null, params);
				// Sent on the API queue. The reply arrives later, after handleLoginIntent has
				// returned.
				HotpepperVolley.getRequestQueue(this, QueueType.API).add(request);
			}
		}
	}

    /**
     * ログイン状態更新
     * 
     * @param capMemberResponse CAP情報
     */
    private void updateLoginStatusView(CapMemberResponse capMemberResponse) {
        // A null response puts the header in its logged-out state. The click listener is set again
        // on every call, so the header always routes taps to onClick.
        welcomeLayout.setMemberInfo(capMemberResponse);
        welcomeLayout.setOnClickListener(this);
    }

    /**
     * ワンタイムトークンを取得する。
     */
    private void requestOneTimeToken() {
        // ワンタイムトークン生成API実行
        StringBuilder apiRequestUrl = new StringBuilder(WsSettings.getOneTimeTokenUrl());
        // appendQueryParameter URL-encodes each value, including the stored access token and its
        // expiry.
        Uri.Builder uriBuilder = Uri.parse(apiRequestUrl.toString()).buildUpon();
        uriBuilder.appendQueryParameter("format", "json");
        uriBuilder.appendQueryParameter("access_token", HotpepperTabletUtil.getAccessToken(this));
        uriBuilder.appendQueryParameter("expire", HotpepperTabletUtil.getAccessTokenExpire(this));
        // The activity is passed as both listener and error listener, so the result lands in
        // onResponse or onErrorResponse, keyed by OneTimeTokenResponse.
        OneTimeTokenRequest request = new OneTimeTokenRequest(uriBuilder.toString(), null, this, this);
        HotpepperVolley.getRequestQueue(this, QueueType.API).add(request);
    }

    /**
     * 現在表示されているフラグメントにワンタイムトークンを通知する。
     * 
     * @param oneTimeToken ワンタイムトークン
     */
    private void oneTimeTokenToFragment(String oneTimeToken) {
        // Only the frontmost card is told, and only if it implements OneTimeTokenCallback.
        // Otherwise the token is discarded.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.deck);
        if(fragment instanceof OneTimeTokenCallback) {
            ((OneTimeTokenCallback)fragment).onGetOnetimeToken(oneTimeToken);
        }
    }

    /**
     * CAP情報を取得する。
     */
    private void getCapMemberStatus() {
        // Without a valid access token no request is sent, and the header keeps whatever state it
        // last showed.
        if(HotpepperTabletUtil.hasValidAccessToken(this)) {
            String requestUrl = WsSettings.getCapMemberUrl();
            Map<String,String> params = new HashMap<String,String>();
            params.put("format", "json");
            params.put("access_token", HotpepperTabletUtil.getAccessToken(this));
            params.put("expire", HotpepperTabletUtil.getAccessTokenExpire(this));
            CapMemberRequest request = new CapMemberRequest(requestUrl, params, this, this);
            // Volley's DefaultRetryPolicy here means a 10 s timeout and 2 retries, so up to 3
            // attempts. Each retry adds the current timeout times 1.0 to itself, giving 10 s, 20
            // s, then 40 s.
            request.setRetryPolicy(new DefaultRetryPolicy(10000,
                    2, 1.0f));
            HotpepperVolley.getRequestQueue(this, QueueType.API).add(request);
        }
    }

    /**
     * 予約開始
     */
    private void startReserve() {
        // The reservation popup is shown only on a ShopDetailFragment tagged "shop_detail". A
        // missing card or a different type means nothing happens.
        Fragment fragment = getFragmentManager().findFragmentByTag("shop_detail");
        if(fragment == null ||    //フラグメントが無い、異なるフラグメントインスタンスの場合  
                !(fragment instanceof ShopDetailFragment)){

            return;
        }

        // 店舗予約　※ 表示している詳細情報フラグメントに予約ポップアップを表示させる
        ((ShopDetailFragment)fragment).showReservePopup();
    }

    /**
     * Holds the tag of the fragment that most recently started location updates. It decides
     * whether a later stop request is honored.
     */
    private String lastLocationUpdatedFragmentTag;

    @Override
    public void startLocationUpdate(@NonNull final String tag) {
        // 呼び出し元のフラグメントの名前を保持
        this.lastLocationUpdatedFragmentTag = tag;

        // After recording the caller, this delegates to the base class's untagged start.
        this.startLocationUpdate();
    }

    @Override
    public void stopLocationUpdate(@NonNull final String tag) {
        // 同じ呼び出し元だった場合のみ停止
        if (tag.equals(this.lastLocationUpdatedFragmentTag)) {
            this.stopLocationUpdate();
        }
    }

    /******************************************************
     * 以下この Activity ＠インターフェースの実装メソッドら
     ******************************************************/

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAreaSearchSelected() {
        // Each search-mode choice here replaces the top-level "first" card with a new search
        // fragment.
        AreaSearchShopFragment fragment = new AreaSearchShopFragment();
        getDeckManager().attach(fragment, "first");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStationSelected() {
        StationSearchShopFragment fragment = new StationSearchShopFragment();
        getDeckManager().attach(fragment, "first");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLocationSearchSelected() {
        LocationSearchShopFragment fragment = new LocationSearchShopFragment();
        getDeckManager().attach(fragment, "first");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFreeWordSelected() {
        FreewordSearchShopFragment fragment = new FreewordSearchShopFragment();
        getDeckManager().attach(fragment, "first");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onShopSearchSelected(@NonNull final WsRequestGourmetSearchDto params) {
        ListShopFragment fragment = new ListShopFragment();
        Bundle b = new Bundle();
        // The search parameters travel as a Parcelable keyed by the DTO's canonical class name,
        // and the result list is attached under "shop_list".
        b.putParcelable(WsRequestGourmetSearchDto.class.getCanonicalName(), params);
        fragment.setArguments(b);
        getDeckManager().attach(fragment, "shop_list");
    }
}
