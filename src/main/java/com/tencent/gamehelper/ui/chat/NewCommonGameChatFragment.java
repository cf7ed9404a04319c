/*
 * Sets up chat with a friend's role using the game and chat-room data passed in the launching
 * Intent, not fetched here. The role key picks the game, and a JSON extra, when present, is
 * replayed through the parent's room handling and send-success steps.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommonGameChatFragment extends GameChatFragment {

    @Override
    protected GameItem getCurrentGameItem() {
        Intent intent = getActivity().getIntent();
        // Also stores the key in the inherited friendRoleId, with -1 when the extra is absent.
        friendRoleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);
        GameItem gameItem = null;
        Role role = RoleManager.getInstance().getRoleByRoleId(friendRoleId);
        if(role != null){
            gameItem = GameManager.getInstance().getGameItemById(role.f_gameId);
        }
        // Fall back to the default game when the role or its game is unknown
        if(gameItem == null){
            gameItem = GameManager.getInstance().getGameItemById(1002);
        }
        return gameItem;
    }

    @Override
    protected void enterChatRoom(final RoleFriendShip roleFriendShip, final TextView footPlaceText) {
        String groupChatJson = getActivity().getIntent().getStringExtra("KEY_ENTET_GROUP_CHAT_DATA_JSON");
        // Without the extra, nothing happens. Malformed JSON is only logged, so the room is not
        // entered.
        if(groupChatJson != null) {
            try {
                JSONObject retResponse = new JSONObject(groupChatJson);
                this.handleChatRoomInfo(retResponse, roleFriendShip);
                // Runs after handleChatRoomInfo and passes the same response to update the
                // inherited layouts, as if a request had just succeeded.
                this.onSendSuccess(retResponse, this.normalLayoutView, this.loadingLayout, this.connectingLayout);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
