/*
 * Covers the author's media grid, first through the author page's strip and then started directly.
 * awaitItems polls both the adapter's data and the laid-out children, so clicks and text checks
 * find real views. The second test breaks paging by pointing server.url at a closed port for page
 * 2, restores it, and then retries through the load-more row. Finally it switches to a user with
 * no media.
 */
package com.android.ugctrill.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.hms.ui.activity.HMSPlayerAvtivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lshd.juliang.klzq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import app.dialog.superuser.SuperVideoUserDialog;
import lib.app.core.common.ActivityNavigator;

@RunWith(RobolectricTestRunner.class)
public class UserMediaActivityTest {

    private static RecyclerView grid(UserMediaActivity page) {
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    private static List<?> items(UserMediaActivity page) {
        // Counts the adapter's loaded items rather than visible rows, so off-screen items count
        // too.
        return ((BaseQuickAdapter<?, ?>) grid(page).getAdapter()).getData();
    }

    private static void awaitItems(final UserMediaActivity page, final int count) {
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(page).size() == count && grid(page).getChildCount() > 0;
            }
        }, 10000);
    }

    @Test
    public void authorsStripOpensTheirMediaGridWhoseTapAsksANonVipForVip() throws Exception {
        UserScreens.launch();
        ActivityNavigator.startActivity(CenterAnchorActivity.class.getCanonicalName(), "to_usreid", "20001");
        final CenterAnchorActivity author = AppHost.follow(CenterAnchorActivity.class, 10000);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(UserScreens.text(author, R.id.view_count));
            }
        }, 10000);
        author.findViewById(R.id.media_video).findViewById(R.id.btn_more).performClick();
        final UserMediaActivity page = AppHost.follow(UserMediaActivity.class, 10000);
        awaitItems(page, 3);
        // The grid lays items out in two columns.
        assertEquals(2, ((GridLayoutManager) grid(page).getLayoutManager()).getSpanCount());
        assertTrue(AppHost.itemTexts(grid(page), 3).toString().contains("清晨"));

        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.user_refresh_layout);
        UserScreens.pull(refresh);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        }, 10000);
        // Still 3 after the refresh, not 6: a pull replaces page 1 instead of appending to it.
        awaitItems(page, 3);

        grid(page).getChildAt(0).performClick();
        // A non-VIP tap opens the VIP dialog on top of the grid.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuperVideoUserDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent started;
        // Drains every started intent and checks that none of them opened the player; implicit
        // intents have no component and compare as null.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(HMSPlayerAvtivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void failedPageRollsBackAndAnEmptyFirstPageEmptiesTheGrid() throws Exception {
        UserScreens.launch();
        ActivityNavigator.startActivity(UserMediaActivity.class.getCanonicalName(), "to_usreid", "20004");
        final UserMediaActivity page = AppHost.follow(UserMediaActivity.class, 10000);
        // The first page holds the default page size of 10 items.
        awaitItems(page, 10);

        // Page 2 fails (the server cannot be reached): the load-more row offers a retry.
        String url = System.getProperty("server.url");
        // Binding port 0 takes a free port, and closing it leaves an address that refuses
        // connections without relying on any fixed port number.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        // Scrolling to position 10, just past the ten items, reaches the load-more row, which asks
        // for page 2.
        grid(page).scrollToPosition(10);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserScreens.texts(grid(page)).contains("Load failed");
            }
        }, 10000);
        System.setProperty("server.url", url);
        // A failed page adds no items.
        assertEquals(10, items(page).size());

        // The retry asks for page 2 again, not page 3.
        grid(page).getLayoutManager().findViewByPosition(10).performClick();
        // Page 2 brings one item here, making 11. Had the retry asked for page 3, the count would
        // still be 10.
        awaitItems(page, 11);
        assertTrue(AppHost.itemTexts(grid(page), 20).toString().contains("片段11"));

        // A user without media: page 1 is empty and the grid empties with the empty notice.
        page.onNewIntent(new Intent().putExtra("to_usreid", "29999"));
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserScreens.texts(grid(page)).contains("暂无视频");
            }
        }, 10000);
        // The empty first page clears the 11 items of the previous user instead of leaving them in
        // place.
        assertEquals(0, items(page).size());
    }
}
