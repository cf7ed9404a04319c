/*
 * Binds a chat message that carries a team-invite card. onDataChanged binds the avatar and the
 * header by message type and group, updates the send-status indicators only on the sending side,
 * then passes the invite data from the message to MakeTeamView. The left-side subclass shares this
 * code with its own layout, and isRightSide tells the two apart at runtime. After a failed send, a
 * tap goes through a resend dialog to handleMessageClick.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.view.maketeam.MakeTeamView;

import kotlin.Unit;

public class MakeTeamChatRightItemView extends ChatItemView {

    private ProgressBar progressBar;
    private ImageView failIcon;
    private MakeTeamView makeTeamView;

    public MakeTeamChatRightItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        MsgInfo msgInfo = item.msgInfo;
        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);

        if (isContentType(msgInfo)) {
            if (msgInfo.f_groupId == 0) {
                bindSelfMessage(msgInfo);
            } else {
                if (msgInfo.f_msgType == 0) {
                    if (msgInfo.f_fromRoleRank == 5) {
                        bindOtherMessage(msgInfo);
                    } else {
                        bindGroupMessage(msgInfo);
                    }
                }
            }
        }
        // Status 1 shows the spinner; 2 shows the failure icon and makes the item tappable for
        // retry; 0 and any other value hide both.
        if (isRightSide()) {
            setOnClickListener(null);
            switch (msgInfo.f_status) {
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    failIcon.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    progressBar.setVisibility(View.INVISIBLE);
                    failIcon.setVisibility(View.VISIBLE);
                    setOnClickListener(v -> onRetryClick(v));
                    break;
                default:
                    progressBar.setVisibility(View.INVISIBLE);
                    failIcon.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // This is bound last and on both sides, so the card is filled even when the header binding
        // was skipped.
        makeTeamView.bind(msgInfo.initAndReturnMakeTeamInfo());
    }

    /**
     * Message types 0, 1, 4 and 5 share the header binding and the reporting resend path.
     */
    private boolean isContentType(MsgInfo msgInfo) {
        return msgInfo.f_msgType == 0
                || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4
                || msgInfo.f_msgType == 5;
    }

    private boolean isRightSide() {
        // The check is by type, so any subclass other than the left view still counts as the right
        // side.
        return !(this instanceof MakeTeamChatLeftItemView);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.makeTeamChatRightItem;
    }

    @Override
    protected void initLayout() {
        bindViews();

        progressBar = findViewById(ChatResourceIds.sendProgress);
        failIcon = findViewById(ChatResourceIds.failIcon);
        contentView = findViewById(ChatResourceIds.contentView);
        makeTeamView = findViewById(ChatResourceIds.makeTeamView);
    }

    /**
     * Content types are resent with reporting, type 3 uses plain resendMsg, and any other type
     * does nothing. null stands for the Unit result that the dialog callback returns.
     */
    private Unit handleMessageClick(MsgInfo msgInfo) {
        if (isContentType(msgInfo)) {
            ChatModel.resendMsgWithReport(msgInfo);
        } else if (msgInfo.f_msgType == 3) {
            ChatModel.resendMsg(msgInfo);
        }
        return null;
    }

    private void onRetryClick(View v) {
        final MsgInfo msgInfo = item.msgInfo;
        ChatUtils.showResendDialog(context, () -> handleMessageClick(msgInfo));
    }
}
