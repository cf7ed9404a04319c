/*
 * Bottom controls of the video recorder: hold the record button to record (a progress ring shows
 * the time against the limit), let go to stop; then cancel or confirm the recording. A close
 * button leaves the page. Recordings shorter than the short duration are reported as short.
 */
package com.tencent.gamehelper.ui.moment.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The recording flag ties the parts together: it starts and stops the progress task, decides which
 * touches count, and colours the button. reset() returns the buttons to the start state.
 */
public class VideoCaptureLayout extends FrameLayout {
    /**
     * The ring is redrawn every 50 ms, so a 10000 ms limit takes about 200 ticks.
     */
    private static final long PROGRESS_STEP_MS = 50;

    /**
     * Both durations are in milliseconds and are compared with differences of
     * SystemClock.uptimeMillis(). Recordings shorter than shortDuration are reported as short; a
     * recording reaching limitDuration is ended automatically.
     */
    private int shortDuration = 2000;
    private int limitDuration = 10000;
    private int mode;
    /**
     * reset() sets this back to true.
     */
    private boolean recordEnabled = true;
    private boolean recording;
    /**
     * recordStartTime is the uptime at the press, touchStartY is the raw screen Y used for zoom,
     * and progress is the filled fraction of the ring, from 0 to 1.
     */
    private long recordStartTime;
    private float touchStartY;
    private float progress;

    private RecordListener recordListener;
    private ConfirmListener confirmListener;
    private CloseListener closeListener;

    private final RecordButton recordButton;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final TextView closeButton;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // A tick still queued after the recording has stopped does nothing and does not repost
            // itself.
            if (!recording) {
                return;
            }
            long time = SystemClock.uptimeMillis() - recordStartTime;
            // Math.max(1, ...) keeps a limit of 0 from dividing by zero. For example, 2500 ms into
            // a 10000 ms limit gives 0.25, a quarter ring.
            progress = Math.min(1f, time / (float) Math.max(1, limitDuration));
            recordButton.invalidate();
            if (time >= limitDuration) {
                // The reported length is the limit itself, not the slightly larger elapsed time.
                endRecord(limitDuration);
            } else {
                postDelayed(this, PROGRESS_STEP_MS);
            }
        }
    };

    public VideoCaptureLayout(Context context) {
        this(context, null);
    }

    public VideoCaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The record button is a 76 dp square; at density 2 that is 152 px.
        int buttonSize = (int) (76 * density);

        recordButton = new RecordButton(context);
        addView(recordButton, new LayoutParams(buttonSize, buttonSize, Gravity.CENTER));

        cancelButton = createTextButton(context, "重录");
        // The cancel and close buttons share the left slot, and visibility keeps at most one of
        // them shown: reset() shows close, while a completed recording shows cancel.
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
        confirmButton = createTextButton(context, "完成");
        addView(confirmButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        closeButton = createTextButton(context, "关闭");
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));

        // reset() runs before the listener, so cancel() sees the start state. The ring keeps its
        // progress until clearProgress() is called.
        cancelButton.setOnClickListener(v -> {
            reset();
            if (confirmListener != null) {
                confirmListener.cancel();
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.confirm();
            }
        });
        closeButton.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
        // Sets the initial visibility: only the record and close buttons are shown.
        reset();
    }

    private TextView createTextButton(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        return view;
    }

    public void setShortDuration(int shortDuration) {
        this.shortDuration = shortDuration;
    }

    public void setLimitDuration(int limitDuration) {
        this.limitDuration = limitDuration;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * While disabled, the record button takes no new press; setting it during a recording does not
     * stop that recording.
     */
    public void setRecordEnabled(boolean enabled) {
        this.recordEnabled = enabled;
    }

    /**
     * Back to the start state: the record button and close button show, the answers hide.
     */
    public void reset() {
        recording = false;
        // Cancels any pending tick. A recording cut short by reset() reports neither onShortRecord
        // nor onRecordEnd.
        removeCallbacks(progressTask);
        recordEnabled = true;
        recordButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }

    public void clearProgress() {
        progress = 0f;
        // The ring is drawn by recordButton, so that view is the one invalidated.
        recordButton.invalidate();
    }

    private void startRecord(float y) {
        // recording must be true before the post, or the first tick would return at once and the
        // ring would never advance.
        recording = true;
        touchStartY = y;
        recordStartTime = SystemClock.uptimeMillis();
        progress = 0f;
        // The close button stays hidden until a short recording or reset() shows it again.
        closeButton.setVisibility(View.GONE);
        if (recordListener != null) {
            recordListener.onRecordStart();
        }
        // post runs the first tick after the current touch event has been handled.
        post(progressTask);
    }

    private void endRecord(long time) {
        // Both the limit tick and the finger lift call this method. Whichever comes second returns
        // here, so a recording ends only once.
        if (!recording) {
            return;
        }
        recording = false;
        removeCallbacks(progressTask);
        // For example, a 1500 ms press against the 2000 ms default is short: the close button
        // returns, the ring is cleared and the record button stays, ready for another try.
        if (time < shortDuration) {
            closeButton.setVisibility(View.VISIBLE);
            if (recordListener != null) {
                recordListener.onShortRecord(time);
            }
            clearProgress();
            return;
        }
        // A recording at least shortDuration long swaps the record button for cancel and confirm.
        // The ring keeps its last progress.
        recordButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        if (recordListener != null) {
            recordListener.onRecordEnd(time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeating tick once the view leaves its window.
        removeCallbacks(progressTask);
    }

    /**
     * A round button with a ring that fills as the recording time nears the limit.
     */
    private class RecordButton extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF ringBounds = new RectF();

        RecordButton(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Everything scales with the smaller side. The translucent outer disc has radius
            // size/2, the inner disc has radius size/3 (red while recording), and the stroke is
            // size/16 (9.5 px for a 152 px button).
            float size = Math.min(getWidth(), getHeight());
            float stroke = size / 16f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x80ffffff);
            canvas.drawCircle(cx, cy, size / 2f, paint);
            paint.setColor(recording ? Color.RED : Color.WHITE);
            canvas.drawCircle(cx, cy, size / 3f, paint);
            if (progress > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                paint.setColor(Color.GREEN);
                // The ring is inset by half the stroke width so the stroke stays inside the view.
                ringBounds.set(cx - size / 2f + stroke / 2f, cy - size / 2f + stroke / 2f, cx + size / 2f - stroke / 2f, cy + size / 2f - stroke / 2f);
                // The arc starts at the top (-90 degrees) and sweeps clockwise; a progress of 0.5
                // draws 180 degrees.
                canvas.drawArc(ringBounds, -90f, 360f * progress, false, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false on ACTION_DOWN refuses the whole gesture, so the move and up
                    // events of a refused press never reach endRecord.
                    if (!recordEnabled || recording) {
                        return false;
                    }
                    startRecord(event.getRawY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (recording && recordListener != null) {
                        // Moving the finger up gives a positive distance, measured as a fraction
                        // of the root view's height; for example, 400 px up on a 2000 px root
                        // gives a zoom of 0.2. Moving below the start point clamps to 0.
                        float distance = touchStartY - event.getRawY();
                        recordListener.onZoom(Math.max(0f, distance / Math.max(1, VideoCaptureLayout.this.getRootView().getHeight())));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A lift or a cancel ends the recording with its elapsed length. If the limit
                    // already ended it, endRecord ignores the call.
                    endRecord(SystemClock.uptimeMillis() - recordStartTime);
                    return true;
                default:
                    return true;
            }
        }
    }
}
