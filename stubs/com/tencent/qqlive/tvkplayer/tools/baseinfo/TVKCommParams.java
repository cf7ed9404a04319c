// Stand-in for the TVK player's common parameters: the app context and the ids given at SDK set-up.
package com.tencent.qqlive.tvkplayer.tools.baseinfo;

import android.content.Context;

import java.io.File;

public class TVKCommParams {
    private static Context applicationContext;
    private static String staGuid = "";

    public static void init(Context context, String guid) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        staGuid = guid == null ? "" : guid;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getStaGuid() {
        return staGuid;
    }

    public static String getQQ() {
        return "";
    }

    public static String getQimei36() {
        return "";
    }

    public static String getAbUserId() {
        return "";
    }

    public static String getAssetCacheFilePath() {
        File dir = new File(applicationContext.getCacheDir(), "tvk_assets");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
