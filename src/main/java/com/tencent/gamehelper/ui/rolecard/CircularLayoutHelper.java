/*
 * Places a list of views on an ellipse inside an AbsoluteLayout according to a rotation angle in
 * degrees. Each call to layoutItems clears the layout and re-adds every item at its computed
 * position and size. rotateBy and setAngle only change the angle, so getLayoutView must be called
 * afterwards for the change to show. Items at the front are drawn larger and are the only
 * clickable ones.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.tencent.common.util.DensityUtils;

import java.util.List;

/**
 * 图片轮播图布局
 */
public class CircularLayoutHelper {

	double angle = 0;
	List items;
	int itemWidth, itemHeight;
	AbsoluteLayout absoluteLayout;
	int[] itemSlots;

	int currentIndex = 0, baseId = 0x7F022000;

	Activity activity;

	private View container = null;

	public double getAngle() {
		return angle;
	}

	public CircularLayoutHelper(Context context, View container, List<View> items) {
		// The context must be an Activity; any other Context fails this cast.
		this.activity = (Activity) context;
		itemWidth = DensityUtils.dpToPx(context,60f);
		itemHeight = DensityUtils.dpToPx(context,89f);
		this.container = container;
		absoluteLayout = new AbsoluteLayout(context);
		this.items = items;
		itemSlots = new int[items.size()];
		// Gives item i the id baseId + i; itemSlots is used here only for its length.
		for (int i = 0; i < itemSlots.length; ++i) {
			((View)items.get(i)).setId(baseId + i);
		}

		this.bindClickListeners();
	}

	public View getLayoutView() {
		layoutItems();
		return absoluteLayout;
	}

	public void bindClickListeners() {
		for (int i = 0; i < items.size(); ++i) {
			((View) items.get(i)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}

	}

	/**
	 * Subtracts the step and wraps with a single add of 360 when the result reaches 0 or below,
	 * e.g. an angle of 1 minus 2 becomes 359.
	 */
	public void rotateBy(float delta) {
		angle -= delta;
		if (angle <= 0) {
			angle += 360;
		}

	}

	public void setAngle(double newAngle) {
		// The added 360 moves no item, because layoutItems reduces the angle modulo a full turn;
		// it also keeps the stored value positive for any input above -360.
		this.angle = newAngle;
		this.angle+=360;
	}

	/**
	 * The radii a and b come from the container's current size, so layout is skipped while the
	 * container is unmeasured or too small. Item i sits at the angle plus (i - size/2) slots of
	 * 360/14 degrees, wrapped into [0, 2π), and its scale runs from 1.0 at 0 to 0.4 at π. For
	 * example, with 7 items at angle 0, item 3 is at 0 at full size at the bottom of the ellipse,
	 * while item 0 sits near 283 degrees with a scale of about 0.74 and stays clickable.
	 */
	public void layoutItems() {
		int marginRight = DensityUtils.dpToPx(activity, 10f);
		int itemWidth2 = (int) (itemWidth / 2.0f);
		int a = (container.getWidth() + itemWidth) / 2;
		int b = (container.getHeight() - itemHeight) / 2;
		if (a < 1 || b < 1) {
			return;
		}

		int x = container.getWidth() / 2 - itemWidth2 + marginRight;
		int y = (int) (container.getHeight() / 2.0f * 0.75f);

		absoluteLayout.removeAllViews();
		int w = itemWidth;
		int h = itemHeight;
		double skewAngle = 2 * Math.PI / 14;
		int skew = items.size() / 2;

		for (int i = 0; i < items.size(); ++i) {
			double cur = angle / 360 * 2 * Math.PI;
			cur += (i - skew) * skewAngle;
			while (cur >= 2 * Math.PI) {
				cur -= 2 * Math.PI;
			}
			while (cur < 0) {
				cur += 2 * Math.PI;
			}
			double scale = Math.abs(cur - Math.PI) / Math.PI;
			scale = scale * 0.6 + 0.4;

			int cx = (int) (a * Math.sin(cur));
			int cy = (int) (b * Math.cos(cur));

			int tw = (int) (w * scale);
			int th = (int) (h * scale);

			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(tw, th, x + cx, y + cy);

			absoluteLayout.addView((View) items.get(i), lp);

			double curdegree=cur*(180/Math.PI);

			// 只有位于前半圈（0~90°、270~360°）的子项可点击
			if(curdegree>=0&&curdegree<90||curdegree>=270&&curdegree<360)
			{
				((View) items.get(i)).setClickable(true);
			}else
			{
				((View) items.get(i)).setClickable(false);
			}
		}


		Log.i("System", "被执行");

	}

}
