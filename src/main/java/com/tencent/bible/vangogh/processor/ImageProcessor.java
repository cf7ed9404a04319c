package com.tencent.bible.vangogh.processor;

import android.graphics.Bitmap;

/**
 * 图片处理器
 *
 * 接受一个 Bitmap 返回另一个 Bitmap
 */
public interface ImageProcessor {
    /**
     * 处理一个bitmap
     * @param context 处理上下文
     * @param original 将被处理的bitmap
     * @return 处理完成的bitmap，可能会出现bitmap相同的情况
     */
    Bitmap process(ProcessContext context, Bitmap original);

    /**
     * 获得这个 ImageProcessor 的缓存KEY。
     * @return 当前处理器的唯一KEY
     */
    String getCacheKey();
}
