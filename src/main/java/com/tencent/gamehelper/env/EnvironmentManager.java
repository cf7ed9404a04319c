/*
 * Chooses which backend environment the app talks to and exposes its EnvironmentConfig. Outside
 * test mode every query returns Release. In test mode the choice is resolved once from the stored
 * ordinal or the build config and cached in a static field. setEnvironment replaces it, stores the
 * new ordinal and posts ON_ENVIRONMENT_CHANGE so listeners can react.
 */
package com.tencent.gamehelper.env;

import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import static com.tencent.gamehelper.env.ServerEnvironment.Dev;
import static com.tencent.gamehelper.env.ServerEnvironment.Pre;
import static com.tencent.gamehelper.env.ServerEnvironment.Release;
import static com.tencent.gamehelper.env.ServerEnvironment.Test;

/**
 * 后台服务器的参数和环境设置
 */
public class EnvironmentManager {
    private static final Map<ServerEnvironment, EnvironmentConfig> configs;

    private static ServerEnvironment currentEnvironment;

    static {
        // Built once in the static block with all four constants and wrapped read-only, so
        // getConfig always finds an entry.
        Map<ServerEnvironment, EnvironmentConfig> modifiableMap = new EnumMap<>(ServerEnvironment.class);

        Map<String, String> devMaps = new HashMap<>();
        devMaps.put("env-stag", "dev");
        modifiableMap.put(Dev, new EnvironmentConfig("https://test.api.helper.qq.com", devMaps));
        modifiableMap.put(Test, new EnvironmentConfig(AppConfig.getString("serverBaseUrl")));
        modifiableMap.put(Pre, new EnvironmentConfig("https://beta.api.helper.qq.com"));
        modifiableMap.put(Release, new EnvironmentConfig("https://api2.helper.qq.com"));
        configs = Collections.unmodifiableMap(modifiableMap);
    }

    public static EnvironmentConfig getConfig() {
        return configs.get(getEnvironment());
    }

    public static ServerEnvironment getEnvironment() {
        if (!isSwitchable()) {
            return Release;
        }

        if (currentEnvironment != null) {
            return currentEnvironment;
        }

        // Test is the default when nothing is stored and the build is not a replay build.
        currentEnvironment = Test;

        int envType = MmkvPrefs.getDefault().getIntOrDefault("_env_type_", -1);
        ServerEnvironment[] values = ServerEnvironment.values();
        // An ordinal past the enum's end, e.g. 4 with four constants, is ignored and falls through
        // to the replay-build check.
        if (envType != -1 && envType < values.length) {
            currentEnvironment = values[envType];
        } else if (Objects.equals(AppConfig.getValue("isReplayBuild"), "true")) {
            currentEnvironment = Release;
        }

        return currentEnvironment;
    }

    public static int getEnvironmentOrdinal() {
        return getEnvironment().ordinal();
    }

    public static boolean isPre() {
        return getEnvironment() == Pre;
    }

    public static boolean isDevOrTest() {
        ServerEnvironment environment = getEnvironment();
        return environment == Dev || environment == Test;
    }

    public static boolean isDev() {
        return getEnvironment() == Dev;
    }

    /**
     * Read on every call, so turning AppConfig.testMode off forces Release even when an
     * environment is cached.
     */
    public static boolean isSwitchable() {
        return AppConfig.testMode;
    }

    public static boolean isNotRelease() {
        return !isRelease();
    }

    public static boolean isRelease() {
        return getEnvironment() == Release;
    }

    public static void setEnvironment(ServerEnvironment environment) {
        // Ignored outside test mode; the cache is set before storing, so later getEnvironment
        // calls see the new value at once.
        if (environment == null || !isSwitchable()) {
            return;
        }

        currentEnvironment = environment;

        MmkvPrefs.getDefault().putIntSync("_env_type_", environment.ordinal());

        EventCenter.getInstance().postEventWithoutData(EventId.ON_ENVIRONMENT_CHANGE);
    }
}
