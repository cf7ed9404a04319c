// Stand-in for the TVK player's report cache: unsent reports kept on disk per flow id until they are sent.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class ReportCache {
    private final File dir;

    public ReportCache(Context context, String name) {
        dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
    }

    private File fileOf(String key) {
        return new File(dir, Integer.toHexString(key == null ? 0 : key.hashCode()) + ".report");
    }

    public synchronized void save(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            TVKLogger.printException("TVKReportCache", e);
        }
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }

    /** Every kept value (each saved list is opened up into its elements). */
    public synchronized Object loadAll() throws IOException, ClassNotFoundException {
        ArrayList<Object> all = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return all;
        }
        for (File file : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Object value = in.readObject();
                if (value instanceof java.util.Collection) {
                    all.addAll((java.util.Collection<?>) value);
                } else {
                    all.add(value);
                }
            }
        }
        return all;
    }
}
