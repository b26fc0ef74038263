/*
 * Drives HMSPlayerAvtivity under Robolectric against the stub server. openPlayer builds the
 * playlist the list fragment would hand over and starts the activity with the same extras; each
 * test then waits on a page's CVideoView state through idleUntil. setUp gives ShadowMediaPlayer
 * media info for videos 1 to 14 so they can be prepared. tearDown clears any VIP flag a test gave
 * the user, so later tests start as non-VIP. One test checks that only the current page plays and
 * that the last page loads more; the other checks the reward-ad path for a non-VIP user.
 */
package com.android.ugctrill.hms.ui.activity;

import static com.android.ugctrill.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.hms.ui.fragment.IndexHMSFragment;
import com.android.ugctrill.hms.ui.fragment.IndexHMSFragmentTest;
import com.android.ugctrill.player.model.JKSyState;
import com.android.ugctrill.player.view.CVideoView;
import com.lshd.juliang.klzq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.api.service.BookApi;
import app.base.core.ad.dialog.reward.AdDialog;
import app.hms.playlist.PlaylistManager;
import app.manager.ConfigManager;
import stubs.server.StubServer;

/** The vertical player, started behind the VIP check with the playlist playMedia stores. */
@RunWith(RobolectricTestRunner.class)
public class HMSPlayerAvtivityTest {
    /**
     * A fresh stub server session, taken in setUp, for each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.newSession();
        for (int id = 1; id <= 14; id++) {
            // Every video address the server can hand out gets a 10000 ms duration and a 100 ms
            // prepare delay, so the shadow player has info for each source it is given.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "video/" + id + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(10000, 100));
        }
    }

    @After
    public void tearDown() {
        // Skipped when no user id is set, since there is then no server-side VIP flag to clear.
        if (!BookApi.getInstance().getUserId().isEmpty()) {
            server.setVip(BookApi.getInstance().getUserId(), false, false);
        }
    }

    @Test
    public void pagesFetchTheirInfoAndPlayASwipeSwitchesAndTheLastPageLoadsMore() {
        IndexHMSFragment list = IndexHMSFragmentTest.openTab(0);
        // VIP is granted after the list has loaded but before the player opens, so the player's
        // check passes and it plays rather than showing the ad prompt of the other test.
        server.setVip(BookApi.getInstance().getUserId(), true, false);
        final HMSPlayerAvtivity player = openPlayer(list);

        // holders is indexed by page, so entry 0 is the first video's page.
        final CVideoView first = player.holders.get(0).videoView;
        waitForState(first, JKSyState.MUSIC_PLAYER_START);
        assertEquals(server.getUrl() + "video/1.mp4", player.mediaList.get(0).getUrl());

        player.viewPager.setCurrentItem(1, false);
        final CVideoView second = player.holders.get(1).videoView;
        waitForState(second, JKSyState.MUSIC_PLAYER_START);
        // Switching pages stops the first page and releases its player, which is why mediaPlayer
        // is null rather than paused.
        assertEquals(JKSyState.MUSIC_PLAYER_STOP, first.getState());
        assertNull(first.mediaPlayer);
        assertEquals(DataSource.toDataSource(server.getUrl() + "video/2.mp4"), shadowOf(second.mediaPlayer).getDataSource());

        // Back to the first page, whose address is kept: it plays again.
        player.viewPager.setCurrentItem(0, false);
        waitForState(first, JKSyState.MUSIC_PLAYER_START);
        assertEquals(JKSyState.MUSIC_PLAYER_STOP, second.getState());

        // The last page asks for the source's next page, and plays once its own info has come.
        int last = player.mediaCount - 1;
        player.viewPager.setCurrentItem(last, false);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends only when mediaCount has reached 12, that is once the source's
                // next page has been appended; page is then 2.
                return player.mediaCount == 12;
            }
        }, 20000);
        assertEquals(2, player.page);
        waitForState(player.holders.get(last).videoView, JKSyState.MUSIC_PLAYER_START);
    }

    @Test
    public void mediaInfo4000OffersTheRewardAdWhoseReportUnlocksPlayback() {
        // The user stays non-VIP here, so the first page's info request leads to the ad prompt
        // instead of playback.
        final HMSPlayerAvtivity player = openPlayer(IndexHMSFragmentTest.openTab(0));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.showing(AdDialog.class) != null;
            }
        }, 20000);
        Dialog prompt = AppHost.showing(AdDialog.class);
        assertEquals("观看广告后继续播放", ((TextView) prompt.findViewById(R.id.alert_message)).getText().toString());
        // Until the ad is watched, the first video sits in the error state with its replay button
        // visible.
        assertEquals(JKSyState.MUSIC_PLAYER_ERROR, player.holders.get(0).videoView.getState());
        View replay = player.holders.get(0).videoView.controller.findViewById(R.id.video_btn_reset_play);
        assertTrue(replay.isShown());

        // Confirming the prompt stands in for watching the ad. The report it sends unlocks the
        // page, so playback starts and the replay button hides.
        prompt.findViewById(R.id.alert_confirm).performClick();
        waitForState(player.holders.get(0).videoView, JKSyState.MUSIC_PLAYER_START);
        assertFalse(replay.isShown());
        Map<String, String> report = null;
        // Scans every event the stub server recorded and keeps the last ad report with id 1.
        for (Map<String, String> event : server.getEvents()) {
            if ("ad/report".equals(event.get("route")) && "1".equals(event.get("id"))) {
                report = event;
            }
        }
        assertEquals("2", report.get("position"));
        // The unlock also marks the config for refresh, which IndexHMSFragment checks on resume to
        // reload page 1.
        assertTrue(ConfigManager.getInstance().isNeedRefresh());
    }

    /** Starts the player as playMedia does for the list's first video, the check passed. */
    private static HMSPlayerAvtivity openPlayer(IndexHMSFragment list) {
        // Only items of type 1 are kept, so items of other types never enter the playlist and
        // index 0 is the first video.
        List<HMSMedia> videos = new ArrayList<>();
        for (HMSMedia media : list.adapter.getData()) {
            if (media.getItemType() == 1) {
                videos.add(media);
            }
        }
        PlaylistManager.getInstance().setPlaylist(videos, 0);
        // The extras mirror those playMedia sends for the first video: page 1, position 0, the
        // list's category as source_type, and is_ad 0.
        Intent intent = new Intent(list.getContext(), HMSPlayerAvtivity.class)
                .putExtra("source_type", list.category).putExtra("page", "1").putExtra("position", "0")
                .putExtra("is_ad", "0").putExtra("media_type", "type_video");
        // setup() takes the activity through create, start and resume, so it has begun loading its
        // first page when returned.
        return Robolectric.buildActivity(HMSPlayerAvtivity.class, intent).setup().get();
    }

    /**
     * Waits through AppHost.idleUntil, with a 20000 limit, until the view reaches state, because
     * playback starts only after the asynchronous prepare.
     */
    private static void waitForState(final CVideoView view, final JKSyState state) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getState() == state;
            }
        }, 20000);
    }
}
