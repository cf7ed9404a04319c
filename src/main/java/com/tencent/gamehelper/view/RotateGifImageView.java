/*
 * Image view of the picture pagers that plays GIF drawables and can be turned with two fingers;
 * the turn is dropped again with resetRotation when a new picture is shown.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RotateGifImageView extends GifImageView {
    private float startAngle;
    private float startRotation;
    private boolean rotating;

    public RotateGifImageView(Context context) {
        super(context);
    }

    public RotateGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Drops the turn the user gave the picture. */
    public void resetRotation() {
        rotating = false;
        setRotation(0f);
    }

    /** Stops and frees the GIF shown before and drops the turn. */
    public void resetGif() {
        Drawable old = getDrawable();
        if (old instanceof GifDrawable) {
            ((GifDrawable) old).recycle();
        }
        super.setImageDrawable(null);
        resetRotation();
    }

    public void reset() {
        resetRotation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    rotating = true;
                    startAngle = angle(event);
                    startRotation = getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    setRotation(startRotation + angle(event) - startAngle);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rotating) {
                    rotating = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event) || rotating;
    }

    private static float angle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
