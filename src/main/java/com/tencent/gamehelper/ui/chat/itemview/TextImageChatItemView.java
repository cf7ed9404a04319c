/*
 * Binds a text chat message with avatar and emoji-parsed bubble text, choosing self, group or
 * special-rank styling from the message's group id, type and sender rank. Unsupported message
 * types hide the header and pull the row up by 40dp. The view also shows a recruiting badge when
 * the message carries a positive f_btGroupId and the friendship type is not 13. Padding is
 * reapplied at the end so it holds whatever background was chosen.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds2;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

public class TextImageChatItemView extends ChatItemView {

    private TextView contentTextView;
    private int[] textMargins;

    /**
     * 百团大战
     */
    private View groupContainer;
    private ImageView groupIcon;
    private TextView groupText;

    public TextImageChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutTextImage;
    }

    @Override
    protected void initLayout() {
        // Base views are bound first; contentView here is the message header and is hidden for
        // unsupported types.
        bindViews();
        contentTextView = findViewById(ChatResourceIds.chatText);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentTextView.getLayoutParams();
        textMargins = new int[] {lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
        contentView=findViewById(ChatResourceIds.messageHeader);
        groupContainer= findViewById(ChatResourceIds.groupContainer);
        groupIcon=findViewById(ChatResourceIds.groupIcon);
        groupText=findViewById(ChatResourceIds.groupText);
        // The content text is wired for copying once, at layout time, not on each bind.
        setupCopyInfo(contentTextView);
    }

    @Override
    protected void onDataChanged() {
        if (item == null || item.msgInfo == null) {
            return;
        }

        //百团大战
        groupContainer.setVisibility(View.GONE);
        //百团大战点击事件
        groupContainer.setOnClickListener(null);
        // The badge is reset above before the avatar is bound, so a recycled row shows it only if
        // this message qualifies.
        MsgInfo msgInfo = item.msgInfo;
        //设置头像
        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);

        // Emojis in the bubble are drawn at 23dp.
        int emojiSize = DensityUtils.dpToPx(getContext(), 23);
        CharSequence span = EmojiParser.loadEmojiTextNoView("" + msgInfo.f_content, msgInfo.f_emojiLinks, emojiSize, emojiSize);

        contentTextView.setText(span);
        // The message rides on the text view as a tag, and the long-click listener is attached
        // with it.
        contentTextView.setTag(msgInfo);
        contentTextView.setOnLongClickListener(longClickListener);
        // Registered with the skin manager so the bubble background follows theme changes.
        SkinThemeManager.getInstance().registerSkinView(contentTextView, new int[]{ChatResourceIds2.textBubbleBackground}, SkinSupportType.Background);

        // Only message types 0, 1, 4 and 5 show the header. Any other type zeroes the text margins
        // and gives the root a top margin of -40dp, overlapping the hidden header space.
        if (!(msgInfo.f_msgType == 0
                || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4
                || msgInfo.f_msgType == 5)) {
            contentView.setVisibility(View.GONE);

            // This cast assumes the text view sits in a LinearLayout, and the next cast assumes
            // margin params on the root.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentTextView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            contentTextView.setLayoutParams(lp);
            View root = findViewById(ChatResourceIds.messageRoot);
            ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            rootLp.topMargin = DensityUtils.dpToPx(getContext(), 40) * -1;
            root.setLayoutParams(rootLp);
        } else {
            if (contentView.getVisibility() == View.GONE) {
                contentView.setVisibility(View.VISIBLE);
                ViewUtils.setMargins(contentTextView, textMargins[0], textMargins[1], textMargins[2], textMargins[3]);
                View root = findViewById(ChatResourceIds.messageRoot);
                ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                rootLp.topMargin = 0;
                root.setLayoutParams(rootLp);
            }
            // A group id of 0 binds as a self message. In a group, only type 0 binds further: rank
            // 5 uses the other-message binding with the special-rank background, and any other
            // rank uses group binding with the text-image nickname color.
            if (msgInfo.f_groupId == 0) {
                bindSelfMessage(msgInfo);
            } else {
                if (msgInfo.f_msgType == 0) {
                    if (msgInfo.f_fromRoleRank == 5) {
                        bindOtherMessage(msgInfo);
                        contentTextView.setBackgroundResource(ResourceIdsPrimary.bgResSpecialRank);
                    } else {
                        bindGroupMessage(msgInfo);
                        nickNameGroup.setNickNameTextColor(getResources().getColor(ChatColorIds.colorTextImage));
                    }
                }
            }
        }
        //百团大战
        if ((null == friendShip || friendShip.f_type != 13)
                && item.msgInfo.f_btGroupId > 0) {
            // The tag holds the f_btGroupId that clickListener receives.
            groupContainer.setVisibility(View.VISIBLE);
            groupIcon.setImageResource(ResourceIdsPrimary.iconGroupRecruit);
            groupText.setText("开黑招募中");
            groupContainer.setTag(item.msgInfo.f_btGroupId);
            groupContainer.setOnClickListener(clickListener);
        }
        // Padding is set last because a background set above may change the view's padding.
        contentTextView.setPadding(getResources().getDimensionPixelSize(ChatDimenIds.textPaddingLeft),
                getResources().getDimensionPixelSize(ChatDimenIds.textPaddingTop),
                getResources().getDimensionPixelSize(ChatDimenIds.textPaddingRight),
                getResources().getDimensionPixelSize(ChatDimenIds.textPaddingBottom));
    }
}
