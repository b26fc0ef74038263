/*
 * Contract of one permission request: PermissionManager.request reads getPermissions, and onResult
 * receives the outcome.
 */
package app.lib.core.permission.callback;

import com.android.ugctrill.permission.model.PermissionModel;

/**
 * Names the permissions to ask for and receives the single result when the permission screen
 * closes.
 */
public interface PermissionCallback {
    PermissionModel[] getPermissions();

    void onResult(boolean isAllGranted);
}
