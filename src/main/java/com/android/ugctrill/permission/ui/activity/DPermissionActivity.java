/*
 * Runs as a transparent screen that asks for a list of runtime permissions one by one and finishes
 * once the outcome is known. The list is read from the static permissions field or, if that is
 * null, from the callback held by PermissionManager; onDestroy clears the field and passes the
 * stored result back to PermissionManager. A grant leads to a recheck that finishes with true or
 * requests the next missing permission, and a denial finishes with false. The launching intent's
 * is_must extra sets mustGrant, and the back key is swallowed so only finishWithResult closes the
 * screen.
 */
package com.android.ugctrill.permission.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.ugctrill.permission.model.PermissionModel;

import app.lib.core.permission.callback.PermissionCallback;
import app.lib.core.permission.manager.PermissionManager;

public class DPermissionActivity extends AppCompatActivity {


    /**
     * Set by the caller before launch or loaded from the callback; it is shared statically across
     * instances and reset to null in onDestroy.
     */
    public static PermissionModel[] permissions;
    public boolean granted;
    /**
     * True only when the is_must extra is exactly "1"; a missing, empty or other value gives
     * false.
     */
    public boolean mustGrant;


    /**
     * A null list counts as not granted, while an empty array counts as granted because nothing is
     * found missing.
     */
    public boolean allGranted() {
        if (permissions != null) {
            for (PermissionModel per : permissions) {
                if (ContextCompat.checkSelfPermission(this, per.permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public final void finishWithResult(boolean granted) {
        this.granted = granted;
        finish();
    }

    public void requestNextPermission() {
        // Runtime permission prompts exist only from Android 6.0, so older devices finish as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finishWithResult(true);
            return;
        }
        if (permissions == null) {
            PermissionCallback callback = PermissionManager.getInstance().getCallback();
            if (callback != null) {
                if (callback.getPermissions() != null) {
                    permissions = callback.getPermissions();
                }
            }
        }
        if (permissions == null || permissions.length == 0) {
            finishWithResult(true);
            return;
        }

        try {
            // Stops at the first permission not yet held and requests it alone, with its own
            // request code; onRequestPermissionsResult then re-enters this method. Example: with
            // three listed and the first already held, the second is requested and the third
            // waits.
            for (PermissionModel per : permissions) {
                if (ContextCompat.checkSelfPermission(this, per.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{per.permission}, per.requestCode);
                    return;
                }
            }
            finishWithResult(true);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception here ends the flow with a true result.
            finishWithResult(true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 123 triggers the same recheck used after a grant.
        if (123 == requestCode) {
            if (allGranted()) {
                finishWithResult(true);
            } else {
                requestNextPermission();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this.getApplicationContext(), android.R.color.transparent));

        String must = getIntent().getStringExtra("is_must");
        if (!TextUtils.isEmpty(must) && must.equals("1")) {
            mustGrant = true;
        } else {
            mustGrant = false;
        }
        requestNextPermission();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static list makes the next launch load the permissions from the callback
        // again.
        permissions = null;

        PermissionManager.getInstance().onPermissionResult(granted);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing happens for an empty result array, so the activity stays open. Index 0 is enough
        // because one permission is requested at a time; permissions here is the String[]
        // parameter, not the static field.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
//                  没有权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    finishWithResult(false);
                } else {
                    // Whether or not mustGrant is set, the denial finishes with false.
                    if (mustGrant) {
                        finishWithResult(false);
                    } else {
                        finishWithResult(false);
                    }

                }
            } else {
                // The result is true once all listed permissions are held; until then the next
                // missing one is requested.
                if (allGranted()) {
                    finishWithResult(true);
                } else {
                    requestNextPermission();
                }
            }
        }
    }

}
