/*
 * The image under the crop frame of ClipImageLayout. It is scaled to cover the crop area, can be
 * zoomed with two fingers (up to four times the covering scale) and dragged, and never leaves a
 * gap inside the crop area. clip returns the part of the image inside the area.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image matrix only ever gets uniform scales and translations, which is why the x scale alone
 * describes the zoom.
 */
public class ClipZoomImageView extends ImageView {

    /**
     * The zoom limit, as a multiple of minScale.
     */
    private static final float MAX_SCALE_TIMES = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private int horizontalPadding;
    private int verticalPadding;
    private int shapeType;
    /**
     * The covering scale set by fitToClipArea; a pinch keeps the scale between minScale and
     * minScale times 4.
     */
    private float minScale = 1f;
    /**
     * False until the view has a non-zero size; fitting before then would use a crop area computed
     * from a zero size.
     */
    private boolean laidOut;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting scale, then turns it back into a factor; e.g. minScale 0.5
                // gives a cap of 2, so scale 1.8 with factor 1.5 targets 2.7, is clamped to 2, and
                // factor 2/1.8 (about 1.11) is applied.
                float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_TIMES, scale * factor));
                factor = target / scale;
                // Scaling about the fingers' focus point keeps the spot under them fixed.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepCovered();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the last position minus the current one, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepCovered();
                return true;
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        // Each padding change refits the image, which drops any zoom and drag.
        fitToClipArea();
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
        fitToClipArea();
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap starts fitted; before layout this does nothing, and onSizeChanged fits it
        // once the size is known.
        fitToClipArea();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        laidOut = w > 0 && h > 0;
        fitToClipArea();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags are skipped while a pinch is in progress, so the two gestures never both move the
        // matrix for one event.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so the later moves of the gesture keep arriving.
        return true;
    }

    /** The image inside the crop area, at the size it has on screen. */
    public Bitmap clip() {
        // The crop area's size; a view smaller than twice its padding in either direction yields
        // null.
        int width = getWidth() - 2 * horizontalPadding;
        int height = getHeight() - 2 * verticalPadding;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting the canvas by the padding puts the crop area's top-left corner at the bitmap's
        // origin; whatever the view draws there, background included, is captured.
        canvas.translate(-horizontalPadding, -verticalPadding);
        draw(canvas);
        return bitmap;
    }

    private RectF clipRect() {
        return new RectF(horizontalPadding, verticalPadding, getWidth() - horizontalPadding, getHeight() - verticalPadding);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Valid because the matrix holds no rotation or skew.
        return values[Matrix.MSCALE_X];
    }

    /** Scales the image to cover the crop area and centres it. */
    private void fitToClipArea() {
        Drawable drawable = getDrawable();
        if (!laidOut || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF clip = clipRect();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger ratio makes the image cover both sides; e.g. a 600x600 area and a 1200x800
        // image give max(0.5, 0.75) = 0.75, so the image becomes 900x600.
        minScale = Math.max(clip.width() / dw, clip.height() / dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Centres the image in the whole view, which also centres it in the crop area because the
        // padding is equal on both sides.
        matrix.postTranslate((getWidth() - dw * minScale) / 2f, (getHeight() - dh * minScale) / 2f);
        setImageMatrix(matrix);
    }

    /** Moves the image back so that it fills the crop area. */
    private void keepCovered() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The image bounds mapped into view coordinates under the current matrix.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        RectF clip = clipRect();
        float dx = 0;
        float dy = 0;
        // The scale never falls below minScale, so the image is at least as wide and tall as the
        // area and at most one edge per axis can show a gap; e.g. a left edge at 30 with the
        // area's left at 20 gives dx -10.
        if (rect.left > clip.left) {
            dx = clip.left - rect.left;
        } else if (rect.right < clip.right) {
            dx = clip.right - rect.right;
        }
        if (rect.top > clip.top) {
            dy = clip.top - rect.top;
        } else if (rect.bottom < clip.bottom) {
            dy = clip.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
