/*
 * Gives process-wide access to one named SharedPreferences file through a lazily created
 * singleton, and reads integer and string settings from it. The Context comes from ContextHolder,
 * so ContextHolder.setContext must have run before any getter is called. In the main process one
 * SharedPreferences object is opened once and then reused. In other processes every read reopens
 * the file in multi-process mode.
 */
package com.tencent.wegame.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bible.utils.ProcessUtils;
import com.tencent.wegame.common.context.ContextHolder;

import java.util.HashMap;
import java.util.Map;

public class ConfigStore {

    private static volatile ConfigStore instance;

    private ConfigStore() {
    }

    /**
     * Every call takes the class lock, so only one instance is created even when threads race on
     * the first call.
     */
    public static ConfigStore getInstance() {
        synchronized (ConfigStore.class) {
            if(instance == null) {
                instance = new ConfigStore();
            }
            return instance;
        }
    }

    private SharedPreferences prefs;
    private Map cache = new HashMap();

    // Outside the main process the preferences are opened fresh in multi-process mode instead of being cached.
    private SharedPreferences getPrefs() {
        Context context = ContextHolder.getContext();
        try {
            if (!ProcessUtils.isMainProcess(context)) {
                return context.getSharedPreferences("MANGOD_GLOBAL_SPF", Context.MODE_MULTI_PROCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This path also runs when the process check throws, so the reused non-multi-process
        // instance is returned in that case.
        if (prefs == null) {
            prefs = context.getSharedPreferences("MANGOD_GLOBAL_SPF", 0);
        }
        return prefs;
    }

    public int getInt(String id) {
        return getIntOrDefault(id, 0);
    }

    /**
     * If the stored value has another type, getInt throws ClassCastException. The key is then
     * removed with a synchronous commit, so later reads of that id fall back to def.
     */
    public int getIntOrDefault(String id, int def) {
        try {
            return getPrefs().getInt(id, def);
        } catch (ClassCastException e) {
            getPrefs().edit().remove(id).commit();
        }
        return def;
    }

    public String getString(String id) {
        // A missing key yields the empty string rather than null.
        return getPrefs().getString(id, "");
    }
}
