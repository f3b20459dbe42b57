/*
 * Base screen for the shop-search tabs, which runs a saved search condition passed in the fragment
 * arguments. onCreate reads the condition and onAttach binds the host activity as both the
 * location source and the deck listener. onStart and onStop start and stop periodic location
 * updates, but only for a current-location condition. When the transition animation ends, the
 * saved condition is searched once: either directly, or after the last known location fills in its
 * coordinates. The tab-button handlers and executeShopSearch forward to the deck listener, and the
 * root layout swallows touches.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshop;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.OnDeckSelectedListener;
import jp.co.solnevan.hotpeppertablet.activity.PeriodicLocationListener;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationCallBack;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationError;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;

import calvizo.core.util.ToastUtil;

/**
 * Subclasses supply getFragmentTag, which keys the location updates, and must assign root before
 * calling initialize.
 */
public abstract class SearchShopFragment extends Fragment {
	/**
	 * キー：お気に入り条件
	 * 値：{@link jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto}
	 */
	protected static final String KEY_SEARCH_CONDITION = "SEARCH_CONDITION";
	/** ベースレイアウト */
	protected LinearLayout rootLayout;
	/** お気に入り条件 */
	@Nullable
	protected SearchConditionDto searchConditionDto;
	/** 現在値取得 */
	@Nullable
	protected PeriodicLocationListener periodicLocationListener;
	/** イベントリスナ */
	@Nullable
	protected OnDeckSelectedListener onDeckSelectedListener;

	//------------------------------
	// Fragment Methods
	//------------------------------
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 引数からお気に入り条件を取得
		Bundle args = getArguments();
		if (args != null) {
			// If there are no arguments or no entry, the condition stays null, which turns off
			// both the location updates and the saved search.
			searchConditionDto = args.getParcelable(KEY_SEARCH_CONDITION);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// the activity must provide both listener interfaces
		if (!(activity instanceof PeriodicLocationListener)) {
			// Each check runs before its cast, so a wrong host fails here instead of with a
			// ClassCastException; the location listener is already stored if only the second check
			// fails.
			throw new IllegalStateException("activity should implements PeriodicLocationListener");
		}
		this.periodicLocationListener = (PeriodicLocationListener) activity;
		if (!(activity instanceof OnDeckSelectedListener)) {
			throw new IllegalStateException("activity should implements OnDeckSelectedListener");
		}
		this.onDeckSelectedListener = (OnDeckSelectedListener) activity;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Map上も触れないようにする
		if (root != null) {
			// root is null until a subclass assigns it, so the touch interceptor is set only once
			// the view exists.
			root.setOnTouchListener(toucheIntercepter);
		}

		// 現在値取得の場合、定期位置情報取得を開始する。
		startLocationUpdate();
	}

	@Override
	public void onStop() {
		super.onStop();
		// 定期位置情報取得を止める。
		stopLocationUpdate();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Updates left running after the saved condition was searched end here.
		if (this.periodicLocationListener != null) {
			// This stop uses only the tag and ignores the condition, so it also covers the case
			// where stopLocationUpdate was skipped because the condition had been cleared.
			this.periodicLocationListener.stopLocationUpdate(getFragmentTag());
		}
		this.periodicLocationListener = null;
		this.onDeckSelectedListener = null;
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, final int nextAnim) {
		try {
			// A nextAnim of 0 or an unknown id throws NotFoundException; the fallback animator
			// gets no listener, so no saved search starts from that transition.
			Animator animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
			// The listener is attached for both enter and exit animations; clearing the condition
			// after a search stops it from running twice.
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// 保存条件から検索を実行
					executeSearchWithSavedCondition(searchConditionDto);
				}
			});
			return animator;
		} catch (Resources.NotFoundException e) {
			LogUtil.e(e);
			return super.onCreateAnimator(transit, enter, nextAnim);
		}
	}

	/**
	 * 定期位置情報取得を開始する。
	 */
	protected void startLocationUpdate() {
		// 現在値検索ではない場合、終了。
		if (!isCurrentLocationSearch(searchConditionDto)) {
			// For example, an area or station condition, or none at all, never starts updates.
			return;
		}
		// 位置情報を開始させる。
		if (periodicLocationListener != null) {
			periodicLocationListener.startLocationUpdate(getFragmentTag());
		}
	}

	/**
	 * 定期位置情報取得を停止する。
	 */
	protected void stopLocationUpdate() {
		// 位置情報取得を停止させる。
		if (periodicLocationListener != null && searchConditionDto != null) {
			// Once a saved search has cleared the condition this is skipped, and the updates go on
			// until onDetach.
			periodicLocationListener.stopLocationUpdate(getFragmentTag());
		}
	}

	/**
	 * Map上も触れないようにする
	 */
	protected View.OnTouchListener toucheIntercepter = new SearchShopTouchListener();

	//------------------------------
	// View Initializers
	//------------------------------
	/** 共通ボタン */
	/** エリア指定 */
	protected Button areaSearchButton;
	/** 駅指定 */
	protected Button stationSearchButton;
	/** 現在値指定 */
	protected Button locationSearchButton;
	/** フリーワード */
	protected Button freewordSearchButton;
	/** 検索条件クリアボタン */
	protected Button clearButton;
	/** 検索実行ボタン */
	protected Button searchButton;

	protected LinearLayout root;

	/**
	 * root must be non-null here, or the first findViewById throws NullPointerException.
	 */
	protected void initialize() {
		// エリア指定
		areaSearchButton = (Button) root.findViewById(R.id.top_searchconditionshop_area_search_button);
		// 駅指定
		stationSearchButton = (Button) root.findViewById(R.id.top_searchconditionshop_station_search_button);
		// 現在値指定
		locationSearchButton = (Button) root.findViewById(R.id.top_searchconditionshop_location_search_button);
		// フリーワード
		freewordSearchButton = (Button) root.findViewById(R.id.top_searchconditionshop_freeword_search_button);

		// 自身に対応するタブを選択状態の背景にする
		if (this instanceof AreaSearchShopFragment) {
			// Only the subclass's own tab is highlighted, and the left, center and right drawables
			// match the tab positions; a subclass outside these four highlights none.
			areaSearchButton.setBackgroundResource(R.drawable.btn_tab_left_pressed);
		} else if (this instanceof StationSearchShopFragment) {
			stationSearchButton.setBackgroundResource(R.drawable.btn_tab_center_pressed);
		} else if (this instanceof LocationSearchShopFragment) {
			locationSearchButton.setBackgroundResource(R.drawable.btn_tab_center_pressed);
		} else if (this instanceof FreewordSearchShopFragment) {
			freewordSearchButton.setBackgroundResource(R.drawable.btn_tab_right_pressed);
		}
	}

	//------------------------------
	// View Listeners
	//------------------------------
	@SuppressWarnings("deprecation")
	protected void onAreaSearchButtonClick() {
		// 自身がエリア指定の場合、終了。
		if (this instanceof AreaSearchShopFragment) {
			return;
		}
		// イベントリスナが無い場合、終了。
		if (onDeckSelectedListener == null) {
			return;
		}
		// エリア指定を実行
		onDeckSelectedListener.onAreaSearchSelected();
		// Tracking runs only after the listener call returns, so it is skipped when the handler
		// returns early.
		HotpepperTabletApplication.trackEvent("SearchArea", null, null, -1);
	}

	@SuppressWarnings("deprecation")
	protected void onStationButtonClick() {
		// 自身が駅指定の場合、終了。
		if (this instanceof StationSearchShopFragment) {
			return;
		}
		// イベントリスナが無い場合、終了。
		if (onDeckSelectedListener == null) {
			return;
		}
		// 駅指定を実行
		onDeckSelectedListener.onStationSelected();
		HotpepperTabletApplication.trackEvent("SearchEkiArea", null, null, -1);
	}

	@SuppressWarnings("deprecation")
	protected void onLocationSearchButtonClick() {
		// 自身が現在地指定の場合、終了。
		if (this instanceof LocationSearchShopFragment) {
			return;
		}
		// イベントリスナが無い場合、終了。
		if (onDeckSelectedListener == null) {
			return;
		}
		// 現在値指定を実行
		onDeckSelectedListener.onLocationSearchSelected();
		HotpepperTabletApplication.trackEvent("SearchGPS", "PlaceInput", null, -1);
	}

	@SuppressWarnings("deprecation")
	protected void onFreewordButtonClick() {
		// 自身がフリーワードの場合、終了。
		if (this instanceof FreewordSearchShopFragment) {
			return;
		}
		// イベントリスナが無い場合、終了。
		if (onDeckSelectedListener == null) {
			return;
		}
		// フリーワード指定を実行
		onDeckSelectedListener.onFreeWordSelected();
		HotpepperTabletApplication.trackEvent("SearchFreeword", null, null, -1);
	}

	/**
	 * 検索を実行する
	 */
	protected void executeShopSearch(WsRequestGourmetSearchDto wsDto) {
		// イベントリスナが無い場合、終了。
		if (onDeckSelectedListener == null) {
			// Without a listener (before onAttach or after onDetach) the request is dropped
			// silently.
			return;
		}
		// 店舗検索を実行
		onDeckSelectedListener.onShopSearchSelected(wsDto);
	}

	//------------------------------
	// Private Logic
	//------------------------------
	@NonNull
	abstract protected String getFragmentTag();

	/**
	 * 現在値検索かどうかを判定する
	 * @param searchConditionDto SearchConditionDto
	 * @return true:現在値、false:その他
	 */
	private boolean isCurrentLocationSearch(@Nullable SearchConditionDto searchConditionDto) {
		// 変数判定
		if (searchConditionDto == null) {
			return false;
		}
		// 現在値検索の場合、trueを返す。
		return (searchConditionDto.lat != null
			&& searchConditionDto.lng != null
			&& searchConditionDto.range != null
			&& searchConditionDto.station == null);
	}

	/**
	 * 保存条件から検索を実行
	 * @param searchConditionDto 検索条件
	 */
	private void executeSearchWithSavedCondition(@Nullable SearchConditionDto searchConditionDto) {
		// 変数判定
		if (searchConditionDto == null) {
			return;
		}
		// 現在値検索の場合、現在値を取得
		if (searchConditionDto.lat != null
			&& searchConditionDto.lng != null
			&& searchConditionDto.range != null
			&& searchConditionDto.station == null) {
			// The condition is not cleared on this path; only a successful location callback
			// clears it, so a failure leaves it in place for the next animation end.
			getCurrentGeoPoint();
			return;
		}
		// 現在値以外の場合、WebAPI検索実行
		WsRequestGourmetSearchDto dto = new WsRequestGourmetSearchDto(getActivity(), searchConditionDto);
		executeShopSearch(dto);
		// Clearing stops later animation ends from searching again and also makes
		// stopLocationUpdate skip from then on.
		this.searchConditionDto = null;
	}

	/**
	 * 現在位置を取得して、検索を実行
	 */
	private void getCurrentGeoPoint() {
		// 位置情報リスナー判定
		if (periodicLocationListener == null) {
			return;
		}
		this.periodicLocationListener.getLastLocation(new PeriodicLocationCallBack() {
			@Override
			public void onLocationSuccess(@NonNull Location location) {
				Activity activity = getActivity();
				// Fragmentが表示中でない場合や、検索条件が無い場合、終了
				if (!isResumed() || searchConditionDto == null || activity == null) {
					return;
				}
				// 変数セット
				searchConditionDto.lat = String.valueOf(location.getLatitude());
				searchConditionDto.lng = String.valueOf(location.getLongitude());
				// WebAPI検索を実行
				WsRequestGourmetSearchDto wsDto
					= new WsRequestGourmetSearchDto(activity, searchConditionDto);
				executeShopSearch(wsDto);
				// Clearing here ends the pending saved search, in the same way as the non-location
				// path.
				searchConditionDto = null;
			}

			@Override
			public void onLocationFailure(@NonNull PeriodicLocationError error) {
				Activity activity = getActivity();
				// Fragmentが表示中でない場合、終了
				if (!isResumed() || activity == null) {
					return;
				}
				// 現在値が取得できなかったエラーをトースト表示
				ToastUtil.showToast(activity, R.string.msg_get_location_faild);
			}
		});
	}

	//------------------------------
	// Nested Classes
	//------------------------------
	static class SearchShopTouchListener implements View.OnTouchListener {
		@Override
		@SuppressLint("ClickableViewAccessibility") //[lint]AccessibilityStuff
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every touch that reaches the root layout, so no touch goes
			// past it.
			return true;
		}
	}
}
