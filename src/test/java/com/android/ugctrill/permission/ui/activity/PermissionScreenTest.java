/*
 * Drives PermissionManager.request from a plain host activity and checks, through Robolectric's
 * shadows, which permission screen opens, what it asks the system for and what single boolean
 * reaches the callback. open() makes the request and builds the started screen from its own
 * intent. answer() feeds the system's reply and checks that the screen finishes without reporting
 * yet. Every onResult call lands in results, so each test clears it before the next request.
 */
package com.android.ugctrill.permission.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.ugctrill.permission.model.PermissionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.lib.core.permission.callback.PermissionCallback;
import app.lib.core.permission.manager.PermissionManager;

/**
 * PermissionManager.request opens the permission screen, which asks one missing permission at a
 * time and hands one result to the callback when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreenTest {

    /**
     * Each onResult call appends here. Tests compare its toString, e.g. "[true]", so it must be
     * cleared between requests or the earlier answer stays in the list.
     */
    private final List<Boolean> results = new ArrayList<>();
    /**
     * The shadow of this application records started activities and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen that asks, as StartActivity does; it stays open meanwhile. */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theScreenReportsADenialAndAGrant() {
        // Phone state goes to the IMEI screen, which asks only the first missing permission.
        ActivityController<? extends Activity> screen = open(DImeiPermissionActivity.class,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // Of the two missing permissions, only the first goes into the system request; the camera
        // is not asked in the same dialog.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions);
        answer(screen, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
        assertEquals("[false]", results.toString());

        results.clear();
        screen = open(DPermissionActivity.class, Manifest.permission.CAMERA);
        // The grant is recorded before the reply arrives, so the permission is already held when
        // the screen handles the callback.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answer(screen, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertEquals("[true]", results.toString());

        // Everything held: answered at once, no screen.
        results.clear();
        // Camera is held by now, so the request answers true straight away, and the check below
        // finds no screen started.
        request(Manifest.permission.CAMERA);
        assertEquals("[true]", results.toString());
        assertNull(nextScreen());
    }

    /** Both screens: after a grant the next missing permission is asked, and all held reports true. */
    @Test
    public void aGrantAsksTheNextMissingPermission() {
        String[][] asked = {{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA},
                {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS}};
        Class<?>[] screens = {DImeiPermissionActivity.class, DPermissionActivity.class};
        for (int i = 0; i < 2; i++) {
            // The cast is unchecked because the array holds Class<?>.
            ActivityController<? extends Activity> screen = open((Class<? extends Activity>) screens[i], asked[i]);
            shadowOf(app).grantPermissions(asked[i][0]);
            // The first reply is fed directly rather than through answer(), because the screen
            // must stay open to ask for the second permission.
            screen.get().onRequestPermissionsResult(1, new String[]{asked[i][0]}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(false, screen.get().isFinishing());
            assertArrayEquals(new String[]{asked[i][1]}, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions);
            shadowOf(app).grantPermissions(asked[i][1]);
            answer(screen, asked[i][1], PackageManager.PERMISSION_GRANTED);
            assertEquals("[true]", results.toString());
            results.clear();
        }
    }

    /**
     * Checks the next app screen's class, then builds that class from the very intent that was
     * started so its extras reach the activity; setup() takes it through create, start and resume.
     */
    private ActivityController<? extends Activity> open(Class<? extends Activity> expected, String... permissions) {
        request(permissions);
        Intent intent = nextScreen();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The next app screen started; the system's own permission dialog is passed over. */
    private Intent nextScreen() {
        Intent intent;
        // Intents with no component are implicit ones, such as the system's permission request,
        // and are skipped. The loop stops at the first explicit intent, or at null once nothing
        // more was started.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null && intent.getComponent() == null) {
        }
        return intent;
    }

    /** The system's reply; the screen closes and is destroyed as Android would. */
    private void answer(ActivityController<? extends Activity> screen, String permission, int result) {
        screen.get().onRequestPermissionsResult(1, new String[]{permission}, new int[]{result});
        assertEquals(true, screen.get().isFinishing());
        // Nothing has reached the callback at finish time. The result arrives during the pause,
        // stop and destroy below, so callers check results only after answer returns.
        assertEquals("[]", results.toString());
        screen.pause().stop().destroy();
    }

    private void request(final String... permissions) {
        // host stays the requesting activity for every request in a test.
        PermissionManager.getInstance().request(host, new PermissionCallback() {
            @Override
            public PermissionModel[] getPermissions() {
                PermissionModel[] models = new PermissionModel[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    // Each model gets a distinct int, 101 for the first permission, 102 for the
                    // next and so on, plus an empty string.
                    models[i] = new PermissionModel(permissions[i], "", 101 + i);
                }
                return models;
            }

            @Override
            public void onResult(boolean isAllGranted) {
                results.add(isAllGranted);
            }
        });
    }
}
