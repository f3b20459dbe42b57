/*
 * Public entry point for sending log events. init registers an ActivityCallbacks instance on the
 * Application and keeps that Application in a static field, which each send method passes to a new
 * LogSendingTask started through AsyncTaskRunnerFactory. Every method returns early below API
 * level 14, where registerActivityLifecycleCallbacks is unavailable. Only the login send carries a
 * rid; the launch send uses the "__system"/"launch" pair that createParams counts as a launch.
 */
package calvizo.rid.log;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.util.ConfigUtil;

/**
 * RID用ログ送信クラス。
 * <p>RIDを伴うログ送信を行う場合は、initを実行後ログ送信を行う。</p>
 * <pre>
 * {@code
 * // Application#onCreate() 内
 * RidLog.init(this)
 *
 * // 通常ログ
 * RidLog.sendLogoutLog();
 *
 * // RIDつきログ（ログイン時）
 * RidLog.sendLoginLogWithRID("rid");
 * }
 * </pre>
 */
public final class RidLog {

    /** ログ送信に使用するApplication */
    private static Application sApplication;

    /** インスタンス化禁止 */
    private RidLog() {
    }

    /**
     * init処理。
     *
     * @param application アプリケーションコンテキスト
     * @return true: 成功, false: 失敗
     */
    public static boolean init(Application application) {
        // registerActivityLifecycleCallbacks arrived in API 14, so older devices get false and
        // sApplication is left unset.
        if (Build.VERSION.SDK_INT < 14) {
            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "Didn't initialize, because of a low SDK Version.");
            }
            return false;
        }
        // Registration comes before storing the Application; sApplication is written only here.
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks());
        sApplication = application;
        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "Registered a activity callback class.");
        }
        return true;
    }

    /**
     * Launchログ送信（RIDなし）
     */
    static void sendLaunchLog() {
        // The same API 14 guard as init, repeated per send because sends can be called regardless
        // of what init returned.
        if (Build.VERSION.SDK_INT < 14) {
            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "Didn't send launch log, because of a low SDK Version.");
            }
            return;
        }
        // Passes a null rid, label and value, with the category and action pair that createParams
        // checks before bumping the launch counters.
        AsyncTaskRunnerFactory
                .newAsyncTaskRunner(
                        new LogSendingTask(sApplication,
                                null,
                                "__system",
                                "launch",
                                null,
                                null))
                .start();
    }


    /**
     * Loginログ送信（RIDあり）
     * <dl>
     * <dt>category</dt>
     * <dd>__app</dd>
     * <dt>action</dt>
     * <dd>login</dd>
     * </dl>
     *
     * @param rid ユーザーID
     */
    public static void sendLoginLogWithRID(String rid) {
        if (Build.VERSION.SDK_INT < 14) {
            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "Didn't send login log, because of a low SDK Version.");
            }
            return;
        }
        // The only send that passes a rid, so only login payloads carry the encrypted rid, secret
        // and vector fields.
        AsyncTaskRunnerFactory
                .newAsyncTaskRunner(
                        new LogSendingTask(sApplication,
                                rid,
                                "__app",
                                "login",
                                null,
                                null))
                .start();
    }

    /**
     * Logoutログ送信（RIDなし）
     * <dl>
     * <dt>category</dt>
     * <dd>__app</dd>
     * <dt>action</dt>
     * <dd>logout</dd>
     * </dl>
     */
    public static void sendLogoutLog() {
        if (Build.VERSION.SDK_INT < 14) {
            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "Didn't send logout log, because of a low SDK Version.");
            }
            return;
        }
        // Same as login but with action "logout" and no rid.
        AsyncTaskRunnerFactory
                .newAsyncTaskRunner(
                        new LogSendingTask(sApplication,
                                null,
                                "__app",
                                "logout",
                                null,
                                null))
                .start();
    }
}
