// Stand-in for the Flutter embedding's FlutterView: the frame of a Flutter page, holding its render surface and platform views.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.HashSet;
import java.util.Set;

public class FlutterView extends FrameLayout {
    private final RenderSurface renderSurface;
    private final Set<FlutterUiDisplayListener> flutterUiDisplayListeners = new HashSet<>();
    private FlutterEngine flutterEngine;

    private final FlutterUiDisplayListener flutterUiDisplayListener = new FlutterUiDisplayListener() {
        @Override
        public void onFlutterUiDisplayed() {
            for (FlutterUiDisplayListener listener : new HashSet<>(flutterUiDisplayListeners)) {
                listener.onFlutterUiDisplayed();
            }
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
            for (FlutterUiDisplayListener listener : new HashSet<>(flutterUiDisplayListeners)) {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    };

    public FlutterView(Context context) {
        this(context, new FlutterSurfaceView(context));
    }

    public FlutterView(Context context, FlutterSurfaceView flutterSurfaceView) {
        super(context);
        renderSurface = flutterSurfaceView;
        addView(flutterSurfaceView);
    }

    public FlutterView(Context context, FlutterTextureView flutterTextureView) {
        super(context);
        renderSurface = flutterTextureView;
        addView(flutterTextureView);
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        flutterUiDisplayListeners.add(listener);
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        flutterUiDisplayListeners.remove(listener);
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    public boolean isAttachedToFlutterEngine() {
        return flutterEngine != null;
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        if (this.flutterEngine == flutterEngine) {
            return;
        }
        if (this.flutterEngine != null) {
            detachFromFlutterEngine();
        }
        this.flutterEngine = flutterEngine;
        flutterEngine.getRenderer().addIsDisplayingFlutterUiListener(flutterUiDisplayListener);
        renderSurface.attachToRenderer(flutterEngine.getRenderer());
        flutterEngine.getPlatformViewsController().attachToView(this);
    }

    public void detachFromFlutterEngine() {
        if (flutterEngine == null) {
            return;
        }
        flutterEngine.getPlatformViewsController().detachFromView();
        flutterEngine.getRenderer().removeIsDisplayingFlutterUiListener(flutterUiDisplayListener);
        renderSurface.detachFromRenderer();
        flutterEngine = null;
    }
}
