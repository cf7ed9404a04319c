/*
 * Container that closes the audio-control or gift panel when a touch lands above it.
 * dispatchTouchEvent compares the touch's local Y with each panel's top; on a hit it hides that
 * panel and consumes the event. The panels are registered through the setters, and a null or GONE
 * panel is skipped.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class LiveRoomFrameView extends FrameLayout {

    private TCAudioControl audioControl;
    private LiveroomGiftView giftView;

    public LiveRoomFrameView(Context context) {
        super(context);
    }

    public LiveRoomFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAudioControl(TCAudioControl audioControl) {
        this.audioControl = audioControl;
    }

    public void setGiftView(LiveroomGiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The audio control is checked first, so one touch hides at most one panel, and that touch
        // never reaches the children.
        if (audioControl != null && audioControl.getVisibility() != View.GONE && event.getY() < audioControl.getTop()) {
            audioControl.setVisibility(View.GONE);
            return true;
        }
        if (giftView != null && giftView.getVisibility() != View.GONE && event.getY() < giftView.getTop()) {
            giftView.setVisibility(View.GONE);
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
