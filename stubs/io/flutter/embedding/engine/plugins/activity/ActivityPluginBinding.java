// Stand-in for the Flutter embedding's ActivityPluginBinding.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Lacks the library binding's methods for save-state listeners.
 */
public interface ActivityPluginBinding {
    Activity getActivity();

    Object getLifecycle();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void removeActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);

    void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);

    void addOnNewIntentListener(PluginRegistry.NewIntentListener listener);

    void removeOnNewIntentListener(PluginRegistry.NewIntentListener listener);

    void addOnUserLeaveHintListener(PluginRegistry.UserLeaveHintListener listener);

    void removeOnUserLeaveHintListener(PluginRegistry.UserLeaveHintListener listener);
}
