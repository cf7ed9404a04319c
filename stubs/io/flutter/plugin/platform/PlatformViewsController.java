// Stand-in for the Flutter embedding's PlatformViewsController: builds the app's platform views from their factories when the Dart side asks for them, keeps them by id and places them under the attached FlutterView.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;
import io.flutter.embedding.engine.systemchannels.PlatformViewCreationRequest;
import io.flutter.embedding.engine.systemchannels.PlatformViewTouch;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;
import io.flutter.view.TextureRegistry;

import java.util.List;

public class PlatformViewsController {
    private final PlatformViewRegistryImpl registry = new PlatformViewRegistryImpl();
    private Context context;
    private FlutterView flutterView;
    private TextureRegistry textureRegistry;
    private PlatformViewsChannel platformViewsChannel;
    private final SparseArray<PlatformViewWrapper> viewWrappers = new SparseArray<>();
    private final SparseArray<PlatformView> platformViews = new SparseArray<>();
    private final SparseArray<FlutterMutatorView> platformViewParent = new SparseArray<>();
    private boolean synchronizeToNativeViewHierarchy = true;

    private PlatformViewsChannel.PlatformViewsHandler channelHandler = new PlatformViewsChannel.PlatformViewsHandler() {
        @Override
        public void createForPlatformViewLayer(PlatformViewCreationRequest request) {
            createPlatformView(request);
        }

        @Override
        public long createForTextureLayer(PlatformViewCreationRequest request) {
            PlatformView platformView = createPlatformView(request);
            PlatformViewWrapper wrapper = new PlatformViewWrapper(context);
            View embedded = platformView.getView();
            if (embedded.getParent() instanceof ViewGroup) {
                ((ViewGroup) embedded.getParent()).removeView(embedded);
            }
            wrapper.addView(embedded);
            wrapper.setLayoutParams(new FrameLayout.LayoutParams(toPhysical(request.logicalWidth), toPhysical(request.logicalHeight)));
            wrapper.setTranslationX(toPhysical(request.logicalLeft));
            wrapper.setTranslationY(toPhysical(request.logicalTop));
            viewWrappers.put(request.viewId, wrapper);
            if (flutterView != null) {
                flutterView.addView(wrapper);
            }
            // Gives back the view id when no texture registry is attached, and otherwise the id of
            // a new texture that nothing here draws into; the embedding renders the wrapped view
            // into the texture whose id it returns.
            return textureRegistry == null ? request.viewId : textureRegistry.createSurfaceTexture().id();
        }

        @Override
        public void createPlatformViewHcpp(PlatformViewCreationRequest request) {
            createPlatformView(request);
        }

        @Override
        public void dispose(int viewId) {
            PlatformView platformView = platformViews.get(viewId);
            if (platformView == null) {
                return;
            }
            platformViews.remove(viewId);
            platformView.dispose();
            PlatformViewWrapper wrapper = viewWrappers.get(viewId);
            if (wrapper != null) {
                wrapper.removeAllViews();
                removeFromParent(wrapper);
                viewWrappers.remove(viewId);
            }
            FlutterMutatorView parent = platformViewParent.get(viewId);
            if (parent != null) {
                parent.removeAllViews();
                parent.unsetOnDescendantFocusChangeListener();
                removeFromParent(parent);
                platformViewParent.remove(viewId);
            }
        }

        @Override
        public void resize(PlatformViewsChannel.PlatformViewResizeRequest request, PlatformViewsChannel.PlatformViewBufferResized onComplete) {
            int width = toPhysical(request.newLogicalWidth);
            int height = toPhysical(request.newLogicalHeight);
            PlatformViewWrapper wrapper = viewWrappers.get(request.viewId);
            if (wrapper == null) {
                onComplete.run(null);
                return;
            }
            ViewGroup.LayoutParams params = wrapper.getLayoutParams();
            params.width = width;
            params.height = height;
            wrapper.setLayoutParams(params);
            onComplete.run(new PlatformViewsChannel.PlatformViewBufferSize(width, height));
        }

        @Override
        public void offset(int viewId, double top, double left) {
            PlatformViewWrapper wrapper = viewWrappers.get(viewId);
            if (wrapper != null) {
                wrapper.setTranslationX(toPhysical(left));
                wrapper.setTranslationY(toPhysical(top));
            }
        }

        @Override
        public void onTouch(PlatformViewTouch touch) {
            PlatformView platformView = platformViews.get(touch.viewId);
            if (platformView == null || context == null) {
                return;
            }
            MotionEvent event = toMotionEvent(context.getResources().getDisplayMetrics().density, touch, false);
            platformView.getView().dispatchTouchEvent(event);
        }

        @Override
        public void setDirection(int viewId, int direction) {
            PlatformView platformView = platformViews.get(viewId);
            if (platformView != null) {
                platformView.getView().setLayoutDirection(direction);
            }
        }

        @Override
        public void clearFocus(int viewId) {
            PlatformView platformView = platformViews.get(viewId);
            if (platformView != null) {
                platformView.getView().clearFocus();
            }
        }

        @Override
        public void synchronizeToNativeViewHierarchy(boolean yes) {
            synchronizeToNativeViewHierarchy = yes;
        }

        @Override
        public boolean isHcppEnabled() {
            return false;
        }
    };

    public PlatformViewsController() {
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public PlatformView getPlatformViewById(int viewId) {
        return platformViews.get(viewId);
    }

    private PlatformView createPlatformView(PlatformViewCreationRequest request) {
        if (platformViews.get(request.viewId) != null) {
            throw new IllegalStateException("Trying to create an already created platform view, view id: " + request.viewId);
        }
        PlatformViewFactory factory = registry.getFactory(request.viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + request.viewType);
        }
        Object createParams = null;
        if (request.params != null) {
            createParams = factory.getCreateArgsCodec().decodeMessage(request.params);
        }
        PlatformView platformView = factory.create(context, request.viewId, createParams);
        View embeddedView = platformView.getView();
        if (embeddedView == null) {
            throw new IllegalStateException("PlatformView#getView() returned null, but an Android view reference was expected.");
        }
        embeddedView.setLayoutDirection(request.direction);
        platformViews.put(request.viewId, platformView);
        return platformView;
    }

    private int toPhysical(double logicalPixels) {
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        return (int) Math.round(logicalPixels * density);
    }

    private static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public MotionEvent toMotionEvent(float density, PlatformViewTouch touch, boolean usingVirtualDiplay) {
        float x = 0f;
        float y = 0f;
        if (touch.rawPointerCoords instanceof List && !((List<?>) touch.rawPointerCoords).isEmpty()) {
            Object first = ((List<?>) touch.rawPointerCoords).get(0);
            if (first instanceof List && ((List<?>) first).size() > 8) {
                List<?> coords = (List<?>) first;
                x = (float) (((Number) coords.get(7)).doubleValue() * density);
                y = (float) (((Number) coords.get(8)).doubleValue() * density);
            }
        }
        // Builds a one-pointer event from the first pointer's scaled position alone and drops the
        // touch's other fields; the embedding rebuilds the event with every pointer's properties
        // and coordinates.
        MotionEvent event = MotionEvent.obtain(touch.downTime.longValue(), touch.eventTime.longValue(), touch.action, x, y, touch.metaState);
        event.setSource(touch.source);
        return event;
    }

    public void attach(Context context, TextureRegistry textureRegistry, DartExecutor dartExecutor) {
        if (this.context != null) {
            throw new AssertionError("A PlatformViewsController can only be attached to a single output target.");
        }
        this.context = context;
        this.textureRegistry = textureRegistry;
        platformViewsChannel = new PlatformViewsChannel(dartExecutor);
        platformViewsChannel.setPlatformViewsHandler(channelHandler);
    }

    public void detach() {
        if (platformViewsChannel != null) {
            platformViewsChannel.setPlatformViewsHandler(null);
        }
        destroyOverlaySurfaces();
        platformViewsChannel = null;
        context = null;
        textureRegistry = null;
    }

    public void attachToView(FlutterView newFlutterView) {
        flutterView = newFlutterView;
        for (int index = 0; index < viewWrappers.size(); index++) {
            PlatformViewWrapper view = viewWrappers.valueAt(index);
            if (view.getParent() == null) {
                flutterView.addView(view);
            }
        }
        for (int index = 0; index < platformViewParent.size(); index++) {
            FlutterMutatorView view = platformViewParent.valueAt(index);
            if (view.getParent() == null) {
                flutterView.addView(view);
            }
        }
        for (int index = 0; index < platformViews.size(); index++) {
            platformViews.valueAt(index).onFlutterViewAttached(flutterView);
        }
    }

    public void detachFromView() {
        for (int index = 0; index < viewWrappers.size(); index++) {
            removeFromParent(viewWrappers.valueAt(index));
        }
        for (int index = 0; index < platformViewParent.size(); index++) {
            removeFromParent(platformViewParent.valueAt(index));
        }
        for (int index = 0; index < platformViews.size(); index++) {
            platformViews.valueAt(index).onFlutterViewDetached();
        }
        flutterView = null;
    }

    public void onDisplayPlatformView(int viewId, int x, int y, int width, int height, int viewWidth, int viewHeight,
                                      FlutterMutatorsStack mutatorsStack) {
        PlatformView platformView = platformViews.get(viewId);
        if (platformView == null) {
            return;
        }
        FlutterMutatorView parentView = platformViewParent.get(viewId);
        if (parentView == null) {
            parentView = new FlutterMutatorView(context);
            View view = platformView.getView();
            removeFromParent(view);
            parentView.addView(view);
            platformViewParent.put(viewId, parentView);
            if (flutterView != null) {
                flutterView.addView(parentView);
            }
        }
        parentView.readyToDisplay(mutatorsStack, x, y, width, height);
        parentView.setVisibility(View.VISIBLE);
        parentView.bringToFront();
        View view = platformView.getView();
        view.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
    }

    public void onDetachedFromJNI() {
        destroyOverlaySurfaces();
    }

    private void destroyOverlaySurfaces() {
        // Disposes every platform view through the channel handler, so detach and
        // onDetachedFromJNI both tear them all down; the embedding's method of this name releases
        // only its overlay layers and leaves the platform views in place.
        while (platformViews.size() > 0) {
            channelHandler.dispose(platformViews.keyAt(0));
        }
    }
}
