/*
 * Subclasses must handle success, while the error hooks default to nothing and onAdError falls
 * back to onError, so a caller ignoring ads still sees the failure.
 */
package app.api.callback;

import com.android.ugctrill.bytes.entity.AdConfig;

/**
 * Answer of a BookApi call, always delivered on the main thread.
 */
public abstract class AdRequestCallback {

    public abstract void onSuccess(Object data);

    /**
     * A failure: -1 for the network, else the server's code and message.
     */
    public void onError(int code, String message) {
    }

    /**
     * A failure whose answer carries an ad to show first; without an override it is an onError.
     */
    public void onAdError(int code, String message, AdConfig config) {
        onError(code, message);
    }
}
