/*
 * Checks, under Robolectric, the label ChapterFooterView puts on its next-chapter button. A title
 * with a space gets the fixed prefix plus the part after the space, and a one-word title gets the
 * prefix plus the whole title. The notice string in the third call is shown as given, with no
 * prefix.
 */
package com.android.ugctrill.book.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lshd.juliang.klzq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChapterFooterViewTest {

    @Test
    public void nextChapterTitleTakesTheSecondWordOrTheWholeNotice() {
        ChapterFooterView view = new ChapterFooterView(RuntimeEnvironment.getApplication());
        // The view is built from the application context alone, so its button is looked up on the
        // view itself with no activity around it.
        TextView next = view.findViewById(R.id.btn_chapter_next);

        view.setNextChapterTitle("Ch12 Title");
        assertEquals("下一话  Title", next.getText().toString());

        view.setNextChapterTitle("Prologue");
        assertEquals("下一话  Prologue", next.getText().toString());

        view.setNextChapterTitle("解锁全部章节");
        assertEquals("解锁全部章节", next.getText().toString());
    }
}
