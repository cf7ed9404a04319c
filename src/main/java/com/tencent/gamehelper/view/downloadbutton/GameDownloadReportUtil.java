/*
 * The name some screens use for the download reports: they are sent by GameDownloadManager.
 */
package com.tencent.gamehelper.view.downloadbutton;

import java.util.HashMap;

public final class GameDownloadReportUtil {
    private GameDownloadReportUtil() {
    }

    public static void reportExposureForScene(String sceneId, String fromPageInfo, HashMap properties) {
        GameDownloadManager.reportExposureForScene(sceneId, fromPageInfo, properties);
    }
}
