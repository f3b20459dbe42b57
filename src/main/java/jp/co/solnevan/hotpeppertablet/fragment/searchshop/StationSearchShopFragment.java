/*
 * Drives a station-based shop search as three sliding panels: a list of large areas with their
 * service areas, that area's JR, subway and local railways, and the stations on one railway.
 * Selecting a service area loads railways and slides the area panel out; selecting a railway loads
 * stations and slides the railway panel out. Selecting a station starts a shop search at its
 * coordinates. Fields shared across these steps (railwaySet, stationList, prefName, saItemList)
 * map list positions back to data objects. A saved search condition can reopen the panels at its
 * station.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshop;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.adapter.SimpleRigtghtArrowListAdapter;
import jp.co.solnevan.hotpeppertablet.dao.LargeServiceAreaDao;
import jp.co.solnevan.hotpeppertablet.dao.RailwayDao;
import jp.co.solnevan.hotpeppertablet.dao.ServiceAreaDao;
import jp.co.solnevan.hotpeppertablet.dao.StationDao;
import jp.co.solnevan.hotpeppertablet.dto.LargeServiceArea;
import jp.co.solnevan.hotpeppertablet.dto.Railway;
import jp.co.solnevan.hotpeppertablet.dto.RailwaySet;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.dto.ServiceArea;
import jp.co.solnevan.hotpeppertablet.dto.Station;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.adapter.RailwayAreaAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;

/**
 * One instance listens for every button click and every list item click, and tells sources apart
 * by comparing the view.
 */
public class StationSearchShopFragment extends SearchShopFragment implements AdapterView.OnItemClickListener ,
View.OnClickListener {
    private static final String TAG = "StationSearchShopFragment";

    /**
     * The same key carries the condition in the creation arguments and in saved instance state, so
     * onCreate can read either.
     */
    private static final String KEY_SEARCH_CONDITION ="key_search_condition";

    /**
     * outAnimator and inAnimator move the large-area layout, while the ma pair moves the railway
     * layout; their start and end values are set just before each start.
     */
    private ObjectAnimator outAnimator;
    private ObjectAnimator inAnimator;
    private ObjectAnimator maInAnimation;
    private ObjectAnimator maOutAnimation;

    /**
     * Set by showMiddleAreaList; onRailwayClick indexes its lists by list position, so it must be
     * loaded before any railway row is clicked.
     */
    private RailwaySet railwaySet;
    /**
     * Replaced on each railway selection and read by onStationClick and restorePanel, in the same
     * order as the station adapter rows.
     */
    private ArrayList<Station> stationList;
    /**
     * Kept so that switching tabs can reset the railway panel title to the chosen area's name.
     */
    private String prefName ;

    private LinearLayout llLaLayout;
    private LinearLayout llMaList;
    private LinearLayout llJrList;
    private LinearLayout llSubwayList;

    private TextView tvMaTitle;
    private TextView tvStationTitle;

    private Button backButton;
    private Button jrButton;
    private Button subwayButton;
    private Button localButton;
    private Button stationBuckButton;

    private ListView lvLaList;
    private ListView lvJr;
    private ListView lvSubway;
    private ListView lvLocal;
    private ListView lvStation;

    private ArrayAdapter<String> stationAdapter;
    private SimpleRigtghtArrowListAdapter jrAdapter ;
    private SimpleRigtghtArrowListAdapter subwayAdapter;
    private SimpleRigtghtArrowListAdapter localAdapter;

    /**
     * Flat list behind lvLaList, holding a name-only header entry for each large area followed by
     * that area's service areas.
     */
    private ArrayList<ServiceArea> saItemList;
    /**
     * インスタンスを生成します。
     */
    public static StationSearchShopFragment newInstance(SearchConditionDto searchConditionDto) {
        // The condition travels as a Parcelable argument so that onCreate can recover it after the
        // fragment is recreated.
        StationSearchShopFragment stationSearchShopFragment = new StationSearchShopFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SEARCH_CONDITION, searchConditionDto);
        stationSearchShopFragment.setArguments(args);
        return stationSearchShopFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the creation arguments, so a condition saved at runtime takes
        // precedence over the one first passed in.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            searchConditionDto = savedInstanceState.getParcelable(KEY_SEARCH_CONDITION);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        HotpepperTabletApplication.trackPageView("/Search/EkiArea");
        final Activity activity = getActivity();
        if (activity != null) {
            new AppLog(activity).execute(
                    new KeyValue("p1", "Search_sub"),
                    new KeyValue("p2", "EkiArea"));
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        root = (LinearLayout) inflater.inflate(R.layout.top_stationsearchconditionshop,
                container, false);

        // Without an activity the views are not bound and no listeners are set, so the later
        // handlers must not run in that case.
        if (activity == null) {
            return root;
        }
        llLaLayout =
                (LinearLayout) root.findViewById(R.id.top_stationsearchconditionshop_large_area_list_layout);
        llMaList =
                (LinearLayout) root.findViewById(R.id.top_stationsearchconditionshop_railway_list_layout);
        llJrList =
                (LinearLayout) root.findViewById(R.id.top_stationsearchconditionshop_railway_jr_listview_layout);
        llSubwayList =
                (LinearLayout) root.findViewById(R.id.top_stationsearchconditionshop_railway_subway_listview_layout);
        tvMaTitle =
                (TextView) root.findViewById(R.id.top_stationsearchconditionshop_sub_navigation_title_textview);
        tvStationTitle =
                (TextView) root.findViewById(R.id.top_stationsearchconditionshop_station_navigation_title_textview);
        backButton =
                (Button) root.findViewById(R.id.top_stationsearchconditionshop_railway_list_navigation_back_button);
        jrButton =
                (Button) root.findViewById(R.id.top_stationsearchconditionshop_railway_list_navigation_jr_button);
        subwayButton =
                (Button) root.findViewById(R.id.top_stationsearchconditionshop_railway_list_navigation_subway_button);
        localButton =
                (Button) root.findViewById(R.id.top_stationsearchconditionshop_railway_list_navigation_local_button);
        stationBuckButton =
                (Button) root.findViewById(R.id.top_stationsearchconditionshop_station_list_navigation_back_button);
        llMaList.setOnTouchListener(toucheIntercepter);

        lvLaList = (ListView) root.findViewById(R.id.top_stationsearchconditionshop_large_area_listview);
        lvLaList.setOnItemClickListener(this);

        lvJr = (ListView) root.findViewById(R.id.top_stationsearchconditionshop_railway_jr_listview);
        jrAdapter = new SimpleRigtghtArrowListAdapter(activity,
                R.layout.simple_right_arrow_list_item);
        lvJr.setAdapter(jrAdapter);
        lvJr.setOnItemClickListener(this);

        lvSubway = (ListView) root.findViewById(R.id.top_stationsearchconditionshop_railway_subway_listview);
        subwayAdapter = new SimpleRigtghtArrowListAdapter(activity,
                R.layout.simple_right_arrow_list_item);
        lvSubway.setAdapter(subwayAdapter);
        lvSubway.setOnItemClickListener(this);

        lvLocal = (ListView) root.findViewById(R.id.top_stationsearchconditionshop_railway_local_listview);
        localAdapter = new SimpleRigtghtArrowListAdapter(activity,
                R.layout.simple_right_arrow_list_item);
        lvLocal.setAdapter(localAdapter);
        lvLocal.setOnItemClickListener(this);

        lvStation = (ListView) root.findViewById(R.id.top_stationsearchconditionshop_station_listview);
        stationAdapter =
                new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        lvStation.setAdapter(stationAdapter);

        // The same animator resource is loaded twice for each direction because an ObjectAnimator
        // has only one target, one for each panel layout.
        inAnimator =
                (ObjectAnimator) AnimatorInflater.loadAnimator(activity,
                        R.animator.left_slide_in);
        inAnimator.setTarget(llLaLayout);

        outAnimator =
                (ObjectAnimator) AnimatorInflater.loadAnimator(activity,
                        R.animator.left_slide_out);
        outAnimator.setTarget(llLaLayout);

        maInAnimation =
                (ObjectAnimator) AnimatorInflater.loadAnimator(activity,
                        R.animator.left_slide_in);
        maInAnimation.setTarget(llMaList);

        maOutAnimation =
                (ObjectAnimator) AnimatorInflater.loadAnimator(activity,
                        R.animator.left_slide_out);
        maOutAnimation.setTarget(llMaList);

        initialize();
        areaSearchButton.setOnClickListener(this);
        stationSearchButton.setOnClickListener(this);
        locationSearchButton.setOnClickListener(this);
        freewordSearchButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        jrButton.setOnClickListener(this);
        subwayButton.setOnClickListener(this);
        localButton.setOnClickListener(this);
        stationBuckButton.setOnClickListener(this);

        lvJr.setOnItemClickListener(this);
        lvSubway.setOnItemClickListener(this);
        lvLocal.setOnItemClickListener(this);
        lvStation.setOnItemClickListener(this);

        llLaLayout.setOnTouchListener(toucheIntercepter);

        // Needs lvLaList bound above, since setItems sets its adapter.
        setItems();

        // When a previous condition exists, the panel reopens at that station instead of at the
        // area list, once root is laid out, as the slides need its width.
        if (searchConditionDto != null) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    restorePanel(searchConditionDto);
                }
            });
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the condition lets onCreate restore it, and then onCreateView reopens the panel
        // at the station.
        outState.putParcelable(KEY_SEARCH_CONDITION, searchConditionDto);
    }

    @Override
    public void onClick(View v) {
        // Compares against each field in turn; a view matching none of them is ignored.
        if (v.equals(areaSearchButton)) {
            onAreaSearchButtonClick();
        } else if (v.equals(stationSearchButton)) {
            onStationButtonClick();
        }  else if (v.equals(locationSearchButton)) {
            onLocationSearchButtonClick();
        }  else if (v.equals(freewordSearchButton)) {
            onFreewordButtonClick();
        }  else if (v.equals(backButton)) {
            onBackButtonClick();
        } else if (v.equals(jrButton)) {
            onJrButtonClick();
        } else if (v.equals(subwayButton)) {
            onSubwayButtonClick();
        } else if (v.equals(localButton)) {
            onLocalButtonClick();
        } else if (v.equals(stationBuckButton)) {
            onStationBackButtonClick();
        }
    }




    /**
     * 主に大エリアを選択したときのイベントを伝達します。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All three railway lists share one handler, which uses the parent to pick the matching
        // railway list.
        if (parent.equals(lvJr) || parent.equals(lvSubway) || parent.equals(lvLocal)) {
            onRailwayClick(parent, position);
        } else if (parent.equals(lvStation)) {
            onStationClick(position);
        } else if (parent.equals(lvLaList)) {
            onLargeAreaClick(position);
        }
    }

    /**
     * 大エリア、小エリアの項目をセットします。
     */
    private void setItems() {
        LargeServiceAreaDao saDao = new LargeServiceAreaDao(getActivity());
        ServiceAreaDao sAreaDao = new ServiceAreaDao(getActivity());

        // For example, large area A with service areas a1 and a2, and B with b1, give [A, a1, a2,
        // B, b1], where positions 0 and 3 are headers.
        ArrayList<LargeServiceArea> list = saDao.findAll();
        saItemList = new ArrayList<ServiceArea>();

        for (LargeServiceArea larea : list) {
            // The header entry gets only a name and no code, and onLargeAreaClick uses that
            // missing code to ignore taps on it.
            ServiceArea area = new ServiceArea();
            area.name = larea.name;
            saItemList.add(area);
            ArrayList<ServiceArea> salist = sAreaDao.findByLargeAreaCode(larea.code);
            saItemList.addAll(salist);
        }

        RailwayAreaAdapter adapter = new RailwayAreaAdapter(getActivity(),
                R.layout.simple_right_arrow_list_item, saItemList);
        lvLaList.setAdapter(adapter);
    }

    /**
     * 中エリアを表示状態にします。
     *
     * @param serviceArea 中エリア(SiteArea)
     */
    private void showMiddleAreaList(ServiceArea serviceArea) {
        // Resets the tabs to JR, then fills all three adapters from the railway set, so each tab
        // already has its data when selected.
        this.prefName = serviceArea.name;
        tvMaTitle.setText(prefName);
        llJrList.setVisibility(ListView.VISIBLE);
        jrButton.setBackgroundResource(R.drawable.btn_tab_grey_pressed);
        localButton.setBackgroundResource(R.drawable.btn_tab_grey);
        subwayButton.setBackgroundResource(R.drawable.btn_tab_grey);

        RailwayDao rwDao = new RailwayDao(getActivity());
        railwaySet = rwDao.findRailwaySetByArea(serviceArea.code);

        // Each adapter adds names in the same order as its railwaySet list, so a row position maps
        // directly to a Railway in onRailwayClick.
        jrAdapter.clear();
        subwayAdapter.clear();
        localAdapter.clear();
        for (Railway railway : railwaySet.jr) {
            jrAdapter.add(railway.name);
        }
        jrAdapter.notifyDataSetChanged();
        lvJr.setSelection(0);

        for (Railway railway : railwaySet.subway) {
            subwayAdapter.add(railway.name);
        }
        subwayAdapter.notifyDataSetChanged();
        lvSubway.setSelection(0);

        for (Railway railway : railwaySet.local) {
            localAdapter.add(railway.name);
        }
        localAdapter.notifyDataSetChanged();
        lvLocal.setSelection(0);

        // The slide uses the root's measured width; for a width of 1280 the area layout moves from
        // 0 to -1280, fully off to the left.
        if (!(outAnimator == null || root == null)) {
            outAnimator.setFloatValues(0, -root.getMeasuredWidth());
            outAnimator.start();
        }
    }

    /**
     * 沿線をクリックしたときのイベントを伝達します。
     *
     * @param view ListView
     * @param position クリックされたitemの位置
     */
    private void onRailwayClick(View view, int position) {
        // Rows are mapped back to railwaySet by position; a view matching no railway list leaves
        // the railway null, and nothing happens.
        Railway selectedRailway = null;
        if (view != null) {
            if (view.equals(lvJr)) {
                selectedRailway = railwaySet.jr.get(position);
            } else if (view.equals(lvSubway)) {
                selectedRailway = railwaySet.subway.get(position);
            } else if (view.equals(lvLocal)) {
            	selectedRailway = railwaySet.local.get(position);
            }
        }

        if (selectedRailway != null) {
            onRailwayClick(selectedRailway);
        }
    }

    /**
     * 沿線をクリックしたときのイベントを伝達します。
     *
     * @param railway クリックされた沿線
     */
    private void onRailwayClick(Railway railway) {
        // Returns when detached, before any tracking or database access.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        HotpepperTabletApplication.trackEvent("SearchEkiArea",
                "EnsenInput", railway.code, -1);
        HotpepperTabletApplication.trackPageView("/Search/EkiEnsen/" + railway.code);
        new AppLog(activity).execute(new KeyValue("p1", "Search_sub"),
                new KeyValue("p2", "EkiSelect"));

        Context context = activity.getApplicationContext();
        StationDao stationDao = new StationDao(context);
        // The new list replaces stationList, and the adapter is rebuilt from it in the same order
        // so station rows line up with onStationClick.
        stationList = stationDao.findByRailway(railway.code);

        stationAdapter.clear();
        for (Station station : stationList) {
            stationAdapter.add(station.name);
        }
        stationAdapter.notifyDataSetChanged();
        lvStation.setSelection(0);
        tvStationTitle.setText(railway.name);
        // Slides the railway panel off to the left by the root's width, revealing the station
        // list.
        maOutAnimation.setFloatValues(0, -root.getMeasuredWidth());
        maOutAnimation.start();
    }

    /**
     * 大エリアの戻るボタンを押した時のイベントを伝達
     *
     */
    private void onBackButtonClick() {
        // Reverses the area slide, for example from -1280 back to 0, bringing the area list back
        // into view.
        inAnimator.setFloatValues(-root.getMeasuredWidth(), 0);
        inAnimator.start();
    }

    /**
     * 駅リスト項目の戻るボタンを押した時のイベントを伝達
     *
     */
    private void onStationBackButtonClick() {
        // Brings the railway panel back over the station list by the same width-based slide.
        maInAnimation.setFloatValues(-root.getMeasuredWidth(), 0);
        maInAnimation.start();
    }

    /**
     * JRボタンを押した時のイベントを伝達します。
     */
    private void onJrButtonClick(){

        // Only makes the JR layout visible; it does not touch the subway layout's visibility.
        tvMaTitle.setText(this.prefName);
        llJrList.setVisibility(ListView.VISIBLE);
        jrButton.setBackgroundResource(R.drawable.btn_tab_grey_pressed);
        localButton.setBackgroundResource(R.drawable.btn_tab_grey);
        subwayButton.setBackgroundResource(R.drawable.btn_tab_grey);
    }
    /**
     * SUBWAYボタンを押した時のイベントを伝達します。
     */
    private void onSubwayButtonClick(){

        tvMaTitle.setText(this.prefName);
        // Hides JR and shows subway, and the pressed background marks the active tab.
        llJrList.setVisibility(ListView.GONE);
        llSubwayList.setVisibility(ListView.VISIBLE);
        subwayButton.setBackgroundResource(R.drawable.btn_tab_grey_pressed);
        jrButton.setBackgroundResource(R.drawable.btn_tab_grey);
        localButton.setBackgroundResource(R.drawable.btn_tab_grey);
    }
    /**
     *LOCALボタンを押した時のイベントを伝達します。
     */
    private void onLocalButtonClick(){

        tvMaTitle.setText(this.prefName);
        // Local has no layout field here; its list appears by setting both the JR and subway
        // layouts to GONE.
        llJrList.setVisibility(ListView.GONE);
        llSubwayList.setVisibility(ListView.GONE);
        localButton.setBackgroundResource(R.drawable.btn_tab_grey_pressed);
        jrButton.setBackgroundResource(R.drawable.btn_tab_grey);
        subwayButton.setBackgroundResource(R.drawable.btn_tab_grey);
    }

    /**
     * 駅リストの項目をクリックした時のイベントを伝達
     *
     * @param position クリックされたitemの位置
     */
    private void onStationClick(int position) {
        // The position indexes stationList directly, which matches the adapter order set in
        // onRailwayClick.
        Station station = stationList.get(position);
        HotpepperTabletApplication.trackEvent("SearchEkiArea",
                "EkiInput", station.code, -1);
        HotpepperTabletApplication.trackPageView("/Search/EkiSelect/" + station.code);
        // The request carries the Station object together with its latitude and longitude, and the
        // inherited executeShopSearch runs the search.
        WsRequestGourmetSearchDto searchDto = new WsRequestGourmetSearchDto();
        searchDto.station = station;
        searchDto.lat = station.lat;
        searchDto.lng = station.lng;
        executeShopSearch(searchDto);
    }

    /**
     * 大エリアリストの項目をクリックした時のイベントを伝達
     *
     * @param position クリックされたitemの位置
     */
    private void onLargeAreaClick(int position) {
        // Tracking and logging run before the null-code check, so taps on a header row are still
        // recorded.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ServiceArea area = saItemList.get(position);
        HotpepperTabletApplication.trackEvent("SearchEkiArea",
                "SAInput", area.code, -1);
        HotpepperTabletApplication.trackPageView("/Search/EkiServiceArea/" + area.code);
        new AppLog(activity).execute(new KeyValue("p1", "Search_sub"),
                new KeyValue("p2", "EkiEnsen"));

        // Header rows from setItems have no code and stop here, so only real service areas open
        // the railway panel.
        if (area.code == null) {
            return;
        }
        showMiddleAreaList(area);
    }

    /**
     * 検索条件から前回の状態を再表示します。
     */
    private void restorePanel(SearchConditionDto searchConditionDto) {
        // Restoring needs both a station and a railway in the condition; if either is empty the
        // panel stays on the area list.
        if (StringUtil.isEmpty(searchConditionDto.station) || StringUtil.isEmpty(searchConditionDto.railway)) {
            return;
        }
        StationDao sDao = new StationDao(getActivity());
        // Looks up the station by both id and railway; if no match is found, the panel stays on
        // the area list.
        Station station = sDao.findByIdAndRailway(searchConditionDto.station, searchConditionDto.railway);
        if (station == null) {
            return;
        }
        RailwayDao rDao = new RailwayDao(getActivity());
        Railway railway = rDao.findById(station.railway);
        ServiceAreaDao saDao = new ServiceAreaDao(getActivity());
        ServiceArea srchArea = saDao.findById(railway.serviceArea);
        // Fills the railway lists for the station's service area and starts the area slide-out.
        showMiddleAreaList(srchArea);
        // ensenCode picks the tab: 1 selects JR, 2 selects subway and 3 selects local; any other
        // value leaves the JR tab set by showMiddleAreaList.
        if (railway.ensenCode == 1) {
            for (Railway rw : railwaySet.jr) {
                if (rw.code.equals(railway.code)) {
                    break;
                }
            }
            lvJr.setSelectionFromTop(0, 0);
            onJrButtonClick();
        }
        else if (railway.ensenCode == 2) {
            for (Railway rw : railwaySet.subway) {
                if (rw.code.equals(railway.code)) {
                    break;
                }
            }
            lvSubway.setSelectionFromTop(0, 0);
            onSubwayButtonClick();
        }
        else if (railway.ensenCode == 3) {
            for (Railway rw : railwaySet.local) {
                if (rw.code.equals(railway.code)) {
                    break;
                }
            }
            lvLocal.setSelectionFromTop(0, 0);
            onLocalButtonClick();
        }

        // Starts the area slide again from 0, the same slide showMiddleAreaList began just above.
        outAnimator.setFloatValues(0, -root.getMeasuredWidth());
        outAnimator.start();

        // Loads the station list for the railway and slides the railway panel out, so the station
        // list shows last.
        onRailwayClick(railway);

        // Finds the saved station's row, for example stations [s1, s2, s3] with s2 saved gives 1;
        // with no match idx ends at the list size.
        int idx = 0;
        for (Station st : stationList) {
            if (st.code.equals(station.code)) {
                break;
            }
            idx++;
        }
        // Scrolls so the saved station's row sits at the top of the list.
        lvStation.setSelectionFromTop(idx, 0);
    }
    @NonNull
    @Override
    protected String getFragmentTag(){
        // The inherited getFragmentTag returns the same string as this class's TAG.
        return TAG;
    }
}
