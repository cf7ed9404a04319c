/*
 * Draws the chat bubble for a red packet sent by the current user. onDataChanged reads the bound
 * MsgInfo and its extra JSON, sets the progress and failure indicators from f_status, and shows
 * whether the current role has claimed the packet. It attaches pkgClickListener only when f_status
 * is 0. That listener checks that the packet's game matches the current game or sub-game, then
 * either opens the receive-detail screen or hands opening to PkgLeftItemView.openPacket.
 * currentRole is captured on each bind and reused by the listener and openReceiveDetail, so clicks
 * act on the role from the last bind.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.pkg.PkgReceiveDetailActivity;
import com.tencent.gamehelper.utils.CommonUtils;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 发出的红包的ItemView
 */

public class PkgRightItemView extends ChatItemView {
    private View bubbleView;
    private ProgressBar progressBar;
    private ImageView failIcon;
    private TextView messageText;
    private TextView openButton;
    private TextView statusText;
    /**
     * Refreshed on every bind and may be null. When it is null the packet always shows as
     * unclaimed and no click statistics are reported.
     */
    private Role currentRole;
    /**
     * Kept for building intents, dialogs and strings. openReceiveDetail casts it to ChatActivity
     * to start an activity for a result.
     */
    private Context context;
    public PkgRightItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutPkgRight;
    }

    @Override
    protected void initLayout() {
        bindViews();
        bubbleView = findViewById(ChatResourceIds.pkgBubble);
        // contentView is an inherited field, and it is assigned here alongside this class's own
        // views.
        contentView = findViewById(ChatResourceIds.contentLayout);
        progressBar = (ProgressBar) findViewById(ChatResourceIds.progressBar);
        failIcon = (ImageView) findViewById(ChatResourceIds.failIcon);
        messageText = (TextView) findViewById(ChatResourceIds.messageText);
        openButton = (TextView) findViewById(ChatResourceIds.openButton);
        statusText = (TextView) findViewById(ChatResourceIds.statusText);
    }

    //连点红包问题加上延时功能
    private long lastClickTime;


    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // Returning early leaves every view showing whatever the previous bind set.
        if (item == null || item.msgInfo == null) {
            return;
        }

        currentRole = AccountMgr.getInstance().getCurrentRole();

        MsgInfo msgInfo = item.msgInfo;
        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);
        // The keyed tag carries the MsgInfo for the long-click handler. The plain tag set later
        // carries the JSON read by pkgClickListener, so the two tags do not overwrite each other.
        bubbleView.setTag(ChatResourceIds.msgInfoTag,msgInfo);
        bubbleView.setOnLongClickListener(longClickListener);

        // The claim-status label appears only for f_msgType 0 in a group (f_groupId above 0).
        // Status 2 hides it again below.
        if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {
            statusText.setVisibility(VISIBLE);
        } else {
            statusText.setVisibility(GONE);
        }

        // Status 1 shows only the progress bar and status 2 shows only the failure icon. Any other
        // value leaves both indicators as the previous bind set them.
        setOnClickListener(null);
        switch (msgInfo.f_status) {
            case 0: {
                progressBar.setVisibility(INVISIBLE);
                failIcon.setVisibility(INVISIBLE);
                break;
            }
            case 1: {
                progressBar.setVisibility(VISIBLE);
                failIcon.setVisibility(INVISIBLE);
                break;
            }
            case 2: {
                progressBar.setVisibility(INVISIBLE);
                failIcon.setVisibility(VISIBLE);
                statusText.setVisibility(GONE);
                // This listener goes on the whole item view, not the bubble. The dialog callback
                // resends the message bound with this listener.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatUtils.showResendDialog(context, () -> {
                            if (msgInfo != null) {
                                ChatModel.resendPayMsg(msgInfo,msgInfo.f_gameId,false);
                            }
                            return null;
                        });
                    }
                });
                break;
            }
        }

        // An f_groupId of 0 binds as a one-to-one message. Otherwise an f_fromRoleRank of 5
        // chooses bindOtherMessage, and every other group message, including a negative f_groupId,
        // goes to bindGroupMessage.
        if (msgInfo.f_groupId == 0) { // 好友消息
            bindSelfMessage(msgInfo);
        } else if (msgInfo.f_fromRoleRank == 5) {
            bindOtherMessage(msgInfo);
        } else { // 群普通消息
            bindGroupMessage(msgInfo);
        }

        // When the extra JSON is missing, the text, tags, status label and click listeners keep
        // their previous values.
        JSONObject msgJson = ChatMessageUtils.getMsgExtraJson(msgInfo);
        if (msgJson != null) {
            String msgText = msgJson.optString("message");
            messageText.setText(msgText);
            bubbleView.setTag(msgJson);
            openButton.setTag(msgJson);
            // The packet counts as claimed only if "opened" is true, a role is known, and the role
            // id is one of the ids in the "rcvIds" string. For example, role 678 with rcvIds "345,678"
            // shows the opened text.
            if (!msgJson.optBoolean("opened")
                    || currentRole == null
                    || !Arrays.asList(msgJson.optString("rcvIds").split("\\D+")).contains("" + currentRole.f_roleId)) {
                //未领取
                statusText.setText(context.getString(ResourceIdsSecondary.pkgUnopenedText));
                statusText.setTextColor(getResources().getColor(ChatColorIds.unopenedStatusColor));
            } else {
                //已领取
                statusText.setText(context.getString(ResourceIdsSecondary.pkgOpenedText));
                statusText.setTextColor(getResources().getColor(ChatColorIds.openedStatusColor));
            }
            // Only status 0 gets the open listener. Every other status clears both listeners, so
            // the packet cannot be opened while the progress bar or the failure icon is shown.
            if (msgInfo.f_status == 0) {
                openButton.setOnClickListener(pkgClickListener);
                bubbleView.setOnClickListener(pkgClickListener);
            } else {
                openButton.setOnClickListener(null);
                bubbleView.setOnClickListener(null);
            }
        }
    }
    /**
     * Shared by openButton and the bubble, and dispatches on the clicked view's id.
     */
    private View.OnClickListener pkgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (item.msgInfo != null) {
                // The game starts as the current game. Under NZIP it becomes the current sub-game
                // unless the packet's f_gameId is 1008, and a CF-type gather game always switches
                // it to the sub-game.
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                // NZIP 下除 1008 外按子游戏判断
                if (GameManager.isNZIP() && item.msgInfo.f_gameId != 1008){
                    currentGameInfo = AccountMgr.getInstance().getCurrentSubGame();
                }
                if (GameManager.isCFTypeGatherGame()){
                    currentGameInfo = AccountMgr.getInstance().getCurrentSubGame();
                }
                // With no game resolved, the click is silently ignored.
                if (currentGameInfo == null)
                    return;
                // On a game mismatch the only response is a dismiss-only dialog asking the user to
                // switch games. Nothing is opened.
                if (currentGameInfo.f_gameId != item.msgInfo.f_gameId) {
                    Activity activity = CommonUtils.getActivity(v);
                    if (activity != null) {
                        new AlertDialog.Builder(activity)
                                .setMessage(" 该红包不是当前游戏红包，请切换到对应的游戏查看红包详情")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                    return;
                }
                int id = v.getId();
                if (id == ChatResourceIds.pkgBubble) {
                    // Bubble clicks are dropped while BaseChatFragment reports that auto-scroll is
                    // not allowed.
                    if (!BaseChatFragment.isAutoScrollEnabled()) {
                        return;
                    }
                    // A click less than 1000 ms after the previous one is dropped and also
                    // restarts the window. For example, clicks at 0, 800 and 1600 ms: the first
                    // opens, and the other two are dropped because each gap is 800 ms. A value of
                    // 0 means no earlier click.
                    if (lastClickTime != 0) {
                        long timeGap = System.currentTimeMillis() - lastClickTime;
                        if (timeGap < 1 * 1000) {
                            lastClickTime = System.currentTimeMillis();
                            return;
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                    // Reads the JSON that onDataChanged stored as the bubble's plain tag.
                    JSONObject msgJson = (JSONObject) v.getTag();
                    openReceiveDetail(msgJson);
                    if (currentRole != null) {
                        ChatStatReporter.reportRoleEvent21814(currentRole.f_gameId, currentRole.f_roleId);
                    }
                } else if (id == ChatResourceIds.openButton) {
                    // The open button skips the debounce and the auto-scroll check, and goes
                    // straight to the detail screen for the packet's moneyId.
                    Intent intent = new Intent(context, PkgReceiveDetailActivity.class);
                    JSONObject msgJson = (JSONObject) v.getTag();
                    intent.putExtra("PKG_MONEY_ID", msgJson.optString("moneyId"));
                    context.startActivity(intent);
                    if (currentRole != null) {
                        ChatStatReporter.reportRoleEvent21813(currentRole.f_gameId, currentRole.f_roleId);
                    }
                }
            }
        }
    };

    /**
     * For one-to-one messages (f_groupId 0 or below), starts PkgReceiveDetailActivity through
     * ChatActivity with request code 3000. For group messages, or when item or msgInfo is null, it
     * passes this view, statusText and the bubble to PkgLeftItemView.openPacket. A null msgJson
     * does nothing.
     */
    private void openReceiveDetail(JSONObject msgJson) {
        if (msgJson != null) {
            if(item!=null&&item.msgInfo!=null&&item.msgInfo.f_groupId<=0){
                //跳转到:领取者的红包详情
                Intent intent = new Intent(context, PkgReceiveDetailActivity.class);
                intent.putExtra("PKG_MONEY_ID",msgJson.optString("moneyId"));
                ((ChatActivity)context).startActivityForResult(intent,3000);
            }else {
                PkgLeftItemView.openPacket(context, currentRole, msgJson, this, statusText, bubbleView, true);
            }
        }
    }
}
