/*
 * Binds media entries into square, four-across thumbnails with rounded corners, showing a fixed
 * lock icon and the cover image. Null items are skipped entirely, leaving the holder as it was.
 */
package com.android.ugctrill.user.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.ugctrill.hms.entity.HMSMedia;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lshd.juliang.klzq.R;

import app.util.ImageLoader2;
import app.util.ScreenUtils;
import app.base.common.view.RoundOutlineProvider;

import java.util.List;

public class DAnchorMiniMediaAdapter extends BaseQuickAdapter<HMSMedia, BaseViewHolder> {

    public final int itemSize;

    public DAnchorMiniMediaAdapter(@Nullable List<HMSMedia> data) {
        super(R.layout.o_item_recyler_anchor_media, data);
        // Subtracts 68dp of spacing from the screen width and divides by four: on a 1080px screen
        // where dpToPx(68) returns 204, (1080 - 204)/4 = 219px per side.
        itemSize = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(68.0F)) / 4;
    }

    @Override
    public void convert(BaseViewHolder helper, HMSMedia item) {
        if (item == null) return;

        // The lock icon is set on every item, with no per-item condition.
        helper.setImageResource(R.id.item_private, R.drawable.ic_han_video_wfa_lock);

        FrameLayout indexRoot = helper.getView(R.id.item_index_item);
        indexRoot.getLayoutParams().width = itemSize;
        indexRoot.getLayoutParams().height = itemSize;
        // View outlines exist only from API 21, so older devices show square corners; a new
        // provider is created on each bind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            indexRoot.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(4.0F)));
        }
        ImageView ivCover = helper.getView(R.id.item_iv_icon);

        ImageLoader2.getInstance().load(ivCover, item.getCover_url());


    }

}
