/*
 * Binds the home index list, where a type 1 item is a book column drawn by IndexBookColumnView. A
 * type 2 item is a native ad from one of two ad SDKs, placed in a container 16 dp in from each
 * screen edge. convert dispatches by item type and leaves type 0 unbound, and unlike the book grid
 * adapter no span lookup is set.
 */
package com.android.ugctrill.book.adapter;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.ugctrill.book.entity.IndexDatatItem;
import com.android.ugctrill.book.view.IndexBookColumnView;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kwad.sdk.api.KsFeedAd;
import com.lshd.juliang.klzq.R;

import app.base.common.view.RoundOutlineProvider;
import app.util.DataUtils;
import app.util.ScreenUtils;

import java.util.List;

public class IndexBookAdapter extends BaseMultiItemQuickAdapter<IndexDatatItem, BaseViewHolder> {

    public IndexBookAdapter(List<IndexDatatItem> datas) {
        super(datas);
        this.addItemType(0, R.layout.o_item_recyler_view_unkonwn);
        this.addItemType(1, R.layout.o_item_recyler_book_item);
        this.addItemType(2, R.layout.o_item_recyler_view_ad_content);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, IndexDatatItem itemModel) {
        if(itemModel != null) {
            switch (itemModel.getItemType())
            {
                case 1:  bindBookColumn(baseViewHolder,itemModel); break;
                case 2:  bindAdItem(baseViewHolder,itemModel); break;
            }
        }

    }

    public final void bindBookColumn( BaseViewHolder baseViewHolder, IndexDatatItem itemModel)
    {
        // There is no null check here because convert calls this only with a non-null item; the
        // column view does all of its own binding.
        IndexBookColumnView bookColumnView = baseViewHolder.getView(R.id.item_book_group);
        bookColumnView.bind(itemModel);
    }

    public final void bindAdItem( BaseViewHolder baseViewHolder, IndexDatatItem itemModel)
    {
        if(itemModel != null) {

            TTNativeExpressAd ttNativeExpressAd = itemModel.getTtNativeExpressAd();
            KsFeedAd ksFeedAd = itemModel.getKsFeedAd();

            FrameLayout contentGroup  = baseViewHolder.getView(R.id.item_ad_content);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                contentGroup.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(4.0f)));
            }
            float cItemWidth = ScreenUtils.getInstance().getScreenWidthDp() - 16.0f - 16.0f;  //左右各 16.0f
            contentGroup.getLayoutParams().width = ScreenUtils.getInstance().dpToPx(cItemWidth);
            contentGroup.getLayoutParams().height  = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Removing the previous ad first means a recycled row never shows two ads or the ad of
            // an earlier item.
            contentGroup.removeAllViews();

            if (ttNativeExpressAd != null)
            {
                // Detaching first avoids adding a view that still has a parent, which Android
                // rejects; the TT ad is used when both are present.
                DataUtils.getInstance().removeFromParent(ttNativeExpressAd.getExpressAdView());
                contentGroup.addView(ttNativeExpressAd.getExpressAdView());
            }
            else if(ksFeedAd != null)
            {
                DataUtils.getInstance().removeFromParent(ksFeedAd.getFeedView(mContext));
                contentGroup.addView(ksFeedAd.getFeedView(mContext));
            }
        }
    }
}
