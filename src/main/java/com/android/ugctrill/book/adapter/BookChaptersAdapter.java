/*
 * Binds each chapter of a book's chapter list to a row showing its name, parsed as HTML. The row
 * whose id equals currentChapterId gets its own background and colour. Other rows are grey,
 * lighter when is_read is "1", and a tip view is shown for every chapter whose free flag is not
 * "1".
 */
package com.android.ugctrill.book.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.ugctrill.book.entity.BookChapterInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lshd.juliang.klzq.R;

import app.util.DataUtils;

import java.util.List;

public class BookChaptersAdapter extends BaseQuickAdapter<BookChapterInfo, BaseViewHolder> {

    public String  currentChapterId;

    public  BookChaptersAdapter(@Nullable List<BookChapterInfo> data,String currentChapterId) {
        super(R.layout.o_item_recyler_chapter_item, data);
        this.currentChapterId = currentChapterId;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BookChapterInfo itemModel) {
        if(itemModel != null)
        {
            baseViewHolder.itemView.setTag(itemModel);

            TextView textView = baseViewHolder.getView(R.id.item_chapter_name);
            textView.setBackgroundResource(this.currentChapterId.equals(itemModel.getId())?R.drawable.bg_chapter_current_item:R.drawable.bg_chapter_normal_item);
            // Colours are checked in order: current chapter #FA6657, else read chapter #CCCCCC,
            // else #666666.
            textView.setTextColor(this.currentChapterId.equals(itemModel.getId())?Color.parseColor("#FA6657"):Color.parseColor("1".equals(itemModel.getIs_read())?"#CCCCCC":"#666666"));

            View superTipView = baseViewHolder.getView(R.id.item_chapter_super);
            superTipView.setVisibility("1".equals(itemModel.getFree()) ? View.GONE : View.VISIBLE);

            baseViewHolder.setText(R.id.item_chapter_name, DataUtils.getInstance().fromHtml(itemModel.getChapter_name()));
        }
    }

    /**
     * Only replaces the id; rows already on screen keep their old highlight until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setCurrentChapterId(String currentChapterId)
    {
        this.currentChapterId = currentChapterId;
    }
}
