// Stand-in for the Flutter embedding's FlutterEngineConnectionRegistry: attaches plugins to an engine and to its host activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FlutterEngineConnectionRegistry implements PluginRegistry, ActivityControlSurface {
    private static final String TAG = "FlutterEngineCxnRegstry";

    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private HostBinding activityBinding;

    FlutterEngineConnectionRegistry(Context appContext, FlutterEngine flutterEngine) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(appContext, flutterEngine, flutterEngine.getDartExecutor(),
                flutterEngine.getRenderer(), flutterEngine.getPlatformViewsController().getRegistry());
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            Log.w(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    @Override
    public void add(Set<FlutterPlugin> plugins) {
        for (FlutterPlugin plugin : plugins) {
            add(plugin);
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    @Override
    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.get(pluginClass);
        if (plugin == null) {
            return;
        }
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onDetachedFromActivity();
        }
        plugin.onDetachedFromEngine(pluginBinding);
        plugins.remove(pluginClass);
    }

    @Override
    public void removeAll() {
        for (Class<? extends FlutterPlugin> pluginClass : new HashSet<>(plugins.keySet())) {
            remove(pluginClass);
        }
    }

    void destroy() {
        detachFromActivity();
        removeAll();
    }

    @Override
    public void attachToActivity(Activity activity, Object lifecycle) {
        if (activityBinding != null) {
            detachFromActivity();
        }
        activityBinding = new HostBinding(activity, lifecycle);
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    @Override
    public void detachFromActivityForConfigChanges() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivityForConfigChanges();
            }
        }
        activityBinding = null;
    }

    @Override
    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        if (activityBinding == null) {
            return false;
        }
        boolean handled = false;
        for (io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener
                : new ArrayList<>(activityBinding.permissionsListeners)) {
            handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResult) || handled;
        }
        return handled;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityBinding == null) {
            return false;
        }
        boolean handled = false;
        for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener
                : new ArrayList<>(activityBinding.resultListeners)) {
            handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (activityBinding == null) {
            return;
        }
        for (io.flutter.plugin.common.PluginRegistry.NewIntentListener listener
                : new ArrayList<>(activityBinding.newIntentListeners)) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    public void onUserLeaveHint() {
        if (activityBinding == null) {
            return;
        }
        for (io.flutter.plugin.common.PluginRegistry.UserLeaveHintListener listener
                : new ArrayList<>(activityBinding.userLeaveHintListeners)) {
            listener.onUserLeaveHint();
        }
    }

    private static final class HostBinding implements ActivityPluginBinding {
        private final Activity activity;
        private final Object lifecycle;
        final List<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
        final List<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener> permissionsListeners = new ArrayList<>();
        final List<io.flutter.plugin.common.PluginRegistry.NewIntentListener> newIntentListeners = new ArrayList<>();
        final List<io.flutter.plugin.common.PluginRegistry.UserLeaveHintListener> userLeaveHintListeners = new ArrayList<>();

        HostBinding(Activity activity, Object lifecycle) {
            this.activity = activity;
            this.lifecycle = lifecycle;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Object getLifecycle() {
            return lifecycle;
        }

        @Override
        public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.remove(listener);
        }

        @Override
        public void addRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionsListeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionsListeners.remove(listener);
        }

        @Override
        public void addOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            newIntentListeners.add(listener);
        }

        @Override
        public void removeOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            newIntentListeners.remove(listener);
        }

        @Override
        public void addOnUserLeaveHintListener(io.flutter.plugin.common.PluginRegistry.UserLeaveHintListener listener) {
            userLeaveHintListeners.add(listener);
        }

        @Override
        public void removeOnUserLeaveHintListener(io.flutter.plugin.common.PluginRegistry.UserLeaveHintListener listener) {
            userLeaveHintListeners.remove(listener);
        }
    }
}
