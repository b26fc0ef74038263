/*
 * Binds live chat messages to rows with a URL-decoded nickname, the time string as given, content
 * rendered from HTML, and an avatar image with rounded corners.
 */
package com.android.ugctrill.book.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.ugctrill.book.entity.LiveChatInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lshd.juliang.klzq.R;

import app.base.common.view.RoundOutlineProvider;
import app.util.DataUtils;
import app.util.ImageLoader2;
import app.util.ScreenUtils;

import java.util.List;

public class BookChatAdapter extends BaseQuickAdapter<LiveChatInfo, BaseViewHolder> {

    public  BookChatAdapter(@Nullable List<LiveChatInfo> data) {
        super(R.layout.o_item_recyler_chat_item, data);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, LiveChatInfo itemModel) {
        if(itemModel != null)
        {
            // The name arrives URL-encoded and the content as HTML, so each is decoded its own
            // way; the time is shown unchanged.
            baseViewHolder.setText(R.id.item_chat_nickname, DataUtils.getInstance().urlDecode(itemModel.getName()))
                          .setText(R.id.item_chat_time,itemModel.getTime())
                          .setText(R.id.item_chat_content,DataUtils.getInstance().fromHtml(itemModel.getContent()));
            ImageView avatarView = baseViewHolder.getView(R.id.item_chat_avatar);
            // View outline providers exist only from API 21 (Lollipop), so older devices show the
            // avatar without the 4 dp rounding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                avatarView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(4.0f)));
            }
            ImageLoader2.getInstance().load(avatarView,itemModel.getAvatar());
        }
    }

}
