/*
 * Declares two chapter-navigation calls, nextChapter and lastChapter, with no behavior of its own.
 */
package app.book;

public interface ChapterNavigator {

    void nextChapter();

    void lastChapter();
}
