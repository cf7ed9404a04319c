/*
 * Builds right-to-left scrolling danmaku from the shared DanmakuContext's factory and styles them
 * by a mode number. createDanmaku picks the styler: mode 2 adds a border and priority 1, mode 3
 * keeps only the text, and 1 or any other value uses the default style. Styled danmaku are timed
 * 1200 ms after the view's current time and marked live from the flag set by setLive, so setLive
 * must be called before creating for it to take effect.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.specification.DrawableResIds;
import com.tencent.gamehelper.video.VideoColorResources;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuCreator {

    private DanmakuView danmakuView;
    private boolean live;
    /**
     * Text size and colors are read through the application-wide context's resources.
     */
    private Context context = AppContextHolder.getContext();

    private DanmakuContext danmakuContext;

    public DanmakuCreator(DanmakuContext danmakuContext, DanmakuView danmakuView) {
        this.danmakuContext = danmakuContext;
        this.danmakuView = danmakuView;
    }

    /**
     * Bordered style: priority 1 and a border in colorPrimary; a shadow color of 0 is fully
     * transparent.
     */
    private BaseDanmaku styleWithBorder(BaseDanmaku danmaku) {
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = this.live;
        // Scheduled 1200 ms ahead of the view's clock: a view at 5000 ms shows it at 6200 ms.
        danmaku.setTime(danmakuView.getCurrentTime() + 1200);
        danmaku.textSize = context.getResources().getDimension(DrawableResIds.danmakuTextSize);
        danmaku.textColor = context.getResources().getColor(VideoColorResources.colorSecondary);
        danmaku.textShadowColor = 0;
        danmaku.borderColor = context.getResources().getColor(VideoColorResources.colorPrimary);
        return danmaku;
    }

    private BaseDanmaku styleDefault(BaseDanmaku danmaku) {
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = this.live;
        danmaku.setTime(danmakuView.getCurrentTime() + 1200);
        danmaku.textSize = context.getResources().getDimension(DrawableResIds.danmakuTextSize);
        danmaku.textColor = context.getResources().getColor(VideoColorResources.colorSecondary);
        danmaku.textShadowColor = 0;
        // A border color of 0 is fully transparent, so no border shows.
        danmaku.borderColor = 0;
        return danmaku;
    }

    /**
     * Sets no padding, time, size or colors, so the danmaku keeps the factory's defaults.
     */
    private BaseDanmaku styleRaw(BaseDanmaku danmaku) {

        return danmaku;
    }

    public BaseDanmaku createDanmaku(String content, int m) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // Returns null for null content or when the factory yields nothing; the factory runs
        // first, so null content still creates one danmaku and discards it.
        if (danmaku == null || content == null) {
            return null;
        }
        danmaku.text = content;
        if (m == 1) {
            return styleDefault(danmaku);
        } else if (m == 2) {
            return styleWithBorder(danmaku);
        } else if (m == 3) {
            return styleRaw(danmaku);
        } else {
            return styleDefault(danmaku);
        }
    }

    /**
     * Returns this for chaining and affects only danmaku created afterwards.
     */
    public DanmakuCreator setLive(boolean live) {
        this.live = live;
        return this;
    }
}
