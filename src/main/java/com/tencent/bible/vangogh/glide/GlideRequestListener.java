/*
 * Glide request listener that GlideImageLoader.load attaches to every request. It forwards both
 * callbacks to an optional delegate. On success it also caches Bitmap or Drawable results in
 * DrawableCache under a MemoryCacheKey built from the request.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.bible.vangogh.ImageRequest;

class GlideRequestListener implements RequestListener {

  private final RequestListener delegate;
  private final ImageRequest request;

  public GlideRequestListener(ImageRequest request, RequestListener delegate) {
    this.delegate = delegate;
    this.request = request;
  }

  @Override
  public boolean onLoadFailed(GlideException e, Object model, Target target,
      boolean isFirstResource) {
    if (delegate != null) {
      // On failure the delegate's answer is returned, or false when there is no delegate.
      return delegate.onLoadFailed(e, model, target, isFirstResource);
    }

    return false;
  }

  @Override
  public boolean onResourceReady(Object resource, Object model, Target target,
      DataSource dataSource, boolean isFirstResource) {
    if (delegate != null) {
      // The delegate's return value is ignored, and false is always returned after caching.
      delegate.onResourceReady(resource, model, target, dataSource, isFirstResource);
    }

    // 将加载成功的图像放入内存缓存
    if (resource instanceof Drawable || resource instanceof Bitmap) {
      MemoryCacheKey key = new MemoryCacheKey(request);
      DrawableCache.getInstance().put(key, resource);
    }
    return false;
  }
}
