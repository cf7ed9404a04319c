/*
 * Image-load target for a justified emoji image: the text view has reserved the image's space
 * (and ratio), and the loaded bitmap fills that space as the view's background. The view is held
 * weakly.
 */
package com.tencent.gamehelper.vangogh;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class ImageRefreshTarget extends BackgroundImageTarget {

    public ImageRefreshTarget(String url, TextView textView) {
        super(url, textView);
    }

    @Override
    public void onImageLoaded(String loadedUrl, Object data) {
        android.view.View view = viewRef.get();
        if (view == null) {
            return;
        }
        Drawable drawable = toDrawable(view, data);
        if (drawable != null) {
            view.setBackground(drawable);
            view.invalidate();
        }
    }
}
