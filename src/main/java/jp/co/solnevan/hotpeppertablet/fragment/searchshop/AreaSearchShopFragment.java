package jp.co.solnevan.hotpeppertablet.fragment.searchshop;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dao.LargeServiceAreaDao;
import jp.co.solnevan.hotpeppertablet.dao.MiddleAreaDao;
import jp.co.solnevan.hotpeppertablet.dao.ServiceAreaDao;
import jp.co.solnevan.hotpeppertablet.dto.LargeServiceArea;
import jp.co.solnevan.hotpeppertablet.dto.MiddleArea;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.dto.ServiceArea;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.adapter.ServiceAreaAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;

/**
 * Shop search panel that searches by area.
 */
public class AreaSearchShopFragment extends SearchShopFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Fragment tag
     */
    private static final String TAG = "AreaSearchShopFragment";

    /**
     * Bundle key of the search condition
     */
    private static final String KEY_SEARCH_CONDITION = "key_search_condition";

    /**
     * Layout holding the service area list
     */
    private LinearLayout llLaLayout;

    /**
     * Title of the middle area list
     */
    private TextView tvMaTitle;

    /**
     * Service area list
     */
    private ListView lvLaList;

    /**
     * Middle area list
     */
    private ListView lvMaList;

    /**
     * Back button of the middle area list
     */
    private Button backButton;

    /**
     * Adapter of the middle area list
     */
    private ArrayAdapter<String> maAdapter;

    /**
     * Items of the service area list
     */
    private ArrayList<ServiceArea> saItemList;

    /**
     * Items of the middle area list
     */
    private ArrayList<MiddleArea> maList;

    /**
     * Animator that slides the service area list in
     */
    private ObjectAnimator inAnimator;

    /**
     * Animator that slides the service area list out
     */
    private ObjectAnimator outAnimator;

    /**
     * Creates a new instance of this Fragment.
     *
     * @param searchConditionDto
     *            search condition
     *
     * @return the new Fragment
     */
    public static AreaSearchShopFragment newInstance(SearchConditionDto searchConditionDto) {
        // The condition may be null; it is stored as is and onCreate then leaves
        // searchConditionDto null, so no panel restore happens.
        AreaSearchShopFragment fragment = new AreaSearchShopFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SEARCH_CONDITION, searchConditionDto);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state takes priority over the arguments, so after recreation the condition saved
        // in onSaveInstanceState wins over the one passed to newInstance.
        Bundle bundle = savedInstanceState;

        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            // Restore the search condition
            this.searchConditionDto = bundle.getParcelable(KEY_SEARCH_CONDITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        if (activity != null) {
            // GoogleAnalytics tracking
            HotpepperTabletApplication.trackPageView("/Search/Area");
            // Tracking and the access log are skipped when the Fragment is not attached to an
            // Activity; the layout is still inflated below.
            HotpepperTabletApplication.trackEvent("SearchArea", null, null, -1);
            AppLog appLog = new AppLog(activity);
            appLog.execute(new KeyValue("p1", "Search_sub"), new KeyValue(
                    "p2", "SearchArea"));
        }

        // Inflate the layout
        root = (LinearLayout) inflater.inflate(R.layout.top_areasearchconditionshop, container, false);

        llLaLayout = (LinearLayout) root.findViewById(R.id.top_areasearchconditionshop_large_area_list_layout);

        lvLaList = (ListView) root.findViewById(R.id.top_areasearchconditionshop_large_area_listview);

        lvMaList = (ListView) root.findViewById(R.id.top_areasearchconditionshop_middle_area_listview);

        backButton = (Button) root.findViewById(R.id.top_areasearchconditionshop_middle_area_list_navigation_back_button);

        tvMaTitle = (TextView) root.findViewById(R.id.top_areasearchconditionshop_sub_navigation_title_textview);

        // Middle area adapter
        this.maAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        this.lvMaList.setAdapter(this.maAdapter);

        // Item click listeners
        this.lvLaList.setOnItemClickListener(this);
        this.lvMaList.setOnItemClickListener(this);

        // Slide animations of the service area list
        inAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.left_slide_in);
        // Both animators move the same service area layout: out slides it left to reveal the
        // middle area list, in brings it back.
        inAnimator.setTarget(llLaLayout);
        outAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.left_slide_out);
        outAnimator.setTarget(llLaLayout);
        // initialize must run before the search buttons below get their listeners, because those
        // button fields are used right after it.
        this.initialize();

        // Button click listeners
        areaSearchButton.setOnClickListener(this);
        stationSearchButton.setOnClickListener(this);
        locationSearchButton.setOnClickListener(this);
        freewordSearchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The service area layout gets the shared touch interceptor so touches on it do not reach
        // the views behind it.
        llLaLayout.setOnTouchListener(this.toucheIntercepter);

        // Fill the service area list
        this.setItems();

        // Restore the previous search condition once root is laid out, as the slide needs its width
        if (this.searchConditionDto != null) {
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
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saving the condition here is what lets onCreate prefer savedInstanceState over the
        // arguments after recreation.
        savedInstanceState.putParcelable(KEY_SEARCH_CONDITION, this.searchConditionDto);
    }

    /**
     * Handles button clicks.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(areaSearchButton)) {
            onAreaSearchButtonClick();
        } else if (v.equals(stationSearchButton)) {
            onStationButtonClick();
        } else if (v.equals(locationSearchButton)) {
            onLocationSearchButtonClick();
        } else if (v.equals(freewordSearchButton)) {
            onFreewordButtonClick();
        } else if (v.equals(backButton)) {
            this.onBackButtonClick();
        }
    }

    /**
     * Handles list item clicks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent view decides which list was clicked.
        if (parent.equals(this.lvMaList)) {
            this.onMiddleAreaClick(position);
        } else if (parent.equals(this.lvLaList)) {
            this.onServiceAreaClick(position);
        }

    }

    /**
     * Fills the service area list.
     */
    private void setItems() {
        LargeServiceAreaDao laDao = new LargeServiceAreaDao(getActivity());
        ServiceAreaDao saDao = new ServiceAreaDao(getActivity());

        ArrayList<LargeServiceArea> laList = laDao.findAll();

        this.saItemList = new ArrayList<ServiceArea>();

        // Each large area adds one header row and then its service areas, e.g. 2 large areas with
        // 3 and 4 service areas give 9 rows; positions in saItemList match the list rows one to
        // one.
        for (LargeServiceArea serviceArea : laList) {
            // Header item carrying only the large area name (its code stays null)
            ServiceArea item = new ServiceArea();
            item.name = serviceArea.name;
            this.saItemList.add(item);

            // Service areas belonging to the large area
            ArrayList<ServiceArea> list = saDao.findByLargeAreaCode(serviceArea.code);
            // Service areas are fetched per large area code, so their order follows laDao.findAll.
            this.saItemList.addAll(list);
        }

        ServiceAreaAdapter adapter = new ServiceAreaAdapter(getActivity(), R.layout.simple_right_arrow_list_item, this.saItemList);

        this.lvLaList.setAdapter(adapter);
    }

    /**
     * Restores the panel from the search condition.
     *
     * @param sdto
     *            search condition
     */
    private void restorePanel(SearchConditionDto sdto) {
        // Only a non-empty middle area code is restored; otherwise the panel stays on the service
        // area list.
        if (StringUtil.isEmpty(sdto.middleArea)) {
            return;
        }

        MiddleAreaDao maDao = new MiddleAreaDao(getActivity());
        MiddleArea middleArea = maDao.findById(sdto.middleArea);

        ServiceAreaDao saDao = new ServiceAreaDao(getActivity());
        // The middle area record is looked up first to learn its service area, whose middle areas
        // are then shown.
        ServiceArea serviceArea = saDao.findById(middleArea.serviceArea);

        this.showMiddleAreaList(serviceArea);

        for (MiddleArea item : this.maList) {
            if (item.code.equals(middleArea.code)) {
                break;
            }
        }

        // The list is always scrolled to the top, whatever the loop above found.
        this.lvMaList.setSelectionFromTop(0, 0);
    }

    /**
     * Shows the middle areas of the given service area.
     *
     * @param serviceArea service area
     */
    private void showMiddleAreaList(ServiceArea serviceArea) {
        MiddleAreaDao maDao = new MiddleAreaDao(getActivity());
        // maList and the adapter rows are filled in the same order, so a click position indexes
        // maList directly.
        this.maList = maDao.findByserviceArea(serviceArea.code);
        this.maAdapter.clear();
        for (MiddleArea middleArea : this.maList) {
            this.maAdapter.add(middleArea.name);
        }
        this.maAdapter.notifyDataSetChanged();

        // Slide the service area list out
        if (this.outAnimator != null && root != null) {
            // The slide distance is the negative measured width of root, e.g. 800 px wide gives 0
            // to -800; before layout the width is 0 and the list does not move.
            final float width = -root.getMeasuredWidth();
            this.outAnimator.setFloatValues(0, width);
            this.outAnimator.start();
        }
        this.tvMaTitle.setText(serviceArea.name);
    }

    /**
     * Searches shops in the clicked middle area.
     *
     * @param position
     *            clicked position
     */
    private void onMiddleAreaClick(int position) {
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        // position comes from the middle area list, whose rows match maList one to one.
        MiddleArea area = this.maList.get(position);

        // GoogleAnalytics tracking
        HotpepperTabletApplication.trackEvent("SearchArea", "MAInput", area.code, -1);
        HotpepperTabletApplication.trackPageView("/Search/MiddleArea/" + area.code);

        AppLog appLog = new AppLog(activity);
        appLog.execute(new KeyValue("p1", "Search_sub"), new KeyValue("p2", "SearchMiddleArea"));

        WsRequestGourmetSearchDto dto = new WsRequestGourmetSearchDto();
        dto.middle_area = area.code;

        this.executeShopSearch(dto);
    }

    /**
     * Shows the middle areas of the clicked service area.
     *
     * @param position
     *            clicked position
     */
    private void onServiceAreaClick(int position) {
        ServiceArea serviceArea = this.saItemList.get(position);

        // GoogleAnalytics tracking
        HotpepperTabletApplication.trackEvent("SearchArea", "SAInput", serviceArea.code, -1);
        // Tracking runs before the header check, so a header click is also tracked, with a null
        // code.
        HotpepperTabletApplication.trackPageView("/Search/ServiceArea/" + serviceArea.code);

        // Header items have no code
        if (serviceArea.code == null) {
            return;
        }
        this.showMiddleAreaList(serviceArea);
    }

    /**
     * Returns from the middle area list to the service area list.
     */
    private void onBackButtonClick() {
        this.inAnimator.start();
    }

    /**
     * Returns the tag of this Fragment.
     */
    @Override
    @NonNull
    protected String getFragmentTag() {
        return TAG;
    }
}
