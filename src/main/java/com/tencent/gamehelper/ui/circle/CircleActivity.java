/*
 * Opens a circle page, first trying the Flutter route for a positive circle id and otherwise
 * falling back to this native activity, which only inflates a layout and hides the action bar. The
 * three static starters chain down to startCircleInGame, each passing 0 for the bar or game id it
 * lacks. Nothing opens at all while the "circle_close" setting is on. onCreate repeats the Flutter
 * check, and onActivityResult passes one kind of successful result on to the fragment in the
 * layout.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.router.FlutterRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

public class CircleActivity extends BaseActivity {

    // 打开圈子页，不指定版块和游戏
    public static void startCircle(Context context, long circleId) {
        startCircleInBar(context, circleId, 0);
    }

    public static void startCircleInBar(Context context, long circleId, long barId) {
        startCircleInGame(context, circleId, barId, 0);
    }

    public static void startCircleInGame(Context context, long circleId, long barId, int gameId) {
        // When the setting is absent, the circle counts as closed unless GameManager.isCFIP()
        // returns true.
        boolean isCircleClose = GameSettingCacheManager.getBoolean("circle_close", !GameManager.isCFIP());
        if (isCircleClose) return;
        if (circleId > 0 && FlutterRouter.INSTANCE.openCircleDetail(context, circleId)) return;
        Intent intent = new Intent(context, CircleActivity.class);
        intent.putExtra("circle_id", circleId);
        intent.putExtra("BAR_ID", barId);
        // 0 means no game was given, so the current game from GameRegistry is used instead.
        if (gameId == 0) {
            gameId = GameRegistry.getCurrentGameId();
        }
        intent.putExtra("game_ID", gameId);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires a new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK is passed on, and only when a fragment is attached at
        // IdRes.circleFragment.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Fragment f = getSupportFragmentManager().findFragmentById(IdRes.circleFragment);
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The -1 default keeps a launch without "circle_id" away from the Flutter route.
        long circleId = getIntent().getLongExtra("circle_id", -1);
        // A launch that did not go through startCircleInGame also gets its chance to open in
        // Flutter, and the activity then closes before any layout is set.
        if (circleId > 0 && FlutterRouter.INSTANCE.openCircleDetail(this, circleId)) {
            finish();
            return;
        }
        setContentView(ResourceIdsH.circleActivityLayout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
