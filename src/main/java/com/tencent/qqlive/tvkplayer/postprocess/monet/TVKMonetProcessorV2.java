/*
 * Builds a Monet pipeline lazily: a processor, its context, a surface input stream, a surface
 * output stream and a single MonetModuleChain that holds one module per effect. addFxModel
 * initializes Monet on first use, then binds the effect's module and adds it to the chain. It
 * loads the chain the first time, updates it on later calls, and calls run after each. fxModules
 * maps each effect to its module so removeFx can take it back out. destroyMonet drops all of this
 * state, so a later addFxModel starts from scratch. Monet errors reach the listener given to
 * process, posted through a MonetCallbackHandler.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.monet.api.IMonetLogListener;
import com.tencent.monet.api.IMonetProcessor;
import com.tencent.monet.api.IMonetProxyFactory;
import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.MonetError;
import com.tencent.monet.api.MonetSDK;
import com.tencent.monet.api.config.MonetCropConfig;
import com.tencent.monet.api.inputstream.IMonetSurfaceInputStream;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.IMonetSingleInputModule;
import com.tencent.monet.api.module.singleinput.IMonetVRPanoramaModule;
import com.tencent.monet.api.outputstream.IMonetSurfaceOutputStream;
import com.tencent.monet.module.MonetModuleChain;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;
import com.tencent.qqlive.tvkplayer.postprocess.common.VideoFxEventListener;
import com.tencent.qqlive.tvkplayer.postprocess.core.VideoFxProcessor;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class TVKMonetProcessorV2 implements ITVKVideoFxProcessor, VideoFxProcessor, EffectParamSink {
    /**
     * Looper that runs error callbacks; a null value makes MonetCallbackHandler obtain its own
     * handler thread.
     */
    private Looper looper;
    private MonetContext monetContext = null;
    private IMonetProcessor processor;
    private IMonetSurfaceInputStream inputStream;
    private IMonetSurfaceOutputStream outputStream;
    private IMonetProxyFactory proxyFactory;
    private MonetModuleChain moduleChain;
    private VideoFxEventListener fxListener;
    private MonetCallbackHandler callbackHandler;

    /**
     * Maps each effect to its module. The keys serve as the effect list and stop the same effect
     * from being added twice.
     */
    private HashMap<ITVKVideoFx, IMonetModule> fxModules = new HashMap<>();
    private Surface surface = null;

    public TVKMonetProcessorV2(Looper looper) {
        this.looper = looper;
    }

    @Override
    public synchronized void addFxModel(ITVKVideoFx videoFx) throws IllegalStateException {
        if (videoFx == null) {
            return;
        }

        // If initMonet fails, processor stays null and loadFxModule returns without adding
        // anything, so the call has no effect.
        if (this.processor == null) {
            // processor is not initialized
            this.initMonet();
        }

        this.loadFxModule(videoFx);
    }

    @Override
    public synchronized ArrayList<ITVKVideoFx> getEffects() {
        ArrayList<ITVKVideoFx> effects = new ArrayList<>();
        // Returns a new list, so callers who change it do not touch fxModules. The order follows
        // HashMap iteration, not insertion order.
        if (!this.fxModules.isEmpty()) {
            effects.addAll(fxModules.keySet());
        }

        return effects;
    }

    @Override
    public synchronized void removeFx(ITVKVideoFx videoFx) {
        if (videoFx == null) {
            return;
        }

        this.removeModule(videoFx);
    }

    @Override
    public void setFxParameter(
            TVKVideoFxType fxEffectType,
            @NonNull String name,
            @NonNull String value) {
    }

    @Override
    public synchronized void release() {
        this.destroyMonet();
    }

    @Override
    public void setSurface(@Nullable Surface surface) {
        // The surface is always remembered, but it is forwarded only when an output stream exists
        // and the surface is either null or valid.
        this.surface = surface;
        if (outputStream == null || !(this.surface == null || this.surface.isValid())) {
            return;
        }
        outputStream.updateSurface(this.surface);
    }

    @Override
    @Nullable
    public SurfaceTexture getSurfaceTexture() {
        // Returns null until initMonet has created the input stream.
        if (inputStream != null) {
            return inputStream.getRenderObject();
        }
        return null;
    }

    @Override
    public void process(@NonNull VideoFxEventListener listener) {
        // Only stores the listener; errors handled before this call are dropped by handleError's
        // null checks.
        this.fxListener = listener;
    }

    /**
     * 从能力链中移除特效对应的module
     *
     * @param videoFx ：特效对象
     */
    private void removeModule(ITVKVideoFx videoFx) {
        if (videoFx == null || !fxModules.containsKey(videoFx)) {
            return;
        }

        // The module leaves both the map and the chain, and then the processor is given the
        // updated chain.
        IMonetModule monetModule = fxModules.get(videoFx);
        fxModules.remove(videoFx);
        // The cast holds because loadFxModule only records modules that are
        // IMonetSingleInputModule.
        this.moduleChain.removeSingleModule((IMonetSingleInputModule) monetModule);
        processor.updateModule(this.moduleChain);
    }

    /**
     * 动态加载moudule
     *
     * @param velivaFx ：特效对象
     */
    private void loadFxModule(ITVKVideoFx velivaFx) throws IllegalStateException {
        // Skips null effects, a processor that is not initialized, and effects that are already
        // loaded, so adding one effect twice binds it only once.
        if (velivaFx == null || processor == null || fxModules.containsKey(velivaFx)) {
            return;
        }

        // 创建能力链，只需要创建一次
        boolean needLoadMoudle = false;
        if (this.moduleChain == null) {
            // needLoadMoudle records that the chain was just created: a new chain must be loaded
            // together with the input and output streams, while an existing chain is only updated.
            this.moduleChain = (MonetModuleChain) MonetSDK.createMonetProxyFactory()
                    .createSingleInputModule(monetContext, "MonetModuleChain");
            needLoadMoudle = true;
        }

        try {
            // Effects must extend MonetFxBase. Any other ITVKVideoFx throws ClassCastException,
            // which the catch below rethrows as IllegalStateException.
            MonetFxBase monetFx = (MonetFxBase) velivaFx;
            IMonetModule monetModule = monetFx.getMonetModule(monetContext);
            // A module that is not single-input is neither chained nor recorded, yet the chain is
            // still loaded or updated and run below.
            if (monetModule instanceof IMonetSingleInputModule) {
                // 一个特效增加一个module
                this.moduleChain.addSingleModule((IMonetSingleInputModule) monetModule);
                fxModules.put(velivaFx, monetModule);
            }

            // 当前是全景视频，设置输入源为驱动模式
            if (monetModule instanceof IMonetVRPanoramaModule && inputStream != null) {
                inputStream.enableInputRefreshLoop(true);
            }

            if (needLoadMoudle) {
                processor.loadModule(this.moduleChain, inputStream, outputStream);
            } else {
                processor.updateModule(this.moduleChain);
            }

            // run is called after every load or update, not only the first one.
            processor.run();
        } catch (Exception e) {
            TVKLogger.error("TVKPlayer[TVKMonetProcessor_VR]", "load moudlue exception" + e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * 初始化monet
     */
    void initMonet() {
        // If SDK init fails, nothing is created and processor stays null.
        if (!MonetSDK.initSDK(TVKCommParams.getApplicationContext())) {
            TVKLogger.error("TVKPlayer[TVKMonetProcessor_VR]", "init monet sdk failed");
            return;
        }

        // 支持 crop 开关配置
        MonetCropConfig monetCropConfig = new MonetCropConfig.Builder()
                .setModelBlackList(TVKMediaPlayerConfig.PlayerConfig.crop_black_list)
                .setManufacturerBlackList(TVKMediaPlayerConfig.PlayerConfig.crop_manufacturer_black_list)
                .setConfigEnable(true)
                .build();
        // The crop config is registered with the SDK before the processor is created. It takes its
        // model and manufacturer blacklists from the player config.
        MonetSDK.addMonetConfig("CROP_INFO_CONFIG", monetCropConfig);

        // monet 日志
        MonetSDK.setLogListener(new IMonetLogListener() {
            @Override
            public void v(String caller, String msg) {
                TVKLogger.verbose(caller, msg);
            }

            @Override
            public void d(String caller, String msg) {
                TVKLogger.debug(caller, msg);
            }

            @Override
            public void i(String caller, String msg) {
                TVKLogger.info(caller, msg);
            }

            @Override
            public void w(String caller, String msg) {
                TVKLogger.warn(caller, msg);
            }

            @Override
            public void e(String caller, String msg) {
                TVKLogger.error(caller, msg);
            }
        });

        // create proxy factory
        this.proxyFactory = MonetSDK.createMonetProxyFactory();

        // create processor，创建对象后，所有接口都统一在processor中调用
        this.processor = proxyFactory.createMonetProcessor();

        // initialize processor
        this.monetContext = processor.initialize();
        // A null context means the processor could not start. destroyMonet then tears it down and
        // resets processor to null, before callbackHandler exists.
        if (this.monetContext == null) {
            TVKLogger.error("TVKPlayer[TVKMonetProcessor_VR]", "init monet context failed");
            destroyMonet();
            return;
        }

        // 用来执行回调的线程
        this.callbackHandler = new MonetCallbackHandler(looper);

        // Monet内部的错误监听
        this.processor.setErrorListener(errorListener);

        // 创建SurfaceInputStream
        this.inputStream = proxyFactory.createSurfaceInputStream(monetContext);

        // createOutputStream
        this.outputStream = proxyFactory.createSurfaceOutputStream(monetContext);
        if (this.surface != null && this.surface.isValid()) {
            this.outputStream.updateSurface(this.surface);
        }
    }

    void destroyMonet() {
        // Returns early when Monet was never initialized, so repeated release calls do nothing.
        if (this.processor == null) {
            return;
        }

        // Clearing fxModules and the chain means every effect must be added again after the next
        // initMonet.
        fxModules.clear();
        inputStream = null;
        outputStream = null;
        monetContext = null;
        moduleChain = null;

        // Detaching the listener first keeps errors raised during destroy from being posted.
        processor.setErrorListener(null);
        processor.destroy();
        processor = null;

        // 初始化失败时回调线程尚未创建
        if (callbackHandler != null) {
            // callbackHandler itself is not reset to null, but quit clears its inner handler, so
            // later posts are dropped.
            callbackHandler.quit();
        }
    }

    /**
     * Monet的错误回调，warning和fatal两种级别，在回调线程中转发给播放器
     */
    private final IMonetProcessor.IMonetProcessorErrorListener errorListener =
            new IMonetProcessor.IMonetProcessorErrorListener() {
                // 避免多次触发，发生fatal错误后，以后不会再触发
                private boolean fatalReported = false;

                @Override
                public void onError(@NonNull final MonetError monetError) {
                    // onError may be called on a Monet thread. The runnable moves handling onto
                    // the callback handler's looper, where fatalReported is read and written.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            handleError(monetError);
                        }
                    };
                    callbackHandler.post(runnable);
                }

                private void handleError(MonetError monetError) {

                    // After one fatal error, every later error, whether warning or fatal, is
                    // ignored.
                    if (fatalReported) {
                        return;
                    }

                    // 错误级别 2 为 fatal
                    if (monetError.getErrorLevel() == 2) {
                        this.fatalReported = true;

                        // 回调monetError错误信息给播放器
                        if (fxListener != null) {
                            // Only the error code is forwarded; the message is empty and the last
                            // argument is null.
                            fxListener.onVideoFxFatal(monetError.getErrorCode(), "", null);
                        }
                    } else {
                        // 回调monet warning信息给播放器
                        if (fxListener != null) {
                            fxListener.onVideoFxWarning(monetError.getErrorCode(), "", null);
                        }
                    }
                }
            };
}
