/*
 * Subclasses Glide's RequestManager so that the builders it creates are VangoghRequestBuilder and
 * its stored options are VangoghRequestOptions. as is the only place builders are constructed. The
 * load methods and the other builder-returning methods call the superclass, which reaches as, and
 * then cast the result. VangoghGlide's casts of Glide.with depend on this class being the manager
 * Glide produces.
 */
package com.tencent.bible.vangogh.glide.module;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class VangoghRequestManager extends RequestManager {

    public VangoghRequestManager(@NonNull final Glide glide,
            @NonNull final Lifecycle lifecycle,
            @NonNull final RequestManagerTreeNode requestManagerTreeNode,
            @NonNull final Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    // Ensures stored options are always VangoghRequestOptions.
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof VangoghRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // E.g. a plain RequestOptions from a caller is copied by apply into a new
            // VangoghRequestOptions with the same settings.
            super.setRequestOptions(new VangoghRequestOptions().apply(requestOptions));
        }
    }

    @Override
    @CheckResult
    public <ResourceType> VangoghRequestBuilder as(final Class<ResourceType> resourceClass) {
        // Builders share this manager's glide and context, so their requests follow this manager's
        // lifecycle.
        return new VangoghRequestBuilder(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder asBitmap() {
        return (VangoghRequestBuilder)super.asBitmap();
    }

    @NonNull
    public VangoghRequestBuilder asDrawable() {
        return (VangoghRequestBuilder)super.asDrawable();
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder newRequestBuilder() {
        // Gives super.downloadOnly() a readable name and casts its result like the other methods.
        return (VangoghRequestBuilder)super.downloadOnly();
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder asFile() {
        return (VangoghRequestBuilder)super.asFile();
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder load(@Nullable File model) {
        // A null model is allowed, as the annotation states, and handed to the superclass
        // unchanged.
        return (VangoghRequestBuilder)super.load(model);
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder load(@Nullable Integer model) {
        return (VangoghRequestBuilder)super.load(model);
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder load(@Nullable String model) {
        return (VangoghRequestBuilder)super.load(model);
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder load(@Nullable byte[] model) {
        return (VangoghRequestBuilder)super.load(model);
    }
}
