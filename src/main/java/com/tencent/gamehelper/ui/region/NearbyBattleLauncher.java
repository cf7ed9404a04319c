/*
 * Parses the message's data and, when its param object carries a groupId above 0, opens the
 * nearby-battle chat for that group as the main role of the current game.
 */
package com.tencent.gamehelper.ui.region;

import android.content.Context;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.ChatMessageParser;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;
import com.tencent.gamehelper.utils.JsonUtil;

import org.json.JSONObject;

/**
 * Opens the nearby-battle chat only for messages whose param.groupId is above 0, for that group.
 */
public class NearbyBattleLauncher {

    // 消息带有有效groupId时打开附近对战聊天页面
    public static void openBattleChat(Context context, MsgInfo msgInfo) {
        // A null context or message opens nothing, as does data that ChatMessageParser cannot turn
        // into a JSON object.
        if (context != null && msgInfo != null) {
            JSONObject jsonObject = ChatMessageParser.parseMsgData(msgInfo);
            if (jsonObject != null) {
                JSONObject param = jsonObject.optJSONObject("param");
                // groupId is read once here for the check and again for the launch; a value of 0
                // or below opens nothing.
                if (param != null && JsonUtil.getLong(param, "groupId") > 0) {
                    // 游戏信息
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    // 获取当前游戏的主角色
                    Role currentRole = RoleManager.getInstance().getMainRoleByGameId(
                        gameItem != null ? gameItem.f_gameId : 0);
                    // With no current game the role lookup uses game id 0, and with no main role
                    // the chat is launched with role id 0.
                    NearByBattleChatFragment.launch(context, currentRole != null ? currentRole.f_roleId : 0, JsonUtil.getLong(param, "groupId"),
                        null);
                }
            }
        }
    }
}
