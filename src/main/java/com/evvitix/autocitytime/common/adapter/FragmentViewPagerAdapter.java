/*
 * Pager adapter that serves a fixed list of fragments by position, with the page count taken from
 * the list size.
 */
package com.evvitix.autocitytime.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 主页面五个Fragment的适配器
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	/**
	 * The viewPager argument is neither stored nor used. The list is kept by reference, so later
	 * changes to it affect what the adapter returns.
	 */
	public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
