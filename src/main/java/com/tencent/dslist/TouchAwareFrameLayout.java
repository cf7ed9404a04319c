/*
 * Frame layout that reports touch gestures to a lifecycle listener: a consumed down event triggers
 * onShow, up triggers onRelease, and cancel triggers onHide.
 */
package com.tencent.dslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TouchAwareFrameLayout extends FrameLayout {

	private DsLifecycleListener lifecycleListener = new DsLifecycleAdapter();

	public TouchAwareFrameLayout(@NonNull Context context) {
		super(context);
	}

	public TouchAwareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLifecycleListener(@NonNull DsLifecycleListener listener) {
		lifecycleListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean consumed = super.dispatchTouchEvent(ev);
		// Events that nothing in this hierarchy consumed are not reported, so a touch with no
		// target leaves the listener untouched.
		if (!consumed) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lifecycleListener.onShow();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			lifecycleListener.onRelease();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			lifecycleListener.onHide();
		}
		return consumed;
	}
}
