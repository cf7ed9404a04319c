// Stand-in for an obfuscated Glide helper (com.bumptech.glide.load.resource.drawable.j_2, in no published Glide build): cross-fade options for drawables.
package com.bumptech.glide.load.resource.drawable;

public final class j_2 {

    /** A cross-fade of the given duration in ms. */
    public DrawableTransitionOptions f(int duration) {
        return DrawableTransitionOptions.withCrossFade(duration);
    }
}
