// Stand-in for the Flutter embedding's FlutterActivity: an activity showing one Flutter page on a stand-in engine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

/**
 * Lacks Flutter's createDefaultIntent, withNewEngine and withCachedEngine intent builders, so the
 * launching intent's extras below are read as plain keys. No initial route or Dart entrypoint
 * extra is read at all.
 */
public class FlutterActivity extends Activity implements FlutterActivityAndFragmentDelegate.Host, LifecycleOwner {
    protected static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    protected static final String EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity";
    protected static final String EXTRA_BACKGROUND_MODE = "background_mode";

    private FlutterActivityAndFragmentDelegate delegate;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        delegate = new FlutterActivityAndFragmentDelegate(this);
        delegate.onAttach(this);
        setContentView(delegate.onCreateView());
    }

    private boolean stillAttachedForEvent() {
        return delegate != null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (stillAttachedForEvent()) {
            delegate.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (stillAttachedForEvent()) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        if (stillAttachedForEvent()) {
            delegate.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        if (stillAttachedForEvent()) {
            delegate.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (delegate != null) {
            delegate.onDestroyView();
            delegate.onDetach();
            delegate.release();
            delegate = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (stillAttachedForEvent()) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (stillAttachedForEvent()) {
            delegate.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (stillAttachedForEvent()) {
            delegate.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (stillAttachedForEvent()) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Unlike Flutter's FlutterActivity, there are no onTrimMemory or onPostResume overrides here,
     * so memory warnings and post-resume system UI updates never reach the delegate.
     */
    @Override
    protected void onUserLeaveHint() {
        if (stillAttachedForEvent()) {
            delegate.onUserLeaveHint();
        }
    }

    public FlutterEngine getFlutterEngine() {
        return delegate == null ? null : delegate.getFlutterEngine();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public String getCachedEngineId() {
        return getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    @Override
    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        return new PlatformPlugin(activity);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        boolean explicitDestroy = getIntent().getBooleanExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, false);
        if (getCachedEngineId() != null || (delegate != null && delegate.isFlutterEngineFromHost())) {
            return explicitDestroy;
        }
        return getIntent().getBooleanExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, true);
    }

    @Override
    public RenderMode getRenderMode() {
        return getTransparencyMode() == TransparencyMode.opaque ? RenderMode.surface : RenderMode.texture;
    }

    @Override
    public TransparencyMode getTransparencyMode() {
        String mode = getIntent().getStringExtra(EXTRA_BACKGROUND_MODE);
        return "transparent".equals(mode) ? TransparencyMode.transparent : TransparencyMode.opaque;
    }

    @Override
    public void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView) {
    }

    @Override
    public void onFlutterTextureViewCreated(FlutterTextureView flutterTextureView) {
    }

    @Override
    public void onFlutterUiDisplayed() {
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {
    }
}
