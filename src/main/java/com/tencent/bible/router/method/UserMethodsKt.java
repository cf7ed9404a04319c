/*
 * Registers a single route that passes the merged parameter map to GetUserInfo.updateUserInfo and
 * returns null, ignoring the callback.
 */
package com.tencent.bible.router.method;

import android.content.Context;

import com.tencent.gamehelper.netscene.GetUserInfo;

import java.util.Map;

/**
 * 用户相关
 */
public final class UserMethodsKt {
  public static void register(Context context){

    MethodRouter.register("updateUserInfo",new MethodHandler() {
      @Override
      public Void handle(Map params,ResultCallback callback) {
        GetUserInfo.updateUserInfo(params);
        return null;
      }
    },null);

  }
}
