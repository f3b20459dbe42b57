/*
 * Offers a shop search panel that lists distance ranges from RangeDao and, on a click, searches
 * around the device's last known location. The range names fill rangeAdapter in the order of
 * rangeList, so a clicked position picks the matching Range once a location arrives through
 * periodicLocationListener. A successful fix becomes a WsRequestGourmetSearchDto with latitude,
 * longitude and range code passed to executeShopSearch; a failure shows a toast only while the
 * Fragment is resumed. Location updates are started and stopped under this Fragment's tag, and the
 * search condition is only carried through arguments and saved state.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshop;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dao.RangeDao;
import jp.co.solnevan.hotpeppertablet.dto.Range;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationCallBack;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationError;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;

import calvizo.core.util.KeyValue;
import calvizo.core.util.ToastUtil;

/**
 * Shop search panel that searches around the current location.
 */
public class LocationSearchShopFragment extends SearchShopFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Fragment tag
     */
    private final static String TAG = "LocationSearchShopFragment";

    /**
     * Bundle key of the search condition
     */
    private final static String KEY_SEARCH_CONDITION = "key_search_condition";

    /**
     * Range list
     */
    private ListView lvRange;

    /**
     * Adapter of the range list
     */
    private ArrayAdapter<String> rangeAdapter;

    /**
     * Items of the range list
     */
    private ArrayList<Range> rangeList;

    /**
     * Creates a new instance of this Fragment.
     *
     * @param searchConditionDto
     *            search condition
     *
     * @return the new Fragment
     */
    public static LocationSearchShopFragment newInstance(SearchConditionDto searchConditionDto) {
        // The condition, possibly null, is stored under KEY_SEARCH_CONDITION for onCreate to read
        // back.
        LocationSearchShopFragment fragment = new LocationSearchShopFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SEARCH_CONDITION, searchConditionDto);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over arguments, so the condition written by
        // onSaveInstanceState survives recreation.
        Bundle bundle = savedInstanceState;

        if (bundle == null) {
            bundle = this.getArguments();
        }

        if (bundle != null) {
            // Restore the search condition
            this.searchConditionDto = bundle.getParcelable(KEY_SEARCH_CONDITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // GoogleAnalytics tracking
        HotpepperTabletApplication.trackPageView("/Search/Place");

        // getActivity() is null while detached; the log call is then skipped, while the page view
        // above is still tracked.
        Activity activity = this.getActivity();
        if (activity != null) {
            AppLog appLog = new AppLog(activity);
            appLog.execute(new KeyValue("p1", "Search_sub"), new KeyValue(
                    "p2", "SearchPlace"));
        }

        // Inflate the layout
        root = (LinearLayout) inflater.inflate(R.layout.top_locationsearchconditionshop, container, false);

        this.lvRange = (ListView) root.findViewById(R.id.top_locationsearchconditionshop_range_listview);

        // Range adapter
        this.rangeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        // The adapter starts empty; setItems fills it after the listeners are attached.
        this.lvRange.setAdapter(this.rangeAdapter);

        // Item click listener
        this.lvRange.setOnItemClickListener(this);

        // initialize() comes from the parent class; the inherited buttons get their listeners only
        // after it has run.
        this.initialize();

        // Button click listeners
        areaSearchButton.setOnClickListener(this);
        stationSearchButton.setOnClickListener(this);
        locationSearchButton.setOnClickListener(this);
        freewordSearchButton.setOnClickListener(this);

        // Fill the range list
        this.setItems();

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(KEY_SEARCH_CONDITION, this.searchConditionDto);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched against each field in turn; a click from any other view does
        // nothing.
        if (v.equals(this.areaSearchButton)) {
            this.onAreaSearchButtonClick();
        } else if (v.equals(this.stationSearchButton)) {
            this.onStationButtonClick();
        } else if (v.equals(this.locationSearchButton)) {
            this.onLocationSearchButtonClick();
        } else if (v.equals(this.freewordSearchButton)) {
            this.onFreewordButtonClick();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the range list uses this listener; the clicked position is passed on as an index
        // into rangeList.
        if (parent.equals(this.lvRange)) {
            this.execSearch(position);
        }
    }

    /**
     * Fills the range list.
     */
    private void setItems() {
        RangeDao rangeDao = new RangeDao(getActivity());

        this.rangeList = rangeDao.findAll();

        // Clearing first keeps the adapter one-to-one with rangeList even if setItems runs again,
        // so adapter position i is rangeList index i.
        this.rangeAdapter.clear();

        for (Range range : this.rangeList) {
            this.rangeAdapter.add(range.name);
        }

        this.rangeAdapter.notifyDataSetChanged();
    }

    /**
     * Searches shops within the clicked range of the current location.
     *
     * @param position
     *            clicked position
     */
    private void execSearch(final int position) {
        // With no location listener, a click does nothing and no message is shown.
        if(periodicLocationListener != null) {
            // The location arrives through a callback; position is captured as final and looked up
            // in rangeList only when it does.
            periodicLocationListener.getLastLocation(new PeriodicLocationCallBack() {
                @Override
                public void onLocationSuccess(@NonNull Location location) {
                    // rangeList is read at callback time, so it reflects the last setItems call.
                    Range range = rangeList.get(position);
                    String rangeCode = range.code;

                    // GoogleAnalytics tracking
                    HotpepperTabletApplication.trackEvent("SearchGPS",
                            "RangeSelect", range.code, -1);
                    HotpepperTabletApplication.trackPageView("/Search/Place/" + range.code);

                    WsRequestGourmetSearchDto dto = new WsRequestGourmetSearchDto();
                    // Coordinates are sent as decimal strings from String.valueOf, e.g. a latitude
                    // of 35.6812 becomes "35.6812".
                    dto.lat = String.valueOf(location.getLatitude());
                    dto.lng = String.valueOf(location.getLongitude());
                    // The code of the clicked range, not its display name, goes into the request.
                    dto.range = rangeCode;

                    executeShopSearch(dto);
                }

                @Override
                public void onLocationFailure(@NonNull PeriodicLocationError errorType) {
                    Activity activity = getActivity();
                    // Show the toast only while the Fragment is resumed
                    if(isResumed() && activity != null) {
                        ToastUtil.showToast(activity, R.string.msg_get_location_faild);
                    }
                }
            });
        }
    }

    @Override
    protected void startLocationUpdate() {
        if (periodicLocationListener != null) {
            // Registers under getFragmentTag(), the same tag stopLocationUpdate passes, so both
            // calls name this Fragment's updates.
            periodicLocationListener.startLocationUpdate(getFragmentTag());
        }
    }

    @Override
    protected void stopLocationUpdate() {
        // Does nothing when no listener is present, as startLocationUpdate does.
        if (periodicLocationListener != null) {
            periodicLocationListener.stopLocationUpdate(getFragmentTag());
        }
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
