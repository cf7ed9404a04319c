/*
 * Where databases kept outside the app's private databases folder live: the app's external files
 * folder "databases", under the database name plus the user suffix.
 */
package com.tencent.bible.db;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.utils.BibleUtils;

import java.io.File;

public class DbStoragePaths {

    /** The absolute path of the database file, or null when no external folder can be had. */
    public static String resolvePath(String name, String userSuffix) {
        Context context = BibleUtils.getContext();
        if (context == null || name == null) {
            return null;
        }
        File dir = context.getExternalFilesDir("databases");
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String file = TextUtils.isEmpty(userSuffix) ? name : name + "_" + userSuffix;
        return new File(dir, file).getAbsolutePath();
    }
}
