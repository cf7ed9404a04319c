/*
 * Loads an image file through ImageLoader2 and shows it in a GifImageView, using a GifDrawable
 * when the file's content is detected as GIF and a plain Drawable otherwise. Each public method
 * wraps the caller's listener in an anonymous ImageLoadListener. Start, progress and failure
 * callbacks are passed straight through, while a successful load goes to handleFile. handleFile
 * first reports a decoded Bitmap to the caller and then sets the drawable on the view. The two
 * methods differ only in what they apply to a GIF before display: displayGifImage passes dops to
 * the drawable, and displayGifImageWithLoop attaches a RoundedCornersTransform built from radius
 * and loop.
 */
package com.tencent.gamehelper.biz.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.utils.ImageTypeUtils;
import com.tencent.gamehelper.view.RoundedCornersTransform;

import java.io.File;
import java.io.FileInputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageUtil {


    /**
     * Returns at once when imageView is null, so no load starts and the listener gets no
     * callbacks. listener may be null, because every forwarding call checks it first. dops is
     * applied only when it is non-zero.
     */
    public static void displayGifImage(String url,final GifImageView imageView, final ImageLoadListener listener,int dops) {
        if (imageView == null) {
            return;
        }
        TLog.d("ImageUtil", " displayGifImageWithCorner, uri=" + url);
        ImageLoader2.loadFile(url, new ImageLoadListener() {
            @Override
            public void onImageStarted(String uri) {
                if (listener != null) {
                    listener.onImageStarted(uri);
                }
            }

            @Override
            public void onImageLoaded(String uri, Object res) {
                // res is cast to File, so a loaded result of any other type throws
                // ClassCastException inside this callback.
                handleFile(uri, (File)res);
            }

            @Override
            public void onImageProgress(String uri, float progress) {
                if (listener != null) {
                    listener.onImageProgress(uri, progress);
                }
            }

            public void handleFile(String uri, File file) {
                if (listener != null) {
                    // The caller receives a Bitmap decoded from the file rather than the File
                    // itself, and receives it before the view is updated.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    listener.onImageLoaded(uri, bitmap);
                }
                if (file != null) {
                    try {
                        // The type is decided from the file's bytes rather than from the URL, so a
                        // GIF stored under any name still goes down the GifDrawable branch.
                        String imageType = ImageTypeUtils.getImageType(new FileInputStream(file));
                        if ("gif".equals(imageType)) {
                            GifDrawable gifDrawable = new GifDrawable(file);
                            // With dops equal to 0 the drawable is shown exactly as constructed.
                            if (dops != 0) {
                                gifDrawable.setCornerRadius(dops);
                            }
                            imageView.setImageDrawable(gifDrawable);
                        } else {
                            imageView.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onImageFailed(uri, e);
                        }
                    }
                }
            }

            @Override
            public void onImageFailed(String uri, Exception exception) {
                if (listener != null) {
                    listener.onImageFailed(uri, exception);
                }
            }
        });
    }


    /**
     * Same flow as displayGifImage, except that a GIF gets a RoundedCornersTransform when radius
     * is non-zero. Non-GIF files are shown without any transform.
     */
    public static void displayGifImageWithLoop(String url,final GifImageView imageView, final ImageLoadListener listener,final int radius,final int loop) {
        if (imageView == null) {
            return;
        }
        TLog.d("ImageUtil", " displayGifImageWithCorner, uri=" + url);
        ImageLoader2.loadFile(url, new ImageLoadListener() {
            @Override
            public void onImageStarted(String uri) {
                if (listener != null) {
                    listener.onImageStarted(uri);
                }
            }

            @Override
            public void onImageLoaded(String uri, Object res) {
                handleFile(uri, (File)res);
            }

            @Override
            public void onImageProgress(String uri, float progress) {
                if (listener != null) {
                    listener.onImageProgress(uri, progress);
                }
            }

            public void handleFile(String uri, File file) {
                if (listener != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    listener.onImageLoaded(uri, bitmap);
                }
                if (file != null) {
                    try {
                        String imageType = ImageTypeUtils.getImageType(new FileInputStream(file));
                        if ("gif".equals(imageType)) {
                            GifDrawable gifDrawable = new GifDrawable(file);
                            // With radius 0 no transform is attached, so the value of loop has no
                            // effect on the result.
                            if (radius != 0) {
                                gifDrawable.setTransform(new RoundedCornersTransform(radius, loop));
                            }
                            imageView.setImageDrawable(gifDrawable);
                        } else {
                            imageView.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onImageFailed(uri, e);
                        }
                    }
                }
            }

            @Override
            public void onImageFailed(String uri, Exception exception) {
                if (listener != null) {
                    listener.onImageFailed(uri, exception);
                }
            }
        });
    }
}
