/*
 * Lazily created singleton that releases cached images by URL and builds letter avatars, picking
 * each avatar's color from a fixed six-entry palette by a numeric seed.
 */
package com.tencent.gamehelper.utils;

import android.text.TextUtils;

import com.tencent.common.util.LetterDrawable;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class AvatarImageHelper {
    private static volatile AvatarImageHelper instance;
    private List presetIds = Arrays.asList(Integer.valueOf(DrawableRes.presetAvatar), Integer.valueOf(DrawableRes.presetAvatarAlt));
    private int[] colors = {-813056, -3155200, -7355617, -16736063, -7207037, -1769366};

    private AvatarImageHelper() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static AvatarImageHelper getInstance() {
        if (instance == null) {
            synchronized (AvatarImageHelper.class) {
                if (instance == null) {
                    instance = new AvatarImageHelper();
                }
            }
        }
        return instance;
    }

    public void releaseImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.release(url, null);
        }
    }

    public LetterDrawable createLetterDrawable(String text, int width, int height, long seed) {
        int[] palette = this.colors;
        // The seed picks the color by remainder: seed 14 gives 14 % 6 = 2, the third color. The
        // text is uppercased before drawing.
        return LetterDrawable.builder().config().width(width).height(height).endConfig().shape().build(text.toUpperCase(), palette[(int) (((seed % ((long) palette.length)) + palette.length) % palette.length)]);
    }
}
