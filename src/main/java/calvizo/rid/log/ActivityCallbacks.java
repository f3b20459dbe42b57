/*
 * Counts live activities and sends a launch log when the first activity is created fresh rather
 * than restored from saved state. Only onActivityCreated and onActivityDestroyed act, and the
 * count is kept from dropping below zero.
 */
package calvizo.rid.log;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * アプリ起動を検知してLaunchログを送信するコールバック。
 * <p>Activityが1つも無い状態から新たに（状態の復元ではなく）Activityが生成された時を起動とする。</p>
 */
@TargetApi(14)
class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /** 生成済みで破棄されていないActivityの数 */
    private int mActivityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The post-increment tests the old count, so the count rises even when no log is sent; a
        // first activity restored with a non-null bundle does not count as a launch.
        if (mActivityCount++ == 0 && savedInstanceState == null) {
            RidLog.sendLaunchLog();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mActivityCount > 0) {
            mActivityCount--;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
