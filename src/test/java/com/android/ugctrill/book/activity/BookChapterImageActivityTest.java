package com.android.ugctrill.book.activity;

import static com.android.ugctrill.book.BookScreens.find;
import static com.android.ugctrill.book.BookScreens.started;
import static com.android.ugctrill.book.BookScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.book.BookScreens;
import com.android.ugctrill.bytes.view.widget.DSpaceView;
import com.lshd.juliang.klzq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BookChapterImageActivityTest {

    @Before
    public void setUp() throws Exception {
        BookScreens.reset();
    }

    /** The chapter's images and ad row; the next chapter (4000) plays the stream ad, then opens. */
    @Test
    public void readerShowsTheChapterAndOpensTheNextAfterItsAd() {
        BookDetailsActivityTest.chapter(BookDetailsActivityTest.details("1"), 0);
        BookChapterImageActivity reader = AppHost.follow(BookChapterImageActivity.class, 10000);
        assertEquals(3, reader.imageAdapter.getData().size());
        assertEquals(1, reader.imageAdapter.getData().get(1).getItemType());
        final DSpaceView ad = find(reader.getWindow().getDecorView(), DSpaceView.class).get(0);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ad.getChildCount() > 0;
            }
        }, 20000);
        assertEquals("下一话  第2话", text(reader.footerView, R.id.btn_chapter_next));

        reader.footerView.findViewById(R.id.btn_chapter_next).performClick();
        Intent next = started(BookChapterImageActivity.class);
        assertTrue(next.getStringExtra("chapters").contains("chapter_102_2.png"));
        assertEquals("103", next.getStringExtra("next_chapter_id"));
    }

    /** Without a next title "next" opens the lock screen; "last" goes back; a chapter without images closes. */
    @Test
    public void nextChapterWithoutTitleOpensTheLockerAndLastGoesBack() {
        assertTrue(Robolectric.buildActivity(BookChapterImageActivity.class, reader("[]")).create().get().isFinishing());

        BookChapterImageActivity reader = Robolectric.buildActivity(BookChapterImageActivity.class,
                reader("[{\"img_path\":\"/img/a.png\"}]")).setup().get();
        assertEquals(BookChapterImageActivity.UN_ALL_CHAPTER, text(reader.footerView, R.id.btn_chapter_next));
        reader.footerView.findViewById(R.id.btn_chapter_next).performClick();
        Intent locker = started(BookUnLockerActivity.class);
        assertEquals("1", locker.getStringExtra("id"));
        assertEquals("星海旅人", locker.getStringExtra("title"));

        reader.footerView.findViewById(R.id.btn_chapter_last).performClick();
        assertTrue(reader.isFinishing());
    }

    static Intent reader(String images) {
        return new Intent(RuntimeEnvironment.getApplication(), BookChapterImageActivity.class)
                .putExtra("chapters", "{\"list\":" + images + "}").putExtra("book_id", "1").putExtra("title", "星海旅人");
    }
}
