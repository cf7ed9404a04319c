/*
 * Draws a row of page dots as bitmaps: the dot at currentIndex uses the selected image and all
 * others use the normal image, each vertically centered and separated by spacing. Images, spacing
 * and page count come from styled attributes with defaults, and the drawables are rasterized once
 * in init. onMeasure sizes the view to fit that row exactly.
 */
package com.tencent.dslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.dslistframework.DsLayoutResIds;
import com.tencent.dslistframework.DsStyleables;

public class SlidePageIndicatorView extends View {

	private Bitmap selectedBitmap;
	private Bitmap normalBitmap;
	private int pageCount;
	private int currentIndex;
	private int spacing;

	public SlidePageIndicatorView(Context context) {
		super(context);
		init(context, null);
	}

	public SlidePageIndicatorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SlidePageIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel; 6 dp at density 1.5 gives 9.0 + 0.5 = 9.5, truncated to 9.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A BitmapDrawable's own bitmap is reused; any other drawable is drawn at its intrinsic size
	 * into a new ARGB_8888 bitmap.
	 */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		} else {
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		}
	}

	private void init(Context context, AttributeSet attrs) {
		pageCount = 0;
		currentIndex = 0;
		int selectedResId = DsLayoutResIds.ITEM_PRIMARY;
		int normalResId = DsLayoutResIds.ITEM_SECONDARY;
		spacing = dpToPx(context, 6);
		if (attrs != null) {
			// Each attribute falls back to the value set just above when it is absent.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, DsStyleables.STYLEABLE_HEADER);
			pageCount = typedArray.getInt(DsStyleables.STYLEABLE_PAGE_COUNT, pageCount);
			spacing = typedArray.getDimensionPixelSize(DsStyleables.VIEW_TYPE_ONE, spacing);
			selectedResId = typedArray.getResourceId(DsStyleables.VIEW_TYPE_TWO, DsLayoutResIds.ITEM_PRIMARY);
			normalResId = typedArray.getResourceId(DsStyleables.VIEW_TYPE_THREE, DsLayoutResIds.ITEM_SECONDARY);
			typedArray.recycle();
		}
		selectedBitmap = toBitmap(getResources().getDrawable(selectedResId));
		normalBitmap = toBitmap(getResources().getDrawable(normalResId));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fits one selected image plus pageCount - 1 normal images and gaps. With selected width
		// 20, normal width 10, spacing 12 and 4 pages, the width is 20 + 3 * 22 = 86.
		int width = selectedBitmap.getWidth() + (pageCount - 1) * (normalBitmap.getWidth() + spacing);
		int height = Math.max(selectedBitmap.getHeight(), normalBitmap.getHeight());
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A single page draws nothing.
		if (pageCount > 1) {
			int offsetX = 0;
			for (int i = 0; i < pageCount; ++i) {
				Bitmap bitmap = i == currentIndex ? selectedBitmap : normalBitmap;
				canvas.drawBitmap(bitmap, offsetX, (float) (getHeight() - bitmap.getHeight()) / 2, null);
				offsetX += bitmap.getWidth() + spacing;
			}
		}
	}
}
