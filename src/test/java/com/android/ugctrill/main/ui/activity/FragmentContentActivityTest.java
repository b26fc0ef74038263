/*
 * Tests how FragmentContentActivity acts on its target_id extra. Target 1, reached through an app
 * link opened by ActivityNavigator.openUrl, hosts the book city under the link's title. Any other
 * id, or none, shows a toast and finishes during setup. The h1600dp qualifier applies to both
 * tests.
 */
package com.android.ugctrill.main.ui.activity;

import static com.android.ugctrill.book.BookScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.book.BookScreens;
import com.android.ugctrill.book.view.IndexBookColumnView;
import com.lshd.juliang.klzq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lib.app.core.common.ActivityNavigator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FragmentContentActivityTest {

    /** An app link with target_id "1" opens the book city under the link's title. */
    @Test
    public void targetOneHostsTheBookCity() throws Exception {
        BookScreens.reset();
        AppHost.launch(MainActivity.class, 30000);
        ActivityNavigator.openUrl("ugctrill://com.android.ugctrill.main.ui.activity.FragmentContentActivity?target_id=1&title=书城");
        // AppHost.follow, with a 10000 limit, returns the FragmentContentActivity the link opened.
        final FragmentContentActivity screen = AppHost.follow(FragmentContentActivity.class, 10000);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two IndexBookColumnView instances in the window mark the book city as loaded.
                return find(screen.getWindow().getDecorView(), IndexBookColumnView.class).size() == 2;
            }
        }, 20000);
        assertEquals("书城", BookScreens.text(screen, R.id.title_text));
    }

    /** Any other target_id, or none, toasts and closes. */
    @Test
    public void unknownTargetToastsAndCloses() {
        // null covers a launch with no usable target_id.
        for (String id : new String[]{"3", null}) {
            // Reset so getTextOfLatestToast reads this round's toast, not the last round's.
            ShadowToast.reset();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContentActivity.class).putExtra("target_id", id);
            // isFinishing right after setup shows the activity closes itself while being created.
            assertTrue(Robolectric.buildActivity(FragmentContentActivity.class, intent).setup().get().isFinishing());
            assertEquals("未识别的target_id！", ShadowToast.getTextOfLatestToast());
        }
    }
}
