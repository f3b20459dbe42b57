/*
 * Offers a free-word shop search panel made of a SearchView and a list of past keywords read from
 * GourmetKeywordDao. A submitted query first passes searchViewListener, which trims leading and
 * trailing half-width and ideographic spaces and resubmits the trimmed text; a query with no such
 * spaces is left to the SearchView, whose searchable info points at
 * GourmetKeywordSearchProxyActivity. doKeywordSearch, the KeywordSearch entry point, shows the
 * keyword, reloads the history and passes a keyword-only WsRequestGourmetSearchDto to
 * executeShopSearch. The search condition travels through arguments and saved state under one
 * bundle key and only refills the input, without starting a search.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshop;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.GourmetKeywordSearchProxyActivity;
import jp.co.solnevan.hotpeppertablet.dao.GourmetKeywordDao;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;
import calvizo.core.util.ToastUtil;

/**
 * Shop search panel that searches by free word.
 */
public class FreewordSearchShopFragment extends SearchShopFragment implements View.OnClickListener, KeywordSearch, AdapterView.OnItemClickListener {

    /**
     * Fragment tag
     */
    private static final String TAG = "FreewordSearchShopFragment";

    /**
     * Bundle key of the search condition
     */
    private static final String KEY_SEARCH_CONDITION = "key_search_condition";

    /**
     * Free word input
     */
    public  SearchView          mSearchView;

    /**
     * Keyword history list
     */
    private ListView            lvHistory;

    /**
     * Items of the keyword history
     */
    private ArrayList<String>   keywordList;

    /**
     * Listener for the cancel button that does nothing; AlertDialog buttons dismiss the dialog on
     * their own, so nothing more is needed to close it.
     */
    static class DialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int button) {
        }
    }

    /**
     * Trims leading and trailing spaces before the query is submitted.
     */
    private SearchView.OnQueryTextListener searchViewListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Finds a space or ideographic space (U+3000) at the start, or a run of them at the
            // end; any match means the query needs trimming.
            Pattern p = Pattern.compile("^[\u3000 ]|[\u3000 ]+$");
            boolean b = p.matcher(query).find();
            if(b) {
                // Strips whole runs at both ends, e.g. two leading spaces, then ramen, then one
                // trailing ideographic space leaves just ramen.
                query = query.replaceAll("^[\u3000 ]+|[\u3000 ]+$", "");
                // An all-space query, such as three spaces, trims to length 0 and is cleared
                // instead of searched.
                if (query.length() <= 0) {
                    // Query was only spaces
                    mSearchView.setQuery(null, false);
                    ToastUtil.showToast(getActivity(), R.string.msg_freeword_query_is_empty_string);
                } else {
                    // Resubmitting passes through this listener again; the trimmed text no longer
                    // matches, so the second pass returns false and the SearchView handles it.
                    mSearchView.setQuery(query, true);
                }
                // Returning true consumes the original untrimmed submit so it never reaches the
                // search.
                return true;
            }
            // Returning false lets the SearchView run its default submit using the searchable info
            // set in onCreateView.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String arg0) {
            // Typing is left entirely to the SearchView's default handling.
            return false;
        }
    };

    /**
     * Creates a new instance of this Fragment.
     *
     * @param searchConditionDto
     *            search condition
     *
     * @return the new Fragment
     */
    public static FreewordSearchShopFragment newInstance(SearchConditionDto searchConditionDto) {
        // The condition, possibly null, is stored in the arguments under KEY_SEARCH_CONDITION,
        // where onCreate reads it back.
        FreewordSearchShopFragment fragment = new FreewordSearchShopFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable(KEY_SEARCH_CONDITION, searchConditionDto);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred over arguments, so after recreation the condition written by
        // onSaveInstanceState wins over the one given to newInstance.
        Bundle bundle = savedInstanceState;

        if (bundle == null) {
            bundle = getArguments();
        }

        // When both bundles are absent, searchConditionDto keeps whatever the parent class holds.
        if (bundle != null) {
            // Restore the search condition
            this.searchConditionDto = bundle.getParcelable(KEY_SEARCH_CONDITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // GoogleAnalytics tracking
        HotpepperTabletApplication.trackPageView("/Search/Freeword");

        // getActivity() is null while detached; the log call and the SearchManager lookup are then
        // both skipped.
        Context activity = this.getActivity();
        if (activity != null) {
            AppLog appLog = new AppLog(activity);
            appLog.execute(new KeyValue("p1", "Search_sub"), new KeyValue("p2", "SearchFreeword"));
        }

        // Inflate the layout
        root = (LinearLayout) inflater.inflate(R.layout.top_freewordsearchconditionshop, container, false);

        this.lvHistory = (ListView) root.findViewById(R.id.top_freeword_searchconditionshop_history_listview);

        mSearchView = (SearchView) root.findViewById(R.id.top_freewordsearchconditionshop_freeword_searchview);

        clearButton = (Button) root.findViewById(R.id.top_freeword_searchconditionshop_clear_history_button);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setOnQueryTextListener(searchViewListener);

        if (activity != null) {
            SearchManager searchManager =
                    (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
            if (null != searchManager) {
                // Binds the SearchView to the searchable configuration of
                // GourmetKeywordSearchProxyActivity, so an accepted submit launches a search aimed
                // at that activity.
                SearchableInfo searchableInfo = searchManager.getSearchableInfo(new ComponentName(getActivity(), GourmetKeywordSearchProxyActivity.class));
                mSearchView.setSearchableInfo(searchableInfo);
            }
        } 

        // Fill the keyword history
        this.setItems();

        // initialize() comes from the parent class; the inherited buttons get their listeners only
        // after it has run.
        this.initialize();

        // Button click listeners
        areaSearchButton.setOnClickListener(this);
        stationSearchButton.setOnClickListener(this);
        locationSearchButton.setOnClickListener(this);
        freewordSearchButton.setOnClickListener(this);
        // One listener serves every button; onClick tells them apart by comparing the clicked view
        // with each field.
        clearButton.setOnClickListener(this);

        lvHistory.setOnItemClickListener(this);

        // Restore the previous search condition
        if (this.searchConditionDto != null) {
            // restorePanel only refills the input, so recreating the view never starts a search by
            // itself.
            this.restorePanel(this.searchConditionDto);
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written so onCreate can read the current condition back when the Fragment is recreated.
        savedInstanceState.putParcelable(KEY_SEARCH_CONDITION, this.searchConditionDto);
    }

    /**
     * Handles list item clicks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the history list uses this listener; clicks from any other list are ignored.
        if (parent.equals(this.lvHistory)) {
            this.onHistoryClick(position);
        }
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
        } else if (v.equals(clearButton)) {
            this.onClearButtonClick();
        }
    }

    /**
     * Searches shops by keyword.
     */
    @Override
    public void doKeywordSearch(String keyword) {
        // GoogleAnalytics tracking
        HotpepperTabletApplication.trackPageView("/Search/Freeword");
        // Commas become ideographic commas (U+3001) only in the event label; the request below
        // still gets the keyword unchanged.
        HotpepperTabletApplication.trackEvent("SearchFreeword",
                "FreewordInput", keyword.replaceAll(",", "\u3001"), -1);

        // Passing false fills the input without submitting, so this call does not loop back into
        // searchViewListener.
        mSearchView.setQuery(keyword, false);

        // Hide the keyboard
        mSearchView.clearFocus();

        // Refresh the keyword history
        this.setItems();

        // Only keyword is set, so the request carries no area, station or location fields from
        // this panel.
        WsRequestGourmetSearchDto dto = new WsRequestGourmetSearchDto();
        dto.keyword = keyword;
         
        executeShopSearch(dto);
    }

    /**
     * Removes the focus from the search input.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Dropping focus when the Fragment pauses hides the soft keyboard, as doKeywordSearch does
        // after a search.
        mSearchView.clearFocus();
    }

    /**
     * Fills the keyword history list.
     */
    private void setItems() {
        // The adapter is built on keywordList itself, so a clicked position indexes the same
        // keyword in onHistoryClick.
        this.keywordList = new GourmetKeywordDao(this.getActivity()).findAllKeywords();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, this.keywordList);
        lvHistory.setAdapter(adapter);
    }

    /**
     * Restores the panel from the search condition.
     *
     * @param searchConditionDto
     *            search condition
     */
    private void restorePanel(SearchConditionDto searchConditionDto) {
        // A null or empty keyword leaves the input as the layout created it.
        if (StringUtil.isEmpty(searchConditionDto.keyword)) {
            return;
        }

        mSearchView.setQuery(searchConditionDto.keyword, false);
    }

    /**
     * Submits the clicked history keyword.
     *
     * @param position
     *            clicked position
     */
    private void onHistoryClick(int position) {
        String keyword = this.keywordList.get(position);

        // Passing true submits, so a history keyword also goes through searchViewListener's
        // trimming before the search.
        mSearchView.setQuery(keyword, true);
    }

    /*
     * Asks whether to clear the keyword history.
     */
    private void onClearButtonClick() {
        // Checks the list loaded by the last setItems call, so an empty history shows a toast
        // instead of the dialog.
        if (this.keywordList.isEmpty()) {
            // Nothing to clear
            ToastUtil.showToast(getActivity(), R.string.msg_freeword_history_is_empty);
            return;
        }
        HotpepperTabletApplication.trackEvent("SearchFreeword",
                "FreewordAllDelete", null, -1);
        new AlertDialog.Builder(this.getActivity())
                .setTitle(getActivity().getString(R.string.label_top_freeword_searchconditionshop_clear_history_title))
                .setMessage(getActivity().getString(R.string.msg_top_freeword_searchconditionshop_clear_history))
                .setPositiveButton(getActivity().getString(R.string.label_top_freeword_searchconditionshop_clear_history_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button clears; the cancel button uses the do-nothing
                        // DialogClickListener.
                        clearHistory();
                    }
                }).setNegativeButton(this.getString(R.string.label_cancel), new DialogClickListener()).show();
    }

    /*
     * Clears the keyword history.
     */
    private void clearHistory() {
        // Deletes every stored keyword; setItems below then reloads the empty list so the screen
        // and keywordList agree.
        new GourmetKeywordDao(getActivity()).deleteAll();

        ToastUtil.showToast(getActivity(), R.string.msg_freeword_history_clear_success);

        // Refresh the keyword history
        this.setItems();
    }

    @Override
    @NonNull
    protected String getFragmentTag() {
        return TAG;
    }
}
