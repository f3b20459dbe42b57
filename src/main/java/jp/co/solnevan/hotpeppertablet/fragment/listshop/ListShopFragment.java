/*
 * Shows paged gourmet search results fetched by GourmetSearchRequestTask, with popups for search
 * conditions and history above the list. onCreateView reads the request params from the arguments,
 * fixes the page size at 20, fills in the condition summary and starts the first request.
 * onSuccess then fills the adapter and decides whether the footer stays for further pages. offset,
 * page and params.start move together in steps of 20 when a footer tap or scrolling loads more,
 * and step back when a request fails. executeSearch merges changed conditions and resets them to
 * the first page. The task field is set when a request starts and cleared in onSuccess, and while
 * it is set, extra page loads are skipped.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listshop;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.IndexActivity;
import jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback;
import jp.co.solnevan.hotpeppertablet.dao.SmallAreaDao;
import jp.co.solnevan.hotpeppertablet.dto.ListShopSearchConditionItem;
import jp.co.solnevan.hotpeppertablet.dto.ParamShopDetailDto;
import jp.co.solnevan.hotpeppertablet.dto.ShopDto;
import jp.co.solnevan.hotpeppertablet.dto.SmallArea;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.ShopDetailFragment;
import jp.co.solnevan.hotpeppertablet.fragment.listshop.adapter.ListShopAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;
import jp.co.solnevan.hotpeppertablet.view.TextViewMultilineEllipse;
import jp.co.solnevan.hotpeppertablet.widget.ListShopHistoryPopupWindow;
import jp.co.solnevan.hotpeppertablet.widget.ListShopSearchCoditionPopupWindow;
import jp.co.solnevan.hotpeppertablet.widget.OnPopupWindwCloseListener;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;
import jp.co.solnevan.hotpeppertablet.ws.task.GourmetSearchRequestTask;

import calvizo.core.util.KeyValue;
import calvizo.core.util.ToastUtil;

/**
 * Acts as the callback for its own search tasks and as the click, touch and scroll listener for
 * its views, so all of these events run on this one instance.
 */
public class ListShopFragment extends ListFragment implements
		AsyncTaskCallback<WsResponseGourmetDto>, View.OnClickListener,
		OnPopupWindwCloseListener, View.OnTouchListener,
		android.widget.AbsListView.OnScrollListener {

	private static final int POPUP_WINDOW_OFFSET_X = 20;
	private static final int POPUP_WINDOW_OFFSET_Y = 20;
	/**
	 * This is how many rows from the end of the list scrolling must come before the next page is
	 * requested.
	 */
	private static final int READ_MORE_LOAD_DIFF = 8;

	View root;
	IndexActivity indexActivity;
	WsRequestGourmetSearchDto params;
	GourmetSearchRequestTask task;
	ListShopAdapter  listShopItemAdapter;
	ListView shopListView;
	View footer;
	ProgressBar footerProgressBar;
	/**
	 * offset is the 1-based start index sent as params.start, so it runs 1, 21, 41 for pages 1, 2,
	 * 3. page is kept alongside it.
	 */
	int offset = 1;
	int page = 1;

	// 現在のパラメータキーバリュー
	private String currentParams;

	// ////////////////////////////////////////////////////////////////////////////////
	//
	// 各ウィジェットのメンバ
	//
	// ////////////////////////////////////////////////////////////////////////////////
	/**
	 * コンディション欄
	 */
	private Button btnCondition;

	/**
	 * コンディションクリアボタン
	 */
	private Button btnConditionClear;

	/**
	 * 検索ボタン
	 */
	private Button btnSearch;

	/**
	 * サマリー欄
	 */
	private TextViewMultilineEllipse tvSearchConditionSummary;

	/**
	 * 履歴ボタン
	 */
	private Button btnHistory;

	// ////////////////////////////////////////////////////////////////////////////////
	//
	// ポップアップ各種
	//
	// ////////////////////////////////////////////////////////////////////////////////
	/**
	 * 検索コンディションポップアップ
	 */
	private ListShopSearchCoditionPopupWindow popup;

	/**
	 * 検索コンディションポップアップの検索条件
	 */
	ListShopSearchConditionItem searchConditionItem;

	/**
	 * 履歴表示ポップアップ
	 */
	ListShopHistoryPopupWindow listShopHistoryPopupWindow;

	/**
	 * 小エリア情報
	 */
	public ArrayList<SmallArea> smallArea;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.listshop_listshop, container, false);
		// onTouch returns true, so touches that reach the root are consumed there and not passed
		// on to its parent.
		root.setOnTouchListener(this);

		shopListView = (ListView) root.findViewById(android.R.id.list);

        int width = getResources().getDimensionPixelSize(R.dimen.deck_card_shop_list);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        // Gives the root a fixed card width from a dimension resource and the full height of its
        // parent.
        root.setLayoutParams(lp);

		// フッターを取得
		footer = inflater.inflate(R.layout.listshop_listfooter, shopListView, false);
		// The footer is added before setListAdapter because ListView on older platforms accepts
		// footers only before an adapter is set. It stays hidden until results show there are more
		// pages.
		shopListView.addFooterView(footer);
		shopListView.setOnScrollListener(this);
		footer.setVisibility(View.GONE);

		// フッターのスピナー
		footerProgressBar= (ProgressBar) footer.findViewById(R.id.listshop_listshopfragment_list_footer_progressbar);

		// アダプタを定義して、ListViewにアサインする
		listShopItemAdapter = new ListShopAdapter(getActivity().getApplicationContext(),  R.layout.listshop_listitem, new ArrayList<WsResponseGourmetItemDto>() );
		// The adapter starts empty, and onSuccess fills it.
		setListAdapter(listShopItemAdapter);

		// 引数からパラメータを取得
		Bundle arguments = getArguments();
		if (arguments != null) {
			// The request DTO is stored as a Parcelable under its canonical class name.
			params = (WsRequestGourmetSearchDto) arguments.getParcelable(WsRequestGourmetSearchDto.class
					.getCanonicalName());

			// A page size of 20 matches the step of 20 used for offset everywhere in this class.
			params.count = Integer.toString(20);
		}

		// 検索条件を定義する
		this.searchConditionItem = new ListShopSearchConditionItem(getActivity().getApplicationContext(), params);

		// 検索条件ボタンを検索
		this.btnCondition = (Button)root.findViewById(R.id.listshop_search_condition_button);
		this.btnCondition.setOnClickListener(this);

		// 検索条件のサマリを取得
		this.tvSearchConditionSummary = (TextViewMultilineEllipse)root.findViewById(R.id.listshop_search_condition_summary_textview);

		// 検索ポップアップのインスタンスを生成する
		popup = new ListShopSearchCoditionPopupWindow(this, btnCondition, 2, indexActivity);
		// indexActivity is already set here because onAttach runs before onCreateView.
		popup.setContent(this.searchConditionItem);

		// サマリーを更新する
		refreshConditionSummary();

		// 履歴ボタンを取得
		btnHistory = (Button)root.findViewById(R.id.listshop_search_history_button);
		btnHistory.setOnClickListener(this);

		// Without params there is nothing to search, so view creation fails with
		// IllegalArgumentException.
		if (params != null) {
			params.start = Integer.toString(offset);
			// Any earlier request is cancelled so that only one task ever reports to onSuccess.
			if (task != null) {
				task.cancel(true);
				task = null;
			}

			// データ表示
			params.type = "ppc";
			task = new GourmetSearchRequestTask(this, false);
			task.execute(params);

            // GAの履歴判定用
            currentParams = LogUtil.getGaSearchConditionString(params);

            // Appログ
            new AppLog(indexActivity).execute(new KeyValue("p1", "SearchResult"), new KeyValue("p2", "SearchResultList"));

		} else {
			throw new IllegalArgumentException("args is null!");
		}

		return root;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback#onSuccess(java
	 * .lang.Object)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onSuccess(WsResponseGourmetDto result) {
		// 何らかの原因でActivityが消えてしまっていたら何もしない
		if (getActivity() == null) {
			// Once the fragment is detached, getActivity is null and the views can't be updated.
			return;
		}

		// A null result is treated as a failed request and shows an error; the page position and
		// spinners are reset afterwards.
		TextView tvNumberOfResult = (TextView)root.findViewById(R.id.listshop_listshopfragment_number_of_result_textview);

		// この状況はエラーだが、戻って結果がnullということが起こる
		if (result == null) {
			ToastUtil.showToast(getActivity(), R.string.msg_map_search_results_search_faild);
			// Rolls back the page that failed. For example, a failed load at offset 41 and page 3
			// returns to offset 21 and page 2 with start "21", so the next load asks for page 3
			// again.
			if (this.offset > 1) {
				this.offset = this.offset - 20;
				this.page = this.page - 1;
				params.start = Integer.toString(this.offset);
			}
			setVisibilityFooter(false);

		} else if (result.resultsAvailable == 0)  {
			// 検出なし
			if(this.offset == 1){
				// 0件表示
				tvNumberOfResult.setText(String.format(getActivity().getString(R.string.label_search_results_counter), 0));
			}
			ToastUtil.showToast(getActivity().getApplicationContext(), R.string.msg_not_find_shop_alert_dialog);
			setVisibilityFooter(false);

            // GA > 検索結果 > List /  HIT 0件
            HotpepperTabletApplication.trackPageView("/SearchResult/List/" + String.valueOf(result.resultsStart));
            HotpepperTabletApplication.trackEvent("SearchResult", "0hit", currentParams, -1);
		} else {
			tvNumberOfResult.setText(String.format(getActivity().getString(R.string.label_search_results_counter), result.resultsAvailable));

			// 更新する
			if (this.offset == 1) {
				// The list is cleared only for the first page, so later pages are appended.
				listShopItemAdapter.clear();
			}

			listShopItemAdapter.addAll(result.itemList);

			// フッターを更新
			if ( this.offset + 20 <= result.resultsAvailable ) {
				if (shopListView.getFooterViewsCount() == 0) {
					// Adds the footer back if executeSearch removed it.
					shopListView.addFooterView(footer);
				}

				footer.setVisibility(View.VISIBLE);
				// Only the spinner is hidden, and the footer stays as a tap target for the next
				// page.
				setVisibilityFooter(false);
			} else {
				// Without a footer, readMore returns early, so scrolling stops asking for pages.
				shopListView.removeFooterView(footer);
			}

            // GAイベント送付
            HotpepperTabletApplication.trackPageView("/SearchResult/List/" + String.valueOf(result.resultsStart));
            HotpepperTabletApplication.trackEvent("SearchResult", "List", currentParams, result.resultsAvailable);
		}

		// スピナーを消す
		root.findViewById(R.id.detailshop_shopdetailfragment_progressbar_large)
		.setVisibility(View.GONE);
		// Clearing task allows the next page load or footer tap to start a request.
		task = null;
	}

	/**
	 * リストがクリックされた時のイベント
	 *
	 * @param listView
	 * @param v
	 * @param position
	 * @param id
	 */
	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		// 「もっと見る」ボタンがタップされた
		if (v.getId() == R.id.gourmet_listshop_listfooter) {
			// Ignores footer taps while a request is still running.
			if (task != null) {
				return;
			}

			// Moves to the next page of 20. onSuccess steps back again if the load fails.
			this.offset = this.offset + 20;
			this.page = this.page + 1;
			params.start = Integer.toString(this.offset);

			// フッターのスピナーを表示する
			setVisibilityFooter(true);

			// 追加読み込みデータの問い合わせ
			task = new GourmetSearchRequestTask(this, false);
			task.execute(params);
		} else {
			// グルメ詳細画面を表示する
			ShopDetailFragment fragment = new ShopDetailFragment();

			Bundle args = new Bundle();

			ParamShopDetailDto paramShopDetailDto = new ParamShopDetailDto();

			WsResponseGourmetItemDto item = (WsResponseGourmetItemDto)listView.getAdapter().getItem(position);
			paramShopDetailDto.shopId = item.id;
			paramShopDetailDto.name = item.longName;
			paramShopDetailDto.nameKana = item.nameKana;
			paramShopDetailDto.tel = item.tel;
			paramShopDetailDto.address = item.address;
			// The area codes come from the current request params, not from the tapped item.
			paramShopDetailDto.middleAreaCd = this.params.middle_area;
			paramShopDetailDto.smallAreaCd = this.params.small_area;

			args.putParcelable(ParamShopDetailDto.PARAM_NAME,
					paramShopDetailDto);

			fragment.setArguments(args);

			//////////////////////////////////////////////////
			// 店舗情報を取れ得た状態で伝える(新レイアウト)
			ShopDetailFragment detailFragment = new ShopDetailFragment();
			args.putParcelable(ShopDto.class.getCanonicalName(), item);
			detailFragment.setArguments(args);

			// Only fragment, whose arguments hold the detail DTO, is attached to the deck manager,
			// under the tag "shop_detail".
			indexActivity.getDeckManager().attach(fragment, "shop_detail");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.btnSearch)) {
			// 検索を実施
			executeSearch();
		} else if (v.equals(this.btnCondition)) {
			 conditionButtonClick();
		} else if (v.equals(this.btnConditionClear)) {
			onConditionClearButtonClick();
		} else if (v.equals(this.btnHistory)) {
			onHistoryButtonClick();
		}
	}

	/**
	 * ポップアップが閉じられた時
	 */
	@Override
	public void onClosePopupWindow(boolean isSearch) {
		// サマリーを更新する
		refreshConditionSummary();

		// 検索を実行する
		executeSearch();
	}

	/**
	 * detachした
	 */
	@Override
	public void onDetach() {
		if (task != null) {
			// Cancels a running request when the fragment leaves its activity. onSuccess also
			// checks getActivity for results that still arrive.
			task.cancel(true);
			task = null;
		}

		super.onDetach();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with totalItemCount 21, firstVisibleItem 5 and 8 visible rows, 21 - 8 <= 5 + 8
		// holds and a load starts. The second test stops short lists of 8 or fewer rows from
		// loading more.
		if (totalItemCount - READ_MORE_LOAD_DIFF <= firstVisibleItem + visibleItemCount && totalItemCount > READ_MORE_LOAD_DIFF) {
			readMore();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be an IndexActivity, or this cast throws ClassCastException.
		indexActivity = (IndexActivity)activity;
	}


	private void readMore() {
		if(task != null){
			return;
		}

		// With no footer there are no further pages, because onSuccess and executeSearch remove
		// it.
		if (shopListView.getFooterViewsCount() == 0) {
			return;
		}

		this.offset = offset + 20;
		this.page = this.page + 1;
		params.start = Integer.toString(offset);

		// フッターのスピナーを表示する
		setVisibilityFooter(true);

		// 追加読み込みデータの問い合わせ
		task = new GourmetSearchRequestTask(this, false); task.execute(params);
	}

	/**
	 * フッターの可視状態を切り替える
	 * @param visible true 可視  false 不可視
	 */
	private void setVisibilityFooter(boolean visible) {
		// フッターのスピナー
		footerProgressBar= (ProgressBar) footer.findViewById(R.id.listshop_listshopfragment_list_footer_progressbar);
		if (visible) {
			footerProgressBar.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the spinner's space, so the footer row does not change height.
			footerProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 検索条件ボタンがクリックされた時
	 */
	private void conditionButtonClick() {
		this.popup.showAsDialog(R.style.grow_from_top);
        // GA > 詳細検索を表示した場合
        HotpepperTabletApplication.trackPageView("AdvancedSearch");
        // The analytics label is built from the current params, not from changes not yet applied
        // in the popup.
        HotpepperTabletApplication.trackEvent("AdvancedSearch", null, LogUtil.getGaSearchConditionString(params), -1);
	}

	/**
	 * コンディションクリアボタンがクリックされた時
	 */
	private void onConditionClearButtonClick() {
		// 検索条件を定義する
		this.searchConditionItem = new ListShopSearchConditionItem(getActivity().getApplicationContext());

		// 小エリア定義
		SmallAreaDao smallAreaDao = new SmallAreaDao(getActivity().getApplicationContext());
		// The cleared condition still gets the small areas of the current middle area, so area
		// choices stay within the same region.
		this.searchConditionItem.smallArea = smallAreaDao.findBymiddleArea(this.params.middle_area);

		// 検索ポップアップに条件を設定する
		this.popup.setContent(this.searchConditionItem);

		// サマリーを更新する
		refreshConditionSummary();

		// 検索ボタンを復活させる
		this.btnSearch.setVisibility(View.VISIBLE);
	}

	/**
	 * 検索を実行する
	 */
	private void executeSearch() {
		// 検索条件セット
		if (this.searchConditionItem != null) {
			// Popup conditions are merged into params before the paging reset, so the new search
			// uses both.
			this.params.mergeCondition(this.searchConditionItem);
		}

		// オフセットなどを初期化する
		this.offset = 1;
		this.page = 1;
		this.params.start = Integer.toString(this.offset);

		// 表示をクリアする
		listShopItemAdapter.clear();
		listShopItemAdapter.notifyDataSetChanged();
		// The footer is removed until onSuccess finds more than one page.
		shopListView.removeFooterView(footer);

		// スピナーを出す
		root.findViewById(R.id.detailshop_shopdetailfragment_progressbar_large)
		.setVisibility(View.VISIBLE);

		// 検索実行
		if (task != null) {
			// An earlier request is cancelled so its late results can't mix into the new list.
			task.cancel(true);
			task = null;
		}
		task = new GourmetSearchRequestTask(this, false);
		task.execute(this.params);

        // GA
        currentParams = LogUtil.getGaSearchConditionString(params);
	}

	/**
	 * サマリーを更新する
	 */
	private void refreshConditionSummary() {
		// getActivity is null once the fragment is detached, and the label needs it for string
		// resources.
		if (getActivity() == null) {
			return;
		}

		// The summary text comes from the condition item, with a localized label passed in for the
		// current-position case.
		this.tvSearchConditionSummary.setText(this.searchConditionItem.toLabelString(this.getActivity(), getActivity().getString(R.string.label_from_current_position)));
	}

	/**
	 * 履歴ボタンが押下された
	 */
	private void onHistoryButtonClick() {
		// 現在の検索条件を適用する
		refreshConditionSummary();

		// 履歴ボタンをタップした場合
		this.listShopHistoryPopupWindow = new ListShopHistoryPopupWindow(getActivity(), btnHistory, this.searchConditionItem);
		int[] location = new int[2];

		btnHistory.getLocationInWindow(location);
		// The popup is placed 700 pixels left of the history button's x position in the window,
		// with a y offset of 0.
		this.listShopHistoryPopupWindow.showAsQuickAction(location[0] - 700, 0, R.style.grow_from_top, R.style.grow_from_bottom);
	}
}
