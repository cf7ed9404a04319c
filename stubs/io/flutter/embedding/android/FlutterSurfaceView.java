// Stand-in for the Flutter embedding's FlutterSurfaceView: a SurfaceView handed to the engine's renderer.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterSurfaceView extends SurfaceView implements RenderSurface {
    private FlutterRenderer flutterRenderer;

    public FlutterSurfaceView(Context context) {
        this(context, false);
    }

    public FlutterSurfaceView(Context context, boolean renderTransparently) {
        super(context);
        if (renderTransparently) {
            getHolder().setFormat(PixelFormat.TRANSPARENT);
            setZOrderOnTop(true);
        }
    }

    @Override
    public void attachToRenderer(FlutterRenderer renderer) {
        if (flutterRenderer != null) {
            flutterRenderer.stopRenderingToSurface();
        }
        flutterRenderer = renderer;
        flutterRenderer.startRenderingToSurface(getHolder().getSurface(), false);
    }

    @Override
    public void detachFromRenderer() {
        if (flutterRenderer != null) {
            flutterRenderer.stopRenderingToSurface();
            flutterRenderer = null;
        }
    }
}
