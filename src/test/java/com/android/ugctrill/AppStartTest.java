/*
 * Launches the main activity against the session from AppHost.server(). It waits until the tab
 * strip has tabs and a visible RecyclerView has rows. Then it prints the tab titles, the selected
 * tab's title and the first item texts. The wait is needed because tabs and rows arrive after the
 * launch returns, and reading earlier would find an empty tab list. shownList walks the decor view
 * depth first to find the list the user actually sees, and both the wait and the final read rely
 * on it.
 */
package com.android.ugctrill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.ugctrill.main.ui.activity.MainActivity;
import com.lshd.juliang.klzq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start command (README): the app launches from its launcher activity against the backend
 * replacement and this prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchReachesTheMainScreenWithTheServersTabs() throws Exception {
        AppHost.server();
        // Granted before launch, so the activity already holds the phone-state permission when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final MainActivity main = AppHost.launch(MainActivity.class, 90000);

        final TabLayout tabs = main.findViewById(R.id.content_tab);
        // Polls on each idle step until tabs and a shown list with rows both exist, up to the
        // 20000 limit.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = shownList(main.getWindow().getDecorView());
                // tabs is looked up once before the wait; the null check keeps the condition from
                // throwing if content_tab is absent.
                return tabs != null && tabs.getTabCount() > 0 && list != null && list.getChildCount() > 0;
            }
        }, 20000);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // The list is searched for again because the one found inside the wait was local to it; 4
        // is the number of leading item texts asked of AppHost.itemTexts.
        List<String> items = AppHost.itemTexts(shownList(main.getWindow().getDecorView()), 4);
        System.out.println("Main screen tabs: " + titles);
        System.out.println("Shown tab \"" + titles.get(tabs.getSelectedTabPosition()) + "\", first items:");
        for (String item : items) {
            System.out.println("  - " + item);
        }
        // The first tab's title is compared exactly, so a change in tab order or text fails here.
        assertEquals("推荐", titles.get(0));
        assertFalse(items.isEmpty());
    }

    static RecyclerView shownList(View view) {
        // A RecyclerView counts only if it is shown and already has child rows; a hidden or empty
        // one is passed over so the search goes on into the remaining views.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        // Children are searched in index order, so the first match in depth-first order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no shown, non-empty list exists, which the wait above treats as not ready yet.
        return null;
    }
}
