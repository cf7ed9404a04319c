/*
 * Stores several keyed tags on one View by keeping a SparseArray keyed by tag id in the view's
 * single tag slot. It also reports a view's bounds in screen coordinates.
 */
package com.tencent.bible.utils;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

public abstract class ViewUtils {
	private static final Object TAG_LOCK = new Object();

	/**
	 * Uses the measured size, so the view must have been measured or the rect will be empty at its
	 * top-left corner.
	 */
	public static Rect getScreenBounds(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();

		return new Rect(location[0], location[1], location[0] + w, location[1]
				+ h);
	}

	public static Object getViewTag(View view, int tagid) {
		return getSparseTag(view, tagid);
	}

	/**
	 * Returns null for a null view, a missing tag id, or a view whose tag is not a SparseArray,
	 * such as one set directly with setTag.
	 */
	private static Object getSparseTag(View view, int tagid) {
		if (view == null) {
			return null;
		}

		Object object = view.getTag();
		if (object != null && object instanceof SparseArray<?>) {
			SparseArray<?> tags = (SparseArray<?>) object;
			return tags.get(tagid);
		}
		return null;
	}

	public static void setViewTag(View view, int tagid, Object tag) {
		setSparseTag(view, tagid, tag, false);
	}

	private static void setSparseTag(View view, int tagid, Object tag,
			boolean recreate) {
		if (view == null) {
			return;
		}
		Object o = view.getTag();
		SparseArray<Object> tags = null;
		// An existing tag that is not a SparseArray is replaced and lost, so direct setTag use and
		// these helpers cannot share a view.
		if (o == null || !(o instanceof SparseArray)) {
			tags = new SparseArray<Object>();
		} else {
			tags = (SparseArray<Object>) o;
		}

		tags.put(tagid, tag);
		// Writing the array back is needed when a new array was just created; for an existing
		// array it sets the same object again.
		view.setTag(tags);
	}
}
