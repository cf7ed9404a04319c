/*
 * Small static helpers driven by a loosely typed Map. Each reads named entries from the map and
 * then looks up a cached information title, forwards an event to the statistics reporter, or fixes
 * the height of a detail web view.
 */
package com.tencent.gamehelper.biz.information;

import android.view.View;

import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.InfoDetailCalScrollWebView;

import java.util.Map;

public class InformationHelper {
  public static String getInfoTitleById(Map map) {
    // A missing infoId gives the -1 default. That skips the cache lookup, and the method falls
    // through to the empty string, just as it does on a cache miss.
    long infoId = MapUtils.getLongOrDefault(map, "infoId", -1L);
    if (infoId != -1L) {
      InformationBean infoBean = InfoCacheStorage.getInstance()
          .getInfoByInfoId(infoId);
      if (infoBean != null) {
        return infoBean.f_title;
      }
    }
    return "";
  }

  public static void informationReport(Map map) {
    // The eventName and targetId entries are cast straight to String. A value of any other type
    // throws ClassCastException, while a missing entry is passed on as null.
    StatisticsReporter2.reportInformationEvent((String) map.get("eventName"),
        MapUtils.getLongOrDefault(map, "infoId", -1L),
        (String) map.get("targetId"));
  }

  public static boolean updateInfoScrollWebViewListHeight(Map map) {
    View view = (View) map.get("view");
    int listViewHeightSpec = MapUtils.getInt(map, "listViewHeightSpec");
    if (view instanceof InfoDetailCalScrollWebView) {
      ((InfoDetailCalScrollWebView) view).setFixedHeight(
          View.MeasureSpec.getSize(listViewHeightSpec));
      return true;
    }

    // Any other view, or no view at all, leaves the layout unchanged and reports false.
    return false;
  }
}
