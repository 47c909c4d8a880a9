/*
 * Serves a fixed, prebuilt list of fragments to a ViewPager. Each time the pager settles its
 * primary page, the adapter reports that position to a PageChangeListener.
 */
package com.app.iwaooh_connected.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class DidacticielPagerAdapter extends FragmentPagerAdapter {
	
	private final List<Fragment> pages;
	
	private PageChangeListener pageListener;
	
	public DidacticielPagerAdapter(FragmentManager fm,List<Fragment> pages,PageChangeListener pageListener) {
		super(fm);
		this.pages = pages;
		this.pageListener = pageListener;
	}

	@Override
	public  Fragment getItem(int pos) {
		
		// FragmentPagerAdapter calls this only for positions whose fragment is not yet in the
		// manager.
		return this.pages.get(pos);
	}

	@Override
	public int getCount() {
		return this.pages.size();
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	
		// The pager can call this many times for the same position, so showPage must tolerate
		// repeated calls.
		this.pageListener.showPage(position);
		

	}

}
