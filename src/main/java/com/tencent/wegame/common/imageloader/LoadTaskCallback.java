/*
 * Listener attached to every LoadTask request. Only a successful load does anything: it resizes
 * the task's ImageView so that its wrap_content side follows the bitmap's aspect ratio. Start,
 * progress and failure are ignored, and the target view is read from the task when the callback
 * runs.
 */
package com.tencent.wegame.common.imageloader;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.bible.vangogh.ImageLoadListener;

/**
 * 实现一个图片加载的回调实例
 */
class LoadTaskCallback implements ImageLoadListener {

    /**
     * The owning task; its view field is the ImageView whose layout params get changed.
     */
    final LoadTask loadTask;

    LoadTaskCallback(LoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onImageStarted(String url) {

    }

    @Override
    public void onImageProgress(String url, float progress) {

    }

    @Override
    public void onImageLoaded(String url, Object data) {
        resizeToBitmap(url, (Bitmap) data);
    }

    @Override
    public void onImageFailed(String url, Exception e) {

    }

    /**
     * 根据传入的Bitmap对象调整ImageView的大小
     *
     * @param url    图片的URL
     * @param bitmap Bitmap
     */
    public void resizeToBitmap(String url, Bitmap bitmap) {
        // 获取 ImageView 的 LayoutParams
        ImageView iv = loadTask.view;
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // A view without layout params has no size to adjust.
        if (params == null) {
            return;
        }

        int width = params.width;
        int height = params.height;
        boolean changed = false;

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        // width 是精确值,height 是 wrap_content, 调整高度
        if (width > 0 && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            changed = true;
            // Example: width 300 and a 600x400 bitmap give 400*300/600 + 0.5 = 200.5, which
            // truncates to 200, so the + 0.5 rounds to the nearest pixel.
            height = (int) (h * width / w + 0.5f);
        }
        // height 是精确值,width 是 wrap_content, 调整宽度
        else if (height > 0 && width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            changed = true;
            // The mirror case: height 200 and a 600x400 bitmap give 200*600/400 + 0.5 = 300.5, so
            // the width becomes 300. MATCH_PARENT is negative, so it triggers neither branch.
            width = (int) (height * w / h + 0.5f);
        }

        // 更新 LayoutParams
        if (changed) {
            params.width = width;
            params.height = height;
            // setLayoutParams is called only when a side was computed, so fixed or match_parent
            // layouts keep their own size.
            iv.setLayoutParams(params);
        }
    }

}
