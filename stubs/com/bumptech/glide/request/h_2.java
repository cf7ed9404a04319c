// Stand-in for an obfuscated Glide request-options factory (com.bumptech.glide.request.h_2, in no published Glide build): circle-cropped options.
package com.bumptech.glide.request;

public final class h_2 {

    private h_2() {
    }

    /** Options that crop the loaded image to a circle, as for a user icon. */
    public static RequestOptions u0() {
        return RequestOptions.circleCropTransform();
    }
}
