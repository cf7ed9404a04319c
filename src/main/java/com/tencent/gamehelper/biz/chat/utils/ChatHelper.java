/*
 * Gives entry to chat through the opener held by ChatProviders. attach asks ChatProviders for the
 * opener and, when one is returned, opens chat with the given context. A null opener makes attach
 * do nothing.
 */
package com.tencent.gamehelper.biz.chat.utils;

import android.content.Context;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.biz.chat.ChatProviders;

/**
 * 进入聊天的辅助类
 */
public class ChatHelper {

    public static void init(Context context, Callback listener){
        ChatProviders.getOpener();
    }

    /**
     * 取得聊天入口，若存在则以给定的上下文打开
     */
    public static void attach(Context context) {
        ChatProviders.ChatOpener chatOpener = ChatProviders.getOpener();
        if (chatOpener != null) {
            chatOpener.open(context);
        }
    }

}
