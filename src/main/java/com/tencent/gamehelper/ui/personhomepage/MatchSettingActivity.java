/*
 * Settings screen that toggles whether a role's match record is hidden. onCreate binds the views
 * before reading the initial state and tip texts from the Intent. A tap on the switch opens a
 * confirmation dialog, and confirming sends a SetHideMatchScene request; a successful reply
 * updates isMatchHidden and redraws the switch on the UI thread. On back, an event carrying the
 * new state is posted only when it differs from the state the screen opened with.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetHideMatchScene;
import com.tencent.gamehelper.statistics.StatsReporter;

import org.json.JSONObject;

/**
 * 战绩隐身设置页面
 */
public class MatchSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tipsView;
    private ImageView switchImage;
    private boolean isMatchHidden = false;
    /**
     * Snapshot of the starting state, compared on back to decide whether listeners must be
     * notified.
     */
    private boolean initialHidden = false;
    private long roleId;
    private boolean fromOthers;
    /**
     * Dialog and tip texts; an empty or missing extra falls back to the matching string resource.
     */
    private String openTips;
    private String closeTips;

    /**
     * 根据状态更新开关按钮背景
     */
    private void updateSwitchBackground(boolean visible) {
        if (!visible) {
            switchImage.setBackgroundResource(ResDrawables.switchOff);
        } else {
            switchImage.setBackgroundResource(ResDrawables.switchOn);
        }
    }

    /**
     * 从Intent中加载数据
     */
    private void loadIntentData() {
        // Needs tipsView and switchImage, so it must run after initViews.
        isMatchHidden = getIntent().getBooleanExtra("IS_MATCH_HIDDEN", false);
        initialHidden = isMatchHidden;
        roleId = getIntent().getLongExtra("ROLE_ID", 0);
        fromOthers = getIntent().getBooleanExtra("FROM_OTHERS", false);
        String _open_tips = getIntent().getStringExtra("OPEN_TIPS");
        String _close_tips = getIntent().getStringExtra("CLOSE_TIPS");
        if (TextUtils.isEmpty(_open_tips)) {
            openTips = getResources().getString(ResStrings.matchOpenTips);
        } else {
            openTips = _open_tips;
        }
        if (TextUtils.isEmpty(_close_tips)) {
            closeTips = getResources().getString(ResStrings.matchCloseTips);
        } else {
            closeTips = _close_tips;
        }
        // The tip line always shows both texts joined, close tips first.
        tipsView.setText(closeTips + openTips);
        updateSwitchBackground(isMatchHidden);
    }

    private void initViews() {
        setTitle("战绩设置");

        switchImage = findViewById(IdRes.matchSwitch);
        switchImage.setOnClickListener(this);
        tipsView = findViewById(IdRes.matchTips);
    }

    /**
     * 显示修改对话框
     */
    private void showConfirmDialog(final boolean confirm) {
        // The argument is the value later sent to the server: true shows the close tips and false
        // the open tips.
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleText("战绩显示");
        if (confirm) {
            dialog.setMessage(closeTips);
        } else {
            dialog.setMessage(openTips);
        }
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the user confirms; cancelling leaves the state unchanged.
                dialog.dismiss();
                requestMatchVisible(confirm);
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "permission_modify_dialog");
    }

    /**
     * 请求服务端修改战绩是否可见
     */
    private void requestMatchVisible(final boolean visible) {
        showProgress("设置中...");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to game id 0 when no current game is selected, and uses the fixed id 20001
        // whenever GameManager.isNewCommon() is true.
        int gameId = gameItem != null ? gameItem.f_gameId : 0;
        if (GameManager.isNewCommon()) {
            gameId = 20001;
        }
        // The boolean becomes the scene's numeric flag: true sends 1, false sends 0.
        BaseNetScene scene = new SetHideMatchScene(roleId, gameId, visible ? 1 : 0, 0);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, JSONObject resp, Object extra) {
                // Views are updated inside runOnUiThread, so the result is applied on the UI
                // thread whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Only a reply with both error type and code 0 changes state; any other
                        // reply keeps the old state and shows the server message.
                        if (errType == 0 && errCode == 0) {
                            long toUserId = AccountManager.getUserIdAsLong();
                            if (visible) {
                                isMatchHidden = true;
                                StatsReporter.reportEvent22711(toUserId);
                            } else {
                                isMatchHidden = false;
                                StatsReporter.reportEvent22710(toUserId);
                            }
                            updateSwitchBackground(isMatchHidden);
                        } else {
                            showToast(errMsg);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        // Posting only on a real change keeps listeners quiet when the user toggled and came back
        // to the starting state.
        if (isMatchHidden != initialHidden) {
            //使用bundle传值
            bundle.putBoolean("FROM_OTHERS", fromOthers);
            bundle.putBoolean("IS_MATCH_HIDDEN", isMatchHidden);
            bundle.putLong("ROLE_ID", roleId);
            EventCenter.getInstance().postEventWithData(EventId.ON_MATCH_VISIBLE_CHANGE, bundle);
        }
        // If the default back handling throws, the activity is closed directly so the user can
        // still leave.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.matchSwitch) {
            // The dialog asks for the opposite of the current state: a hidden record leads to a
            // request with false, a shown one to true.
            if (isMatchHidden) {
                showConfirmDialog(false);
            } else {
                showConfirmDialog(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activityMatchSetting);

        initViews();
        loadIntentData();
    }
}
