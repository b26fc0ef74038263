/*
 * Callback that receives either a result message or an error message.
 */
package app.download.listener;

public interface MessageListener {
    void onResult(String msg);

    void onError(String msg);
}
