/*
 * Opens the live video chat for a chart item once a role to join with is known. In gather-game
 * mode the role comes from the item's subGameId, and the role screen opens instead when none
 * exists. Otherwise the current game and whether it has a bound role decide. New-common mode
 * supplies a placeholder role with id 0 when none was found.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.router.LiveVideoChatRouter;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;

public class ChartItemNavigator {

    public static void openChartItem(Context context, ChartItem chartItem){
        // A null item or context does nothing.
        if(chartItem == null || context == null){
            return;
        }
        Role bindRole = null;
        GameItem game = null;
        boolean isBindGame = false;
        if(GameManager.getInstance().isGatherGame()){
            Role role = RoleManager.getRole(chartItem.subGameId);
            if(role == null){
                // Returns after launching the role screen, so the video chat is not opened in the
                // same call.
                RoleRouter.launchRoleActivity(context,chartItem.subGameId);
                return;
            }
            bindRole = role;
            isBindGame = true;
        }else{
            game = AccountMgr.getInstance().getCurrentGameInfo();
            if(null != game){
                isBindGame = RoleManager.getInstance().isGameBindRole(game.f_gameId);
                bindRole = AccountMgr.getInstance().getCurrentRole();
            }
        }
        // The placeholder also marks the game as bound, so navigation proceeds with role id 0.
        if(bindRole == null && GameManager.isNewCommon()){
            bindRole = new Role();
            bindRole.f_roleId = 0;
            isBindGame = true;
        }
        // Both conditions are needed: a bound game with no current role opens nothing.
        if(isBindGame && bindRole != null){
            LiveVideoChatRouter.startLiveVideoChat(context,new Intent(),chartItem.videoGroupId,chartItem.imageGroupId,bindRole.f_roleId,"0");
        }
    }

}
