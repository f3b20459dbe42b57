/*
 * Shows each key/value pair of a list as one row of a search condition popup, with the key as the
 * item name and the value as its summary. getView reuses a recycled row when the list view
 * supplies one. Otherwise it inflates the layout given to the constructor, which must contain both
 * text views looked up by id.
 */
package jp.co.solnevan.hotpeppertablet.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.solnevan.hotpeppertablet.R;

import calvizo.core.util.KeyValue;

/**
 * 検索条件ポップアップのカスタムアダプタ.
 *
 */
public class SearchConditionPrimaryAdapter extends ArrayAdapter<KeyValue<String, String>> {

	/**
	 * Same list as the one handed to the superclass; getView reads it by position.
	 */
	public List<KeyValue<String, String>> items;
	private LayoutInflater inflater;
	private int textViewResourceId;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param resource リソース
	 * @param items アイテム
	 */
	public SearchConditionPrimaryAdapter(Context context, int resource, List<KeyValue<String, String>> items) {
		super(context, resource, items);
		this.textViewResourceId = resource;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(textViewResourceId, null);
		}

		KeyValue<String, String> item = items.get(position);
		TextView itemName = (TextView) view.findViewById(R.id.condition_popup_primary_item_item_name_textview);
		TextView itemSummary = (TextView) view.findViewById(R.id.condition_popup_primary_item_item_summary_textview);

		itemName.setText(item.getKeyAsString());
		itemSummary.setText(item.getValueAsString());

		// The row's tag holds the key, so whoever gets the view back can tell which pair it shows.
		view.setTag(item.getKeyAsString());

		return view;
	}
}
