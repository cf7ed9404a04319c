/*
 * Registers three chat routes with UiRouter: selectContact and kickout with no RouteParams, and
 * circle_member with one int key and one long key.
 */
package com.tencent.bible.router.ui;

import android.content.Context;

import com.tencent.bible.router.RouteParams;
import com.tencent.gamehelper.ui.chat.ChatMembersActivity;
import com.tencent.gamehelper.ui.chat.KickOutUserActivity;
import com.tencent.gamehelper.ui.chat.SelectContactActivity;

public final class ChatRouteRegistrar {

    public static void registerChatRoutes(Context context) {
        // selectContact
        UiRouter.registerActivity("selectContact", SelectContactActivity.class, null);

        // kickout
        UiRouter.registerActivity("kickout", KickOutUserActivity.class, null);

        // circle_member
        RouteParams paramscircle_member = new RouteParams();
        paramscircle_member.setIntKeys(new String[]{"CHAT_MEMBER_TYPE"});
        // cleId is long here, as in visit_list, while circle_setting lists cleId as an int key.
        paramscircle_member.setLongKeys(new String[]{"cleId"});
        UiRouter.registerActivity("circle_member", ChatMembersActivity.class, paramscircle_member);

    }
}
