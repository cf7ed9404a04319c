/*
 * Routes touches on a TextView's text to the span under the finger. Down marks the span pressed,
 * selects its text and schedules a long-press after one second. Moving onto a different span or
 * off all spans cancels that, and release delivers a click unless the long-press already fired.
 * pressedSpan, longPressFired and hitRect carry state between events, so one instance tracks one
 * gesture at a time.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Rect;
import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.common.util.thread.MainThreadHandler;

public class SpanTouchMovement extends LinkMovementMethod {

    private TouchCallback pressedSpan;
    private boolean longPressFired = false;
    private Rect hitRect = new Rect();
    private Handler handler = MainThreadHandler.getHandler();

    public SpanTouchMovement() {
    }

    // the first span type found under the touch point wins, in the order checked below
    private TouchCallback findSpanAt(final TextView widget, Spannable buffer, MotionEvent event) {
        try {
            TouchCallback sp = null;
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates by removing the padding and adding
            // the scroll. For example, touch x 50 with left padding 10 and scrollX 0 gives 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            EmptyClickSpan[] spans = buffer.getSpans(off, off, EmptyClickSpan.class);
            if (spans.length > 0) {
                sp = spans[0];
            }

            BaseClickSpan[] clickSpans = buffer.getSpans(off, off, BaseClickSpan.class);
            if (sp == null && clickSpans.length > 0) {
                sp = clickSpans[0];
            }

            TagSpan[] tagSpans = buffer.getSpans(off, off, TagSpan.class);
            if (sp == null && tagSpans.length > 0) {
                sp = tagSpans[0];
            }

            ClickableForegroundColorSpan[] foregroundColorSpans = buffer.getSpans(off, off, ClickableForegroundColorSpan.class);
            if (sp == null && foregroundColorSpans.length > 0) {
                sp = foregroundColorSpans[0];
            }

            EmojiImageSpan[] emojiSpans = buffer.getSpans(off, off, EmojiImageSpan.class);
            if (sp == null && emojiSpans != null && emojiSpans.length > 0) {
                sp = emojiSpans[0];
            }
            // hitRect covers the touched line vertically in view coordinates and has zero width at
            // the layout x. It is the rect later passed to onClick and onLongClick.
            hitRect.top = layout.getLineTop(line) + widget.getTotalPaddingTop();
            hitRect.bottom = layout.getLineBottom(line) + widget.getTotalPaddingTop();
            hitRect.left = x;
            hitRect.right = x;
            return sp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan == null) {
                return true;
            }
            pressedSpan.setPressed(true);
            // Selects the span's text range for as long as the press lasts.
            Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            longPressFired = false;
            // Clears any pending long-press from an earlier gesture before posting the new one.
            // The runnable sets longPressFired so the release will not also click.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    longPressFired = true;
                    pressedSpan.onLongClick(widget, hitRect);
                }
            }, 1000L);
        } else if (action == MotionEvent.ACTION_MOVE) {
            TouchCallback sp = findSpanAt(widget, buffer, event);
            // A move that started off any span does nothing. Sliding from the pressed span to
            // another span or to plain text drops the press and cancels the long-press.
            if (pressedSpan == null) {
                return true;
            }
            if (sp != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
                longPressFired = false;
                handler.removeCallbacksAndMessages(null);
            }
        } else {
            if (pressedSpan != null) {
                // Every other action, such as UP or CANCEL, ends the gesture. BaseClickSpan taps
                // go through LinkMovementMethod's own handling, which looks up the span at the
                // event position again. Other spans get onClick on UP with the hitRect from the
                // last lookup.
                if (pressedSpan instanceof BaseClickSpan) {
                    ((BaseClickSpan) pressedSpan).setPressed(false);
                    if (!longPressFired) {
                        super.onTouchEvent(widget, buffer, event);
                    }
                } else {
                    pressedSpan.setPressed(false);
                    if (!longPressFired && action == MotionEvent.ACTION_UP) {
                        pressedSpan.onClick(widget, hitRect);
                    }
                }
                handler.removeCallbacksAndMessages(null);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        return true;
    }
}
