/*
 * Shows one item per page of a bound ViewPager in a horizontal scroll view, inflating each item
 * from the layout given to setItemLayout. setItemLayout must therefore run before setViewPager.
 * refresh(true) rebuilds the items and loads each icon from a URL or a skin resource through the
 * TabAdapter. It then marks the pager's current item and calls selectPage, which reports each item
 * to the ItemBinder and posts a scroll that centres the selected item. Clicking an item moves the
 * pager, whose onPageSelected callback stores currentPage and rebuilds everything. The pending
 * scroll runnable is the state shared with the attach and detach hooks.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.modulebasecommon.CommonResIds;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.ArticleElement;
import com.tencent.gamehelper.ui.adapter.ItemLayoutProvider;
import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * Horizontally scrolling row of items inflated from a layout, one per page of
 * the bound ViewPager; clicking an item selects its page.
 */
public class ImagePageIndicator<TYPE> extends HorizontalScrollView implements
		PageIndicator {
	/**
	 * Receives each item view with its position, the adapter item and a selected flag. It is
	 * called with false while items are inflated and again from selectPage with the real flag.
	 */
	public interface ItemBinder {
		void bindItem(View v, int position, Object item, boolean selected);
	}

	private ViewPager pager;
	private ViewPager.OnPageChangeListener pageListener;
	private final IcsLinearLayout iconContainer;

	/**
	 * Stays null until setItemLayout runs; refresh unboxes it when inflating.
	 */
	private Integer itemLayoutRes = null;
	private ItemBinder itemBinder = null;

	private int leftMargin;
	private int rightMargin;

	/**
	 * Last position reported by onPageSelected, starting at 0; refresh reselects it.
	 */
	private int currentPage = 0;
	/**
	 * Non-null only while a centring scroll is posted but has not yet run.
	 */
	private Runnable scrollRunnable;

	private int itemPadding;

	private int itemSize;

	public ImagePageIndicator(Context context) {
		this(context, null);
	}

	public ImagePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ModuleStyleables.indicatorAttrs, 0, 0);
		leftMargin = a.getDimensionPixelSize(
				ModuleStyleables.indicatorLeftMargin, 0);
		rightMargin = a.getDimensionPixelSize(
				ModuleStyleables.indicatorRightMargin, 0);
		itemPadding = a.getDimensionPixelSize(ModuleStyleables.indicatorItemPadding, 0);
		itemSize = a.getDimensionPixelSize(ModuleStyleables.indicatorItemSize, 0);
		a.recycle();
		iconContainer = new IcsLinearLayout(context,
				CommonResIds.pageIndicatorStyle);
		iconContainer.setGravity(Gravity.CENTER);
		addView(iconContainer, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * Index 0 gives a negative x, which smoothScrollTo clamps to the start. The scroll is posted so it
	 * runs after layout gives the child its position. Example: view width 400, child left 500 and
	 * width 100 gives x = 500 - 150 = 350, so the child's centre at 550 lines up with the view's
	 * centre at 350 + 200.
	 */
	private void centerChild(int index) {
		final View child = iconContainer.getChildAt(index);

		// Cancels an earlier pending scroll so only the latest selection is centred.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}

		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				int x = child.getLeft()
						- ((ImagePageIndicator.this.getWidth() - child
								.getWidth()) / 2);
				smoothScrollTo(x, 0);
				// Clearing the field tells onAttachedToWindow that nothing is left to repost.
				scrollRunnable = null;
			}
		};

		post(scrollRunnable);
	}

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

	private void notifyItemBound(View v, int position, Object item, boolean selected) {
		if (itemBinder != null) {
			itemBinder.bindItem(v, position, item, selected);
		}
	}

	private final View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the child index set in bindChildViews.
			int pos = (Integer) v.getTag();
			if (pager != null) {
				int oriItem = pager.getCurrentItem();
				// When a pager is bound, its onPageSelected callback then drives refresh.
				pager.setCurrentItem(pos, ArticleElement.resLowerA);
			} else {
				selectPage(pos);
			}
		}
	};

	/**
	 * Gives each child its index tag and the shared click listener. Its icon is loaded from the
	 * adapter's title when that is a non-empty string, and from a skin drawable otherwise.
	 */
	private void bindChildViews() {
		int count = iconContainer.getChildCount();
		TabAdapter adapter = (TabAdapter) pager.getAdapter();
		for (int i = 0; i < count; i++) {
			View child = iconContainer.getChildAt(i);
			child.setTag(i);
			child.setOnClickListener(itemClickListener);

			ImageView imageView = (ImageView) child
					.findViewById(ViewIds.itemIcon);
			String iconUrl = adapter.getTitle(i);
			if (!TextUtils.isEmpty(iconUrl)) {
				ImageLoader.load(iconUrl, imageView);
			} else {
				try {
					imageView.setImageDrawable(SkinResources.getDrawable2(
							getContext(), adapter.getIconResId(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the pager's current item rather than the currentPage field, and toggles the
	 * itemSelected sub-view of each child.
	 */
	private void updateSelection() {
		int count = iconContainer.getChildCount();
		int currentPage = pager.getCurrentItem();
		for (int i = 0; i < count; i++) {
			View child = iconContainer.getChildAt(i);
			View selfLayout = child.findViewById(ViewIds.itemSelected);
			if (currentPage == i) {
				selfLayout.setSelected(true);
			} else {
				selfLayout.setSelected(false);
			}
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (pager == view) {
			return;
		}
		if (pager != null) {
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

	public void setItemLayout(int itemLayout, ItemBinder binder) {
		this.itemLayoutRes = itemLayout;
		this.itemBinder = binder;
	}

	@Override
	public void notifyDataSetChanged() {
		refresh(true);
	}

	/**
	 * Passing false skips inflation and binding and only reapplies selection and centring.
	 */
	public void refresh(boolean rebuild) {
		TabAdapter adapter = (TabAdapter) pager.getAdapter();
		if (rebuild) {
			iconContainer.removeAllViews();

			final int count = getPageCount();
			for (int i = 0; i < count; i++) {
				// Each new item is inflated against iconContainer and then added to it, so
				// bindChildViews can later reach each item by index.
				View v = LayoutInflater.from(iconContainer.getContext()).inflate(
						itemLayoutRes, iconContainer, false);
				// A null result ends the rebuild early, so bindChildViews and the selection steps
				// are skipped.
				if (v == null) {
					return;
				}
				iconContainer.addView(v);
				if (i < adapter.getCount()) {
					notifyItemBound(v, i, adapter.getItem(i), false);
				}
			}
			bindChildViews();
		}

		updateSelection();
		// Reselects the stored page, which also posts the centring scroll.
		selectPage(currentPage);

		requestLayout();
	}

	public void selectPage(int index) {
		if (pager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}

		pager.setCurrentItem(index);

		// Deselect children except for newly selected one.
		final int count = iconContainer.getChildCount();
		TabAdapter adapter = (TabAdapter) pager.getAdapter();
		for (int i = 0; i < count; i++) {
			final View child = iconContainer.getChildAt(i);
			boolean isSelected = (i == index);
			child.setSelected(isSelected);
			if (isSelected) {
				centerChild(index);
			}

			Object item = null;
			// Checks the index against getCount because the child count may come from
			// getColumnCount instead.
			if (adapter != null && i < adapter.getCount()) {
				item = adapter.getItem(i);
			}
			// Items the adapter reports as null are not passed to the binder.
			if (item != null) {
				notifyItemBound(child, i, item, isSelected);
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reposts a scroll that was removed on detach so centring still happens after reattaching.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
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
		// Stored before refresh so that selectPage reselects this position.
		currentPage = position;

		// Every page change fully rebuilds and rebinds all items.
		refresh(true);

		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}

	}
}
