/*
 * Renders one text message in a live-room chat list. After the base class binds shared views,
 * onDataChanged fills the avatar, turns the content and its emoji links into styled text, picks a
 * bubble style by sender, and shows send progress or a failure icon. initLayout must run first,
 * because it finds every child view and sets the small live-room sizes that onDataChanged relies
 * on. When a send fails, tapping the whole item opens a resend dialog.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.view.CircleImageView;

/**
 * 直播聊天室文本消息样式
 */
public class LiveRoomTextChatItemView extends ChatItemView {

    private CircleImageView avatar;
    private ImageView femaleIcon;
    private ImageView maleIcon;
    private ImageView levelIcon;
    private View contentLayout;

    private TextView contentText;
    private ProgressBar sendProgress;
    private ImageView failIcon;

    public LiveRoomTextChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // Nothing is bound when no message is attached, so the views keep whatever an earlier bind
        // left in them.
        if (item == null || item.msgInfo == null) {
            return;
        }
        MsgInfo msgInfo = item.msgInfo;
        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);
        // Emoji images are sized to a 15 dp square, converted to pixels for this screen, with
        // equal width and height.
        int size = DensityUtils.dpToPx(getContext(), 15);
        CharSequence emojiText = EmojiParser.loadEmojiTextNoView(msgInfo.f_content + "", msgInfo.f_emojiLinks, size, size);
        contentText.setText(emojiText);
        // Tagging the view with the message lets the shared long-click listener attached next
        // identify the message from the view alone.
        contentText.setTag(msgInfo);
        contentText.setOnLongClickListener(longClickListener);
        // Rank 5 senders get the other-message binding, dark text and a distinct background. Every
        // other sender goes through group binding, where the nickname is forced white and the
        // bubble depends on whether the item is the user's own.
        if (msgInfo.f_fromRoleRank == 5) {
            bindOtherMessage(msgInfo);
            contentText.setTextColor(0xFF0E0E0E);
            contentText.setBackgroundResource(ResourceIdsPrimary.specialTextBackground);
        } else {
            bindGroupMessage(msgInfo);
            // This is set after bindGroupMessage so that white is the final nickname color in this
            // branch.
            nickNameGroup.setNickNameColor(null, Color.WHITE);
            if (item.isSelf) {
                contentText.setTextColor(Color.WHITE);
                contentText.setBackgroundResource(ResourceIdsPrimary.selfTextBackground);
            } else {
                contentText.setTextColor(0xFF0E0E0E);
                contentText.setBackgroundResource(ResourceIdsPrimary.otherTextBackground);
            }
        }
        // The listener is cleared on every bind so that one left from an earlier failed state does
        // not survive a status change; only status 2 below attaches a new one.
        setOnClickListener(null);
        // Status 0 hides both indicators, 1 shows the spinner and 2 shows the failure icon. Any
        // other value leaves the indicators as they were.
        if (msgInfo.f_status == 0) {
            sendProgress.setVisibility(View.GONE);
            failIcon.setVisibility(View.GONE);
        } else if (msgInfo.f_status == 1) {
            sendProgress.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
        } else if (msgInfo.f_status == 2) {
            sendProgress.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
            setOnClickListener(view -> {
                // When the dialog invokes the callback, only message type 0 is resent; other types
                // are not resent. The callback returns null as its Unit result.
                ChatUtils.showResendDialog(context, () -> {
                    if (msgInfo.f_msgType == 0) {
                        ChatModel.resendMsgWithReport(msgInfo);
                    }
                    return null;
                });
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.liveRoomTextChatItem;
    }

    @Override
    protected void initLayout() {
        // bindViews is called before the styling below, which uses nickNameGroup and
        // roleDescGroup.
        bindViews();
        avatar = findViewById(ChatResourceIds.avatar);
        avatar.setBorderWidth(0);
        femaleIcon = findViewById(ChatResourceIds.femaleIcon);
        maleIcon = findViewById(ChatResourceIds.maleIcon);
        levelIcon = findViewById(ChatResourceIds.levelIcon);
        contentLayout = findViewById(ChatResourceIds.contentLayout);
        contentText = findViewById(ChatResourceIds.contentText);
        contentView = findViewById(ChatResourceIds.contentView);
        sendProgress = findViewById(ChatResourceIds.sendProgress);
        failIcon = findViewById(ChatResourceIds.failIcon);

        // Live-room headers use smaller white nickname and role labels: 12.6 and 10 in the units
        // these setters take.
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10f);
        nickNameGroup.setNickNameColor(null, Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);
        // Sizes are written straight into the existing layout params. If any view or its params is
        // missing, the exception is swallowed and the rest of the sizes in this block are skipped.
        try {
            avatar.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            avatar.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            femaleIcon.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the content.
            femaleIcon.getLayoutParams().height = -2;
            maleIcon.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 9);
            maleIcon.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9);
            levelIcon.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 12.75f);
            levelIcon.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9.75f);
            contentLayout.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 12.75f);
            contentLayout.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9.75f);
        } catch (Exception e) {
            // 布局参数异常时忽略
        }
    }
}
