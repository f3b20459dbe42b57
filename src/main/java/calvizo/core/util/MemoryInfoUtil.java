/*
 * Reports memory figures in bytes. System-wide values come from a static
 * ActivityManager.MemoryInfo that is refreshed on each system query. App heap values come from the
 * Java Runtime. init must run before any system query.
 */
package calvizo.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class MemoryInfoUtil {

    private static ActivityManager activityManager;
    private static ActivityManager.MemoryInfo sMemoryInfo;

    private static long sSystemTotalSize;

    private MemoryInfoUtil() {
        // Do nothing.
    }

    public static void init(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        sMemoryInfo = new ActivityManager.MemoryInfo();
    }

    private static void refreshMemoryInfo() {
        if (ConfigUtil.isDebug()) {
            if (activityManager == null) {
                Log.w("r2core", "Not initialized.");
            }
        }
        // The debug check only logs and does not return, so init is still required.
        activityManager.getMemoryInfo(sMemoryInfo);
    }

    public static long getSystemFree() {
        refreshMemoryInfo();
        return sMemoryInfo.availMem;
    }

    public static long getAppMax() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getAppTotal() {
        return Runtime.getRuntime().totalMemory();
    }

    public static long getAppFree() {
        return Runtime.getRuntime().freeMemory();
    }

    public static long getAppUsed() {
        // Used heap is allocated minus unused heap, e.g. 64 MB total with 24 MB free gives 40 MB
        // used.
        return getAppTotal() - getAppFree();
    }

    public static long getAppFreeToOutOfMemory() {
        // This is the headroom before the heap limit, e.g. 128 − 40 = 88 MB.
        return getAppMax() - getAppUsed();
    }

    public static long getAppRemainsToMax() {
        return getAppMax() - getAppTotal();
    }

    public static boolean isCloseToAppOutOfMemory() {
        if (ConfigUtil.isDebug()) {
            Log.w("r2core", "getAppTotal() / getAppMax() : " + (float)getAppTotal() / getAppMax());
            Log.w("r2core", "getAppUsed() / getAppMax() : " + (float)getAppUsed() / getAppMax());
        }
        // Returns true once more than half the max heap is in use, e.g. 70 of 128 MB gives 0.55.
        return (float)getAppUsed() / getAppMax() > 0.5f;
    }

    public static boolean isSystemLowMemory() {
        refreshMemoryInfo();
        return sMemoryInfo.lowMemory;
    }

    public static long getSystemThreshold() {
        refreshMemoryInfo();
        return sMemoryInfo.threshold;
    }

    public static long getRemainsToSystemThreshold() {
        return getSystemFree() - getSystemThreshold();
    }
}
