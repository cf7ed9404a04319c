// Stand-in for the Flutter embedding's FlutterFragment: a fragment showing one Flutter page on a stand-in engine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

/**
 * Lacks Flutter's createDefault, withNewEngine and withCachedEngine builders, so the arguments
 * Bundle is read directly through the ARG_ keys below. No initial route or entrypoint argument
 * exists.
 */
public class FlutterFragment extends Fragment implements FlutterActivityAndFragmentDelegate.Host {
    protected static final String ARG_FLUTTERVIEW_RENDER_MODE = "flutterview_render_mode";
    protected static final String ARG_FLUTTERVIEW_TRANSPARENCY_MODE = "flutterview_transparency_mode";
    protected static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    protected static final String ARG_DESTROY_ENGINE_WITH_FRAGMENT = "destroy_engine_with_fragment";
    protected static final String ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY = "should_attach_engine_to_activity";

    private FlutterActivityAndFragmentDelegate delegate;

    public FlutterFragment() {
        setArguments(new Bundle());
    }

    private boolean stillAttachedForEvent() {
        return delegate != null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        delegate = new FlutterActivityAndFragmentDelegate(this);
        delegate.onAttach(context);
    }

    /**
     * There is no onCreate or onSaveInstanceState here, so the delegate's state is not saved or
     * restored across recreation as it is in Flutter's fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return delegate.onCreateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stillAttachedForEvent()) {
            delegate.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stillAttachedForEvent()) {
            delegate.onResume();
        }
    }

    /**
     * Empty here; Flutter's fragment forwards onPostResume to the delegate to refresh the system
     * UI overlays.
     */
    public void onPostResume() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (stillAttachedForEvent()) {
            delegate.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (stillAttachedForEvent()) {
            delegate.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stillAttachedForEvent()) {
            delegate.onDestroyView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (delegate != null) {
            delegate.onDetach();
            delegate.release();
            delegate = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (stillAttachedForEvent()) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (stillAttachedForEvent()) {
            delegate.onNewIntent(intent);
        }
    }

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

    public void onUserLeaveHint() {
        if (stillAttachedForEvent()) {
            delegate.onUserLeaveHint();
        }
    }

    /**
     * Ignores level; Flutter's fragment passes trim-memory levels on to the delegate and engine.
     */
    public void onTrimMemory(int level) {
    }

    /** Hands the engine over: this fragment lets go of it without destroying it. */
    public void detachFromFlutterEngine() {
        if (delegate != null) {
            delegate.onDestroyView();
            delegate.release();
            delegate = null;
        }
    }

    public FlutterEngine getFlutterEngine() {
        return delegate == null ? null : delegate.getFlutterEngine();
    }

    @Override
    public String getCachedEngineId() {
        return getArguments().getString(ARG_CACHED_ENGINE_ID, null);
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    @Override
    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        return activity == null ? null : new PlatformPlugin(activity);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        return getArguments().getBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, true);
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        boolean explicitDestroy = getArguments().getBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, false);
        if (getCachedEngineId() != null || (delegate != null && delegate.isFlutterEngineFromHost())) {
            return explicitDestroy;
        }
        return getArguments().getBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, true);
    }

    @Override
    public RenderMode getRenderMode() {
        return RenderMode.valueOf(getArguments().getString(ARG_FLUTTERVIEW_RENDER_MODE, RenderMode.surface.name()));
    }

    @Override
    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.valueOf(getArguments().getString(ARG_FLUTTERVIEW_TRANSPARENCY_MODE,
                TransparencyMode.transparent.name()));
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
