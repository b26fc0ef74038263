/*
 * Lays out a grid of book covers mixed with full-width native ad rows. onAttachedToRecyclerView
 * installs a span lookup so a type 1 book takes one span while every other row takes spanCount
 * spans. bindBookItem sizes each cover group to the height computed once in the constructor.
 * bindAdItem moves an ad view from one of two ad SDKs into the row's container, and convert leaves
 * type 0 unbound.
 */
package com.android.ugctrill.book.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.ugctrill.book.entity.BookIInfo;
import com.android.ugctrill.model.AppGridLayoutManager;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kwad.sdk.api.KsFeedAd;
import com.lshd.juliang.klzq.R;

import app.base.common.view.RoundOutlineProvider;
import app.base.common.data.store.AppSettings;
import app.util.DataUtils;
import app.util.ImageLoader2;
import app.util.ScreenUtils;

import java.util.List;

public class BookItemsAdapter extends BaseMultiItemQuickAdapter<BookIInfo, BaseViewHolder> {

    /**
     * Span count returned for every row type other than 1; the cover size below is computed for
     * three columns whatever this value is.
     */
    public final int spanCount;
    public final int itemHeight;

    public  BookItemsAdapter(@Nullable List<BookIInfo> data, int spanCount) {
        super(data);

        this.spanCount = spanCount;

        // Screen width less 39 dp of spacing, split into three columns: on a 1080 px screen at
        // density 3, (1080 - 117) / 3 = 321 px wide, and 321 * 150 / 112 = 429 px high.
        int itemWidth = (ScreenUtils.getInstance().getScreenWidth()
                      - ScreenUtils.getInstance().dpToPx(39f)
                      ) / 3;

        // cover aspect ratio 112:150
        itemHeight  = itemWidth * 150/112;
        this.addItemType(0, R.layout.o_item_recyler_view_unkonwn);
        this.addItemType(1, R.layout.o_item_recyler_book_items);
        this.addItemType(2, R.layout.o_item_recyler_view_ad_content);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BookIInfo itemModel) {
        if(itemModel != null) {
            switch (itemModel.getItemType())
            {
                case 1:  bindBookItem(baseViewHolder,itemModel); break;
                case 2:  bindAdItem(baseViewHolder,itemModel); break;
            }
        }
    }

    public final void bindBookItem( BaseViewHolder baseViewHolder, BookIInfo itemModel)
    {
         if(itemModel != null) {

             baseViewHolder.itemView.setTag(itemModel);
             ImageView superTipView = baseViewHolder.getView(R.id.item_book_status);
             superTipView.setImageResource(AppSettings.getInstance().isSuperMode() ? R.drawable.ic_eumj_book_reqaf_super : R.drawable.ic_ycuo_book_dlop_private);

             View coverGroup  = baseViewHolder.getView(R.id.item_book_group);
             // Every cover group gets the same precomputed height, so all book rows in the grid
             // line up.
             coverGroup.getLayoutParams().height = itemHeight;
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 coverGroup.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(3.0f)));
             }
             baseViewHolder.setText(R.id.item_book_title, itemModel.getTitle())
                           .setText(R.id.item_book_category,DataUtils.getInstance().joinCategoryTitles(itemModel.getCategory()));

             ImageView coverView  = baseViewHolder.getView(R.id.item_book_cover);
             // Setting the default image first replaces any cover left from the row's previous
             // book before the new cover is loaded.
             coverView.setImageResource(AppSettings.getInstance().isSuperMode() ? R.drawable.ic_eumj_book_reqaf_super : R.drawable.ic_ycuo_book_dlop_private);
             ImageLoader2.getInstance().load(coverView,itemModel.getCover());
         }
    }

    public final void bindAdItem( BaseViewHolder baseViewHolder, BookIInfo itemModel)
    {
         if(itemModel != null) {

             TTNativeExpressAd ttNativeExpressAd = itemModel.getTtNativeExpressAd();
             KsFeedAd ksFeedAd = itemModel.getKsFeedAd();

             FrameLayout  contentGroup  = baseViewHolder.getView(R.id.item_ad_content);
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 contentGroup.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(4.0f)));
             }
             // Leaves 16 dp on each side: a 360 dp wide screen gives 328 dp, which dpToPx turns
             // into pixels (984 px at density 3).
             float cItemWidth = ScreenUtils.getInstance().getScreenWidthDp() - 16.0f - 16.0f;  //左右各 16.0f
             contentGroup.getLayoutParams().width = ScreenUtils.getInstance().dpToPx(cItemWidth);
             contentGroup.getLayoutParams().height  = ViewGroup.LayoutParams.WRAP_CONTENT;
             // Clears any ad view left in the recycled row, so the row holds at most this item's
             // ad.
             contentGroup.removeAllViews();

             // The TT express ad wins when both ads are set; with neither, the row stays empty.
             if (ttNativeExpressAd != null)
             {
                 // An Android view can have only one parent, so the ad view is detached from
                 // wherever it was last shown before it is added here.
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

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is installed only if, when the adapter attaches, the layout manager is
        // already set and is an AppGridLayoutManager; otherwise no lookup is set.
        if (manager != null && manager instanceof AppGridLayoutManager) {
            ((AppGridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    switch (type) {
                        case 1:
                            return 1;   //只占一个
                        case 2:
                        case 0:
                        default:
                            return spanCount;

                    }
                }
            });
        }
    }
}
