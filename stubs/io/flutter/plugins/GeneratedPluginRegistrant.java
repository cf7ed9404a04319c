// Stand-in for the registrant the Flutter tool generates: adds the app's Flutter plugins (those in the tree) to an engine.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    private static final String[] PLUGINS = {
            "com.tencent.native_channel.NativeChannelPlugin",
            "com.tencent.trouter.TRouterPlugin",
            "com.tencent.tencent_flutter_webview.FlutterWebViewPlugin",
            "com.tencent.fthumbplayer.ThumbPlayerPlugin",
            "com.tencent.tencent_flutter_crossing.TencentFlutterCrossingPlugin",
            "com.tencent.tencent_flutter_devtools.DevtoolsPlugin",
            "com.tencent.flutter.apm.FlutterApmPlugin",
            "com.tencent.flutter.devtool.foundation.FlutterDevtoolPlugin",
            "com.tencent.rflutter.apm.base.FlutterBasePlugin",
            "com.tencent.flutter.native_event_center.flutter_native_event_center.FlutterNativeEventCenterPlugin",
    };

    public static void registerWith(FlutterEngine flutterEngine) {
        for (String name : PLUGINS) {
            try {
                // Each plugin is built by reflection from its class name, unlike Flutter's
                // generated registrant, which calls constructors directly, so a class absent at
                // run time is logged and skipped.
                flutterEngine.getPlugins().add((FlutterPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                Log.e(TAG, "Error registering plugin " + name, e);
            }
        }
    }
}
