/*
 * TextView showing at most the collapsed number of lines until it is expanded. After each draw
 * the draw-end listener hears that the text has been laid out and drawn.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawEndTextView extends AppCompatTextView {

    public interface OnDrawEndListener {
        void onDrawEnd();
    }

    private OnDrawEndListener onDrawEndListener;
    /**
     * Integer.MAX_VALUE means no limit, so until setCollapsedLines is called even the collapsed
     * view shows every line.
     */
    private int collapsedLines = Integer.MAX_VALUE;
    private boolean expanded;

    public DrawEndTextView(Context context) {
        super(context);
    }

    public DrawEndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawEndListener(OnDrawEndListener listener) {
        this.onDrawEndListener = listener;
    }

    public void setCollapsedLines(int lines) {
        collapsedLines = lines;
        // Applied at once even when the value is unchanged, unlike setExpanded, which reapplies
        // only on a change.
        applyLines();
    }

    public void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            applyLines();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setContentText(CharSequence text) {
        // Plain setText: the expanded state is kept, so new text shows with the current line
        // limit.
        setText(text);
    }

    private void applyLines() {
        setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The listener runs after super.onDraw, so the layout and line count it can read already
        // reflect the current max lines; it runs on every draw, not once per text.
        super.onDraw(canvas);
        if (onDrawEndListener != null) {
            onDrawEndListener.onDrawEnd();
        }
    }
}
