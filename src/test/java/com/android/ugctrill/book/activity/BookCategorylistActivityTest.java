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

import java.util.Arrays;
import java.util.concurrent.Callable;

import app.api.service.BookApi;
import lib.app.core.common.ActivityNavigator;
import stubs.server.StubServer;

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
        ActivityNavigator.openUrl("ugctrill://com.android.ugctrill.book.activity.BookCategorylistActivity?data_type=2");
        final BookCategorylistActivity list = AppHost.follow(BookCategorylistActivity.class, 10000);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.page == 2 && !list.presenter.isLoading();
            }
        }, 20000);
        assertEquals(Arrays.asList("星海旅人  冒险 科幻", "山城旧事  日常", "夜行列车  悬疑", "No more"),
                AppHost.itemTexts(list.findViewById(R.id.cat_recycler_view), 5));
        final RecyclerView recycler = list.findViewById(R.id.cat_recycler_view);
        final BookIInfo tt = list.adapter.getData().get(3);
        BookScreens.adShows(recycler, new Callable<View>() {
            @Override
            public View call() {
                return tt.getTtNativeExpressAd() == null ? null : tt.getTtNativeExpressAd().getExpressAdView();
            }
        });
        String codes = server.setAdCodes("ad_stream", "[{\"ad_source\":\"5\",\"ad_type\":\"3\",\"ad_code\":\"5000003\"}]");
        try {
            list.refresh();
            BookScreens.idle(list.presenter);
            assertEquals(4, list.adapter.getData().size());
            final BookIInfo ks = list.adapter.getData().get(3);
            BookScreens.adShows(recycler, new Callable<View>() {
                @Override
                public View call() {
                    return ks.getKsFeedAd() == null ? null : ks.getKsFeedAd().getFeedView(list);
                }
            });

            // A failed refresh keeps page 1, so the next load-more does not replace the list.
            server.endSession(BookApi.getInstance().getToken());
            list.refresh();
            BookScreens.idle(list.presenter);
            assertEquals(1, list.page);
        } finally {
            server.setAdCodes("ad_stream", codes);
        }
    }
}
