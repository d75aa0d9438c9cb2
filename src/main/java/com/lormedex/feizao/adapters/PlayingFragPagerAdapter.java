/*
 * FragmentPagerAdapter over the fixed array of fragments given by the live room, one page per
 * element, in array order.
 */
package com.lormedex.feizao.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages the live room's fragments.
 */
public class PlayingFragPagerAdapter extends FragmentPagerAdapter {
	private Fragment[] fragments;

	public PlayingFragPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same instance each time; FragmentPagerAdapter asks for it only when it has
		// not already added that page.
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
