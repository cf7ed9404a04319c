// Stand-in for the Flutter embedding's PlatformViewWrapper: the frame around a platform view drawn in texture-layer mode.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import io.flutter.embedding.android.AndroidTouchProcessor;

class PlatformViewWrapper extends FrameLayout {
    private AndroidTouchProcessor touchProcessor;

    PlatformViewWrapper(Context context) {
        super(context);
    }

    private void setTouchProcessor(AndroidTouchProcessor newTouchProcessor) {
        touchProcessor = newTouchProcessor;
    }

    void setTouchProcessorInternal(AndroidTouchProcessor newTouchProcessor) {
        setTouchProcessor(newTouchProcessor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchProcessor == null) {
            return super.onTouchEvent(event);
        }
        // Passes the event on with its coordinates unchanged; the embedding's wrapper first shifts
        // it by the wrapper's own position on screen.
        return touchProcessor.onTouchEvent(event);
    }
}
