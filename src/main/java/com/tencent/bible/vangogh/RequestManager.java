/*
 * Starts image requests for one context. Each as* method gives a request that decodes to that
 * resource class; load gives a bitmap request for an address or a resource id.
 */
package com.tencent.bible.vangogh;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public abstract class RequestManager {
    private final Context context;

    protected RequestManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract ImageRequest asBitmap();

    public abstract ImageRequest asDrawable();

    public abstract ImageRequest asFile();

    public abstract ImageRequest asGif();

    public abstract ImageRequest load(int resourceId);

    public abstract ImageRequest load(String uri);

    public ImageRequest load(Uri uri) {
        return asDrawable().load(uri);
    }

    public ImageRequest load(File file) {
        return asDrawable().load(file);
    }

    /** A drawable request with no address yet. */
    public ImageRequest newRequest() {
        return asDrawable();
    }

    public ImageRequest requestBuilder() {
        return asDrawable();
    }
}
