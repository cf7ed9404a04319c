/*
 * Glide-side request builder that adds nothing of its own: each constructor passes its arguments
 * straight to the matching ImageRequestBuilder constructor. The four cases are a URL string, a
 * Uri, a resource id, or no model at all. GlideRequestManager creates these so that each request
 * carries its manager and loader config.
 */
package com.tencent.bible.vangogh.glide;

import android.content.Context;
import android.net.Uri;

import com.tencent.bible.vangogh.ImageLoaderConfig;
import com.tencent.bible.vangogh.ImageRequestBuilder;

public class GlideRequestBuilder extends ImageRequestBuilder {

  public GlideRequestBuilder(Context context, ImageLoaderConfig loaderConfig,
      String url, Class<Object> rawClass) {
    super(context, loaderConfig, url, rawClass);
  }

  public GlideRequestBuilder(Context context, ImageLoaderConfig loaderConfig, Uri uri,
      Class<Object> rawClass) {
    super(context, loaderConfig, uri, rawClass);
  }

  public GlideRequestBuilder(Context context, ImageLoaderConfig loaderConfig, int resourceId,
      Class<Object> rawClass) {
    super(context, loaderConfig, resourceId, rawClass);
  }

  public GlideRequestBuilder(Context context, ImageLoaderConfig loaderConfig,
      Class<Object> rawClass) {
    super(context, loaderConfig, rawClass);
  }
}
