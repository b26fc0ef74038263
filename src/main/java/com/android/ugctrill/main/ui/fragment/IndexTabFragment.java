/*
 * Hosts a tab strip over a ViewPager whose pages are built asynchronously from the supplied tab
 * targets. initData asks DataUtils for the page fragments and titles, and its callback wires the
 * adapter, the tab strip and two listeners before jumping to the starting tab. Selecting a tab may
 * show an insert ad, depending on the remote scene config. Page changes update currentPage so that
 * a long jump can refresh the destination page when it is an IndexHMSFragment, read from the
 * fragments list the callback stores.
 */
package com.android.ugctrill.main.ui.fragment;

import android.annotation.SuppressLint;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.ugctrill.base.AppAdapters;
import com.android.ugctrill.base.BasesFragment;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.hms.ui.fragment.IndexHMSFragment;
import com.android.ugctrill.main.entity.TabTarget;
import com.lshd.juliang.klzq.R;

import ad.manager.AdConfigManager;
import ad.manager.AdDisplayer;
import app.manager.ConfigManager;
import app.util.DataUtils;

import java.util.List;

public class IndexTabFragment extends BasesFragment {
    /**
     * Input for DataUtils.buildTabFragments; it is set only through the three-argument
     * constructor, so it stays null when the no-argument constructor is used.
     */
    public List<TabTarget> tabTargets;
    /**
     * Index of the page to open first, kept as a string and converted with DataUtils.parseInt
     * inside the build callback.
     */
    public String initialTab = "0";

    @SuppressLint("ValidFragment")
    public IndexTabFragment(int tabPosition, List<TabTarget> tabTargets, String initialTab) {

        this.tabPosition = tabPosition;
        this.tabTargets = tabTargets;
        this.initialTab = initialTab;
    }


    public IndexTabFragment() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.o_fragment_main_tab;
    }

    @Override
    public void initViews() {

    }


    /**
     * Null until the build callback delivers a non-empty list, so refreshHmsFragment does nothing
     * before then.
     */
    public List<Fragment> fragments;
    /**
     * Last selected page index, starting at 0 to match the pager's initial page; each new
     * selection is compared with it before it is overwritten.
     */
    public int currentPage;

    @Override
    public void initData() {
        DataUtils.getInstance().buildTabFragments(tabTargets, new DataUtils.TabFragmentCallback() {
            @Override
            public void onTabsReady(List<Fragment> fragments, List<String> tabs) {
                // With no pages, the views are left unbound and the starting tab is never applied.
                if (fragments == null || fragments.size() <= 0) {
                    return;
                }

                IndexTabFragment.this.fragments = fragments;
                TabLayout tabLayout = (TabLayout) findView(R.id.content_tab);
                final ViewPager viewPager = (ViewPager) findView(R.id.content_view_pager);
                AppAdapters adapter = new AppAdapters(getChildFragmentManager(), fragments, tabs);
                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(3);
                tabLayout.setupWithViewPager(viewPager);

                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // An insert ad is shown on a tab selection only when the remote scene flag
                        // equals "1"; the comparison tolerates a null flag because the literal is
                        // the receiver.
                        if ("1".equals(ConfigManager.getInstance().getAdSceneConfig().getMain_tab_insert())) {
                            AdConfig adConfig = AdConfigManager.getInstance().getInsertConfig();
                            AdDisplayer.getInstance().showAd(ConfigManager.getInstance().getAdShowCount(), adConfig, DataUtils.getInstance().getAppCompatActivity(getContext()), "6");
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // pages further than the offscreen range away may need a refresh
                        if (Math.abs(position - currentPage) >= 2) {
                            // Example: moving from page 0 to page 3 gives a distance of 3, so page
                            // 3 is refreshed; moving from 0 to 1 gives 1 and does not.
                            refreshHmsFragment(position);
                        }
                        currentPage = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // This runs after both listeners are attached, so a starting page two or more away
                // from 0 also passes through the refresh check in onPageSelected.
                viewPager.setCurrentItem(DataUtils.getInstance().parseInt(initialTab));

            }
        });

    }

    public final void refreshHmsFragment(int position) {
        // The size check guards against an index beyond the built pages; pages of any other type
        // than IndexHMSFragment are ignored.
        if (fragments != null && fragments.size() > position) {
            Fragment fragment = fragments.get(position);
            if (fragment != null && fragment instanceof IndexHMSFragment) {
                ((IndexHMSFragment) fragment).refresh();
            }
        }
    }
}
