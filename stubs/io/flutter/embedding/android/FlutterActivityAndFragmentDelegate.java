// Stand-in for the Flutter embedding's FlutterActivityAndFragmentDelegate: the lifecycle work shared by FlutterActivity and FlutterFragment.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformPlugin;

/**
 * Host here lacks Flutter's entrypoint, initial route, app bundle path, shell argument and
 * state-restoration methods, and its getLifecycle returns Object rather than Lifecycle.
 */
class FlutterActivityAndFragmentDelegate {
    interface Host {
        Context getContext();

        Activity getActivity();

        Object getLifecycle();

        String getCachedEngineId();

        FlutterEngine provideFlutterEngine(Context context);

        PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine);

        void configureFlutterEngine(FlutterEngine flutterEngine);

        void cleanUpFlutterEngine(FlutterEngine flutterEngine);

        boolean shouldAttachEngineToActivity();

        boolean shouldDestroyEngineWithHost();

        RenderMode getRenderMode();

        TransparencyMode getTransparencyMode();

        void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView);

        void onFlutterTextureViewCreated(FlutterTextureView flutterTextureView);

        void onFlutterUiDisplayed();

        void onFlutterUiNoLongerDisplayed();
    }

    /**
     * There is no onSaveInstanceState or onRestoreInstanceState here, so no framework or plugin
     * state survives recreation, unlike Flutter's delegate.
     */
    private Host host;
    private FlutterEngine flutterEngine;
    private FlutterView flutterView;
    private PlatformPlugin platformPlugin;
    private boolean isFlutterEngineFromHost;

    private final FlutterUiDisplayListener flutterUiDisplayListener = new FlutterUiDisplayListener() {
        @Override
        public void onFlutterUiDisplayed() {
            host.onFlutterUiDisplayed();
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
            host.onFlutterUiNoLongerDisplayed();
        }
    };

    FlutterActivityAndFragmentDelegate(Host host) {
        this.host = host;
    }

    FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    boolean isFlutterEngineFromHost() {
        return isFlutterEngineFromHost;
    }

    void onAttach(Context context) {
        if (flutterEngine == null) {
            setupFlutterEngine();
        }
        if (host.shouldAttachEngineToActivity()) {
            flutterEngine.getActivityControlSurface().attachToActivity(host.getActivity(), host.getLifecycle());
        }
        platformPlugin = host.providePlatformPlugin(host.getActivity(), flutterEngine);
        host.configureFlutterEngine(flutterEngine);
    }

    private void setupFlutterEngine() {
        String cachedEngineId = host.getCachedEngineId();
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            isFlutterEngineFromHost = true;
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '"
                        + cachedEngineId + "'");
            }
            return;
        }
        flutterEngine = host.provideFlutterEngine(host.getContext());
        if (flutterEngine != null) {
            isFlutterEngineFromHost = true;
            return;
        }
        // Passes null shell arguments, where Flutter's delegate passes the host's shell arguments
        // and its state-restoration flag.
        flutterEngine = new FlutterEngine(host.getContext(), null, false);
        isFlutterEngineFromHost = false;
    }

    View onCreateView() {
        if (host.getRenderMode() == RenderMode.surface) {
            FlutterSurfaceView flutterSurfaceView = new FlutterSurfaceView(host.getContext(),
                    host.getTransparencyMode() == TransparencyMode.transparent);
            host.onFlutterSurfaceViewCreated(flutterSurfaceView);
            flutterView = new FlutterView(host.getContext(), flutterSurfaceView);
        } else {
            FlutterTextureView flutterTextureView = new FlutterTextureView(host.getContext());
            host.onFlutterTextureViewCreated(flutterTextureView);
            flutterView = new FlutterView(host.getContext(), flutterTextureView);
        }
        flutterView.addOnFirstFrameRenderedListener(flutterUiDisplayListener);
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    void onStart() {
        // Always runs the default entrypoint with no initial route; Flutter's delegate uses the
        // host's entrypoint name, app bundle path and initial route.
        if (!flutterEngine.getDartExecutor().isExecutingDart()) {
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        }
    }

    void onResume() {
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    void onPause() {
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    void onStop() {
        flutterEngine.getLifecycleChannel().appIsPaused();
    }

    void onDestroyView() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
            flutterView.removeOnFirstFrameRenderedListener(flutterUiDisplayListener);
        }
    }

    void onDetach() {
        if (flutterEngine == null) {
            return;
        }
        if (host.shouldAttachEngineToActivity()) {
            Activity activity = host.getActivity();
            if (activity != null && activity.isChangingConfigurations()) {
                flutterEngine.getActivityControlSurface().detachFromActivityForConfigChanges();
            } else {
                flutterEngine.getActivityControlSurface().detachFromActivity();
            }
        }
        if (platformPlugin != null) {
            platformPlugin.destroy();
            platformPlugin = null;
        }
        if (host.shouldDestroyEngineWithHost()) {
            flutterEngine.getLifecycleChannel().appIsDetached();
            host.cleanUpFlutterEngine(flutterEngine);
            flutterEngine.destroy();
            if (host.getCachedEngineId() != null) {
                FlutterEngineCache.getInstance().remove(host.getCachedEngineId());
            }
            flutterEngine = null;
        }
    }

    void release() {
        host = null;
        flutterEngine = null;
        flutterView = null;
        platformPlugin = null;
    }

    /**
     * These event methods dereference flutterEngine directly, whereas Flutter's delegate logs a
     * warning and returns when no engine is attached.
     */
    void onBackPressed() {
        new MethodChannel(flutterEngine.getDartExecutor(), "flutter/navigation").invokeMethod("popRoute", null);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
    }

    void onNewIntent(Intent intent) {
        flutterEngine.getActivityControlSurface().onNewIntent(intent);
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        flutterEngine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void onUserLeaveHint() {
        flutterEngine.getActivityControlSurface().onUserLeaveHint();
    }
}
