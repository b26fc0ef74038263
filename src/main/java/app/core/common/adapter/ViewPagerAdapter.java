/*
 * Lets subclasses return the page view itself from instantiateItem, since a page matches its
 * object only by identity.
 */
package app.core.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * Base of pagers whose pages are plain views: a page object is the view itself.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
