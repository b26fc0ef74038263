// Stand-in for the tracking SDK's ContextBinder (core.tracking.sdk, not served by any registry).
package core.tracking.sdk.api.common;

import android.content.Context;
import android.util.Log;

/** Tracking is not rebuilt: binding is only logged. */
public class ContextBinder {

    public static void bind(Context context) {
        Log.d("ContextBinder", "bind " + context);
    }
}
