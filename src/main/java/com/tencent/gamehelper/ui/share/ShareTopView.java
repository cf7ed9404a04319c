/*
 * A FrameLayout that inflates its layout into itself when built and exposes two child views as
 * public fields for callers to fill or wire.
 */
package com.tencent.gamehelper.ui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;

public class ShareTopView extends FrameLayout {
	public View firstView;
	public View secondView;
	public ShareTopView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated content, so view is this FrameLayout itself.
		View view = inflater.inflate(LayoutIds.viewShareTop, this);
		initViews(view);
	}

	public void initViews(View view) {
		firstView = (View) view.findViewById(IdRes.shareTopFirst);
		secondView = (View) view.findViewById(IdRes.shareTopSecond);

	}
}
