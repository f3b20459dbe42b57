/*
 * Shows IconMenu items in the platform single-line row, setting each row's text to the item title
 * and its icon as a left drawable.
 */
package jp.co.solnevan.hotpeppertablet.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * デックメニューのアダプタ
 * 各行はアイコンを左に置いたタイトル
 */
public class MenuListAdapter extends ArrayAdapter<IconMenu> {

	public MenuListAdapter(Context context, List<IconMenu> iconMenus) {
		super(context, android.R.layout.simple_list_item_1, iconMenus);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Relies on simple_list_item_1 having a TextView as its root; the text set by the base
		// class is replaced with the title.
		TextView view = (TextView) super.getView(position, convertView, parent);
		IconMenu iconMenu = getItem(position);
		view.setText(iconMenu.title);
		// A 0 in the other three positions means no drawable there.
		view.setCompoundDrawablesWithIntrinsicBounds(iconMenu.icon, 0, 0, 0);
		return view;
	}
}
