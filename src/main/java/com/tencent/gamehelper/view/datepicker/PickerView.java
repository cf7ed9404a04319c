/*
 * Wheel of text values (years, months...) scrolled up and down by dragging. The value in the
 * middle is the selected one, drawn larger; when the wheel comes to rest on a new value the
 * listener hears it. A cyclic wheel wraps from the last value to the first.
 */
package com.tencent.gamehelper.view.datepicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws five rows around the middle, plus one more on each side so rows can slide in while
 * dragging, all shifted by a pixel offset. Dragging adds to the offset, and normalize turns each
 * half item of offset into a step of the selected index. Letting go makes settle animate the
 * offset back to zero, and the end of that slide reports the selected value to the listener.
 * setData and setSelected put the wheel straight on an index with no slide and no report.
 */
public class PickerView extends View {

    public interface OnValueChangedListener {
        void onValueChanged(View pickerView, String value);
    }

    private static final int VISIBLE_ABOVE = 2;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangedListener listener;
    private int selected;
    /**
     * Pixel shift of the rows from their resting places, positive when dragged down; normalize
     * keeps it within half a row height of zero.
     */
    private float offset;
    private float lastY;
    private boolean canScroll = true;
    private boolean cyclic;
    private boolean wheelEnabled = true;
    private float itemHeight;
    private float maxTextSize;
    private float minTextSize;
    private ValueAnimator animator;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        maxTextSize = 20 * sp;
        minTextSize = 14 * sp;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> values) {
        data.clear();
        if (values != null) {
            data.addAll(values);
        }
        // Keeps the old index where it still fits and otherwise moves it to the last value, so a
        // shorter list never leaves it out of range; an empty list gives 0.
        selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
        offset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public String getSelectedValue() {
        return data.isEmpty() ? null : data.get(selected);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setWheelEnabled(boolean enabled) {
        this.wheelEnabled = enabled;
        paint.setAlpha(enabled ? 255 : 100);
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /** Slides the selected value into the middle (after a change of data or selection). */
    public void animateSelection() {
        // With the offset already zero, as after setData, it slides nowhere but still reports the
        // selected value once its 150 ms end.
        settle(offset);
    }

    /** Stops any running slide and lets go of the listener. */
    public void release() {
        if (animator != null) {
            animator.cancel();
        }
        listener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Five rows fill the height, so a 500 px view gets 100 px rows.
        itemHeight = h / (2f * VISIBLE_ABOVE + 1);
    }

    private int wrap(int index) {
        int n = data.size();
        // Java's % keeps the sign of a negative index, so adding n once more brings it into range:
        // -1 with 12 values gives (-1 + 12) % 12 = 11.
        return ((index % n) + n) % n;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty() || itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ABOVE - 1; i <= VISIBLE_ABOVE + 1; i++) {
            int index = selected + i;
            if (cyclic) {
                index = wrap(index);
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // Example with 100 px rows and no offset: the row below the middle has distance 100 /
            // 300 ≈ 0.33, so it is drawn at about 18sp instead of 20sp and at 80% of full alpha.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ABOVE + 1)));
            paint.setTextSize(maxTextSize - (maxTextSize - minTextSize) * distance);
            // This overrides the alpha setWheelEnabled sets, but keeps the dimmed base of 100 for
            // a disabled wheel.
            paint.setAlpha((int) ((wheelEnabled ? 255 : 100) * (1f - 0.6f * distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in these cases leaves the whole gesture to the parent.
        if (!canScroll || !wheelEnabled || data.isEmpty() || itemHeight <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                lastY = event.getY();
                // Stops a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                normalize();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(offset);
                return true;
            default:
                return true;
        }
    }

    /** Moves whole items from the offset into the selection, stopping at the ends of a non-cyclic wheel. */
    private void normalize() {
        // Example with 100 px rows: a drag down to offset 130 moves the selection one value back
        // and leaves 30; at index 0 of a non-cyclic wheel the offset stops at 50 instead.
        while (offset > itemHeight / 2f) {
            if (!cyclic && selected == 0) {
                offset = Math.min(offset, itemHeight / 2f);
                break;
            }
            selected = cyclic ? wrap(selected - 1) : selected - 1;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f) {
            if (!cyclic && selected == data.size() - 1) {
                offset = Math.max(offset, -itemHeight / 2f);
                break;
            }
            selected = cyclic ? wrap(selected + 1) : selected + 1;
            offset += itemHeight;
        }
    }

    private void settle(float from) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, 0f);
        animator.setDuration(150);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            // Each slide gets its own flag because a cancelled ValueAnimator still calls
            // onAnimationEnd; without it a slide cut short by a new touch or a new settle would
            // report a value.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && listener != null && !data.isEmpty()) {
                    listener.onValueChanged(PickerView.this, data.get(selected));
                }
            }
        });
        animator.start();
    }
}
