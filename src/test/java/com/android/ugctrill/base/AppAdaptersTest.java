/*
 * Checks that AppAdapters takes its count from the page list and fills gaps. With two fragments
 * and one title, the count is 2, position 2 gives no page and position 1 gives an empty title.
 * Null lists act as empty ones, giving a count of 0.
 */
package com.android.ugctrill.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The tab pager's pages and titles come from two lists that may be shorter than each other.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdaptersTest {

    @Test
    public void positionsPastEitherListGiveNoPageAndAnEmptyTitle() {
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        // The first argument is passed as null; only the list lookups are exercised.
        AppAdapters adapter = new AppAdapters(null, Arrays.asList(first, second), Collections.singletonList("推荐"));
        assertEquals(2, adapter.getCount());
        assertSame(second, adapter.getItem(1));
        // Position 2 is past the two fragments, so the lookup returns null rather than throwing.
        assertNull(adapter.getItem(2));
        assertEquals("推荐", adapter.getPageTitle(0));
        assertEquals("", adapter.getPageTitle(1));

        // Both lists null: the count is 0, position 0 gives a null page and an empty title.
        adapter = new AppAdapters(null, null, null);
        assertEquals(0, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertEquals("", adapter.getPageTitle(0));
    }
}
