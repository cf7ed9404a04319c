/*
 * Registers chat and contact method routes, each forwarding the merged parameter map to one static
 * call and returning null. Only the blacklist route passes the callback on, so results from the
 * others are never reported back.
 */
package com.tencent.bible.router.method;

import android.content.Context;

import com.tencent.gamehelper.biz.contact.ContactHelper;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.ui.chat.LiveChatFragment;

import java.util.Map;

/**
 * 聊天相关函数路由
 */
public final class ChatMethodsKt {
  public static void register(Context context){

    MethodRouter.register("chat_createLiveVideoChat",new MethodHandler() {
      @Override
      public Void handle(Map params, ResultCallback callback) {
        LiveChatFragment.createLiveVideoChat(params);
        return null;
      }
    },null);

    // Ignores the parameter map entirely.
    MethodRouter.register("deleteAllSessions",new MethodHandler() {
      @Override
      public Void handle(Map params, ResultCallback callback) {
        SessionMgr.deleteAllSessions();
        return null;
      }
    },null);

    // The only chat route that hands on the callback, so any outcome of contact_addBlackList
    // arrives through ResultCallback; dispatch itself still returns null.
    MethodRouter.register("contact_addBlackList",new MethodHandler() {
      @Override
      public Void handle(Map params,ResultCallback callback) {
        ContactHelper.addBlackList(params,callback);
        return null;
      }
    },null);

    MethodRouter.register("contact_addOrUpdateContact",new MethodHandler() {
      @Override
      public Void handle(Map params,ResultCallback callback) {
        ContactHelper.addOrUpdateContact(params);
        return null;
      }
    },null);

    MethodRouter.register("contact_subscribeFromInformation",new MethodHandler() {
      @Override
      public Void handle(Map params,ResultCallback callback) {
        ContactHelper.subscribeFromInfo(params);
        return null;
      }
    },null);

  }
}
