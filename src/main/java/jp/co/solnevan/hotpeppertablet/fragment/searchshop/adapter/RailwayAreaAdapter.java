/*
 * Renders ServiceArea entries as list rows: an entry with a null code becomes a non-clickable
 * header showing its name, and any other entry becomes a title row with a right arrow. A new row
 * view is inflated on each getView call.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dto.ServiceArea;

public class RailwayAreaAdapter extends ArrayAdapter<ServiceArea> {
	/**
	 * Same list given to the superclass, so getView positions index it directly.
	 */
	private ArrayList<ServiceArea> items;
	private LayoutInflater inflater;

	public RailwayAreaAdapter(Context context, int textViewResourceId,
			ArrayList<ServiceArea> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView upTextView = null;
		ServiceArea area = this.items.get(position);
		View view = null;
		// The code field alone picks the layout; the name is shown either way.
		if (area.code == null) {
			// ヘッダー
			view = this.inflater.inflate(
					R.layout.servicearealsit_largearea_header, null);
			upTextView = (TextView) view
					.findViewById(R.id.servicearealist_largearea_header_largeareaname_textview);
			upTextView.setText(area.name);
			view.setClickable(false);
		} else {
			view = this.inflater.inflate(
					R.layout.simple_right_arrow_list_item, null);
			upTextView = (TextView) view
					.findViewById(R.id.simple_right_arrow_list_item_title_textview);
			upTextView.setText(area.name);
		}

		return view;
	}
}
