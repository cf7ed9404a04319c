/*
 * The app's build settings. They are read from the build's settings file app_config.properties
 * (beside this class on the class path); a system property "bdcfg.<key>" overrides any entry, so a
 * run can point, say, serverBaseUrl at its own server. Typed settings are fields; the rest stay in
 * stringValues / values and are read by key.
 */
package com.tencent.gamehelper.bdcfg;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppConfig {

    public static final Map<String, String> stringValues = new HashMap<>();
    public static final Map<String, Object> values = new HashMap<>();

    static {
        Properties properties = new Properties();
        try (InputStream in = AppConfig.class.getResourceAsStream("app_config.properties")) {
            if (in != null) {
                properties.load(new java.io.InputStreamReader(in, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String key : properties.stringPropertyNames()) {
            stringValues.put(key, properties.getProperty(key));
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("bdcfg.")) {
                stringValues.put(key.substring("bdcfg.".length()), System.getProperty(key));
            }
        }
        values.putAll(stringValues);
    }

    private static boolean bool(String key) {
        return "true".equalsIgnoreCase(stringValues.get(key));
    }

    private static String str(String key) {
        String value = stringValues.get(key);
        return value == null ? "" : value;
    }

    private static long num(String key) {
        try {
            return Long.parseLong(str(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Builds whose server environment can be switched; the default environment is then Test. */
    public static final boolean testMode = bool("testMode");
    public static final boolean TEST_MODE = testMode;
    public static final boolean debugMode = bool("debugMode");
    public static final boolean DEBUG = bool("debug");
    public static final boolean GDEBUG = bool("gdebug");
    public static final boolean logEnabled = bool("logEnabled");
    public static final Boolean isLogEnabled = logEnabled;
    public static final boolean logFileEnabled = bool("logFileEnabled");
    public static final boolean cacheEnabled = bool("cacheEnabled");
    public static final boolean updateEnabled = bool("updateEnabled");

    public static final String qqAppId = str("qqAppId");
    public static final String wechatAppId = str("wechatAppId");
    public static final String wechatAppSecret = str("wechatAppSecret");
    public static final String beaconAppId = str("beaconAppId");
    public static final String buglyAppId = str("buglyAppId");
    public static final String bkAppSecret = str("bkAppSecret");
    public static final String videoKey = str("videoKey");
    public static final String ticketKey = str("ticketKey");
    public static final String extraToken = str("extraToken");
    public static final String BUILD_TYPE_CODE = str("buildTypeCode");
    public static final int buildTypeCode = (int) num("buildTypeCode");
    public static final long minVersionCode = num("minVersionCode");
    public static final long configVersion = num("configVersion");
    public static final int timeoutMillis = (int) num("timeoutMillis");
    public static final int sdkVersionCode = (int) num("sdkVersionCode");

    /** The text setting of the given key, or null. */
    public static String getString(String key) {
        return stringValues.get(key);
    }

    public static Object getValue(String key) {
        return values.get(key);
    }
}
