/*
 * Runs a bitmap through an ordered list of ImageProcessor steps, feeding each step's output into
 * the next. Intermediate bitmaps that are neither the caller's original nor the current result are
 * recycled along the way. getCacheKey joins the steps' keys so that equal chains give equal keys.
 * equals and hashCode both compare only the processor list, so they stay consistent with each
 * other.
 */
package com.tencent.bible.vangogh.processor;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ImageProcessor 链，将 bitmap 顺次给其内部的 ImageProcessor 处理。
 * 链内部会回收处理过程中产生的中间 bitmap（既不是原图，也不是下一步的输入）。
 * <strong>内部引用不是线程安全的，请勿处理完成后修改内部属性！</strong>
 */
public class ImageProcessorChain implements ImageProcessor {
    /**
     * Raw list in run order; each entry is cast back to ImageProcessor when it is read.
     */
    private ArrayList processors = new ArrayList();

    /**
     * 创建一个空的处理链。
     */
    public ImageProcessorChain() {
    }

    /**
     * 从给定的 processors 创建一个处理链。
     * @param processors 要加入的处理器
     */
    public ImageProcessorChain(List<ImageProcessor> processors) {
        if (processors != null) {
            this.processors.addAll(processors);
        }
    }

    @Override
    public Bitmap process(ProcessContext context, Bitmap original) {
        Bitmap b2 = original;
        // Example: with steps A, B and C on original O, A returns X, B returns Y and C returns Y
        // unchanged. O is kept, X is recycled after B, and Y is kept because it is the result. An
        // empty chain returns O itself.
        for (Iterator processorIterator = processors.iterator(); processorIterator.hasNext();) {
            ImageProcessor imageProcessor = (ImageProcessor) processorIterator.next();
            Bitmap b1 = b2;
            b2 = imageProcessor.process(context, b1);
            // 回收不是最后一个供下一个处理器处理的图片
            if (b1 != null && b1 != original && b1 != b2) {
                b1.recycle();
            }
        }
        return b2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageProcessorChain)) return false;
        ImageProcessorChain that = (ImageProcessorChain) o;
        return this.processors.equals(that.processors);
    }

    @Override
    public String getCacheKey() {
        // An empty chain has no step keys, so the key falls back to hashCode, which here is the
        // empty list's hash.
        if (processors.size() == 0) {
            return String.valueOf(hashCode());
        }

        StringBuilder cacheKey = new StringBuilder();
        for (Iterator processorIterator = processors.iterator(); processorIterator.hasNext(); ) {
            ImageProcessor processor = (ImageProcessor) processorIterator.next();
            if (processor != null) {
                String key = processor.getCacheKey();
                // Each non-null step adds an underscore and then its key, or its hashCode when the
                // key is null or empty; keys blur and round give _blur_round.
                cacheKey.append("_");
                if (TextUtils.isEmpty(key)) {
                    cacheKey.append(processor.hashCode());
                } else {
                    cacheKey.append(key);
                }
            }
        }

        return cacheKey.toString();
    }

    @Override
    public int hashCode() {
        return processors.hashCode();
    }
}
