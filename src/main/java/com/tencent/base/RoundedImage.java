/*
 * Holds two nested ImageView classes. RoundedImageView clips its drawing to a rounded rectangle
 * rebuilt from the current size on every draw, and hands url images to ImageLoader.displayImage.
 * AsyncRoundedImageView also remembers the last url and skips loading when that same url is set
 * while a drawable is shown.
 */
package com.tencent.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * Image views drawn with rounded corners.
 */
public class RoundedImage {

    /**
     * An ImageView clipped to a rounded rectangle of the given corner radius (pixels); a radius of
     * 0 draws it square.
     */
    public static class RoundedImageView extends AppCompatImageView {

        private final Path clipPath = new Path();
        private final RectF rect = new RectF();
        private float cornerRadius;
        private boolean roundedCorners = true;

        public RoundedImageView(Context context) {
            super(context);
        }

        public RoundedImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setCornerRadius(float radius) {
            // Negative radii are clamped to 0, which turns clipping off; invalidate redraws with
            // the new radius.
            this.cornerRadius = Math.max(0, radius);
            invalidate();
        }

        public void setCornerRadius(int radius) {
            setCornerRadius((float) radius);
        }

        /** Turns the rounding on or off, keeping the radius. */
        public void setRoundedCorners(boolean roundedCorners) {
            this.roundedCorners = roundedCorners;
            invalidate();
        }

        public float getCornerRadius() {
            return cornerRadius;
        }

        /** Shows the image at url. */
        public void loadImage(String url) {
            ImageLoader.displayImage(url, this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // With rounding off, or a radius of 0, the image is drawn unclipped and no path is
            // built.
            if (!roundedCorners || cornerRadius <= 0) {
                super.onDraw(canvas);
                return;
            }
            // The path and rect are fields reused across draws and reset each time, so a size
            // change is picked up without allocating.
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // The saved count lets restoreToCount undo the clip after drawing, so it does not
            // affect anything drawn on the canvas afterwards.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /**
     * A RoundedImageView that loads its image from a url; setting the same url again does not
     * reload it.
     */
    public static class AsyncRoundedImageView extends RoundedImageView {

        private String imageUrl;

        public AsyncRoundedImageView(Context context) {
            super(context);
        }

        public AsyncRoundedImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AsyncRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setImageUrl(String url) {
            // An early return happens only for the same non-null url while an image is already
            // shown; a null url, a new url or an empty view always loads again.
            if (url != null && url.equals(imageUrl) && getDrawable() != null) {
                return;
            }
            // The url is stored before loadImage is called.
            imageUrl = url;
            loadImage(url);
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
