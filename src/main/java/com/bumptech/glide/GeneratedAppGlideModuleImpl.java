/*
 * Glide's entry point for the app's AppGlideModule, which Glide's annotation processor would
 * generate; the build runs without annotation processing, so it is written here. It applies
 * VangoghGlideModule's options and components and makes Glide.with hand out
 * VangoghRequestManagers.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.tencent.bible.vangogh.glide.module.VangoghGlideModule;
import com.tencent.bible.vangogh.glide.module.VangoghRequestManager;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Every override below forwards to this module, so its options, component registrations and
     * manifest-parsing setting are the ones Glide uses.
     */
    private final VangoghGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new VangoghGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no module class is left out when Glide gathers its modules.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each call returns a new factory; its build makes a VangoghRequestManager from exactly
        // the glide, lifecycle, tree node and context that the retriever passes in, adding nothing
        // of its own.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
                return new VangoghRequestManager(glide, lifecycle, requestManagerTreeNode, context);
            }
        };
    }
}
