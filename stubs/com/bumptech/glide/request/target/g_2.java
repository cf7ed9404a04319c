// Stand-in for an obfuscated Glide target (com.bumptech.glide.request.target.g_2, in no published Glide build): a CustomTarget whose callbacks go to short-named methods.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/** h receives the resource, e the start, j the failure and g the clearing of the load. */
public abstract class g_2<Z> extends CustomTarget<Z> {

    public abstract void h(Z resource, Transition<? super Z> transition);

    public void e(Drawable placeholder) {
    }

    public void j(Drawable errorDrawable) {
    }

    public void g(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        h(resource, transition);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        e(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        j(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        g(placeholder);
    }
}
