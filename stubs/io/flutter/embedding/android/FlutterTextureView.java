// Stand-in for the Flutter embedding's FlutterTextureView: a TextureView handed to the engine's renderer.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.TextureView;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterTextureView extends TextureView implements RenderSurface {
    private FlutterRenderer flutterRenderer;

    public FlutterTextureView(Context context) {
        super(context);
        setOpaque(false);
    }

    @Override
    public void attachToRenderer(FlutterRenderer renderer) {
        if (flutterRenderer != null) {
            flutterRenderer.stopRenderingToSurface();
        }
        flutterRenderer = renderer;
        flutterRenderer.startRenderingToSurface(null, false);
    }

    @Override
    public void detachFromRenderer() {
        if (flutterRenderer != null) {
            flutterRenderer.stopRenderingToSurface();
            flutterRenderer = null;
        }
    }
}
