/*
 * Listener that gets either a loaded KsFeedAd list or an error code and message.
 */
package ad.callback;

import com.kwad.sdk.api.KsFeedAd;

import java.util.List;

public interface FeedAdCallback {

    void onFeedAdLoaded(List<KsFeedAd> ads);

    void onError(int code, String message);

}
