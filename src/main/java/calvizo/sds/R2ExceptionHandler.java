package calvizo.sds;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.HashMap;

import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.DialogUtil;
import calvizo.core.util.IOUtil;
import calvizo.core.util.IdUtil;
import calvizo.sds.util.ReportUtil;

/**
 * Writes a crash report to a file when an uncaught exception occurs; on the next init the existing
 * file is parsed and posted to the report endpoint.
 */
public class R2ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String R2EXCEPTION_TXT_FILE = "R2EXCEPTION.txt";
	private static final char PARAM_SEPARATOR = ':';
	private static final char LINE_SEPARATOR = '\n';

	/** The static instance of the exception handler. Initialized lazily. */
	private static volatile R2ExceptionHandler sExceptionHandler;

	/** The target server URL to send exception. Null if not assigned. */
	private static String sServerUrl;


	/** The handler instance for uncaught exception. */
	Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

	/** Application context. */
	Context mContext;

	/** File instance to store data for report. */
	File mReportFile;

	/** Version code of the PackageInfo. */
	private int mVersionCode;

	/** Version name of the PackageInfo. */
	private String mVersionName;

	/**
	 * Constructor of the <code>R2ExceptionHandler</code>.
	 * @param context Context instance.
	 * @param reportFile File to store the report.
	 */
	public R2ExceptionHandler(Context context, File reportFile) {
		mContext = context;
		mReportFile = reportFile;
		// Version info may be missing here, so printReport retries reading it before writing.
		initVersionInfo(mContext);
	}

	/**
	 * Initialize the version information of the exception report.
	 * @param context Context instance.
	 */
	private void initVersionInfo(Context context) {
		PackageInfo info = getPackageInfo(context);
		if (info != null) {
			mVersionName = info.versionName;
			mVersionCode = info.versionCode;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {

		// The report is written first, before the previous handler runs, since that handler may
		// end the process.
		printReport(thread, exception);

		if (mDefaultExceptionHandler != null) {
			mDefaultExceptionHandler.uncaughtException(thread, exception);
		}
	}

	/**
	 * Set the default exception handler instance.
	 * @param handler The default exception handler.
	 */
	public void setDefaultExceptionHandler(Thread.UncaughtExceptionHandler handler) {
		mDefaultExceptionHandler = handler;
	}

	/**
	 * Print the error report to the file.
	 * @param thread Exception thread.
	 * @param exception Exception instance.
	 */
	protected void printReport(Thread thread, Throwable exception) {

		PrintWriter writer = null;
		try {

			if (!mReportFile.getParentFile().exists()) {
				mReportFile.getParentFile().mkdirs();
			}

			// Opening without append overwrites any earlier report, so only the latest crash is
			// kept.
			writer = new PrintWriter(new FileOutputStream(mReportFile));
			if (mVersionName == null || mVersionCode == 0) {
				initVersionInfo(mContext);
			}

			// The version lines are written only when both values are known; a version code of 0
			// is treated as unknown.
			if (mVersionName != null && mVersionCode != 0) {
				writer.write("versionName");
				writer.write(PARAM_SEPARATOR);
				writer.write(mVersionName);
				writer.write(LINE_SEPARATOR);

				writer.write("versionCode");
				writer.write(PARAM_SEPARATOR);
				writer.write(String.valueOf(mVersionCode));
				writer.write(LINE_SEPARATOR);
			}

			writer.write("deviceName");
			writer.write(PARAM_SEPARATOR);
			writer.write(Build.DEVICE);
			writer.write(LINE_SEPARATOR);

			writer.write("modelName");
			writer.write(PARAM_SEPARATOR);
			writer.write(Build.MODEL);
			writer.write(LINE_SEPARATOR);

			writer.write("osVersion");
			writer.write(PARAM_SEPARATOR);
			writer.write(Build.VERSION.SDK);
			writer.write(LINE_SEPARATOR);

			writer.write("osReleaseVersion");
			writer.write(PARAM_SEPARATOR);
			writer.write(Build.VERSION.RELEASE);
			writer.write(LINE_SEPARATOR);

			writer.write("vmVersion");
			writer.write(PARAM_SEPARATOR);
			writer.write(ReportUtil.getVmVersion());
			writer.write(LINE_SEPARATOR);

			writer.write("date");
			writer.write(PARAM_SEPARATOR);
			writer.write(String.valueOf(System.currentTimeMillis()));
			writer.write(LINE_SEPARATOR);

			// the exception type
			writer.write("exceptionType");
			writer.write(PARAM_SEPARATOR);
			// Always "0" for reports written by this handler.
			writer.write("0");
			writer.write(LINE_SEPARATOR);

			// The class name follows the colon on this line; printStackTrace then writes its own
			// lines below it, starting with the exception's toString.
			writer.write("stackTrace");
			writer.write(PARAM_SEPARATOR);
			writer.write(exception.getClass().getName());
			writer.write(LINE_SEPARATOR);

			exception.printStackTrace(writer);
			writer.flush();

		} catch (Exception e) {
			// Failures while writing are only logged, so the uncaught exception still reaches the
			// previous handler.
			Log.w("r2core", e);

		} finally {
			IOUtil.closeQuietly(writer);
		}
	}

	/**
	 * Get PackageInfo instance from the installed package.
	 * @return PackageInfo instance, Null if no package info.
	 */
	@Deprecated
	protected PackageInfo getPackageInfo() {
		try {
			return mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get PackageInfo instance from the installed package.
	 * @return PackageInfo instance, Null if no package info.
	 */
	protected static PackageInfo getPackageInfo(Context context) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			info = null;
		}
		return info;
	}

	/**
	 * Initialize the Exception handling.
	 * @param context The application context.
	 */
	public static void init(Context context) {
		init(context, context.getFileStreamPath(R2EXCEPTION_TXT_FILE));
	}

	/**
	 * Initialize the Exception handling.
	 * @param context The application context.
	 * @param reportFile File to store the report.
	 */
	public static void init(Context context, File reportFile) {

		// Double-checked locking on the volatile field makes only the first successful init
		// install a handler; later calls do nothing.
		if (null == sExceptionHandler) {

			synchronized (R2ExceptionHandler.class) {

				if (null == sExceptionHandler) {

					try {
						// if there is an existing report exception
						// then we must send report
						if (reportFile != null && reportFile.exists()) {
							// The pending report is sent before the new handler is installed, so a
							// crash during this start writes a fresh file only after the old
							// contents were read.
							sendReport(context, reportFile);
						}

						// The application context is kept so the handler does not hold on to an
						// Activity.
						sExceptionHandler = new R2ExceptionHandler(
								context.getApplicationContext(), reportFile);

						// keep the previous default handler to forward exceptions to it.
						sExceptionHandler.setDefaultExceptionHandler(Thread
								.getDefaultUncaughtExceptionHandler());
						// The previous default handler is captured before this one is set, which
						// lets reports chain to it instead of replacing it.
						Thread.setDefaultUncaughtExceptionHandler(sExceptionHandler);

					} catch (Exception e) {
						if (ConfigUtil.isDebug()) {
							Log.d("r2core",
									"Failed to initialize R2ExceptionHanderl.", e);
						}
					}
				}
			}
		}

	}


	/**
	 * Initialize the Exception handling, showing Dialog message to instruct
	 * to send report.
	 * @param context The application context.
	 * @param title Title of Dialog message.
	 * @param msg Text message of Dialog.
	 * @param listener The onClick listener of the positive button .
	 */
	@Deprecated
	public static void init(
			final Context context, final int title, final int msg,
			final OnSendListener listener) {

		if (null == sExceptionHandler) {

			synchronized (R2ExceptionHandler.class) {

				if (null == sExceptionHandler) {

					// if there is an existing report exception
					// then we must send report after user permission
					final File reportFile =
						context.getFileStreamPath(R2EXCEPTION_TXT_FILE);

					if (reportFile != null && reportFile.exists()) {

						// The dialog is only possible with an Activity and a listener; otherwise
						// the report is sent without asking.
						if (listener != null && context instanceof Activity) {

							// show dialog and send report after user permission
							showDialog(
									(Activity) context, title, msg, listener, reportFile);

						} else {

							// send report as default
							sendReport(context, reportFile);
						}
					}

					R2ExceptionHandler handler =
							new R2ExceptionHandler(context.getApplicationContext(), reportFile);

					// keep the previous default handler to forward exceptions to it.
					handler.setDefaultExceptionHandler(Thread
							.getDefaultUncaughtExceptionHandler());
					Thread.setDefaultUncaughtExceptionHandler(handler);
					sExceptionHandler = handler;

				}
			}
		}

	}

	private static void showDialog(
			final Activity activity, int title, int msg,
			final OnSendListener onSendListener, final File reportFile) {

		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				final Activity a = activity;
				final File r = reportFile;
				onSendListener.onSend(a, r);

				// The report is deleted after onSend returns, whatever the listener did with it;
				// cancelling the dialog leaves the file for the next start.
				if (!reportFile.delete()) {
					Log.w("r2core",
							"Failed to delete " + r.getAbsolutePath());
				}
			}
		};

		DialogUtil.createConfirmDialog(
				activity, title, msg,
				listener, null /* cancel listener */).show();

	}

	public static void sendReport(Context context, File reportInfo) {

		BufferedReader reader = null;

		try {

			PackageManager manager = context.getPackageManager();
			String packageName = context.getPackageName();

			// Without these the server URL cannot be resolved, so nothing is sent and the file
			// stays.
			if (manager == null || packageName == null) {
				return;
			}

			String serverUrl = getServerUrl(manager, packageName);
			Uri requestUri = Uri.withAppendedPath(Uri.parse(serverUrl), "report/");
			HashMap<String, String> paramMap = new HashMap<String, String>(9);
			paramMap.put("appIdText", packageName);
			paramMap.put("deviceId", IdUtil.getUUID(context));
			paramMap.put("apiVersion", R2SDSConstants.API_VERSION);
			paramMap.put("sdkVersion", R2SDSConstants.SDK_VERSION);

			// The report starts with "key:value" lines; the line naming the error
			// is followed by the stack trace, whose first line is the error location.
			reader = new BufferedReader(new FileReader(reportInfo), 8192);
			boolean isParameterDefined = false;
			boolean isErrorLocationDefined = false;
			StringBuilder sb = new StringBuilder(255);

			// ready() stops reading as soon as no more data is buffered rather than strictly at
			// end of file.
			while (reader.ready()) {
				String line = reader.readLine();

				// Lines before the error name fill the key:value parameters; the first line
				// matched after them sets the error name, and no further key lines are read.
				if (!isParameterDefined) {
					if (line.startsWith("versionName")) {
						paramMap.put("versionName",
								line.substring("versionName".length() + 1));
					} else if (line.startsWith("versionCode")) {
						paramMap.put("versionCode",
								line.substring("versionCode".length() + 1));
					} else if (line.startsWith("deviceName")) {
						paramMap.put("deviceName",
								line.substring("deviceName".length() + 1));
					} else if (line.startsWith("modelName")) {
						paramMap.put("modelName",
								line.substring("modelName".length() + 1));
					} else if (line.startsWith("osVersion")) {
						paramMap.put("osVersion",
								line.substring("osVersion".length() + 1));
					} else if (line.startsWith("osReleaseVersion")) {
						paramMap.put("osReleaseVersion",
								line.substring("osReleaseVersion".length() + 1));
					} else if (line.startsWith("vmVersion")) {
						paramMap.put("vmVersion",
								line.substring("vmVersion".length() + 1));
					} else if (line.startsWith("date")) {
						paramMap.put("date",
								line.substring("date".length() + 1));
					} else if (line.startsWith("exceptionType")) {
						paramMap.put("exceptionType",
								line.substring("exceptionType".length() + 1));
					} else if (line.startsWith("stackTrace")) {

						// For "stackTrace:java.lang.IllegalStateException" this gives
						// "java.lang.IllegalStateException".
						String errorName = line.substring(line.indexOf(PARAM_SEPARATOR) + 1);
						paramMap.put("errorName", errorName);

					} else if (line.contains("Exception:") || line.contains("Error:")) {
						String errorName = line.substring(0, line.indexOf(PARAM_SEPARATOR));
						paramMap.put("errorName", errorName);
					} else {
						continue;
					}

					isParameterDefined = paramMap.containsKey("errorName");

				} else if (!isErrorLocationDefined) {

					// The first frame after the error name is taken as the location.
					paramMap.put("errorLocation", line.trim());
					isErrorLocationDefined = line.trim().startsWith("at ");

					sb.append(line);
					sb.append(LINE_SEPARATOR);
				} else {
					sb.append(line);
					sb.append(LINE_SEPARATOR);
				}
			}

			// The stack trace sent starts after the error name line, which itself is not
			// included.
			paramMap.put("stackTrace", sb.toString());

			// Reading is done here on the caller's thread; only the upload runs in the background.
			AsyncTaskRunnerFactory.newAsyncTaskRunner(
					new SendTask<Void, Void, Void>(requestUri.toString(), paramMap,	reportInfo)).start();

		} catch (Exception e) {
			// ignore illegal states.

		} finally {
			IOUtil.closeQuietly(reader);
		}
	}

	private static String getServerUrl(PackageManager manager, String packageName) throws PackageManager.NameNotFoundException {

		// if static field not null, we can use it
		if (sServerUrl != null) {
			return sServerUrl;
		}

		// else try to take out from meta data
		ApplicationInfo info = manager.getApplicationInfo(
				packageName, PackageManager.GET_META_DATA);
		String serverUrl = info.metaData != null
				? info.metaData.getString(R2SDSConstants.META_SDS_SERVER_URL_KEY) : null;

		// if serverUrl is null, use default url.
		if (serverUrl == null) {
			serverUrl = R2SDSConstants.DEFAULT_SERVER_URL;
		}

		return serverUrl;

	}

	public static void setServerUrl(String serverUrl) {
		sServerUrl = serverUrl;
	}

	private static class SendTask<Params, Progress, Result> extends
			AsyncTask<Params, Progress, Result> {

		private final String url;
		private final HashMap<String, String> postParams;
		private final File reportFile;


		public SendTask(
				String url, HashMap<String, String> postParams, File reportFile) {

			this.url = url;
			this.postParams = postParams;
			this.reportFile = reportFile;
		}

		@Override
		protected Result doInBackground(Params... params) {

			try {
				// Errors are dropped, so a failed upload is not retried from here.
				ReportUtil.send(url, postParams, reportFile);
			} catch (Exception e) {
				// ignore
			}
			return null;
		}

	}

	public interface OnSendListener {
		public void onSend(Activity activity, File report);
	}
}
