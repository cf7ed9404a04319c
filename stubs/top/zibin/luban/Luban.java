// Stand-in for Luban (top.zibin:Luban, not served here): shrinks an image by subsampling and re-encodes it as JPEG.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class Luban {

    /** Longest side, in pixels, that an output image may keep before it is subsampled further. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;
    private static final String DEFAULT_DIR = "luban_disk_cache";

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreSizeKb = 100;
    private String targetDir;
    private CompressionPredicate predicate;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    /** Images up to this many KB are handed back unchanged. */
    public Luban ignoreBy(int sizeKb) {
        this.ignoreSizeKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        this.targetDir = dir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses every loaded path on a worker thread and reports each one to the listener. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<String> work = new ArrayList<>(paths);
        final OnCompressListener l = listener;
        if (l != null) {
            main.post(l::onStart);
        }
        new Thread(() -> {
            for (String path : work) {
                try {
                    final File out = get(path);
                    if (l != null) {
                        main.post(() -> l.onSuccess(out));
                    }
                } catch (final Throwable e) {
                    if (l != null) {
                        main.post(() -> l.onError(e));
                    }
                }
            }
        }, "luban-compress").start();
    }

    /**
     * Compresses path on the calling thread and returns the new file. The source itself comes
     * back when the filter refuses it or it is no larger than the ignore size.
     */
    public File get(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty image path");
        }
        File src = new File(path);
        if (!src.isFile()) {
            throw new IOException("image not found: " + path);
        }
        if ((predicate != null && !predicate.apply(path)) || src.length() <= ignoreSizeKb * 1024L) {
            return src;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a decodable image: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        bitmap = rotateByExif(path, bitmap);
        File out = outputFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // In this stub the output is always JPEG. Luban can write PNG instead when asked to
            // keep the alpha channel.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)) {
                throw new IOException("JPEG encoder refused " + path);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /** The smallest power of two that brings the longer side down to MAX_SIDE or below. */
    private static int sampleSize(int width, int height) {
        // In this stub the sample is always a power of two that brings the longer side to 1280 or
        // below; a 4000x3000 image gives 4000, 2000, then 1000, so 4. Luban itself picks its
        // sample with its own rule that weighs the image's aspect ratio.
        int longSide = Math.max(width, height);
        int sample = 1;
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap rotateByExif(String path, Bitmap bitmap) {
        int degrees;
        try {
            ExifInterface exif = new ExifInterface(path);
            degrees = exif.getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private File outputFile() throws IOException {
        File dir = TextUtils.isEmpty(targetDir) ? new File(context.getCacheDir(), DEFAULT_DIR) : new File(targetDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = System.currentTimeMillis() + "_" + new Random().nextInt(1000) + ".jpg";
        return new File(dir, name);
    }
}
