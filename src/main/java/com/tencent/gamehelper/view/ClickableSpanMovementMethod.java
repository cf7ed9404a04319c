/*
 * A movement method that lets the ClickableSpans in a TextView respond to taps, and passes every
 * other touch to ArrowKeyMovementMethod. One shared instance is created lazily under a class lock.
 */
package com.tencent.gamehelper.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * ClickableSpan点击
 */
public class ClickableSpanMovementMethod extends ArrowKeyMovementMethod {

    private static ClickableSpanMovementMethod instance;

    public static ClickableSpanMovementMethod getInstance(){

        if(instance == null){
            synchronized (ClickableSpanMovementMethod.class){

                if(instance == null){
                    instance = new ClickableSpanMovementMethod();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates are shifted by padding and scroll into the text layout's space
            // before they are turned into a character offset.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only spans covering the touched character count.
            ClickableSpan[] links =
                    buffer.getSpans(off, off, ClickableSpan.class);


            // DOWN is consumed over a span so that the matching UP comes back here. Only the first
            // span found gets onClick, and only on UP.
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
