/*
 * Picks a per-game variant of a colour or dimension resource by name. A resource's entry name is
 * stripped of a known suffix, and the suffix for the given appId is appended, or _common when the
 * appId is unknown. The resulting name is looked up in the app's own package. When no such
 * resource exists, the original id is used.
 */
package com.tencent.gamehelper.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.gamehelper.global.AppContextHolder;

public class ThemeResources {
    // 资源名称后缀
    private static SparseArray suffixes = new SparseArray();

    static {
        suffixes.put(0, "_common");                     // 默认资源后缀
        suffixes.put(20001, "_smoba");
        suffixes.put(10012, "_nz");
        suffixes.put(10014, "_dnf");
        suffixes.put(10002, "_wuxia");
        suffixes.put(10020, "_xw");
        suffixes.put(10013, "_speed");
        suffixes.put(20006, "_speedm");
        suffixes.put(10032, "_nfsol");
        suffixes.put(10021, "_x52");
    }

    // 按游戏后缀查找对应的资源，找不到时返回原资源id
    private static int findResourceId(int appId, int resId, String type) {
        try {
            // For an entry named title_color_common the base is title_color; with appId 20001 the
            // lookup becomes title_color_smoba.
            final String rName = extractBaseName(AppContextHolder.getContext().getResources().getResourceEntryName(resId));
            if (!TextUtils.isEmpty(rName)) {
                final String nameSuffix = (String) suffixes.get(appId);
                final int themeId = lookupResourceId(rName + (TextUtils.isEmpty(nameSuffix) ? "_common" : nameSuffix), type);
                // getIdentifier returns 0 when no resource has that name and type, which sends the
                // code back to resId.
                if (themeId != 0) {
                    return themeId;
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return resId;
    }

    public static int getColor(int appId, int resId) {
        final int id = findResourceId(appId, resId, "color");
        try {
            return AppContextHolder.getContext().getResources().getColor(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the themed id throws, retrying with the caller's original id.
        return AppContextHolder.getContext().getResources().getColor(resId);
    }

    public static float getDimen(int appId, int resId) {
        final int id = findResourceId(appId, resId, "dimen");
        try {
            return AppContextHolder.getContext().getResources().getDimension(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // getDimension returns the value in pixels, scaled for the display metrics.
        return AppContextHolder.getContext().getResources().getDimension(resId);
    }

    /**
     * Returns the text before the first suffix, in key order, that occurs anywhere in the name; a
     * name with no known suffix, or one that starts with a suffix, gives an empty string and so no
     * theming.
     */
    private static String extractBaseName(String rName) {
        for (int i = 0; i < suffixes.size(); i++) {
            String baseName = substringBeforeSuffix(rName, (String) suffixes.valueAt(i));
            if (!TextUtils.isEmpty(baseName)) {
                return baseName;
            }
        }
        return "";
    }

    private static String substringBeforeSuffix(String rName, String suffix) {
        // lastIndexOf means the suffix need not end the name: a_common_bg yields a.
        int idx = rName.lastIndexOf(suffix);
        if (idx != -1) {
            return rName.substring(0, idx);
        }
        return "";
    }

    private static int lookupResourceId(String name, String type) {
        return AppContextHolder.getContext().getResources().getIdentifier(name, type, AppContextHolder.getContext().getPackageName());
    }

    public static int getColor4(int appId, int resId) { return getColor(appId, resId); }
}
