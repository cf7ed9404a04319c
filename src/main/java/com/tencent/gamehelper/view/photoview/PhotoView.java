/*
 * Full-screen picture view of the preview pagers: loads the picture an ImgUri names and, once
 * zoom is enabled, lets the user pinch to zoom, drag the zoomed picture and double-tap to switch
 * between fitted and doubled size. A tap still reaches the click listener (the pagers close or
 * toggle their bars on it).
 */
package com.tencent.gamehelper.view.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;

/**
 * Loads a picture asynchronously and shows it, then with zoom enabled drives its ImageView matrix
 * from touch gestures. Three matrices work together. baseMatrix fits the drawable centred in the
 * view, suppMatrix holds the user's zoom and pan, and drawMatrix is their product handed to
 * setImageMatrix. scale mirrors the zoom held in suppMatrix and is kept between 1 and MAX_SCALE.
 * Every change goes through applyMatrix, which pulls the picture back so that it stays centred
 * when smaller than the view or covers the view's edges when larger.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** The picture shown, null until it has loaded. */
    public Bitmap loadedImage;

    private ImgUri imgUri;
    private boolean zoomEnabled;
    /**
     * Zoom relative to the fitted picture. 1 means no user zoom.
     */
    private float scale = 1f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only fires once a double tap has been ruled out, so a double tap zooms without
                // also clicking.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From any zoom above 1 this returns exactly to 1, otherwise it doubles. Example:
                // at scale 3 the factor is 1/3, the target becomes 1 and suppMatrix is reset.
                zoomBy((scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // An unzoomed picture does not consume the drag.
                if (scale <= 1f) {
                    return false;
                }
                // The scroll distances are previous position minus current, so they are negated to
                // move the picture with the finger.
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    /** Turns pinch, drag and double-tap zoom on. */
    public void enableZoom() {
        zoomEnabled = true;
        // The matrix only takes effect in MATRIX scale type. applyMatrix does nothing before this
        // call.
        setScaleType(ScaleType.MATRIX);
        updateBaseMatrix();
    }

    public void initZoom() {
        enableZoom();
    }

    public void setupPhotoView() {
        enableZoom();
    }

    /** Back to the fitted picture. */
    public void reset() {
        scale = 1f;
        suppMatrix.reset();
        applyMatrix();
    }

    public void resetView() {
        reset();
    }

    public ImgUri getImgUri() {
        return imgUri;
    }

    public void setImgUri(ImgUri uri) {
        setImageUri(uri, false, null);
    }

    public void setImageData(ImgUri uri) {
        setImgUri(uri);
    }

    public void showImage(ImgUri uri) {
        setImgUri(uri);
    }

    public void setImageUri(ImgUri uri) {
        setImgUri(uri);
    }

    /**
     * Loads the picture; with preferOriginal the original address is tried first, else the shown
     * one. The config's placeholder is shown while it loads.
     */
    public void setImageUri(ImgUri uri, boolean preferOriginal, ImageConfig config) {
        imgUri = uri;
        // Clears the old bitmap and zoom so that the previous picture's state does not carry over
        // to the new one.
        loadedImage = null;
        reset();
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        // With preferOriginal false, or an empty original address, the shown address is used. If
        // that is empty too, the original is tried as a fallback.
        String url = preferOriginal && !TextUtils.isEmpty(uri.originalImage) ? uri.originalImage : uri.image;
        if (TextUtils.isEmpty(url)) {
            url = uri.originalImage;
        }
        if (config != null && config.getPlaceholderResId() != 0) {
            setImageResource(config.getPlaceholderResId());
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("/")) {
            url = "file://" + url;
        }
        final String wanted = url;
        ImageLoader2.loadBitmap(url, new ImageLoadListener<Bitmap>() {
            @Override
            public void onImageLoaded(String loadedUrl, Bitmap data) {
                // Posted to the view's thread. The identity check then drops a result whose
                // request was replaced by a later setImageUri call on this view.
                post(() -> {
                    if (imgUri != uri || data == null) {
                        return;
                    }
                    loadedImage = data;
                    setImageBitmap(data);
                });
            }

            @Override
            public void onImageFailed(String failedUrl, Exception e) {
                if (config != null && config.getErrorResId() != 0) {
                    post(() -> {
                        if (imgUri == uri) {
                            setImageResource(config.getErrorResId());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new drawable refits the base matrix to its own intrinsic size.
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is told not to intercept until the finger lifts or the gesture
        // is cancelled. When unzoomed the parent can take the drag.
        if (scale > 1f && getParent() != null) {
            // A zoomed picture keeps the drag instead of the pager.
            getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL);
        }
        // Consuming every event lets the detectors see each gesture from start to end.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the resulting zoom and recomputes the factor actually applied. Example: at scale
        // 3 with factor 2 the target is 4 and the applied factor is 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        suppMatrix.postScale(factor, factor, focusX, focusY);
        if (scale == 1f) {
            // Reaching exactly 1 drops any leftover pan, so the picture refits exactly.
            suppMatrix.reset();
        }
        applyMatrix();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        // With no drawable or a zero size the base matrix stays identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            return;
        }
        // Keeps the zoomed picture from being dragged away from the view's edges.
        Drawable d = getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0, dy = 0;
            // Narrower than the view: centred. Wider: an edge that has moved inside the view is
            // pushed back. Example: view width 1000, picture spanning 50–1550 gives dx = -50.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction is folded into suppMatrix so that later gestures start from the
            // corrected position.
            suppMatrix.postTranslate(dx, dy);
        }
        // Recomputed because the edge correction above changed suppMatrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
