/*
 * Groups mutable static configuration fields shared across the process; until they are assigned,
 * strings are null and numbers are zero.
 */
package com.tencent.wegame.common.config;

public class ConfigValues {
    public static String version;
    public static String channel;
    public static long checkInterval;
    public static long lastCheckTime;
    public static String appId;
    public static String appName;
    public static String url;
    public static int timeout;
    public static int retryCount;
    /** Sent as client_type in each request head. */
    public static int CLIENT_TYPE;
}
