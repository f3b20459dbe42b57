/*
 * An exception that states through its Type why getting a location failed, and it can carry the
 * permission names involved. The type is fixed at construction. Permissions start as a shared
 * empty array, so getPermissions returns an empty array rather than null until setPermissions
 * stores the caller's array.
 */
package jp.co.solnevan.hotpeppertablet.model.location;

import android.support.annotation.NonNull;

public class PeriodicLocationError extends Exception {

    private static final long serialVersionUID = -8122846512066314035L;
    private static final String[] EMPTY_ARRAY = new String []{};

    @NonNull
    private final Type type;

    @NonNull
    private String[] permissions = EMPTY_ARRAY;

    public enum Type {
        LOCATION_SCANNING_TIME_OUT,
        STOP_SCAN,
        SETTINGS_FATAL,
        SETTINGS_RESOLUTION_REQUIRED_REQUEST_FATAL,
        SETTING_CHANGE_UNAVAILABLE,
        RUNTIME_PERMISSION_SHOW_RATIONALE,
        RUNTIME_PERMISSION_DENIED,
        RUNTIME_PERMISSION_NEVER_ASK_AGAIN,
    }


    public PeriodicLocationError(@NonNull Type type) {
        this.type = type;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    public void setPermissions(@NonNull String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
