/*
 * Shows a gift message inside a live room: the sender's avatar and name, and a text line with
 * inline emoji drawn in a fixed colour on a text background. initLayout gives the avatar parts the
 * same compact live-room sizes and white name styling as the other live-room rows. onDataChanged
 * parses the emoji into the text, tags the text view for long press, applies the sender binding by
 * rank, and sets the progress and fail indicators from f_status. A failed gift row, when tapped,
 * offers to send the gift again through ChatModel.sendGiftMsg.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.view.CircleImageView;

public class LiveRoomGiftChatItemView extends ChatItemView {

    public LiveRoomGiftChatItemView(Context context) {
        super(context);
    }

    private CircleImageView avatar;
    private TextView contentText;
    private ProgressBar progressBar;
    private ImageView failIcon;

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.liveRoomGiftLayout;
    }

    @Override
    protected void initLayout() {
        bindViews();
        avatar = (CircleImageView) findViewById(ChatResourceIds.avatar);
        avatar.setBorderWidth(0);
        ImageView headBorder = (ImageView) findViewById(ChatResourceIds.avatarBorder);
        ImageView badgeIcon = (ImageView) findViewById(ChatResourceIds.badgeIcon);
        ImageView leftcrown = (ImageView) findViewById(ChatResourceIds.leftCrown);
        ImageView rightcrown = (ImageView) findViewById(ChatResourceIds.rightCrown);
        contentText = (TextView) findViewById(ChatResourceIds.giftText);
        contentView = (View) findViewById(ChatResourceIds.contentLayout);
        progressBar = (ProgressBar) findViewById(ChatResourceIds.msgProgress);
        failIcon = (ImageView) findViewById(ChatResourceIds.msgFailIcon);
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10f);
        nickNameGroup.setNickNameColor(null, Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);
        // Sizes are converted from dp. For example, on a density of 3.0 the 9 dp badge becomes 27
        // px. If a line throws, the exception is swallowed and every later size keeps its layout
        // default.
        try {
            avatar.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            avatar.getLayoutParams().height =  DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            headBorder.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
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

            // Each inline emoji is drawn as a square 23 dp on a side. On a density of 2.0 that is
            // 46 × 46 px.
            int emojiLen = DensityUtils.dpToPx(getContext(), 23);
            // Concatenating with "" always passes the parser a String; by Java rules a null
            // f_content turns into the text "null". f_emojiLinks supplies the images for the emoji
            // in the text.
            CharSequence charSequence = EmojiParser.loadEmojiTextNoView(msgInfo.f_content + "", msgInfo.f_emojiLinks, emojiLen, emojiLen);

            contentText.setText(charSequence);
            // The tag gives the long-press handler the message it acts on.
            contentText.setTag(msgInfo);
            contentText.setOnLongClickListener(longClickListener);
            // Rank 5 uses the other-user binding. Other ranks use the group binding, after which
            // the nickname is made white again.
            if (msgInfo.f_fromRoleRank == 5) {
                bindOtherMessage(msgInfo);
            } else {
                bindGroupMessage(msgInfo);
                // 昵称强制采用白色
                nickNameGroup.setNickNameColor(null, Color.WHITE);
            }

            contentText.setBackgroundResource(ResourceIdsPrimary.textBackground);

            // The value is an opaque ARGB colour, because its alpha byte is ff. It is set on every
            // bind, so it overrides whatever text colour the layout defines.
            contentText.setTextColor(0xfff9db0f);
            setOnClickListener(null);
            // Values other than 0, 1 and 2 leave both indicators unchanged.
            if (msgInfo.f_status == 0) {
                progressBar.setVisibility(GONE);
                failIcon.setVisibility(GONE);
            } else if (msgInfo.f_status == 1) {
                progressBar.setVisibility(VISIBLE);
                failIcon.setVisibility(GONE);
            } else if (msgInfo.f_status == 2) {// 失败
                progressBar.setVisibility(GONE);
                failIcon.setVisibility(VISIBLE);

                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatUtils.showResendDialog(context, () -> {
                            // Only f_msgType 0 is sent again, and it goes through sendGiftMsg
                            // rather than a resend call. The message captured at bind time is
                            // used, and the null return fills the Unit result.
                            if (msgInfo.f_msgType == 0) {
                                ChatModel.sendGiftMsg(msgInfo);
                            }
                            return null;
                        });
                    }
                });
            }
        }
    }
}
