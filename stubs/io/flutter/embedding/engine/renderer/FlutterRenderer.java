// Stand-in for the Flutter embedding's FlutterRenderer: keeps the textures and surface of an engine that draws nothing; a surface given to it counts as the first frame shown.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextTextureId = new AtomicLong(0L);
    private final Set<FlutterUiDisplayListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean rendering;
    private boolean displayingFlutterUi;

    public void addIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
        if (displayingFlutterUi) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void removeIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    public boolean isDisplayingFlutterUi() {
        return displayingFlutterUi;
    }

    /**
     * Both arguments are ignored and nothing is drawn; the UI counts as shown on the next
     * main-thread turn. The library instead hands the surface to the engine, first stopping any
     * old surface unless onlySwap is set, and waits for the engine's first frame.
     */
    public void startRenderingToSurface(Surface surface, boolean onlySwap) {
        rendering = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rendering && !displayingFlutterUi) {
                    displayingFlutterUi = true;
                    for (FlutterUiDisplayListener listener : listeners) {
                        listener.onFlutterUiDisplayed();
                    }
                }
            }
        });
    }

    public void stopRenderingToSurface() {
        rendering = false;
        if (displayingFlutterUi) {
            displayingFlutterUi = false;
            for (FlutterUiDisplayListener listener : listeners) {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    }

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        SurfaceTexture texture = new SurfaceTexture(0);
        return registerSurfaceTexture(texture);
    }

    @Override
    public SurfaceTextureEntry registerSurfaceTexture(final SurfaceTexture surfaceTexture) {
        final long id = nextTextureId.getAndIncrement();
        return new SurfaceTextureEntry() {
            private boolean released;

            @Override
            public SurfaceTexture surfaceTexture() {
                return surfaceTexture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                if (!released) {
                    released = true;
                    surfaceTexture.release();
                }
            }
        };
    }
}
