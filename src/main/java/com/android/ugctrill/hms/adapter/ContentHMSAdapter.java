/*
 * Binds HMSMedia items into a grid. convert tags each row with its item, then either fills a video
 * cell with user name, view count, title, cover and avatar, or hands an ad row's AdConfig to a
 * DSpaceView. The cell height is fixed once, at construction, from ScreenUtils. When the adapter
 * is attached to a RecyclerView with a GridLayoutManager, a span lookup gives video rows one cell
 * and every other view type the full row.
 */
package com.android.ugctrill.hms.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.bytes.view.widget.DSpaceView;
import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.main.entity.ConfigimageBlur;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lshd.juliang.klzq.R;

import app.api.service.BookApi;
import app.manager.ConfigManager;
import app.util.DataUtils;
import app.util.ImageLoader2;
import app.util.ScreenUtils;

import java.util.List;

/**
 * The video grid of a category: videos (type 1) two to a row, ad slots (type 2) across the row.
 * A video's view carries its item as tag, which the click handler reads.
 */
public class ContentHMSAdapter extends BaseMultiItemQuickAdapter<HMSMedia, BaseViewHolder> {
    public final int itemHeight;

    public ContentHMSAdapter(@Nullable List<HMSMedia> data) {
        super(data);
        // Computed in integer steps: screen width minus 12 dp, halved for two columns, then scaled
        // by 210/180. At 1080 px and density 2.75, 12 dp is 33 px, (1080 - 33) / 2 = 523, and 523
        // * 210 / 180 = 610 px. It is not recomputed if checkScreen later changes the metrics.
        itemHeight = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(12)) / 2 * 210 / 180;
        addItemType(1, R.layout.o_item_recyler_anchor_videos);
        addItemType(2, R.layout.o_item_recyler_space_ad);
    }

    @Override
    public void convert(BaseViewHolder helper, HMSMedia item) {
        // Set before the null check, so a null item leaves the tag null and a recycled view does
        // not keep the previous item.
        helper.itemView.setTag(item);
        if (item == null) return;
        if (item.getItemType() == 2) {
            bindAdSpace(helper, item.getAd_config());
            return;
        }
        DataUtils.getInstance().setVipIconStyle((ImageView) helper.getView(R.id.item_private));
        helper.setText(R.id.item_user_name, DataUtils.getInstance().urlDecode(item.getNickname()))
                .setText(R.id.item_look_num, DataUtils.getInstance().formatCount(item.getNum(), true))
                .setText(R.id.item_signtrue, DataUtils.getInstance().decodeOrDefault(item.getTitle(), ""));
        // Each video cell gets the fixed height, whatever the cover's own size.
        helper.getView(R.id.item_index_item).getLayoutParams().height = itemHeight;
        ImageView ivCover = helper.getView(R.id.item_iv_icon);
        // Non-VIP users see blurred covers when the blur config says so.
        ConfigimageBlur blur = ConfigManager.getInstance().getImageBlur();
        // Plain loading is used for VIP users, when the blur config is missing, and for any
        // is_blur other than "1".
        if (!BookApi.getInstance().isVip() && blur != null && "1".equals(blur.getIs_blur())) {
            ImageLoader2.getInstance().loadBlur(ivCover, item.getCover_url(), R.drawable.o_ic_default_cover, true);
        } else {
            ImageLoader2.getInstance().load(ivCover, item.getCover_url());
        }
        ImageLoader2.getInstance().loadAvatar((ImageView) helper.getView(R.id.item_user_icon), item.getAvatar());
    }

    /**
     * Shows the ad the item's config names; without a config the slot stays empty.
     */
    public final void bindAdSpace(BaseViewHolder helper, AdConfig adConfig) {
        if (adConfig == null) return;
        DSpaceView adSpaceView = helper.getView(R.id.item_recycler_space_ad);
        adSpaceView.setAdSource(adConfig.getAd_source());
        adSpaceView.setAdType(adConfig.getAd_type());
        adSpaceView.setAdCode(adConfig.getAd_code());
        // The ad spans the screen width in whole dp. Location and delay are not set here, so they
        // keep the view's current values.
        adSpaceView.setAdWidth(ScreenUtils.getInstance().getScreenWidthDp());
        // loadAd drops a load still waiting, so rebinding a recycled slot replaces its earlier
        // request.
        adSpaceView.loadAd();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Videos take one cell; ad slots and the adapter's own rows take the whole row.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 1 ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
