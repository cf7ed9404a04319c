/*
 * Shows a dice message inside a live room: the sender's avatar and name, the dice result image,
 * and the send status. initLayout shrinks the avatar and its decorations to a compact size and
 * makes the nickname and role text white. onDataChanged binds the avatar, the long press, the
 * status indicators and the sender binding by rank, then clears the bubble background. Last, it
 * hands the image view to DiceLeftItemView.showDiceResult to draw the result. A failed send makes
 * the whole row clickable to resend.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.view.CircleImageView;

/**
 * 直播间骰子消息
 */
public class LiveRoomDiceChatItemView extends ChatItemView {
    public LiveRoomDiceChatItemView(Context context) {
        super(context);
        // The context is kept because the resend dialog and showDiceResult both need it later.
        context7 = context;
    }

    private View contentView4;
    private CircleImageView avatar;
    private ImageView contentImage;
    private ProgressBar progressBar;
    private ImageView failIcon;

    private Context context7;

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.liveRoomDiceLayout;
    }

    @Override
    protected void initLayout() {
        bindViews();
        avatar = (CircleImageView) findViewById(ChatResourceIds.avatar);
        // A border width of 0 takes the ring off the circular avatar.
        avatar.setBorderWidth(0);
        ImageView headBorder = (ImageView) findViewById(ChatResourceIds.avatarBorder);
        ImageView badgeIcon = (ImageView) findViewById(ChatResourceIds.badgeIcon);
        ImageView leftcrown = (ImageView) findViewById(ChatResourceIds.leftCrown);
        ImageView rightcrown = (ImageView) findViewById(ChatResourceIds.rightCrown);

        contentView4 = findViewById(ChatResourceIds.diceContent);
        contentImage = (ImageView) findViewById(ChatResourceIds.diceImage);

        progressBar = (ProgressBar) findViewById(ChatResourceIds.msgProgress);
        failIcon = (ImageView) findViewById(ChatResourceIds.msgFailIcon);

        contentView = (View) findViewById(ChatResourceIds.contentLayout);
        // These sizes and the white colour are set once here. bindGroupMessage can change the
        // colour later, which is why onDataChanged sets white again.
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10f);
        nickNameGroup.setNickNameColor(null, Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);
        // Each size is converted from dp to pixels. For example, on a density of 2.0 the 30 dp
        // avatar becomes 60 px square. An exception from any line, such as a view that was not
        // found, is swallowed, and the assignments after that line are skipped.
        try {
            avatar.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            avatar.getLayoutParams().height =  DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            headBorder.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            // The border is as wide as the avatar, and its height follows its own content.
            headBorder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            badgeIcon.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 9);
            badgeIcon.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9);
            leftcrown.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 12.75f);
            leftcrown.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9.75f);
            rightcrown.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 12.75f);
            rightcrown.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9.75f);
        }catch (Exception e){}

    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        final MsgInfo msgInfo = item.msgInfo;
        if (msgInfo != null) {
            bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo),avatarGroup);
            contentImage.setTag(msgInfo);
            contentImage.setOnLongClickListener(longClickListener);

            // The row click is reset on every bind, so only the failed case below makes the row
            // clickable.
            setOnClickListener(null);
            // When the send has failed, the spinner is set to GONE rather than INVISIBLE, so it
            // gives up its space. Values other than 0, 1 and 2 leave both views unchanged.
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
                    progressBar.setVisibility(GONE);
                    failIcon.setVisibility(VISIBLE);
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatUtils.showResendDialog(context7, () -> {
                                // Types 0, 1, 4 and 5 are resent with a report, type 3 is resent
                                // plainly, and other types are not resent.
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

            // Rank 5 is bound as another user's message. Other ranks use the group binding, after
            // which the nickname is set back to white so the live-room colour is what stays.
            if (msgInfo.f_fromRoleRank == 5) {
                // 根据roleRank绑定
                bindOtherMessage(msgInfo);
            } else {
                bindGroupMessage(msgInfo);
                // 昵称强制改成白色
                nickNameGroup.setNickNameColor(null, Color.WHITE);
            }

            // The bubble background is removed so the dice image is drawn with no chat bubble
            // behind it.
            contentView4.setBackgroundDrawable(null);
            DiceLeftItemView.showDiceResult(context7, msgInfo, contentImage);
        }
    }


}
