/*
 * Registers the app-wide method routes with MethodRouter. Each route is an anonymous handler that
 * forwards the merged parameter map to one static app call. Action handlers return null.
 * Query-like handlers return a Boolean through RouteUtils.toBoolean, and dispatch hands it
 * straight back to the caller. No handler here uses the callback or the Context. All pass null
 * options, so MethodRoute falls back to a default RouteParams.
 */
package com.tencent.bible.router.method;

import android.content.Context;

import com.tencent.bible.router.RouteUtils;
import com.tencent.gamehelper.ui.login.LoginStateManager;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.share.ImageShareActivity;
import com.tencent.gamehelper.utils.WebViewJumper;

import java.util.Map;

/**
 * 全局的方法路由
 */
public final class AppMethodsKt {
  /**
   * Must run before any route call on these names, because dispatch only searches routes already
   * in the list. Calling it twice adds duplicate entries, and the earlier entry keeps matching
   * first.
   */
  public static void register(Context context){

    MethodRouter.register("tgtutils_openurl",new MethodHandler() {
      @Override
      public Void handle(Map params, ResultCallback callback) {
        WebViewJumper.openUrl(params);
        return null;
      }
    },null);

    MethodRouter.register("launchImageShareActivity",new MethodHandler() {
      @Override
      public Void handle(Map params, ResultCallback callback) {
        ImageShareActivity.launch(params);
        return null;
      }
    },null);

    MethodRouter.register("launchRoleActivity",new MethodHandler() {
      @Override
      public Void handle(Map params, ResultCallback callback) {
        RoleBindAlertActivity.launch(params);
        return null;
      }
    },null);

    // The result is passed through RouteUtils.toBoolean, so this route hands dispatch a Boolean
    // rather than Void.
    MethodRouter.register("isBindRole",new MethodHandler() {
      @Override
      public Boolean handle(Map params, ResultCallback callback) {
        return RouteUtils.toBoolean(RoleBindAlertActivity.isBindRole(params));
      }
    },null);

    // Takes no parameters; any map passed in is ignored, as it is for loginState30003.
    MethodRouter.register("loginState30002",new MethodHandler() {
      @Override
      public Void handle(Map params, ResultCallback callback) {
        LoginStateManager.loginState30002();
        return null;
      }
    },null);

    MethodRouter.register("loginState30003",new MethodHandler() {
      @Override
      public Void handle(Map params, ResultCallback callback) {
        LoginStateManager.loginState30003();
        return null;
      }
    },null);

    // Unlike the other login routes, this one reports logout's outcome as a Boolean.
    MethodRouter.register("logout",new MethodHandler() {
      @Override
      public Boolean handle(Map params, ResultCallback callback) {
        return RouteUtils.toBoolean( LoginStateManager.logout());
      }
    },null);

    // Forwards the whole merged map, so both URI and caller values reach the activity launcher;
    // startRoleAttrActivity and startRemarkActivity work the same way.
    MethodRouter.register("startHomePageActivity",new MethodHandler() {
      @Override
      public Void handle(Map params, ResultCallback callback) {
        HomePageActivity.startHomePageActivity(params);
        return null;
      }
    },null);

    MethodRouter.register("startRoleAttrActivity",new MethodHandler() {
      @Override
      public Void handle(Map params, ResultCallback callback) {
        HomePageActivity.startRoleAttrActivity(params);
        return null;
      }
    },null);

    MethodRouter.register("startRemarkActivity",new MethodHandler() {
      @Override
      public Void handle(Map params, ResultCallback callback) {
        RemarkActivity.startRemarkActivity(params);
        return null;
      }
    },null);

  }
}
