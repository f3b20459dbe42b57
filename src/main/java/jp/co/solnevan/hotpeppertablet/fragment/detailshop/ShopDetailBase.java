/*
 * Builds and fills the shop-detail panel from one web-service shop record, and handles its
 * bookmark, mail and tweet buttons. The constructor only stores the context, record, callback and
 * bookmark flag. getView inflates the layout once, binds every field with "-" for empty values,
 * fills up to three recommendation slots through setRecommendLayout and setRecommend, and then
 * caches the view for later calls. Button clicks come back through onClick. Bookmark changes are
 * written through BookmarkShopDao, mirrored by swapping the add and delete buttons, and reported
 * to the callback as an integer action code.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.dao.ShopDetailCallbackDto;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkShop;
import jp.co.solnevan.hotpeppertablet.util.MailUtil;
import jp.co.solnevan.hotpeppertablet.util.ShopDetailUtil;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Atmosphere;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.FirstMenu;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.FoodChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.InteriorChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PartyCatchword;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PrivateCatchword;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.ServiceChoosy;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.StringUtil;
import calvizo.core.view.WebImageView;

/**
 * 店舗詳細 - 店舗詳細画面クラス.
 */
public class ShopDetailBase implements View.OnClickListener {

	/** 空欄表示文字. */
	private static final String BLANK = "-";

	/** おすすめ最大数. */
	private static final int RECOMMEND_MAX = 3;

	/** 区切り文字. */
	private static final String SPLIT_CHAR = "、";

	/** カード支払い. */
	TextView creditCardTextView;

	/** 電子マネー. */
	TextView eMoneyTextView;

	/** 予算（口コミ集計）. */
	TextView budgetaveTextView;

	/** ジャンル. */
	TextView genreTextView;

	/** 営業時間. */
	TextView openTextView;

	/** 定休日. */
	TextView closeTextView;

	/** 地区. */
	TextView smallAreaTextView;

	/** アクセス. */
	TextView accessTextView;

	/** 予算備考. */
	TextView budgetMemoTextView;

	/** 総席数. */
	TextView capacityTextView;

	/** 宴会時最大人数. */
	TextView partyCapacityTextView;

	/** 個室. */
	TextView privateRoomTextView;

	/** 畳. */
	TextView tatamiTextView;

	/** 掘りごたつ. */
	TextView horigotatsuTextView;

	/** カウンター席. */
	TextView counterSeatTextView;

	/** ソファー席. */
	TextView sofaSeatTextView;

	/** テラス席. */
	TextView terraceSeatTextView;

	/** 貸切. */
	TextView charterTextView;

	/** 結婚式. */
	TextView weddingTextView;

	/** サプライズ. */
	TextView surpriseTextView;

	/** 駐車場. */
	TextView parkingTextView;

	/** 全席禁煙. */
	TextView nonSmokingTextView;

	/** お子様. */
	TextView childTextView;

	/** ペット. */
	TextView petTextView;

	/** テレビ. */
	TextView tvTextView;

	/** カラオケ. */
	TextView karaokeTextView;

	/** バンド演奏. */
	TextView bandTextView;

	/** その他設備. */
	TextView otherMemoTextView;

	/** コースあり. */
	TextView courseTextView;

	/** 飲み放題あり. */
	TextView freeDrinkTextView;

	/** 食べ放題あり. */
	TextView freeFoodTextView;

	/** ショー・ライブ. */
	TextView showTextView;

	/** 英語メニュー. */
	TextView englishTextView;

	/** 店舗詳細備考. */
	TextView shopDetailMemoTextView;

	/** WiFi有無. */
	TextView wifiTextView;

	/** バリアフリー有無. */
	TextView barrierFreeTextView;

	/** コールバック. */
	ProcessCallback<ShopDetailCallbackDto> callback;

	/**
	 * View.
	 */
	View shopBase;

	/**
	 * ブックマークボタン.
	 */
	Button addBookmarkButton;

	/**
	 * ブックマーク削除ボタン.
	 */
	Button delBookmarkButton;

	/** ツイートボタン. **/
	Button twitterButton;

	/**
	 * メール.
	 */
	Button mailButton;

	/**
	 * コンテキスト.
	 */
	Context context;

	/**
	 * 店舗詳細情報.
	 */
	WsResponseGourmetItemDto shopDetail;

	/**
	 * ブックマーク表示有無.
	 */
	int showBookMark;

	/**
	 * コンストラクタ.
	 * @param context コンテキスト.
	 * @param shopDetail 店舗詳細情報.
	 * @param callback コールバック.
	 * @param showBookMark ブックマーク.
	 */
	public ShopDetailBase(Context context, WsResponseGourmetItemDto shopDetail, ProcessCallback<ShopDetailCallbackDto> callback, int showBookMark) {

		// Only references are kept here. No view exists until getView runs, so setShopBookMarkOn
		// and setShopBookMarkOff must not be called before it, because both buttons are still null
		// until then.
		this.callback = callback;
		this.context = context;
		this.shopDetail = shopDetail;
		this.showBookMark = showBookMark;
	}

	/**
	 * view生成.
	 * @return view.
	 */
	public View getView() {

		//tracker
		String trackPath = "/Shop/" + shopDetail.id;
		// Tracking runs before the cache check, so every getView call reports a page view and a
		// "Shop" event, including calls that reuse the cached view.
		HotpepperTabletApplication.trackPageView(trackPath);
		HotpepperTabletApplication.trackEvent("Shop", null, null, -1);

		// 生成済みのViewを返す
		if (shopBase != null) {
			// On reuse the bookmark state is read again from the database. setBookMarkButton can
			// only switch to the delete button, so going back to the add button depends on
			// delBookmark or setShopBookMarkOn.
			setBookMarkButton();
			return shopBase;
		}

		// インフレータ生成
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// xmlよりViewを生成
		shopBase = inflater.inflate(R.layout.detailshop_shopdetailfragment_shopbase, null);

		// ジャンル
		genreTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_genre_textview);

		// 営業時間
		openTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_open_textview);

		// 定休日
		closeTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_close_textview);

		// 予算（口コミ集計）
		budgetaveTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_budgetave_textview);

		// 地区
		smallAreaTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_small_area_textview);

		// アクセス
		accessTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_access_textview);

		// カード支払い
		creditCardTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_credit_card_textview);

		// 電子マネー
		eMoneyTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_e_money_textview);

		// 予算備考
		budgetMemoTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_budget_memo_textview);

		// 総席数
		capacityTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_capacity_textview);

		// 宴会時最大人数
		partyCapacityTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_party_capacity_textview);

		// 個室
		privateRoomTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_private_room_textview);

		// 畳
		tatamiTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_tatami_textview);

		// 掘りごたつ
		horigotatsuTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_horigotatsu_textview);

		// カウンター席
		counterSeatTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_counter_seat_textview);

		// ソファー席
		sofaSeatTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_sofa_seat_textview);

		// テラス席
		terraceSeatTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_terrace_seat_textview);

		// 貸切
		charterTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_charter_textview);

		// 結婚式
		weddingTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_wedding_textview);

		// サプライズ
		surpriseTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_surprise_textview);

		//WiFi有無
		wifiTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_wifi_textview);

		//バリアフリー有無
		barrierFreeTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_barrier_free_textview);

		// 駐車場
		parkingTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_parking_textview);

		// テレビ
		tvTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_tv_textview);

		// カラオケ
		karaokeTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_karaoke_textview);

		// バンド演奏
		bandTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_band_textview);

		// その他設備
		otherMemoTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_other_memo_textview);

		// コースあり
		courseTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_course_textview);

		// 飲み放題あり
		freeDrinkTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_free_drink_textview);

		// 食べ放題
		freeFoodTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_free_food_textview);

		// 全席禁煙
		nonSmokingTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_non_smoking_textview);

		// お子様
		childTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_child_textview);

		// ショー・ライブ
		showTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_show_textview);

		// ペット
		petTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_pet_textview);

		// 英語メニュー
		englishTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_english_textview);

		// 店舗詳細備考
		shopDetailMemoTextView = (TextView) shopBase.findViewById(R.id.detailshop_shopdetailfragment_shop_detail_memo_textview);

		//ブックマークボタン
		addBookmarkButton = (Button) shopBase.findViewById(R.id.detailshop_shopdetailfragment_add_bookmark_button);
		// The two bookmark buttons are handled as a pair. Every method below makes one of them
		// GONE and the other VISIBLE.
		delBookmarkButton = (Button) shopBase.findViewById(R.id.detailshop_shopdetailfragment_del_bookmark_button);

		//ツイートボタン
		twitterButton = (Button) shopBase.findViewById(R.id.detailshop_shopdetailfragment_twitter_button);

		//メールボタン
		mailButton = (Button) shopBase.findViewById(R.id.detailshop_shopdetailfragment_mail_button);

		// おすすめ
		setRecommendLayout(shopBase);

		// ジャンル
		String str = "";
		// The genre text is built from up to two names. For example, genre "A" with sub-genre "B"
		// gives "A、B". A missing or empty genre with sub-genre "B" gives "B" with no leading
		// separator.
		if (shopDetail.genre != null && !StringUtil.isEmpty(shopDetail.genre.name)) {
			str += shopDetail.genre.name;
		}
		// The sub-genre name is appended without an emptiness check. Only the separator depends on
		// whether a genre name came first.
		if (shopDetail.subGenre != null) {
			if (!StringUtil.isEmpty(str)) {
				str += SPLIT_CHAR;
			}
			str += shopDetail.subGenre.name;
		}
		// An empty result, where neither part was added, shows the "-" placeholder, as every other
		// field does.
		genreTextView.setText(StringUtil.isEmpty(str) ? BLANK : str);

		// 営業時間
		openTextView.setText(StringUtil.isEmpty(shopDetail.open) ? BLANK : shopDetail.open);

		// 定休日
		closeTextView.setText(StringUtil.isEmpty(shopDetail.close) ? BLANK : shopDetail.close);

		// 地区
		smallAreaTextView.setText(StringUtil.isEmpty(shopDetail.smallArea.name) ? BLANK : shopDetail.smallArea.name);

		// アクセス
		accessTextView.setText(StringUtil.isEmpty(shopDetail.access) ? BLANK : shopDetail.access);

		// 予算（口コミ集計）
		if (shopDetail.budget == null) {
			// A missing budget object and an empty average both end in the same "-".
			budgetaveTextView.setText(BLANK);
		} else {
			budgetaveTextView.setText(StringUtil.isEmpty(shopDetail.budget.average) ? BLANK : shopDetail.budget.average);
		}

		// カード支払い
		StringBuffer sb = new StringBuffer();
		// The card names are joined in list order. A null list and an empty list both leave the
		// buffer empty, which shows "-".
		if (shopDetail.creditCardList != null) {
			int size = shopDetail.creditCardList.size();
			int loop = 0;
			while (loop < size) {
				sb.append(shopDetail.creditCardList.get(loop).name);
				// The pre-increment puts a separator after every item except the last. For size 3
				// the check runs as 3!=1, 3!=2, 3!=3, so the result is "A、B、C" with no trailing
				// "、".
				if (size != ++loop) {
					sb.append(SPLIT_CHAR);
				}
			}
		}
		// The length of the buffer, not the list size, decides the placeholder. A fresh buffer is
		// used for electronic money below, so the two lists never mix.
		creditCardTextView.setText(0 == sb.length() ? BLANK : sb.toString());

		// 電子マネー
		sb = new StringBuffer();
		// Same join as the card list, using the electronic-money names.
		if (shopDetail.eMoneyList != null) {
			int size = shopDetail.eMoneyList.size();
			int loop = 0;
			while (loop < size) {
				sb.append(shopDetail.eMoneyList.get(loop).name);
				if (size != ++loop) {
					sb.append(SPLIT_CHAR);
				}
			}
		}

		eMoneyTextView.setText(0 == sb.length() ? BLANK : sb.toString());

		// 予算備考
		budgetMemoTextView.setText(StringUtil.isEmpty(shopDetail.budgetMemo) ? BLANK : shopDetail.budgetMemo);

		// 総席数
		capacityTextView.setText(StringUtil.isEmpty(shopDetail.capacity) ? BLANK : shopDetail.capacity);

		// 宴会時最大人数
		partyCapacityTextView.setText(StringUtil.isEmpty(shopDetail.partyCapacity) ? BLANK : shopDetail.partyCapacity);

		// 個室
		privateRoomTextView.setText(StringUtil.isEmpty(shopDetail.privateRoom) ? BLANK : shopDetail.privateRoom);

		// 畳
		tatamiTextView.setText(StringUtil.isEmpty(shopDetail.tatami) ? BLANK : shopDetail.tatami);

		// 掘りごたつ
		horigotatsuTextView.setText(StringUtil.isEmpty(shopDetail.horigotatsu) ? BLANK : shopDetail.horigotatsu);

		// カウンター席
		counterSeatTextView.setText(StringUtil.isEmpty(shopDetail.counter_seat) ? BLANK : shopDetail.counter_seat);

		// ソファー席
		sofaSeatTextView.setText(StringUtil.isEmpty(shopDetail.sofa_seat) ? BLANK : shopDetail.sofa_seat);

		// テラス席
		terraceSeatTextView.setText(StringUtil.isEmpty(shopDetail.terrace_seat) ? BLANK : shopDetail.terrace_seat);

		// 貸切
		charterTextView.setText(StringUtil.isEmpty(shopDetail.charter) ? BLANK : shopDetail.charter);

		// 結婚式
		weddingTextView.setText(StringUtil.isEmpty(shopDetail.wedding) ? BLANK : shopDetail.wedding);

		// サプライズ
		surpriseTextView.setText(StringUtil.isEmpty(shopDetail.surprise) ? BLANK : shopDetail.surprise);

		// WiFi有無
		wifiTextView.setText(StringUtil.isEmpty(shopDetail.wifi) ? BLANK : shopDetail.wifi);

		// バリアフリー有無
		barrierFreeTextView.setText(StringUtil.isEmpty(shopDetail.barrierFree) ? BLANK : shopDetail.barrierFree);

		// 駐車場
		parkingTextView.setText(StringUtil.isEmpty(shopDetail.parking) ? BLANK : shopDetail.parking);

		// テレビ
		tvTextView.setText(StringUtil.isEmpty(shopDetail.tv) ? BLANK : shopDetail.tv);

		// カラオケ
		karaokeTextView.setText(StringUtil.isEmpty(shopDetail.karaoke) ? BLANK : shopDetail.karaoke);

		// バンド演奏
		bandTextView.setText(StringUtil.isEmpty(shopDetail.band) ? BLANK : shopDetail.band);

		// その他設備
		otherMemoTextView.setText(StringUtil.isEmpty(shopDetail.otherMemo) ? BLANK : shopDetail.otherMemo);

		// コースあり
		courseTextView.setText(StringUtil.isEmpty(shopDetail.course) ? BLANK : shopDetail.course);

		// 飲み放題あり
		freeDrinkTextView.setText(StringUtil.isEmpty(shopDetail.freeDrink) ? BLANK : shopDetail.freeDrink);

		// 食べ放題
		freeFoodTextView.setText(StringUtil.isEmpty(shopDetail.freeFood) ? BLANK : shopDetail.freeFood);

		// 全席禁煙
		nonSmokingTextView.setText(StringUtil.isEmpty(shopDetail.nonSmoking) ? BLANK : shopDetail.nonSmoking);

		// お子様
		childTextView.setText(StringUtil.isEmpty(shopDetail.child) ? BLANK : shopDetail.child);

		// ショー・ライブ
		showTextView.setText(StringUtil.isEmpty(shopDetail.show) ? BLANK : shopDetail.show);

		// ペット
		petTextView.setText(StringUtil.isEmpty(shopDetail.pet) ? BLANK : shopDetail.pet);

		// 英語メニュー
		englishTextView.setText(StringUtil.isEmpty(shopDetail.english) ? BLANK : shopDetail.english);

		// 店舗詳細備考
		shopDetailMemoTextView.setText(StringUtil.isEmpty(shopDetail.shopDetailMemo) ? BLANK : shopDetail.shopDetailMemo);

		// ブックマークを設定
		setBookMarkButton();

		//ブックマークボタン
		addBookmarkButton.setOnClickListener(this);
		// Listeners are attached only during the first build. The cached path returns early, so
		// each button gets this instance exactly once.
		delBookmarkButton.setOnClickListener(this);

		// ツイートボタン
		twitterButton.setOnClickListener(this);

		//メールボタン
		mailButton.setOnClickListener(this);

		//ブックマーク非表示
		if (showBookMark == 0) {
			// This runs after setBookMarkButton. When showBookMark is 0 it hides both buttons,
			// even if the database step just made the delete button visible. Any non-zero value
			// leaves the buttons as set.
			addBookmarkButton.setVisibility(View.GONE);
			delBookmarkButton.setVisibility(View.GONE);
		}

		// The filled view is now cached in shopBase. Later calls skip inflation and field binding,
		// so the data shown is fixed at the state of this first call.
		return shopBase;
	}

	/**
	 * ブックマーク追加ボタン表示.
	 */
	public void setShopBookMarkOn() {
		// Shows the add button and hides the delete button. It does not touch the database or the
		// callback.
		addBookmarkButton.setVisibility(View.VISIBLE);
		delBookmarkButton.setVisibility(View.GONE);
	}

	/**
	 * ブックマーク削除ボタン表示.
	 */
	public void setShopBookMarkOff() {
		// Shows the delete button and hides the add button, again without touching the database or
		// the callback.
		addBookmarkButton.setVisibility(View.GONE);
		delBookmarkButton.setVisibility(View.VISIBLE);
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The click is routed by comparing the view with the cached buttons. A view matching none
		// of the four is ignored.
		if (view.equals(mailButton)) {
			lunchMailer();
		} else if (view.equals(addBookmarkButton)) {
			//ブックマーク非表示
			if (showBookMark == 0) {
				// Even though the buttons are hidden when showBookMark is 0, the click is refused
				// here as well, so no bookmark is written in that mode.
				return;
			}
			addBookmark();
		} else if (view.equals(delBookmarkButton)) {
			//ブックマーク非表示
			if (showBookMark == 0) {
				return;
			}
			delBookmark();
		} else if (view.equals(twitterButton)) {
			tweet();
		}
	}

	/**
	 * おすすめレイアウト設定.
	 * @param parent 親view.
	 */
	private void setRecommendLayout(View parent) {

		// Without extra shop info no stub is inflated, and all three recommendation slots stay in
		// their ViewStub form. When the info is present, its seven lists are read without null
		// checks.
		if (shopDetail.shopAddInfo == null) {
			return;
		}

		// おすすめAPIの件数をチェックする
		int foodCnt = shopDetail.shopAddInfo.foodChoosyList.size();
		int interiorCnt = shopDetail.shopAddInfo.interiorChoosyList.size();
		int serviceCnt = shopDetail.shopAddInfo.serviceChoosyList.size();
		int privateCnt = shopDetail.shopAddInfo.privateCatchwordList.size();
		int firstmenuCnt = shopDetail.shopAddInfo.firstMenuList.size();
		int atmosphereCnt = shopDetail.shopAddInfo.atmosphereList.size();
		int partyCnt = shopDetail.shopAddInfo.partyCatchwordList.size();

		// 各おすすめの取得位置
		int foodIndex = 0;
		int interiorIndex = 0;
		int serviceIndex = 0;
		int privateIndex = 0;
		int firstmenuIndex = 0;
		int atmosphereIndex = 0;
		int partyIndex = 0;

		// 表示するレイアウト位置
		int layoutPosition = 0;

		// 各おすすめを順番に最大件数まで設定する
		for (int i = 0; i < RECOMMEND_MAX; i++) {

			// Reset on every pass. It stays null only when no source had an item left during this
			// pass, which ends the loop below.
			Recommend recommend = null;

			// おすすめ1
			if (foodCnt > foodIndex) {
				// Example with 2 food items, 1 service item and nothing else: pass 1 puts food[0]
				// in slot 0 and service[0] in slot 1; pass 2 puts food[1] in slot 2 and breaks.
				FoodChoosy choosy = shopDetail.shopAddInfo.foodChoosyList.get(foodIndex);

				recommend = new Recommend();
				recommend.name = choosy.title;
				recommend.catchWord = choosy.photoCatch;
				recommend.photo = choosy.photom;

				setRecommend(layoutPosition, recommend, parent);
				foodIndex++;
				layoutPosition++;
				// Stops as soon as the third slot is filled, even in the middle of a pass. Later
				// sources in that pass are skipped.
				if (layoutPosition == RECOMMEND_MAX) {
					break;
				}
			}

			// おすすめ2
			if (interiorCnt > interiorIndex) {
				InteriorChoosy choosy = shopDetail.shopAddInfo.interiorChoosyList.get(interiorIndex);
				recommend = new Recommend();
				recommend.name = choosy.title;
				recommend.catchWord = choosy.caption;
				recommend.photo = choosy.photom;

				setRecommend(layoutPosition, recommend, parent);
				interiorIndex++;
				layoutPosition++;
				if (layoutPosition == RECOMMEND_MAX) {
					break;
				}
			}

			// おすすめ3
			if (serviceCnt > serviceIndex) {
				ServiceChoosy choosy = shopDetail.shopAddInfo.serviceChoosyList.get(serviceIndex);
				recommend = new Recommend();
				recommend.name = choosy.title;
				recommend.catchWord = choosy.caption;
				recommend.photo = choosy.photom;

				setRecommend(layoutPosition, recommend, parent);
				serviceIndex++;
				layoutPosition++;
				if (layoutPosition == RECOMMEND_MAX) {
					break;
				}
			}

			// おすすめ4
			if (privateCnt > privateIndex) {
				PrivateCatchword catchword = shopDetail.shopAddInfo.privateCatchwordList.get(privateIndex);
				recommend = new Recommend();
				recommend.name = catchword.catchword;
				recommend.catchWord = catchword.caption;
				recommend.photo = catchword.photom;

				setRecommend(layoutPosition, recommend, parent);
				privateIndex++;
				layoutPosition++;
				if (layoutPosition == RECOMMEND_MAX) {
					break;
				}
			}

			// おすすめ5
			if (firstmenuCnt > firstmenuIndex) {
				FirstMenu menu = shopDetail.shopAddInfo.firstMenuList.get(firstmenuIndex);
				recommend = new Recommend();
				recommend.name = menu.name;
				recommend.catchWord = menu.catchCopy;
				// First-menu entries are the only ones that read the photos field and set a price.
				// The other sources read photom and leave price null.
				recommend.photo = menu.photos;
				recommend.price = menu.price;

				setRecommend(layoutPosition, recommend, parent);
				firstmenuIndex++;
				layoutPosition++;
				if (layoutPosition == RECOMMEND_MAX) {
					break;
				}
			}

			// おすすめ6
			if (atmosphereCnt > atmosphereIndex) {
				Atmosphere atmosphere = shopDetail.shopAddInfo.atmosphereList.get(atmosphereIndex);
				recommend = new Recommend();
				// Atmosphere entries have no name, so their text starts with the catch copy.
				recommend.catchWord = atmosphere.catchCopy;
				recommend.photo = atmosphere.photos;

				setRecommend(layoutPosition, recommend, parent);
				atmosphereIndex++;
				layoutPosition++;
				if (layoutPosition == RECOMMEND_MAX) {
					break;
				}
			}

			// おすすめ7
			if (partyCnt > partyIndex) {
				PartyCatchword catchword = shopDetail.shopAddInfo.partyCatchwordList.get(partyIndex);
				recommend = new Recommend();
				recommend.name = catchword.catchword;
				recommend.catchWord = catchword.caption;
				recommend.photo = catchword.photom;

				setRecommend(layoutPosition, recommend, parent);
				partyIndex++;
				layoutPosition++;
				if (layoutPosition == RECOMMEND_MAX) {
					break;
				}
			}

			// 今回どのおすすめも設定されなかった場合に処理を抜ける
			if (recommend == null) {
				// A pass that added nothing means every list is used up. The outer bound of
				// RECOMMEND_MAX passes is enough, because each earlier pass fills at least one
				// slot.
				break;
			}
		}
	}

	/**
	 * おすすめ設定.
	 * @param layoutPosition おすすめのプレイスホルダ位置.
	 * @param recommend 推薦情報.
	 * @param parent 親view.
	 */
	private void setRecommend(int layoutPosition, Recommend recommend, View parent) {
		// おすすめの入っているviewstubを表示する
		View inflateView = null;

		// Slot indices 0 to 2 map to three fixed stubs. Inflating one replaces the stub in the
		// layout, so the same position must not be passed twice.
		if (layoutPosition == 0) {
			ViewStub viewStub = (ViewStub) parent.findViewById(R.id.detailshop_shopdetailfragment_recommend0_viewstub);
			inflateView = viewStub.inflate();
		} else if (layoutPosition == 1) {
			ViewStub viewStub = (ViewStub) parent.findViewById(R.id.detailshop_shopdetailfragment_recommend1_viewstub);
			inflateView = viewStub.inflate();
		} else if (layoutPosition == 2) {
			ViewStub viewStub = (ViewStub) parent.findViewById(R.id.detailshop_shopdetailfragment_recommend2_viewstub);
			inflateView = viewStub.inflate();
		} else {
			// Any other position draws nothing. The caller never goes past 2, because it breaks at
			// RECOMMEND_MAX.
			return;
		}

		// Both views are looked up in the layout just inflated, not in the parent, so each slot
		// fills its own text and image.
		TextView photoText = (TextView) inflateView.findViewById(R.id.detailshop_shopdetailfragment_photo_item_photo_text_textview);
		WebImageView prImage = (WebImageView) inflateView.findViewById(R.id.detailshop_shopdetailfragment_photo_item_main_photo_webimageview);

		// おすすめの画像設定
		if (!StringUtil.isEmpty(recommend.photo)) {
			// The image is set and shown only when a photo address exists. Otherwise the image
			// view keeps its layout default.
			prImage.setUri(recommend.photo);
			prImage.show();
		}

		// プロモーション内容設定
		StringBuffer sb = new StringBuffer();

		// The text parts are joined with newlines, and empty ones are skipped. Name "N", an empty
		// catch copy and price "P" give "N\nP". nextLine records whether anything has been written
		// yet.
		boolean nextLine = false;
		if (!StringUtil.isEmpty(recommend.name)) {
			sb.append(recommend.name);
			nextLine = true;
		}
		if (!StringUtil.isEmpty(recommend.catchWord)) {
			if (nextLine) {
				sb.append("\n"); //$NON-NLS-1$
			}
			sb.append(recommend.catchWord);
			nextLine = true;
		}
		if (!StringUtil.isEmpty(recommend.price)) {
			if (nextLine) {
				sb.append("\n"); //$NON-NLS-1$
			}
			sb.append(recommend.price);
			nextLine = true;
		}

		// The caption becomes visible only when at least one part was non-empty. Otherwise it
		// keeps its layout visibility.
		if (nextLine) {
			photoText.setText(sb.toString());
			photoText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * ブックマーク追加.
	 */
	private void addBookmark() {
		// Saves the shop's id, names and JSON content as a bookmark row, then updates the UI and
		// tells the callback.
		BookmarkShopDao bookmarkShopDao = new BookmarkShopDao(context);
		BookmarkShop bookmarkShop = new BookmarkShop();
		bookmarkShop.shopId = shopDetail.id;
		bookmarkShop.longName = shopDetail.longName;
		bookmarkShop.nameKana = shopDetail.nameKana;
		bookmarkShop.contentJson = shopDetail.contentJson;
		bookmarkShopDao.insert(bookmarkShop);

		// The event carries the shop id as its label. -1 is passed in the last argument, as in the
		// other tracking calls here.
		HotpepperTabletApplication.trackEvent("Shop", "ShopBookmarkAdded", shopDetail.id, -1);

		//ブックマーク追加ボタンをブックマーク削除ボタンに変更
		addBookmarkButton.setVisibility(View.GONE);
		delBookmarkButton.setVisibility(View.VISIBLE);

		ShopDetailCallbackDto shopDetailCallbackDto = new ShopDetailCallbackDto();
		// Action 10 tells the callback that a bookmark was added. delBookmark uses 11 and tweet
		// uses 21.
		shopDetailCallbackDto.action = 10;
		callback.callback(shopDetailCallbackDto);
	}

	/**
	 * ブックマーク削除.
	 */
	private void delBookmark() {

		// Only the shop id is filled in, because deleteByShopId is keyed on it.
		BookmarkShopDao bookmarkShopDao = new BookmarkShopDao(context);
		BookmarkShop bookmarkShop = new BookmarkShop();
		bookmarkShop.shopId = shopDetail.id;
		bookmarkShopDao.deleteByShopId(bookmarkShop);

		HotpepperTabletApplication.trackEvent("Shop", "ShopBookmarkRemoved", shopDetail.id, -1);

		//ブックマーク削除ボタンをブックマーク追加ボタンに変更
		addBookmarkButton.setVisibility(View.VISIBLE);
		delBookmarkButton.setVisibility(View.GONE);

		ShopDetailCallbackDto shopDetailCallbackDto = new ShopDetailCallbackDto();
		// Action 11 reports the removal to the callback after the buttons have already been
		// swapped back.
		shopDetailCallbackDto.action = 11;
		callback.callback(shopDetailCallbackDto);
	}

	/**
	 * メール起動.
	 */
	private void lunchMailer() {
		// The event is recorded before the mailer starts, so it is counted even if no mail is
		// sent.
		HotpepperTabletApplication.trackEvent("Shop", "MailSend", shopDetail.id, -1);
		// The subject is a fixed Unicode-escaped string. The body comes from
		// ShopDetailUtil.getMailContents, built from the same shop record.
		MailUtil.lunchMailer(context, "\u30db\u30c3\u30c8\u30da\u30c3\u30d1\u30fc \u30b0\u30eb\u30e1 \u304a\u5e97\u60c5\u5831", ShopDetailUtil.getMailContents(shopDetail));
	}

	/**
	 * Looks up the bookmark row by shop id, and shows the delete button when one exists. When none
	 * is found, the visibility is left unchanged.
	 */
	private void setBookMarkButton() {
		//DBより情報を取得
		BookmarkShopDao bookmarkShopDao = new BookmarkShopDao(context);
		BookmarkShop bookmarkShop = new BookmarkShop();
		bookmarkShop.shopId = shopDetail.id;
		// The lookup result replaces the probe object. A null result is read as "not bookmarked".
		bookmarkShop = bookmarkShopDao.findByShopId(bookmarkShop);
		boolean isContent = (bookmarkShop != null);

		//ブックマーク済の場合
		if (isContent) {
			//ブックマーク追加ボタンをブックマーク削除ボタンに変更
			addBookmarkButton.setVisibility(View.GONE);
			delBookmarkButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * ツイート.
	 */
	private void tweet() {

		// Records the event and passes action 21 to the callback. This method does nothing else
		// for the tweet.
		HotpepperTabletApplication.trackEvent("Shop", "TwitterSend", shopDetail.id, -1);

		ShopDetailCallbackDto shopDetailCallbackDto = new ShopDetailCallbackDto();
		shopDetailCallbackDto.action = 21;
		callback.callback(shopDetailCallbackDto);
	}

	/**
	 * おすすめ情報.
	 */
	static class Recommend {

		/** 名前. */
		public String name;

		/** キャッチコピー. */
		public String catchWord;

		/** 写真. */
		public String photo;

		/** 値段. */
		public String price;

		/**
		 * 生成子.
		 */
		public Recommend() {

		}

		/**
		 * 生成子.
		 * @param name 名前.
		 * @param catchWord キャッチコピー.
		 * @param price 値段.
		 * @param photo メイン写真
		 */
		public Recommend(String name, String catchWord, String price, String photo) {

			// The parameter order is name, catch copy, price, photo, which differs from the field
			// order. Callers must pass the arguments in this order.
			this.name = name;
			this.catchWord = catchWord;
			this.price = price;
			this.photo = photo;
		}
	}
}
