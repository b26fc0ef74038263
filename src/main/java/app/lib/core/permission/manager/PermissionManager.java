/*
 * Holds at most one pending PermissionCallback. request checks each permission with ContextCompat
 * and answers true at once when all are held; otherwise it stores the callback and starts a
 * permission activity. That activity reads getCallback and ends the round with onPermissionResult,
 * which passes the result on and clears the slot, so a late or repeated result reaches no one.
 */
package app.lib.core.permission.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.android.ugctrill.permission.model.PermissionModel;
import com.android.ugctrill.permission.ui.activity.DImeiPermissionActivity;
import com.android.ugctrill.permission.ui.activity.DPermissionActivity;

import app.lib.core.permission.callback.PermissionCallback;

/**
 * Runs one permission request at a time through the permission screens, which read the pending
 * callback and report back through onPermissionResult.
 */
public class PermissionManager {
    private static volatile PermissionManager instance;
    private PermissionCallback callback;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    /**
     * Answers at once when everything is already held; otherwise opens DImeiPermissionActivity when
     * READ_PHONE_STATE is asked, else DPermissionActivity. A later request replaces a pending one.
     */
    public void request(Context context, PermissionCallback callback) {
        PermissionModel[] permissions = callback.getPermissions();
        boolean allGranted = true;
        boolean phoneState = false;
        // A null array counts as nothing to ask for, so the callback gets true at once and no
        // screen opens.
        if (permissions != null) {
            for (PermissionModel model : permissions) {
                // The loop does not stop at the first missing permission, so READ_PHONE_STATE is
                // still found later in the array.
                if (ContextCompat.checkSelfPermission(context, model.permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
                if (Manifest.permission.READ_PHONE_STATE.equals(model.permission)) {
                    phoneState = true;
                }
            }
        }
        if (allGranted) {
            callback.onResult(true);
            return;
        }
        this.callback = callback;
        Intent intent = new Intent(context, phoneState ? DImeiPermissionActivity.class : DPermissionActivity.class);
        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Called once by the permission screen when it closes; the pending callback gets the result.
     */
    public void onPermissionResult(boolean granted) {
        PermissionCallback pending = callback;
        // Cleared before the call, so a new request made from inside onResult keeps its own
        // callback.
        callback = null;
        if (pending != null) {
            pending.onResult(granted);
        }
    }
}
