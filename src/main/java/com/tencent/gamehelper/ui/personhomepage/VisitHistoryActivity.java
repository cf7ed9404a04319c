/*
 * Shows a user's visit history inside a VisitHistoryFragment. The static launchers put userId,
 * enterType, gameId and CLEID into the intent and start the activity; onCreate only hosts the
 * fragment.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;

public class VisitHistoryActivity extends BaseActivity {

    public static void launchWithCleId(Context context, long userId, int enterType, long cleId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VisitHistoryActivity.class);
        intent.putExtra("enterType", enterType);
        intent.putExtra("userId", userId);
        GameItem gameItem = null;
        // The game id comes from the current sub-game when GameManager.isDNFIP() is true,
        // otherwise from the current game. It is -1 when neither is set.
        if (GameManager.isDNFIP()) {
            gameItem = AccountMgr.getInstance().getCurrentSubGame();
        } else {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        }
        intent.putExtra("gameId", gameItem == null ? -1 : gameItem.f_gameId);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("CLEID",cleId);
        context.startActivity(intent);
    }

    public static void launch(Context context, long userId, int enterType) {
        // Without a cleId, -1 is passed as CLEID.
        launchWithCleId(context,userId,enterType,-1L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsH.fragmentContainerActivity);
        VisitHistoryFragment fragment = new VisitHistoryFragment();
        getSupportFragmentManager().beginTransaction()
                .add(IdRes.fragmentContainer, fragment)
                .commitAllowingStateLoss();
    }
}
