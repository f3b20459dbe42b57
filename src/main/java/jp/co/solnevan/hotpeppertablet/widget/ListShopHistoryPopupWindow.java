/*
 * Lets the user save the current shop search conditions under a name of their choice. onShow
 * writes a text summary of each condition and records a page view and an event. The user then
 * types a name and either taps the save button or presses Enter, both of which call addBookmark.
 * addBookmark trims and checks the name, copies the conditions into a SearchConditionDto, inserts
 * it through MySearchConditionDao, shows a toast, dismisses the popup and records an event. The
 * close button dismisses without saving. setContent swaps the condition item used by the next show
 * or save.
 */
package jp.co.solnevan.hotpeppertablet.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dao.MySearchConditionDao;
import jp.co.solnevan.hotpeppertablet.dto.ListShopSearchConditionItem;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;

import calvizo.core.util.StringUtil;
import calvizo.core.util.ToastUtil;
import calvizo.core.view.EllipsizingTextView;
import calvizo.core.widget.AbstractPopupWindow;

/**
 * 店舗リスト検索ポップアップウィンドウクラス。
 */
public class ListShopHistoryPopupWindow extends AbstractPopupWindow implements View.OnClickListener, View.OnKeyListener{
	/**
	 * Separator for most summaries. The small-area summary uses the instance glue instead, and the
	 * station summary takes no separator.
	 */
	public static final String CONDITION_ITEM_DISPLAY_GLUE = ",";	//!< リスト表示用の区切り文字
	
	/**
	 * 保存対象の検索条件。
	 */
	ListShopSearchConditionItem searchConditionItem;
	private Button addBookmarkButton;
	private Button closeButton;
	
	/* 表示内容 */
	private TextView tvFreeWordSearchConditionSummary;	
	private TextView tvGenreSearchConditionSummary;	
	private TextView tvBudgetSearchConditionSummary;	
	private TextView tvKodawariSearchConditionSummary;	
	private TextView tvSmallAreaSearchConditionSummary;	
	private TextView tvMiddleAreaSearchConditionSummary;	
	private TextView tvRangeSearchConditionSummary;	
	private TextView tvStationSearchConditionSummary;	

	private EditText historyEditText;
		
	/**
	 * Set from the constructor argument, then replaced in onCreate by the anchor's context.
	 */
	private Context context;
	
	/**
	 * Separator used only for the small-area summary.
	 */
	String glue = "|";
	
	/**
	 * コンストラクタ。
	 * 
	 * @param anchor AbstractPopupsWindowのanchor。ポップアップウィンドウの座標を指定する引数です。
	 * @param searchConditionItem 検索条件データ。
	 */
	public ListShopHistoryPopupWindow(Context context, View anchor, ListShopSearchConditionItem searchConditionItem) {
		super(anchor);
		
		this.context = context;
		this.searchConditionItem = searchConditionItem;
	}
	
	@Override
	protected void onShow() {
		super.onShow();

		tvFreeWordSearchConditionSummary.setText(searchConditionItem.keyword);
		tvGenreSearchConditionSummary.setText(searchConditionItem.toGenreNameString(CONDITION_ITEM_DISPLAY_GLUE));
		tvBudgetSearchConditionSummary.setText(searchConditionItem.toBudgetNameString(CONDITION_ITEM_DISPLAY_GLUE));
		tvKodawariSearchConditionSummary.setText(searchConditionItem.toKodawariNameString(CONDITION_ITEM_DISPLAY_GLUE));
		
		tvSmallAreaSearchConditionSummary.setText(searchConditionItem.toSmallAreaNameString(this.glue)); 
		tvMiddleAreaSearchConditionSummary.setText(searchConditionItem.middle_area_name);
		tvRangeSearchConditionSummary.setText(searchConditionItem.toRangeNameString(CONDITION_ITEM_DISPLAY_GLUE));
		tvStationSearchConditionSummary.setText(searchConditionItem.toStationNameString());
		
		
		// Recorded every time the popup is shown.
		HotpepperTabletApplication.trackPageView("/SaveMyCondition");
		HotpepperTabletApplication.trackEvent("SaveMyCondition", null, null, -1);
	}
	
	@Override
	public void onClick(View v) {
		// Compares the clicked view against the two cached buttons. Clicks from any other view are
		// ignored.
		if (v.equals(addBookmarkButton)) {
			addBookmark();
		} else if (v.equals(closeButton)) {
			dismiss();
		}
	}
	
	 @Override
	protected void onCreate() {
		 
		// Overwrites the context given to the constructor, so toasts, the DAO and the input method
		// manager all use the anchor's context from here on.
		context = anchor.getContext();
		 
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		root = (LinearLayout)inflater.inflate(R.layout.popupwindow_listshop_history, null);
		addBookmarkButton = (Button)root.findViewById(R.id.popupwindow_listshop_history_add_bookmark_button);
		closeButton = (Button)root.findViewById(R.id.popupwindow_listshop_history_close_button);
		
		// The cast requires the free-word view to be an EllipsizingTextView.
		tvFreeWordSearchConditionSummary = (EllipsizingTextView)root.findViewById(R.id.listshop_freeword_search_condition_summary_textview);
		tvGenreSearchConditionSummary = (TextView)root.findViewById(R.id.listshop_genre_search_condition_summary_textview);
		tvBudgetSearchConditionSummary = (TextView)root.findViewById(R.id.listshop_budget_search_condition_summary_textview);
		tvKodawariSearchConditionSummary = (TextView)root.findViewById(R.id.listshop_kodawari_search_condition_summary_textview);
		tvSmallAreaSearchConditionSummary = (TextView)root.findViewById(R.id.listshop_smallarea_search_condition_summary_textview);
		tvMiddleAreaSearchConditionSummary = (TextView)root.findViewById(R.id.listshop_middlearea_search_condition_summary_textview);
		tvRangeSearchConditionSummary = (TextView)root.findViewById(R.id.listshop_range_search_condition_summary_textview);
		tvStationSearchConditionSummary = (TextView)root.findViewById(R.id.listshop_station_search_condition_summary_textview);

		historyEditText = (EditText)root.findViewById(R.id.popupwindow_listshop_history_edittext);
		// Both the Enter key and the save button lead to addBookmark, through onKey and onClick.
		historyEditText.setOnKeyListener(this);
		addBookmarkButton.setOnClickListener(this);		
		closeButton.setOnClickListener(this);
	}

	/**
	 * Takes effect at the next onShow and the next save. Summaries already on screen are not
	 * refreshed.
	 */
	public void setContent(ListShopSearchConditionItem searchConditionItem){
		this.searchConditionItem = searchConditionItem;
	}
	
	private void addBookmark(){
		String name = historyEditText.getText().toString();
		// 前後の全角・半角スペースを除去する
		name = name.replaceAll("^[　 ]+|[　 ]+$", "");
		
		if(StringUtil.isEmpty(name)){
			historyEditText.setText(null);
			ToastUtil.showToast(context, R.string.msg_listshop_history_input_mysearch_name);
			return;
		}
		
		SearchConditionDto conditionDto = new SearchConditionDto();
	
		MySearchConditionDao mySearchConditionDao = new MySearchConditionDao(context);
		
		// Scalar fields are copied directly, and the list-valued conditions are turned into
		// strings by the item's to…String methods.
		conditionDto.keyword = searchConditionItem.keyword;
		conditionDto.budget = searchConditionItem.toBudgetString();
		conditionDto.genre = searchConditionItem.toGenreString();
		conditionDto.kodawari = searchConditionItem.toKodawariString();
		conditionDto.largeArea = searchConditionItem.large_area;
		conditionDto.largeServiceArea = searchConditionItem.large_service_area;
		conditionDto.lat = searchConditionItem.lat;
		conditionDto.lng = searchConditionItem.lng;
		conditionDto.middleArea = searchConditionItem.middle_area;
		conditionDto.name = name;
		conditionDto.range = searchConditionItem.toRangeString();
		conditionDto.serviceArea = searchConditionItem.service_area;
		conditionDto.smallArea = searchConditionItem.toSmallAreaString();
		conditionDto.station = searchConditionItem.toStationString();
		conditionDto.railway = searchConditionItem.toRailwayString();
		
		// Each save inserts a new record. The list that findAll returns is not used.
		mySearchConditionDao.insert(conditionDto);
		mySearchConditionDao.findAll();
		
		ToastUtil.showToast(context, R.string.msg_listshop_history_complete);
		// The popup closes before the event is tracked, with the saved name sent as the event
		// label.
		dismiss();

		HotpepperTabletApplication.trackEvent("SaveMyCondition", "MySearchInput", name, -1);	
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacts only to the key-down of Enter. It hides the soft keyboard, saves, and returns
		// true so the EditText does not also handle the key. Every other key event returns false
		// and passes through.
		if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
			((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
			addBookmark();
			return true;
			
		}
		return false;
	}
}
