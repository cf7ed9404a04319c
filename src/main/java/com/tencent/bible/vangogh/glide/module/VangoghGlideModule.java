/*
 * Configures Glide at startup from the config held by GlideCacheManager. registerComponents passes
 * a model loader for GlideUrl and InputStream to the registry. It takes the loader from
 * GlideCacheManager, or else builds a VangoghUrlLoader.Factory over GlideCacheHelper's client.
 * applyOptions installs the configured disk cache and sizes the memory cache and bitmap pool from
 * the config, the device memory class, or Glide's MemorySizeCalculator.
 */
package com.tencent.bible.vangogh.glide.module;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.tencent.bible.vangogh.CacheConfig;
import com.tencent.bible.vangogh.glide.GlideCacheManager;

import java.io.InputStream;

public final class VangoghGlideModule extends AppGlideModule {
    private CacheConfig config;

    static boolean isLowRamDevice(final ActivityManager activityManager) {
        return activityManager.isLowRamDevice();
    }

    @Override
    public void registerComponents(final Context context, final Glide glide, final Registry registry) {
        // Any failure while building or registering the loader is logged and swallowed, so Glide
        // initialisation is not aborted.
        try {
            ModelLoaderFactory modelLoader = GlideCacheManager.getInstance().getModelLoader();
            if (modelLoader == null) {
                modelLoader = new VangoghUrlLoader.Factory(GlideCacheHelper.getHttpClient());
            }

            if (modelLoader != null) {
                registry.replace(GlideUrl.class, InputStream.class, modelLoader);
            }
        } catch (Throwable e) {
            Log.e("VangoghGlideModule", e.getMessage(), e);
        }
    }

    @Override
    public void applyOptions(final Context context, final GlideBuilder builder) {
        super.applyOptions(context, builder);

        // The config is read once here, so a config set after Glide has initialised does not
        // change these sizes.
        config = GlideCacheManager.getInstance().getConfig();

        long  memorySize = 0, bitmpaPoolSize;

        if (config != null) {
            DiskLruCacheFactory cacheFactory = GlideCacheManager.getInstance().createDiskCache(context);
            if (cacheFactory != null) {
                builder.setDiskCache(cacheFactory);
            }

            // Non-positive configured sizes become 0, which below means that a size is derived
            // instead.
            memorySize = config.getMemoryCacheSize();
            if (memorySize <= 0) {
                memorySize = 0;
            }
        }

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // getMemoryClass is in megabytes; e.g. 256 gives 268435456 bytes.
        long appMemorySize = activityManager.getMemoryClass() * 1024 * 1024;
        // On a normal device a tenth of that, e.g. 26843545, becomes the memory cache. On a
        // low-RAM device memorySize stays 0 and the calculator decides both sizes.
        if (memorySize == 0 && !isLowRamDevice(activityManager)) {
            memorySize = appMemorySize / 10;
        }

        if (memorySize > 0) {
            // Before Android O the pool gets twice the memory cache, e.g. 26843545 gives 53687090.
            // From O on it gets half, e.g. 13421772.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                bitmpaPoolSize = memorySize * 2;
            } else {
                bitmpaPoolSize = (long)(memorySize * 0.5);
            }

        } else {
            // Fall back to Glide's own size calculation.
            MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
            memorySize = calculator.getMemoryCacheSize();
            bitmpaPoolSize = calculator.getBitmapPoolSize();
        }

        builder.setMemoryCache(new LruResourceCache(memorySize));
        builder.setBitmapPool(new LruBitmapPool(bitmpaPoolSize));

        Log.i("VangoghGlideModule", "appMemorySize:" + Formatter.formatFileSize(context, appMemorySize) + ",memorySize:"
                + Formatter.formatFileSize(context, memorySize) + ",bitmpaPoolSize:" + Formatter.formatFileSize(context, bitmpaPoolSize));
    }
}
