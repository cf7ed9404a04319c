/*
 * Caches small values as Java-serialized files in the app's private file storage, one file per
 * key. JSON objects are stored as their string form and parsed again on load, so loadJson only
 * suits keys whose stored object is a String. Reads and writes never throw to the caller: failures
 * are logged or return null. An unreadable file is deleted so the next load starts clean.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.utils.IoUtils;
import com.tencent.common.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleCacheUtils {
    public static JSONObject loadJson(Context context, String key) {
        // The loaded object is cast to String; a missing file, an empty key or a null context all
        // give null here and therefore null overall.
        String jsonText = (String) loadObject(context, key);
        if (jsonText != null) {
            try {
                return new JSONObject(jsonText);
            } catch (JSONException e) {
                LogUtil.errorWithThrowable("SimpleCacheUtils", e.getMessage(), e);
            }
        }
        return null;
    }

    public static Serializable loadObject(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            Serializable object;
            ObjectInputStream objectInputStream = null;
            try {
                FileInputStream fileInputStream = context.openFileInput(key);
                objectInputStream = new ObjectInputStream(new BufferedInputStream(fileInputStream));
                // Any failure while opening or reading, including a missing file, lands in the
                // catch below.
                object = (Serializable) objectInputStream.readObject();
            } catch (Throwable throwable) {
                // unreadable cache file: drop it
                try {
                    context.deleteFile(key);
                } catch (Throwable ignored) {}
                IoUtils.closeQuietly(objectInputStream);
                return null;
            }
            IoUtils.closeQuietly(objectInputStream);
            return object;
        }
        return null;
    }

    public static void saveJson(Context context, JSONObject jsonObject, String key) {
        if (context != null && jsonObject != null && !TextUtils.isEmpty(key)) {
            saveObject(context, jsonObject.toString(), key);
        }
    }

    public static void saveObject(Context context, Serializable serializable, String key) {
        if (context != null && serializable != null && !TextUtils.isEmpty(key)) {
            ObjectOutputStream out = null;
            try {
                // MODE_PRIVATE replaces any earlier file stored under the same key.
                FileOutputStream fileOutputStream = context.openFileOutput(key, Context.MODE_PRIVATE);
                out = new ObjectOutputStream(new BufferedOutputStream(fileOutputStream));
                out.writeObject(serializable);
            } catch (Exception e) {
                LogUtil.errorWithThrowable("SimpleCacheUtils", e.getMessage(), e);
            } finally {
                // Closing flushes the buffered streams; without it the serialized bytes could stay
                // in memory and never reach the file.
                IoUtils.closeQuietly(out);
            }
        }
    }

    public static Serializable readObject(Context context, String key) { return loadObject(context, key); }
}
