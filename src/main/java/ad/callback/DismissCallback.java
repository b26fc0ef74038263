/*
 * Single-method listener told when an ad is dismissed.
 */
package ad.callback;

public interface DismissCallback {

    void onAdDismiss();

}
