/*
 * Keeps an in-memory map of A/B test assignments keyed by test id, filled from a SharedPreferences
 * cache and refreshed from a server. init starts a background SendTask unless the map already has
 * entries and the last check is younger than the check interval. The task loads the cached JSON
 * array into the map and posts it, with app and device parameters, to the "abtest/" endpoint. On
 * status "OK" with write flag "1", it stores the returned array and updates the map. getTestcase
 * only reads the map, so it returns null until a task has loaded data.
 */
package calvizo.sds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.HttpClientUtil;
import calvizo.core.util.IdUtil;
import calvizo.core.util.StringUtil;
import calvizo.sds.util.ReportUtil;

public class R2AbtestHandler {

	private static final String PREFS_NAME = "sds-abtest";

	public static final String STATUS_OK = "OK";
	public static final String STATUS_ERROR = "ERROR";
	public static final String WRITE_FLG_ON = "1";
	public static final String WRITE_FLG_OFF = "0";

	private static final String PREFS_ABTESTS = "abtests";
	private static final String RESULTS = "results";
	private static final String STATUS = "status";
	private static final String WRITE_FLG = "write_flg";
	private static final String TEST_ID	= "test_id";
	private static final String ABTEST_VERSION_ID	= "abtest_version_id";
	private static final String TESTCASE_NAME = "testcase_name";


	/** Cache for the AB test data. */
	private final static ConcurrentHashMap<String, Abtest> S_ABTEST =
					new ConcurrentHashMap<String, R2AbtestHandler.Abtest>();


	/** The interval for activate AB test check. */
	private static volatile long sCheckInterval = 24 * 60 * 60 * 1000L;

	/** Timestamp of the last AB test check. */
	private static volatile long sCheckTimestamp = 0L;


	/** Constructor Default*/
	protected R2AbtestHandler() {}

	public interface AbtestListener {
		public void onInitialized();
		public void onError(Exception e);
	}

	public static boolean init(Context context) {
		return init(context, null);
	}

	public static boolean init(Context context, AbtestListener listner) {

		// The throttle applies only once the map has entries; while it is empty, every call starts
		// a request, for example after a failed first fetch.
		if (S_ABTEST.size() > 0) {
			long current = System.currentTimeMillis();
			long diff = current - sCheckTimestamp;
			// With the default interval of 86,400,000 ms, a call made 3,600,000 ms after the last
			// check returns false and starts nothing.
			if (diff < sCheckInterval) {
				return false;
			}
		}
		// The timestamp is taken before the task runs, so a request that later fails still counts
		// as a check for the throttle.
		sCheckTimestamp = System.currentTimeMillis();

		AsyncTaskRunnerFactory.newAsyncTaskRunner(
				new SendTask<Void, Void, Void>(context, listner)).start();

		return true;
	}


	/**
	 * Get the testcase name of an abtest.
	 * @param testId Unique abtest id.
	 * @return testcase name, null if no abtest data.
	 */
	public static String getTestcase(String testId) {
		Abtest abtest = getAbtest(testId);
		// A blank testcase name is treated the same as a missing test and yields null.
		if (abtest != null && !StringUtil.isBlank(abtest.testcaseName)) {
			return abtest.testcaseName;
		}

		return null;
	}

	private static Abtest getAbtest(String testId) {
		return S_ABTEST.get(testId);
	}

	/**
	 * The interval is in milliseconds; with 0, every call starts a request.
	 */
	public static void setCheckInterval(long interval) {
		sCheckInterval = interval;
	}

	private static String getVersionName(Context context) {
		String versionName = null;
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("r2core", e.getMessage());
		}
		return versionName;
	}

	/**
	 * Instances are shared through the map and updated in place by the response handling, so a
	 * caller holding one sees later changes.
	 */
	static class Abtest {
		public String testId;
		public String abtestVersionId;
		public String testcaseName;
	}

	private static class SendTask<Params, Progress, Result> extends
			AsyncTask<Params, Progress, Result> {

		private static final int STATUS_SUCCESS = 1;
		private static final int STATUS_FAILED = 2;

		/** Status code of execution. */
		private int mStatusCode = STATUS_SUCCESS;

		/** Application context. */
		private final Context mContext;

		/**
		 * May be null, in which case onPostExecute reports nothing.
		 */
		private final AbtestListener mListener;

		/**
		 * Set only together with STATUS_FAILED.
		 */
		private Exception mException;

		public SendTask(Context context, AbtestListener listener) {
			mContext = context;
			mListener = listener;
		}

		@Override
		protected Result doInBackground(Params... params) {

			try {

				PackageManager manager = mContext.getPackageManager();
				String packageName = mContext.getPackageName();
				// A null package name fails without an exception, so the listener receives
				// onError(null).
				if (packageName == null) {
					if (ConfigUtil.isDebug()) {
						Log.d("r2core", "Request was canceled. PackageName is null.");
					}
					mStatusCode = STATUS_FAILED;
					return null;
				}

				// Get API server URL from application metadata.
				ApplicationInfo info = manager.getApplicationInfo(packageName,
						PackageManager.GET_META_DATA);
				// metaData is null when the application declares no meta-data, so the default URL
				// is used.
				String serverUrl = info.metaData != null
						? info.metaData.getString(R2SDSConstants.META_SDS_SERVER_URL_KEY) : null;

				// if serverUrl is null, use default url.
				if (serverUrl == null) {
					serverUrl = R2SDSConstants.DEFAULT_SERVER_URL;
				}

				// Set request parameters.
				Uri apiUrl = Uri.withAppendedPath(Uri.parse(serverUrl), "abtest/");

				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("appIdText", packageName);
				paramMap.put("appKey", ReportUtil.createAppKey(packageName));
				paramMap.put("deviceId", IdUtil.getUUID(mContext));
				// getVersionName returns null if the package lookup fails, and that null is sent
				// as the value.
				paramMap.put("versionName", getVersionName(mContext));
				paramMap.put("osVersion", Build.VERSION.SDK);
				paramMap.put("apiVersion", R2SDSConstants.API_VERSION);
				paramMap.put("sdkVersion", R2SDSConstants.SDK_VERSION);

				// Set cached abtests data
				SharedPreferences pref =
						mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				// The cache holds the last array written by a successful response below; on a
				// first run there is none.
				String abtests = pref.getString(PREFS_ABTESTS, null);
				if (abtests != null) {
					// A malformed cache or a missing key throws into the catch below, failing the
					// task before any request is sent.
					JSONArray abtestsJsonArray = new JSONArray(abtests);
					int abtestLength = abtestsJsonArray.length();
					for (int i = 0; i < abtestLength; i++) {
						JSONObject abtestObj = abtestsJsonArray.getJSONObject(i);
						Abtest abtest = new Abtest();
						abtest.testId = abtestObj.getString(TEST_ID);
						abtest.abtestVersionId = abtestObj.getString(ABTEST_VERSION_ID);
						abtest.testcaseName = abtestObj.getString(TESTCASE_NAME);
						S_ABTEST.put(abtest.testId, abtest);

						// Entries are sent as indexed keys; two cached tests give
						// abtests[0].testId and abtests[1].testId, with matching version id and
						// testcase keys.
						paramMap.put("abtests[" + i + "].testId", abtest.testId);
						paramMap.put("abtests[" + i + "].abtestVersionId",
								abtest.abtestVersionId);
						paramMap.put("abtests[" + i + "].testcaseName",
								abtest.testcaseName);
						if (ConfigUtil.isDebug()) {
							Log.d("r2core",
									"PUT ABTEST CACHE MAP"
									+ " testId = " + abtestObj.getString(TEST_ID)
									+ " abtestVersionId = " + abtestObj.getString(ABTEST_VERSION_ID)
									+ " testcaseName = " + abtestObj.getString(TESTCASE_NAME));
						}
					}
				}

				if (ConfigUtil.isDebug()) {
					Log.d("r2core", "ABTEST API REQUEST URL = " + apiUrl.toString());
					for (Map.Entry<String, String> param : paramMap.entrySet()) {
						Log.d("r2core", "ABTEST API REQUEST PARAM " + param.getKey() + " = " + param.getValue());
					}
				}

				// Request AB test data to server.
				String json = HttpClientUtil.getContentAsString(
						apiUrl.toString(), "UTF-8", new HttpClientUtil.OnPostRequestListener(paramMap));

				if (ConfigUtil.isDebug()) {
					Log.d("r2core", "ABTEST API RESPONSE JSON = " + json);
				}

				// Parse response data if the checking was successful.
				JSONObject jsonObject = new JSONObject(json).getJSONObject(RESULTS);
				// Status "OK" with write flag "0" leaves the preferences and the map as loaded
				// from the cache, and the task still reports success.
				if (STATUS_OK.equals(jsonObject.getString(STATUS)) &&
						WRITE_FLG_ON.equals(jsonObject.getString(WRITE_FLG))) {
					JSONArray activateJsonArray = jsonObject.getJSONArray(PREFS_ABTESTS);
					SharedPreferences.Editor editor = pref.edit();
					// The whole array replaces the stored one. Tests absent from the response are
					// dropped from the next cache but stay in the map for this process.
					editor.putString(PREFS_ABTESTS, activateJsonArray.toString());
					editor.commit();

					int responseLength = activateJsonArray.length();
					for (int i = 0; i < responseLength; i++) {
						JSONObject responseJsonObj = activateJsonArray.getJSONObject(i);
						String testId = responseJsonObj.getString(TEST_ID);

						// An existing entry is reused and its fields overwritten, so every
						// reference to it sees the new testcase.
						Abtest abtest = getAbtest(testId);
						if (abtest == null) {
							abtest = new Abtest();
							abtest.testId = testId;
						}
						abtest.abtestVersionId = responseJsonObj.getString(ABTEST_VERSION_ID);
						abtest.testcaseName = responseJsonObj.getString(TESTCASE_NAME);

						S_ABTEST.put(testId, abtest);

						if (ConfigUtil.isDebug()) {
							Log.d("r2core",
									"UPDATE ABTEST CACHE MAP"
									+ " testId = " + testId
									+ " abtestVersionId = " + responseJsonObj.getString(ABTEST_VERSION_ID)
									+ " testcaseName = " + responseJsonObj.getString(TESTCASE_NAME));
						}
					}
				}
			} catch (Exception e) {
				if (ConfigUtil.isDebug()) {
					Log.d("r2core", "Failed to get abtest data.", e);
				}
				// Any failure in parsing, the lookup or the request ends here, with the map left
				// holding whatever was put into it before the failure.
				mStatusCode = STATUS_FAILED;
				mException = e;
				return null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Result result) {

			if (mListener == null) {
				return;
			}

			// Success is reported through onInitialized whether or not the server asked for new
			// data to be written.
			switch (mStatusCode) {
			case STATUS_SUCCESS:
				mListener.onInitialized();
				break;
			case STATUS_FAILED:
				mListener.onError(mException);
				break;
			default:
				mListener.onError(null);
			}
		}

	}


}
