/*
 * Tests the book tab of the main screen. bookColumns switches the pager to page 2 and waits until
 * two IndexBookColumnView instances exist in that page's view. The first test checks the column
 * titles, the more buttons and the ad row's TT express view. It also checks that more, a book cell
 * and a banner start the list and details activities with the right extras. The second test clicks
 * a column's swap button through its pages and then once with an ended session, checking the page
 * counter and the button text.
 */
package com.android.ugctrill.book.fragment;

import static com.android.ugctrill.book.BookScreens.find;
import static com.android.ugctrill.book.BookScreens.started;
import static com.android.ugctrill.book.BookScreens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.book.BookScreens;
import com.android.ugctrill.book.activity.BookCategorylistActivity;
import com.android.ugctrill.book.activity.BookDetailsActivity;
import com.android.ugctrill.book.adapter.IndexBookAdapter;
import com.android.ugctrill.book.entity.IndexDatatItem;
import com.android.ugctrill.book.view.IndexBookColumnView;
import com.android.ugctrill.book.view.IndexHeaderView;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.android.ugctrill.main.ui.fragment.IndexTabFragment;
import com.lshd.juliang.klzq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import app.api.service.BookApi;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class IndexBookFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so the swap test can end the session.
        server = BookScreens.reset();
    }

    /** The book tab: banners, columns, the ad row's ad, the active window; "more" opens the list, a book its details, a banner its link. */
    @Test
    public void bookTabShowsTheIndexAndOpensItsEntries() {
        List<IndexBookColumnView> columns = bookColumns(AppHost.launch(MainActivity.class, 30000));
        assertEquals("热门推荐", text(columns.get(0), R.id.item_book_title));
        assertEquals("最新上架", text(columns.get(1), R.id.item_book_title));
        // The first column holds 6 books and shows its more button, while the second column hides
        // it.
        assertEquals(6, columns.get(0).adapter.getData().size());
        assertEquals(View.VISIBLE, columns.get(0).findViewById(R.id.item_btn_more).getVisibility());
        assertEquals(View.GONE, columns.get(1).findViewById(R.id.item_btn_more).getVisibility());
        // hongbao_view, found from the tab's root view, is visible.
        assertEquals(View.VISIBLE, columns.get(0).getRootView().findViewById(R.id.hongbao_view).getVisibility());
        RecyclerView index = columns.get(0).getRootView().findViewById(R.id.index_recycler_view);
        // Index 2 of the index adapter's data is the ad row whose express view must show in the
        // index list.
        final IndexDatatItem ad = ((IndexBookAdapter) index.getAdapter()).getData().get(2);
        BookScreens.adShows(index, new Callable<View>() {
            @Override
            public View call() {
                return ad.getTtNativeExpressAd() == null ? null : ad.getTtNativeExpressAd().getExpressAdView();
            }
        });

        columns.get(0).findViewById(R.id.item_btn_more).performClick();
        // The list intent carries the first column's data type and title as extras.
        Intent more = started(BookCategorylistActivity.class);
        assertEquals("1", more.getStringExtra("data_type"));
        assertEquals("热门推荐", more.getStringExtra("title"));

        ((ViewGroup) columns.get(0).findViewById(R.id.item_book_recycler_view)).getChildAt(1).performClick();
        // The second book cell of the first column opens book 2's details.
        assertEquals("2", started(BookDetailsActivity.class).getStringExtra("id"));

        IndexHeaderView header = find(columns.get(0).getRootView(), IndexHeaderView.class).get(0);
        ((ViewGroup) IndexHeaderView.getBanner(header).getChildAt(0)).getChildAt(0).performClick();
        // The first banner page's first child opens book 1's details.
        assertEquals("1", started(BookDetailsActivity.class).getStringExtra("id"));
    }

    /** "换一换" shows the next page of 6: the end (-2) keeps the page, another error rolls it back. */
    @Test
    public void columnSwapShowsTheNextPageKeepsItAtTheEndAndRollsBackOnErrors() {
        IndexBookColumnView column = bookColumns(AppHost.launch(MainActivity.class, 30000)).get(0);
        column.findViewById(R.id.item_btn_changed).performClick();
        // The first swap shows the next page, which holds one book, and the button keeps its
        // normal text.
        BookScreens.idle(column.presenter);
        assertEquals("换一换", text(column, R.id.item_btn_changed));
        assertEquals(1, column.adapter.getData().size());
        assertEquals("月下剑客", column.adapter.getData().get(0).getTitle());

        column.findViewById(R.id.item_btn_changed).performClick();
        BookScreens.idle(column.presenter);
        // The second swap is answered with the end code -2: the counter stays at 3, the one book
        // stays listed and the button shows the end text.
        assertEquals(3, column.page);
        assertEquals("没有更多数据了", text(column, R.id.item_btn_changed));
        assertEquals(1, column.adapter.getData().size());

        // With the session ended the swap fails; the counter rolls back to 3 and the button shows
        // the server's error text.
        server.endSession(BookApi.getInstance().getToken());
        column.findViewById(R.id.item_btn_changed).performClick();
        BookScreens.idle(column.presenter);
        assertEquals(3, column.page);
        assertEquals("登录已失效,请重新登录", text(column, R.id.item_btn_changed));
    }

    /** Selects the book tab and waits for its two columns. */
    static List<IndexBookColumnView> bookColumns(MainActivity main) {
        // main_content is cast to IndexTabFragment; its fragments list holds the pager pages, page
        // 2 being the book tab.
        IndexTabFragment tabs = (IndexTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ((ViewPager) main.findViewById(R.id.content_view_pager)).setCurrentItem(2);
        // The page view is read right after setCurrentItem, so it must already exist; the wait
        // then covers the columns loading into it.
        final View page = tabs.fragments.get(2).getView();
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(page, IndexBookColumnView.class).size() == 2;
            }
        }, 20000);
        // Searched again to return the two columns that let the wait pass.
        return find(page, IndexBookColumnView.class);
    }
}
