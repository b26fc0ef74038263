/*
 * Checks the author page reached through ActivityNavigator with the author id as an extra. It
 * loads the author's fields, the media strip's count and the banner's pages through separate
 * requests, so await() polls all three together. onNewIntent on the same instance switches
 * authors, including one the server does not know, whose fields must not keep the previous
 * author's values.
 */
package com.android.ugctrill.user.ui;

import static com.android.ugctrill.user.ui.UserScreens.more;
import static com.android.ugctrill.user.ui.UserScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.ugctrill.AppHost;
import com.lshd.juliang.klzq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lib.app.core.common.ActivityNavigator;

@RunWith(RobolectricTestRunner.class)
public class CenterAnchorActivityTest {

    /** Opens the author page as a video's avatar does, with the author's id under to_usreid. */
    private static CenterAnchorActivity open(String... extras) throws Exception {
        UserScreens.launch();
        return start(extras);
    }

    private static CenterAnchorActivity start(String... extras) {
        // extras alternate key and value, as in "to_usreid", "20001"; calling start() with none
        // exercises the missing-id path.
        ActivityNavigator.startActivity(CenterAnchorActivity.class.getCanonicalName(), extras);
        return AppHost.follow(CenterAnchorActivity.class, 10000);
    }

    /** Waits until the page shows the author's id row, the strip's count and the banner's pages (three requests). */
    private static void await(final CenterAnchorActivity page, final String id, final String count, final int pages) {
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each of the three values comes from its own request, so the condition holds only
                // once all three have arrived, in any order.
                return id.equals(more(page, R.id.item_id)) && count.equals(text(page, R.id.view_count)) && bannerPages(page) == pages;
            }
        }, 10000);
    }

    private static int bannerPages(CenterAnchorActivity page) {
        // The banner's first child is its ViewPager. Before data arrives it has no adapter, which
        // counts as 0 pages.
        ViewPager pager = (ViewPager) page.banner.getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void authorPageShowsTheAuthorAndOpensTheirMedia() throws Exception {
        CenterAnchorActivity page = open("to_usreid", "20001");
        await(page, "20001", "3", 3);
        assertEquals("小鹿", text(page, R.id.tv_user_name));
        assertEquals("小鹿", more(page, R.id.item_nickname));
        assertEquals("杭州", more(page, R.id.item_position));
        assertEquals("TA的视频", text(page, R.id.view_title));
        // The status view is hidden once the author has loaded.
        assertEquals(View.GONE, page.statusView.getVisibility());

        page.findViewById(R.id.media_video).findViewById(R.id.btn_more).performClick();
        Intent medias = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserMediaActivity.class.getName(), medias.getComponent().getClassName());
        // The media page receives the same author id under the same key.
        assertEquals("20001", medias.getStringExtra("to_usreid"));

        // A new intent switches the page to another author; the banner takes five of their media.
        page.onNewIntent(new Intent().putExtra("to_usreid", "20004"));
        await(page, "20004", "10", 5);
        assertEquals("老周", text(page, R.id.tv_user_name));
        assertEquals("西安", more(page, R.id.item_position));
    }

    @Test
    public void authorFieldsFallBackToPlaceholdersAndSexReadsOnlyZeroAsMale() throws Exception {
        final CenterAnchorActivity page = open("to_usreid", "20001");
        await(page, "20001", "3", 3);
        // Author 20001 reads as female.
        assertEquals("女", more(page, R.id.item_sex));

        // An author the server does not know: the fields keep their placeholders, not 20001's.
        page.onNewIntent(new Intent().putExtra("to_usreid", "29999"));
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait covers both the empty notice in the loading view and text in the status
                // view, since these are the only signs that the unknown author's load has ended.
                return UserScreens.texts(page.findViewById(R.id.loading_view)).contains("暂无视频")
                        && !UserScreens.texts(page.statusView).isEmpty();
            }
        }, 10000);
        assertEquals("", text(page, R.id.tv_user_name));
        assertEquals("", more(page, R.id.item_nickname));
        assertEquals("0", more(page, R.id.item_id));
        // The unknown author has no sex "0", so this reads female as well.
        assertEquals("女", more(page, R.id.item_sex));
        assertEquals("地球", more(page, R.id.item_position));
        assertEquals("0", text(page, R.id.view_count));
        assertEquals(0, bannerPages(page));

        // The next author shows again, their strip too; only sex "0" reads as male.
        page.onNewIntent(new Intent().putExtra("to_usreid", "20002"));
        await(page, "20002", "2", 2);
        assertEquals("男", more(page, R.id.item_sex));
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_list_content).getVisibility());

        // Without an id the page toasts and closes.
        assertTrue(start().isFinishing());
        assertEquals("缺少用户ID", ShadowToast.getTextOfLatestToast());
    }
}
