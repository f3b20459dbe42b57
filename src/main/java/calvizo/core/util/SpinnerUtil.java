/*
 * Fills a Spinner with KeyValue items through an ArrayAdapter that uses the platform spinner
 * layouts, then selects a starting item by matching value or by index. ArrayAdapter shows each
 * item's toString.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

@TargetApi(Build.VERSION_CODES.DONUT)
public class SpinnerUtil {

	protected SpinnerUtil() {
		// Do nothing.
	}

	public static <K, V> void init(Context context, Spinner spinner, List<KeyValue<K,V>> list, V initialValue) {
		ArrayAdapter<KeyValue<K,V>> spinnerAdapter = new ArrayAdapter<KeyValue<K, V>>(context, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int position = 0;
		for (int i = 0; i < list.size(); i++) {
			KeyValue<K,V> keyValue = list.get(i);
			spinnerAdapter.add(keyValue);
			// The last item whose value equals initialValue is selected, and the first item if
			// none matches. A null initialValue throws NullPointerException here.
			if (initialValue.equals(keyValue.value)) {
				position = i;
			}
		}
		spinner.setAdapter(spinnerAdapter);
		spinner.setSelection(position);
	}

	public static <K, V> void init(Context context, Spinner spinner, List<KeyValue<K,V>> list, int position) {
		ArrayAdapter<KeyValue<K, V>> spinnerAdapter = new ArrayAdapter<KeyValue<K, V>>(context, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (KeyValue<K,V> keyValue : list) {
			spinnerAdapter.add(keyValue);
		}
		spinner.setAdapter(spinnerAdapter);
		spinner.setSelection(position);
	}
}
