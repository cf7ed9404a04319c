/*
 * Tree node for an image view that is valid only when the base visibility test passes and its
 * image or background is a visible drawable of a renderable kind.
 */
package com.tencent.gamehelper.screencoverage

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.graphics.drawable.PictureDrawable
import android.widget.ImageView

/**
 * [ImageView]视图树节点
 */
internal class ImageViewNode(imageView: ImageView) : ViewNode(imageView) {

    /**
     * Only bitmap, nine-patch, animation and picture drawables qualify, so a ColorDrawable or
     * ShapeDrawable background, for example, does not count.
     */
    private fun Drawable.isRenderableDrawable(): Boolean = this is BitmapDrawable
            || this is NinePatchDrawable
            || this is AnimationDrawable
            || this is PictureDrawable

    private fun Drawable?.isVisibleDrawable(): Boolean = this != null && this.isVisible && this.isRenderableDrawable()

    private fun ImageView.isVisibleImage(): Boolean = this.drawable.isVisibleDrawable() || this.background.isVisibleDrawable()

    override fun isValid(): Boolean = (viewRef.get() as? ImageView)?.let {
            super.isValid() && it.isVisibleImage()
    } ?: false

}
