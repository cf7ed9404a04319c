// Stand-in for the TVK player's report helpers.
package com.tencent.qqlive.tvkplayer.report.utils;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;

import java.util.LinkedHashSet;
import java.util.Set;

public class ReportHelper {
    /** The union of two comma-separated test id lists, in order. */
    public static String mergeTestId(String testIds, String more) {
        Set<String> ids = new LinkedHashSet<>();
        for (String list : new String[]{testIds, more}) {
            if (TextUtils.isEmpty(list)) {
                continue;
            }
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return TextUtils.join(",", ids);
    }

    /** No free-traffic service here. */
    public static int getFreeType() {
        return 0;
    }

    public static String getOmgId(TVKPlayerVideoInfo videoInfo) {
        return videoInfo == null ? "" : videoInfo.getConfigMapValue("omgid", "");
    }

    /** No video effects are applied by a video info here. */
    public static int getEffectType(TVKNetVideoInfo netVideoInfo) {
        return 0;
    }
}
