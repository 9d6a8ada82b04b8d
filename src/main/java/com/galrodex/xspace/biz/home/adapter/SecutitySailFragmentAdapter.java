/*
 * Drives a ViewPager whose pages are the exact Fragment instances in the list, placed into the
 * container that has the pager's id. The add, attach and detach steps of one pager update are
 * gathered in a single transaction, which finishUpdate commits and executes at once. Fragment tags
 * combine the pager id with the position, and setPrimaryItem keeps the menu and user-visible hint
 * switched on only for the current page.
 */
package com.galrodex.xspace.biz.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的Fragment适配器。几个ViewPager可能共用Activity的同一个FragmentManager，
 * 所以Fragment的tag带上ViewPager的id以免互相冲突；每页显示的就是 list 里的那个实例。
 */
public class SecutitySailFragmentAdapter extends PagerAdapter {

    private List<Fragment> list;
    private FragmentManager manager;
    private int viewPagerId;
    private FragmentTransaction curTransaction = null;
    private Fragment currentPrimaryItem = null;

    public SecutitySailFragmentAdapter(List<Fragment> list, FragmentManager manager, int viewPagerId) {
        this.list = list;
        this.manager = manager;
        this.viewPagerId = viewPagerId;
    }

    private String makeFragmentName(int position) {
        // For example, pager id 5 and position 2 give the tag xspace:pager:5:2.
        return "xspace:pager:" + viewPagerId + ":" + position;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = manager.beginTransaction();
        }
        Fragment fragment = list.get(position);
        String name = makeFragmentName(position);
        Fragment old = manager.findFragmentByTag(name);
        // The same instance under this tag was only detached by destroyItem, so attaching it again
        // rebuilds its view without adding it twice.
        if (old == fragment) {
            curTransaction.attach(fragment);
        } else {
            // 同一位置上旧的实例（之前的适配器留下的）先移除
            if (old != null) {
                curTransaction.remove(old);
            }
            curTransaction.add(viewPagerId, fragment, name);
        }
        // Pages created off screen start with their menu and visible hint off; setPrimaryItem
        // turns them on when the page becomes current.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = manager.beginTransaction();
        }
        // Detaching keeps the fragment registered under its tag but destroys its view, so
        // instantiateItem can find it again later and attach it.
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Allowing state loss keeps the commit from throwing when the pager updates after the
            // host's state was saved. Executing pending transactions straight away gives the
            // fragments their views before isViewFromObject compares them.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            manager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
