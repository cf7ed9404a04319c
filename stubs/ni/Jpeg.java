// Stand-in for a native JPEG codec (ni.Jpeg, in no published library): writes and reads JPEG files through android.graphics.
package ni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public final class Jpeg {

    private Jpeg() {
    }

    /**
     * Writes bitmap as a JPEG of the given quality (0-100) to path. Returns 0 on success and -1
     * when there is no bitmap, the encoder refuses it or the file cannot be written.
     */
    public static int compress(Bitmap bitmap, int quality, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return -1;
        }
        int q = Math.max(0, Math.min(100, quality));
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, q, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Decodes the image file at path, or returns null when it cannot be read. */
    public static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
