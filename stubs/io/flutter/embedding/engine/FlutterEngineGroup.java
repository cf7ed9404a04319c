// Stand-in for the Flutter embedding's FlutterEngineGroup: creates engines from shared options and tracks the live ones.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngineGroup {
    final List<FlutterEngine> activeEngines = new ArrayList<>();

    public FlutterEngineGroup(Context context) {
        this(context, null);
    }

    public FlutterEngineGroup(Context context, String[] dartVmArgs) {
    }

    public FlutterEngine createAndRunDefaultEngine(Context context) {
        return createAndRunEngine(new Options(context));
    }

    public FlutterEngine createAndRunEngine(Options options) {
        DartExecutor.DartEntrypoint entrypoint = options.getDartEntrypoint();
        if (entrypoint == null) {
            entrypoint = DartExecutor.DartEntrypoint.createDefault();
        }
        PlatformViewsController controller = options.getPlatformViewsController();
        if (controller == null) {
            controller = new PlatformViewsController();
        }
        final FlutterEngine engine = new FlutterEngine(options.getContext(), null, null, controller, null,
                options.getAutomaticallyRegisterPlugins());
        engine.getDartExecutor().executeDartEntrypoint(entrypoint, options.getDartEntrypointArgs());
        activeEngines.add(engine);
        engine.addEngineLifecycleListener(new FlutterEngine.EngineLifecycleListener() {
            @Override
            public void onPreEngineRestart() {
            }

            @Override
            public void onEngineWillDestroy() {
                activeEngines.remove(engine);
            }
        });
        return engine;
    }

    public static class Options {
        private final Context context;
        private DartExecutor.DartEntrypoint dartEntrypoint;
        private String initialRoute;
        private List<String> dartEntrypointArgs;
        private PlatformViewsController platformViewsController;
        private boolean automaticallyRegisterPlugins = true;
        private boolean waitForRestorationData;

        public Options(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public DartExecutor.DartEntrypoint getDartEntrypoint() {
            return dartEntrypoint;
        }

        public String getInitialRoute() {
            return initialRoute;
        }

        public List<String> getDartEntrypointArgs() {
            return dartEntrypointArgs;
        }

        public PlatformViewsController getPlatformViewsController() {
            return platformViewsController;
        }

        public boolean getAutomaticallyRegisterPlugins() {
            return automaticallyRegisterPlugins;
        }

        public boolean getWaitForRestorationData() {
            return waitForRestorationData;
        }

        public Options setDartEntrypoint(DartExecutor.DartEntrypoint dartEntrypoint) {
            this.dartEntrypoint = dartEntrypoint;
            return this;
        }

        public Options setInitialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Options setDartEntrypointArgs(List<String> dartEntrypointArgs) {
            this.dartEntrypointArgs = dartEntrypointArgs;
            return this;
        }

        public Options setPlatformViewsController(PlatformViewsController platformViewsController) {
            this.platformViewsController = platformViewsController;
            return this;
        }

        public Options setAutomaticallyRegisterPlugins(boolean automaticallyRegisterPlugins) {
            this.automaticallyRegisterPlugins = automaticallyRegisterPlugins;
            return this;
        }

        public Options setWaitForRestorationData(boolean waitForRestorationData) {
            this.waitForRestorationData = waitForRestorationData;
            return this;
        }
    }
}
