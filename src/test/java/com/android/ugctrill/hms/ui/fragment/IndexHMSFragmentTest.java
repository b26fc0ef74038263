/*
 * Exercises IndexHMSFragment, the grid inside each main tab, against the stub server. openTab
 * launches MainActivity and keeps it in a static field, so showTab can later switch the tab pager
 * of that same instance. showTab then waits until the chosen fragment has data and its presenter
 * is idle. The paging test walks one list through load-more, session loss, re-login, end of data,
 * a failed refresh and the reload on resume. The second test checks that tapping a video asks a
 * non-VIP user to pay, and starts the player for a VIP. openTab is public and static because
 * HMSPlayerAvtivityTest reuses it.
 */
package com.android.ugctrill.hms.ui.fragment;

import static com.android.ugctrill.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.base.VipDialogChainTest;
import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.hms.ui.activity.HMSPlayerAvtivity;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.android.ugctrill.main.ui.fragment.IndexTabFragment;
import com.android.ugctrill.user.ui.LoginRestartActivity;
import com.lshd.juliang.klzq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;
import app.dialog.superuser.SuperVideoUserDialog;
import app.hms.playlist.PlaylistManager;
import app.manager.ConfigManager;
import stubs.server.StubServer;

/** The category grid of the main tabs against the stub server: paging, reload and the tap. */
@RunWith(RobolectricTestRunner.class)
public class IndexHMSFragmentTest {
    private StubServer server;
    /**
     * Static so the static helpers can reach it; each openTab call replaces it with a new launch.
     */
    private static MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.newSession();
        // Clears a refresh flag left by an earlier test, since a pending refresh makes the
        // fragment reload page 1 on resume and would upset the page counts below.
        ConfigManager.getInstance().setNeedRefresh(false);
    }

    @After
    public void tearDown() {
        if (!BookApi.getInstance().getUserId().isEmpty()) {
            server.setVip(BookApi.getInstance().getUserId(), false, false);
        }
    }

    @Test
    public void pagesReplaceAppendEndUnderTenAndRollBackOnError() throws Exception {
        final IndexHMSFragment list = openTab(0);
        assertEquals(1, list.pageIndex);
        assertEquals("1", list.adapter.getData().get(0).getId());

        // The session ends: load-more fails, pageIndex rolls back and the retry asks for page 2.
        server.endSession(BookApi.getInstance().getToken());
        scrollToEnd(list);
        // A one-element array lets the anonymous Callable keep state. The |= keeps it true once
        // the relogin screen has been seen, because getNextStartedActivity removes each intent as
        // it polls.
        final boolean[] relogin = new boolean[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                relogin[0] |= next != null && LoginRestartActivity.class.getName().equals(next.getComponent().getClassName());
                return relogin[0] && !list.presenter.isLoading();
            }
        }, 20000);
        // The failed load-more leaves page 1 and its 10 items, pageIndex having been rolled back.
        assertEquals(1, list.pageIndex);
        assertEquals(10, list.adapter.getData().size());
        AppHost.login();
        RecyclerView recycler = list.getView().findViewById(R.id.fragment_recycler_content);
        // Clicking the item at the last adapter position retries the failed load-more, now with a
        // valid login.
        recycler.findViewHolderForAdapterPosition(list.adapter.getItemCount() - 1).itemView.performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Page 2 brings 3 more media, so the list grows from 10 to 13, still starting at
                // id 1 and now ending at id 14.
                return list.adapter.getData().size() == 13;
            }
        }, 20000);
        assertEquals(2, list.pageIndex);
        assertEquals("1", list.adapter.getData().get(0).getId());
        assertEquals("14", list.adapter.getData().get(12).getId());

        // Page 3 is empty: paging ends there.
        scrollToEnd(list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // pageIndex 3 alone could be reached while the request is still in flight, so the
                // presenter must be idle too.
                return list.pageIndex == 3 && !list.presenter.isLoading();
            }
        }, 20000);
        // AppHost.run(500) gives any stray further request time to happen; the counts staying at 3
        // and 13 show that the empty page ended paging.
        AppHost.run(500);
        assertEquals(3, list.pageIndex);
        assertEquals(13, list.adapter.getData().size());

        // A failed refresh keeps the listed pages and the page count, so the retried load-more
        // asks for the page after it and lists each media once.
        server.endSession(BookApi.getInstance().getToken());
        // loadFirstPage with an ended session must fail without clearing the list or resetting
        // pageIndex.
        list.loadFirstPage();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !list.presenter.isLoading();
            }
        }, 20000);
        assertEquals(3, list.pageIndex);
        assertEquals(13, list.adapter.getData().size());
        AppHost.login();
        // After logging in again, the tap at the last position retries load-more, which must ask
        // for page 4, the one after the kept count.
        tapItem(list, list.adapter.getItemCount() - 1);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.pageIndex == 4 && !list.presenter.isLoading();
            }
        }, 20000);
        AppHost.run(500);
        Set<String> ids = new HashSet<>();
        for (HMSMedia media : list.adapter.getData()) {
            ids.add(media.getId());
        }
        // Comparing the size of the id set with the list size shows that no media was listed
        // twice.
        assertEquals(13, ids.size());
        assertEquals(13, list.adapter.getData().size());

        // A category of 2 media ends paging without asking for page 2.
        final IndexHMSFragment second = showTab(1);
        AppHost.run(1000);
        assertEquals(2, second.adapter.getData().size());
        assertEquals(1, second.pageIndex);

        // A pending ConfigManager refresh reloads page 1 on resume, replacing the list.
        ((RecyclerView) list.getView().findViewById(R.id.fragment_recycler_content)).scrollToPosition(0);
        ConfigManager.getInstance().setNeedRefresh(true);
        // Pausing and resuming the same MainActivity runs the fragment's resume check of the
        // refresh flag.
        AppHost.controller(main).pause().resume();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The list is back to page 1's 10 items, replacing the 13.
                return list.adapter.getData().size() == 10 && !list.presenter.isLoading();
            }
        }, 20000);
        assertEquals(1, list.pageIndex);
        // The reload clears the flag again.
        assertFalse(ConfigManager.getInstance().isNeedRefresh());
    }

    @Test
    public void playMediaAsksNonVipToPayAndSkipsAdsBeforeThePosition() throws Exception {
        IndexHMSFragment list = openTab(0);
        // Position 2 holds an item of type 2, which openPlayer-style playlists leave out; the
        // tapped position 3 is the video after it.
        assertEquals(2, list.adapter.getData().get(2).getItemType());

        tapItem(list, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a non-VIP user the tap only shows SuperVideoUserDialog and starts no activity.
        assertTrue(dialog instanceof SuperVideoUserDialog && dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The insert-ad count taken before dismissal lets VipDialogChainTest wait for the next
        // insert ad, which ends the chain.
        int insertAds = ConfigManager.getInstance().getAdShowCount();
        dialog.dismiss();
        // Closing it sets off the revive ad, its report and a user refresh, ended by the insert ad.
        VipDialogChainTest.awaitInsertAd(insertAds);

        server.setVip(BookApi.getInstance().getUserId(), true, false);
        // The server-side VIP flag counts only after refreshUserInfo has pulled it; the empty
        // callback is enough because the test polls isVip.
        BookApi.getInstance().refreshUserInfo(new AdRequestCallback() {
            public void onSuccess(Object data) {
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return BookApi.getInstance().isVip();
            }
        }, 20000);
        tapItem(list, 3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HMSPlayerAvtivity.class.getName(), intent.getComponent().getClassName());
        // position is 2, not 3, because the type-2 item before it is not counted in the playlist.
        assertEquals("2", intent.getStringExtra("position"));
        assertEquals("1", intent.getStringExtra("source_type"));
        List<HMSMedia> playlist = PlaylistManager.getInstance().getMediaList();
        // The playlist holds 9 videos, with the tapped one, id 3, at index 2.
        assertEquals(9, playlist.size());
        assertEquals("3", playlist.get(2).getId());
    }

    /** Launches the app and shows the list of the main tab at tab, loaded. */
    public static IndexHMSFragment openTab(int tab) {
        // Each call launches a new MainActivity and stores it in main for showTab.
        main = AppHost.launch(MainActivity.class, 90000);
        return showTab(tab);
    }

    private static IndexHMSFragment showTab(int tab) {
        // IndexTabFragment sits in main_content; its fragments list is filled later, hence the
        // wait.
        final IndexTabFragment tabs = (IndexTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.fragments != null;
            }
        }, 20000);
        ((ViewPager) tabs.getView().findViewById(R.id.content_view_pager)).setCurrentItem(tab, false);
        // The pager index and the fragments index match, so tab picks that tab's list.
        final IndexHMSFragment list = (IndexHMSFragment) tabs.fragments.get(tab);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The list counts as ready only when its adapter exists, holds data and no request
                // is in flight.
                return list.adapter != null && list.adapter.getData().size() > 0 && !list.presenter.isLoading();
            }
        }, 20000);
        return list;
    }

    private void scrollToEnd(IndexHMSFragment list) {
        RecyclerView recycler = list.getView().findViewById(R.id.fragment_recycler_content);
        // Scrolling to the last position is what sets off the load-more.
        recycler.scrollToPosition(list.adapter.getItemCount() - 1);
    }

    private void tapItem(IndexHMSFragment list, int position) {
        RecyclerView recycler = list.getView().findViewById(R.id.fragment_recycler_content);
        recycler.scrollToPosition(position);
        // A short run lets the RecyclerView lay out the scrolled-to position before its view
        // holder is looked up.
        AppHost.run(100);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
