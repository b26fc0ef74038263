/*
 * Runs as a transparent screen that requests a list of runtime permissions one at a time and
 * finishes once the outcome is known. The list comes from the static permissions field or, when
 * that is null, from the callback registered with PermissionManager. A grant triggers a recheck
 * that either finishes with true or asks for the next missing permission, and a denial finishes
 * with false. onDestroy reports the stored result to PermissionManager, and the back key is
 * swallowed, so the screen closes only through finishWithResult.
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
import android.view.KeyEvent;

import com.android.ugctrill.permission.model.PermissionModel;

import app.lib.core.permission.callback.PermissionCallback;
import app.lib.core.permission.manager.PermissionManager;

public class DImeiPermissionActivity extends AppCompatActivity {


    /**
     * Static so a caller can set it before launch; it is shared by every instance and reset in
     * onDestroy.
     */
    public static PermissionModel[] permissions;
    public int rationaleCount = 0;
    /**
     * Reported in onDestroy; it stays false if the activity is destroyed before finishWithResult
     * is called.
     */
    public boolean granted;


    /**
     * Returns false for a null list but true for an empty array, because the loop then finds
     * nothing missing.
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
        // Below Android 6.0, permissions are granted at install time, so the result is true
        // without asking.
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
            // Only the first missing permission is requested, under that model's own request code;
            // the answer arrives in onRequestPermissionsResult, which calls back here while any
            // remain.
            for (PermissionModel per : permissions) {
                if (ContextCompat.checkSelfPermission(this, per.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{per.permission}, per.requestCode);
                    return;
                }
            }
            finishWithResult(true);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while checking or requesting is reported as granted.
            finishWithResult(true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 123 triggers the same recheck that follows a grant.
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
        // An empty result array leaves the activity open with no result recorded. Only index 0 is
        // read because each request carries a single permission; permissions here is the String[]
        // parameter, which hides the static field.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
//                  没有权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // rationaleCount counts only the first denial that allows a rationale; the
                    // result is false in every branch.
                    if (rationaleCount == 0) {
                        rationaleCount += 1;
                        finishWithResult(false);
                    } else {
                        finishWithResult(false);
                    }

                } else {
                    finishWithResult(false);
                }
            } else {
                // After a grant, the result is true once every listed permission is held; until
                // then the next missing one is requested.
                if (allGranted()) {
                    finishWithResult(true);
                } else {
                    requestNextPermission();
                }
            }
        }
    }

}
