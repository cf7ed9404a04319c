/*
 * Registers moment-related routes: one navigation call returning null, and one that shows the
 * publish dialog and returns it.
 */
package com.tencent.bible.router.method;

import android.content.Context;

import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.moment.MomentPublishDialog;

import java.util.Map;

/**
 * 动态相关
 */
public final class MomentMethodsKt {
  public static void register(Context context){

    MethodRouter.register("jumpToActivity",new MethodHandler() {
      @Override
      public Void handle(Map params,ResultCallback callback) {
        MomentNavigator.jumpToActivity(params);
        return null;
      }
    },null);

    // Returns the shown CommonDialog as the dispatch result, so a caller can keep and dismiss it.
    MethodRouter.register("jumpShowMomentSubDialog",new MethodHandler() {
      @Override
      public CommonDialog handle(Map params,ResultCallback callback) {
        return MomentPublishDialog.showMomentPublishDialog(params);
      }
    },null);

  }
}
