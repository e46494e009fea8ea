/*
 * Serves Fragments from a fixed list by index; getCount and getItem both read that same list.
 */
package com.obtevia.lawyer.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页 tab 的页面：一页一个 Fragment；只有当前页处于 resumed
 */
public class ViewPagerAdapters extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ViewPagerAdapters(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is kept by reference, so it must not change size without notifying the adapter.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
