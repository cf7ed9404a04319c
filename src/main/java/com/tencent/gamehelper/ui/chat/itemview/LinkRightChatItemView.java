/*
 * Shows the user's own link message as a chat row, with a title, a summary and an icon read from
 * the message's extra JSON, plus its send status. initLayout looks up the child views once, and
 * each onDataChanged call rebinds them from item.msgInfo. It first picks a sender binding from
 * f_msgType, f_groupId and f_fromRoleRank, then fills the link fields, then sets the progress and
 * fail indicators from f_status. Tapping the link bubble opens the link through
 * LinkLeftChatItemView.openLink, using the MsgInfo stored as the bubble's tag. When f_status is 2,
 * a tap on the row asks whether to resend.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONObject;

/**
 * 自己的文本+链接消息视图
 */
public class LinkRightChatItemView extends ChatItemView {

    public LinkRightChatItemView(Context context) {
        super(context);
        // The constructor context is kept here because the resend dialog and the link-opening
        // listener both need it later.
        this.context6 = context;
    }

    private Context context6;

    private View contentView3;
    private int[] contentMargins;
    private ProgressBar progressBar;
    private ImageView failIcon;
    private TextView titleText;
    private TextView summaryText;
    private ImageView iconImage;

    /**
     * While the remote icon loads, this placeholder is shown in the icon view.
     */
    private ImageConfig imageOptions = new ImageConfig()
            .placeholder(ResourceIdsPrimary.defaultIcon);

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.linkRightLayout;
    }

    @Override
    protected void initLayout() {
        // The shared views are bound first, and the link-specific views after them.
        bindViews();

        contentView3 = findViewById(ChatResourceIds.linkContent);
        ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) contentView3.getLayoutParams();
        contentMargins = new int[] {layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin};

        progressBar = findViewById(ChatResourceIds.msgProgress);
        failIcon = findViewById(ChatResourceIds.msgFailIcon);
        titleText = findViewById(ChatResourceIds.linkTitle);
        summaryText = findViewById(ChatResourceIds.linkSummary);
        iconImage = findViewById(ChatResourceIds.linkIcon);

        // contentView is the outer content layout held by the superclass. It is a different view
        // from contentView3, which is the link bubble that receives the clicks.
        contentView = findViewById(ChatResourceIds.contentLayout);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        MsgInfo msgInfo = item.msgInfo;

        if (msgInfo != null) {
            bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);

            // Types 0, 1, 4 and 5 in a chat whose f_groupId is 0 are bound as the user's own
            // message. In a group, only type 0 gets a sender binding: rank 5 goes to
            // bindOtherMessage and any other rank goes to bindGroupMessage. Every other type is
            // bound with bindRoleMessage, and the bubble margins are cleared.
            if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1
                    || msgInfo.f_msgType == 4
                    || msgInfo.f_msgType == 5) {
                ViewUtils.setMargins(contentView3, contentMargins[0], contentMargins[1], contentMargins[2], contentMargins[3]);
                if (msgInfo.f_groupId == 0) {
                    bindSelfMessage(msgInfo);
                } else {
                    if (msgInfo.f_msgType == 0) {
                        if (msgInfo.f_fromRoleRank == 5) {
                            // 根据roleRank绑定
                            bindOtherMessage(msgInfo);
                        } else {
                            bindGroupMessage(msgInfo);
                        }
                    }
                }
            }
            else {
                bindRoleMessage(msgInfo);
                // The cast needs the bubble's parent to be a LinearLayout. If it is not, a
                // ClassCastException is thrown.
                ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) contentView3.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                contentView3.setLayoutParams(layoutParams);
            }

            // If there is no extra JSON, the title, summary, icon and listeners are not touched by
            // this bind.
            JSONObject json = ChatMessageUtils.getMsgExtraJson(msgInfo);
            if (json != null) {
                // optString returns an empty string for a missing key, so setText never receives
                // null here.
                String title = json.optString("title");
                titleText.setText(title);
                String summary = json.optString("summary");
                // When the summary is empty, the title is shown in its place. For example,
                // {"title":"A"} shows "A" on both lines.
                if (TextUtils.isEmpty(summary)) {
                    summaryText.setText(title);
                } else {
                    summaryText.setText(summary);
                }
                String iconUrl = json.optString("icon");
                // Both branches set an image, so a recycled row never keeps the icon of the
                // message it showed before.
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageLoader.displayImage(iconUrl, iconImage, imageOptions);
                } else {
                    iconImage.setImageResource(ResourceIdsPrimary.defaultIcon);
                }
                // itemClickListener reads this tag back to know which message to open.
                this.contentView3.setTag(msgInfo);
                this.contentView3.setOnLongClickListener(longClickListener);
                this.contentView3.setOnClickListener(itemClickListener);
                // The row click is cleared here. Only the failed-status branch below installs a
                // row click again.
                setOnClickListener(null);
            }

            // Status 1 shows the spinner and status 2 shows the fail icon. Any value other than 0,
            // 1 or 2 leaves both views as they were.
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
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatUtils.showResendDialog(context6, () -> {
                                // The message bound with this listener is resent. Types 0,
                                // 1, 4 and 5 are resent with a report, and type 3 is resent
                                // plainly. Other types are not resent. The callback returns null
                                // to satisfy its Unit result.
                                if (msgInfo.f_msgType == 0
                                                || msgInfo.f_msgType == 1
                                                || msgInfo.f_msgType == 4
                                                || msgInfo.f_msgType == 5) {
                                    ChatModel.resendMsgWithReport(msgInfo);
                                } else if (msgInfo.f_msgType == 3) {
                                    ChatModel.resendMsg(msgInfo);
                                }
                                return null;
                            });
                        }
                    });
                    break;
            }
        }
    }

    /**
     * If the tag is not a MsgInfo, openLink receives null.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            MsgInfo msg = null;
            if (view.getTag() instanceof MsgInfo) {
                msg = (MsgInfo)view.getTag();
            }
            LinkLeftChatItemView.openLink(context6, msg);
        }
    };
}
