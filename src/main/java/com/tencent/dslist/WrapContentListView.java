/*
 * ListView that measures its height with an AT_MOST bound, so it grows to fit its rows up to an
 * optional android:maxHeight.
 */
package com.tencent.dslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

public class WrapContentListView extends ListView {

	private int maxHeight;

	public WrapContentListView(Context context) {
		super(context);
		this.readAttributes(context, null);
	}

	public WrapContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.readAttributes(context, attrs);
	}

	public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (context != null && attrs != null) {
			final TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
			// An absent attribute gives 0, which onMeasure treats as no limit.
			this.maxHeight = attributes.getDimensionPixelSize(0, 0);
			attributes.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a max height the bound is Integer.MAX_VALUE >> 2. That value still fits in the
		// size bits of a MeasureSpec, whose top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((this.maxHeight > 0) ? maxHeight : Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
