/*
 * Loads images through the image loader while keeping a local file cache in cacheDir, named by the
 * MD5 of the URL plus ".cache". Each load first looks for that file. If it exists, the load uses
 * its file URI and touches its modified time; otherwise the URL itself is fetched. Wrapper
 * listeners sit between the loader and the caller: CacheCallbackWrapper copies a fetched file into
 * the cache, BitmapCallbackWrapper can queue a SaveFileTask, and both can queue ClearFileTask so
 * the cache is trimmed by age.
 */
package com.tencent.gamehelper.imagesave;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoadParams;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.Logger2;
import com.tencent.common.util.ThreadHelper;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.File;

public class ImageSaver {
    private volatile static ImageSaver instance;
    /**
     * Also read by ClearFileTask and SaveFileTask. Cache paths in this class are built by
     * appending the hash directly to this string.
     */
    public final static String cacheDir = DirManager.getPicDir();
    /**
     * Set once in the constructor to request ARGB_8888 bitmaps; used by load.
     */
    private ImageConfig requestOptions = null;

    private class CacheCallbackWrapper  {

        ImageLoadListener delegate = null;
        public CacheCallbackWrapper(ImageLoadListener delegate) {
            this.delegate = delegate;
        }

        public ImageLoadListener getCallback() {
            return forwardCallback;
        }

        /**
         * Forwards start and failure to delegate when it is not null, ignores progress, and routes
         * loaded results through onFileReady as a File.
         */
        private ImageLoadListener forwardCallback = new ImageLoadListener() {

            @Override
            public void onImageStarted(String url) {
                if(delegate != null) {
                    delegate.onImageStarted(url);
                }
            }

            public void onFileReady(String key, File file) {
                //如果缓存值已经加载到则返回此值
                if (!TextUtils.isEmpty(key) && key.toLowerCase().startsWith("file")) {
                    if (delegate != null) {
                        delegate.onImageLoaded(key, file);
                    }
                } else {
                    // A fetched file is copied into the cache under the hash of key, replacing any
                    // older copy, and the source is then deleted. The delegate receives the cache
                    // file's URI as its key.
                    if (file.exists()) {
                        // 保存文件
                        String key2 = Md5Util.md5(key);
                        File toFile = new File(cacheDir + key2 + ".cache");
                        toFile.delete();
                        FileUtil.copyFile(file.getAbsolutePath(), toFile.getAbsolutePath());
                        file.delete();

                        if (delegate != null) {
                            delegate.onImageLoaded(Uri.fromFile(toFile).toString(), toFile);
                        }
                    }
                }

                //缓存超过5M时清理
                ThreadPool.execute(new TaskBatch().add(new ClearFileTask()));
            }

            @Override
            public void onImageFailed(String url, Exception e) {
                if(delegate != null) {
                    delegate.onImageFailed(url, e);
                }
            }

            @Override
            public void onImageLoaded(String key, Object result) {
                onFileReady(key, (File) result);
            }

            @Override
            public void onImageProgress(String url, float progress) {

            }

        };
    }

    private static class BitmapCallbackWrapper  {
        ImageLoadListener delegate = null;
        public BitmapCallbackWrapper(ImageLoadListener delegate) {
            this.delegate = delegate;
        }


        /**
         * When null, as with the one-argument constructor, loaded bitmaps are only forwarded and
         * nothing is written to the cache.
         */
        TaskBatch fetcher = null;
        public BitmapCallbackWrapper(TaskBatch fetcher, ImageLoadListener delegate) {
            this.delegate = delegate;
            this.fetcher = fetcher;
        }

        public ImageLoadListener getCallback() {
            return forwardCallback;
        }

        private ImageLoadListener forwardCallback = new ImageLoadListener() {

            @Override
            public void onImageStarted(String url) {
                if(delegate != null) {
                    delegate.onImageStarted(url);
                }
            }

            public void onBitmapReady(String url, Bitmap bitmap) {
                //有任务批次时保存到本地文件并清理缓存
                if (BitmapCallbackWrapper.this.fetcher != null ) {
                // Adds SaveFileTask before ClearFileTask in the same batch, so the new file is
                // written before the trim runs. The batch is posted to ThreadHelper while the
                // delegate is called right away.
                ThreadHelper.getInstance().post(BitmapCallbackWrapper.this.fetcher.add(new SaveFileTask(bitmap, url)).add(new ClearFileTask()));
                }
                if (delegate != null) {
                    delegate.onImageLoaded(url, bitmap);
                }
            }

            @Override
            public void onImageFailed(String url, Exception e) {
                if(delegate != null) {
                    delegate.onImageFailed(url, e);
                }
            }

            @Override
            public void onImageLoaded(String key, Object result) {
                onBitmapReady(key, (Bitmap) result);
            }

            @Override
            public void onImageProgress(String url, float progress) {

            }

        };
    }

    public ImageSaver() {
        requestOptions = new ImageConfig()
            .setBitmapConfig(Bitmap.Config.ARGB_8888);
    }

    public static ImageSaver getInstance() {
        if (instance == null) {
            synchronized (ImageSaver.class) {
                if (instance == null) {
                    instance = new ImageSaver();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty url returns at once and the callback is never called.
     */
    public void loadCachedOrFetch(final String url, ImageLoadListener callback) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        String key = Md5Util.md5(url);

        File file = new File(cacheDir + key + ".cache");

        // On a hit the file's modified time is set to now, so FileLastModifySort ranks it as
        // recent and ClearFileTask deletes it last.
        if ( !file.exists()) {
            //没缓存则直接加载

            ImageLoader2.loadFile(url, new CacheCallbackWrapper(callback).getCallback());
        } else {
            //缓存了直接返回本地文件。
            ImageLoader2.loadFile(
                    Uri.fromFile(file).toString(),
                    new CacheCallbackWrapper(callback).getCallback());

            // 修改最终时间
            if (!file.setLastModified(System.currentTimeMillis())) {
                Logger2.error("ImageSaver", "Modified failed");
            }

        }


    }


    public void load(String url, ImageLoadListener callback) {
        loadWithOptions(url, requestOptions, callback);
    }


    public void loadWithOptions(String url, ImageConfig option, ImageLoadListener callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String key = Md5Util.md5(url);
        File file = new File(cacheDir + key + ".cache");

        // Only the fetch path uses option; a cache hit loads the file URI without it. Both paths
        // use BitmapCallbackWrapper without a TaskBatch.
        if (!file.exists()) {
            ImageLoader.loadBitmapWithConfig(
                    AppContextHolder.getContext(),
                    url,
                    new ImageLoadParams(),
                    option,
                    new BitmapCallbackWrapper(callback).getCallback());

        } else {
            // The same recency touch as in loadCachedOrFetch follows, here without checking its
            // result.
            String cachedKey = Uri.fromFile(file).toString();

            ImageLoader.loadBitmap(
                    AppContextHolder.getContext(),
                    cachedKey,
                    new ImageLoadParams(),
                    new BitmapCallbackWrapper(callback).getCallback());

            // 修改最终时间
            file.setLastModified(System.currentTimeMillis());

        }
    }

}
