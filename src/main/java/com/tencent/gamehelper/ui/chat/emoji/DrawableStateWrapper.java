/*
 * Takes over a drawable's callback so that every invalidation, such as a GIF frame change, is
 * forwarded to one InvalidateListener. It also starts the drawable at once when it is a Glide
 * GifDrawable. Scheduling requests are ignored. As a ConstantState it returns the very same
 * drawable instance from newDrawable rather than a new one, so every user shares one animation
 * state.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class DrawableStateWrapper extends Drawable.ConstantState {
    private Drawable drawable;
    private InvalidateListener listener;

    public interface InvalidateListener {
        void onInvalidate();
    }

    public DrawableStateWrapper(Drawable drawable, InvalidateListener listener) {
        this.drawable = drawable;
        this.listener = listener;
        // Replaces any callback already set on the drawable, so only this listener hears its
        // invalidations.
        this.drawable.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                if (DrawableStateWrapper.this.listener != null) {
                    DrawableStateWrapper.this.listener.onInvalidate();
                }
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {

            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {

            }
        });
        // Starting here means a GIF animates as soon as it is wrapped, without waiting for the
        // span to be drawn.
        if (this.drawable instanceof GifDrawable) {
            ((GifDrawable) this.drawable).start();
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public Drawable newDrawable() {
        return drawable;
    }

    @Override
    public int getChangingConfigurations() {
        return 0;
    }
}
