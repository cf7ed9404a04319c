/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView, both filling the layout, and gives both
 * the same crop margins. The margins are fractions of the size received in onSizeChanged, and the
 * ratios come from setShapeType. The shape therefore has to be set before the first layout for its
 * ratios to apply.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;

	/**
	 * 水平方向边距占宽度的比例
	 */
	private double horizontalRatio = 0.18;

	/**
	 * 垂直方向边距占高度的比例
	 */
	private double verticalRatio = horizontalRatio;

	private int horizontalMargin = 0;

	private int verticalMargin = 0;

	private int shapeType;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);

		android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(zoomImageView, lp);
		this.addView(borderView, lp);
	}

	/**
	 * Only shape 2 replaces the vertical margin, which makes the crop area square. For 1080x1920
	 * with margin 129, the crop width is 822 and 1098 is left vertically, so each vertical margin
	 * becomes 549.
	 */
	private void adjustVerticalMargin(int width, int height, int margin) {
		int verticalMarginTemp = height - (width - 2 * margin);
		if (shapeType == 2 && verticalMarginTemp > 0) {
			verticalMargin = verticalMarginTemp / 2;
		}
	}

	public Bitmap getClippedBitmap() {
		return zoomImageView.clip();
	}

	public void setImage(Bitmap bitmap) {
		zoomImageView.setImageBitmap(bitmap);
	}

	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
		if (shapeType == 0) {
			horizontalRatio = 0.18;
			verticalRatio = horizontalRatio;
		} else if (shapeType == 1 || shapeType == 2) {
			horizontalRatio = 0.12;
			verticalRatio = horizontalRatio * 3.1;
		}
		zoomImageView.setShapeType(shapeType);
		borderView.setShapeType(shapeType);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			// For shape 1 at 1080x1920 this gives 129 horizontally and, with ratio 0.372, 714
			// vertically.
			horizontalMargin = (int) (w * horizontalRatio);
			verticalMargin = (int) (h * verticalRatio);
			adjustVerticalMargin(w, h, horizontalMargin);
			zoomImageView.setHorizontalPadding(horizontalMargin);
			zoomImageView.setVerticalPadding(verticalMargin);
			borderView.setHorizontalPadding(horizontalMargin);
			borderView.setVerticalPadding(verticalMargin);
		}
	}
}
