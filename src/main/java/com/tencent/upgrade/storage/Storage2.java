/*
 * Key-value storage contract in which the default passed to get also selects the stored type.
 */
package com.tencent.upgrade.storage;

public interface Storage2 {

    public Object get(String key, Object defaultValue);

    public void put(String key, Object value);

    public void remove(String key);
}
