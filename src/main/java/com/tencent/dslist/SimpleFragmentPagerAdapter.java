/*
 * Backs a fragment pager with a list of page descriptors, creating a fresh fragment per page from
 * its class. Each fragment's arguments are tagged with the page key and position. getItemPosition
 * later reads those tags to tell the pager whether a live fragment is gone, must be recreated, is
 * unchanged, or has moved.
 */
package com.tencent.dslist;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<TabPageMetaData> pages = new ArrayList<>();
	private SparseArray<Fragment> fragments = new SparseArray<>();

	public SimpleFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Linear search by key; returns -1 when no page has that key.
	 */
	private int indexOfPage(String pageId) {
		for (int i = 0; i < pages.size(); ++i) {
			if (this.pages.get(i).key.equals(pageId)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		if (position >= 0 && position < pages.size()) {
			TabPageMetaData pageMetaData = pages.get(position);
			try {
				// Needs a public no-argument fragment constructor; on failure the method throws
				// an IllegalStateException carrying the cause.
				Fragment fragment = (Fragment) pageMetaData.fragmentClass.newInstance();
				pageMetaData.args.putString("_page_key", pageMetaData.key);
				pageMetaData.args.putInt("_page_position", position);
				fragment.setArguments(pageMetaData.args);
				pageMetaData.clearNeedRecreated();
				fragments.put(position, fragment);
				return fragment;
			} catch (InstantiationException e) {
				throw new IllegalStateException("Cannot instantiate " + pageMetaData.fragmentClass, e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Cannot instantiate " + pageMetaData.fragmentClass, e);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the page key rather than the position, so a page that moves keeps its
		// id. Positions outside the list map to 0.
		return (position >= 0 && position < pages.size()) ? pages.get(position).key.hashCode() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		Fragment fragment = (Fragment) object;
		Bundle args = fragment.getArguments();
		String pageKey = args.getString("_page_key");
		int pagePosition = args.getInt("_page_position");

		int newPagePosition = indexOfPage(pageKey);
		if (newPagePosition < 0) {
			return PagerAdapter.POSITION_NONE;
		}
		TabPageMetaData pageMetaData = pages.get(newPagePosition);
		if (pageMetaData.isNeedRecreated()) {
			return PagerAdapter.POSITION_NONE;
		}
		if (newPagePosition == pagePosition) {
			return PagerAdapter.POSITION_UNCHANGED;
		}
		// Stores the new index so the next comparison uses it.
		args.putInt("_page_position", newPagePosition);
		return newPagePosition;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (position >= 0 && position < pages.size()) ? pages.get(position).pageTitle : null;
	}
}
