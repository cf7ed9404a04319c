/*
 * Final confirmation step: its button submits the deactivation request. On success it shows a
 * single-button dialog with a description while clearing sessions, and the dialog's button then
 * logs the user out and opens the welcome screen. A failed request only shows the server message,
 * leaving the user on this screen to retry.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.ui.login.LoginStateManager;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.router.MethodRouterInvoker;
import com.tencent.gamehelper.router.WelcomeRouter;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.ui.account.deactive.netscene.DelUserScene;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * 用户资产确认界面
 */
public class UserDataConfirmActivity extends DeactiveBaseActivity {

    /**
     * Started with a request code, so this screen's 10000 result from the cancel button closes the
     * screens that opened it.
     */
    public static final void start(Activity from, int requestCode) {
        Intent intent = new Intent(from, UserDataConfirmActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityUserDataConfirm);
        setTitle("再次确认注销");
        findViewById(ViewIds.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick();
            }
        });

    }

    private void submitDeactive() {
        DelUserScene scene = new DelUserScene(0);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errCode, int errSubCode, String errMsg, JSONObject json, Object scene) {
                if (isSuccess()) {
                    // The local resource text is the default. A server desc replaces it only when
                    // the response has a non-empty data object and the desc is longer than one
                    // character. Example: desc "x" keeps the default, while desc "ok" replaces it.
                    String desc = getString(StringIds.deactiveSuccessDesc);
                    if (json != null && json.length() > 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null && data.length() > 0) {
                            String serverDesc = data.optString("desc");
                            if (!TextUtils.isEmpty(serverDesc) && serverDesc.length() > 1) {
                                desc = serverDesc;
                            }
                        }
                    }
                    final CustomDialogFragment dialog = new CustomDialogFragment();
                    dialog.setTitleText("成功提交注销");
                    dialog.setMessage(desc);
                    dialog.setContentTextSize(3);
                    // The single button's cancel action serves as the confirmation; tapping it
                    // dismisses the dialog and then logs out.
                    dialog.setSingleButton(true);
                    dialog.setCancelText("确认");
                    dialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            logout();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "tgt_deactive_success_dialog");
                    // Sessions are cleared as soon as the dialog is shown, before the user taps
                    // its button.
                    clearSessions();
                } else {
                    TGTToast.showToast(UserDataConfirmActivity.this, errMsg);
                }
            }
        });
        scene.doScene();
    }

    private void onConfirmClick() {
        submitDeactive();
    }

    private void clearSessions() {
        MethodRouterInvoker.create("deleteAllSessions").invokeRouteMethod();
    }

    /**
     * Broadcasts the logout action, clears the stored account and then opens the welcome screen,
     * in that order.
     */
    private void logout() {
        sendBroadcast(new Intent("action_tencent_game_tool_logout"));
        LoginStateManager.clearLoginData();
        WelcomeRouter.openWelcome(this, "", false);
    }
}
