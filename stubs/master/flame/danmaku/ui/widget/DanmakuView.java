// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): a view that plays danmaku across itself on a clock.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * prepare loads the parser's danmaku and reports prepared; start runs the play clock from 0.
 * Each frame, every danmaku whose time has come is measured once (after the cache stuffer's
 * proxy prepared it), given a free row and painted: scrolling ones move across the full width in
 * their duration, fixed ones stay centred. A danmaku past its duration is released. When a type
 * may not overlap and its rows (limited by the context's maximum lines) are all taken, the new
 * danmaku is dropped.
 */
public class DanmakuView extends View {

    private static final class State {
        int row = -1;
        boolean measured;
        boolean shown;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DanmakuTimer timer = new DanmakuTimer();
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final Map<BaseDanmaku, State> states = new IdentityHashMap<>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    /** Clock value when the clock last (re)started, and the uptime at that moment. */
    private long clockBase;
    private long clockStartedAt;
    private float rowHeight;
    private boolean hadItems;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        synchronized (items) {
            items.clear();
            states.clear();
            if (parser != null) {
                parser.setConfig(config);
                parser.setTimer(timer);
                items.addAll(parser.getDanmakus().toList());
            }
        }
        prepared = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Kept for the API; every danmaku is painted straight onto the view. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void start() {
        start(0);
    }

    public void start(long position) {
        if (!prepared) {
            return;
        }
        started = true;
        paused = false;
        clockBase = position;
        clockStartedAt = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void pause() {
        if (started && !paused) {
            clockBase = getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            clockStartedAt = SystemClock.uptimeMillis();
            postInvalidateOnAnimation();
        }
    }

    /** Stops the clock and frees every danmaku. */
    public void release() {
        started = false;
        prepared = false;
        paused = false;
        List<BaseDanmaku> released;
        synchronized (items) {
            released = new ArrayList<>(items);
            items.clear();
            states.clear();
        }
        if (config != null && config.cacheStuffer != null) {
            for (BaseDanmaku item : released) {
                config.cacheStuffer.releaseResource(item);
            }
        }
        mainHandler.removeCallbacksAndMessages(null);
        invalidate();
    }

    /** The play clock, in ms; 0 before start. */
    public long getCurrentTime() {
        if (!started) {
            return clockBase;
        }
        if (paused) {
            return clockBase;
        }
        return clockBase + SystemClock.uptimeMillis() - clockStartedAt;
    }

    /** Adds a danmaku; it shows once the clock reaches its time. May be called from any thread. */
    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        synchronized (items) {
            items.add(item);
            states.put(item, new State());
        }
        postInvalidate();
    }

    /** Repaints item; with remeasure its size is measured again first. */
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        synchronized (items) {
            State state = states.get(item);
            if (state != null && remeasure) {
                state.measured = false;
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || config == null) {
            return;
        }
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        List<BaseDanmaku> snapshot;
        synchronized (items) {
            snapshot = new ArrayList<>(items);
        }
        BaseCacheStuffer stuffer = config.cacheStuffer;
        int width = getWidth();
        boolean stroke = config.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN;
        for (BaseDanmaku item : snapshot) {
            State state;
            synchronized (items) {
                state = states.get(item);
                if (state == null) {
                    state = new State();
                    states.put(item, state);
                }
            }
            long duration = item.duration == null ? 0 : item.duration.value;
            if (now < item.getTime()) {
                continue;
            }
            if (now > item.getTime() + duration) {
                remove(item);
                continue;
            }
            configurePaints(item);
            if (!state.measured) {
                stuffer.prepare(item, false);
                stuffer.measure(item, textPaint, false);
                state.measured = true;
                rowHeight = Math.max(rowHeight, item.paintHeight);
            }
            if (state.row < 0) {
                state.row = findRow(item, snapshot, now, width);
                if (state.row < 0) {
                    remove(item);
                    continue;
                }
            }
            float left = leftOf(item, now, width);
            float top = state.row * (rowHeight + config.danmakuMargin);
            stuffer.drawDanmaku(item, canvas, left, top, textPaint, stroke ? strokePaint : null);
            if (!state.shown) {
                state.shown = true;
                hadItems = true;
                if (callback != null) {
                    callback.danmakuShown(item);
                }
            }
        }
        boolean empty;
        synchronized (items) {
            empty = items.isEmpty();
        }
        if (empty && hadItems) {
            hadItems = false;
            if (callback != null) {
                callback.drawingFinished();
            }
        }
        if (started && !paused) {
            postInvalidateOnAnimation();
        }
    }

    private void configurePaints(BaseDanmaku item) {
        float size = (item.textSize > 0 ? item.textSize : textPaint.getTextSize()) * config.scaleTextSize;
        textPaint.setTextSize(size);
        textPaint.setColor(item.textColor);
        if (config.danmakuStyle == IDisplayer.DANMAKU_STYLE_SHADOW && item.textShadowColor != 0) {
            float radius = config.styleValues.length > 0 ? config.styleValues[0] : 3f;
            textPaint.setShadowLayer(radius, 0, 0, item.textShadowColor);
        } else {
            textPaint.clearShadowLayer();
        }
        strokePaint.setTextSize(size);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(config.styleValues.length > 0 ? config.styleValues[0] : 3f);
        strokePaint.setColor(item.textShadowColor);
    }

    private float leftOf(BaseDanmaku item, long now, int width) {
        long duration = item.duration == null || item.duration.value <= 0 ? 1 : item.duration.value;
        float progress = (now - item.getTime()) / (float) duration;
        switch (item.getType()) {
            case BaseDanmaku.TYPE_SCROLL_RL:
                return width - progress * (width + item.paintWidth);
            case BaseDanmaku.TYPE_SCROLL_LR:
                return progress * (width + item.paintWidth) - item.paintWidth;
            default:
                return (width - item.paintWidth) / 2f;
        }
    }

    /**
     * The first row, within the type's limit and the view's height, where item does not run into
     * a danmaku of its type already there; -1 when overlapping is prevented and none is free.
     * Where overlapping is allowed, a full set of rows gives the first row. A scrolling row is
     * free once the danmaku last put on it has fully entered.
     */
    private int findRow(BaseDanmaku item, List<BaseDanmaku> shown, long now, int width) {
        int rows = Math.max(1, (int) (getHeight() / Math.max(1f, rowHeight + config.danmakuMargin)));
        Integer limit = config.maximumLines.get(item.getType());
        if (limit != null && limit > 0) {
            rows = Math.min(rows, limit);
        }
        for (int row = 0; row < rows; row++) {
            boolean free = true;
            for (BaseDanmaku other : shown) {
                if (other == item || other.getType() != item.getType()) {
                    continue;
                }
                State otherState;
                synchronized (items) {
                    otherState = states.get(other);
                }
                if (otherState == null || otherState.row != row) {
                    continue;
                }
                if (item.getType() == BaseDanmaku.TYPE_SCROLL_RL) {
                    // the earlier one must have fully entered from the right
                    if (leftOf(other, now, width) + other.paintWidth > width) {
                        free = false;
                        break;
                    }
                } else if (item.getType() == BaseDanmaku.TYPE_SCROLL_LR) {
                    if (leftOf(other, now, width) < 0) {
                        free = false;
                        break;
                    }
                } else {
                    free = false;
                    break;
                }
            }
            if (free) {
                return row;
            }
        }
        Boolean prevented = config.overlappingPrevented.get(item.getType());
        return prevented != null && prevented ? -1 : 0;
    }

    private void remove(BaseDanmaku item) {
        synchronized (items) {
            items.remove(item);
            states.remove(item);
        }
        if (config != null && config.cacheStuffer != null) {
            config.cacheStuffer.releaseResource(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mainHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
