// Stand-in for the Flutter embedding's FlutterInjector: hands out the shared FlutterLoader.
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

/**
 * Lacks Flutter's setInstance, so this loader cannot be swapped out.
 */
public final class FlutterInjector {
    private static FlutterInjector instance;

    private final FlutterLoader flutterLoader = new FlutterLoader();

    private FlutterInjector() {
    }

    public static synchronized FlutterInjector instance() {
        if (instance == null) {
            instance = new FlutterInjector();
        }
        return instance;
    }

    public FlutterLoader flutterLoader() {
        return flutterLoader;
    }
}
