// Stand-in for the Flutter embedding's AndroidTouchProcessor: touches meant for the Flutter side, which draws nothing here.
package io.flutter.embedding.android;

import android.view.MotionEvent;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class AndroidTouchProcessor {
    private final FlutterRenderer renderer;

    public AndroidTouchProcessor(FlutterRenderer renderer, boolean trackMotionEvents) {
        this.renderer = renderer;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return renderer != null;
    }
}
