/*
 * Covers the book details screen and the lock screen it opens. details(id) starts the app and
 * opens the book as a book item does, then waits until the chapter adapter exists and the
 * presenter is idle. It then cancels the timed ad and dismisses every dialog, so each test starts
 * with a bare screen. chapter() clicks a cell of the chapter grid, after which the tests read the
 * started intent, the shown dialog or the latest toast. The reader tests reuse both helpers.
 */
package com.android.ugctrill.book.activity;

import static com.android.ugctrill.book.BookScreens.idle;
import static com.android.ugctrill.book.BookScreens.showing;
import static com.android.ugctrill.book.BookScreens.started;
import static com.android.ugctrill.book.BookScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.book.BookScreens;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.lshd.juliang.klzq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.ads.AdDialogManager;
import app.manager.ObserverManager;
import app.vip.dialog.AdDialog;
import app.vip.dialog.BookDialog;

/** Details (BookDetailsActivity) and the lock screen it opens (BookUnLockerActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BookDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the session, dialog flag and pending ad before each test.
        BookScreens.reset();
    }

    /** Info, chips, comments, chapter grid, continue reading; a free chapter opens the reader. */
    @Test
    public void detailsShowTheBookAndAFreeChapterOpensTheReader() {
        BookDetailsActivity details = details("1");
        assertEquals("星海旅人", text(details, R.id.details_tv_title));
        assertEquals("一段穿越星海的旅程。", text(details, R.id.details_tv_desp));
        assertEquals("继续阅读 第1话", text(details, R.id.book_last_chapter));
        // Book 1 comes back with two category chips, one comment and three chapters.
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.book_category)).getChildCount());
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.details_chat_content)).getChildCount());
        assertEquals(3, details.chaptersAdapter.getData().size());

        // Chapter 0 is free, so the reader is started with that chapter's images and the next
        // chapter's id and title as extras.
        chapter(details, 0);
        Intent reader = started(BookChapterImageActivity.class);
        assertTrue(reader.getStringExtra("chapters").contains("chapter_101_2.png"));
        assertEquals("102", reader.getStringExtra("next_chapter_id"));
        assertEquals("第2话", reader.getStringExtra("next_chapter_title"));
    }

    /** "More chapters" of a locked book opens the lock screen: the book and the VIP dialogs, again on its button. */
    @Test
    public void moreChaptersOpensTheLockScreenWithTheVipDialog() {
        BookDetailsActivity details = details("1");
        details.findViewById(R.id.book_btn_more).performClick();
        BookUnLockerActivity unlocker = AppHost.follow(BookUnLockerActivity.class, 10000);
        assertEquals("星海旅人", text(unlocker, R.id.unlocker_title));
        assertEquals("一段穿越星海的旅程。", text(unlocker, R.id.unlocker_desp));
        // On the lock screen the AdDialog shows first, and dismissing it brings up the BookDialog.
        Dialog dialog = showing(AdDialog.class);
        assertNotNull(dialog);
        dialog.dismiss();
        assertNotNull(showing(BookDialog.class));
        BookScreens.dismissDialogs();
        // With all dialogs closed, the open button must bring the AdDialog back.
        unlocker.findViewById(R.id.unlocker_btn_open).performClick();
        assertNotNull(showing(AdDialog.class));
    }

    /** The collect button toggles the server's follow state, which a reload ("g") reads back. */
    @Test
    public void collectTogglesTheFollowState() {
        BookDetailsActivity details = details("1");
        View collect = details.findViewById(R.id.book_btn_collect);
        assertFalse(collect.isSelected());
        collect.performClick();
        // Each click is followed by idle so the server call ends; the "g" event then forces a
        // reload, and the selected state comes from what the server sends back.
        idle(details.presenter);
        ObserverManager.getInstance().notifyEvent("g");
        idle(details.presenter);
        assertTrue(collect.isSelected());
        // A second click clears the follow state again.
        collect.performClick();
        idle(details.presenter);
        assertFalse(collect.isSelected());
    }

    /** An empty id closes at once; a chapter's 4000 plays the ad and opens it, 0 asks for VIP, others toast. */
    @Test
    public void chapterErrorsTakeTheAdTheVipDialogOrAToast() {
        // Built with no extras, so the id is empty; the activity toasts and finishes during
        // create.
        assertTrue(Robolectric.buildActivity(BookDetailsActivity.class).create().get().isFinishing());
        assertEquals("ID为空", ShadowToast.getTextOfLatestToast());

        BookDetailsActivity details = details("1");
        // Chapter 1 takes the ad path, and the reader then starts with chapter 102's images.
        chapter(details, 1);
        assertTrue(started(BookChapterImageActivity.class).getStringExtra("chapters").contains("chapter_102_1.png"));

        // Dialogs left from that ad are closed so the check below sees only the one from chapter
        // 2.
        BookScreens.dismissDialogs();
        chapter(details, 2);
        idle(details.presenter);
        // Chapter 2 brings up the VIP AdDialog instead of the reader.
        assertNotNull(showing(AdDialog.class));

        // Calls the presenter directly for chapter 999, whose error the screen shows as a toast.
        details.presenter.loadChapter("1", "999", -1);
        idle(details.presenter);
        assertEquals("章节不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the app and opens the book's details as a book item does; the timed book dialog is held back. */
    static BookDetailsActivity details(String id) {
        // The main activity is launched first and serves as the context that starts the details
        // screen.
        BookDetailsActivity.start(AppHost.launch(MainActivity.class, 30000), id, null, null);
        final BookDetailsActivity details = AppHost.follow(BookDetailsActivity.class, 10000);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // chaptersAdapter is null until the first load builds it; with both checks the
                // book's data is on screen.
                return details.chaptersAdapter != null && !details.presenter.isLoading();
            }
        }, 20000);
        // The timed ad is cancelled before dismissDialogs, so it cannot show after the screen has
        // been cleared.
        AdDialogManager.getInstance().cancelPendingAd();
        BookScreens.dismissDialogs();
        return details;
    }

    /**
     * Clicks the index-th child of the chapter grid; fails with an exception if the grid has fewer
     * children.
     */
    static void chapter(BookDetailsActivity details, int index) {
        ((ViewGroup) details.findViewById(R.id.details_chapters_content)).getChildAt(index).performClick();
    }
}
