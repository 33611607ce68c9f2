/*
 * Feeds a ViewPager its fragment pages and their tab titles from two lists that the caller
 * supplies and that share the same positions.
 */
package com.welsalix.xikai.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pages with a title each. TabLayout.setupWithViewPager reads the tab texts from
 * getPageTitle, so both lists must be in the same order.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds the caller's list reference. The page count comes from this list's size alone.
     */
    private List<Fragment> fragmentList;
    private List<String> titleList;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException when titleList is shorter than fragmentList, because
        // getCount never looks at titleList.
        return titleList.get(position);
    }
}
