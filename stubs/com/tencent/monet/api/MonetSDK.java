// Stand-in for the Monet video post-processing SDK: MonetSDK (entry point). No GPU effect runs here; frames pass through unchanged.
package com.tencent.monet.api;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.tencent.monet.api.inputstream.IMonetSurfaceInputStream;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.singleinput.StandInModules;
import com.tencent.monet.api.outputstream.IMonetSurfaceOutputStream;

import java.util.HashMap;
import java.util.Map;

public class MonetSDK {
    private static final Map<String, Object> CONFIGS = new HashMap<>();
    private static IMonetLogListener logListener;
    private static Context appContext;

    private MonetSDK() {
    }

    public static synchronized boolean initSDK(Context context) {
        if (context == null) {
            return false;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return true;
    }

    public static synchronized void addMonetConfig(String key, Object config) {
        CONFIGS.put(key, config);
    }

    public static synchronized void setLogListener(IMonetLogListener listener) {
        logListener = listener;
    }

    public static IMonetProxyFactory createMonetProxyFactory() {
        return new IMonetProxyFactory() {
            @Override
            public IMonetProcessor createMonetProcessor() {
                return new PassThroughProcessor();
            }

            @Override
            public IMonetSurfaceInputStream createSurfaceInputStream(MonetContext context) {
                return new IMonetSurfaceInputStream() {
                    private SurfaceTexture texture;
                    private boolean refreshLoop;

                    @Override
                    public synchronized SurfaceTexture getRenderObject() {
                        if (texture == null) {
                            texture = new SurfaceTexture(0);
                        }
                        return texture;
                    }

                    @Override
                    public void enableInputRefreshLoop(boolean enable) {
                        refreshLoop = enable;
                    }
                };
            }

            @Override
            public IMonetSurfaceOutputStream createSurfaceOutputStream(MonetContext context) {
                return new IMonetSurfaceOutputStream() {
                    private Surface surface;

                    @Override
                    public void updateSurface(Surface newSurface) {
                        surface = newSurface;
                    }
                };
            }

            @Override
            public IMonetModule createSingleInputModule(MonetContext context, String moduleName) {
                return StandInModules.create(moduleName);
            }
        };
    }

    static void log(String msg) {
        IMonetLogListener listener = logListener;
        if (listener != null) {
            listener.i("MonetSDK", msg);
        }
    }

    private static final class PassThroughProcessor implements IMonetProcessor {
        private MonetContext context;
        private IMonetModule module;

        @Override
        public MonetContext initialize() {
            if (appContext == null) {
                return null;
            }
            context = new MonetContext();
            return context;
        }

        @Override
        public void setErrorListener(IMonetProcessorErrorListener listener) {
        }

        @Override
        public void loadModule(IMonetModule module, IMonetSurfaceInputStream input, IMonetSurfaceOutputStream output) {
            this.module = module;
            log("loadModule " + module);
        }

        @Override
        public void updateModule(IMonetModule module) {
            this.module = module;
        }

        @Override
        public void run() {
            log("run " + module);
        }

        @Override
        public void destroy() {
            if (context != null) {
                context.release();
            }
            context = null;
            module = null;
        }
    }
}
