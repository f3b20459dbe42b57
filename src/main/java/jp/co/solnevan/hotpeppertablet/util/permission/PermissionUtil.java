/*
 * Wraps the Android runtime-permission flow for Activity and Fragment callers and reports each
 * outcome through one of four OnRequestPermissionsResultListener callbacks. A caller first calls
 * requestPermission. It drops permissions already granted, may stop and ask for a rationale, or
 * starts the system request. The host's permission-result callback must then forward to
 * onRequestPermissionsResult with the same listener. That method tells granted, plain denial and
 * "never ask again" apart from the live grant state, grantResults and
 * shouldShowRequestPermissionRationale after the dialog. The class holds no state: every method is
 * static and decides only from its arguments and system queries.
 */
package jp.co.solnevan.hotpeppertablet.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * パーミッションユーティリティ
 * 「今後確認しない」チェックをいれたまま権限リクエストしたときは、onNeverAskAgainが呼び出される
 */

public final class PermissionUtil {

    /**
     * Interface defining a callback for receiving permission results from a request call.
     */
    public interface OnRequestPermissionsResultListener {

        /**
         * requestPermission で権限の説明表示が必要な場合に呼び出される
         * @param requestCode
         * @param permissions
         */
        void onShowRationale(int requestCode, @NonNull String[] permissions);

        /**
         * 許可した場合に呼び出される
         * @param requestCode
         * @param permissions
         */
        void onPermissionGranted(int requestCode, @NonNull String[] permissions);

        /**
         * 拒否した場合に呼び出される
         * 「今後表示しない」をチェックしない場合に呼び出される
         * @param requestCode
         * @param permissions
         */
        void onPermissionDenied(int requestCode, @NonNull String[] permissions);

        /**
         * 「今後表示しない」をチェックして拒否した場合に呼び出される
         * @param requestCode
         * @param permissions
         */
        void onNeverAskAgain(int requestCode, @NonNull String[] permissions);
    }

    /**
     * A private constructor keeps this static-only utility from being instantiated.
     */
    private PermissionUtil() {
        //do nothing.
    }

    /**
     * 権限チェック
     * @param context
     * @param permissions
     * @return 権限設定済みの場合 true, 未設定は false.
     */
    public static boolean hasSelfPermissions(@NonNull Context context, @NonNull String... permissions) {
        // With an empty array the loop would fall through to true, so that case is rejected up
        // front.
        if (permissions.length == 0) {
            throw new IllegalArgumentException("hasSelfPermissions() : permissions is empty");
        }

        for (String permission : permissions) {
            // Returns false at the first permission not granted, so true means every listed
            // permission is granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 権限設定画面表示(Activity)
     * @param activity
     * @param requestCode
     * @param permissions
     * @param listener
     */
    public static void requestPermission(@NonNull Activity activity, int requestCode, @NonNull String[] permissions,
                                  @NonNull OnRequestPermissionsResultListener listener) {
        // Delegates with alwaysRequestPermission false, so a rationale may be reported instead of
        // showing the dialog.
        requestPermission(activity, requestCode, permissions, false, listener);
    }

    /**
     * 権限設定画面表示(Activity)
     * @param activity
     * @param requestCode
     * @param permissions
     * @param alwaysRequestPermission 権限を常にリクエストするかどうか
     * @param listener
     */
    public static void requestPermission(@NonNull Activity activity, int requestCode, @NonNull String[] permissions,
                                   boolean alwaysRequestPermission, @NonNull OnRequestPermissionsResultListener listener) {
        // Only permissions not yet granted are requested. If none remain, onPermissionGranted
        // receives the caller's full original array, not the empty denied array.
        String[] deniedPermissions = getDeniedPermissions(activity, permissions);//権限未設定のパーミッションを取得
        if (deniedPermissions.length == 0) {
            listener.onPermissionGranted(requestCode, permissions);
            return;
        } else if (!alwaysRequestPermission) {
            // Unless forced, the flow stops if the system recommends a rationale for any denied
            // permission. The listener gets only those permissions, and no system dialog is shown.
            // Calling again with alwaysRequestPermission true skips this check and goes straight
            // to the request.
            String[] showRationaleShouldShowPermissions = getPermissionsNeedToShowRationale(activity, deniedPermissions);
            if (showRationaleShouldShowPermissions.length > 0) {
                listener.onShowRationale(requestCode, showRationaleShouldShowPermissions);
                return;
            }
        }

        //runtime permissionを要求
        ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
    }

    /**
     * 権限設定画面表示(Fragment)
     * @param fragment
     * @param requestCode
     * @param permissions
     * @param listener
     */
    public static void requestPermission(@NonNull Fragment fragment, int requestCode, @NonNull String[] permissions,
                                  @NonNull OnRequestPermissionsResultListener listener) {
        // Delegates with alwaysRequestPermission false, as the Activity overload does.
        requestPermission(fragment, requestCode, permissions, false, listener);
    }

    /**
     * 権限設定画面表示(Fragment)
     * @param fragment
     * @param requestCode
     * @param permissions
     * @param alwaysRequestPermission 権限を常にリクエストするかどうか
     * @param listener
     */
    public static void requestPermission(@NonNull Fragment fragment, int requestCode, @NonNull String[] permissions, 
                                   boolean alwaysRequestPermission, @NonNull OnRequestPermissionsResultListener listener) {
        //NOTE:Fragmentのタイミングにより、getActivity()がnullになるので、ApplicationContextを利用
        Context context = fragment.getActivity();
        // A Fragment with no attached Activity returns silently, and no listener callback fires.
        if (context == null) {
            return;
        }

        // Grant state is checked against the application context of the attached Activity, not the
        // Activity itself.
        String[] deniedPermissions = getDeniedPermissions(context.getApplicationContext(), permissions);//権限未設定のパーミッションを取得
        if (deniedPermissions.length == 0) {
            listener.onPermissionGranted(requestCode, permissions);
            return;
        } else if (!alwaysRequestPermission) {
            // The Fragment overload returns an empty array below Android M, so on those versions
            // this check never stops the flow.
            String[] showRationaleShouldShowPermissions = getPermissionsNeedToShowRationale(fragment, deniedPermissions);
            if (showRationaleShouldShowPermissions.length > 0) {
                listener.onShowRationale(requestCode, showRationaleShouldShowPermissions);
                return;
            }
        }
        
        // Below M no runtime request is made, and permissions still missing are reported as denied
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionDenied(requestCode, deniedPermissions);
        } else {
            //runtime permissionを要求
            fragment.requestPermissions(deniedPermissions, requestCode);
        }

    }

    /**
     * パーミッション設定したとき(Activity)
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults 権限が許可されている場合は PERMISSION_GRANTED、拒否されている場合は PERMISSION_DENIED
     * @param listener
     */
    public static void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions,
                                           int[] grantResults, @NonNull OnRequestPermissionsResultListener listener) {

        // The denied list comes from the live grant state, not from grantResults.
        String[] deniedPermissions = getDeniedPermissions(activity, permissions);//権限未設定のパーミッションを取得

        // Below M, any still-missing permission decides the outcome, and grantResults is not
        // consulted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && deniedPermissions.length > 0) {
            listener.onPermissionDenied(requestCode, deniedPermissions);
        } else if (verifyPermissions(grantResults)) {
            // Reached only when verifyPermissions finds every grantResults entry granted. An empty
            // grantResults array counts as not granted, so it falls to the denial branch.
            listener.onPermissionGranted(requestCode, permissions);
        } else {
            //今後表示しない(Never ask again)が選択されているか判定
            String[] neverAskPermissions = getSelectedNeverAskAgainPermissions(activity, deniedPermissions);
            // After a denial, the system stops recommending a rationale once "never ask again" was
            // checked. Any denied permission without the rationale flag is therefore reported
            // here. Example: denied is [FINE, COARSE] and only FINE has no rationale, so
            // onNeverAskAgain gets [FINE] and COARSE is not reported.
            if (neverAskPermissions.length > 0) {
                //ユーザーが今後表示しないを選択
                listener.onNeverAskAgain(requestCode, neverAskPermissions);
            } else {
                //拒否しただけ
                listener.onPermissionDenied(requestCode, deniedPermissions);
            }
        }
    }

    /**
     * パーミッション設定したとき(Fragment)
     * @param fragment
     * @param requestCode
     * @param permissions
     * @param grantResults 権限が許可されている場合は PERMISSION_GRANTED、拒否されている場合は PERMISSION_DENIED
     * @param listener
     */
    public static void onRequestPermissionsResult(@NonNull Fragment fragment, int requestCode, @NonNull String[] permissions,
                                           int[] grantResults, @NonNull OnRequestPermissionsResultListener listener) {

        //NOTE:Fragmentのタイミングにより、getActivity()がnullになるので、ApplicationContextを利用
        Context context = fragment.getActivity();
        // Like the request path, a detached Fragment returns without calling the listener.
        if (context == null) {
            return;
        }

        // Uses the application context for the grant check, as in requestPermission.
        String[] deniedPermissions = getDeniedPermissions(context.getApplicationContext(), permissions);//権限未設定のパーミッションを取得
        
        // Same version rule as the Activity overload: below M the live grant state alone decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && deniedPermissions.length > 0) {
            listener.onPermissionDenied(requestCode, deniedPermissions);
        } else if (verifyPermissions(grantResults)) {
            listener.onPermissionGranted(requestCode, permissions);
        } else {
            //今後表示しない(Never ask again)が選択されているか判定
            String[] neverAskPermissions = getSelectedNeverAskAgainPermissions(fragment, deniedPermissions);
            // Below M the Fragment overload returns an empty list, but any denial there is already
            // handled by the version check above.
            if (neverAskPermissions.length > 0) {
                //ユーザーが今後表示しないを選択
                listener.onNeverAskAgain(requestCode, neverAskPermissions);
            } else {
                //拒否しただけ
                listener.onPermissionDenied(requestCode, deniedPermissions);
            }
        }
    }

    /**
     * 権限設定されていないパーミッションを取得
     * @param context
     * @param permissions
     * @return
     */
    @NonNull
    private static String[] getDeniedPermissions(@NonNull Context context, @NonNull String[] permissions) {
        // Keeps input order and duplicates. The result is empty when everything is granted.
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * 説明表示が必要な権限を取得(Activity)
     * @param activity
     * @param permissions
     * @return
     */
    @NonNull
    private static String[] getPermissionsNeedToShowRationale(@NonNull Activity activity, @NonNull String[] permissions) {
        // Collects the permissions for which the system recommends an explanation before asking
        // again.
        List<String> list = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                list.add(permission);
            }
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * 説明表示が必要な権限を取得(Fragment)
     * @param fragment
     * @param permissions
     * @return
     */
    @NonNull
    private static String[] getPermissionsNeedToShowRationale(@NonNull Fragment fragment, @NonNull String[] permissions) {
        // The framework Fragment's shouldShowRequestPermissionRationale exists only from API 23,
        // so older versions get an empty array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        
        List<String> list = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                list.add(permission);
            }
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * 「今後確認しない」が設定されたパーミッションを取得(Activity)
     * @param activity
     * @param permissions
     * @return
     */
    @NonNull
    private static String[] getSelectedNeverAskAgainPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        // Takes the inverse of the rationale test. Called only after a denial, a permission
        // without the rationale flag is treated as "never ask again".
        List<String> list = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                list.add(permission);
            }
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * 「今後確認しない」が設定されたパーミッションを取得(Fragment)
     * @param fragment
     * @param permissions
     * @return
     */
    @NonNull
    private static String[] getSelectedNeverAskAgainPermissions(@NonNull Fragment fragment, @NonNull String[] permissions) {
        // Same API 23 guard as the rationale method; older versions never report "never ask
        // again".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        
        List<String> list = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                list.add(permission);
            }
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * True only when grantResults is non-empty and every entry equals PERMISSION_GRANTED. Example:
     * [GRANTED, DENIED] gives false.
     */
    private static boolean verifyPermissions(@NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
