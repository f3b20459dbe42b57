/*
 * Lists the saved search conditions loaded from MySearchConditionDao and switches between a normal
 * mode and a delete mode. Two top-navigation buttons drive the switch, and a ViewSwitcher flips
 * with each change. setItems fills searchConditionList and itemList in the same order, so one list
 * position indexes both. Tapping a condition opens the matching shop search fragment through
 * indexActivity, which onAttach sets before onCreateView runs. The adapter receives this fragment,
 * and deleteItem confirms, deletes the condition and reloads everything from the database.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listmysearchcondition;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.IndexActivity;
import jp.co.solnevan.hotpeppertablet.dao.MySearchConditionDao;
import jp.co.solnevan.hotpeppertablet.dto.DeletableStringListViewItemDto;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.fragment.listmysearchcondition.adapter.ListMySearchConditionAdapter;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.AreaSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.FreewordSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.LocationSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.SearchShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.StationSearchShopFragment;

import calvizo.core.util.StringUtil;
import calvizo.core.util.ToastUtil;

/**
 * 一覧マイ条件フラグメント.
 */
public class ListMysearchconditionFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		View.OnTouchListener {

	/** DBアクセス用変数 */
	private MySearchConditionDao mySearchConditionDao;
	/** マイ条件一覧表示用ListView */
	private ListView lvMyCondition;
	private Button deleteButton;
	private Button cancelButton;
	/**
	 * showNext toggles between its two children, so each mode change flips it exactly once.
	 */
	private ViewSwitcher viewSwitcher;
	private LinearLayout root;
	private ListMySearchConditionAdapter adapter;
	private TextView tvEmptyMsg;
	/**
	 * Database records, kept index-aligned with itemList; both lists are replaced together on each
	 * reload.
	 */
	private ArrayList<SearchConditionDto> searchConditionList;
	/**
	 * Display rows whose isDeletable flag the adapter reads; stateChange edits these flags in
	 * place.
	 */
	private ArrayList<DeletableStringListViewItemDto> itemList;
	IndexActivity indexActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created before setItems, which queries it immediately.
		mySearchConditionDao = new MySearchConditionDao(getActivity());

		root = (LinearLayout) inflater.inflate(R.layout.listmysearchcondition_listmysearchcondition, container, false);
		// The root consumes every touch that reaches it, as onTouch always returns true, so those
		// touches go no further up the view hierarchy.
		root.setOnTouchListener(this);

		lvMyCondition = (ListView) root.findViewById(R.id.mysearchcondition_listview);
		lvMyCondition.setOnItemClickListener(this);

		deleteButton = (Button) root.findViewById(R.id.listmysearchcondition_listmysearchcondition_top_navigation_delete_button);
		cancelButton = (Button) root.findViewById(R.id.listmysearchcondition_listmysearchcondition_top_navigation_cancel_button);
		viewSwitcher = (ViewSwitcher) root.findViewById(R.id.listmysearchcondition_listmysearchcondition_top_navigation_viewswitcher);
		tvEmptyMsg = (TextView) root.findViewById(R.id.listmysearchcondition_listmysearchcondition_empty_textview);

		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// The first load starts in normal mode, with no row deletable.
		setItems(false);

		HotpepperTabletApplication.trackPageView("MyCondition");
		HotpepperTabletApplication.trackEvent("MyCondition", null, null, -1);

		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		indexActivity = (IndexActivity) activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

		// マイ条件
		if (parent.equals(lvMyCondition)) {
			onSearchConditonItemClick(position);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.equals(deleteButton)) {

			// 削除可能マイ条件一覧が0件の場合、メッセージを表示して何もしない
			if (searchConditionList.isEmpty()) {
				ToastUtil.showToast(getActivity(), R.string.msg_listmysearchcondition_no_deletable_item);
				return;
			}

			stateChange(true);

		} else if (v.equals(cancelButton)) {

			stateChange(false);
		}
	}

	/**
	 * マイ条件を削除します
	 * @param position 削除する項目の位置
	 */
	public void deleteItem(final int position) {

		new AlertDialog.Builder(getActivity()).setTitle(R.string.label_listmysearchcondition_listmysearchcondition_delete_title).setMessage(
				R.string.msg_listmysearchcondition_listmysearchcondition_delete).setPositiveButton(
				R.string.label_listmysearchcondition_listmysearchcondition_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The position indexes searchConditionList because the displayed items
						// were built from it in the same order.
						SearchConditionDto dto = searchConditionList.get(position);
						mySearchConditionDao.deleteById(dto);
						// Reloads from the database in normal mode and builds a new adapter, so
						// every row becomes non-deletable again.
						setItems(false);
						// Flips the switcher once to match the return to normal mode made by the
						// reload above.
						viewSwitcher.showNext();
					}

				}).setNegativeButton(R.string.label_listmysearchcondition_listmysearchcondition_cancel, null).show();
	}

	/**
	 * 一覧を設定します
	 * @param isDeletable true 表示されている項目が削除可能の時 false 全項目が削除不可の時
	 */
	private void setItems(boolean isDeletable) {
		// Queried again on every call, so the list always reflects the current database contents.
		searchConditionList = mySearchConditionDao.findAll();

		itemList = new ArrayList<DeletableStringListViewItemDto>();
		for (SearchConditionDto dto : searchConditionList) {
			DeletableStringListViewItemDto item = new DeletableStringListViewItemDto();
			item.name = dto.name;
			item.isDeletable = isDeletable;
			itemList.add(item);
		}

		// A new adapter is built on each reload, and this fragment is passed in so rows can call
		// back into it.
		adapter = new ListMySearchConditionAdapter(getActivity(), R.layout.listmysearchcondition_listmysearchcondition_list_item, itemList, this);
		lvMyCondition.setAdapter(adapter);

		// 一覧の数が0件の場合
		if (searchConditionList.isEmpty()) {
			tvEmptyMsg.setVisibility(View.VISIBLE);
		} else {
			tvEmptyMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * マイ条件項目のクリック時に呼び出されます
	 * @param position 選択された項目の位置
	 */
	private void onSearchConditonItemClick(int position) {
		SearchConditionDto dto = searchConditionList.get(position);
		SearchShopFragment fragment = null;
		// エリア、フリーワード、駅、位置の順に判定する
		if (!StringUtil.isEmpty(dto.middleArea)) { // エリア
			fragment = AreaSearchShopFragment.newInstance(dto);
		} else if (!StringUtil.isEmpty(dto.keyword)) { // フリーワード
			fragment = FreewordSearchShopFragment.newInstance(dto);
		} else if (!StringUtil.isEmpty(dto.station) && !StringUtil.isEmpty(dto.railway)) { // 駅名
			fragment = StationSearchShopFragment.newInstance(dto);
		} else if (!StringUtil.isEmpty(dto.lat) && !StringUtil.isEmpty(dto.lng) && !StringUtil.isEmpty(dto.range)) {
			fragment = LocationSearchShopFragment.newInstance(dto);
		}

		// When no field set matches, fragment stays null and nothing opens, but the selection
		// event below is still tracked.
		if (fragment != null) {
			indexActivity.getDeckManager().attach(fragment, "first");
		}

		// ユーザ解析
		HotpepperTabletApplication.trackEvent("MyCondition", "MyConditionSelect", String.valueOf(position), -1);

	}

	/**
	 * マイ条件一覧画面の状態を変化させます.
	 * @param isDeletable true 削除可能モード false 通常モード
	 */
	private void stateChange(boolean isDeletable) {

		// Switches mode without a database reload: only the flags on the existing items change,
		// and notifyDataSetChanged makes the list rebind its rows.
		viewSwitcher.showNext();
		for (DeletableStringListViewItemDto temp : itemList) {
			temp.isDeletable = isDeletable;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// trueを返してタッチイベントを消費する
		return true;
	}
}
