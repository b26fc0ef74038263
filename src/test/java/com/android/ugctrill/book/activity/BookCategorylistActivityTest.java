/*
 * Opens the category list through a deep link and checks its paging. scrollUntilPage keeps
 * scrolling to the last row until the activity's page counter reaches a target and the presenter
 * is idle. The first test checks the row texts and the ad row's TT express view. It then switches
 * the server's ad_stream codes, refreshes and checks the KS feed view, restoring the codes in
 * finally. The second test ends the session to make a refresh fail, logs in again and retries
 * load-more, then checks that no book id appears twice.
 */
package com.android.ugctrill.book.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.book.BookScreens;
import com.android.ugctrill.book.entity.BookIInfo;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.lshd.juliang.klzq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import app.api.service.BookApi;
import lib.app.core.common.ActivityNavigator;
import stubs.server.StubServer;

/**
 * The qualifier gives a 1600dp tall screen, so more rows are laid out at once and get view
 * holders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BookCategorylistActivityTest {

    /**
     * The data type's books in pages of 12, each page with an ad row showing its stream ad (TT
     * express ad; KS feed ad after the refresh); the empty next page ends the list; refresh
     * replaces it.
     */
    @Test
    public void listShowsTheTypesBooksAndEndsOnAnEmptyPage() throws Exception {
        StubServer server = BookScreens.reset();
        AppHost.launch(MainActivity.class, 30000);
        // The data_type query value decides which books the server sends; AppHost.follow then
        // picks up the activity the link started.
        ActivityNavigator.openUrl("ugctrill://com.android.ugctrill.book.activity.BookCategorylistActivity?data_type=2");
        final BookCategorylistActivity list = AppHost.follow(BookCategorylistActivity.class, 10000);
        scrollUntilPage(list, 2);
        // With page 2 answered empty, the rows end in the No more row after the three books.
        assertEquals(Arrays.asList("星海旅人  冒险 科幻", "山城旧事  日常", "夜行列车  悬疑", "No more"),
                AppHost.itemTexts(list.findViewById(R.id.cat_recycler_view), 5));
        final RecyclerView recycler = list.findViewById(R.id.cat_recycler_view);
        // Index 3 of the adapter data is the ad row that follows the three books.
        final BookIInfo tt = list.adapter.getData().get(3);
        BookScreens.adShows(recycler, new Callable<View>() {
            @Override
            public View call() {
                return tt.getTtNativeExpressAd() == null ? null : tt.getTtNativeExpressAd().getExpressAdView();
            }
        });
        // The value setAdCodes returns is kept so that finally can put the previous ad_stream
        // codes back for later tests.
        String codes = server.setAdCodes("ad_stream", "[{\"ad_source\":\"5\",\"ad_type\":\"3\",\"ad_code\":\"5000003\"}]");
        try {
            list.refresh();
            BookScreens.idle(list.presenter);
            // The refresh replaces the data rather than appending to it: still four rows.
            assertEquals(4, list.adapter.getData().size());
            final BookIInfo ks = list.adapter.getData().get(3);
            BookScreens.adShows(recycler, new Callable<View>() {
                @Override
                public View call() {
                    return ks.getKsFeedAd() == null ? null : ks.getKsFeedAd().getFeedView(list);
                }
            });
        } finally {
            server.setAdCodes("ad_stream", codes);
        }
    }

    /**
     * With two pages listed (13 books and an ad row a page), a failed refresh keeps them and the
     * page count, so the retried load-more goes on after them and each book is listed once.
     */
    @Test
    public void failedRefreshKeepsThePagesAndTheRetryListsEachBookOnce() throws Exception {
        StubServer server = BookScreens.reset();
        AppHost.launch(MainActivity.class, 30000);
        ActivityNavigator.openUrl("ugctrill://com.android.ugctrill.book.activity.BookCategorylistActivity?data_type=3");
        BookCategorylistActivity list = AppHost.follow(BookCategorylistActivity.class, 10000);
        RecyclerView recycler = list.findViewById(R.id.cat_recycler_view);
        // Page 3 asked and answered: 13 books plus an ad row on each of the two listed pages give
        // 15 rows.
        scrollUntilPage(list, 3);
        assertEquals(15, list.adapter.getData().size());

        // Ending this token's session on the server makes the next request fail.
        server.endSession(BookApi.getInstance().getToken());
        list.refresh();
        BookScreens.idle(list.presenter);
        // After the failed refresh the counter still reads 3 and the 15 rows stay, so load-more
        // continues after them.
        assertEquals(3, list.page);
        assertEquals(15, list.adapter.getData().size());
        // A new login lets the retried request succeed.
        AppHost.login();
        recycler.scrollToPosition(list.adapter.getItemCount() - 1);
        AppHost.run(100);
        // The last row must be laid out before it can be clicked, hence the scroll and the run
        // just before; the click sets off the retried load-more.
        recycler.findViewHolderForAdapterPosition(list.adapter.getItemCount() - 1).itemView.performClick();
        scrollUntilPage(list, 4);
        AppHost.run(500);
        // Rows with a null id are left out; 13 ids and a set of 13 show the same books, none
        // listed twice.
        List<String> ids = new ArrayList<>();
        for (BookIInfo book : list.adapter.getData()) {
            if (book.getId() != null) {
                ids.add(book.getId());
            }
        }
        assertEquals(13, ids.size());
        assertEquals(13, new HashSet<>(ids).size());
    }

    /** Scrolls the list to its end, as a reader does, until page was asked for and answered. */
    private static void scrollUntilPage(final BookCategorylistActivity list, final int page) {
        final RecyclerView recycler = list.findViewById(R.id.cat_recycler_view);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolling to the last row on every check lets load-more fire again each time the
                // previous page arrives.
                recycler.scrollToPosition(list.adapter.getItemCount() - 1);
                // Both conditions must hold, since the counter can reach page while that page's
                // request is still running.
                return list.page == page && !list.presenter.isLoading();
            }
        }, 20000);
    }
}
