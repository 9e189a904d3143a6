/*
 * Serves a fixed list of fragments to a FragmentPagerAdapter and gives each page a tab title from
 * a parallel list. The page count comes from the fragment list, so titles needs at least as many
 * entries.
 */
package com.rennemex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments with a tab title each; titles and fragments go by the same index.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * titles.get(i) is the tab title of fragments.get(i).
     */
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when it has no fragment for it yet, and
        // keeps that fragment afterwards.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
