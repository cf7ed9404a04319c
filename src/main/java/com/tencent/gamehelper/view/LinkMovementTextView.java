/*
 * A ScrollView holding one TextView it creates itself, styled from layout attributes, with height
 * capped by a styled dimension so longer text scrolls. Setters forward to the inner TextView, and
 * refreshTextSelection turns selectability off and back on in a later UI-thread task.
 */
package com.tencent.gamehelper.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.bible.utils.thread.UiThreadExecutor;
import com.tencent.gamehelper.libwidgets.TruncateGroupAttrs;
import com.tencent.gamehelper.libwidgets.WidgetsDimenIds;

public class LinkMovementTextView extends ScrollView {
    /**
     * Holds the value read from the max-height attribute (200 px if unset) and caps the height in
     * onMeasure; it stays 0 when the one-argument constructor is used.
     */
    private int measuredWidth;
    private TextView textView;

    /**
     * This constructor skips setupTextView, so textView stays null and the setters below do
     * nothing.
     */
    public LinkMovementTextView(Context context) {
        super(context);
    }

    public LinkMovementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextView(context, attrs);
    }

    public LinkMovementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTextView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinkMovementTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupTextView(context, attrs);
    }

    private void setupTextView(Context context, AttributeSet attrs) {
        int textSize = 0;
        ColorStateList textColor = null;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, TruncateGroupAttrs.linkMovementTextView);
            measuredWidth = typedArray.getDimensionPixelSize(TruncateGroupAttrs.linkMovementTextViewMaxHeight, 200);
            textColor = typedArray.getColorStateList(TruncateGroupAttrs.linkMovementTextViewTextColor);
            // 0 means no size was given, which selects the default dimension below.
            textSize = typedArray.getDimensionPixelSize(TruncateGroupAttrs.linkMovementTextViewTextSize, textSize);
            typedArray.recycle();
        }

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);

        if (textColor != null) {
            textView.setTextColor(textColor);
        } else {
            // Fixed fallback color when the layout gives no text color.
            textView.setTextColor(0xFF3E3E3E);
        }
        if (textSize != 0) {
            // Pixel units because the attribute was read as a pixel size; using sp here would
            // scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(WidgetsDimenIds.defaultTextSize));
        }

        //decide whether links in the text are clickable.
        textView.setMovementMethod(SpanClickMovementMethod.getInstance());
        // Full width and wrapped height let the text grow taller than the scroll view so it can
        // scroll.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(textView, layoutParams);
    }

    /**
     * 先关闭文本可选，再异步恢复可选并重设 MovementMethod
     */
    public void refreshTextSelection() {
        if (textView != null) {
            // Toggling selectability off and on resets the text selection; since enabling
            // selection replaces the movement method, ClickableSpanMovementMethod is set
            // afterwards so spans stay clickable.
            textView.setTextIsSelectable(false);

            UiThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    textView.setTextIsSelectable(true);
                    textView.setMovementMethod(ClickableSpanMovementMethod.getInstance());
                }
            });

        }
    }

    public void setTextGravity(int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    public void setTextLineSpacing(float add, float mult) {
        if (textView != null) {
            textView.setLineSpacing(add, mult);
        }
    }

    public void setTextContent(CharSequence text) {
        // Null text is ignored, keeping whatever text was shown before.
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by AT_MOST measuredWidth, e.g. a 120 px attribute
        // lets the view be at most 120 px tall; with 0 it measures 0 tall.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.AT_MOST));
    }
}
