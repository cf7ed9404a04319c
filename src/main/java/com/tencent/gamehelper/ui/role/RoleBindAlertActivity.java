/*
 * Shows a dialog telling the user a game role must be bound, then sends a confirm either to role
 * switching or to account management. isBindRole checks RoleManager and launches this activity
 * only when the game has no bound role. launch avoids stacked alerts by using a per-game flag in
 * ConfigStore, keyed IS_BINDING_ROLE_SHOWING_<gameId>. The flag is set before the activity starts
 * and removed once the dialog is shown, cancelled or dismissed, or when the activity is destroyed.
 * A game id of 1008 is replaced by the current sub-game's f_gameId, both when checking and when
 * building the dialog.
 */
package com.tencent.gamehelper.ui.role;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.role.components.RoleHelper;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;

import java.util.Map;

public class RoleBindAlertActivity extends  TranslucentBaseActivity {
    private static final String TAG = "RoleBindAlertActivity";
    private int mGameId = 0;

    public static final String IS_BINDING_ROLE_SHOWING = "IS_BINDING_ROLE_SHOWING";
    private CustomDialogFragment dialogFragment;

    /**
     * Map-based entry point that reads gameId (default 0) and context from the map, then behaves
     * like isBindRole(int, Context).
     */
    public static boolean isBindRole(Map map) {
        int gameId = MapUtils.getIntOrDefault(map, "gameId", 0);
        Context context = (Context)map.get("context");
        return isBindRole(gameId, context);
    }

    public static void launch(Map map) {
        int gameId = MapUtils.getIntOrDefault(map, "gameId", 0);
        Context context = (Context)map.get("context");
        launch(context, gameId);
    }

    /**
     * Returns whether a role is bound and, as a side effect, shows the alert when it is not, so
     * callers only need to stop when this returns false.
     */
    public static boolean isBindRole(int gameId, Context context) {
        if (gameId == 1008) {
            gameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
        }
        boolean isBindRole = RoleManager.getInstance().isGameBindRole(gameId);
        if (!isBindRole) {
            launch(context, gameId);
        }
        return isBindRole;
    }

    public static void launch(Context context, final int gameId) {
        if (context == null) {
            return;
        }
        // A set flag means an alert is already pending, so this call shows nothing and schedules
        // the flag's removal 2000 ms later. Example: the first call sets the flag and starts the
        // activity; a second call finds the flag and schedules its removal; a third call made
        // after that delay starts a new alert.
        if (ConfigStore.getInstance().getBoolean(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, gameId))) {
            // 延迟2s删除标志位
            ThreadPool.runDelayed(new Runnable() {
                @Override
                public void run() {
                    ConfigStore.getInstance().removeSync(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, gameId));
                }
            }, 2000);
            return;
        }

        // The flag is written synchronously before starting the activity, so an immediate second
        // launch already sees it.
        ConfigStore.getInstance().putBooleanSync(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, gameId), true);
        Intent intent = new Intent(context, RoleBindAlertActivity.class);
        intent.putExtra("game_id", gameId);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mGameId = getIntent().getIntExtra("game_id", 0);
        // Same substitution as in isBindRole, so the dialog names the sub-game.
        if (mGameId == 1008) {
            ConfigStore.getInstance().removeSync(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
            mGameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
        }
        GameItem gameItem = GameManager.getInstance().getGameItemById(mGameId);

        // The name stays empty when the game is unknown or is a gather game, which leaves a gap in
        // the message.
        String gameName = "";
        if (gameItem != null && !GameManager.getInstance().isGatherGame(mGameId)) {
            gameName = gameItem.f_gameName;

        }
        String message = String.format("使用该功能需要%s角色信息,请先绑定角色。", gameName);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        dialogFragment = new CustomDialogFragment();
        dialogFragment.setTitleText("绑定角色提示");
        dialogFragment.setMessage(message);
        dialogFragment.setConfirmText("马上绑定角色");
        dialogFragment.setCancelText("看看其他的");

        dialogFragment.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFragment.dismiss();
            }
        });

        dialogFragment.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role switching opens only when the static gather-game check passes and a game id
                // is known; in every other case the account management screen opens.
                if (GameManager.isGatherGame() && mGameId != 0) {
                    RoleHelper.openRoleSwitch(RoleBindAlertActivity.this, mGameId, AccountManager.getUserIdAsLong());
                } else {
                    Intent intent = new Intent(RoleBindAlertActivity.this, AccountManageActivity2.class);
                    startActivity(intent);
                }

                dialogFragment.dismiss();
            }
        });

        // Both closing paths finish this translucent activity, so it never stays open without its
        // dialog, and both clear the flag.
        dialogFragment.setActionListener(new CustomDialogFragment.DialogActionListener() {
            @Override
            public void onCancel() {
                finish();
                ConfigStore.getInstance().removeSync(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
            }

            @Override
            public void onDismiss() {
                finish();
                ConfigStore.getInstance().removeSync(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
            }
        });

        dialogFragment.show(this.getSupportFragmentManager(), "bind_role");
        // The flag is cleared as soon as the dialog is shown, so the guard in launch only covers
        // the time until onCreate runs.
        ConfigStore.getInstance().removeSync(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConfigStore.getInstance().removeSync(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
        if (dialogFragment != null) {
            dialogFragment.setCancelClickListener(null);
            dialogFragment.setConfirmClickListener(null);
            dialogFragment.setActionListener(null);
        }
    }
}
