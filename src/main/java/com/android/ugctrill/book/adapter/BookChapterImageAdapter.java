/*
 * Binds the rows of a chapter's content list, where each BookChapterImage is drawn by the layout
 * registered for its item type. convert sends type 1 to bindImage, which sizes the image to the
 * full screen width at the image's own aspect ratio and then loads it. It sends type 2 to
 * bindAdSpace, which passes the item's ad settings to an ad slot view and starts loading it. Type
 * 0 and any other type get no binding.
 */
package com.android.ugctrill.book.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.ugctrill.book.entity.BookChapterImage;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.bytes.view.widget.DSpaceView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lshd.juliang.klzq.R;

import app.util.DataUtils;
import app.util.ImageLoader2;
import app.util.ScreenUtils;

import java.util.List;

public class BookChapterImageAdapter extends BaseMultiItemQuickAdapter<BookChapterImage, BaseViewHolder> {

    public  BookChapterImageAdapter(@Nullable List<BookChapterImage> data) {
        super(data);

        // Type 0 inflates a placeholder layout that convert never fills.
        this.addItemType(0, R.layout.o_item_recyler_view_unkonwn);
        this.addItemType(1, R.layout.o_item_recyler_chapter_image);
        this.addItemType(2, R.layout.o_item_recyler_space_ad);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BookChapterImage itemModel) {

        if(itemModel != null)
        {
            switch (itemModel.getItemType()){
                case 1: bindImage(baseViewHolder,itemModel); break;
                case 2: bindAdSpace(baseViewHolder,itemModel); break;
            }
        }
    }

    public final void bindImage(BaseViewHolder baseViewHolder, BookChapterImage itemModel)
    {
        if(itemModel != null)
        {
            // Keeps the model on the row view, so code holding only that view can get back its
            // item.
            baseViewHolder.itemView.setTag(itemModel);
            ImageView imageView = baseViewHolder.getView(R.id.item_book_chapter_image);
            // If either size is empty, or the width is not a positive number, the height is not
            // touched, and a reused view keeps whatever height it had last.
            if(! TextUtils.isEmpty(itemModel.getHeight())
                    &&
               ! TextUtils.isEmpty(itemModel.getWidth()))
            {
                int screenWidth = ScreenUtils.getInstance().getScreenWidth();
                int imageHeight = DataUtils.getInstance().parseInt(itemModel.getHeight());
                int imageWidth = DataUtils.getInstance().parseInt(itemModel.getWidth());
                if (imageWidth > 0) {
                    // Multiplies before dividing so integer division does not lose the ratio: on a
                    // 1080 px screen, an image 600 wide and 800 high gets 1080*800/600 = 1440 px,
                    // while dividing first would give 1080*1 = 1080.
                    int itemHeight = screenWidth*imageHeight/imageWidth;
                    imageView.getLayoutParams().height = itemHeight;
                }
            }

            // The image path is loaded whether or not a height was applied above.
            ImageLoader2.getInstance().load(imageView,itemModel.getImg_path());
        }
    }

    public final void bindAdSpace(BaseViewHolder baseViewHolder, BookChapterImage itemModel)
    {
        // Without an ad config, the slot view is left as the recycled row last set it.
        if(itemModel != null && itemModel.getAd_config() != null)
        {
            AdConfig adConfig = itemModel.getAd_config();
            //bind
            DSpaceView adSpaceView = baseViewHolder.getView(R.id.item_recycler_space_ad);

            adSpaceView.setAdSource(adConfig.getAd_source());
            adSpaceView.setAdType(adConfig.getAd_type());
            adSpaceView.setAdCode(adConfig.getAd_code());
            // The width is given in dp, not px. All four values are set before loadAd.
            adSpaceView.setAdWidth(ScreenUtils.getInstance().getScreenWidthDp());
            adSpaceView.loadAd();
        }
    }
}
