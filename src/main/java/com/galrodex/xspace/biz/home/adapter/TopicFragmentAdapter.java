/*
 * Serves the listed Fragment instances to a FragmentPagerAdapter, which calls getItem for a
 * position only when no fragment is yet stored under that position's tag, and afterwards attaches
 * and detaches that fragment while paging.
 */
package com.galrodex.xspace.biz.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 话题页(最热门/最新)的Fragment适配器。
 */
public class TopicFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public TopicFragmentAdapter(List<Fragment> list, FragmentManager fm) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
