/*
 * Caches one SimpleDateFormat per pattern under a lock and returns a clone each time, so callers
 * never share one mutable formatter across threads.
 */
package calvizo.core.util;

import android.annotation.TargetApi;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

@TargetApi(4)
public class DateFormatUtil {
	private static final HashMap<String, DateFormat> DF_MAP = new HashMap<String, DateFormat>();

	public DateFormat get(String pattern) {
		synchronized (DF_MAP) {
			DateFormat df = DF_MAP.get(pattern);
			if (df == null) {
				df = new SimpleDateFormat(pattern);
				DF_MAP.put(pattern, df);
			}
			return (DateFormat) df.clone();
		}
	}
}
