// Stand-in for the youth banner library's OnBannerListener (not served by any registry).
package com.youth.banner.listener;

/** Told the index of the image that was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
