/*
 * Screen where the user edits a greeting and sends a request to join a circle. onCreate reads
 * circleId from the intent, closes at once when it is 0, prefills the input with a greeting using
 * the user's nickname, and wires the title bar's function button as the send action. On that tap,
 * CircleAnswerManager may take over first; otherwise the screen sends CircleJoinScene. On success
 * it refreshes the user's circle list and moment data and finishes with RESULT_OK. Error -34039
 * opens the kickout detail screen, and any other error shows the server message.
 */
package com.tencent.gamehelper.ui.circle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.databinding.FragmentPrivateEditNameBinding;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.CircleAnswerManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CircleJoinScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.MyCircleListScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.KickoutRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.view.ClearEditText;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class CircleJoinConfirmActivity extends BaseActivity
{
    protected ClearEditText inputView;
    private FragmentPrivateEditNameBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = FragmentPrivateEditNameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        inputView = binding.nameInput;

        String title = "附加消息";
        setTitle(title);
        long circleId = getIntent().getLongExtra("circleId", 0);
        // Setup runs only while the activity is still alive.
        if (!isDestroyed_()) {
            AppContact contact = AppContactManager.getInstance().getAppContact(AccountManager.getUserIdAsLong());
            // Uses the nickname from the user's contact record, falling back to AccountManager's
            // nickname when the record is missing or its nickname is empty.
            String hint = "大家好，我是" + ((contact == null || TextUtils.isEmpty(contact.f_nickname)) ? AccountManager.getNickName() : contact.f_nickname);
            // A missing extra yields 0, and the screen closes before any input or button setup.
            if (circleId == 0) {
                finish();
                return;
            }
            inputView.setText(hint);
            // Places the cursor after the prefilled greeting, so the user can keep typing.
            inputView.setSelection(hint.length());
            // Without a function view there is no send button and the screen only shows the text.
            TextView tv = getFunctionView();
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText("完成");
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable editable = inputView.getText();
                        if (editable == null) {
                            return;
                        }
                        // When needAnserAndgo returns true, the answer manager has taken over the
                        // join, so nothing is sent from here.
                        if (CircleAnswerManager.getInstance(CircleJoinConfirmActivity.this).needAnserAndgo(CircleJoinConfirmActivity.this, circleId)) {
                            return;
                        }
                        String msg = editable.toString();
                        // An empty message is refused with a toast and no request is made.
                        if (TextUtils.isEmpty(msg)) {
                            TGTToast.showToast("请输入有效信息");
                            return;
                        }
                        // The user id is passed as the roleId argument of the join scene.
                        String roleId = AccountManager.getUserId();
                        final BaseNetScene scene = new CircleJoinScene(AccountMgr.getInstance().getCurrentGameId(), circleId, roleId, msg);
                        scene.setCallback(new SceneResultListener() {
                            @Override
                            public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject responseJson, Object extraData) {
                                // A reply that arrives after the activity is destroyed is ignored.
                                if (isDestroyed_()) {
                                    return;
                                }
                                if (cmdId == 0 && errCode == 0) {
                                    // Refreshes the user's circle list and this circle's moment
                                    // data, shows the server message, and reports RESULT_OK to the
                                    // caller.
                                    EventDispatcher.getInstance().sendWithPriority(new MyCircleListScene());
                                    CircleMomentManager.getInstance(CircleJoinConfirmActivity.this).joinCircleUpdateData(circleId);
                                    TGTToast.showToast(errMsg);
                                    setResult(RESULT_OK);
                                    finish();
                                    return;
                                }
                                // Opens the kickout detail page. The message falls back to a
                                // default built from the circle label unless the server sends a
                                // non-empty kickOutMsg. The reason is replaced by kickOutReason
                                // when the data object has that key.
                                if (errCode == -34039) {
                                    String reason = "不当言论";
                                    String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
                                    String defaultMessage = String.format("您已被管理员踢出%s多次，无法使用%s动态相关功能，如对此次结果不满意请申诉！", circleName, circleName);
                                    String kickOutMessage = defaultMessage;
                                    if (responseJson != null) {
                                        JSONObject data = responseJson.optJSONObject("data");
                                        if (data != null) {
                                            reason = data.optString("kickOutReason", reason);
                                            String kickOutMessageFromServer = data.optString("kickOutMsg");
                                            if (!TextUtils.isEmpty(kickOutMessageFromServer)) {
                                                kickOutMessage = kickOutMessageFromServer;
                                            }
                                        }
                                    }
                                    KickoutRouter.openKickoutDetail(CircleJoinConfirmActivity.this, reason, kickOutMessage, String.valueOf(circleId), "1");
                                    return;
                                }
                                // Any other failure shows the server message and keeps the screen
                                // open for another try.
                                TGTToast.showToast(errMsg);
                            }
                        });
                        EventDispatcher.getInstance().sendWithPriority(scene);
                    }
                });
            }
        }
    }
}
