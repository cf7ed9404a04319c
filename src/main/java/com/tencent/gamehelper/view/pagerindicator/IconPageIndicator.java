/*
 * Shows one icon per page of a bound ViewPager inside a horizontal scroll view. setViewPager
 * registers this view as the pager's page listener and calls notifyDataSetChanged. That method
 * clears the container and adds one 32-by-32 ImageView per page, taking each drawable from
 * SkinResources with the id the adapter returns from getItemWidth. The page count comes from
 * getPageCount, and every page selection rebuilds the whole row. Scroll callbacks are only passed
 * on to pageListener when it is non-null.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.modulebasecommon.CommonResIds;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.ui.adapter.ItemLayoutProvider;

/**
 * Horizontally scrolling row of icons, one per page of the bound ViewPager.
 */
public class IconPageIndicator extends HorizontalScrollView implements
		PageIndicator {
	private ViewPager pager;
	private ViewPager.OnPageChangeListener pageListener;
	/**
	 * Holds the icon views; it is created once in the constructor and emptied on every rebuild.
	 */
	private final IcsLinearLayout iconContainer;

	/**
	 * Both margins come from the styled attributes and default to 0 pixels when absent.
	 */
	private int leftMargin;
	private int rightMargin;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ModuleStyleables.indicatorAttrs, 0, 0);
		leftMargin = a.getDimensionPixelSize(
				ModuleStyleables.indicatorLeftMargin, 0);
		rightMargin = a.getDimensionPixelSize(
				ModuleStyleables.indicatorRightMargin, 0);
		a.recycle();
		iconContainer = new IcsLinearLayout(context,
				CommonResIds.pageIndicatorStyle);

		addView(iconContainer, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL));
	}

	/**
	 * Uses the ItemLayoutProvider column count when the adapter supplies one, otherwise the
	 * adapter's page count; it assumes pager is already set.
	 */
	private int getPageCount() {
		if (pager.getAdapter() == null) {
			return 0;
		}
		if (pager.getAdapter() instanceof ItemLayoutProvider) {
			ItemLayoutProvider itemLayoutProvider = (ItemLayoutProvider) pager
					.getAdapter();
			return itemLayoutProvider.getColumnCount();
		}
		return pager.getAdapter().getCount();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager returns early, so the listener is never added twice.
		if (pager == view) {
			return;
		}
		if (pager != null) {
			// Unregisters from the previous pager so it stops driving this indicator.
			pager.removeOnPageChangeListener(this);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		this.pager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		iconContainer.removeAllViews();

		// The adapter must implement TabSizeProvider, or this cast throws ClassCastException.
		TabSizeProvider adapter = (TabSizeProvider) pager.getAdapter();

		final int count = getPageCount();
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(getContext(), null,
					CommonResIds.pageIndicatorStyle);

			try {
				// A failed drawable lookup is only printed, so that icon stays empty and the loop
				// continues with the next page.
				view.setImageDrawable(SkinResources.getDrawable2(getContext(),
						adapter.getItemWidth(i)));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(32,
					32);
			// Only the first icon drops its left margin, so with leftMargin 8 and rightMargin 4,
			// icons two and three sit 12 pixels after the previous icon.
			params.leftMargin = i == 0 ? 0 : leftMargin;
			params.rightMargin = rightMargin;
			params.gravity = Gravity.CENTER_VERTICAL;

			iconContainer.addView(view, params);
		}
		requestLayout();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Rebuilds every icon on each selection before passing the event on.
		notifyDataSetChanged();

		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}
}
