/*
 * Blurs a bitmap with three box-blur rounds over its ARGB pixel array, each round averaging every
 * channel over a window of 2·radius+1 pixels, first along rows and then along columns. blur picks
 * the target bitmap and moves pixels in and out of it, while boxBlur runs one direction.
 */
package com.tencent.common.util;

import android.graphics.Bitmap;

/**
 * Box-blurs a bitmap on the CPU (three passes approximate a Gaussian).
 */
public class BlurUtils {

    /**
     * @param canReuseInBitmap blur the given bitmap in place when it is mutable
     * @return the blurred bitmap, or the input when it can't be blurred
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null || radius < 1) {
            return source;
        }
        // The copy keeps the source's config, or uses ARGB_8888 when that config is null, and
        // comes back mutable so setPixels can write to it.
        Bitmap bitmap = canReuseInBitmap && source.isMutable()
                ? source : source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return source;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each round blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // the finished result is always in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            // Seeds the window for position 0, and indices off either end clamp to the edge pixel:
            // with r = 2 the window holds pixels 0, 0, 0, 1, 2.
            for (int i = -r; i <= r; i++) {
                int idx = Math.min(Math.max(i, 0), len - 1);
                int p = in[horizontal ? line * w + idx : idx * w + line];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                out[horizontal ? line * w + i : i * w + line] = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
                // Slides the window one step by dropping pixel i - r and adding pixel i + r + 1,
                // both clamped, so count stays at 2r+1.
                int outIdx = Math.min(Math.max(i - r, 0), len - 1);
                int inIdx = Math.min(i + r + 1, len - 1);
                int po = in[horizontal ? line * w + outIdx : outIdx * w + line];
                int pi = in[horizontal ? line * w + inIdx : inIdx * w + line];
                a += (pi >>> 24) - (po >>> 24);
                red += ((pi >> 16) & 0xff) - ((po >> 16) & 0xff);
                g += ((pi >> 8) & 0xff) - ((po >> 8) & 0xff);
                b += (pi & 0xff) - (po & 0xff);
            }
        }
    }
}
