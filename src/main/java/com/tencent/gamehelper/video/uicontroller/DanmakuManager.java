/*
 * Sets up and drives a DanmakuView for the video described by ConfigVideo. A builder collects the
 * view, the config and an optional line limit. setup must then run once before sendDanmaku or
 * setMaxLines, because it creates the DanmakuContext, the DanmakuCreator and an empty parser, and
 * it starts the view from its prepared callback. sendDanmaku hands text to the creator and adds
 * the result to the view. pause, resume and release forward to the view, and release drops the
 * view so later calls add or change nothing on screen.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.video.ConfigVideo;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.danmaku.util.IOUtils;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuManager {

    /**
     * A limit on scrolling lines; any negative value, including the builder default of -1, passes
     * null to the context instead of a limit map.
     */
    private int maxLines;
    private DanmakuView view;
    private ConfigVideo config;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser parser;
    private DanmakuCreator creator;

    private List presetTexts = Arrays.asList(
            "你真的是想多了",
            "666",
            "主播大sb",
            "我要给你生猴子",
            "你咋不上天呢",
            "你怎么知道是这个样子的",
            "你他妈是全世界最帅的男人啊，你知道不"
    );

    private Random random = new Random(47);


    /**
     * Needs setup first, since creator is made there; a null danmaku or a released view means
     * nothing is added.
     */
    public void sendDanmaku(String content, int m) {
        BaseDanmaku danmaku = creator.createDanmaku(content, m);
        if (danmaku != null && view != null) {
            view.addDanmaku(danmaku);
        }
    }

    /**
     * A null stream gives a parser returning an empty Danmakus, so the view starts with no
     * preloaded danmaku and shows only those added later. Otherwise the stream is loaded through
     * the library's TAG_BILI loader and handed to a BiliDanmukuParser. Bad data is only printed,
     * and the parser then loads whatever data source the loader holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        // A missing loader is raised as a NullPointerException with a message, before loader.load
        // is reached.
        if (loader == null) {
            throw new NullPointerException("DanmakuLoader is null");
        }

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }

    private BaseCacheStuffer.Proxy stuffer = new BaseCacheStuffer.Proxy() {
        // Icon shared by every spanned danmaku after the first successful download; it stays null
        // after a failed fetch, so the next spanned danmaku tries again.
        private Drawable cachedIcon;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            // Only danmaku whose text is already Spanned get the icon; plain-text danmaku are
            // drawn unchanged.
            if (danmaku.text instanceof Spanned) {
                // the icon is fetched off the UI thread and cached for later danmaku
                ThreadPool.runWithPriority(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = cachedIcon;
                        if (drawable == null) {
                            InputStream stream = null;
                            try {
                                // Fetches the icon over the network and decodes it; any failure is
                                // printed, and the danmaku keeps its old text.
                                URL url = new URL("http://www.bilibili.com/favicon.ico");
                                stream = url.openConnection().getInputStream();
                                drawable = Drawable.createFromStream(stream, "bitmap");
                                cachedIcon = drawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                IOUtils.closeQuietly(stream);
                            }
                        }
                        if (drawable != null) {
                            // Fixed 100 by 100 pixel bounds; without bounds a drawable has zero
                            // size, so the ImageSpan would draw nothing.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = buildStyledText(drawable);
                            danmaku.text = spannable;
                            // Redraws this danmaku with the new span; false skips remeasuring, so
                            // it keeps the size computed for its old text.
                            view.invalidateDanmaku(danmaku, false);
                        }
                    }
                }, ThreadPool.Priority.LOW);
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {

        }
    };

    /**
     * The image span covers indices 0 to 6, the six placeholder characters, so they draw as the
     * icon. The extra text is appended after them, and one background span then covers the full
     * length, inclusive at both ends.
     */
    private SpannableStringBuilder buildStyledText(Drawable drawable) {
        SpannableStringBuilder spannable = new SpannableStringBuilder("bitmap");
        spannable.setSpan(new ImageSpan(drawable), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append("图文混排");
        spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Private, so instances come only from DanmakuManagerBuilder.build; no view work happens until
     * setup.
     */
    private DanmakuManager(DanmakuManagerBuilder builder) {
        this.view = builder.view;
        this.config = builder.config;
        this.maxLines = builder.maxLines;
    }

    public void setup() {
        Map<Integer, Integer> maxLines = null;
        // The line limit and overlap prevention both apply only to right-to-left scrolling
        // danmaku.
        if (this.maxLines >= 0) {
            maxLines = new HashMap<>();
            maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, this.maxLines);
        }
        Map<Integer, Boolean> overlappingEnable = new HashMap<>();
        overlappingEnable.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        danmakuContext = DanmakuContext.create();
        // No duplicate merging, 1.6x scroll speed, 1.2x text scale, a SpannedCacheStuffer with the
        // icon proxy, and a 14 dp margin converted to pixels for this view's display.
        danmakuContext.setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.6f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), stuffer)
                .setMaximumLines(maxLines)
                .setDanmakuMargin(DensityUtils.dpToPx(view.getContext(), 14))
                .preventOverlapping(overlappingEnable);
        creator = new DanmakuCreator(danmakuContext, view);
        boolean live = false;
        // An f_videoType of 1 or 2 marks new danmaku live; every other value leaves them non-live.
        if (config.f_videoType == 1 || config.f_videoType == 2) {
            live = true;
        }
        creator.setLive(live);

        parser = createParser(null);
        // The view starts only when the prepared callback fires after view.prepare below.
        view.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                view.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        view.prepare(parser, danmakuContext);
        view.enableDanmakuDrawingCache(true);
    }

    public void pause() {
        // The isPrepared check makes pause do nothing before preparation finishes.
        if (view != null && view.isPrepared()) {
            view.pause();
        }
    }

    public void release() {
        if (view != null) {
            // Clearing view and context after release makes pause, resume and any further release
            // do nothing.
            view.release();
            view = null;
            danmakuContext = null;
        }
    }

    public void resume() {
        // Resumes only a prepared view that is actually paused.
        if (view != null && view.isPrepared() && view.isPaused()) {
            view.resume();
        }
    }

    /**
     * Applies a new limit to the current context, with negative meaning no limit; it uses
     * danmakuContext, so setup must have run and release must not have.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        Map<Integer, Integer> maxLines2 = null;
        if (this.maxLines >= 0) {
            maxLines2 = new HashMap<>();
            maxLines2.put(BaseDanmaku.TYPE_SCROLL_RL, this.maxLines);
        }
        danmakuContext.setMaximumLines(maxLines2);
    }


    public static class DanmakuManagerBuilder {
        private DanmakuView view;
        private ConfigVideo config;
        /**
         * Defaults to -1, meaning no line limit, unless setMaxLines is called before build.
         */
        private int maxLines = -1;

        public DanmakuManagerBuilder(DanmakuView view, ConfigVideo config) {
            this.view = view;
            this.config = config;
        }

        public DanmakuManager build() {
            return new DanmakuManager(this);
        }

        public DanmakuManagerBuilder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }
    }
}
