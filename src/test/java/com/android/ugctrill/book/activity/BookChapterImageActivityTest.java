/*
 * Tests the chapter image reader: opening a chapter from the details screen, the ad row among its
 * images, and the footer buttons for next, last and unlock-all. Two tests enter through
 * BookDetailsActivityTest's helpers, so the reader gets its intent as the app builds it. They end
 * by waiting on the details presenter, because a shown chapter makes the details screen reload.
 * The third test builds the reader directly from a JSON chapters extra made by reader().
 */
package com.android.ugctrill.book.activity;

import static com.android.ugctrill.book.BookScreens.find;
import static com.android.ugctrill.book.BookScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
        // Each test starts from a fresh session with no dialog or pending ad left over.
        BookScreens.reset();
    }

    /** The chapter's images and ad row; the next chapter (4000) plays the stream ad, then opens in the same reader. */
    @Test
    public void readerShowsTheChapterAndOpensTheNextAfterItsAd() {
        BookDetailsActivity details = BookDetailsActivityTest.details("1");
        BookDetailsActivityTest.chapter(details, 0);
        BookChapterImageActivity reader = AppHost.follow(BookChapterImageActivity.class, 10000);
        // Three rows, the one at index 1 having item type 1.
        assertEquals(3, reader.imageAdapter.getData().size());
        assertEquals(1, reader.imageAdapter.getData().get(1).getItemType());
        // The first DSpaceView in the reader's tree is taken as the ad slot; the wait ends once
        // something has been added to it.
        final DSpaceView ad = find(reader.getWindow().getDecorView(), DSpaceView.class).get(0);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ad.getChildCount() > 0;
            }
        }, 20000);
        assertEquals("下一话  第2话", text(reader.footerView, R.id.btn_chapter_next));

        // Going next plays the stream ad first; follow returning the same reader shows that the
        // next chapter loads in place, not in a new activity.
        reader.footerView.findViewById(R.id.btn_chapter_next).performClick();
        assertSame(reader, AppHost.follow(BookChapterImageActivity.class, 20000));
        // The reader now shows chapter 102's first image and points its next id at 103.
        assertTrue(reader.imageAdapter.getData().get(0).getImg_path().endsWith("chapter_102_1.png"));
        assertEquals("103", reader.nextChapterId);
        // A shown chapter tells the details screen ("g") to reload: the test ends with that reload.
        BookScreens.idle(details.presenter);
    }

    /** Free chapters go on in one reader; after the last, "解锁全部章节" opens the lock screen with the book. */
    @Test
    public void nextChapterReusesTheReaderAndTheLastOpensTheLockScreen() {
        BookDetailsActivity details = BookDetailsActivityTest.details("4");
        BookDetailsActivityTest.chapter(details, 0);
        BookChapterImageActivity reader = AppHost.follow(BookChapterImageActivity.class, 10000);
        assertEquals("下一话  第2话", text(reader.footerView, R.id.btn_chapter_next));
        reader.footerView.findViewById(R.id.btn_chapter_next).performClick();
        assertSame(reader, AppHost.follow(BookChapterImageActivity.class, 10000));
        // Book 4's second chapter has one image and nothing after it, so the footer's next button
        // now reads UNLOCK_ALL_CHAPTERS.
        assertEquals(1, reader.imageAdapter.getData().size());
        assertTrue(reader.imageAdapter.getData().get(0).getImg_path().endsWith("chapter_402_1.png"));
        assertEquals(BookChapterImageActivity.UNLOCK_ALL_CHAPTERS, text(reader.footerView, R.id.btn_chapter_next));

        // Tapped on the last chapter, the button opens the lock screen with book 4's title and
        // description.
        reader.footerView.findViewById(R.id.btn_chapter_next).performClick();
        BookUnLockerActivity unlocker = AppHost.follow(BookUnLockerActivity.class, 10000);
        assertEquals("海港灯塔", text(unlocker, R.id.unlocker_title));
        assertEquals("守灯人的两个夜晚。", text(unlocker, R.id.unlocker_desp));
        // The second chapter's "g" reload of the details screen has ended too.
        BookScreens.idle(details.presenter);
    }

    /** "Last" goes back; an image of width 0 is shown at its layout height; a chapter without images closes. */
    @Test
    public void lastGoesBackAndAChapterWithoutImagesCloses() {
        // An empty image list makes the reader finish during create.
        assertTrue(Robolectric.buildActivity(BookChapterImageActivity.class, reader("[]")).create().get().isFinishing());

        // An image with width 0 and height 10 still lets setup run the full lifecycle.
        BookChapterImageActivity reader = Robolectric.buildActivity(BookChapterImageActivity.class,
                reader("[{\"img_path\":\"/img/a.png\",\"width\":\"0\",\"height\":\"10\"}]")).setup().get();
        // The last button on this only chapter finishes the reader.
        reader.footerView.findViewById(R.id.btn_chapter_last).performClick();
        assertTrue(reader.isFinishing());
    }

    static Intent reader(String images) {
        // The chapters extra is a JSON object whose list holds the given image array.
        return new Intent(RuntimeEnvironment.getApplication(), BookChapterImageActivity.class)
                .putExtra("chapters", "{\"list\":" + images + "}");
    }
}
