/*
 * Picks a device id off the main thread. loadDeviceId starts a named thread that tells the
 * callback it began and tries the IMEI through readImei. It then falls back to ANDROID_ID and
 * hands over a never-null string on that same thread, so callers must switch threads themselves
 * before touching views.
 */
package core.app.common.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Finds the device id the app logs in with.
 */
public class AppInitializer {

    public interface DeviceInfoCallback {
        void onStart();

        void onResult(@NonNull String imei);
    }

    /**
     * Works on a background thread and calls back there: the IMEI when READ_PHONE_STATE is held
     * and the system still gives it, else ANDROID_ID, else "" (BookApi then keeps its own id).
     */
    public void loadDeviceId(final Context context, final DeviceInfoCallback callback) {
        // A new thread per call: two calls run two lookups side by side and each callback fires
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                String id = readImei(context);
                // Null and "" both count as no IMEI, so an empty IMEI also falls through to
                // ANDROID_ID.
                if (TextUtils.isEmpty(id)) {
                    id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                callback.onResult(id == null ? "" : id);
            }
        }, "device-id").start();
    }

    private String readImei(Context context) {
        // Without the permission the lookup is skipped, rather than letting getDeviceId throw a
        // SecurityException.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null ? manager.getDeviceId() : null;
        } catch (Exception e) {
            // Newer systems refuse the IMEI to ordinary apps.
            return null;
        }
    }
}
