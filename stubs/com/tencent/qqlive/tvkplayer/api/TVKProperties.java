// Stand-in for the TVK player's TVKProperties: the key-value fields of a report.
package com.tencent.qqlive.tvkplayer.api;

import java.util.Properties;

public class TVKProperties {
    private final Properties properties = new Properties();

    public TVKProperties() {
    }

    public TVKProperties(java.util.Properties other) {
        properties.putAll(other);
    }

    public void put(String key, Object value) {
        properties.put(key, value == null ? "" : String.valueOf(value));
    }

    public void remove(String key) {
        properties.remove(key);
    }

    public Properties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
