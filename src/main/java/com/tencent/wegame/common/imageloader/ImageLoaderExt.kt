/*
 * Kotlin entry points of ImageLoader: show the image at a url in an ImageView.
 */
@file:JvmName("ImageLoaderExt")

package com.tencent.wegame.common.imageloader

import android.widget.ImageView

/**
 * Shows the image at url in this view; placeholderRes (when not 0) is shown while it loads and
 * when it fails.
 */
fun ImageView.loadImage(url: String?, placeholderRes: Int = 0) {
    ImageLoader.displayImage(url, this, placeholderRes)
}

fun loadImage(view: ImageView, url: String?) {
    ImageLoader.displayImage(url, view)
}

fun load(url: String?, view: ImageView?) {
    if (view != null) {
        ImageLoader.displayImage(url, view)
    }
}
