/*
 * Binds media entries into a two-column grid whose cells are given a fixed height taken from the
 * screen width. Each bind sets the item as the row's tag, fills the name, count and title text,
 * then loads the cover: plain for VIP users, and otherwise blurred only when the remote image-blur
 * config says so. A null item only clears the tag.
 */
package com.android.ugctrill.user.adapter;

import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.main.entity.ConfigimageBlur;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lshd.juliang.klzq.R;

import app.manager.ConfigManager;
import app.api.service.BookApi;
import app.util.DataUtils;
import app.util.ImageLoader2;
import app.util.ScreenUtils;

import java.util.List;

public class DAnchorMediaAdapter extends BaseQuickAdapter<HMSMedia, BaseViewHolder> {
    public final int itemHeight;//column=2

    public DAnchorMediaAdapter(@Nullable List<HMSMedia> data) {
        super(R.layout.o_item_recyler_anchor_videos, data);
        // Splits the width minus a 6dp gap across two columns, then scales by 210/180 in integer
        // steps: for a 1080px screen where dpToPx(6) returns 18, (1062)/2 = 531, then 531*210/180
        // = 619.
        itemHeight = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(6.0F)) / 2 * 210 / 180;
    }

    @Override
    public void convert(BaseViewHolder helper, HMSMedia item) {

        if (item != null) {
            // A recycled holder keeps its old tag unless it is overwritten here, which is why the
            // null branch below clears it.
            helper.itemView.setTag(item);
            ImageView ivPrivate = helper.getView(R.id.item_private);
            DataUtils.getInstance().setVipIconStyle(ivPrivate);
            helper.setText(R.id.item_user_name, DataUtils.getInstance().urlDecode(item.getNickname()))
                    .setText(R.id.item_look_num, DataUtils.getInstance().formatCount(item.getNum(), true))
                    .setText(R.id.item_signtrue, DataUtils.getInstance().decodeOrDefault(item.getTitle(), ""));

            FrameLayout itemRoot = helper.getView(R.id.item_index_item);
            // The height is written straight into the existing layout params on every bind, so
            // each cell has the same size whatever the layout file declares.
            itemRoot.getLayoutParams().height = itemHeight;

            ImageView ivCover = helper.getView(R.id.item_iv_icon);

            final boolean isShowBlur = BookApi.getInstance().isVip();
            // When isVip() returns true the cover always loads unblurred, whatever the blur config
            // says.
            if (isShowBlur) {
                ImageLoader2.getInstance().load(ivCover, item.getCover_url());
            } else {
                ConfigimageBlur blur = ConfigManager.getInstance().getImageBlur();
                // Blurring needs both a non-null config and an is_blur of exactly "1"; a missing
                // config or any other value falls back to the plain cover.
                if (blur != null && "1".equals(blur.getIs_blur())) {
                    ImageLoader2.getInstance().loadBlur(ivCover, item.getCover_url(), R.drawable.o_ic_default_cover, true);
                } else {
                    ImageLoader2.getInstance().load(ivCover, item.getCover_url());
                }
            }
            ImageView ivUserIcon = helper.getView(R.id.item_user_icon);
            ImageLoader2.getInstance().loadAvatar(ivUserIcon, item.getAvatar());

        } else {
            helper.itemView.setTag(null);
        }


    }


}
