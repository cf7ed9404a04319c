package com.tencent.wegame.common.imageloader

import android.widget.ImageView

/**
 * ImageLoader's view loading under the name some Kotlin callers use.
 */
object ImageLoader2 {

    @JvmStatic
    fun loadImage(view: ImageView, url: String?) {
        ImageLoader.displayImage(url, view)
    }
}
