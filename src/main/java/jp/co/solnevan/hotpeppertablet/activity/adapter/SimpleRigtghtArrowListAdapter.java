/*
 * Shows strings in a caller-supplied row layout, reusing recycled rows and writing each item into
 * the row's TextView.
 */
package jp.co.solnevan.hotpeppertablet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 右矢印付きの文字列リストのアダプタ
 * 行レイアウトは TextView そのもの、または android:id/text1 の TextView を含むもの
 */
public class SimpleRigtghtArrowListAdapter extends ArrayAdapter<String> {

	private final int resource;

	private final LayoutInflater inflater;

	public SimpleRigtghtArrowListAdapter(Context context, int resource) {
		super(context, resource);
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates only when no recycled row is given. Passing parent with false takes layout
		// params from the parent without attaching the row to it.
		if (view == null) {
			view = inflater.inflate(resource, parent, false);
		}
		// Uses the root itself when it is a TextView, otherwise the child with android.R.id.text1.
		TextView textView = (TextView) (view instanceof TextView ? view : view.findViewById(android.R.id.text1));
		textView.setText(getItem(position));
		return view;
	}
}
