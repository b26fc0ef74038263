/*
 * Inflates a chapter footer with previous and next buttons whose clicks go to an optional
 * ChapterNavigator listener. It also formats the next button's label from a chapter notice string.
 */
package com.android.ugctrill.book.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lshd.juliang.klzq.R;

import app.book.ChapterNavigator;

public class ChapterFooterView extends RelativeLayout {

    /**
     * Until setListener is called this is null, and both button clicks are then ignored.
     */
    public ChapterNavigator listener;

    public ChapterFooterView(Context context) {
        this(context, null);
    }

    public ChapterFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.o_view_chapter_changed_layout, this);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_chapter_last:
                        if (listener != null) {
                            listener.lastChapter();
                        }
                        break;
                    case R.id.btn_chapter_next:
                        if (listener != null) {
                            listener.nextChapter();
                        }
                        break;
                }
            }
        };
        findViewById(R.id.btn_chapter_last).setOnClickListener(clickListener);
        findViewById(R.id.btn_chapter_next).setOnClickListener(clickListener);

    }

    /**
     * Static read of the listener field.
     */
    public static ChapterNavigator getListener(ChapterFooterView view) {
        return view.listener;
    }

    public void setListener(ChapterNavigator listener) {
        this.listener = listener;
    }


    /**
     * An empty notice gives the prefix followed by nothing. A notice equal to the fixed literal is
     * shown unchanged. Any other notice is split on whitespace and its second word is kept, or its
     * only word if there is one; for example "Ch5 Dawn" becomes "下一话  Dawn".
     */
    public void setNextChapterTitle(String notice) {
        TextView btnNext = findViewById(R.id.btn_chapter_next);
        String nTitle = String.format("下一话  %s", TextUtils.isEmpty(notice) ? "" : notice);
        if (!TextUtils.isEmpty(notice)) {
            if ("解锁全部章节".equals(notice)) {
                btnNext.setText(notice);
            } else {
                //以空格为分割，取第二个
                String[] chapterNotice = notice.split("\\s+");
                if (chapterNotice.length > 1) {
                    nTitle = String.format("下一话  %s", chapterNotice[1]);
                } else {
                    nTitle = String.format("下一话  %s", chapterNotice[0]);
                }
                btnNext.setText(nTitle);
            }
        } else {
            btnNext.setText(nTitle);
        }
    }

}
