// Stand-in for the Flutter embedding's FlutterMutatorView: the parent that places a platform view where the Flutter side shows it.
package io.flutter.embedding.engine.mutatorsstack;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class FlutterMutatorView extends FrameLayout {
    private FlutterMutatorsStack mutatorsStack;
    private ViewTreeObserver.OnGlobalFocusChangeListener activeFocusListener;

    public FlutterMutatorView(Context context) {
        super(context);
    }

    public void readyToDisplay(FlutterMutatorsStack mutatorsStack, int left, int top, int width, int height) {
        // Stored but never used, unlike the library's view, which clips and transforms its drawing
        // with this stack and forwards touches to Flutter.
        this.mutatorsStack = mutatorsStack;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
        setWillNotDraw(false);
    }

    public void setOnDescendantFocusChangeListener(final View.OnFocusChangeListener userFocusListener) {
        unsetOnDescendantFocusChangeListener();
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive() && activeFocusListener == null) {
            activeFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    userFocusListener.onFocusChange(FlutterMutatorView.this, hasFocus());
                }
            };
            observer.addOnGlobalFocusChangeListener(activeFocusListener);
        }
    }

    public void unsetOnDescendantFocusChangeListener() {
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive() && activeFocusListener != null) {
            ViewTreeObserver.OnGlobalFocusChangeListener listener = activeFocusListener;
            activeFocusListener = null;
            observer.removeOnGlobalFocusChangeListener(listener);
        }
    }
}
