/*
 * Slideable card for a battle invite carried in a chat message. bindMsg reads the message
 * content's "param" object into the avatar, the names and the countdown length. It then starts a
 * one-second tick on the main handler that rewrites the button text and dismisses the card at
 * zero. The button sends an AcceptInviteScene with the invite's userId and invitationId. On
 * success with a data object it stops the tick and dismisses the card, and a positive groupId
 * first enters the nearby battle chat with the current game's main role, finishing the host
 * activity when that call ends. onCardDismiss removes any pending tick.
 */
package com.tencent.gamehelper.ui.region.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AcceptInviteScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.speed.R;
import com.tencent.gamehelper.ui.chat.ChatMessageParser;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;
import com.tencent.gamehelper.utils.ContextUtils;
import com.tencent.gamehelper.utils.ImageOptions;
import com.tencent.gamehelper.utils.JsonUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.slideablecomponent.SlideableCardView;

import org.json.JSONObject;

public class RegionBattleInviteView extends SlideableCardView {

    private TextView userNameText, roleNameText, roleDescText;
    private Button actionButton;
    private ComAvatarViewGroup avatarGroup;
    private MsgInfo msgInfo;
    /**
     * Seconds left; 60 unless the message gives a positive countDown.
     */
    private int countDown; // 倒计时
    /**
     * Shared app main handler; removeCallbacks(countDownTask) removes only this task.
     */
    private Handler handler = AppContextHolder.getInstance().getMainHandler();
    /**
     * Decrements before showing, so a bind showing 3 shows 2, 1 and 0 one second apart, then
     * dismisses at 0 and stops reposting.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            actionButton.setText(context.getString(R.string.region_agree_battle, --countDown));
            if (countDown <= 0) {
                dismiss(SlideTrigger.USER);
                handler.removeCallbacks(countDownTask);
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public RegionBattleInviteView(Context context) {
        super(context);
        initViews();
    }

    public RegionBattleInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.region_battle_invite_view, this);
        avatarGroup = (ComAvatarViewGroup) findViewById(R.id.user_avatar);
        userNameText = (TextView) findViewById(R.id.user_name);
        roleNameText = (TextView) findViewById(R.id.role_name);
        roleDescText = (TextView) findViewById(R.id.role_desc);
        // 31dp converted to pixels for a square avatar.
        int size = ImageOptions.dp2px(context, 31);
        avatarGroup.setAvatarSize(size, size);
        actionButton = (Button) findViewById(R.id.function_btn);
        actionButton.setOnClickListener(clickListener);
        // 默认是60
        countDown = 60;
    }

    public void bindMsg(MsgInfo msgInfo) {
        // A null message returns before the countdown is started.
        if (msgInfo == null) {
            return;
        }
        this.msgInfo = msgInfo;
        JSONObject jsonObject = ChatMessageParser.getContentJson(this.msgInfo);
        if (jsonObject != null) {
            JSONObject param = jsonObject.optJSONObject("param");
            if (param != null) {
                CommonHeaderItem headerItem = CommonHeaderItem.createItem(param);
                avatarGroup.updateView(context, headerItem);
                userNameText.setText(param.optString("nickname"));
                roleNameText.setText(param.optString("roleName"));
                roleDescText.setText(param.optString("roleDesc"));

                // optInt gives 0 for a missing or non-numeric value, so zero or negative values
                // keep the current countDown.
                int count = param.optInt("countDown");
                if (count > 0) {
                    countDown = count;
                }
                actionButton.setText(context.getString(R.string.region_agree_battle, countDown));
            }
        }

        // 开始倒计时
        startCountdown();
    }

    @Override
    public void onCardDismiss() {
        // 停止倒计时
        if (handler != null) {
            handler.removeCallbacks(countDownTask);
        }
    }

    private void startCountdown() {
        // 开始倒计时
        handler.postDelayed(countDownTask, 1000);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.function_btn:
                    if (msgInfo != null) {
                        // 点击加入约战
                        JSONObject jsonObject = ChatMessageParser.getContentJson(msgInfo);
                        if (jsonObject != null) {
                            JSONObject param = jsonObject.optJSONObject("param");
                            if (param != null) {
                                long invitationId = JsonUtil.optLong(param, "invitationId");// 约战id
                                long userId = JsonUtil.optLong(param, "userId"); // 用户id
                                // 进入该次约战
                                AcceptInviteScene scene = new AcceptInviteScene(userId, invitationId);
                                scene.setCallback(new NetSceneCallback() {
                                    @Override
                                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object userData) {
                                        // Posted to the main handler so view changes and the
                                        // dismiss run on the main thread, whatever thread delivers
                                        // the callback.
                                        AppContextHolder.getInstance().getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Success needs both the error type and the error
                                                // code to be 0.
                                                if (errType == 0 && errCode == 0) {
                                                    if (data != null) {
                                                        JSONObject cData = data.optJSONObject("data");
                                                        if (cData != null) {
                                                            long groupId = JsonUtil.optLong(cData, "groupId");
                                                            // A groupId of 0 or less skips entering the chat,
                                                            // but the countdown is still stopped and the card
                                                            // dismissed below.
                                                            if (groupId > 0) {
                                                                AccountMgr accountMgr = AccountMgr.getInstance();
                                                                long roleId = 0;
                                                                GameItem gameItem = accountMgr.getCurrentGameInfo();
                                                                // With no current game, game id 0 is looked up; with
                                                                // no main role found, roleId stays 0.
                                                                Role role = RoleManager.getInstance().getMainRoleByGameId(gameItem != null ? gameItem.f_gameId : 0);
                                                                if (role != null) {
                                                                    roleId = role.f_roleId;
                                                                }
                                                                NearByBattleChatFragment.enterNearbyBattle(context, roleId, groupId, new NetSceneCallback() {
                                                                    @Override
                                                                    public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userData) {
                                                                        // Finishes the activity holding this card once the
                                                                        // enter call ends, whatever its result codes.
                                                                        Activity activity = ContextUtils.getActivity(avatarGroup);
                                                                        if (activity != null) {
                                                                            activity.finish();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                            // 停止倒计时
                                                            if (handler != null) {
                                                                handler.removeCallbacks(countDownTask);
                                                            }
                                                            dismiss(SlideTrigger.USER);
                                                        }

                                                    }
                                                } else {
                                                    // Concatenating with an empty string turns a null
                                                    // errMsg into the text "null".
                                                    TGTToast.showToast("" + errMsg);
                                                }
                                            }
                                        });
                                    }
                                });
                                // Queues the request; its result arrives in the callback set
                                // above.
                                NetSceneQueue.getInstance().addScene(scene);

                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
