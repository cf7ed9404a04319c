/*
 * Adapts a Glide RequestManager to the library's RequestManager. Every as and load method creates
 * a GlideRequestBuilder with this manager's context and loaderConfig, attaches this manager, and
 * returns it as an ImageRequest. GlideImageLoader.load later reads the package-private
 * glideRequestManager field back from such requests, so the load runs on this Glide manager.
 */
package com.tencent.bible.vangogh.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tencent.bible.vangogh.ImageLoaderConfig;
import com.tencent.bible.vangogh.ImageRequest;
import com.tencent.bible.vangogh.ImageRequestBuilder;
import com.tencent.bible.vangogh.RequestManager;

import java.io.File;

public class GlideRequestManager extends RequestManager {

  /**
   * Read directly by GlideImageLoader.load; when it is null, load falls back to a manager chosen
   * from a context.
   */
  com.bumptech.glide.RequestManager glideRequestManager;
  ImageLoaderConfig loaderConfig;

  public GlideRequestManager(Context context, ImageLoaderConfig loaderConfig,
      com.bumptech.glide.RequestManager glideRequestManager) {
    super(context);
    this.glideRequestManager = glideRequestManager;
    this.loaderConfig = loaderConfig;
  }

  /**
   * Shared by the four as methods, which differ only in the resource class passed here.
   */
  private ImageRequest buildRequest(Class rawClass) {
    ImageRequestBuilder builder = new GlideRequestBuilder(getContext(), loaderConfig, rawClass);
    builder.setRequestManager(this);
    return builder;
  }

  @Override
  public ImageRequest asBitmap() {
    return buildRequest(Bitmap.class);
  }

  @Override
  public ImageRequest asDrawable() {
    return buildRequest(Drawable.class);
  }

  @Override
  public ImageRequest asFile() {
    return buildRequest(File.class);
  }

  @Override
  public ImageRequest asGif() {
    return buildRequest(GifDrawable.class);
  }

  @Override
  public ImageRequest load(int resourceId) {
    // Both load overloads fix the resource class to Bitmap through a raw cast, while the as
    // methods pick their own class and set no model.
    ImageRequestBuilder builder = new GlideRequestBuilder(getContext(), loaderConfig, resourceId,
        (Class) Bitmap.class);
    builder.setRequestManager(this);
    return builder;
  }

  @Override
  public ImageRequest load(String uri) {
    ImageRequestBuilder builder = new GlideRequestBuilder(getContext(), loaderConfig, uri,
        (Class) Bitmap.class);
    builder.setRequestManager(this);
    return builder;
  }
}
