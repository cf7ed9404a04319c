// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): measures and paints one danmaku.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    /** Lets the app prepare a danmaku before its first drawing and free it afterwards. */
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;

    public void setProxy(Proxy proxy) {
        this.mProxy = proxy;
    }

    /** Sets the danmaku's paintWidth and paintHeight, padding included. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint);

    public abstract void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top);

    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
        if (mProxy != null) {
            mProxy.prepareDrawing(danmaku, fromWorkerThread);
        }
    }

    public void releaseResource(BaseDanmaku danmaku) {
        if (mProxy != null) {
            mProxy.releaseResource(danmaku);
        }
    }

    /**
     * Paints background, border, outline (when strokePaint is given) and text, with the
     * danmaku's top-left corner at left, top.
     */
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, Paint strokePaint) {
        drawBackground(danmaku, canvas, left, top);
        if (danmaku.borderColor != 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(2);
            border.setColor(danmaku.borderColor);
            canvas.drawRect(left + 1, top + 1, left + danmaku.paintWidth - 1, top + danmaku.paintHeight - 1, border);
        }
        String lineText = danmaku.text == null ? "" : danmaku.text.toString();
        if (strokePaint != null) {
            drawStroke(danmaku, lineText, canvas, left + danmaku.padding, top + danmaku.padding, strokePaint);
        }
        drawText(danmaku, lineText, canvas, left + danmaku.padding, top + danmaku.padding, paint, false);
    }
}
