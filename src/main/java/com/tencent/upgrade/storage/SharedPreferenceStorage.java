/*
 * Persists key-value pairs in the app's private SharedPreferences file named after the package,
 * through a lazily created singleton. Strings and primitive wrappers go to the matching typed
 * preference, and any other Serializable object is stored as a Gson JSON string and read back
 * using the class of the supplied default. init must be called with a Context before any get, put
 * or remove, since preferences stays null until then.
 */
package com.tencent.upgrade.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class SharedPreferenceStorage implements Storage2 {

    public static SharedPreferenceStorage instance;
    private SharedPreferences preferences = null;
    /**
     * Created on the first put or remove and reused afterwards by both.
     */
    private SharedPreferences.Editor editor = null;

    private SharedPreferenceStorage() {
    }

    public static SharedPreferenceStorage getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceStorage.class) {
                if (instance == null) {
                    instance = new SharedPreferenceStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the stored text into the class of defaultValue; an absent key yields the default, while
     * stored text that is not valid JSON for that class yields null, not the default.
     */
    private Object readJson(String key, Object defaultValue) {
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        String jString = preferences.getString(key, "");
        Gson gson = new Gson();
        try {
            return gson.fromJson(jString, defaultValue.getClass());
        } catch (IllegalStateException | JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    public Object get(String key, Object defaultValue) {
        if (defaultValue == null) {
            throw new IllegalArgumentException("默认值不能为null!");
        }
        // The simple class name picks the typed getter, e.g. a default of Integer 5 calls
        // getInt(key, 5) and returns 5 when the key is absent.
        String type = defaultValue.getClass().getSimpleName();

        if ("String".equals(type)) {
            return preferences.getString(key, (String) defaultValue);
        } else if ("Integer".equals(type)) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(type)) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(type)) {
            return preferences.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(type)) {
            return preferences.getLong(key, (Long) defaultValue);
        }
        //参数为对象
        return readJson(key, defaultValue);
    }

    @Override
    public synchronized void put(String key, Object value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        // Dispatches on the same simple names as get, so a value must be read back with a default
        // of the same type; a non-Serializable object is rejected before anything is written.
        String type = value.getClass().getSimpleName();
        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        } else {//对象存储
            if (value instanceof Serializable) {
                //json
                Gson gson = new Gson();
                String jSon = gson.toJson(value);
                editor.putString(key, jSon);

            } else {
                throw new IllegalArgumentException(value.getClass().getName() + " 必须实现Serializable接口!");
            }
        }
        // commit writes synchronously on the calling thread, and the synchronized methods keep
        // puts and removes from interleaving on the shared editor.
        editor.commit();
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void remove(String key) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.remove(key);
        editor.commit();
    }
}
