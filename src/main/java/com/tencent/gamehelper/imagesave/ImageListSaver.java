/*
 * Loads several image URLs through ImageSaver and reports them together, optionally scaled to one
 * shared size. loadImages keeps a slot per URL. When the last slot fills, it either passes the
 * originals straight to the callback or starts a createTask AsyncTask that scales them in the
 * background and delivers the list in onPostExecute. A failed URL calls onFailed, and since its
 * slot stays null, onSucceeded is then never called.
 */
package com.tencent.gamehelper.imagesave;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.log.TLog;
import com.tencent.common.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多张图片加载保存 及 *相同* 尺寸调整
 *
 */
public class ImageListSaver {
    /**
     * volatile together with the double null check in getInstance makes only one instance get
     * created across threads.
     */
    private volatile static ImageListSaver instance;

    public static ImageListSaver getInstance() {
        if (instance == null) {
            synchronized (ImageListSaver.class) {
                if (instance == null) {
                    instance = new ImageListSaver();
                }
            }
        }
        return instance;
    }

    /**
     * params must be, in order, the bitmap list, width, height and callback. A wrong type throws
     * inside doInBackground and ends as false.
     */
    AsyncTask createTask() {
        return new AsyncTask() {
            private ImageListCallback callback = null;
            private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            @Override
            protected Boolean doInBackground(Object[] params) {
                try {
                    List<Bitmap> items = (List<Bitmap>)params[0];
                    int width = (Integer)params[1];
                    int height = (Integer)params[2];
                    callback = (ImageListCallback)params[3];


                    // width and height are shared across the loop, so the missing side is derived
                    // from the first bitmap and reused for the rest. With width 200, height 0 and
                    // a first bitmap of 400x300, height becomes (int)(200*300/400 + 0.5) = 150 for
                    // every item.
                    for(Bitmap bitmap: items) {
                        if (width > 0 && height <=0) {
                            height = (int)(1.0f * width * bitmap.getHeight()/bitmap.getWidth() + 0.5);
                        } else if (width <=0 && height > 0) {
                            width = (int)(1.0f * height * bitmap.getWidth()/bitmap.getHeight() + 0.5);
                        }

                        if (width > 0 && height > 0) {
                            bitmaps.add(BitmapUtil.scale(bitmap, width, height));
                        } else {
                            // When neither side is positive the bitmap is kept unscaled.
                            bitmaps.add(bitmap);
                        }

                    }

                    return true;
                } catch (Exception e) {
                    TLog.e("ImageListSaver", e.getMessage(), e);
                }

                return false;
            }

            protected void deliverResult(Boolean result) {
                // On a false result nothing is reported, so the caller gets no callback at all.
                if (result && callback != null) {
                    callback.onSucceeded(bitmaps);
                }
            }

            protected void onPostExecute(Object result) {
                this.deliverResult((Boolean)result);
            }
        };
    }

    public void loadImages(List<String> urls, final int width, final int height, final ImageListCallback callback) {
        final List<Bitmap> results = new ArrayList<>();

        // Pre-filling with null gives each URL a fixed slot, so results keep the order of urls
        // however the loads complete. An empty list starts no loads and never calls back.
        for(int i=0; i<urls.size();i++) {
            results.add(null);
        }

        for(int i=0;i<urls.size();i++) {
            final int index = i;
            String url = urls.get(i);

            ImageSaver.getInstance().load(url, new ImageLoadListener() {

                public void storeBitmap(String key, Bitmap bitmap) {
                    results.set(index, bitmap);
                    boolean saved = true;
                    for(Bitmap item: results) {
                        if (item == null) {
                            saved = false;
                            break;
                        }
                    }

                    if (!saved) {
                        return;
                    }

                    // Any negative size delivers the originals directly, which is what
                    // loadOriginalImages relies on. Width 0 and height 0 still go through the task
                    // but come back unscaled.
                    if (width < 0 || height < 0) {
                        callback.onSucceeded(results);
                    } else {
                        createTask().execute(results, width, height, callback);
                    }
                }

                @Override
                public void onImageStarted(String url) {

                }

                @Override
                public void onImageFailed(String url, Exception e) {
                    if (callback != null) {
                        callback.onFailed(url);
                    }
                }

                @Override
                public void onImageLoaded(String key, Object result) {
                    storeBitmap(key, (Bitmap) result);
                }

                @Override
                public void onImageProgress(String url, float progress) {

                }

            });
        }

    }

    public void loadOriginalImages(List<String> urls, final ImageListCallback callback) {
       this.loadImages(urls, -1, -1, callback);
    }
}
