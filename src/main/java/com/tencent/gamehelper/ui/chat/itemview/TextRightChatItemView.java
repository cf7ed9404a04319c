/*
 * Renders an outgoing text chat row. initLayout caches the child views. onDataChanged rebinds them
 * from item.msgInfo: the avatar (the user's own contact when f_fromRoleId is 0), emoji-expanded
 * text in the right-side colour, an optional wall tag, an emoji image with preview, a send-status
 * indicator, a bubble binding chosen by type, group and rank, and the recruit badge. When f_status
 * is 2 the whole row becomes clickable and opens a resend dialog. The dialog's callback,
 * openMessage, picks the resend call by message type.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.GoWallTagSpan;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;

import kotlin.Unit;

import pl.droidsonroids.gif.GifImageView;

public class TextRightChatItemView extends ChatItemView {

        private ProgressBar sendProgress;

        private ImageView failIcon;

        private TextView contentText;

        private TextView timeText;

        private View groupTipLayout;

        private ImageView groupTipIcon;

        private TextView groupTipText;

        private TextView tagText;

        private View contentLayout;

        private GifImageView gifImage;

        private ProgressBar progressBar;

        private View imageLayout;

        /**
         * Context given to the constructor, kept for showing the resend dialog.
         */
        private Context itemContext;

        /**
         * A default ImageConfig with no placeholder or corner options, passed to bindEmojiMessage.
         */
        private ImageConfig bubbleStyle;

        public TextRightChatItemView(Context context) {
            super(context);
            itemContext = context;
        }

        @Override
        protected int getLayoutId() {
            return ResourceIdsLarge.chatItemTextRight;
        }

        @Override
        protected void initLayout() {
            bindViews();
            getContext().getResources().getDimension(ChatIntegerIds.chatBubbleStroke);
            bubbleStyle = new ImageConfig();
            contentText = (TextView) findViewById(ChatResourceIds.contentText);
            sendProgress = (ProgressBar) findViewById(ChatResourceIds.sendProgress);
            failIcon = (ImageView) findViewById(ChatResourceIds.failIcon);
            contentView = findViewById(ChatResourceIds.contentView);
            groupTipLayout = findViewById(ChatResourceIds.groupTipLayout);
            groupTipIcon = (ImageView) findViewById(ChatResourceIds.groupTipIcon);
            groupTipText = (TextView) findViewById(ChatResourceIds.groupTipText);
            contentLayout = findViewById(ChatResourceIds.contentLayout);
            imageLayout = findViewById(ChatResourceIds.imageLayoutRight);
            gifImage = (GifImageView) findViewById(ChatResourceIds.gifImageRight);
            progressBar = (ProgressBar) findViewById(ChatResourceIds.progressBarRight);
            timeText = (TextView) findViewById(ChatResourceIds.timeText);
            tagText = (TextView) findViewById(ChatResourceIds.tagText);
            tagText.setOnClickListener(view -> onTagClick(view));
            setupCopyInfo(contentText);
        }

        private void onTagClick(View view) {
            onUpToWallClick();
        }

        /**
         * Resend callback for showResendDialog, given the message that was tapped; it returns null
         * for the Kotlin Unit result. Types 0, 1, 4 and 5 resend with a report, type 3 resends
         * plainly, and any other type does nothing.
         */
        private Unit openMessage(MsgInfo msgInfo) {
            if (msgInfo.f_msgType == 0 ||
                    msgInfo.f_msgType == 1 ||
                    msgInfo.f_msgType == 4 ||
                    msgInfo.f_msgType == 5) {
                ChatModel.resendMsgWithReport(msgInfo);
            } else if (msgInfo.f_msgType == 3) {
                ChatModel.resendMsg(msgInfo);
            }
            return null;
        }

        /**
         * Installed on the whole row only while f_status is 2, so tapping a failed message asks
         * before resending.
         */
        private void onStatusClick(View view) {
            final MsgInfo msgInfo = item.msgInfo;
            ChatUtils.showResendDialog(itemContext, () -> openMessage(msgInfo));
        }


        @Override
        protected void onDataChanged() {
            super.onDataChanged();
            if (item == null || item.msgInfo == null) {
                return;
            }
            groupTipLayout.setVisibility(View.GONE);
            groupTipLayout.setOnClickListener(null);
            MsgInfo msg = item.msgInfo;
            Log.d("TextRightChatItemView", "msg:" + msg);
            UserProfile profile;
            // A role id of 0 builds the profile from the user's own contact with the flag true;
            // any other id builds it from the message itself. Both paths then get the "chat"
            // placeholder.
            if (msg.f_fromRoleId == 0L) {
                profile = ProfileConverter.createFromAppContactFlag(mySelfContact, true);
            } else {
                profile = ProfileConverter.createFromMsgInfo(msg);
            }
            profile.placeholder = "chat";
            bindAvatar(profile, avatarGroup);
            int iconWidth = DensityUtils.dpToPx(getContext(), 23f);
            int iconHeight = iconWidth;
            // Same 23dp emoji sizing as the incoming row; appending "" turns a null f_content into
            // the text "null".
            CharSequence text = EmojiParser.loadEmojiTextNoView(msg.f_content + "", msg.f_emojiLinks, iconWidth, iconHeight);
            contentText.setText(text);
            if (!TextUtils.isEmpty(text)) {
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }
            contentText.setTag(item.msgInfo);
            contentText.setOnLongClickListener(longClickListener);
            // The colour is reset on every bind because the rank-5 branch below overrides it with
            // a near-black value.
            contentText.setTextColor(AppContextHolder.getContext().getResources().getColor(ChatColorIds.rightChatText));
            contentLayout.setTag(msg);
            contentLayout.setOnLongClickListener(longClickListener);

            String tagContent = msg.f_tagContent;
            if (!TextUtils.isEmpty(tagContent)) {
                GoWallTagSpan goWallTagSpan = new GoWallTagSpan(tagContent);
                SpannableStringBuilder builder = new SpannableStringBuilder()
                        .append(tagContent, goWallTagSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagText.setText(builder);
                tagText.setVisibility(View.VISIBLE);
            } else {
                tagText.setVisibility(View.GONE);
            }
            tagText.setTag(item.msgInfo);
            tagText.setOnLongClickListener(longClickListener);

            gifImage.setTag(item.msgInfo);
            gifImage.setOnLongClickListener(longClickListener);

            // bindEmojiMessage also receives timeText; bindClickPreview then attaches the preview
            // click to gifImage using the inherited contact and role fields.
            NetImgDisplayHelper.bindEmojiMessage(msg, imageLayout, gifImage, timeText, progressBar, bubbleStyle);
            NetImgDisplayHelper.bindClickPreview(gifImage, msg, this,
                    officialAccount, mySelfContact, role, userContact, contact, friendShip);


            // The row-level click is cleared first, so only status 2 ends up with a resend
            // handler. A status outside 0 to 2 matches no case below and leaves both indicators
            // exactly as they were last set.
            setOnClickListener(null);
            // 发送状态: 0 成功, 1 发送中, 2 失败(点击重发)
            switch (msg.f_status) {
                // Sent: both indicators become INVISIBLE rather than GONE, so they keep their
                // space and the bubble does not shift between states.
                case 0:
                    sendProgress.setVisibility(View.INVISIBLE);
                    failIcon.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    sendProgress.setVisibility(View.VISIBLE);
                    failIcon.setVisibility(View.INVISIBLE);
                    break;
                // Failed: the fail icon shows and the whole item view gets onStatusClick.
                case 2:
                    sendProgress.setVisibility(View.INVISIBLE);
                    failIcon.setVisibility(View.VISIBLE);
                    setOnClickListener(this::onStatusClick);
                    break;
            }
            if (msg.f_msgType != 0 &&
                    msg.f_msgType != 1 &&
                    msg.f_msgType != 4 &&
                    msg.f_msgType != 5) {
                // Types other than 0, 1, 4 and 5 use the role binding and give the image row an
                // 8dp top margin.
                bindRoleMessage(msg);
                View imageRowLayout = findViewById(ChatResourceIds.imageRowLayout);
                // The margin is only changed when the image row exists and its params support
                // margins; otherwise the step is skipped silently.
                if (imageRowLayout != null && imageRowLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageRowLayout.getLayoutParams();
                    layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 8f);
                    imageRowLayout.setLayoutParams(layoutParams);
                }

            } else if (msg.f_groupId == 0L) {
                bindSelfMessage(msg);
            } else if (msg.f_msgType == 0) {
                // In a group, a type-0 message from rank 5 gets the other-message binding, the
                // right-side rank bubble and an opaque near-black text colour. Any other rank uses
                // the group binding.
                if (msg.f_fromRoleRank == 5) {
                    bindOtherMessage(msg);
                    contentLayout.setBackgroundResource(ResourceIdsPrimary.rankBubbleRight);
                    contentText.setTextColor(0xff020202);
                } else {
                    bindGroupMessage(msg);
                }
            }

            // 显示开黑招募标签
            if ((friendShip == null || friendShip.f_type != 13) && item.msgInfo.f_btGroupId > 0) {
                // Same recruit-badge rule as the incoming row: friendShip is null or its f_type is
                // not 13, and f_btGroupId is positive. The id is stored as a Long tag for
                // clickListener.
                groupTipLayout.setVisibility(View.VISIBLE);
                groupTipIcon.setImageResource(ResourceIdsPrimary.teamRecruitIcon);
                groupTipText.setText("开黑招募中");
                groupTipLayout.setTag(Long.valueOf(item.msgInfo.f_btGroupId));
                groupTipLayout.setOnClickListener(clickListener);
            }
        }
    }
