/*
 * Hosts a confirmation dialog on a translucent activity that asks the user to join the circle
 * given by the CIRCLE_ID extra. The texts come from intent extras, with fallbacks. Confirming
 * sends a CircleJoinScene through SceneCenter. Its callback toasts success and refreshes the
 * circle list, opens a kick-out detail screen for error -34039, or toasts any other error. The
 * activity finishes through the dialog's cancel and dismiss callbacks, so it lasts only as long as
 * the dialog.
 */
package com.tencent.gamehelper.ui.window;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.gamehelper.TranslucentActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleAnswerManager;
import com.tencent.gamehelper.netscene.CircleJoinScene;
import com.tencent.gamehelper.netscene.MyCircleListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.KickoutRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class CircleGuideDialogActivity extends TranslucentActivity {
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The action bar is hidden so only the dialog shows over the translucent window.
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("TITLE");
		// Missing or empty extras fall back to defaults, so the title and both buttons are never
		// blank; an absent CONTENT becomes an empty message.
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		String content = intent.getStringExtra("CONTENT");
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		String negative = intent.getStringExtra("NEGATIVE_TEXT");
		if (TextUtils.isEmpty(negative)) {
			negative = "取消";
		}
		String positive = intent.getStringExtra("POSITIVE_TEXT");
		if (TextUtils.isEmpty(positive)) {
			positive = "确定";
		}
		// Defaults to 0 when the extra is absent; the same value goes to the answer check, the
		// join request and the kick-out screen.
		final long circleId = intent.getLongExtra("CIRCLE_ID", 0);
		final CustomDialogFragment dialog = new CustomDialogFragment();
		dialog.setTitleText(title);
		dialog.setMessage(content);
		dialog.setConfirmText(positive);
		dialog.setCancelText(negative);
		dialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Account account = AccountManager.getLoginAccount();
				// With no logged-in account, confirm only dismisses the dialog and no request is
				// sent.
				if (account != null) {
					// When this check returns true, the handler returns before dismiss, so the
					// dialog stays open.
					if (CircleAnswerManager.getInstance(CircleGuideDialogActivity.this).needAnserAndgo(CircleGuideDialogActivity.this, circleId)) {
						return;
					}

					String nickName = account.getNickName();
					String greet = "大家好，我是" + nickName;
					int gameId = AccountMgr.getInstance().getCurrentGameId();
					CircleJoinScene scene = new CircleJoinScene(gameId, circleId, account.getUserId(), greet);
					
					scene.setCallback(new SceneResultListener() {
						@Override
						public void onNetEnd(int flag, int errCode, String msg, JSONObject resultJson, Object extras) {
							// Success needs both a zero flag and a zero error code; the server
							// message is shown and a fresh MyCircleListScene is queued.
							if (flag == 0 && errCode == 0) {
								TGTToast.showToast(msg);
								SceneCenter.getInstance().sendWithPriority(new MyCircleListScene());
							} else if (errCode == -34039) {
								// The default text puts the configured circle name (fallback 圈子)
								// in two places. A non-empty kickOutMsg replaces it. kickOutReason
								// replaces the tip when the key is present; a missing key keeps
								// the default tip.
								String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
								String msgContent = String.format("您已被管理员踢出%s多次，无法使用%s动态相关功能，如对此次结果不满意请申诉！", circleName, circleName);
								String tip = "不当言论";
								
								if (resultJson != null) {
									JSONObject retData = resultJson.optJSONObject("data");
									if (retData != null){
										tip = retData.optString("kickOutReason", tip);
										String desc = retData.optString("kickOutMsg");
										if (!TextUtils.isEmpty(desc)) {
											msgContent = desc;
										}
									}
								}
								KickoutRouter.openKickoutDetail(CircleGuideDialogActivity.this, tip, msgContent, String.valueOf(circleId), "1");
							} else {
								TGTToast.showToast(msg);
							}
						}
					});
					SceneCenter.getInstance().sendWithPriority(scene);
				}
				dialog.dismiss();
			}
		});
		// Both cancel and dismiss finish the activity, so it closes whichever way the dialog goes
		// away.
		dialog.setActionListener(new CustomDialogFragment.DialogActionListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onDismiss() {
                finish();
            }
        });
		
		dialog.show(getSupportFragmentManager(),"common_dialog");
	}
}
