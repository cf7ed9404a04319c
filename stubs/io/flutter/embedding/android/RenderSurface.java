// Stand-in for the Flutter embedding's RenderSurface: the view a FlutterRenderer draws into.
package io.flutter.embedding.android;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

interface RenderSurface {
    void attachToRenderer(FlutterRenderer renderer);

    void detachFromRenderer();
}
