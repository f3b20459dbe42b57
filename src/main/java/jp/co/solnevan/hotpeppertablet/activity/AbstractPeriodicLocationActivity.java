/*
 * Base activity that gets device locations through the fused location client, both as continuous
 * updates and as one-off current-location requests. Each request first passes a permission check
 * and then a location-settings check, and the checking flag merges requests made while a check
 * runs. Once both checks pass, onLocationAvailable starts updates if they were asked for. It then
 * serves waiting callbacks from the last known location, or else from fresh updates bounded by a
 * timeout. Valid locations are cached in PeriodicLocationManager, and each waiting callback is
 * notified once and then removed.
 */
package jp.co.solnevan.hotpeppertablet.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.hotpeppertablet.model.location.OnSettingsCompleteListener;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationCallBack;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationError;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationManager;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;
import jp.co.solnevan.hotpeppertablet.util.permission.PermissionGroup;
import jp.co.solnevan.hotpeppertablet.util.permission.PermissionUtil;

/**
 * 位置情報を取得するActivityの基底クラス
 * <p>
 * 定期位置情報取得と現在位置の取得は、位置情報の権限確認（{@link PermissionUtil}）と
 * 位置情報の設定確認（{@link PeriodicLocationManager}）を経てから行う。
 * 取得した位置情報は {@link PeriodicLocationManager} にキャッシュする。
 * </p>
 */
public abstract class AbstractPeriodicLocationActivity extends Activity
        implements PermissionUtil.OnRequestPermissionsResultListener {

    /** 位置情報の権限要求コード */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 101;

    /** 位置情報の設定変更要求コード */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 102;

    /**
     * Assigned in onCreate, so every method that touches the client assumes onCreate has already
     * run.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Main-thread handler used only to schedule and cancel timeoutRunnable.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 現在位置の通知待ちのコールバック */
    private final List<PeriodicLocationCallBack> callBacks = new ArrayList<PeriodicLocationCallBack>();

    /** 定期位置情報取得が要求されているか */
    private boolean updateRequested;

    /** 位置情報の更新を受信中か */
    private boolean updating;

    /** 権限・設定の確認中か */
    private boolean checking;

    /**
     * Passes only the latest location of each delivered batch to onLocationUpdated.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            onLocationUpdated(locationResult.getLastLocation());
        }
    };

    /** 現在位置が時間内に得られなかった場合 */
    private final Runnable timeoutRunnable = new Runnable() {
        // On timeout every waiting callback fails. Updates are stopped unless continuous updates
        // were requested, because in that case they serve the continuous request as well.
        @Override
        public void run() {
            notifyFailure(new PeriodicLocationError(PeriodicLocationError.Type.LOCATION_SCANNING_TIME_OUT));
            if (!updateRequested) {
                removeLocationUpdates();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending timeout and the update registration before clearing callbacks, so
        // neither fires after the activity is destroyed.
        handler.removeCallbacks(timeoutRunnable);
        removeLocationUpdates();
        callBacks.clear();
        super.onDestroy();
    }

    /**
     * 定期位置情報取得を開始する。
     */
    protected void startLocationUpdate() {
        // The flag is read once the checks finish, so the updates actually start in
        // onLocationAvailable and not here.
        updateRequested = true;
        checkLocationAvailable();
    }

    /**
     * 定期位置情報取得を停止する。
     * 現在位置の通知待ちのコールバックには {@link PeriodicLocationError.Type#STOP_SCAN} を通知する。
     */
    protected void stopLocationUpdate() {
        updateRequested = false;
        // Also ends any one-off wait: the timeout is cancelled, updates are removed and every
        // pending callback receives STOP_SCAN.
        handler.removeCallbacks(timeoutRunnable);
        removeLocationUpdates();
        notifyFailure(new PeriodicLocationError(PeriodicLocationError.Type.STOP_SCAN));
    }

    /**
     * 現在位置を取得する。
     * 有効なキャッシュがあればそれを、なければ新しく取得した位置を通知する。
     *
     * @param callBack 取得結果の通知先
     */
    public void getLastLocation(@NonNull PeriodicLocationCallBack callBack) {
        Location cache = PeriodicLocationManager.getCache();
        // A cache still valid within CACHE_EXPIRATION_MS answers at once, with no permission or
        // settings check.
        if (PeriodicLocationManager.validateCache(cache, PeriodicLocationManager.CACHE_EXPIRATION_MS)) {
            callBack.onLocationSuccess(cache);
            return;
        }
        // Queued callbacks are answered together later by notifySuccess or notifyFailure.
        callBacks.add(callBack);
        checkLocationAvailable();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handed to PermissionUtil, which then calls back one of
        // this class's listener methods.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // RESULT_OK from the settings dialog is taken to mean the settings now allow location,
            // and any other result fails all waiting callbacks.
            if (resultCode == RESULT_OK) {
                // checking is cleared before continuing, so later requests can start a new check.
                checking = false;
                onLocationAvailable();
            } else {
                onCheckFailure(new PeriodicLocationError(
                        PeriodicLocationError.Type.SETTINGS_RESOLUTION_REQUIRED_REQUEST_FATAL));
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions) {
        // 位置情報の設定を確認する
        PeriodicLocationManager.checkLocationServiceAvailable(this, new OnSettingsCompleteListener() {
            @Override
            public void onSuccess() {
                checking = false;
                onLocationAvailable();
            }

            @Override
            public void onResolutionRequiredError(@NonNull ResolvableApiException resolvableApiException) {
                try {
                    // 設定の変更をユーザーに求める。結果は onActivityResult で受ける
                    resolvableApiException.startResolutionForResult(AbstractPeriodicLocationActivity.this,
                            REQUEST_CODE_LOCATION_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    LogUtil.e(e);
                    onCheckFailure(new PeriodicLocationError(
                            PeriodicLocationError.Type.SETTINGS_RESOLUTION_REQUIRED_REQUEST_FATAL));
                }
            }

            @Override
            public void onSettingChangeUnavailableError() {
                onCheckFailure(new PeriodicLocationError(PeriodicLocationError.Type.SETTING_CHANGE_UNAVAILABLE));
            }

            @Override
            public void onFatalError(@Nullable Exception exception) {
                onCheckFailure(new PeriodicLocationError(PeriodicLocationError.Type.SETTINGS_FATAL));
            }
        });
    }

    @Override
    public void onShowRationale(int requestCode, @NonNull String[] permissions) {
        // 説明画面は出さず、改めて権限を要求する
        PermissionUtil.requestPermission(this, REQUEST_CODE_LOCATION_PERMISSION,
                PermissionGroup.LOCATION.permissions, true, this);
    }

    @Override
    public void onPermissionDenied(int requestCode, @NonNull String[] permissions) {
        // The refused permissions travel with the error, so callbacks can tell which ones were
        // denied.
        PeriodicLocationError error = new PeriodicLocationError(PeriodicLocationError.Type.RUNTIME_PERMISSION_DENIED);
        error.setPermissions(permissions);
        onCheckFailure(error);
    }

    @Override
    public void onNeverAskAgain(int requestCode, @NonNull String[] permissions) {
        PeriodicLocationError error = new PeriodicLocationError(
                PeriodicLocationError.Type.RUNTIME_PERMISSION_NEVER_ASK_AGAIN);
        error.setPermissions(permissions);
        onCheckFailure(error);
    }

    /**
     * 位置情報の権限、続いて設定を確認する。確認中の要求は確認後にまとめて処理する。
     */
    private void checkLocationAvailable() {
        // A check already in progress will serve this request too, because onLocationAvailable
        // reads updateRequested and callBacks only when it runs.
        if (checking) {
            return;
        }
        checking = true;
        PermissionUtil.requestPermission(this, REQUEST_CODE_LOCATION_PERMISSION,
                PermissionGroup.LOCATION.permissions, this);
    }

    /**
     * Clears checking so a later request can retry. The failure reaches only the waiting one-off
     * callbacks, since continuous updates have no callback to report to.
     */
    private void onCheckFailure(@NonNull PeriodicLocationError error) {
        checking = false;
        notifyFailure(error);
    }

    /**
     * 権限と設定が揃った後、要求されている取得を行う。
     */
    private void onLocationAvailable() {
        // Continuous updates start whether or not any one-off callbacks are waiting.
        if (updateRequested) {
            requestLocationUpdates();
        }
        if (callBacks.isEmpty()) {
            return;
        }
        // Registered with the activity scope, so Play services drops the listener when the
        // activity stops.
        fusedLocationProviderClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                // Callbacks may already have been answered while the task ran, for example by a
                // location update or by stopLocationUpdate.
                if (callBacks.isEmpty()) {
                    return;
                }
                // A failed task is treated like having no location at all.
                Location location = task.isSuccessful() ? task.getResult() : null;
                // A last known location that passes validation is cached and answers all callbacks
                // without starting any updates.
                if (PeriodicLocationManager.validateLocation(location, PeriodicLocationManager.LAST_LOCATION_EXPIRATION_MS)) {
                    PeriodicLocationManager.setCache(location);
                    notifySuccess(location);
                    return;
                }
                // 新しい位置情報を待つ
                requestLocationUpdates();
                // Any earlier timeout is cancelled, so the wait restarts from now instead of
                // stacking a second timeout.
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, PeriodicLocationManager.LOCATION_SEARCH_TIMEOUT_DEFAULT_MS);
            }
        });
    }

    private void onLocationUpdated(@Nullable Location location) {
        // 精度の低い位置は使わない
        if (!PeriodicLocationManager.validateLocation(location, PeriodicLocationManager.LAST_LOCATION_EXPIRATION_MS)) {
            return;
        }
        // Each valid update refreshes the cache, even when no callbacks are waiting.
        PeriodicLocationManager.setCache(location);
        if (!callBacks.isEmpty()) {
            // A location arrived in time, so the timeout is cancelled before the callbacks are
            // notified.
            handler.removeCallbacks(timeoutRunnable);
            notifySuccess(location);
        }
        // Updates started only for a one-off request stop after the first valid location.
        if (!updateRequested) {
            removeLocationUpdates();
        }
    }

    private void requestLocationUpdates() {
        // updating prevents the same callback from being registered twice.
        if (updating) {
            return;
        }
        // The client throws SecurityException when permission is missing; it is only logged, and
        // updating stays false.
        try {
            fusedLocationProviderClient.requestLocationUpdates(PeriodicLocationManager.getLocationRequest(),
                    locationCallback, Looper.getMainLooper());
            // Set only after the call returns, so removeLocationUpdates acts only on a registered
            // callback.
            updating = true;
        } catch (SecurityException e) {
            LogUtil.e(e);
        }
    }

    private void removeLocationUpdates() {
        if (!updating) {
            return;
        }
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        updating = false;
    }

    private void notifySuccess(@NonNull Location location) {
        // Copies and clears the list before notifying, so a callback that queues a new request is
        // kept for the next pass rather than notified or cleared in this one.
        List<PeriodicLocationCallBack> targets = new ArrayList<PeriodicLocationCallBack>(callBacks);
        callBacks.clear();
        for (PeriodicLocationCallBack callBack : targets) {
            callBack.onLocationSuccess(location);
        }
    }

    private void notifyFailure(@NonNull PeriodicLocationError error) {
        // Uses the same copy-then-clear order as notifySuccess, for the same reason.
        List<PeriodicLocationCallBack> targets = new ArrayList<PeriodicLocationCallBack>(callBacks);
        callBacks.clear();
        for (PeriodicLocationCallBack callBack : targets) {
            callBack.onLocationFailure(error);
        }
    }
}
