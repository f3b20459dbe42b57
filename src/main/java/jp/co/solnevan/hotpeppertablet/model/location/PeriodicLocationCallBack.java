/*
 * Receives the outcome of a location request: a Location on success, or a typed
 * PeriodicLocationError on failure.
 */
package jp.co.solnevan.hotpeppertablet.model.location;

import android.location.Location;
import android.support.annotation.NonNull;

public interface PeriodicLocationCallBack {

    void onLocationSuccess(@NonNull Location location);

    void onLocationFailure(@NonNull PeriodicLocationError e);
}
