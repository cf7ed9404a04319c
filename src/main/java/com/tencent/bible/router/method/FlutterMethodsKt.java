/*
 * Registers the Flutter bridge routes. These set up the Flutter module, create and identify
 * Flutter screens, and forward method and snapshot calls into Flutter. Setup and invoke routes
 * return null. Identity checks return a Boolean through RouteUtils.toBoolean. The fragment route
 * returns the created Fragment. The two invoke routes pass the callback along, so their real
 * results arrive later through ResultCallback rather than from dispatch.
 */
package com.tencent.bible.router.method;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tencent.bible.router.RouteUtils;
import com.tencent.gamehelper.flutter.FlutterModule;

import java.util.Map;

/**
 * flutter相关
 */
public final class FlutterMethodsKt {
  public static void register(Context context){

    // Forwards the merged parameters to initialization; the privacy variant below takes none.
    MethodRouter.register("ensure_init",new MethodHandler() {
      @Override
      public Void handle(Map params,ResultCallback callback) {
        FlutterModule.ensureInit(params);
        return null;
      }
    },null);

    MethodRouter.register("ensure_init_after_agree_privacy",new MethodHandler() {
      @Override
      public Void handle(Map params,ResultCallback callback) {
        FlutterModule.ensureInitAfterAgreePrivacy();
        return null;
      }
    },null);

    // Returns a Fragment, but dispatch is typed Object, so callers must cast the result.
    MethodRouter.register("create_flutter_fragment",new MethodHandler() {
      @Override
      public Fragment handle(Map params,ResultCallback callback) {
        return FlutterModule.createFlutterFragmentApi(params);
      }
    },null);

    MethodRouter.register("is_flutter_fragment",new MethodHandler() {
      @Override
      public Boolean handle(Map params,ResultCallback callback) {
        return RouteUtils.toBoolean( FlutterModule.isFlutterFragment(params));
      }
    },null);

    MethodRouter.register("is_flutter_activity",new MethodHandler() {
      @Override
      public Boolean handle(Map params,ResultCallback callback) {
        return RouteUtils.toBoolean( FlutterModule.isFlutterActivity(params));
      }
    },null);

    // dispatch returns null right away; the answer from the Flutter side comes only through the
    // callback. invoke_flutter_snapshot below works the same way.
    MethodRouter.register("invoke_flutter_method",new MethodHandler() {
      @Override
      public Void handle(Map params,ResultCallback callback) {
        FlutterModule.invokeFlutterMethod(params,callback);
        return null;
      }
    },null);

    MethodRouter.register("invoke_flutter_snapshot",new MethodHandler() {
      @Override
      public Void handle(Map params,ResultCallback callback) {
        FlutterModule.invokeSnapshot(params,callback);
        return null;
      }
    },null);

  }
}
