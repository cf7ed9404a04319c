/*
 * Shows GameSwitchView as a translucent overlay for picking the current sub-game. init loads the
 * current sub-game into the view. It also wires a selection to update AccountMgr, broadcast the
 * item, send a SetLastSelectGameRequest and report a stat, and it closes the screen on a game
 * click. The view starts invisible and animates in once a posted task runs. finish reverses this:
 * it animates the view out and calls the real finish 200 ms later, with window transitions
 * suppressed in both directions.
 */
package com.tencent.gamehelper.ui.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.StatusBarUtil;

/**
 * 切换游戏界面
 */
public class GameSwitchActivity extends TranslucentBaseActivity {

    public static final void start(Context context) {
        Intent intent = new Intent(context, GameSwitchActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The transition override applies only when the caller is an Activity; other contexts get
        // the default window animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideInternalActionBar();
        setContentView(LayoutIds.gameSwitchActivity);
        // switchView must be assigned before init, which uses it throughout.
        switchView = findViewById(ViewIds.gameSwitchView);
        init();
    }

    private void init() {
        GameItem subGame = AccountMgr.getInstance().getCurrentSubGame();
        switchView.setCurrentGame(subGame);
        switchView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        switchView.setGameSelectListener(new GameSelectListener() {
            @Override
            public void onGameSelected(GameItem item) {
                AccountMgr.getInstance().setCurrentSubGame(item, true);
                EventCenter.getInstance().postObjectByType(item);
                //更新上次所选游戏
                SetLastSelectGameRequest setLastSelectGameRequest = new SetLastSelectGameRequest(AccountMgr.getInstance().getCurrentGameId(), item.f_gameId);
                SceneCenter.getInstance().sendWithPriority(setLastSelectGameRequest);
                //统计
                GameStat.reportEvent("540", "22626");
            }
        });
        switchView.setOnGameClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        switchView.refreshGameList();
        // Kept hidden until the posted showWithAnimation runs, so the list is refreshed and laid
        // out before it appears.
        switchView.setVisibility(View.INVISIBLE);
        // Sizes the placeholder to the status bar height only when that resource exists; otherwise
        // its layout height is left unchanged.
        if (StatusBarUtil.hasStatusBarHeightResource(this)) {
            View statusBar = findViewById(ViewIds.statusBarPlaceholder);
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            lp.height = StatusBarUtil.getStatusBarHeight();
            statusBar.setLayoutParams(lp);
        }
        post(new Runnable() {
            @Override
            public void run() {
                switchView.showWithAnimation();
            }
        });
    }

    public GameSwitchView switchView;

    @Override
    public void finish() {
        // switchView is null if finish runs before onCreate assigns it. The 200 ms delay lets
        // hideWithAnimation play first, and the delayed task calls super.finish directly so this
        // override is not entered again.
        if (switchView != null) {
            switchView.hideWithAnimation();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                GameSwitchActivity.super.finish();
                overridePendingTransition(0, 0);
            }
        }, 200);
    }
}
