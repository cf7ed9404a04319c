/*
 * Loads a picture into an ImageView, trying a local cache file before the network. The caller
 * passes the image URL, a cache file name, an optional preferences key, the view behind a weak
 * reference and an optional listener. On a cache miss the network load is wrapped in
 * CacheSavingListener, which writes the bitmap to the cache file as PNG and stores the URL under
 * the key. On a hit the cached bitmap is set directly.
 */
package com.tencent.gamehelper.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * 基础图片加载器，封闭了"url"找下层"filePath", 再找不到就提供回调给上层用户，由用户主动加载后回调，进行filePath的保存
 */
public class CachedImageLoader {
    /**
     * Wraps the caller's listener for a cache miss. Only a successful load is passed on, so the
     * callback never hears of start, progress or failure.
     */
    static class CacheSavingListener implements ImageLoadListener {
        private String url;
        private String filePath;
        private String cacheKey;
        private ImageLoadListener callback;
        public CacheSavingListener(String url, String filePath, String cacheKey, ImageLoadListener cb){
            this.url = url;
            this.filePath = filePath;
            this.cacheKey = cacheKey;
            this.callback = cb;
        }
        public void saveAndNotify(String url, Bitmap bitmap){
            // Nothing is saved or forwarded when the bitmap or path is null or empty.
            if(bitmap != null && filePath != null && !TextUtils.isEmpty(filePath)){
                FileUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.PNG);
                if(cacheKey != null && !TextUtils.isEmpty(cacheKey)){
                    // Stores the URL given to the constructor, not the one reported by the loader,
                    // so the key records which URL the cache file came from.
                    MmkvPrefs.getDefault().putStringSync(cacheKey, this.url);
                }
                if(callback != null){
                    callback.onImageLoaded(url, bitmap);
                }
            }
        }
        @Override
        public void onImageStarted(String url) {}
        @Override
        public void onImageProgress(String url, float progress) {}
        @Override
        public void onImageFailed(String url, Exception e) {}
        @Override
        public void onImageLoaded(String url, Object data) {
            saveAndNotify(url, (Bitmap) data);
        }
    }

    public static void loadImage(String url, String filePath, String cacheKey,
                                 WeakReference viewWeak, ImageConfig config,
                                 ImageLoadListener callback ) {
        // If the view has already been collected, the call does nothing, not even the callback.
        ImageView imageView = (ImageView) viewWeak.get();
        if(imageView == null){
            return;
        }

        //先判断是否绑定url
        if(url == null || TextUtils.isEmpty(url)){
            // An empty URL skips all caching and is handed to the plain display call, with no
            // callback.
            ImageLoader.displayImage(url, imageView, config);
            return;
        }

        //获取本地缓存路径
        String targetFilePath = FileUtil.getCacheFilePath(AppContextHolder.getContext(),filePath);
        if(targetFilePath == null){
            // Without a resolvable cache path the image is fetched with the caller's own listener,
            // so nothing is written to disk.
            ImageLoader.loadImage(url, imageView, config, callback);
            return;
        }
        //读取本地缓存图片
        Bitmap target = FileUtil.decodeBitmapFile(targetFilePath);
        if(target == null){
            // A missing or undecodable file falls back to the network; the wrapper fills the cache
            // for next time.
            ImageLoader.loadImage(url, imageView, config, new CacheSavingListener(url, targetFilePath, cacheKey, callback));
        }else {
            imageView.setImageBitmap(target);
            if(callback != null){
                callback.onImageLoaded(url, target);
            }
        }
    }
}
