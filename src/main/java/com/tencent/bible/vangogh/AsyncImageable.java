/*
 * A view that loads its image asynchronously and is told of progress and results, as long as the
 * URL it shows has not changed meanwhile.
 */
package com.tencent.bible.vangogh;

import android.graphics.drawable.Drawable;

public interface AsyncImageable {

    /** True when the view now shows another URL than the one a result belongs to. */
    boolean isAsyncImageUrlChanged(String url, Object extra);

    void notifyAsyncImageLoaded(Drawable drawable);

    void notifyAsyncImageProgress(float progress);

    void notifyAsyncImageFailed(Exception e);

    void onAsyncImageFailed();
}
