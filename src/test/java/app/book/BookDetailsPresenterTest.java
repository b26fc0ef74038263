/*
 * Tests BookDetailsPresenter through a real BookDetailsActivity against the stub server. setUp
 * logs in again, and the test takes the activity's presenter and calls its load methods. finish
 * waits for isLoading to turn false and reads the latest toast as the outcome. A successful
 * chapter load shows up as the reader activity's start intent. The last case points server.url at
 * a closed port, and tearDown restores the address saved in setUp so that later tests reach the
 * server again.
 */
package app.book;

import static com.android.ugctrill.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.book.activity.BookChapterImageActivity;
import com.android.ugctrill.book.activity.BookDetailsActivity;
import com.lshd.juliang.klzq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;

@RunWith(RobolectricTestRunner.class)
public class BookDetailsPresenterTest {
    private String url;
    private BookDetailsPresenter presenter;

    @Before
    public void setUp() throws Exception {
        // server() also sets server.url to this address, which tearDown puts back.
        url = AppHost.server().getUrl();
        // Logging out first makes login open a new session, whatever an earlier test left behind.
        BookApi.getInstance().logout();
        final boolean[] done = new boolean[1];
        BookApi.getInstance().login(new AdRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        }, 90000);
    }

    @After
    public void tearDown() {
        System.setProperty("server.url", url);
    }

    /**
     * Code 1 with data reaches showBookDetails / showBookChapter; another code shows its message,
     * an empty chapter "再无章节信息" (-2) and a lost server the network message (-1).
     */
    @Test
    public void resultsReachTheDetailsScreenByCode() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class).putExtra("id", "1");
        final BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, open).setup().get();
        presenter = details.getLoadPresenter();
        // The title shows once the details for id "1" have arrived, so the presenter is idle
        // before the loads below.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "星海旅人".equals(((TextView) details.findViewById(R.id.details_tv_title)).getText().toString());
            }
        }, 90000);
        Application app = RuntimeEnvironment.getApplication();
        // Drains the intents started so far, so the next one read is the reader's.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }

        presenter.loadChapter("1", "101", 0);
        finish();
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(BookChapterImageActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("第2话", reader.getStringExtra("next_chapter_title"));
        assertTrue(reader.getStringExtra("chapters").contains("chapter_101_2.png"));

        presenter.loadBookDetails("9");
        assertEquals("漫画不存在", finish());

        presenter.loadChapter("3", "303", 2);
        assertEquals("再无章节信息", finish());

        // Nothing is expected to listen on loopback port 1, so the request fails with the network
        // message.
        System.setProperty("server.url", "http://127.0.0.1:1/");
        presenter.loadChapter("1", "101", 0);
        assertEquals("请求失败,请检查网络连接状态", finish());
    }

    /** Waits for the request to end and gives the latest toast. */
    private String finish() {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !presenter.isLoading();
            }
        }, 90000);
        // The toast that came last is returned; if a load shows none, this is an earlier toast.
        return ShadowToast.getTextOfLatestToast();
    }
}
