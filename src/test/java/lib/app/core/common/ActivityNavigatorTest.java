/*
 * Checks ActivityNavigator.openUrl's two paths with Robolectric recording the started intents. An
 * address in the app's own scheme starts the activity named by its host, with each query pair as a
 * string extra. A web address starts an ACTION_VIEW intent carrying the whole address.
 */
package lib.app.core.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {

    /** An app link opens its activity with the query as extras; a web address opens as a view of it. */
    @Test
    public void openUrlOpensAppLinksAndWebAddresses() {
        // The host part is the activity's full class name. data_type and title become string
        // extras, and the non-ASCII title reaches its extra unchanged.
        ActivityNavigator.openUrl("ugctrill://com.android.ugctrill.book.activity.BookCategorylistActivity?data_type=2&title=新书");
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.ugctrill.book.activity.BookCategorylistActivity", app.getComponent().getClassName());
        assertEquals("2", app.getStringExtra("data_type"));
        assertEquals("新书", app.getStringExtra("title"));

        // For a web address the query is not split into extras: the data string is the address
        // exactly as given.
        ActivityNavigator.openUrl("https://example.com/page?a=1");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/page?a=1", web.getDataString());
    }
}
