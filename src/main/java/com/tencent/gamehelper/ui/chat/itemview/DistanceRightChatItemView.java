/*
 * Binds a chat message whose content is the image in contentView2, with a progress bar and a fail
 * icon beside it. onDataChanged fills the avatar, sets click behaviour and indicators from
 * f_status, then picks the header binding from f_msgType, f_groupId and f_fromRoleRank. A tap on
 * the image is allowed only at status 0; it asks for location permission and then opens
 * ChatDistanceActivity with the message and the chat's contacts. At status 2 a tap anywhere on the
 * item opens a resend dialog instead.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.utils.CommonUtils;

import kotlin.Unit;

public class DistanceRightChatItemView extends ChatItemView {

    /**
     * Carries the bound MsgInfo as its tag, which contentClickListener reads back on a tap.
     */
    private ImageView contentView2;

    private ProgressBar progressBar;

    private ImageView failIcon;

    public DistanceRightChatItemView(Context context) {
        super(context);
    }

    /**
     * Resends the message through resendMsgWithReport and returns null as its Unit result, so it
     * can be the body of the resend dialog's callback.
     */
    private Unit markMsgRead(MsgInfo msgInfo) {
        ChatModel.resendMsgWithReport(msgInfo);
        return null;
    }

    private void onFailedClick(View view) {
        // The message is read when the item is tapped, so the dialog acts on whatever message is
        // bound at that moment.
        final MsgInfo msgInfo = item.msgInfo;
        ChatUtils.showResendDialog(context, () -> markMsgRead(msgInfo));
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        MsgInfo msgInfo = item.msgInfo;
        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);

        contentView2.setTag(msgInfo);
        contentView2.setOnLongClickListener(longClickListener);
        contentView2.setOnClickListener(contentClickListener);
        // The content tap is kept only at status 0; any other status removes it again, so a
        // rebound item does not keep a listener from an earlier bind.
        if (msgInfo.f_status != 0) {
            contentView2.setOnClickListener(null);
        }
        // Cleared before the switch because only status 2 installs the item-wide resend listener
        // again.
        setOnClickListener(null);
        switch (msgInfo.f_status) {
            case 0:
                progressBar.setVisibility(INVISIBLE);
                failIcon.setVisibility(INVISIBLE);
                break;
            case 1:
                progressBar.setVisibility(VISIBLE);
                failIcon.setVisibility(INVISIBLE);
                break;
            case 2:
                progressBar.setVisibility(INVISIBLE);
                failIcon.setVisibility(VISIBLE);
                setOnClickListener(this::onFailedClick);
                break;
        }

        // For types 0, 1, 4 and 5, group id 0 binds the self header; in a group only type 0 binds
        // one, bindOtherMessage for rank 5 and bindGroupMessage otherwise, so types 1, 4 and 5 in
        // a group bind no header. Every other type goes to bindRoleMessage.
        if (msgInfo.f_msgType == 0
                || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4
                || msgInfo.f_msgType == 5
        ) {
            if (msgInfo.f_groupId == 0) {// 好友单聊消息
                bindSelfMessage(msgInfo);
            } else if (msgInfo.f_msgType == 0) {
                if (msgInfo.f_fromRoleRank == 5) {
                    bindOtherMessage(msgInfo);
                } else {
                    bindGroupMessage(msgInfo);
                }
            }
        } else {
            bindRoleMessage(msgInfo);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutDistanceRight;
    }

    @Override
    protected void initLayout() {
        bindViews();
        contentView2 = findViewById(ChatResourceIds.distanceImage);
        progressBar = findViewById(ChatResourceIds.sendProgress);
        failIcon = findViewById(ChatResourceIds.sendFailIcon);
        contentView = findViewById(ChatResourceIds.contentLayout);
    }

    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Activity activity = CommonUtils.getActivityFromView(v);
            if (v == null || v.getTag() == null || !(v.getTag() instanceof MsgInfo)) {
                return;
            }
            if (null != activity && activity instanceof BaseActivity) {
                MsgInfo item = (MsgInfo) v.getTag();
                if (item.f_status == 0) {
                    // Only a message at status 0 goes on; the activity opens from onGranted,
                    // receiving friendShip when it is set and otherwise an array of mySelfContact,
                    // role, userContact and contact.
                    ChatDistanceActivity.checkLocationPermission((BaseActivity) activity, new ChatDistanceActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            ChatDistanceActivity.start((BaseActivity) activity, item,
                                    friendShip != null ? friendShip : new Object[]{mySelfContact, role, userContact, contact});
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                }
            }
        }
    };
}
