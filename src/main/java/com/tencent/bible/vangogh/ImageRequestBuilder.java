/*
 * The concrete request that a RequestManager hands out, made for an address, a URI, a resource id
 * or nothing yet.
 */
package com.tencent.bible.vangogh;

import android.content.Context;
import android.net.Uri;

public class ImageRequestBuilder extends ImageRequest {

    public ImageRequestBuilder(Context context, ImageLoaderConfig loaderConfig, Class<?> rawClass) {
        super(context, loaderConfig, rawClass);
    }

    public ImageRequestBuilder(Context context, ImageLoaderConfig loaderConfig, String url, Class<?> rawClass) {
        super(context, loaderConfig, rawClass);
        load(url);
    }

    public ImageRequestBuilder(Context context, ImageLoaderConfig loaderConfig, Uri uri, Class<?> rawClass) {
        super(context, loaderConfig, rawClass);
        load(uri);
    }

    public ImageRequestBuilder(Context context, ImageLoaderConfig loaderConfig, int resourceId, Class<?> rawClass) {
        super(context, loaderConfig, rawClass);
        load(resourceId);
    }
}
