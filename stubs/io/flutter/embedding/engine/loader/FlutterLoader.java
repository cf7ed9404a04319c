// Stand-in for the Flutter embedding's FlutterLoader: asset lookup keys under flutter_assets.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private static final String FLUTTER_ASSETS_DIR = "flutter_assets";

    private boolean initialized;

    /**
     * Only sets the flag; the real loader also loads the engine's native library and app settings
     * here.
     */
    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }

    public String findAppBundlePath() {
        return FLUTTER_ASSETS_DIR;
    }

    public String getLookupKeyForAsset(String asset) {
        return FLUTTER_ASSETS_DIR + "/" + asset;
    }

    public String getLookupKeyForAsset(String asset, String packageName) {
        return getLookupKeyForAsset("packages/" + packageName + "/" + asset);
    }
}
