/*
 * Runs a list of displayers in order, feeding each one's output into the next, so the whole chain
 * acts as one displayer behind the inherited display wrapper.
 */
package com.tencent.bible.ui.widget.image.displayer;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * 图片处理链
 */
public class ChainDisplayer extends DrawableDisplayer {
    // 图片处理器数组
    private final ArrayList<DrawableDisplayer> displayers = new ArrayList<DrawableDisplayer>();

    /**
     * {@inheritDoc}
     */
    @Override
    public Drawable process(Drawable bitmap) {

        // Members are called through process, not display, so their own null fallback and alpha
        // are skipped; only the outer display call applies them. An empty chain returns the input
        // unchanged.
        for (DrawableDisplayer displayer : displayers) {
            bitmap = displayer.process(bitmap);
        }
        return bitmap;
    }

    /**
     * 加入图片处理器（加在队列最后）
     *
     * @param displayer 图片处理器
     */
    public void add(DrawableDisplayer displayer) {
        // Nulls are dropped, so the list never holds null and the loop in process needs no check.
        if (displayer != null) {
            displayers.add(displayer);
        }
    }

    /**
     * 获得指定位置图片处理器
     *
     * @param index 图片处理器位置
     * @return 该位置图片处理器
     */
    public DrawableDisplayer get(int index) {
        return displayers.get(index);
    }

    /**
     * 获取图片处理器链长度
     */
    public int size() {
        return displayers.size();
    }

}
