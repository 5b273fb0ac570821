/*
 * Maps each pager position to a new page fragment. The pager asks getItem only for positions below
 * getCount, so positions 0 to 7 each get exactly one page.
 */
package com.dalnerix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The eight pages, in the order of MainActivity's tabs.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

	public FragmentPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position past 6 falls to the default, so position 7 gets WidgetFragment. Adding a
		// page needs a new case and a higher getCount.
		switch (position) {
		case 0:
			return new VaniFragment();
		case 1:
			return new BiographyFragment();
		case 2:
			return new SpeechFragment();
		case 3:
			return new VyakhyaanaFragment();
		case 4:
			return new FavFragment();
		case 5:
			return new ImageFragment();
		case 6:
			return new VideoFragment();
		default:
			return new WidgetFragment();
		}
	}

	@Override
	public int getCount() {
		return 8;
	}
}
