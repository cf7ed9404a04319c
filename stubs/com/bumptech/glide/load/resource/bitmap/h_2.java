// Stand-in for an obfuscated Glide helper (com.bumptech.glide.load.resource.bitmap.h_2, in no published Glide build): cross-fade options for bitmaps.
package com.bumptech.glide.load.resource.bitmap;

public final class h_2 {

    /** A cross-fade of the given duration in ms. */
    public BitmapTransitionOptions f(int duration) {
        return BitmapTransitionOptions.withCrossFade(duration);
    }
}
