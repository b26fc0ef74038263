/*
 * Supplies fragments and their tab titles to a ViewPager from two parallel lists kept in public
 * fields, indexed by page position.
 */
package com.android.ugctrill.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class AppAdapters extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public List<String> titles;

    public AppAdapters(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages, so the pager shows nothing instead of
        // failing.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end yields null here and an empty title below, so the titles list
        // may be shorter than the fragments list.
        return (fragments != null && fragments.size() > position) ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (titles != null && titles.size() > position) ? titles.get(position) : "";
    }
}
