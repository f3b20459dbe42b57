/*
 * Polls a server for app-version and notice entries and hands the parsed lists to a listener on
 * the main thread. check throttles calls through a shared volatile timestamp and interval, then
 * starts a SendTask. The task reads the locale on the UI thread in onPreExecute. In the background
 * it builds the request URL from manifest meta-data and package info, parses the JSON reply into
 * AppVersionInfo and AppNotificationInfo lists, and posts them to the listener through a
 * main-looper Handler. Failures reset the timestamp to zero so the next check runs at once. init
 * separately inspects a termination time saved in preferences and may kill the process on older
 * platforms.
 */
package calvizo.sds.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calvizo.core.exception.R2SystemException;
import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.HttpClientUtil;
import calvizo.core.util.IdUtil;
import calvizo.core.util.StringUtil;
import calvizo.core.util.UrlBuilderUtil;
import calvizo.sds.notification.DefaultNotificationListener;

/**
 * 通知情報チェック用ユーティリティーです。
 *
 */
public class NotificationUtil {
    /**
     * Consctructor.
     */
    protected NotificationUtil() {}

    /**
     * Pattern for parsing the notice term_from and term_to values: date and time with
     * milliseconds, followed by a numeric zone offset such as +0900.
     */
    private static final String ISO601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String JSON_TAG_NOTIFICATION = "notification";
    private static final String JSON_TAG_DATA = "data";
    private static final String JSON_TAG_VALUE = "value";
    private static final String JSON_TAG_NUMBER = "number";
    private static final String JSON_TAG_NAME = "name";
    private static final String JSON_TAG_VERSION_FROM = "version_from";
    private static final String JSON_TAG_VERSION_TO = "version_to";
    private static final String JSON_TAG_TERM_FROM = "term_from";
    private static final String JSON_TAG_TERM_TO = "term_to";
    private static final String JSON_TAG_VERSION = "version";
    private static final String JSON_TAG_LOCALE = "locale";
    private static final String JSON_TAG_APP_VERSION = "app_version";
    private static final String JSON_TAG_APPLICATION = "application";

    /**
     * Minimum gap in milliseconds between checks that actually start a task; 5 * 60 * 1000 =
     * 300000 ms. It is volatile because setCheckInterval and check may run on different threads.
     */
    private static volatile long sCheckInterval = 5 * 60 * 1000;
    /**
     * Wall-clock time of the last started check; 0 means no check yet or a reset, so the next
     * check proceeds. It is written by check, by the task on failure and by clearCheckTimeStamp.
     */
    private static volatile long sCheckTimestamp = 0;

    /**
     * Locale override set through setLocale; while it is null, getLocale falls back to the device
     * configuration. Both accessors are synchronized on the class.
     */
    private static Locale sLocale ;

    /**
     * One version entry taken from the server reply; versionUpCd carries the server's code string,
     * which callers compare with the constants below (PROMOTING_UPGRADE and CUSTOM_A both equal
     * "3").
     */
    public static class AppVersionInfo {
        /** version. */
        public String version;
        /** message. */
        public String message;
        /** version check code. */
        public String versionUpCd;
        /** locale. */
        public String locale;

        /** Nomal upgrade version check code. */
        public static final String NORMAL_UPGRADE = "1";
        /** Force upgrade version check code. */
        public static final String FORCE_UPGRADE = "2";
        /** Promoting upgrade version check code. */
        @Deprecated
        public static final String PROMOTING_UPGRADE = "3"; // for backward compatibility
        /** Stop service version check code. */
        public static final String STOP_SERVICE = "9";
        /** Custom A version check code. */
        public static final String CUSTOM_A = "3";
        /** Custom B version check code. */
        public static final String CUSTOM_B = "4";
        /** Custom C version check code. */
        public static final String CUSTOM_C = "5";

        @Override
        public String toString() {
            return "AppVersionInfo [message=" + message + ", version=" + version
                    + ", versionUpCd=" + versionUpCd + ", locale=" + locale + "]";
        }
    }

    /**
     * One notice entry from the server reply; the term and version bounds are only stored here,
     * not applied as filters. propertyMap holds the name/value pairs from the entry's data array.
     */
    public static class AppNotificationInfo {
        /** End date. */
        public Date termTo;
        /** Start date. */
        public Date termFrom;
        /** End version. */
        public String versionTo;
        /** Start version. */
        public String versionFrom;
        /** Notification number. */
        public int number;
        /** Property map. */
        private final HashMap<String, String> propertyMap = new HashMap<String, String>();
        /** locale. */
        public String locale;

        /**
         * Package-private, so only the parser in this package fills properties; a repeated name
         * replaces the earlier value.
         */
        void setProperty(String key, String value) {
            propertyMap.put(key, value);
        }
        /**
         * Returns null for a name that the data array did not contain.
         */
        public String getProperty(String key) {
            return propertyMap.get(key);
        }

        @Override
        public String toString() {
            return "AppNotificationInfo [termTo=" + termTo + ", termFrom=" + termFrom
                    + ", versionTo=" + versionTo + ", versionFrom=" + versionFrom + ", number="
                    + number + ", propertyMap=" + propertyMap + ", locale=" + locale + "]";
        }
    }

    /**
     * コールバックインタフェースです。
     */
    public interface OnNotificationListener {
        /**
         * 通知情報チェック完了した際にコールされます。
         *
         * それぞれのリストの項目数が0の場合は、通知情報の検出されなかったことを示します。
         * @param versionInfoList AppVersionInfoのリスト
         * @param notificationInfoList AppNotificationInfoのリスト
         */
        public void onNotify(List<AppVersionInfo> versionInfoList,
                List<AppNotificationInfo> notificationInfoList);
    }

    /**
     * Activity初回起動時にコールしてください。
     */
    public static void init(Context context) {
        // The stored value is 0 when "sds_termination_time" is absent.
        SharedPreferences prefs = context.getSharedPreferences("sds", Context.MODE_PRIVATE);
	    long time = prefs.getLong("sds_termination_time", 0);
	    // Positive when the saved time lies in the past, negative when it lies ahead of the
	    // current clock.
	    long timeLag = System.currentTimeMillis() - time;

        // Example: with the default 30000 ms limit, a time saved 10 s ago gives timeLag 10000 and
        // enters this branch; up to 1000 ms in the future is also accepted. With no saved key,
        // time is 0, the lag is huge, and the else-if is false too, so nothing happens.
        if (timeLag >= -1000 && timeLag <= sKillAppTimeLimit) { // -1000 <= timeLag <= sKillAppTimeLimit
	        // Below API 17 the current process is killed at once; on newer platforms only the
	        // saved marker is removed.
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        	if(ConfigUtil.isDebug()) Log.d("r2core", "R2ExceptionHandler init called");
	        	int pid = android.os.Process.myPid();
	        	android.os.Process.killProcess(pid);
	        } else {
	        	// ignore by th next process
		        if(ConfigUtil.isDebug()) Log.d("r2core", "R2ExceptionHandler.init prefkey remove");
		        // commit writes synchronously, so the key is gone before init returns.
		        prefs.edit().remove("sds_termination_time").commit();
	        }
        } else if (time > 0) {
            // ignore by th next process
            if(ConfigUtil.isDebug()) Log.d("r2core", "R2ExceptionHandler.init prefkey remove");
            // A saved time outside the window (older than the limit or more than 1 s ahead) is
            // discarded so it cannot affect later launches.
            prefs.edit().remove("sds_termination_time").commit();
        }
    }

    /**
     * サーバーにアクセスしてアプリのバージョン情報、お知らせ情報があるかチェックします。
     * 非同期処理のため、必ずしもcheckメソッドを抜けた時点で終了はしません。
     * 前回のチェックからチェックインターバルが経過していない場合は何も行わずfalseを返します。
     * @param context App context.
     * @return true:チェック処理を開始した
     *         false:処理は行われませんでした.
     */
    /* 標準版の通知を取得するメソッドです。 */
    public static boolean check(Context context) {
        // Uses the standard listener built from the same context.
        return check(context, new DefaultNotificationListener(context));
    }

    /**
     * サーバーにアクセスしてアプリのバージョン情報、お知らせ情報があるかチェックします。
     * 非同期処理のため、必ずしもcheckメソッドを抜けた時点で終了はしません。
     * 前回のチェックからチェックインターバルが経過していない場合は何も行わずfalseを返します。
     * @param listener コールバックリスナー
     * @param context App context.
     * @return true:チェック処理を開始した
     *         false:処理は行われませんでした.
     */
    public static boolean check(Context context, OnNotificationListener listener) {
        // Example: with the default interval, a second call 60 s after the first sees 60000 <
        // 300000 and returns false with no network access. After a reset to 0 the difference
        // exceeds the interval and the check proceeds.
        if (System.currentTimeMillis() - sCheckTimestamp < sCheckInterval) {
            return false;
        }

        // The timestamp is set before the task starts, so calls during the interval are refused
        // while the first request is still in flight.
        sCheckTimestamp = System.currentTimeMillis();
        try {
            AsyncTaskRunnerFactory.newAsyncTaskRunner(
                    new SendTask<Void, Void, Void>(context, listener)).start(new Void[0]);
        } catch (Exception e) {
            // If creating or starting the runner throws, the timestamp stays set, so the next
            // attempt waits out the interval.
            return false;
        }
        return true;
    }

    /**
     * The type parameters are only used as Void here; all work happens in doInBackground, which
     * returns null.
     */
    private static class SendTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
        private final Context mContext;
        private final OnNotificationListener mListener;
        private String mLocaleString;

        public SendTask(Context context, OnNotificationListener listener) {
            mContext = context;
            mListener = listener;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The locale is read on the UI thread before the background work starts, and its
            // toString form is what the server receives.
            mLocaleString = getLocale(mContext).toString();
        }
        @Override
        protected Result doInBackground(Params... params) {
            try {
                PackageManager pm = mContext.getPackageManager();
                String packageName = mContext.getPackageName();
                // The installed versionName is both sent to the server and compared with each
                // returned version.
                String versionName = getLocalVersion(pm, packageName);
                int sdkVersion = Build.VERSION.SDK_INT;

                final List<AppVersionInfo> versionInfoList = new ArrayList<AppVersionInfo>();
                final List<AppNotificationInfo> notificationInfoList = new ArrayList<AppNotificationInfo>();
                String deviceId = IdUtil.getUUID(mContext);
                // Fills both lists in place. A blank response leaves them empty, and the listener
                // still receives two empty lists.
                updateNotificationInfoSet(pm, packageName, versionName, sdkVersion, mLocaleString, versionInfoList, notificationInfoList, deviceId);
                if(ConfigUtil.isDebug()) {
                    Log.d("r2core", "versionInfoList:" + versionInfoList);
                    Log.d("r2core", "notificationInfoList:" + notificationInfoList);
                }
                // Posting to the main looper makes onNotify run on the UI thread after the
                // background work finishes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mListener != null) {
                                mListener.onNotify(versionInfoList, notificationInfoList);
                            }
                        } catch (Exception e) {
                            // An exception from the listener is swallowed and clears the throttle,
                            // so the next check call runs immediately.
                            sCheckTimestamp = 0; // retry
                        }
                    }
                });
            } catch (Exception e) {
                if(ConfigUtil.isDebug())
                    Log.d("r2core", "Failed to send data.", e);
                // Any failure in fetching or parsing, including a non-OK status, lands here: the
                // listener is not called and the throttle is cleared.
                sCheckTimestamp = 0; // retry
            }
            return null;
        }
    }

    /**
     * お知らせ情報をチェックします。
     */
    private static void updateNotificationInfoSet(PackageManager pm,
            String packageName, String versionName,
            int osVersion,
            String localeString,
            final List<AppVersionInfo> versionInfoList,
            final List<AppNotificationInfo> notificationInfoList, String deviceId)
                    throws R2SystemException, JSONException, PackageManager.NameNotFoundException {

        // The OS version is sent as the decimal string of SDK_INT.
        String json = getContentAsJSON(pm, packageName, versionName, String.valueOf(osVersion), localeString, deviceId);

        if (StringUtil.isBlank(json)) {
            return;
        }

        // Expects an object with a "results" member holding "status", "results_returned" and
        // optionally "application". A missing required key throws JSONException up to the task.
        JSONObject resultJson = new JSONObject(json);
        JSONObject results  = resultJson.getJSONObject("results");

        String status = results.getString("status");
        // The status check ignores case, so "ok" is accepted.
        if (!"OK".equalsIgnoreCase(status)) {
            throw new R2SystemException("Server status is " + status);
        }

        // Only a reply with exactly one result and an application object is parsed; any other
        // reply is logged in debug builds.
        int resultCount = results.getInt("results_returned");

        // Don't loop if not found as specified AppIdText.
        if (resultCount == 1 && results.has(JSON_TAG_APPLICATION)) {
            JSONObject appJson = results.getJSONObject(JSON_TAG_APPLICATION);

            if (appJson.has(JSON_TAG_VERSION)) {
                JSONArray versionArray = appJson.getJSONArray(JSON_TAG_VERSION);
                int count = versionArray.length();
                for (int j = 0; j < count; j++) {
                    JSONObject version = versionArray.getJSONObject(j);
                    if (!version.has(JSON_TAG_APP_VERSION)) {
                        continue;
                    }

                    String ver = version.getString(JSON_TAG_APP_VERSION);
                    // Entries for which compareVersion(versionName, ver) returns zero or a
                    // negative value are skipped.
                    if (VersionUtil.compareVersion(versionName, ver) <= 0) {
                        continue;
                    }

                    AppVersionInfo vi = new AppVersionInfo();
                    vi.version = ver;

                    // An entry lacking either the code or the message is dropped without a log.
                    if (version.has("versionup_cd") && version.has("versionup_message")) {
                        vi.versionUpCd = version.getString("versionup_cd");
                        vi.message = version.getString("versionup_message");
                        if (version.has(JSON_TAG_LOCALE)) {
                            vi.locale = version.getString(JSON_TAG_LOCALE);
                        }
                        versionInfoList.add(vi);
                    }
                }
            }

            if (appJson.has(JSON_TAG_NOTIFICATION)){
                JSONArray notificationArray = appJson.getJSONArray(JSON_TAG_NOTIFICATION);
                int count = notificationArray.length();
                for (int j = 0; j < count; j++){
                    // Each notice is parsed in its own try block. A missing number, term or data,
                    // a non-numeric number or an unparsable date logs a warning and skips only
                    // that entry.
                    try {
                        JSONObject notification = notificationArray.getJSONObject(j);
                        AppNotificationInfo ni = new AppNotificationInfo();
                        ni.number = Integer.parseInt(notification.getString(JSON_TAG_NUMBER));
                        if(notification.has(JSON_TAG_VERSION_FROM)) ni.versionFrom = notification.getString(JSON_TAG_VERSION_FROM);
                        if(notification.has(JSON_TAG_VERSION_TO)) ni.versionTo = notification.getString(JSON_TAG_VERSION_TO);
                        // A new formatter is built for each entry and uses the default locale.
                        SimpleDateFormat sdf = new SimpleDateFormat(ISO601_FORMAT);
                        ni.termFrom = sdf.parse(notification.getString(JSON_TAG_TERM_FROM));
                        ni.termTo = sdf.parse(notification.getString(JSON_TAG_TERM_TO));

                        // The data array is required; an entry without it reaches the catch below
                        // and is skipped.
                        JSONArray data = notification.getJSONArray(JSON_TAG_DATA);
                        int count2 = data.length();
                        for(int k = 0; k < count2; k++) {
                            JSONObject pair = data.getJSONObject(k);
                            ni.setProperty(pair.getString(JSON_TAG_NAME), pair.getString(JSON_TAG_VALUE));
                        }

                        // locale
                        if (notification.has(JSON_TAG_LOCALE)) {
                            ni.locale = notification.getString(JSON_TAG_LOCALE);
                        }
                        notificationInfoList.add(ni);
                    } catch (Exception e) {
                        Log.w("r2core", e);
                    }
                }
            }
        } else {
            // 当該アプリがSDSで管理されていない場合の応答をログに出力します（アプリ開発者向け）。
            if(ConfigUtil.isDebug()) Log.d("r2core", json);
        }
    }

    private static String getContentAsJSON(PackageManager pm, String packageName, String vname, String osVersion, String locale, String deviceId) throws PackageManager.NameNotFoundException, R2SystemException {
        //AndroidManifest.xmlのメタデータからSDSサーバーURLを取得します。
        ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        // metaData is null when the manifest declares no meta-data for the application.
        Bundle bundle = ai.metaData;
        // The server base URL is read from the manifest meta-data key R2_SDS_SERVER_URL. Without a
        // meta-data block, bundle is null and the default below is used.
        String serverUrl = bundle == null ? null : bundle.getString("R2_SDS_SERVER_URL");
        if(ConfigUtil.isDebug()) Log.d("r2core", "address:" + serverUrl);
        if (serverUrl == null){
            // Base URL used when the manifest supplies none.
            serverUrl = "https://dev.sds-server.example/sds-api";
        }
        Uri uri = Uri.parse(serverUrl);
        // withAppendedPath adds "application/" as a path segment, so a base ending in /sds-api
        // becomes /sds-api/application/.
        serverUrl = Uri.withAppendedPath(uri, "application/").toString();

        // The appKey embeds the current time through createAppKey, so each request carries a
        // different key; the body is decoded as UTF-8.
        String json = HttpClientUtil.getContentAsString(
                UrlBuilderUtil.build(serverUrl)
                .append(ReportUtil.SDS_APP_ID, packageName)
                .append(ReportUtil.SDS_VERSION_NAME, vname)
                .append(ReportUtil.SDS_APP_KEY, ReportUtil.createAppKey(packageName))
                .append(ReportUtil.SDS_OS_VERSION, osVersion)
                .append("locale", locale)
                .append("deviceId", deviceId)
                .append(ReportUtil.API_VERSION, "1.0")
                .append(ReportUtil.SDK_VERSION, "1.0.22")
                .toUrlString(), "UTF-8");
        return json;
    }

    private static String getLocalVersion(PackageManager pm,String packageName) throws PackageManager.NameNotFoundException{
        // Only versionName is used from the package info.
        PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        if(ConfigUtil.isDebug()) Log.d("r2core", packageName);
        return pi.versionName;
    }

    /**
     * 通知チェックインターバルをセットします。デフォルト値は5分です。
     * @param checkInterval checkInterval
     */
    public static void setCheckInterval(long checkInterval) {
        // No validation is done: zero or a negative value makes every check call start a task.
        sCheckInterval = checkInterval;
    }

    /**
     * Window in milliseconds within which init treats a saved termination time as recent; the
     * default is 30000.
     */
    private static long sKillAppTimeLimit = 30 * 1000; // 30 sec

    /**
     * アプリ終了後の再起動とみなすイベントの期限をセットします。
     * @param timeLimit timeLimit
     */
    public static void setKillAppTimeLimit(long timeLimit) {
        // init reads this value, so it must be set before init to take effect.
        sKillAppTimeLimit = timeLimit;
    }

    /**
     * チェックタイムスタンプをクリアしチェックインターバルの制限をリセットします。
     */
    public static void clearCheckTimeStamp() {
        // The next check call proceeds regardless of the interval.
        sCheckTimestamp = 0;
    }

    /**
     * Passing null restores the device configuration locale.
     */
    public static synchronized void setLocale(Locale locale) {
        sLocale = locale;
    }

    /**
     * The context is used only for the fallback when no override is set.
     */
    public static synchronized Locale getLocale(Context context) {
        if (sLocale == null) {
            return context.getResources().getConfiguration().locale;
        }
        return sLocale;
    }
}
