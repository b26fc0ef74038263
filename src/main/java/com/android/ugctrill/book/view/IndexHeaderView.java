/*
 * Renders the home header banner carousel, sized to the screen width minus 32 dp and kept in the
 * banner images' aspect ratio. setNewData configures the carousel, stores the banner list in its
 * tag and loads the image paths. A click reads the banner back from the tag and opens its jump
 * URL. pauseBanner and resumeBanner stop and start autoplay.
 */
package com.android.ugctrill.book.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.ugctrill.AppLication;
import com.android.ugctrill.book.entity.BannerInfo;
import com.android.ugctrill.model.BannerImageLoader;
import com.lshd.juliang.klzq.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import lib.app.core.common.ActivityNavigator;
import app.base.common.view.RoundOutlineProvider;
import app.util.DataUtils;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexHeaderView extends LinearLayout {
    /**
     * Found once in the constructor and never reassigned.
     */
    public final Banner banner;

    /**
     * Static read used by the click listener to reach the banner and its tag.
     */
    public static Banner getBanner(IndexHeaderView view) {
        return view.banner;
    }

    public IndexHeaderView(Context context) {
        this(context, null);
    }

    public IndexHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.o_view_index_header_layout, this);
        banner = findViewById(R.id.view_index_banner);
    }

    /**
     * The fragment calls these from onPause/onInvisible and onResume/onVisible.
     */
    public void pauseBanner() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    public void resumeBanner() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * Each call reapplies the styling, the 5-second delay and the click listener before loading
     * the images.
     */
    public void setNewData(List<BannerInfo> data) {
        if (banner == null) {
            return;
        }
        banner.setVisibility(VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            banner.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(4)));
        }
        banner.setBannerAnimation(Transformer.Default);
        banner.setImageLoader(new BannerImageLoader()).setDelayTime(5000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes the list stored in the tag; a banner without a jump
                // URL does nothing.
                if (getBanner(IndexHeaderView.this).getTag() != null && getBanner(IndexHeaderView.this).getTag() instanceof List) {
                    List<BannerInfo> banners = (List<BannerInfo>) getBanner(IndexHeaderView.this).getTag();
                    BannerInfo banner = banners.get(position);
                    if (!TextUtils.isEmpty(banner.getJump_url())) {
                        // URLs with the app's own scheme go through ActivityNavigator. Others go
                        // to a system ACTION_VIEW activity started from the application context,
                        // which is why FLAG_ACTIVITY_NEW_TASK is set; a failure is only printed.
                        if (banner.getJump_url().startsWith(ActivityNavigator.scheme)) {
                            ActivityNavigator.openUrl(banner.getJump_url());
                        } else {
                            try {
                                Uri uri = Uri.parse(banner.getJump_url());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Context context = AppLication.getInstance().getContext();
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        });
        if (data != null && data.size() > 0) {
            banner.setVisibility(VISIBLE);
            LayoutParams params = (LayoutParams) banner.getLayoutParams();
            int w = DataUtils.getInstance().getBannerWidth(data);
            int h = DataUtils.getInstance().getBannerHeight(data);
            int width = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(32);
            // For example, a 1080 px screen at density 3 loses 96 px, giving a width of 984; with
            // w 750 and h 300, the height is 300*984/750, which integer division turns into 393.
            int height = h * width / w;
            params.width = width;
            params.height = height;
            banner.setLayoutParams(params);

            List<String> images = new ArrayList<>();
            if (data != null && data.size() > 0) {
                // The tag holds the same list whose images are loaded, so click positions line up
                // with banners.
                banner.setTag(data);
                for (BannerInfo info : data) {
                    images.add(info.getImage_path());
                }
            } else {
                banner.setTag(null);
            }
            banner.update(images);
        } else {
            // An empty or null list clears the images and hides the banner.
            banner.setImages(new ArrayList<>());
            banner.setVisibility(GONE);
        }
    }

}
