/*
 * Lock screen for one book. onCreate sets the layout and opens the VIP dialog at once through
 * showVipOpenDialog. initViews fills the title, description and cover from the intent extras, and
 * the open button shows the same dialog again. initData does nothing.
 */
package com.android.ugctrill.book.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ugctrill.base.BaseActivity;
import com.lshd.juliang.klzq.R;

import app.base.BasePresenter;
import app.util.ImageLoader2;

/**
 * The lock screen of a book (extras id, cover, title, desp): shows the book and offers the VIP
 * dialog. It unlocks nothing itself.
 */
public class BookUnLockerActivity extends BaseActivity<BasePresenter> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_unlocker);
        showVipOpenDialog("1", false);
    }

    /**
     * Reads the extras title, desp and cover; a missing text extra is null, which TextView shows
     * as empty text.
     */
    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.unlocker_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.unlocker_desp)).setText(getIntent().getStringExtra("desp"));
        ImageLoader2.getInstance().load((ImageView) findViewById(R.id.unlocker_cover), getIntent().getStringExtra("cover"));
        TextView open = findViewById(R.id.unlocker_btn_open);
        // The label is the shared constant from BookChapterImageActivity, and the click repeats
        // the dialog call made in onCreate with the same arguments.
        open.setText(BookChapterImageActivity.UNLOCK_ALL_CHAPTERS);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVipOpenDialog("1", false);
            }
        });
    }

    @Override
    public void initData() {
    }
}
