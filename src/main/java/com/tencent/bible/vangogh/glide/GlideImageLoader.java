/*
 * Implements the image loader on top of Glide. Each public entry point either parses a URL or
 * takes an ImageRequest, turns its ImageConfig into RequestOptions through buildRequestOptions,
 * picks a Glide request manager and starts a request. Work that is not marked sync and fails the
 * Util.isOnMainThread() check is posted to the main looper through mainHandler before the builder runs.
 * Listeners are registered with GlideCacheHelper per URL before a load starts. They are removed
 * when a view's request is replaced, when loading is paused, or on one error path.
 * GlideRequestListener stores loaded drawables and bitmaps in DrawableCache, which loadIntoTarget
 * reads back while loading is paused.
 */
package com.tencent.bible.vangogh.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;
import com.tencent.bible.vangogh.AsyncImageable;
import com.tencent.bible.vangogh.CacheConfig;
import com.tencent.bible.vangogh.CornerParams;
import com.tencent.bible.vangogh.ImageCallback;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoader;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.bible.vangogh.ImageRequest;
import com.tencent.bible.vangogh.RequestManager;
import com.tencent.bible.vangogh.UriUtils;
import com.tencent.bible.vangogh.glide.module.GlideCacheHelper;
import com.tencent.bible.vangogh.glide.module.VangoghGlide;
import com.tencent.bible.vangogh.glide.tansformation.RoundedCornersTransformation;
import com.tencent.bible.vangogh.processor.ImageProcessor;
import com.tencent.bible.vangogh.processor.ImageProcessorChain;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader extends ImageLoader {

  private static final String TAG = "Vangogh.GlideImageLoade";
  /**
   * Shared by every method that defers work; Runnables posted here run on the main looper's thread
   * in the order they were posted.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public GlideImageLoader() {
    // Makes ViewTarget keep its request under ViewTagKeys.requestTagId, the same key getRequestTag
    // reads back, so old and new requests on a view can be compared.
    ViewTarget.setTagId(ViewTagKeys.requestTagId);
  }

  /**
   * Runs a fully configured builder. With a view, the request is bound to that view. Without one,
   * the result goes to callback either through an anonymous target or, when the config is sync, by
   * waiting on the result on the current thread. load decides which thread this runs on.
   */
  private void loadIntoTarget(RequestBuilder requestBuilder, final ImageRequest request,
      ImageConfig imageConfig, final ImageCallback callback, ImageView imageView,
      ImageLoadListener loadListener) {

    if (imageView != null) {
      // View上的旧请求被新请求替换时，移除旧的监听
      Request oldRequest = getRequestTag(imageView);
      // The object returned by getRequest() on the view target is taken as the new request, to be compared
      // by identity with the one read before into().
      Request newRequest = requestBuilder.into(imageView).getRequest();
      // The old listener is dropped only when the view's request really changed and the old one is
      // no longer running, so a load still in progress keeps its listener.
      if (oldRequest != null && newRequest != oldRequest && !oldRequest.isRunning()) {
        GlideCacheHelper.removeListener(request.getUrl(), loadListener);
      }
      // While loading is paused globally, the request has still been bound above. The view is
      // filled from DrawableCache, or from the request placeholder on a miss, and the listener is
      // detached from the URL.
      if (ImageLoader2.isLoadPaused()) {
        // The key is built from the same request fields GlideRequestListener used when storing. A
        // hit therefore needs the same URI, clip size, bitmap config, corners and processor keys.
        Drawable drawable = DrawableCache.getInstance().get(new MemoryCacheKey(request));
        if (drawable != null) {
          imageView.setImageDrawable(drawable);
        } else {
          // On a cache miss with no placeholder, the view is left showing whatever into() put on
          // it.
          Drawable placeholder = request.getPlaceholder();
          if (placeholder != null) {
            imageView.setImageDrawable(placeholder);
          }
        }
        GlideCacheHelper.removeListener(request.getUrl(), loadListener);
        return;
      }
    } else {
      // 无View时：异步回调，或同步加载
      if (imageConfig == null || !imageConfig.isSync()) {
        // Asynchronous case: each target callback forwards to callback only when it is non-null.
        // Only onLoadFailed also detaches the load listener.
        requestBuilder.into(new com.bumptech.glide.request.target.CustomTarget<Object>() {
          @Override
          public void onResourceReady(Object resource, Transition<? super Object> transition) {
            if (callback != null) {
              // The resource is passed through untyped; its class follows what load gave to as().
              callback.onImageReady(resource);
            }
          }

          @Override
          public void onLoadStarted(Drawable placeholder) {
            if (callback != null) {
              callback.onPlaceholder(placeholder);
            }
          }

          @Override
          public void onLoadFailed(Drawable errorDrawable) {
            if (callback != null) {
              callback.onImageFailed(errorDrawable);
            }
            GlideCacheHelper.removeListener(request.getUrl(), loadListener);
          }

          @Override
          public void onLoadCleared(Drawable placeholder) {
            if (callback != null) {
              callback.onPlaceholder(placeholder);
            }
          }
        });
        return;
      } else {
        // Sync case: get() runs on the calling thread, which load does not repost when isSync is
        // set. Any exception is logged and then reported through onImageFailed.
        try {
          Object resource = requestBuilder.submit().get();
          if (callback != null) {
            callback.onImageReadySync(resource);
            return;
          }
        } catch (Exception e) {
          Log.e(TAG, e.getMessage(), e);
          if (callback != null) {
            callback.onImageFailed(null);
          }
        }
      }
    }
  }

  /**
   * Picks the decode size in priority order: original size, then an explicit clip size when both
   * sides are positive, then the view's size. If none applies, the options come back unchanged.
   * Example: no original flag, clip 200x0 and a view of 300x150 give override(300, 150), because
   * the clip needs both sides.
   */
  private static RequestOptions applySizeOverride(ImageConfig imageConfig, RequestOptions options,
      ImageView imageView) {
    RequestOptions result = options;
    // Integer.MIN_VALUE on both sides is Glide's marker for the source image size.
    if (imageConfig.isOriginalSize()) {
      // 原始尺寸
      result = result.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
    } else if (imageConfig.getClipWidth() > 0 && imageConfig.getClipHeight() > 0) {
      return result.override(imageConfig.getClipWidth(), imageConfig.getClipHeight());
    } else {
      if (imageView != null) {
        // Starting at depth 0 lets each side climb at most two ancestors when it is match_parent.
        final int viewWidth = getViewWidth(imageView, 0 /*depth*/);
        final int viewHeight = getViewHeight(imageView, 0 /*depth*/);
        // If either side is still 0, for example wrap_content on an unmeasured view, no override
        // is applied.
        if (viewWidth > 0 && viewHeight > 0) {
          result = result.override(viewWidth, viewHeight);
        }
      }
    }
    return result;
  }

  /**
   * 设置图像Url的请求选项
   *
   * @param imageConfig
   * @param imageView
   * @return
   */
  private static RequestOptions buildRequestOptions(ImageConfig imageConfig, ImageView imageView) {
    // A null config yields null, and every caller then skips apply() and keeps the builder's
    // defaults.
    if (imageConfig != null) {
      RequestOptions baseOptions = new RequestOptions();

      // A placeholder resource id takes precedence over a placeholder drawable; only one of them
      // is applied.
      if (imageConfig.getPlaceholderResId() != 0) {
        baseOptions = baseOptions.placeholder(imageConfig.getPlaceholderResId());
      } else if (imageConfig.getPlaceholderDrawable() != null) {
        baseOptions = baseOptions.placeholder(imageConfig.getPlaceholderDrawable());
      }
      // The error image follows the same id-over-drawable rule, and the same value is passed to
      // both error and fallback.
      if (imageConfig.getErrorResId() != 0) {
        baseOptions = baseOptions.error(imageConfig.getErrorResId()).fallback(imageConfig.getErrorResId());
      } else if (imageConfig.getErrorDrawable() != null) {
        baseOptions = baseOptions.error(imageConfig.getErrorDrawable())
            .fallback(imageConfig.getErrorDrawable());
      }
      baseOptions = applySizeOverride(imageConfig, baseOptions, imageView);

      if (imageConfig.isHighPriority()) {
        baseOptions = baseOptions.priority(Priority.HIGH);
      }
      if (imageConfig.getBitmapConfig() != null) {
        baseOptions = baseOptions.format(
            imageConfig.getBitmapConfig() == Bitmap.Config.ARGB_8888 ? DecodeFormat.PREFER_ARGB_8888
                : DecodeFormat.PREFER_RGB_565);
      }
      // An explicit per-request force-cache-writing flag wins over the global CacheConfig. disallowHardwareConfig() is
      // applied only when writing is not forced, and with no global config writing counts as
      // forced.
      if (imageConfig.hasForceCacheWriting()) {
        if (!imageConfig.isForceCacheWriting()) {
          baseOptions = baseOptions.disallowHardwareConfig();
        }
      } else {
        CacheConfig cacheConfig = GlideCacheManager.getInstance().getConfig();
        boolean foreCacheWriting = cacheConfig == null || cacheConfig.isForceCacheWriting();
        if (!foreCacheWriting) {
          baseOptions = baseOptions.disallowHardwareConfig();
        }
      }
      // Disk caching is changed only when it is disabled. The memory-cache and cache-only options
      // are always set: the first from the negated memory flag, the second from
      // isOnlyRetrieveFromCache.
      if (!imageConfig.isDiskCacheEnabled()) {
        baseOptions = baseOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
      }
      baseOptions = baseOptions.skipMemoryCache(!imageConfig.isMemoryCacheEnabled());
      baseOptions = baseOptions.onlyRetrieveFromCache(imageConfig.isOnlyRetrieveFromCache());

      // A circle wins over per-corner radii. Radii arrays with fewer than 8 entries are ignored,
      // and buildRoundedTransformation can still return null, which leaves no corner transform.
      CornerParams cornerParams = imageConfig.getCornerParams();
      if (cornerParams != null) {
        if (cornerParams.isCircle()) {
          baseOptions = baseOptions.circleCrop();
        } else {
          float[] radius = cornerParams.getRadii();
          if (radius != null && radius.length >= 8) {
            RoundedCornersTransformation transform = buildRoundedTransformation(cornerParams);
            if (transform != null) {
              baseOptions = baseOptions.transform(transform);
            }
          }
        }
      }
      // Several processors are wrapped in one ImageProcessorChain, while a single one is used
      // directly. Either way it is wrapped in a VangoghTransformation and passed to transform.
      List<ImageProcessor> imageProcessors = imageConfig.getProcessors();
      if (imageProcessors != null && imageProcessors.size() > 0) {
        ImageProcessor imageProcessor = imageProcessors.size() > 1 ?
            new ImageProcessorChain(imageProcessors) : imageProcessors.get(0);
        baseOptions.transform(new VangoghTransformation(imageProcessor));
      }
      return baseOptions;
    }
    return null;
  }

  /**
   * Requests a File for url through the builder from downloadOnly(), with no view involved. The same
   * UrlLoadCallback is registered with GlideCacheHelper under url and used as the target, so
   * events reach loadListener through it. A URL that cannot be parsed is dropped with no callback.
   */
  private void loadUrl(final Context context, final String url, ImageConfig config,
      com.tencent.bible.vangogh.ImageLoadListener loadListener) {
    // prepare() is called before any listener is added, just as load does.
    GlideCacheHelper.prepare();
    Uri uri = UriUtils.parse(url);
    if (uri != null) {
      // With no view, only an explicit clip size or the original-size flag can set the decode
      // size.
      RequestOptions baseRequestOptions = buildRequestOptions(config, null);
      UrlLoadCallback loadCallback = new UrlLoadCallback(url, loadListener);
      GlideCacheHelper.addListener(url, loadCallback);
      RequestBuilder<File> requestBuilder = VangoghGlide.getRequestManager(context).downloadOnly()
          .load(uri);
      if (baseRequestOptions != null) {
        requestBuilder = requestBuilder.apply(baseRequestOptions);
      }
      requestBuilder.into(loadCallback);
    }
  }

  /**
   * Returns the measured height if positive, else an exact layout height. For match_parent it
   * returns the parent's result, up to two levels up. wrap_content, missing params or a deeper
   * match_parent return the measured value, 0. Example: an unmeasured match_parent view inside a
   * parent whose params say 400 returns 400.
   */
  private static int getViewHeight(View view, int depth) {
    if (view == null) {
      return 0;
    }
    int height = view.getHeight();
    if (height > 0) {
      return height;
    } else {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      if (params != null) {
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
          // 高度为match_parent时，尝试向上层查找可用高度，最多查找两层
          ViewParent parent = view.getParent();
          // depth is incremented before the comparison, so depths 1 and 2 are allowed and a third
          // climb is refused.
          if (parent instanceof ViewGroup && ++depth < 3) {
            return getViewHeight((View) parent, depth);
          }
        } else if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
          // 高度为精确数值时，直接设置为取值到的高度
          return params.height;
        }
      }
    }
    return height;
  }

  private Request getRequestTag(ImageView iv) {
    // Reads what ViewTarget stored under requestTagId (see the constructor); any other object
    // there yields null.
    final Object tag = iv.getTag(ViewTagKeys.requestTagId);
    if (tag != null && tag instanceof Request) {
      return (Request) tag;
    }
    return null;
  }

  /**
   * A single radius is passed to RoundedCornersTransformation, so all nonzero corners must share
   * one value. The loop takes the first nonzero corner as that radius, then rejects it if negative
   * and rejects any nonzero corner that differs. Example: 8, 0, 8, 0 gives radius 8 with top-left
   * and bottom-right corners, while 8, 4, 0, 0 logs and returns null.
   */
  private static RoundedCornersTransformation buildRoundedTransformation(
      CornerParams cornerParams) {
    float topLeftRadius = cornerParams.getTopLeftRadius();
    float topRightRadius = cornerParams.getTopRightRadius();
    float bottomRightRadius = cornerParams.getBottomRightRadius();
    float bottomLeftRadius = cornerParams.getBottomLeftRadius();
    float radius = 0;
    for (float value : new float[]{topLeftRadius, topRightRadius, bottomRightRadius,
        bottomLeftRadius}) {
      if (radius == 0) {
        radius = value;
      }

      if (radius < 0) {
        Log.e(TAG, "The specified radius must greater than or equals to zero.");
        return null;
      }
      if (value != 0 && value != radius) {
        Log.e(TAG, "The specified radius must same value or zero.");
        return null;
      }
    }

    // All four corners at zero are rejected, so the caller gets null and applies no corner
    // transform.
    if (radius == 0) {
      Log.e(TAG, "The specified radius cannot all be zero.");
      return null;
    }

    // Corners are enabled one by one afterwards, and only where their own radius is positive.
    RoundedCornersTransformation transform = new RoundedCornersTransformation(radius, 0f);

    if (topLeftRadius > 0) {
      transform.addTopLeftCorner();
    }
    if (topRightRadius > 0) {
      transform.addTopRightCorner();
    }
    if (bottomLeftRadius > 0) {
      transform.addBottomLeftCorner();
    }
    if (bottomRightRadius > 0) {
      transform.addBottomRightCorner();
    }

    return transform;
  }

  /**
   * Mirrors getViewHeight for the horizontal axis, with the same two-level match_parent climb and
   * the same fallbacks.
   */
  private static int getViewWidth(View view, int depth) {
    if (view == null) {
      return 0;
    }
    int width = view.getWidth();
    if (width > 0) {
      return width;
    } else {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      if (params != null) {
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
          // 宽度为match_parent时，尝试向上层查找可用宽度，最多查找两层
          ViewParent parent = view.getParent();
          if (parent instanceof ViewGroup && ++depth < 3) {
            return getViewWidth((View) parent, depth);
          }
        } else if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
          return params.width;
        }
      }
    }
    return width;
  }

  @Override
  public File getCacheDirectory(Context context) {
    return GlideCacheManager.getInstance().getDiskCacheDir(context);
  }

  @Override
  public void pauseRequests(Context context) {
    // Pauses the manager VangoghGlide returns for context; resumeRequests resumes it and
    // isPaused reads isPaused() on the same kind of manager.
    VangoghGlide.getRequestManager(context).pauseRequests();
  }

  @Override
  public void loadBitmap(final Context context, final String url, final Bitmap.Config config,
      final com.tencent.bible.vangogh.ImageLoadListener loadListener) {
    // An empty url or a missing listener returns at once with no callback.
    if (TextUtils.isEmpty(url) || loadListener == null) {
      return;
    }
    // fetchBitmap runs directly when Util.isOnMainThread() holds; otherwise it is posted to the main looper.
    if (!Util.isOnMainThread()) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          fetchBitmap(context, url, config, loadListener);
        }
      });
    } else {
      fetchBitmap(context, url, config, loadListener);
    }
  }

  @Override
  public boolean isPaused(Context context) {
    return VangoghGlide.getRequestManager(context).isPaused();
  }

  @Override
  public Bitmap getBitmap(Context context, String url, ImageConfig config) {
    // Waits on the caller's thread for the Bitmap request. Empty or unparseable URLs, interruption
    // and ExecutionException all return null, the last two after logging; other runtime exceptions
    // propagate.
    if (TextUtils.isEmpty(url)) {
      return null;
    } else {
      Uri uri = UriUtils.parse(url);
      if (uri != null) {
        try {
          // Without a view, only a clip size or the original-size flag can set the decode size
          // here.
          RequestOptions baseRequestOptions = buildRequestOptions(config, null);
          RequestBuilder<Bitmap> requestBuilder = VangoghGlide.getRequestManager(context)
              .asBitmap().load(uri);
          if (baseRequestOptions != null) {
            requestBuilder = requestBuilder.apply(baseRequestOptions);
          }
          return requestBuilder.submit().get();
        } catch (InterruptedException e) {
          Log.e(TAG, e.getMessage(), e);
        } catch (ExecutionException e) {
          Log.e(TAG, e.getMessage(), e);
        }
      }
    }
    return null;
  }

  @Override
  public void resumeRequests(Context context) {
    VangoghGlide.getRequestManager(context).resumeRequests();
  }

  @Override
  public File getImageFile(Context context, String url) {
    // Sets onlyRetrieveFromCache(true), the same option buildRequestOptions fills from isOnlyRetrieveFromCache, then
    // waits for the file. Unlike other methods, it loads the raw string rather than a parsed Uri,
    // and failures are logged and return null.
    if (TextUtils.isEmpty(url)) {
      return null;
    } else {
      try {
        RequestOptions baseRequestOptions = new RequestOptions().onlyRetrieveFromCache(true);
        RequestBuilder<File> requestBuilder = VangoghGlide.getRequestManager(context).downloadOnly()
            .load(url);
        return requestBuilder.apply(baseRequestOptions).submit().get();
      } catch (InterruptedException e) {
        Log.e(TAG, e.getMessage(), e);
      } catch (ExecutionException e) {
        Log.e(TAG, e.getMessage(), e);
      }
    }
    return null;
  }

  @Override
  public void downloadImage(final Context context, final String url, ImageConfig config,
      com.tencent.bible.vangogh.ImageLoadListener loadListener) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // Sync configs run loadUrl on the caller's thread. Otherwise the call is posted to the main
    // looper unless Util.isOnMainThread() already holds.
    if ((config == null || !config.isSync()) && !Util.isOnMainThread()) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          loadUrl(context, url, config, loadListener);
        }
      });
    } else {
      loadUrl(context, url, config, loadListener);
    }
  }

  /**
   * 获取图像
   *
   * @param context 上下文
   * @param url 图像链接
   * @param loadListener 结果回调
   */
  private void fetchBitmap(final Context context, final String url, Bitmap.Config config,
      final com.tencent.bible.vangogh.ImageLoadListener loadListener) {
    // An unparseable URL returns with no listener call. The options here come only from the bitmap
    // config and the global CacheConfig, never from an ImageConfig.
    Uri uri = UriUtils.parse(url);
    if (uri != null) {
      RequestOptions baseRequestOptions = new RequestOptions();
      // Any config other than ARGB_8888, such as RGB_565 or ALPHA_8, maps to the RGB_565
      // preference.
      if (config != null) {
        baseRequestOptions = baseRequestOptions
            .format(
                config == Bitmap.Config.ARGB_8888 ? DecodeFormat.PREFER_ARGB_8888
                    : DecodeFormat.PREFER_RGB_565);
      }

      // Same global rule as in buildRequestOptions: with no CacheConfig, writing counts as forced
      // and disallowHardwareConfig() is skipped.
      CacheConfig cacheConfig = GlideCacheManager.getInstance().getConfig();
      boolean foreCacheWriting = cacheConfig == null || cacheConfig.isForceCacheWriting();
      if (!foreCacheWriting) {
        baseRequestOptions = baseRequestOptions.disallowHardwareConfig();
      }

      RequestBuilder<Bitmap> requestBuilder = VangoghGlide.getRequestManager(context).asBitmap()
          .load(uri);
      requestBuilder = requestBuilder.apply(baseRequestOptions);
      // onResourceReady goes to onImageLoaded, onLoadFailed to onImageFailed with a null second
      // argument, and onLoadStarted to onImageStarted. loadListener is non-null here because loadBitmap
      // checked it.
      requestBuilder.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
          loadListener.onImageFailed(url, null);
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
          loadListener.onImageLoaded(url, resource);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
          loadListener.onImageStarted(url);
        }
      });
    }
  }

  @Override
  public void setCacheConfig(Context context, CacheConfig cacheConfig) {
    // Stored globally. buildRequestOptions reads it when a request sets no force-cache-writing
    // flag, and fetchBitmap always reads it.
    GlideCacheManager.getInstance().setConfig(cacheConfig);
  }

  /**
   * Main entry point. It builds options from the request config and the target view, registers a
   * per-URL listener, and takes the Glide manager from the request or else from a context. It then
   * sets the resource class, GIF disk strategy, transition, model and options, and wraps the
   * listener in GlideRequestListener, which also fills DrawableCache.
   */
  @Override
  public void load(final Context appContext, final ImageRequest request,
      final ImageCallback imageCallback, ImageView imageView) {
    GlideCacheHelper.prepare();

    // 图像设置参数
    final ImageConfig imageConfig = request.getImageConfig();
    RequestOptions baseRequestOptions = buildRequestOptions(imageConfig, imageView);

    // getUri() is dereferenced unconditionally, so every request reaching load needs a URI, even
    // one that also carries a resource id.
    final String url = request.getUri().toString();

    // 绑定监听与请求的Url的关系
    AsyncImageable asyncImageable =
        imageCallback instanceof AsyncImageable ? (AsyncImageable) imageCallback : null;

    // A listener is created only when there is something to notify: an AsyncImageable callback or
    // a request listener. Otherwise GlideRequestListener gets a null delegate.
    ImageLoadListener loadListener =
        asyncImageable == null && request.getListener() == null ? null
            : new ImageLoadListener(asyncImageable, imageView, request.getListener(), url);
    if (loadListener != null) {
      GlideCacheHelper.addListener(url, loadListener);
    }

    RequestManager requestManager = request.getRequestManager();
    com.bumptech.glide.RequestManager glideRequestManager = null;
    // A manager set through GlideRequestManager is reused. Any other RequestManager type is
    // ignored, and a manager is picked from a context instead.
    if (requestManager instanceof GlideRequestManager) {
      glideRequestManager = ((GlideRequestManager) requestManager).glideRequestManager;
    }

    if (glideRequestManager == null) {
      // The view's context takes precedence over appContext, and an Activity context goes to the
      // Activity overload.
      Context context = imageView != null ? imageView.getContext() : appContext;
      if (context instanceof Activity) {
        glideRequestManager = VangoghGlide
            .getRequestManager((Activity) context);
      } else {
        glideRequestManager = VangoghGlide.getRequestManager(context);
      }
    }

    Class<?> rawClazz = request.getResourceClass();
    RequestBuilder requestBuilder = glideRequestManager.as(rawClazz);

    // GIF的特殊处理
    if (GifDrawable.class.equals(rawClazz) && (baseRequestOptions == null || !baseRequestOptions
        .isDiskCacheStrategySet())) {
      if (baseRequestOptions == null) {
        baseRequestOptions = new RequestOptions();
      }
      baseRequestOptions = baseRequestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    // A positive duration adds a transition only for the Bitmap and Drawable resource classes,
    // each with its own transition type. File and GifDrawable requests ignore it.
    if (imageConfig != null && imageConfig.getTransitionDuration() > 0) {
      if (Bitmap.class.equals(rawClazz)) {
        requestBuilder = requestBuilder.transition(
            new com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions()
                .crossFade(imageConfig.getTransitionDuration()));
      } else if (Drawable.class.equals(rawClazz)) {
        requestBuilder = requestBuilder.transition(
            new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions()
                .crossFade(imageConfig.getTransitionDuration()));
      }
    }

    // A resource id takes priority over the URI as the model.
    if (request.hasResourceId()) {
      requestBuilder = requestBuilder.load(request.getResourceId());
    } else {
      requestBuilder = requestBuilder.load(request.getUri());
    }

    if (baseRequestOptions != null) {
      requestBuilder = requestBuilder.apply(baseRequestOptions);
    }
    // The listener is attached after the options, and wraps loadListener even when that is null.
    requestBuilder = requestBuilder.listener(new GlideRequestListener(request, loadListener));
    // Same threading rule as downloadImage: a sync config or a true Util.isOnMainThread() runs at once.
    // Otherwise effectively final copies are captured and posted to mainHandler.
    if ((imageConfig != null && imageConfig.isSync()) || Util.isOnMainThread()) {
      loadIntoTarget(requestBuilder, request, imageConfig, imageCallback, imageView, loadListener);
    } else {
      final RequestBuilder finalRequestBuilder = requestBuilder;
      final ImageLoadListener finalLoadListener = loadListener;
      final ImageView finalImageView = imageView;
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          loadIntoTarget(finalRequestBuilder, request, imageConfig, imageCallback, finalImageView,
              finalLoadListener);
        }
      });
    }
  }

}
