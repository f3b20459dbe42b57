/*
 * Receives the version and notice lists from NotificationUtil. From the versions that match the
 * device locale it picks the newest and acts on its upgrade code. It then filters notices by
 * locale, date window and installed version name, and passes the rest to an overridable hook.
 * Subclasses can override the protected methods to change messages, store handling or termination;
 * terminate saves a timestamp in shared preferences before killing the process.
 */
package calvizo.sds.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import calvizo.core.util.ConfigUtil;
import calvizo.core.util.StringUtil;
import calvizo.sds.R2SDSConstants;
import calvizo.sds.util.NotificationUtil;
import calvizo.sds.util.NotificationUtil.AppNotificationInfo;
import calvizo.sds.util.NotificationUtil.AppVersionInfo;
import calvizo.sds.util.VersionUtil;

/**
 * 標準の通知リスナーです。
 * バージョン情報はバージョンアップコードに従って処理し、お知らせ情報は期間・バージョン・ロケールで
 * 絞り込んで{@link #onNotificationNotified(List)}に渡します。
 *
 */
public class DefaultNotificationListener implements NotificationUtil.OnNotificationListener {

    /** Context. */
    protected Context mContext;

    /**
     * Constructor.
     * @param context Context
     */
    public DefaultNotificationListener(Context context) {
        mContext = context;
    }

    @Override
    public void onNotify(List<AppVersionInfo> versionInfoList,
            List<AppNotificationInfo> notificationInfoList) {
        String locale = NotificationUtil.getLocale(mContext).toString();

        // 該当するもののうち最も新しいバージョン情報を使います。
        AppVersionInfo latest = null;
        // compareVersion(base, target) returns 1 only when target is newer, so an entry replaces
        // latest only when it is strictly newer; among equal versions the first matching entry
        // wins.
        for (AppVersionInfo info : versionInfoList) {
            if (matchesLocale(info.locale, locale)
                    && (latest == null || VersionUtil.compareVersion(latest.version, info.version) > 0)) {
                latest = info;
            }
        }
        if (latest != null) {
            onVersionNotified(latest);
        }

        // getVersionName returns null when the package is not found, and compareVersion treats
        // null as "0".
        String versionName = getVersionName();
        Date now = new Date();
        List<AppNotificationInfo> list = new ArrayList<AppNotificationInfo>();
        for (AppNotificationInfo info : notificationInfoList) {
            if (!matchesLocale(info.locale, locale)) {
                continue;
            }
            // Either bound may be null, leaving that side open; since before and after are strict,
            // a notice dated exactly at termFrom or termTo is kept.
            if ((info.termFrom != null && now.before(info.termFrom))
                    || (info.termTo != null && now.after(info.termTo))) {
                continue;
            }
            // Skips a notice when versionFrom is newer than the installed version or versionTo is
            // older. Example: installed 1.5 keeps a 1.2 to 2.0 range but skips a range starting at
            // 1.6.
            if ((StringUtil.isNotEmpty(info.versionFrom) && VersionUtil.compareVersion(versionName, info.versionFrom) > 0)
                    || (StringUtil.isNotEmpty(info.versionTo) && VersionUtil.compareVersion(versionName, info.versionTo) < 0)) {
                continue;
            }
            list.add(info);
        }
        onNotificationNotified(list);
    }

    /**
     * バージョン情報を受け取った際にコールされます。
     * 通常アップデートはメッセージを表示し、強制アップデートはメッセージを表示してマーケットを開き、
     * サービス停止はメッセージを表示して、どちらもアプリを終了します。カスタムコードでは何もしません。
     * @param info 最も新しいバージョン情報
     */
    protected void onVersionNotified(AppVersionInfo info) {
        if (ConfigUtil.isDebug()) Log.d("r2core", "version notified:" + info);
        // Any other code, including custom ones, does nothing here; a subclass can override this
        // method to handle it.
        if (AppVersionInfo.NORMAL_UPGRADE.equals(info.versionUpCd)) {
            showMessage(info.message);
        } else if (AppVersionInfo.FORCE_UPGRADE.equals(info.versionUpCd)) {
            showMessage(info.message);
            openMarket();
            terminate();
        } else if (AppVersionInfo.STOP_SERVICE.equals(info.versionUpCd)) {
            showMessage(info.message);
            terminate();
        }
    }

    /**
     * 有効なお知らせ情報を受け取った際にコールされます。該当するものが無い場合は空のリストです。
     * @param infoList AppNotificationInfoのリスト
     */
    protected void onNotificationNotified(List<AppNotificationInfo> infoList) {
        if (ConfigUtil.isDebug()) Log.d("r2core", "notification notified:" + infoList);
    }

    /**
     * メッセージを表示します。
     * @param message メッセージ
     */
    protected void showMessage(String message) {
        if (StringUtil.isNotEmpty(message)) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * マーケットのアプリページを開きます。
     */
    protected void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + mContext.getPackageName()));
        // NEW_TASK is needed when mContext is not an Activity; a device with no app to handle the
        // market URI logs a warning instead of crashing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("r2core", e);
        }
    }

    /**
     * 終了時刻を保存してアプリを終了します。保存した時刻は{@link NotificationUtil#init(Context)}が読みます。
     */
    protected void terminate() {
        // commit() writes synchronously, so the timestamp is stored before killProcess below ends
        // the process; an asynchronous apply() might not finish in time.
        mContext.getSharedPreferences(R2SDSConstants.PREFS_NAME_SDS, Context.MODE_PRIVATE).edit()
                .putLong(R2SDSConstants.PREF_KEY_SDS_TERMINATION_TIME, System.currentTimeMillis())
                .commit();
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * An empty infoLocale matches every device. Otherwise it must match exactly or as a language
     * prefix; e.g. "ja" matches "ja_JP" but not "jav".
     */
    private static boolean matchesLocale(String infoLocale, String locale) {
        return StringUtil.isEmpty(infoLocale) || infoLocale.equals(locale)
                || locale.startsWith(infoLocale + "_");
    }
}
