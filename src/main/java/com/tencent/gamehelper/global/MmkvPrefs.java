/*
 * Wraps an MMKV instance behind the SharedPreferences interface and adds typed helpers, including
 * long arrays kept as text and Parcelables kept as Base64. The store is opened lazily on first
 * access and cached, initializing MMKV first if it has no root directory yet. Methods ending in
 * Sync use commit and wait for the write; the others use apply and return before it is persisted.
 */
package com.tencent.gamehelper.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.bible.utils.Base64Util;
import com.tencent.bible.utils.ParcelUtil;
import com.tencent.common.util.Logger2;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MmkvPrefs {
    /**
     * Shared default store handed out by getInstance; create returns separate objects that are not
     * cached.
     */
    private volatile static MmkvPrefs instance = null;
    private String spfName;
    private SharedPreferences prefs;
    private Context appContext;

    /**
     * Keeping the application context avoids holding on to whatever component was passed in.
     */
    private MmkvPrefs(Context context, String name) {
        this.appContext = context.getApplicationContext();
        this.spfName = name;
    }
    public static MmkvPrefs create(Context context, String name) {
        return new MmkvPrefs(context, name);
    }
    public static MmkvPrefs getDefault() {
        return getInstance(AppContextHolder.getContext());
    }
    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static MmkvPrefs getInstance(final Context context) {
        if (instance == null){
            synchronized (MmkvPrefs.class){
                if (instance == null){
                    instance = new MmkvPrefs(context,"TGT_GLOBAL_SPF");
                }
            }
        }
        return instance;
    }
    private SharedPreferences getPrefs() {
        return openPrefs(this.spfName);
    }

    /**
     * After the first call the cached prefs are returned whatever name is passed, so each object
     * stays bound to one store; initializing here lets reads work even if MMKV was not set up at
     * startup.
     */
    private SharedPreferences openPrefs(String name) {
        if (this.prefs == null) {
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(this.appContext);
            }
            this.prefs = MMKV.mmkvWithID(name, 2);
        }

        return this.prefs;
    }

    public void putStringSync(String key, String value) {
        this.getPrefs().edit().putString(key, value).commit();
    }

    public void putString(String key, String value) {
        this.getPrefs().edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set value) {
        this.getPrefs().edit().putStringSet(key, value).apply();
    }

    public void removeSync(String key) {
        this.getPrefs().edit().remove(key).commit();
    }

    public void remove(String key) {
        this.getPrefs().edit().remove(key).apply();
    }

    /**
     * Uses MMKV's own key listing when the store is MMKV and the generic getAll otherwise; a null
     * key array yields an empty list.
     */
    public List getAllKeys() {
        List keys = new ArrayList();
        SharedPreferences prefs = this.getPrefs();
        if (prefs instanceof MMKV) {
            String[] keyArray = ((MMKV)prefs).allKeys();
            if (keyArray != null) {
                keys.addAll(Arrays.asList(keyArray));
            }

            return keys;
        } else {
            Map maps = prefs.getAll();
            keys.addAll(maps.keySet());
            return keys;
        }
    }

    public boolean contains(String key) {
        return this.getPrefs().contains(key);
    }

    public boolean getBoolean(String key) {
        return this.getPrefs().getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        return this.getPrefs().getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return this.getIntOrDefault(key, 0);
    }

    /**
     * A stored value of another type makes getInt throw ClassCastException; that entry is then
     * removed so later reads no longer hit it.
     */
    public int getIntOrDefault(String key, int defValue) {
        try {
            return this.getPrefs().getInt(key, defValue);
        } catch (ClassCastException e) {
            this.getPrefs().edit().remove(key).apply();
            return defValue;
        }
    }

    /**
     * Splits the stored text on '|' and drops parts that are not numbers: "1|x|3" gives {1, 3},
     * and a missing key gives an empty array because its single empty part fails to parse and is
     * only logged.
     */
    public long[] getLongArray(String key) {
        String[] strings = this.getPrefs().getString(key, "").split("\\|");
        if (strings != null) {
            List list = new ArrayList();

            for(int i = 0; i < strings.length; ++i) {
                try {
                    list.add(Long.parseLong(strings[i]));
                } catch (NumberFormatException e) {
                    Logger2.errorWithThrowable("NumberUtils", e.getMessage(), e);
                }
            }

            long[] result = new long[list.size()];

            for(int i = 0; i < list.size(); ++i) {
                result[i] = ((Long)list.get(i)).longValue();
            }

            return result;
        } else {
            return null;
        }
    }

    public long getLong(String key) {
        return this.getPrefs().getLong(key, 0L);
    }

    public long getLongOrDefault(String key, long defValue) {
        return this.getPrefs().getLong(key, defValue);
    }

    /**
     * Reverses putParcelable: the Base64 text is decoded and unmarshalled with this class's class
     * loader; a missing key or undecodable text gives null.
     */
    public Parcelable getParcelable(String key) {
        String value = this.getPrefs().getString(key, (String)null);
        if (value != null) {
            byte[] data = Base64Util.decode(value);
            if (data != null) {
                return ParcelUtil.unmarshallParcelable(data, this.getClass().getClassLoader());
            }
        }

        return null;
    }

    public String getString(String key) {
        return this.getPrefs().getString(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        return this.getPrefs().getString(key, defValue);
    }

    /**
     * A missing key yields a new empty set.
     */
    public Set getStringSet(String key) {
        Set defSet = new HashSet();
        return this.getPrefs().getStringSet(key, defSet);
    }

    public void putBooleanSync(String key, boolean value) {
        this.getPrefs().edit().putBoolean(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        this.getPrefs().edit().putBoolean(key, value).apply();
    }

    public boolean putIntSync(String key, int value) {
        return this.getPrefs().edit().putInt(key, value).commit();
    }

    public void putInt(String key, int value) {
        this.getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * Stores the values joined by '|' with no trailing separator, so {5, 7} becomes "5|7"; a null
     * array writes nothing and an empty one stores an empty string.
     */
    public void putLongArray(String key, long[] values) {
        if (values == null) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for(int i = 0; i < values.length; ++i) {
            stringBuffer.append(values[i]).append(i < values.length - 1 ? "|" : "");
        }
        this.getPrefs().edit().putString(key, stringBuffer.toString()).apply();
    }

    public void putLongSync(String key, long value) {
        this.getPrefs().edit().putLong(key, value).commit();
    }

    public void putLong(String key, long value) {
        this.getPrefs().edit().putLong(key, value).apply();
    }

    public void putParcelable(String key, Parcelable value) {
        byte[] data = ParcelUtil.marshallParcelable(value);
        String base64 = Base64Util.encode(data);
        this.getPrefs().edit().putString(key, base64).apply();
    }

    // The names other callers use for the accessors above.
    public String getString4(String key) { return getString(key); }
    public long getLong2(String key) { return getLong(key); }
    public int getInt2(String key) { return getInt(key); }
    public int getIntValue(String key) { return getInt(key); }
    public boolean getBoolean4(String key) { return getBoolean(key); }
    public boolean getBooleanSync(String key) { return getBoolean(key); }
    public boolean contains2(String key) { return contains(key); }
    public boolean containsKey(String key) { return contains(key); }
    public boolean hasKey(String key) { return contains(key); }
    public void remove2(String key) { remove(key); }
    public void putInt2(String key, int value) { putInt(key, value); }
    public void putString2(String key, String value) { putString(key, value); }
    public String getConfig(String key) { return getString(key); }
    public static MmkvPrefs getInstance() { return getDefault(); }
    public String getStringConfig(String key, String defValue) { return getStringOrDefault(key, defValue); }
    public void putLong2(String key, long value) { putLong(key, value); }
    public String getString(String key, String defValue) { return getStringOrDefault(key, defValue); }
    public int getInt(String key, int defValue) { return getIntOrDefault(key, defValue); }
}
