/*
 * Value key for DrawableCache, built from every request field that changes the decoded result:
 * URI, clip size, bitmap config, corner params and processor cache keys. GlideRequestListener
 * builds one when storing a loaded resource. GlideImageLoader builds one from the same request
 * fields when reading back while loading is paused. Two requests share an entry only when every
 * field matches.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.bible.vangogh.CornerParams;
import com.tencent.bible.vangogh.ImageRequest;
import com.tencent.bible.vangogh.processor.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

public class MemoryCacheKey {

  private int clipWidth;
  private int clipHeight;
  private Bitmap.Config imageConfig;
  /**
   * Null when there are no processors, so an empty processor list and a null list produce equal
   * keys.
   */
  private List processorCacheKeys;
  private CornerParams roundingConfig;
  private Uri uri;

  public MemoryCacheKey(ImageRequest request) {
    this(request.getUri(), request.getCornerParams(), request.getClipWidth(),
        request.getClipHeight(), request.getBitmapConfig(), request.getProcessors());
  }

  public MemoryCacheKey(Uri uri, CornerParams roundingConfig, int clipWidth, int clipHeight,
      Bitmap.Config imageConfig, List<ImageProcessor> processors) {
    this.clipWidth = clipWidth;
    this.clipHeight = clipHeight;
    this.imageConfig = imageConfig;
    this.roundingConfig = roundingConfig;
    this.uri = uri;

    // Processors with an empty cache key fall back to their hashCode, so they match only objects
    // with an equal hashCode, by default the same instance. Processor order is kept, and list
    // equality depends on it.
    if (processors != null && processors.size() > 0) {
      this.processorCacheKeys = new ArrayList<String>();
      for (ImageProcessor processor : processors) {
        String key = processor.getCacheKey();
        if (!TextUtils.isEmpty(key)) {
          this.processorCacheKeys.add(key);
        } else {
          this.processorCacheKeys.add(String.valueOf(processor.hashCode()));
        }
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof MemoryCacheKey)) {
      return false;
    }

    MemoryCacheKey cacheKey = (MemoryCacheKey) o;

    // The primitive and enum comparisons run first and the URI is compared last; uri is
    // dereferenced, so it must be non-null.
    if (clipWidth != cacheKey.clipWidth) {
      return false;
    }
    if (clipHeight != cacheKey.clipHeight) {
      return false;
    }
    if (imageConfig != cacheKey.imageConfig) {
      return false;
    }
    if (processorCacheKeys != null ? !processorCacheKeys
        .equals(cacheKey.processorCacheKeys) : cacheKey.processorCacheKeys != null) {
      return false;
    }
    if (roundingConfig != null ? !roundingConfig
        .equals(cacheKey.roundingConfig) : cacheKey.roundingConfig != null) {
      return false;
    }
    return uri.equals(cacheKey.uri);
  }

  @Override
  public int hashCode() {
    // Combines the same fields as equals with the usual multiply-by-31 scheme, keeping equal keys
    // at equal hashes; uri must again be non-null.
    int result = clipWidth;
    result = 31 * result + clipHeight;
    result = 31 * result + (imageConfig != null ? imageConfig.hashCode() : 0);
    result = 31 * result + (processorCacheKeys != null ? processorCacheKeys.hashCode() : 0);
    result = 31 * result + (roundingConfig != null ? roundingConfig.hashCode() : 0);
    result = 31 * result + uri.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "MemoryCacheKey{" +
        "clipWidth=" + clipWidth +
        ", clipHeight=" + clipHeight +
        ", imageConfig=" + imageConfig +
        ", processorCacheKeys=" + processorCacheKeys +
        ", roundingConfig=" + roundingConfig +
        ", uri=" + uri +
        '}';
  }
}
