/*
 * Renders a plain-text chat message as one styled line: the coloured sender name, then the content
 * with emoji resolved from f_emojiLinks, and a picture icon when the status is 2. Only in that
 * status does a click open the resend dialog, which picks the resend call from the message type.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;

import kotlin.Unit;

public class TextStyleTextChatItemView extends ChatItemView {
    private TextView nameView;
    private TextView contentView12;

    public TextStyleTextChatItemView(Context context) {
        super(context);
    }

    /**
     * Types 0, 1, 4 and 5 resend with a report, type 3 uses resendMsg, and any other type does
     * nothing. Returns null as the Unit value the dialog lambda expects.
     */
    private Unit openMessage(MsgInfo msgInfo) {
        if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4
                || msgInfo.f_msgType == 5) {
            ChatModel.
                    resendMsgWithReport(msgInfo);
        } else if (msgInfo.f_msgType == 3) {
            ChatModel.
                    resendMsg(msgInfo);
        }
        return null;
    }

    private void onMessageClick(View view) {
        final MsgInfo msgInfo = item.msgInfo;
        ChatUtils.showResendDialog(context, () -> openMessage(msgInfo));

    }


    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item != null && item.msgInfo != null) {
            MsgInfo msgInfo = item.msgInfo;
            // Same 16-character truncation as the other text-style views. The invisible name view
            // and the visible coloured prefix share this string.
            String name = "" + msgInfo.f_fromRoleName;
            if (name.length() > 16) {
                name = name.substring(0, 16) + "...";
            }

            String namestr = name + " : ";
            nameView.setTextColor(Color.TRANSPARENT);
            nameView.setText(namestr);
            int color = item.isSelf ? 0xfff95a08 : 0xff575757;
            SpannableStringBuilder sp = new SpannableStringBuilder(namestr);
            sp.setSpan(new ForegroundColorSpan(color), 0, namestr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Emoji images are sized 18dp square. A null parse result leaves only the name in the
            // line.
            int defemojiSize = DensityUtils.dpToPx(getContext(), 18.0F);
            CharSequence richText = EmojiParser.loadEmojiTextNoView(msgInfo.f_content + "", msgInfo.f_emojiLinks, defemojiSize, defemojiSize);

            if (richText != null)
                sp.append(richText);

            if (msgInfo.f_status == 2) {
                Drawable drawableRate = getResources().getDrawable(ResourceIdsPrimary.iconPicture);
                // This status icon is 16dp, converted with the application context rather than
                // this view's context.
                int sizeRate = DensityUtils.dpToPx(AppContextHolder.getContext(), 16.0F);
                drawableRate.setBounds(0, 0, sizeRate, sizeRate);
                String emojiRate = "图片";
                SpannableString spannableStringRate = new SpannableString(emojiRate);
                spannableStringRate.setSpan(new ImageSpan(drawableRate), 0, spannableStringRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.append(spannableStringRate);
            }

            contentView12.setText(sp);
            contentView12.setTag(msgInfo);

            contentView12.setOnLongClickListener(longClickListener);
            // For other statuses the click listener is cleared; the long click is bound on every
            // call.
            if (msgInfo.f_status == 2) {
                contentView12.setOnClickListener(view -> onMessageClick(view));
            } else {
                contentView12.setOnClickListener(null);
            }
        }

    }


    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutTextStyle;
    }

    @Override
    protected void initLayout() {
        nameView =  (TextView) findViewById(ChatResourceIds.nameText);
        contentView12 = (TextView) findViewById(ChatResourceIds.contentText);
    }
}
