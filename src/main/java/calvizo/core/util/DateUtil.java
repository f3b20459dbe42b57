/*
 * Truncates a date to local midnight using the default Calendar, so the result depends on the
 * device's time zone.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;

/**
 * 日付に関するユーティリティクラス
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class DateUtil {

	protected DateUtil() {
		// Do nothing.
	}

	/**
	 * 時刻部分を切り捨て、同じ日の0時0分0秒0ミリ秒を返します。
	 * @param date 日時
	 * @return 時刻を切り捨てた日時
	 */
	public static Date truncateTime(Date date) {
		// The calendar uses the default time zone; e.g. 15:42:10.500 on some day becomes
		// 00:00:00.000 of that same local day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
