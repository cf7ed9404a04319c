/*
 * Exposes typed reads and writes on one shared key-value store and builds storage keys that depend
 * on the current game and account. getInstance lazily creates a single instance backed by the
 * default MmkvPrefs, and every accessor forwards unchanged, so default values, the blocking commit
 * of the Sync variants and the deferred write of the others all follow MmkvPrefs.
 */
package com.tencent.gamehelper.global;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.game.GameRegistry;

import java.util.List;
import java.util.Set;

public class ConfigStore {
    /**
     * Both prefixes are computed once, when the class is first loaded, so a later change of the
     * current game id does not alter them.
     */
    public static final String SPLASH_JSON_KEY_PREFIX = "SPLASHSCREEN_JSON_" + GameRegistry.getCurrentGameId();
    public static final String AD_JSON_KEY_PREFIX = "ADVERTISEMENT_JSON_" + GameRegistry.getCurrentGameId();
    private MmkvPrefs store;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ConfigStore instance = null;

    /**
     * A null name selects the shared default store; any other name opens a separate store under
     * that name.
     */
    private ConfigStore(String name) {
        if (name == null) {
            this.store = MmkvPrefs.getInstance(AppContextHolder.getContext());
        } else {
            this.store = MmkvPrefs.create(AppContextHolder.getContext(),name);
        }
    }

    public static ConfigStore getInstance()
    {
        if (instance == null) {
            synchronized(ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore((String)null);
                }
            }
        }
        return instance;
    }

    public List getAllKeys() {
        return this.store.getAllKeys();
    }

    public boolean contains(String key) {
        return this.store.contains(key);
    }

    public boolean getBoolean(String key) {
        return this.store.getBoolean(key);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        return this.store.getBooleanOrDefault(key, defValue);
    }

    public int getInt(String key) {
        return this.store.getInt(key);
    }

    public int getIntOrDefault(String key, int defValue) {
        return this.store.getIntOrDefault(key, defValue);
    }

    public long getLong(String key) {
        return this.store.getLong(key);
    }

    public long getLongOrDefault(String key, long defValue) {
        return this.store.getLongOrDefault(key, defValue);
    }

    public String getString(String key) {
        return this.store.getString(key);
    }

    public String getStringOrDefault(String key, String defValue) {
        return this.store.getStringOrDefault(key, defValue);
    }

    public Set getStringSet(String key) {
        return this.store.getStringSet(key);
    }

    public void putBooleanSync(String key, boolean value) {
        this.store.putBooleanSync(key, value);
    }

    public void putBoolean(String key, boolean value) {
        this.store.putBoolean(key, value);
    }

    public boolean putIntSync(String key, int value) {
        return this.store.putIntSync(key, value);
    }

    public void putInt(String key, int value) {
        this.store.putInt(key, value);
    }

    public void putLongSync(String key, long value) {
        this.store.putLongSync(key, value);
    }

    public void putLong(String key, long value) {
        this.store.putLong(key, value);
    }

    public void putStringSync(String key, String value) {
        this.store.putStringSync(key, value);
    }

    public void putString(String key, String value) {
        this.store.putString(key, value);
    }

    public void putStringSet(String key, Set<String> value) {
        this.store.putStringSet(key, value);
    }

    public void removeSync(String key) {
        this.store.removeSync(key);
    }

    public void remove(String key) {
        this.store.remove(key);
    }

    /**
     * Returns null when no user id is known (0), otherwise appends the id; for example user 123
     * gives SPLASH_JSON_KEY_PREFIX followed by "_uid_123".
     */
    public static final String getUidSplashKey() {
        long uin = AccountManager.getUserIdAsLong();
        return (uin != 0L) ? SPLASH_JSON_KEY_PREFIX + "_uid_" + uin : null;
    }
}
