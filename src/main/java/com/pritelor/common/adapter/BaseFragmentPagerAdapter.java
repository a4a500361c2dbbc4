package com.pritelor.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 以固定的 Fragment 数组作为页面
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, Fragment... fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }

    /**
     * 以 Fragment 实例区分页面，页面组合变化后同一位置不会复用旧的 Fragment
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments[position]);
    }
}
