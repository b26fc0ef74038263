package com.android.ugctrill.book.activity;

import static org.junit.Assert.assertEquals;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.book.BookScreens;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.lshd.juliang.klzq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.Callable;

import lib.app.core.common.ActivityNavigator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BookCategorylistActivityTest {

    /** The data type's books in pages of 12; the empty next page ends the list; refresh replaces it. */
    @Test
    public void listShowsTheTypesBooksAndEndsOnAnEmptyPage() throws Exception {
        BookScreens.reset();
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
        list.refresh();
        BookScreens.idle(list.presenter);
        assertEquals(3, list.adapter.getData().size());
    }
}
