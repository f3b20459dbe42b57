/*
 * Shows a map, searches shops around the map centre through a web service task, draws the results
 * as markers, and fills a shop card for a tapped marker that opens a detail panel in the host's
 * deck. onAttach requires the host to be both a PeriodicLocationListener and an IndexActivity.
 * When the GoogleMap is ready, setUpMapView asks for the last location, and the location callback
 * moves the camera and posts executeSearch. executeSearch clears the map, builds a request from
 * the camera target plus the popup conditions, and starts a GourmetSearchRequestTask that reports
 * back to onSuccess. onSuccess stores searchResults, and onMarkerClick later looks shops up in
 * that list; each new search resets the markers and lastSelectedMarker.
 */
package jp.co.solnevan.hotpeppertablet.fragment.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.IndexActivity;
import jp.co.solnevan.hotpeppertablet.activity.PeriodicLocationListener;
import jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback;
import jp.co.solnevan.hotpeppertablet.dto.ListShopSearchConditionItem;
import jp.co.solnevan.hotpeppertablet.dto.ParamShopDetailDto;
import jp.co.solnevan.hotpeppertablet.fragment.ShopOutlineItem;
import jp.co.solnevan.hotpeppertablet.fragment.ShopOutlineItemHolder;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.ShopDetailFragment;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationCallBack;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationError;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;
import jp.co.solnevan.hotpeppertablet.util.MapUtil;
import jp.co.solnevan.hotpeppertablet.util.permission.PermissionGroup;
import jp.co.solnevan.hotpeppertablet.util.permission.PermissionUtil;
import jp.co.solnevan.hotpeppertablet.view.MapView;
import jp.co.solnevan.hotpeppertablet.widget.ListShopSearchCoditionPopupWindow;
import jp.co.solnevan.hotpeppertablet.widget.OnPopupWindwCloseListener;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;
import jp.co.solnevan.hotpeppertablet.ws.task.GourmetSearchRequestTask;

import calvizo.core.util.KeyValue;
import calvizo.core.util.ToastUtil;

/**
 * 地図検索
 */
public class MapSearchFragment extends Fragment implements View.OnClickListener, AsyncTaskCallback<WsResponseGourmetDto>, OnPopupWindwCloseListener,
		GoogleMap.OnMarkerClickListener {

	/** タグ */
	private static final String TAG = "MapSearchFragment";

	/** 地図操作用のView */
	private MapView mapView;

	/** 地図 */
	private GoogleMap googleMap;

	/** 検索アイコン */
	private Button btnSearch;
	/** GPSアイコン */
	private Button btnGps;
	/** 条件アイコン */
	private Button btnCondition;
	/** フラグメントレイアウト */
	public LinearLayout root;
	/** 条件表示用テキスト */
	private TextView tvSearchConditionSummary;
	/** お店情報装飾Item */
	private ShopOutlineItem shopOutlineItem;
	/** お店情報カセット部ホルダー */
	private ShopOutlineItemHolder shopOutlineItemHolder;
	/** お店情報カセット部 */
	private View vShopCassette;
	/** マップとデッキ部の間を繋げるダミー */
	private LinearLayout dummyLayer;
	/** 地図モードの前回選択マーカ */
	private Marker lastSelectedMarker;

	/** Webサービス検索結果 */
	private ArrayList<WsResponseGourmetItemDto> searchResults;

	/** Webサービス検索条件(前回) */
	private String currentParamStr;

	/** Webサービス検索条件(ポップアップウィンドウ情報) */
	private ListShopSearchCoditionPopupWindow popup;

	/** ポップアップウィンドウの表示オフセット */
	private static final int POPUP_WINDOW_OFFSET_X = 20;
	private static final int POPUP_WINDOW_OFFSET_Y = 20;

	/** Webサービス検索条件 */
	private WsRequestGourmetSearchDto params;

	/** 検索条件項目(ポップアップウィンドウ情報から抽出) */
	private ListShopSearchConditionItem searchConditionItem;

	/** Webサービス検索タスク */
	private GourmetSearchRequestTask task;

	/**
	 * Set in onAttach and set to null in onDetach, so the location-driven methods check for null
	 * before using it.
	 */
	@Nullable
	private PeriodicLocationListener periodicLocationListener;


    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the fragment; the map touch listener posts deck changes through it.
     */
    private Handler handler = new Handler();

	/**
	 * #onCreate()<br>
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * #onAttach()<br>
	 * {@inheritDoc}
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Later code casts the host without checking, so attaching to any other host fails here
		// with IllegalStateException.
		if (activity instanceof PeriodicLocationListener) {
			periodicLocationListener = (PeriodicLocationListener) activity;
		}else {
			throw new IllegalStateException("activity should implements PeriodicLocationListener");
		}

		// indexActivity must be set before onCreateView, which passes it to the popup and to
		// AppLog.
		if (activity instanceof IndexActivity) {
			this.indexActivity = (IndexActivity) activity;
		} else {
			throw new IllegalStateException("activity should implements IndexActivity");
		}
	}

	/**
	 * #onCreateView()<br>
	 * 
	 * <pre>
	 * 処理概要
	 * 　画面部品を取得し、各種ボタンの設定を行う。
	 * 　地図を初期化する。
	 * 　検索条件とポップアップを初期化する。
	 * </pre>
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // すでに構築済みのviewがある場合は、再構築せずにそれを利用する
        if (root != null) {
            // root is kept after onDestroyView, so a later onCreateView returns the same view with
            // its map, markers and listeners, and the setup below runs once per fragment instance.
            return root;
        }

		root = (LinearLayout) inflater.inflate(R.layout.map_search, container, false);

		/** 画面部品取得。 */
		// 現在位置へ移動ボタンの取得。
		btnGps = (Button) root.findViewById(R.id.map_search_map_button_gps_button);
		// 地図内検索ボタンの取得。
		btnSearch = (Button) root.findViewById(R.id.map_search_shop_search_button);
		// 絞り込み検索ボタンの取得。
		btnCondition = (Button) root.findViewById(R.id.map_search_condition_button);
		// 検索条件ラベルの取得。
		tvSearchConditionSummary = (TextView) root.findViewById(R.id.map_search_condition_summary_textview);
		// お店の情報カセット
		vShopCassette = root.findViewById(R.id.map_search_shop_cassette_layout);

		// デフォルトでは非表示
		vShopCassette.setVisibility(View.INVISIBLE);

		// マップとデッキ部の間を繋げるダミー
		dummyLayer = (LinearLayout) root.findViewById(R.id.map_search_dummy_overlay);

		// お店の情報カセットの初期化
		shopOutlineItem = new ShopOutlineItem();
		// The holder is built from root, so setShopCassete writes into the card views inside this
		// layout.
		shopOutlineItemHolder = shopOutlineItem.setupViewHolder(root);

		// イベントリスナ設定。
		btnGps.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnCondition.setOnClickListener(this);
		// All four views share onClick, which tells them apart by comparing the view it receives.
		vShopCassette.setOnClickListener(this);

		// マップ管理クラスの初期化。
		// マップ描画
		mapView = (MapView) root.findViewById(R.id.map_search_mapview);

		// The GoogleMap arrives later in onMapReady, so googleMap stays null until then;
		// executeSearch and startMoveCameraAndSearch check for that and return.
		final MapFragment mapFragment = MapFragment.newInstance();
		getFragmentManager().beginTransaction().add(R.id.map_search_mapview, mapFragment).commit();
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				googleMap = map;
				// Any camera movement, including the animation started by adjastZoom, shows the
				// search button again after onShopSearchButtonClick hid it.
				googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
					@Override
					public void onCameraMove() {
						btnSearch.setVisibility(View.VISIBLE);
					}
				});
				// mapView receives the map and this fragment becomes the marker listener before
				// setUpMapView, which can start the first search.
				MapSearchFragment.this.mapView.initGoogleMap(googleMap);
				googleMap.setOnMarkerClickListener(MapSearchFragment.this);
				setUpMapView(googleMap);
			}
		});

		// 検索条件項目を生成し、初期値を設定する。
		searchConditionItem = new ListShopSearchConditionItem(getActivity());
		// Initial conditions turn on kataiCoupon and check the range entry at index 2; the popup
		// gets this same object, so edits made in the popup change what executeSearch merges.
		searchConditionItem.kataiCoupon = true;
		searchConditionItem.range.get(2).isChecked = true;

		// ポップアップの初期化
		popup = new ListShopSearchCoditionPopupWindow(MapSearchFragment.this, btnCondition, 1, indexActivity);

		popup.setContent(searchConditionItem);

		// 条件項目の表示文言を更新する。
		refreshConditionSummary();
		
		// Sizes root from the window, for example a 1280 px window, a 400 px deck_min_left and 10
		// px padding on each side give a 900 px wide root.
		resetMapViewLayout();

		// トラッキング情報を送信する
        new AppLog(indexActivity).execute(
                new KeyValue("p1", "MapSearch"),
                new KeyValue("p2", "MapSearch"));

		return root;
	}

	/**
	 * #onStart()<br>
	 * {@inheritDoc}
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		if (periodicLocationListener != null) {
			// The TAG is passed to both start and stop, so the host sees a matching pair for this
			// requester.
			periodicLocationListener.startLocationUpdate(TAG);
		}
		
		// 既にMap表示＆検索済の場合は位置情報取得は行わない（画面遷移後の戻りのタイミングでも呼ばれる）
		if (googleMap != null && (searchResults == null || searchResults.isEmpty())) {
			// On the first start googleMap is still null, so the first location request comes from
			// setUpMapView instead; later starts ask again only while there are no results.
			getLastLocation();
		}
	}
	
	/**
	 * #onStop()<br>
	 * {@inheritDoc}
	 */
	@Override
	public void onStop() {
        super.onStop();
        
		if (periodicLocationListener != null) {
			periodicLocationListener.stopLocationUpdate(TAG);
		}
	}
	
	/**
	 * #onDetach()<br>
	 * 
	 * <pre>
	 * 処理概要
	 * 　検索タスクをキャンセルし、以下をnullで初期化する。<br>
	 * 	・task
	 * 	・periodicLocationListener
	 * </pre>
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void onDetach() {
		// タスクをキャンセルし開放する。
		if (task != null) {
			// The task holds this fragment as its callback, so the in-flight search is cancelled
			// before the host goes away.
			task.cancel(true);
			task = null;
		}

		super.onDetach();

		// After this, getLastLocation and onGpsButtonClick do nothing because they check the
		// listener for null.
		periodicLocationListener = null;
	}

	/**
	 * #onSuccess()<br>
	 * {@inheritDoc}
	 */
	@Override
	public void onSuccess(WsResponseGourmetDto dto) {
		// Three outcomes: a null dto clears the results and shows the failure toast; an empty list
		// shows the no-results toast and sends the 0hit event with -1; a non-empty list adds
		// markers, zooms and formats the success toast with resultsAvailable and resultsReturned.
		String toastMessage = null;

		if (dto == null) {
			searchResults = null;
			// 再検索ボタン表示
			btnSearch.setVisibility(View.VISIBLE);
			toastMessage = getActivity().getString(R.string.msg_map_search_results_search_faild);

		} else {
			// 店舗一覧を新しくする
			searchResults = dto.itemList;

			if (searchResults.isEmpty()) {
				// 再検索ボタン表示
				btnSearch.setVisibility(View.VISIBLE);
				// トースト表示をする。
				toastMessage = getActivity().getString(R.string.msg_map_search_results_search_no_results);

				// 画面遷移の時トラッキング送信用
				HotpepperTabletApplication.trackPageView("/SearchResult/Map/" + String.valueOf(dto.resultsStart));
				// The page view path ends with resultsStart, for example 1 gives
				// /SearchResult/Map/1.
				HotpepperTabletApplication.trackEvent("SearchResult", "0hit", currentParamStr, -1);

			} else {
				// トースト表示をする。
				toastMessage = String.format(getString(R.string.msg_map_search_results_search_success), dto.resultsAvailable, dto.resultsReturned);

				// 検索結果の店舗をマーカーとして地図に追加する。
				for (WsResponseGourmetItemDto item : searchResults) {
					// onMarkerClick matches a marker's snippet against item ids, so finding a shop
					// depends on how MapUtil fills each marker option.
					googleMap.addMarker(MapUtil.createMarkerOption(item));
				}
				// ズーム調整
				adjastZoom(searchResults);

				// 画面遷移の時トラッキング送信用
				HotpepperTabletApplication.trackPageView("/SearchResult/Map/" + String.valueOf(dto.resultsStart));
				HotpepperTabletApplication.trackEvent("SearchResult", "Map", currentParamStr, dto.resultsAvailable);
			}
		}

		mapView.invalidate();
		
		// トーストを表示。
		ToastUtil.showToast(getActivity(), toastMessage);
	}

	/**
	 * #onClick()<br>
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View iconButtonFrame) {
		// View.equals is not overridden for these views, so this compares identity with the stored
		// buttons and the card.
		if (iconButtonFrame.equals(btnGps)) {
			onGpsButtonClick();
		} else if (iconButtonFrame.equals(btnSearch)) {
			onShopSearchButtonClick();
		} else if (iconButtonFrame.equals(btnCondition)) {
			onConditionButtonClick();
		} else if (iconButtonFrame.equals(vShopCassette)) {
			onShopCassetteClick();
		}
	}

	/**
	 * #onClosePopupWindow()<br>
	 * {@inheritDoc}
	 */
	@Override
	public void onClosePopupWindow(boolean changeFlag) {
		// 検索条件の表示文言を更新する。
		refreshConditionSummary();
		
		// 現在位置・範囲指定での検索条件でも
		// 絞り込み条件を考慮すべく毎回実行する。
		executeSearch();
	}
	
	/**
	 * #setUpMapView()<br>
	 * 
	 * <pre>
	 * 処理概要
	 * 　googleMapの表示設定をする。
	 * 　マップ管理クラスを初期化する。
	 * </pre>
	 */
	private void setUpMapView(GoogleMap googleMap) {
		// ズームコントロールを表示する。
		googleMap.getUiSettings().setZoomControlsEnabled(true);

		// 検索画面に移動したときには、現在位置を取得して表示する
		showMyLocation(googleMap);

		// 地図をタップ可能にする。
		mapView.setClickable(true);

		// onAttach already guaranteed that the host is an IndexActivity, so this cast cannot fail
		// while attached.
		mapView.setDeck(((IndexActivity) getActivity()).deck);

		// Starts at the default point with zoom 6 until a location arrives; if getting the
		// location fails, the search also runs from this point at zoom 6.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getDefaultPoint(), 6));
		
        // The dummy layer between map and deck closes the shop detail panel when touched.
        dummyLayer.setOnTouchListener(mapToucheListener);
        
        mapView.invalidate();
        
        // This call triggers the first search once the map exists.
        getLastLocation();
	}

    /**
     * On success, the camera moves to the device location at zoom 17; on failure it moves to the
     * default point at zoom 6. Both paths go through startMoveCameraAndSearch, so a search follows
     * in both cases while the map and mapView exist.
     */
    private void getLastLocation() {
        if (periodicLocationListener != null) {
        	periodicLocationListener.getLastLocation(new PeriodicLocationCallBack() {
    			@Override
    			public void onLocationSuccess(@NonNull Location location) {
    				LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    startMoveCameraAndSearch(currentLocation, 17);
                    showMyLocation(googleMap);
    			}
    			
    			@Override
    			public void onLocationFailure(@NonNull PeriodicLocationError e) {
    				switch (e.getType()) {
            		case STOP_SCAN: break;
              		}
                    startMoveCameraAndSearch(getDefaultPoint(), 6);
    			}
    		});
        }
    }
	
	/**
	 * On ACTION_DOWN, the detach of the shop_detail deck entry is posted rather than run inside
	 * touch dispatch; the MapShopClose event is sent only when detach reports that something was
	 * removed.
	 */
	@SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener mapToucheListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    	if (indexActivity.getDeckManager().detach("shop_detail")) {
                            HotpepperTabletApplication.trackEvent("SearchResult", "MapShopClose", "Tap", -1);
                        }
                    }
                });
            }

            // このイベントをmapViewにも通知
            return false;
        }
    };
    
	/**
	 * Shared by setUpMapView and the location failure path as the fallback camera target.
	 */
	private static LatLng getDefaultPoint() {
		// 日本中心
		
    	return new LatLng(37.562, 138.0);
    }
    
    /**
     * Returns quietly before the map is ready; otherwise the camera moves at once and
     * executeSearch is posted to mapView, so it reads the camera target on a later pass of the
     * message loop.
     */
    private void startMoveCameraAndSearch(@NonNull LatLng currentLocation, int zoom) {
    	if (googleMap == null || mapView == null) {
    		return;
    	}

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoom));

        // 地図を再描画する
        mapView.invalidate();
        
		// 現在地で検索を実行する
        mapView.post(new Runnable() {
			
			@Override
			public void run() {
				 executeSearch(); 
			}
		});
        
    }
    
    /**
	 * #onShopCassetteClick()<br>
	 * 指定の店舗を選択時に出るカセットをクリックした時の処理。
	 * <pre>
	 * 処理概要
	 * 	指定の店舗の情報付きでお店詳細画面に飛ぶ。
	 * </pre>
	 */
	private void onShopCassetteClick(){
		// The card becomes visible only in onMarkerClick, which also sets this tag, so a click
		// here finds the shop chosen by the last marker tap.
		WsResponseGourmetItemDto detailShop = (WsResponseGourmetItemDto) vShopCassette.getTag(); 
		ShopDetailFragment fragment= new ShopDetailFragment();
    	Bundle bundle = new Bundle();
    	ParamShopDetailDto paramShopDetailDto = new ParamShopDetailDto();
    	paramShopDetailDto.shopId = detailShop.id;
    	paramShopDetailDto.name = detailShop.longName;
    	paramShopDetailDto.nameKana = detailShop.nameKana;
    	paramShopDetailDto.tel = detailShop.tel;
    	paramShopDetailDto.address = detailShop.address;
    	bundle.putParcelable(ParamShopDetailDto.PARAM_NAME, paramShopDetailDto);
    	fragment.setArguments(bundle);
    	// Uses the same shop_detail tag that the map touch listener and onMarkerClick detach.
    	indexActivity.getDeckManager().attach(fragment, "shop_detail");
    	
    	HotpepperTabletApplication.trackEvent("SearchResult", "MapShopInput"
    			, detailShop.id, -1);
	}

	/**
	 * #onGpsButtonClick()<br>
	 * GPSボタンのタップ時処理。
	 * <pre>
	 * 処理概要
	 * 	現在位置を取得し、
	 * 	その座標に地図をスクロールする。
	 * </pre>
	 */
	private void onGpsButtonClick() {
	    // On success, the camera animates to the location, the markers are cleared and the
	    // location layer is shown again, but no search runs; the camera move shows the search
	    // button instead. The tracking event below is sent even when there is no listener.
	    if (periodicLocationListener != null) {
	    	periodicLocationListener.getLastLocation(new PeriodicLocationCallBack() {
				@Override
				public void onLocationSuccess(@NonNull Location location) {
					if (googleMap == null) {
						return;
					}
	
					LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

					googleMap.animateCamera(CameraUpdateFactory.newLatLng(currentLocation));

					// 　地図上に追加していたものを削除する。
					// 	・マーカー
					googleMap.clear();

					// 現在位置を表示する。
					showMyLocation(googleMap);
				}
				
				@Override
				public void onLocationFailure(@NonNull PeriodicLocationError e) {
					if (googleMap == null) {
						return;
					}
					
					ToastUtil.showToast(getActivity(), R.string.msg_get_location_faild);
				}
			});
	    }
	    
		// 画面遷移の時トラッキング送信用
		HotpepperTabletApplication.trackEvent("SearchResult", "MapCurrent"
				, null, -1);
	}

	/**
	 * #onShopSearchButtonClick()<br>
	 * 地図内 店舗検索ボタンのタップ時処理。
	 * <pre>
	 * 処理概要
	 * 	地図の中心で店舗検索を実行する。
	 * </pre>
	 */
	private void onShopSearchButtonClick() {
		// 再検索ボタン非表示
		btnSearch.setVisibility(View.INVISIBLE);

		// Once hidden, the button comes back with the next camera move or when the search fails or
		// finds nothing.
		executeSearch();
	}

	/**
	 * #onConditionButtonClick()<br>
	 * ポップアップを表示する。
	 */
	private void onConditionButtonClick() {
		// ポップアップを表示する。
		popup.showAsDialog(R.style.grow_from_top);

		// 画面遷移の時トラッキング送信用
		HotpepperTabletApplication.trackPageView("AdvancedSearch");
		// params holds the request built by the most recent executeSearch, or null if no search
		// has run yet.
		HotpepperTabletApplication.trackEvent("AdvancedSearch",
				null, LogUtil.getGaSearchConditionString(params), -1);
	}

	/**
	 * #executeSearch()<br>
	 * 
	 * <pre>
	 * 処理概要
	 * 　地図の中心座標をもとにお店の検索処理を行う。
	 * </pre>
	 */
	private void executeSearch() {
		// Markers and the remembered selection are cleared before the target is read, so the map
		// is empty even when the method returns early.
		if (googleMap == null) {
			return;
		}
		
		googleMap.clear();
		this.lastSelectedMarker = null;

		// 地図の中心座標を取得する。
		LatLng location = googleMap.getCameraPosition().target;
		if (location == null) {
			return;
		}
		
		// お店の情報カセットを非表示にする。
		vShopCassette.setVisibility(View.GONE);

		// 座標が取得できた場合
		String lat = String.valueOf(location.latitude);
		String lng = String.valueOf(location.longitude);

		// 検索パラメータの作成。
		params = new WsRequestGourmetSearchDto();
		params.lat = lat;
		params.lng = lng;
		// count and type are sent as the fixed strings 50 and ppc, and the popup conditions are
		// merged after them.
		params.count = "50";

		params.type = "ppc";

		if (searchConditionItem != null) {
			params.mergeCondition(searchConditionItem);
		}

		// 位置指定検索を実行。
		if (task != null) {
			task.cancel(true);
		}
		task = new GourmetSearchRequestTask(this);
		task.execute(params);
		
		// 画面遷移の時トラッキング送信用
		currentParamStr = LogUtil.getGaSearchConditionString(params);
	}

	/**
	 * #refreshConditionSummary()<br>
	 * <pre>
	 * 処理概要
	 * 	検索条件メッセージを更新する
	 * </pre>
	 */
	private void refreshConditionSummary() {
		// テキストの更新。
		tvSearchConditionSummary.setText(searchConditionItem.toLabelString(getActivity(), getActivity().getString(R.string.label_from_map_center)));
	}

	/**
	 * Width is window width minus the deck_min_left dimension plus root's left and right padding;
	 * height is the full window height.
	 */
	public void resetMapViewLayout() {
		int minRightScreenWidth = getResources().getDimensionPixelSize(R.dimen.deck_min_left);
		int windowWidth = indexActivity.getWindowManager().getDefaultDisplay().getWidth();
		int windowHeight = indexActivity.getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(windowWidth - minRightScreenWidth + root.getPaddingLeft() + root.getPaddingRight(), windowHeight);
		root.setLayoutParams(params);
	}

	/**
	 * Writes the shop's data into the card views found by setupViewHolder.
	 */
	private void setShopCassete(WsResponseGourmetItemDto shopItemDto) {
		shopOutlineItem.setViewData(shopOutlineItemHolder, shopItemDto);
	}

	/**
	 * onSuccess calls this only with a non-empty list; one result leaves the camera where the
	 * search was made, and two or more give a bounds box around all of them with 0 px padding.
	 * Double.parseDouble throws NumberFormatException if a result's lat or lng is not a number.
	 */
	private void adjastZoom(List<WsResponseGourmetItemDto> results) {

		if (results.size() <= 1) {
			return;
		}

		LatLngBounds.Builder latlngBounds = new LatLngBounds.Builder();

		for (WsResponseGourmetItemDto dto : results) {
			latlngBounds.include(new LatLng(Double.parseDouble(dto.lat), Double.parseDouble(dto.lng)));
		}

		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latlngBounds.build(), 0);

		googleMap.animateCamera(cu);

	}

	/**
	 * #onDestroyView()<br>
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroyView() {
		((IndexActivity) getActivity()).deck.removeView(root);
		// root is removed from the host's deck view first, because onCreateView returns this same
		// root object later.
		super.onDestroyView();
	}

	/**
	 * #onMarkerClick()<br>
	 * {@inheritDoc}
	 */
	@Override
	public boolean onMarkerClick(Marker shopMarker) {
		// 今回選択マーカをタップ時の(鋲の)アイコンに変更する。
		shopMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_pressed));
		// 今回選択マーカを前面に表示する。
		shopMarker.setZIndex(1);

		// 前回選択マーカを通常時の(鋲の)アイコンに変更する。
		if (lastSelectedMarker != null && !shopMarker.equals(lastSelectedMarker)) {
			// The previous marker returns to the normal pin and z-index 0 only when another marker
			// is tapped, so tapping the same marker again keeps it highlighted.
			lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_normal));
			lastSelectedMarker.setZIndex(0);
		}

		//今選択されたマーカーを記憶
		lastSelectedMarker = shopMarker;

		mapView.invalidate();
		
		// Every marker tap closes an open shop_detail panel before the card is refilled.
		indexActivity.getDeckManager().detach("shop_detail");
		
		// お店をマーカーのスニペットから引く
		WsResponseGourmetItemDto detailShop = getShopById(shopMarker.getSnippet());
		// A snippet that matches no id in searchResults leaves the new pin highlighted but changes
		// neither the card nor its tag.
		if (detailShop == null) {
			return false;
		}
		
		setShopCassete(detailShop);

		vShopCassette.setVisibility(View.VISIBLE);
		vShopCassette.setTag(detailShop);

		HotpepperTabletApplication.trackEvent("SearchResult", "MapPinInput"
				, detailShop.id, -1);
		
		// 地図のデフォルト動作も実行させるためfalseを返す。
		return false;
	}

	@Nullable
	private WsResponseGourmetItemDto getShopById(String shopId) {
		// Linear scan returning the first shop whose id equals shopId, or null when none match.
		for (WsResponseGourmetItemDto shop : searchResults) {
			if (shop.id.equals(shopId)) {
				return shop;
			}
		}
		
		return null;
	}
	
	/**
	 * 現在位置を表示する
	 * 
	 * @param googleMap googleMap
	 */
	private void showMyLocation(@Nullable GoogleMap googleMap) {
		// Returns without effect after detach (getActivity is null) or before the map exists.
		Context context = getActivity();
		if (context == null || googleMap == null) {
			return;
		}
		
		// 位置情報の権限がある場合、地図上に現在位置を表示する。
		if (PermissionUtil.hasSelfPermissions(context.getApplicationContext(), PermissionGroup.LOCATION.permissions)) {
			try {
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			} catch (SecurityException e) {
				LogUtil.e(e);
				// If setMyLocationEnabled throws SecurityException, the location layer stays off.
				return;
			}
		}
	}

    /**
     * Set in onAttach and used for the deck manager, the popup, logging and the window size in
     * resetMapViewLayout.
     */
    private IndexActivity indexActivity;

}
