/*
 * Routes touches on a TextView to the ClickableSpan under the finger. Down and up events that land
 * on a span are consumed, and the span's onClick runs only on up; every other touch goes to
 * BaseMovementMethod. One shared, lazily created instance serves all widgets.
 */
package com.tencent.gamehelper.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanClickMovementMethod extends BaseMovementMethod {
    private static SpanClickMovementMethod instance;

    public static SpanClickMovementMethod getInstance() {
        // The lock is taken only while no instance exists; later calls return the existing one
        // directly.
        if (instance == null) {
            synchronized (SpanClickMovementMethod.class) {
                if (instance == null) {
                    instance = new SpanClickMovementMethod();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into text-layout coordinates: padding is removed and
            // scroll added, so a touch at x=50 with 10px left padding and no scroll maps to 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            //获取位置上的内容，判断是否是span内容
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // Down is consumed as well, so the following up comes back here. If several spans
            // cover the offset, only the first one's onClick runs.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    //执行点击事件
                    link[0].onClick(widget);
                }
                return true;
            }
        }
        // Move, cancel and touches that miss every span fall through to the default handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
