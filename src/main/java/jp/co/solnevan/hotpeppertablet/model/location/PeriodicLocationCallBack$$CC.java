/*
 * Two static methods that take a PeriodicLocationCallBack plus a location or an error, and return
 * without doing anything.
 */
package jp.co.solnevan.hotpeppertablet.model.location;

import android.location.Location;
import android.support.annotation.NonNull;

public abstract class PeriodicLocationCallBack$$CC {
    public static void onLocationFailure(@NonNull PeriodicLocationCallBack _this, PeriodicLocationError e) {
    }

    public static void onLocationSuccess(@NonNull PeriodicLocationCallBack _this, Location location) {
    }
}
