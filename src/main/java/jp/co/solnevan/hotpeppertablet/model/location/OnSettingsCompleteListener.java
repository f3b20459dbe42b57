/*
 * Turns the result of a location-settings check into one of four callbacks: success, a failure the
 * user can resolve, settings that cannot be changed, or a fatal error for everything else.
 * onComplete unwraps the task, and the two private handlers branch on the status code of the
 * caught ApiException.
 */
package jp.co.solnevan.hotpeppertablet.model.location;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public abstract class OnSettingsCompleteListener implements OnCompleteListener<LocationSettingsResponse> {

    public abstract void onSuccess();

    public abstract void onResolutionRequiredError(@NonNull ResolvableApiException resolvableApiException);

    public abstract void onSettingChangeUnavailableError();

    public abstract void onFatalError(@Nullable Exception exception);

    @Override
    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
        try {
            // getResult rethrows the task's failure as an ApiException when it is one. onSuccess
            // runs inside the try, so an exception it throws ends up in onFatalError.
            task.getResult(ApiException.class);
            onSuccess();
        } catch (ResolvableApiException resolvableApiException) {
            onResolvableApiExceptionHandle(resolvableApiException);
        } catch (ApiException apiException) {
            onApiExceptionHandle(apiException);
        } catch (Exception exception) {
            onFatalError(exception);
        }
    }

    private void onResolvableApiExceptionHandle(@NonNull ResolvableApiException resolvableApiException) {
        // Only RESOLUTION_REQUIRED takes the resolvable path; a resolvable exception with any
        // other status is treated as fatal.
        switch (resolvableApiException.getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                onResolutionRequiredError(resolvableApiException);
                break;
            default:
                onFatalError(resolvableApiException);
                break;
        }
    }

    private void onApiExceptionHandle(@NonNull ApiException apiException) {
        switch (apiException.getStatusCode()) {
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                onSettingChangeUnavailableError();
                break;
            default:
                onFatalError(apiException);
                break;
        }
    }

}
