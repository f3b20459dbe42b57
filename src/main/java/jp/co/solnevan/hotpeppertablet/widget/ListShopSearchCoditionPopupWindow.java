/*
 * Builds and runs a popup for narrowing a shop search. A primary list of condition rows opens one
 * of five sub-panels (small area, range, genre, budget, kodawari), and each sub-panel is a
 * ListView whose check state is copied into the shared ListShopSearchConditionItem. onCreate
 * inflates the layout and wires the buttons and the coupon checkbox to this object. setContent
 * then stores the condition item and fills all lists, and onShow hides the sub-panels and re-syncs
 * their checks from the item. Single-choice clicks write to the item at once; kodawari is read
 * only when a commit button is pressed. Selections also send analytics events.
 */
package jp.co.solnevan.hotpeppertablet.widget;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.IndexActivity;
import jp.co.solnevan.hotpeppertablet.dto.Budget;
import jp.co.solnevan.hotpeppertablet.dto.Genre;
import jp.co.solnevan.hotpeppertablet.dto.Kodawari;
import jp.co.solnevan.hotpeppertablet.dto.ListShopSearchConditionItem;
import jp.co.solnevan.hotpeppertablet.dto.Range;
import jp.co.solnevan.hotpeppertablet.dto.SmallArea;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.widget.adapter.SearchConditionPrimaryAdapter;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;
import calvizo.core.util.ToastUtil;
import calvizo.core.widget.AbstractPopupWindow;

/**
 * 絞込み ポップアップ
 */
public class ListShopSearchCoditionPopupWindow extends AbstractPopupWindow implements
        View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Values for viewType. The value is passed to toPrimaryItem to build the primary rows, and
     * VIEW_TYPE_MAP also makes the clear button restore the coupon flag and a default range.
     */
    public static final int VIEW_TYPE_MAP = 1;
    public static final int VIEW_TYPE_LIST = 2;

    /**
     * Codes accepted by pvLog; each selects one p2 value sent with p1 Search_sub. Codes not listed
     * in its switch send nothing.
     */
    public static final int LOG_GENRE = 1;
    public static final int LOG_BUDGET = 2;
    public static final int LOG_KODAWARI = 5;
    public static final int LOG_RANGE = 6;
    public static final int LOG_SMALLAREA = 7;

    /**
     * Taken from the anchor in onCreate; used for inflating, string lookups, adapters and toasts.
     */
    private Context context;

    /** リスティングページへリクエストするパラメーター */
    private ListShopSearchConditionItem searchConditionItem;

    /** 各項目リストを表すビュー。項目が選択されたときは可視で、その他時は非可視 */
    private ListView lvPrimary, lvSmallArea, lvGenre, lvBudget, lvKodawari, lvRange;

    /**
     * Replaced by resetPrimary after every change to the condition item, so the primary rows
     * follow the current selections.
     */
    private SearchConditionPrimaryAdapter primaryAdapter;

    /**
     * llCkKtaiCoupon holds the coupon checkbox; only setContent changes its visibility, making it
     * visible when the item's kataiCoupon flag is set.
     */
    private LinearLayout llPrimary, llCkKtaiCoupon, llSmallArea, llGenre, llBudget, llKodawari, llRange;

    private Button searchButton, closeButton, clearButton, btBackGenre, btBackBudget, btBackKodawari, btBackRange,
            btCommitGenre, btCommitBudget, btCommitKodawari, btCommitRange, btBackSmallArea;

    private CheckBox ckKtaiCoupon;

    private TextView tvKtaiCoupon;

    /**
     * Notified with true by the search button; the close button dismisses without calling it.
     */
    private OnPopupWindwCloseListener listener;

    /**
     * Supplies the deck manager used on search and the context given to AppLog.
     */
    IndexActivity indexActivity;

    /**
     * １つ目のリストページのモード（ポップアップビューに与えられるビュータイプ）
     * @see VIEW_TYPE_LIST,VIEW_TYPE_MAP
     */
    private int viewType;

    /**
     * Only stores its arguments; no view exists until onCreate runs.
     */
    public ListShopSearchCoditionPopupWindow(OnPopupWindwCloseListener onPopupWindwCloseListener, View anchor,
            int viewType, IndexActivity indexActi) {
        super(anchor);
        this.viewType = viewType;
        this.listener = onPopupWindwCloseListener;
        this.indexActivity = indexActi;
    }

    /**
     * Inflates the layout, finds every view by id and registers this object as click and
     * checked-change listener. Item-click listeners are attached later in setListViews, once
     * adapters exist. setContent and the other methods use these fields, so this must have run
     * first.
     */
    @Override
    protected void onCreate() {
        context = anchor.getContext();
        root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.listshop_search_condition_window, null);
        searchButton = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_primary_commit_button);
        closeButton = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_primary_close_button);
        clearButton = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_primary_clear_button);

        lvPrimary = (ListView) root
                .findViewById(R.id.map_search_condition_popup_window_primary_listview);
        lvGenre = (ListView) root
                .findViewById(R.id.map_search_condition_popup_window_genre_listview);
        lvBudget = (ListView) root
                .findViewById(R.id.map_search_condition_popup_window_budget_listview);
        lvKodawari = (ListView) root
                .findViewById(R.id.map_search_condition_popup_window_kodawari_listview);
        lvRange = (ListView) root
                .findViewById(R.id.map_search_condition_popup_window_range_listview);
        lvSmallArea = (ListView) root
                .findViewById(R.id.map_search_condition_popup_window_smallarea_listview);
        
        llPrimary = (LinearLayout) root
                .findViewById(R.id.map_search_condition_popup_window_primary_listview_layout);
        llGenre = (LinearLayout) root
                .findViewById(R.id.map_search_condition_popup_window_genre_listview_layout);
        llBudget = (LinearLayout) root
                .findViewById(R.id.map_search_condition_popup_window_budget_listview_layout);
        llKodawari = (LinearLayout) root
                .findViewById(R.id.map_search_condition_popup_window_kodawari_listview_layout);
        llRange = (LinearLayout) root
                .findViewById(R.id.map_search_condition_popup_window_range_listview_layout);
        llSmallArea = (LinearLayout) root
                .findViewById(R.id.map_search_condition_popup_window_smallarea_listview_layout);

        btBackGenre = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_genre_back_button);
        btBackBudget = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_budget_back_button);
        btBackKodawari = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_kodawari_back_button);
        btBackRange = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_range_back_button);
        btBackSmallArea = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_smallarea_back_button);

        btCommitGenre = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_genre_commit_button);
        btCommitBudget = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_budget_commit_button);
        btCommitKodawari = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_kodawari_commit_button);
        btCommitRange = (Button) root
                .findViewById(R.id.map_search_condition_popup_window_range_commit_button);

        llCkKtaiCoupon = (LinearLayout) root
                .findViewById(R.id.map_search_condition_popup_window_katai_coupon_checkbox_layout);
        ckKtaiCoupon = (CheckBox) root
                .findViewById(R.id.map_search_condition_popup_window_katai_coupon_checkbox);
        tvKtaiCoupon = (TextView) root
                .findViewById(R.id.map_search_condition_popup_window_katai_coupon_label);

        // Checkbox changes go through onCheckedChanged, which writes kataiCoupon into the
        // condition item.
        ckKtaiCoupon.setOnCheckedChangeListener(this);

        // The label also toggles the checkbox through onKtaiCouponLabelClick, so tapping the text
        // or the box has the same effect.
        tvKtaiCoupon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        btBackGenre.setOnClickListener(this);
        btBackBudget.setOnClickListener(this);
        btBackKodawari.setOnClickListener(this);
        btBackRange.setOnClickListener(this);
        btBackSmallArea.setOnClickListener(this);

        btCommitGenre.setOnClickListener(this);
        btCommitBudget.setOnClickListener(this);
        btCommitKodawari.setOnClickListener(this);
        btCommitRange.setOnClickListener(this);

    }

    /**
     * Hides the sub-panels and re-syncs every list with the condition item before the base class
     * shows the window, so ListView edits left unconfirmed in an earlier showing are not
     * displayed.
     */
    @Override
    protected void onShow() {
        resetVisivility();
        setItemChecked();
        super.onShow();
    }

    /**
     * Routes by the clicked view. Back buttons discard the panel's unconfirmed ListView state by
     * re-reading it from the item; commit buttons copy ListView state into the item. Both then
     * hide the panel.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(searchButton)) {
            onSearchButtonClick();
        } else if (v.equals(closeButton)) {
            onCloseButtonClick();
        } else if (v.equals(btBackGenre)) {
            resetGenre();

            llGenre.setVisibility(View.GONE);

        } else if (v.equals(btBackBudget)) {
            resetBudget();

            llBudget.setVisibility(View.GONE);

        } else if (v.equals(btBackKodawari)) {
            resetKodawari();

            llKodawari.setVisibility(View.GONE);

        } else if (v.equals(btBackRange)) {
            resetRange();

            llRange.setVisibility(View.GONE);

        } else if (v.equals(btBackSmallArea)) {
            resetSmallArea();

            llSmallArea.setVisibility(View.GONE);

        } else if (v.equals(btCommitGenre)) {
            setDataFromListView();

            llGenre.setVisibility(View.GONE);

        } else if (v.equals(btCommitBudget)) {
            setDataFromListView();

            llBudget.setVisibility(View.GONE);

        } else if (v.equals(btCommitKodawari)) {
            setDataFromListView();

            // gaLogKodawari reads isChecked from the item, so it has to run after
            // setDataFromListView has copied the list state.
            gaLogKodawari();

            llKodawari.setVisibility(View.GONE);

        } else if (v.equals(btCommitRange)) {
            setDataFromListView();

            llRange.setVisibility(View.GONE);

        } else if (v.equals(clearButton)) {
            onConditionClearButtonClick();
        } else if (v.equals(tvKtaiCoupon)) {
            onKtaiCouponLabelClick();
        }

    }

    /**
     * Every click first goes to validate, which may undo the check and stop here. Kodawari clicks
     * are not dispatched: the multi-choice ListView keeps their state until a commit button reads
     * it.
     */
    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        if (!validate((ListView) l, position)) {
            return;
        }

        if (l.equals(lvPrimary)) {
            onPrimaryItemSelect(v);
        } else if (l.equals(lvSmallArea)) {
            onSmallAreaSelect(position);
        } else if (l.equals(lvGenre)) {
            onGenreSelect(position);
        } else if (l.equals(lvBudget)) {
            onBudgetSelect(position);
        } else if (l.equals(lvRange)) {
            onRangeSelect(position);
        }
    }

    /**
     * The HasCoupon event is sent whenever isChecked is true, whichever button fired. That
     * includes programmatic setChecked from resetKataiCoupon, because setChecked notifies this
     * listener when the state changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.equals(ckKtaiCoupon)) {
            searchConditionItem.kataiCoupon = isChecked;
        }
        if (isChecked) {
            HotpepperTabletApplication.trackEvent("AdvancedSearch", "HasCoupon", null, -1);
        }
    }

    /**
     * Keeps a reference to the item, so every selection below mutates the caller's object.
     * setListViews reads genre, budget, kodawari and range without null checks; only smallArea may
     * be null, in which case its panel is hidden.
     */
    public void setContent(ListShopSearchConditionItem item) {
        searchConditionItem = item;
        if (item != null) {
            if (searchConditionItem.kataiCoupon) {
                llCkKtaiCoupon.setVisibility(View.VISIBLE);
            }
        }
        setListViews();
    }

    /**
     * 各リストの選択状態を検索条件の内容に合わせて戻す。
     */
    private void setItemChecked() {
        if (searchConditionItem == null) {
            return;
        }
        // Each call touches only its own list or the coupon box, so their order does not matter.
        resetGenre();
        resetBudget();
        resetRange();
        resetKodawari();
        resetSmallArea();
        resetKataiCoupon();
    }

    /**
     * Row 0 is the no-selection row added in setListViews, so model index k sits at row k+1. Row 0
     * is checked first, and in single-choice mode checking a later row moves the check there.
     * Example: genres [A false, B true] check row 0, leave row 1, then check row 2, so B is shown;
     * with none true, row 0 stays checked.
     */
    private void resetGenre() {
        int i = 1;
        if (searchConditionItem != null && searchConditionItem.genre != null) {
            lvGenre.setItemChecked(0, true);
            for (Genre genre : searchConditionItem.genre) {
                lvGenre.setItemChecked(i++, genre.isChecked);
            }
        }
    }

    /**
     * Same row layout as resetGenre: model index k maps to row k+1, and row 0 stays checked when
     * no budget is set.
     */
    private void resetBudget() {
        int i = 1;
        if (searchConditionItem != null && searchConditionItem.budget != null) {
            lvBudget.setItemChecked(0, true);
            for (Budget budget : searchConditionItem.budget) {
                lvBudget.setItemChecked(i++, budget.isChecked);
            }
        }
    }

    /**
     * Range has no no-selection row, so model index k is row k with no offset.
     */
    private void resetRange() {
        int i = 0;
        if (searchConditionItem != null && searchConditionItem.range != null) {
            for (Range range : searchConditionItem.range) {
                lvRange.setItemChecked(i++, range.isChecked);
            }
        }
    }

    /**
     * Multiple choice: each row k is set independently to the flag of model index k.
     */
    private void resetKodawari() {
        int i = 0;
        if (searchConditionItem != null && searchConditionItem.kodawari != null) {
            for (Kodawari kodawari : searchConditionItem.kodawari) {
                lvKodawari.setItemChecked(i++, kodawari.isChecked);
            }
        }
    }

    /**
     * Same offset as resetGenre; a null small-area list leaves the list untouched.
     */
    private void resetSmallArea() {
        int i = 1;
        if (searchConditionItem != null && searchConditionItem.smallArea != null) {
            lvSmallArea.setItemChecked(0, true);
            for (SmallArea area : searchConditionItem.smallArea) {
                lvSmallArea.setItemChecked(i++, area.isChecked);
            }
        }
    }

    /**
     * setChecked fires onCheckedChanged when the state changes, which writes the same value back
     * into the item.
     */
    private void resetKataiCoupon() {
        if (searchConditionItem != null) {
            ckKtaiCoupon.setChecked(searchConditionItem.kataiCoupon);
        }
    }

    /**
     * Creates a new adapter from toPrimaryItem on every call instead of updating the old one. It
     * needs a non-null condition item.
     */
    private void resetPrimary() {

        ArrayList<KeyValue<String, String>> primaryItems = searchConditionItem.toPrimaryItem(viewType);

        primaryAdapter = new SearchConditionPrimaryAdapter(context, R.layout.condition_popup_primary_item,
                primaryItems);
        lvPrimary.setAdapter(primaryAdapter);

        primaryAdapter.notifyDataSetChanged();
    }

    /**
     * Fills each sub-list from the item's names. Genre, budget and small area get a leading
     * no-selection row, which is why their select handlers and reset methods shift positions by
     * one; kodawari and range have no such row. Kodawari alone uses multiple choice.
     */
    private void setListViews() {
        resetPrimary();
        lvPrimary.setOnItemClickListener(this);

        /* ジャンル*/
        List<String> genreNames = new ArrayList<String>();
        // 未選択追加
        genreNames.add(context.getString(R.string.label_no_select));
        for (Genre genre : searchConditionItem.genre) {
            genreNames.add(genre.name);
        }
        ArrayAdapter<String> genreAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, genreNames);
        lvGenre.setAdapter(genreAdapter);
        lvGenre.setOnItemClickListener(this);
        lvGenre.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        /* 予算*/
        List<String> budgetNames = new ArrayList<String>();
        // 未選択追加
        budgetNames.add(context.getString(R.string.label_no_select));
        for (Budget budget : searchConditionItem.budget) {
            budgetNames.add(budget.name);
        }
        ArrayAdapter<String> budgetAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, budgetNames);
        lvBudget.setAdapter(budgetAdapter);
        lvBudget.setOnItemClickListener(this);
        lvBudget.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        /* こだわり*/
        List<String> keywordNames = new ArrayList<String>();
        for (Kodawari kodawari : searchConditionItem.kodawari) {
            keywordNames.add(kodawari.name);
        }
        ArrayAdapter<String> kodawariAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_multiple_choice, keywordNames);
        lvKodawari.setAdapter(kodawariAdapter);
        lvKodawari.setOnItemClickListener(this);
        lvKodawari.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        /* 距離*/
        List<String> rangeNames = new ArrayList<String>();
        for (Range range : searchConditionItem.range) {
            rangeNames.add(range.name);
        }
        ArrayAdapter<String> rangeAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, rangeNames);

        lvRange.setAdapter(rangeAdapter);
        lvRange.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvRange.setOnItemClickListener(this);

        /* 小エリア*/
        if (searchConditionItem.smallArea != null) {
            List<String> smallAreaNames = new ArrayList<String>();
            // 未選択追加
            smallAreaNames.add(context.getString(R.string.label_no_select));
            for (SmallArea smallArea : searchConditionItem.smallArea) {
                smallAreaNames.add(smallArea.name);
            }
            ArrayAdapter<String> smallAreaAdapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_single_choice, smallAreaNames);
            lvSmallArea.setAdapter(smallAreaAdapter);
            lvSmallArea.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lvSmallArea.setOnItemClickListener(this);
        } else {
            // With no small areas the panel is hidden and never filled; resetVisivility and
            // resetSmallArea skip it as well.
            llSmallArea.setVisibility(View.GONE);
        }


        lvPrimary.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the panel by comparing the clicked row's String tag with five fixed strings, so the
     * tags on the primary rows must match them exactly; an unmatched tag opens nothing. Each
     * opened panel also sends one pvLog page view.
     */
    private void onPrimaryItemSelect(View clickItem) {
        String tag = (String) clickItem.getTag();

        if (tag.equals("\u5c0f\u30a8\u30ea\u30a2\u3092\u6307\u5b9a")) {
            llSmallArea.setVisibility(View.VISIBLE);

            pvLog(LOG_SMALLAREA);

        } else if (tag.equals("\u8ddd\u96e2\u3092\u6307\u5b9a")) {
            llRange.setVisibility(View.VISIBLE);

            pvLog(LOG_RANGE);

        } else if (tag.equals("\u30b8\u30e3\u30f3\u30eb\u3092\u6307\u5b9a")) {
            llGenre.setVisibility(View.VISIBLE);

            pvLog(LOG_GENRE);

        } else if (tag.equals("\u4e88\u7b97\u3092\u6307\u5b9a")) {
            llBudget.setVisibility(View.VISIBLE);

            pvLog(LOG_BUDGET);

        } else if (tag.equals("\u3053\u3060\u308f\u308a\u3092\u6307\u5b9a")) {
            llKodawari.setVisibility(View.VISIBLE);

            pvLog(LOG_KODAWARI);

        }
    }

    /**
     * Position 0 is the no-selection row, so counting starts at 1 and position p checks only model
     * index p-1; position 0 clears every area and sends a null parameter. Example: position 3
     * checks the third area and sends lSmallAreas.get(2).code. The item is updated and the primary
     * rows rebuilt before the panel closes, with no commit step.
     */
    private void onSmallAreaSelect(int position) {
        int i = 1;
        List<SmallArea> lSmallAreas = searchConditionItem.smallArea;
        for (SmallArea smallArea : lSmallAreas) {
            smallArea.isChecked = (i++ == position);
        }
        resetPrimary();

        llSmallArea.setVisibility(View.GONE);

        String paramater = null;
        if (position != 0) {
            paramater = lSmallAreas.get(position - 1).code;
        }
        HotpepperTabletApplication.trackPageView("/AdvancedSearch/SmallArea");
        HotpepperTabletApplication.trackEvent("AdvancedSearch", "SmallAreaInput", paramater, -1);
    }

    /**
     * Same offset scheme as onSmallAreaSelect: position 2 checks only the second genre and logs
     * lGenres.get(1).code; position 0 clears all genres and logs null.
     */
    private void onGenreSelect(int position) {
        int i = 1;
        List<Genre> lGenres = searchConditionItem.genre;
        for (Genre genre : lGenres) {
            genre.isChecked = (i++ == position);
        }
        resetPrimary();

        llGenre.setVisibility(View.GONE);

        String paramater = null;
        if (position != 0) {
            paramater = lGenres.get(position - 1).code;
        }
        HotpepperTabletApplication.trackPageView("/AdvancedSearch/Genre");
        HotpepperTabletApplication.trackEvent("AdvancedSearch", "GenreInput", paramater, -1);
    }

    /**
     * Same offset scheme: position p checks only budget p-1, and position 0 clears all budgets and
     * logs a null parameter.
     */
    private void onBudgetSelect(int position) {
        int i = 1;
        List<Budget> lbudget = searchConditionItem.budget;
        for (Budget budget : lbudget) {
            budget.isChecked = (i++ == position);
        }
        resetPrimary();

        llBudget.setVisibility(View.GONE);

        String paramater = null;
        if (position != 0) {
            paramater = lbudget.get(position - 1).code;
        }
        HotpepperTabletApplication.trackPageView("/AdvancedSearch/Budget");
        HotpepperTabletApplication.trackEvent("AdvancedSearch", "BudgetInput", paramater, -1);
    }

    
    /**
     * Range has no no-selection row, so position p maps straight to model index p and a code is
     * always sent. Example: position 0 checks the first range and logs lRanges.get(0).code.
     */
    private void onRangeSelect(int position) {
        int i = 0;
        List<Range> lRanges = searchConditionItem.range;
        for (Range range : lRanges) {
            range.isChecked = (i++ == position);
        }

        resetPrimary();

        llRange.setVisibility(View.GONE);

        String param = lRanges.get(position).code;
        HotpepperTabletApplication.trackPageView("/AdvancedSearch/Distance");
        HotpepperTabletApplication.trackEvent("AdvancedSearch", "DistanceInput", param, -1);

    }

    /**
     * Copies both kodawari and range from the ListViews into the item, whichever commit button was
     * pressed, then rebuilds the primary rows. A key missing from the SparseBooleanArray reads as
     * false. When no range row is checked, getCheckedItemPosition returns
     * ListView.INVALID_POSITION (-1), which matches no index, so every range is left unchecked.
     */
    private void setDataFromListView() {
        SparseBooleanArray checked;
        int i = 0;
        checked = lvKodawari.getCheckedItemPositions();

        for (Kodawari kodawari : searchConditionItem.kodawari) {
            kodawari.isChecked = checked.get(i++);
        }
        int position = lvRange.getCheckedItemPosition();
        i = 0;
        for (Range range : searchConditionItem.range) {
            range.isChecked = (i++ == position);
        }
        resetPrimary();
    }

    /**
     * Detaches the shop_detail deck before telling the listener to run the search with the edited
     * item, then closes the popup.
     */
    private void onSearchButtonClick() {

        indexActivity.getDeckManager().detach("shop_detail");
        listener.onClosePopupWindow(true);
        dismiss();
    }

    /**
     * Closes without notifying the listener; selections already written into the item stay in it.
     */
    private void onCloseButtonClick() {
        dismiss();
    }

    /**
     * clearSelection resets the item; in map view the coupon flag is then set and only range index
     * 2 is checked. setItemChecked pushes the result into every list and the checkbox, and
     * resetPrimary refreshes the primary rows.
     */
    private void onConditionClearButtonClick() {
        searchConditionItem.clearSelection();

        if (viewType == VIEW_TYPE_MAP) {
            searchConditionItem.kataiCoupon = true;
            int i = 0;
            for (Range range : searchConditionItem.range) {
                range.isChecked = (i++ == 2);
            }
        }
        setItemChecked();

        resetPrimary();
    }

    /**
     * Inverting the box goes through onCheckedChanged, so the item is updated just as by a direct
     * tap.
     */
    private void onKtaiCouponLabelClick() {
        ckKtaiCoupon.setChecked(!ckKtaiCoupon.isChecked());
    }

    /**
     * コンテント表示前に各リストのビジビリティを初期化。
     */
    private void resetVisivility() {
        llGenre.setVisibility(View.GONE);
        llBudget.setVisibility(View.GONE);
        llKodawari.setVisibility(View.GONE);
        llRange.setVisibility(View.GONE);

        // The small-area panel is only touched when it has data; with null data setListViews
        // already hid it.
        if (searchConditionItem.smallArea != null) {
            llSmallArea.setVisibility(View.GONE);
        }

        llPrimary.setVisibility(View.VISIBLE);
    }

    /**
     * 選択チェックが可能な数を超えていないかチェック
     * @param listView 対象のリスト
     * @param position 選択された位置
     * @return 超えていなければ true
     */
    private boolean validate(ListView listView, int position) {
        int limit;

        if (listView.equals(lvBudget)) {
            limit = 2;
        } else if (listView.equals(lvGenre)) {
            limit = 3;
        } else {
            return true;
        }
        SparseBooleanArray checked = listView.getCheckedItemPositions();

        if (checked.get(position) && listView.getCheckedItemCount() > limit) {
            listView.setItemChecked(position, false);
            ToastUtil.showToast(context, R.string.msg_over_selected);
            return false;
        }

        return true;
    }

    /**
     * GAログ送信 <br>
     * こだわり検索条件
     */
    private void gaLogKodawari() {
        // Collects the codes of checked kodawari and joins them with commas; for example, checked
        // codes a and b give the label a,b.
        ArrayList<String> selectedCodes = new ArrayList<String>();
        for (Kodawari kodawari : searchConditionItem.kodawari) {
            if (kodawari.isChecked) {
                selectedCodes.add(kodawari.code);
            }
        }
        String label = StringUtil.join(selectedCodes, ",");
        HotpepperTabletApplication.trackPageView("/AdvancedSearch/Kodawari");
        HotpepperTabletApplication.trackEvent("AdvancedSearch", "DetailInput", label, -1);
    }
    /**
     * パラメータ付きPV送信
     * @param logType 送信する項目。定数で指定
     * @see LOG_GENRE,LOG_BUDGET,etc.
     */
    private void pvLog(int logType) {
        // A new AppLog is built with indexActivity on each call. The range case sends
        // MapSearchDisSelect, while the other cases send a value beginning with Search.
        AppLog log = new AppLog(indexActivity);
        switch (logType) {
        case LOG_GENRE:
            log.execute(new KeyValue[] { new KeyValue("p1", "Search_sub"),
                    new KeyValue("p2", "SearchGenre") });
            break;
        case LOG_BUDGET:
            log.execute(new KeyValue[] { new KeyValue("p1", "Search_sub"),
                    new KeyValue("p2", "SearchBudget") });
            break;
        case LOG_KODAWARI:
            log.execute(new KeyValue[] { new KeyValue("p1", "Search_sub"),
                    new KeyValue("p2", "SearchKodawari") });
            break;
        case LOG_RANGE:
            log.execute(new KeyValue[] { new KeyValue("p1", "Search_sub"),
                    new KeyValue("p2", "MapSearchDisSelect") });
            break;
        case LOG_SMALLAREA:
            log.execute(new KeyValue[] { new KeyValue("p1", "Search_sub"),
                    new KeyValue("p2", "SearchSmallArea") });
            break;
        default:
            break;
        }
    }
}
