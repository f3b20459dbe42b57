/*
 * Groups related Android runtime permissions under one enum constant and turns requested
 * permission names into labels for the user. getPermissionsLabel walks the given names and uses
 * equalsPermission to test each one against LOCATION's array. On a match it adds the location
 * label string resource, at most once, so the result holds no duplicates and no entry for names
 * outside the group.
 */
package jp.co.solnevan.hotpeppertablet.util.permission;

import android.Manifest.permission;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import jp.co.solnevan.hotpeppertablet.R;

public enum PermissionGroup {
    LOCATION(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);//位置情報

    @NonNull
    public final String[] permissions;

    /**
     * Varargs lets each constant list its permissions inline. An empty list throws, so every
     * group's array has at least one entry.
     */
    PermissionGroup(@NonNull String... permissions) {
        if (permissions.length <= 0) {
            throw new IllegalArgumentException("RuntimePermission not empty");
        }
        this.permissions = permissions;
    }

    /**
     * 権限名の表示名を取得
     * @param permissions
     * @return
     */
    public static @NonNull String[] getPermissionsLabel(@NonNull Context context, @NonNull String... permissions) {

        Set<String> set = new HashSet<>();
        // The label is looked up once before the loop, whether or not any name matches.
        String locationLabel = context.getString(R.string.msg_dialog_permission_location);

        for (String permission : permissions) {
            //位置情報の設定指示は、ユーザーにとってわかりの良い表現に変更する
            if (!set.contains(locationLabel) && equalsPermission(permission, PermissionGroup.LOCATION.permissions)) {
                set.add(locationLabel);
            }
        }

        // Label order follows HashSet iteration, not input order. An empty or unmatched input
        // gives an empty array.
        return set.toArray(new String[0]);
    }

    /**
     * パーミッションが一致するか
     * @param permission1
     * @param permissions2
     * @return
     */
    private static boolean equalsPermission(@Nullable String permission1, @NonNull String... permissions2) {
        // Null or empty names never match, so the loop below can call equals without a null check.
        if (TextUtils.isEmpty(permission1)) {
            return false;
        }

        for (String permission2 : permissions2) {
            if (permission1.equals(permission2)) {
                return true;
            }
        }

        return false;
    }

}
