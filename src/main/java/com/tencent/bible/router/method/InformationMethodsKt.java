/*
 * Registers information-page routes: a title lookup that returns a String, a fire-and-forget
 * report, and a WebView list height update whose result is turned into a Boolean. None use the
 * callback.
 */
package com.tencent.bible.router.method;

import android.content.Context;

import com.tencent.bible.router.RouteUtils;
import com.tencent.gamehelper.biz.information.InformationHelper;

import java.util.Map;

/**
 * 资讯相关
 */
public final class InformationMethodsKt {
  public static void register(Context context){

    // Returns the looked-up title as the dispatch result, so callers cast the Object to String.
    MethodRouter.register("getInfoTitle",new MethodHandler() {
      @Override
      public String handle(Map params,ResultCallback callback) {
        return InformationHelper.getInfoTitleById(params);
      }
    },null);

    MethodRouter.register("infoReport",new MethodHandler() {
      @Override
      public Void handle(Map params,ResultCallback callback) {
        InformationHelper.informationReport(params);
        return null;
      }
    },null);

    // The height-update result is converted by RouteUtils.toBoolean before it is returned.
    MethodRouter.register("updateInfoScrollWebViewListHeight",new MethodHandler() {
      @Override
      public Boolean handle(Map params,ResultCallback callback) {
        return RouteUtils.toBoolean( InformationHelper.updateInfoScrollWebViewListHeight(params));
      }
    },null);

  }
}
