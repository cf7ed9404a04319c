/*
 * Checks ImageLoader on two local file URLs, one written by the test and one that does not exist.
 * A single listener records each outcome under its URL. displayImage on the real file should fill
 * the view and report a bitmap, and loadImage on the absent file should report an exception. Glide
 * is torn down after each test, so the next test's application gets a fresh instance.
 */
package com.tencent.wegame.common.imageloader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.gamehelper.JobEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An image loads into its view and hands its bitmap to the listener; a missing one reports a failure. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @After
    public void tearDown() {
        // Glide keeps one instance per process, bound to this test's application.
        Glide.tearDown();
    }

    @Test
    public void imageLoadsIntoItsViewAndMissingOneFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 24×16 PNG is written to the cache directory, so the good URL points at a real,
            // decodable file.
            Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A concurrent map is used because the listener may run off the test thread; keying by URL
        // keeps the two results from overwriting each other.
        Map<String, Object> got = new ConcurrentHashMap<>();
        ImageLoadListener<Bitmap> listener = new ImageLoadListener<Bitmap>() {
            @Override
            public void onImageLoaded(String url, Bitmap data) {
                got.put(url, data);
            }

            @Override
            public void onImageFailed(String url, Exception e) {
                got.put(url, e);
            }
        };
        ImageView view = new ImageView(app);
        // Laying the view out gives it a non-zero 48×48 size before an image is displayed into it.
        view.layout(0, 0, 48, 48);
        String good = "file://" + file.getAbsolutePath();
        String missing = "file://" + new File(app.getCacheDir(), "none.png").getAbsolutePath();

        ImageLoader.displayImage(good, view, listener);
        ImageLoader.loadImage(missing, listener);
        // Success and failure each add one entry, so a size of 2 means both loads have finished
        // whichever way they went.
        JobEnv.await(() -> got.size() == 2);

        assertTrue(got.get(good) instanceof Bitmap);
        assertNotNull(view.getDrawable());
        assertTrue(got.get(missing) instanceof Exception);
    }
}
