/*
 * Sets up the Flutter side of the app in two stages. First, onCreate runs as a Module at
 * application start: it keeps the Application, registers a list transform for one event, fills the
 * platform view factory map and connects the native and Flutter event centers. Second,
 * initFlutterModule is reached through ensureInit, always on the main thread and only once. It
 * configures TRouter and the engine manager using that Application and that map, so onCreate must
 * come first. The factory map is shared: it feeds TRouter at init and every platform views
 * controller built afterwards.
 */
package com.tencent.gamehelper.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.bible.aml.Module;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.UrlUtils;
import com.tencent.flutter.native_event_center.flutter_native_event_center.FlutterNativeEventProxy;
import com.tencent.flutter.native_event_center.flutter_native_event_center.JsonSerializable;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.bugly.GHAppLaunchMonitor;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.FlutterEventBridge;
import com.tencent.gamehelper.flutter.ChatView.ChatViewFactory;
import com.tencent.gamehelper.flutter.download_bar.DownloadBarViewFactory;
import com.tencent.gamehelper.flutter.prop.PropViewFactory;
import com.tencent.gamehelper.flutter.util.MapExtKt;
import com.tencent.gamehelper.flutter.videoplayer.GHVideoPlayerViewFactory;
import com.tencent.gamehelper.reply.ReplayManager;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.native_channel.DebugFlags;
import com.tencent.nativechannel.NativeChannelPluginLoader;
import com.tencent.trouter.EngineListener;
import com.tencent.trouter.PageRouterCallback;
import com.tencent.trouter.PlatformViewMode;
import com.tencent.trouter.TRouter;
import com.tencent.trouter.engine.EngineManager;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlutterModuleLauncher extends Module {
    static final String TAG = "FlutterModuleLauncher";
    private static Application sApplication;
    /**
     * Holds whichever engine callers mark as active through setCurrentActiveEngine; nothing in
     * this class sets it.
     */
    private static FlutterEngine currentEngine;

    public static void ensureInit() {
        ensureInit(null);
    }

    /**
     * Also sets the Flutter log level to INFO, while FlutterNativeEventCenter.init sets VERBOSE;
     * whichever runs last decides the level.
     */
    public static void ensureInit(String from) {
        Log.setLogLevel(Log.INFO);
        // Runs inline when already on the main looper; otherwise it posts the work there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initFlutterModule(from);
        } else {
            // initialization must happen on the main thread
            ThreadPool.runOnMainThread(() -> {
                initFlutterModule(from);
            });
        }
    }

    @Override
    public void onCreate(Application application) {
        sApplication = application;
        interceptBroadcastEvent();
        initPlatformViewFactories();
        initEventCenter();
    }

    private void interceptBroadcastEvent() {
        // Double-brace initialisation creates an anonymous ArrayList subclass holding the single
        // event to transform.
        ArrayList<EventId> action2CustomEvent = new ArrayList<EventId>() {{
            add(EventId.ON_STG_APPCONTACT_MOD);
        }};
        convertDbEventParamToSerializable(action2CustomEvent);
    }

    private void initEventCenter() {
        FlutterNativeEventCenter.init();
        EventCenter.getInstance().setFlutterBridge(new FlutterEventBridge() {
            @Override
            public void postEventIdToFlutter(String eventId, Object param) {
                TLog.i(TAG, "postEventIdToFlutter eventId= " + eventId);
                // Events with a null id are only logged and never reach Flutter.
                if (eventId != null) {
                    FlutterNativeEventProxy.postEventIdToFlutter(eventId, param);
                }
            }
        });
    }

    private void convertDbEventParamToSerializable(List<EventId> c2ListEvent) {
        CollectionUtil.forEach(c2ListEvent, event ->
                EventCenter.getInstance().registerTransform(event, (eventName, param) -> convertListToJsonStringSerializableList(eventName, param)));
    }

    /**
     * Wraps a non-empty list in JsonStringSerializableList when its first element is
     * JsonSerializable; only that first element is checked. For example, a list of three
     * JsonSerializable items is wrapped, while an empty list, null, or a list of strings comes
     * back unchanged.
     */
    private static Object convertListToJsonStringSerializableList(String eventName, Object param) {
        LogUtil.d(TAG, "convertListToJsonStringSerializableList event: " + eventName + ", param:" + param);
        if (param instanceof List) {
            List list = (List) param;
            if (list.size() > 0) {
                Object item = list.get(0);
                if (item instanceof JsonSerializable) {
                    param = new JsonStringSerializableList(list);
                }
            }
        }
        return param;
    }

    /**
     * Keys are the view type names the Flutter side asks for; each maps to the factory that builds
     * the native view.
     */
    private void initPlatformViewFactories() {
        platformViewFactories.put("plugins.flutter.io/platform_view_video_player",
                new GHVideoPlayerViewFactory()
        );
        platformViewFactories.put("plugins.flutter.io/platform_view_download_bar",
                new DownloadBarViewFactory()
        );
        platformViewFactories.put("plugins.flutter.io/platform_view_prop_view",
                new PropViewFactory()
        );
        platformViewFactories.put("plugins.flutter.io/platform_view_chat_view",
                new ChatViewFactory()
        );
    }


    private static boolean hasInit;
    /**
     * Shared by onCreate, registerPlatformViewFactory, createPlatformViewController and
     * initFlutterModule. Entries added after initFlutterModule reach only controllers created
     * later, not TRouter.
     */
    private static HashMap<String, PlatformViewFactory> platformViewFactories = new HashMap<>();

    /**
     * Builds a new controller holding every factory currently in the map. The engine group options
     * provider calls it each time options are requested.
     */
    public static GHFlutterPlatformViewsController createPlatformViewController() {
        GHFlutterPlatformViewsController controller = new GHFlutterPlatformViewsController();
        Set<Map.Entry<String, PlatformViewFactory>> entries = platformViewFactories.entrySet();
        for (Map.Entry<String, PlatformViewFactory> entry : entries) {
            String viewType = entry.getKey();
            PlatformViewFactory viewFactory = entry.getValue();
            controller.getRegistry().registerViewFactory(viewType, viewFactory);
        }
        return controller;
    }

    private static void initFlutterModule(String from) {
        TLog.e(TAG, "initFlutterModule from:" + from + ", hasInit:" + hasInit);
        final long ensureInitTime = SystemClock.elapsedRealtime();
        // hasInit is set before any of the work below, so every later call, from any caller,
        // returns here.
        if (hasInit) {
            return;
        }
        GHAppLaunchMonitor.startSpan("t2.flutter", "t2");
        hasInit = true;
        NativeChannelPluginLoader.loadPlugins();

        if (EnvironmentManager.isSwitchable()) {
            DebugFlags.INSTANCE.setEnabled(true);
        }

        EngineManager.INSTANCE.setDefaultEngineCount(0);
        // The provider builds the Dart entrypoint arguments on demand. For example, with debugMode
        // on and flutterTraceBit "3" the list starts with --trace-skia and --trace-bit=3.
        // caseRunMode is always appended, as "caseRunMode=null" when it is unset.
        EngineManager.INSTANCE.setOptionsProvider(() -> {
            List<String> args = new ArrayList<>();
            if (AppConfig.debugMode) {
                args.add("--trace-skia");
            }
            String traceBit = AppConfig.stringValues.get("flutterTraceBit");
            if(traceBit != null) {
                TLog.i(TAG, "flutter traceBit:" + traceBit);
                args.add("--trace-bit=" + traceBit);
            }
            if(ReplayManager.INSTANCE.isSupported()) {
                args.add(getReplayAction());
                args.add(getReplayCaseId());
            }
            args.add("caseRunMode=" + AppConfig.stringValues.get("caseRunMode"));
            return new FlutterEngineGroup.Options(sApplication)
                    .setPlatformViewsController(createPlatformViewController())
                    .setDartEntrypointArgs(args);
        });
        // Both engine listener callbacks are empty.
        TRouter.init(sApplication, new EngineListener() {
            @Override
            public void onEngineCreate(@NonNull FlutterEngine engine) {

            }

            @Override
            public void onEngineDestroy(int engineId) {

            }
        },false);
        TRouter.setLogger(new PageRouterCallback() {
            @Override
            public void openPageByUrl(Context context, String url, Map<String, ?> urlParams, boolean forResult, String preEngineId) {
                TLog.i(TAG, "openPageByUrl url:" + url + ", urlParams:" + urlParams + ", forReulst:" + forResult + ", preEngineId:" + preEngineId);
                // URLs that UiRouter knows open as native pages; any other URL opens as a full
                // Flutter page.
                Object route = UiRouter.findRoute(url);
                if (route != null) {
                    UiRouter.open(context, url);
                    return;
                }
                Map<String, String> params = UrlUtils.getParamsFromUrl(url);
                // statusBarMode is read from the URL query and defaults to 0.
                int statusBarMode = MapExtKt.getIntValue(params, "statusBarMode", 0);
                // Defaults to true when urlParams is null; otherwise only a value equal to
                // Boolean.TRUE counts as true.
                boolean hasPlatformView = urlParams != null ? Boolean.TRUE.equals(MapExtKt.getValue(urlParams, "hasPlatformView", true)) : true;
                FlutterSchemeRouter.openFlutterPageFull(context, url, urlParams, 1, hasPlatformView, 0, statusBarMode, forResult,0);
            }

            @Override
            public boolean onClosePage(String uniqueId, String url, Map<String, ?> result, Activity activity) {
                TLog.i(TAG, "onClosePage uniqueId:" + uniqueId + ", url:" + url + ", result:" + result);
                // Only logs, and always returns false.
                return false;
            }
        });
        // Registers the same factories with TRouter for the multi-spawn engine mode.
        Set<Map.Entry<String, PlatformViewFactory>> entries = platformViewFactories.entrySet();
        for (Map.Entry<String, PlatformViewFactory> entry : entries) {
            String viewType = entry.getKey();
            PlatformViewFactory viewFactory = entry.getValue();
            TRouter.registerPlatformView(viewType, viewFactory, PlatformViewMode.engineMultiSpawn);
        }
        // Preloading starts last, after the options provider and platform views are in place.
        EngineManager.INSTANCE.growPool(1);
        TLog.d(TAG, "flutter ensureInitTime:"+ (SystemClock.elapsedRealtime() - ensureInitTime));
        GHAppLaunchMonitor.endSpan("t2.flutter");
    }

    /**
     * Adds or replaces a factory by view type. Call it before initFlutterModule if TRouter should
     * see the factory.
     */
    public static void registerPlatformViewFactory(String viewType, PlatformViewFactory viewFactory) {
        platformViewFactories.put(viewType, viewFactory);
    }

    private static void delayEnsureInit() {
        ThreadPool.postDelayed(() -> {
            ensureInit("FlutterModuleLauncher");
        }, 50L);
    }

    /**
     * Defers init until privacy is agreed, then posts ensureInit with a 50 ms delay; ensureInit
     * moves to the main thread if the post runs elsewhere.
     */
    public static void ensureInitAfterAgreePrivacy() {
        if (PrivacyStatementHelper.isAgreed()) {
            delayEnsureInit();
        } else {
            PrivacyStatementHelper.addListener(() -> {
                delayEnsureInit();
            });
        }
    }

    public static FlutterEngine getCurrentActiveEngine() {
        return currentEngine;
    }

    public static void setCurrentActiveEngine(FlutterEngine engine) {
        currentEngine = engine;
    }
    /**
     * Replay settings reach Dart as key=value strings, like the other entrypoint arguments.
     */
    private static String getReplayAction() {
        return "replayAction=" + ReplayManager.INSTANCE.getReplayType();
    }
    private static String getReplayCaseId() {
        return "replayCaseId=" + ReplayManager.INSTANCE.getReplayId();
    }

}
