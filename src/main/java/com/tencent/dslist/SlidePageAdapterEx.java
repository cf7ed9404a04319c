/*
 * Pager adapter over DsItems that reuses page views. Destroyed views go into per-view-type queues,
 * and instantiateItem takes one back for an item of the same view type before building its
 * ViewHolder2. Each root view carries three tags: the holder under objectTag for isViewFromObject,
 * the view type under poolTag for recycle, and the pager position under positionTag. Pager
 * positions are reduced modulo the item count before lookup.
 */
package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.tencent.dslistframework.DsViewResIds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SlidePageAdapterEx<T extends DsItem> extends PagerAdapter {

	private final List<T> items = new ArrayList<>();
	private final Context context;
	private static final int objectTag = DsViewResIds.ID_BADGE;
	private static final int poolTag = DsViewResIds.ID_TITLE;
	private static final int positionTag = DsViewResIds.ID_CONTENT;
	/**
	 * One queue per view type, indexed by view type; views whose type is not below poolSize are
	 * never pooled.
	 */
	private final List<Queue<View>> recycledPools = new ArrayList<>();
	private final boolean loop;

	public SlidePageAdapterEx(Context context, List<T> items, int poolSize) {
		this(context, items, poolSize, false);
	}

	public SlidePageAdapterEx(Context context, List<T> items, int poolSize, boolean loop) {
		this.context = context;
		if (items != null) {
			this.items.addAll(items);
		}
		recycledPools.clear();
		for (int i = 0; i < poolSize; ++i) {
			recycledPools.add(new LinkedList<>());
		}
		this.loop = loop;
	}

	private DsItem getItemAt(int position) {
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	private View obtainRecycled(DsItem item) {
		if (item == null) {
			return null;
		}
		int viewType = item.getViewType();
		// Items whose view type has no pool get null, so a new view is inflated.
		return isValidPool(viewType) ? recycledPools.get(viewType).poll() : null;
	}

	private boolean isValidPool(int poolIndex) {
		return poolIndex >= 0 && poolIndex < recycledPools.size();
	}

	private void recycle(View view) {
		if (view != null) {
			Object viewTypeObj = view.getTag(poolTag);
			if (viewTypeObj instanceof Integer) {
				int poolType = (int) viewTypeObj;
				if (isValidPool(poolType)) {
					recycledPools.get(poolType).offer(view);
				}
			}
		}
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		for (int i = 0; i < container.getChildCount(); ++i) {
			View view = container.getChildAt(i);
			if (isViewFromObject(view, object)) {
				container.removeView(view);
				recycle(view);
				break;
			}
		}
	}

	public int getItemSize() {
		return items.size();
	}

	public int getRealPosition(int position) {
		int realCount = getItemSize();
		// Returns -1 for an empty list, which getItemAt turns into null.
		return realCount <= 0 ? -1 : position % realCount;
	}

	@Override
	public int getCount() {
		if (!loop) {
			return getItemSize();
		}
		int realCount = getItemSize();
		// Rounds Integer.MAX_VALUE down to a multiple of the item count; with 3 items this gives
		// 715827882 * 3 = 2147483646.
		return realCount <= 0 ? 0 : (Integer.MAX_VALUE / realCount) * realCount;
	}

	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		int realPosition = getRealPosition(position);
		DsItem item = getItemAt(realPosition);
		if (item == null) {
			return null;
		}
		View recycledView = obtainRecycled(item);
		ViewHolder2 viewHolder = ViewHolder2.obtain(context, recycledView, container, item.getLayoutRes(), position, objectTag);
		// Returns the polled view to its pool when no holder could be built.
		if (viewHolder == null) {
			recycle(recycledView);
			return null;
		}
		// Binds with the list index and list size, and tells the item whether its view was reused.
		item.bind(viewHolder, realPosition, getItemSize(), recycledView != null);
		View view = viewHolder.getRootView();
		view.setTag(poolTag, item.getViewType());
		view.setTag(positionTag, position);
		container.addView(view);
		return viewHolder;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return object != null && view != null && object.equals(view.getTag(objectTag));
	}
}
