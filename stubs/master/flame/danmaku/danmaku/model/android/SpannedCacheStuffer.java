// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): measures and paints danmaku text, spans (images, colours) included.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Map;
import java.util.WeakHashMap;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    /**
     * Layouts are kept in this weak map keyed by danmaku, while the library keeps a soft reference
     * in the danmaku's own obj field.
     */
    private final Map<BaseDanmaku, StaticLayout> layouts = new WeakHashMap<>();

    private StaticLayout layoutFor(BaseDanmaku danmaku, TextPaint paint) {
        StaticLayout layout = layouts.get(danmaku);
        if (layout == null || layout.getText() != danmaku.text || layout.getPaint().getTextSize() != paint.getTextSize()) {
            CharSequence text = danmaku.text;
            int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(paint), Math.max(1, width))
                    .setIncludePad(true).build();
            layouts.put(danmaku, layout);
        }
        return layout;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        float width;
        float height;
        if (danmaku.text instanceof Spanned) {
            StaticLayout layout = layoutFor(danmaku, paint);
            width = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                width = Math.max(width, layout.getLineWidth(i));
            }
            height = layout.getHeight();
        } else {
            String text = danmaku.text == null ? "" : danmaku.text.toString();
            width = paint.measureText(text);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            height = metrics.descent - metrics.ascent;
        }
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = height + 2 * danmaku.padding;
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        if (danmaku.text instanceof Spanned) {
            return;
        }
        canvas.drawText(lineText, left, top - paint.ascent(), paint);
    }

    @Override
    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.text instanceof Spanned) {
            StaticLayout layout = layoutFor(danmaku, paint);
            canvas.save();
            canvas.translate(left, top);
            layout.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawText(lineText, left, top - paint.ascent(), paint);
        }
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        layouts.remove(danmaku);
        super.releaseResource(danmaku);
    }
}
