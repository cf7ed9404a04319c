/*
 * Renders a one-line notice that someone shared a link. The sender name is cut to 16 characters
 * and coloured, followed by two fixed blue segments and a fail icon when f_status is 2, all placed
 * in contentText as one spannable. The message is stored as the view's tag. Clicking a failed
 * message opens a resend dialog that picks the resend call by type; clicking any other message
 * passes the tagged message to LinkLeftChatItemView.openLink.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;

import kotlin.Unit;

public class TextStyleLinkChatItemView extends ChatItemView {

    private TextView nameText;

    private TextView contentText;

    public TextStyleLinkChatItemView(Context context) {
        super(context);
        itemContext = context;
    }

    /**
     * Constructor context, used for the resend dialog, for opening the link and for the fail
     * icon's dp conversion.
     */
    private Context itemContext;
    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.chatItemTextStyle;
    }

    @Override
    protected void initLayout() {
        nameText = (TextView) findViewById(ChatResourceIds.nameText);
        contentText = (TextView) findViewById(ChatResourceIds.styleContentText);
    }

    /**
     * Types 0, 1, 4 and 5 resend with a report, type 3 resends plainly, and any other type does
     * nothing; returns null for the Unit-typed callback.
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

    private void onLinkClick(View view) {
        final MsgInfo msgInfo = item.msgInfo;
        ChatUtils.showResendDialog(itemContext, () -> openMessage(msgInfo));
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        MsgInfo msg = item.msgInfo;
        // 截断一下最长16个字符.16+...+空格
        String name = msg.f_fromRoleName + "";
        // A name over 16 characters becomes its first 16 plus "...". For example, a 30-character
        // name is shown as 19 characters before " : " is appended.
        if (name.length() > 16) {
            name = name.substring(0, 16) + "...";
        }
        String textName = name + " : ";
        nameText.setText(textName);
        // nameText is made transparent; the visible name is the coloured prefix drawn inside
        // contentText.
        nameText.setTextColor(0x00000000);
        int nameColor = item.isSelf ? 0xFFF95A08 : 0xFF575757;
        SpannableStringBuilder builder = new SpannableStringBuilder(textName);
        builder.setSpan(new ForegroundColorSpan(nameColor), 0, textName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString linkSpan = new SpannableString("分享了一个链接");
        linkSpan.setSpan(new ForegroundColorSpan(0xFF5CBCED), 0, linkSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(linkSpan);
        SpannableString middleSpan = new SpannableString("【查看链接】");
        middleSpan.setSpan(new ForegroundColorSpan(0xFF5CBCED), 0, middleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(middleSpan);
        // 发送失败的图片展示
        if (msg.f_status == 2) {
            // For f_status 2 a 15dp-square fail drawable is appended as an ImageSpan; explicit
            // bounds are required for the span to draw it.
            Drawable imgDrawable = getResources().getDrawable(ResourceIdsPrimary.sendFailIcon);
            int perm = DensityUtils.dpToPx(itemContext, 15f);
            imgDrawable.setBounds(0, 0, perm, perm);
            SpannableString imgSpan = new SpannableString("图片");
            ImageSpan imgTag = new ImageSpan(imgDrawable);
            imgSpan.setSpan(imgTag, 0, imgSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(imgSpan);
        }
        contentText.setText(builder);

        Object param = item.msgInfo;
        contentText.setTag(param);
        // A failed message opens the resend dialog on click; any other message opens the link.
        if (msg.f_status == 2) {
            contentText.setOnClickListener(view -> onLinkClick(view));
        } else {
            contentText.setOnClickListener(linkClickListener);
        }
        contentText.setOnLongClickListener(longClickListener);
    }


    /**
     * If the tag is not a MsgInfo, openLink is still called, but with null.
     */
    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgInfo msgInfo = null;
            if (v.getTag() instanceof MsgInfo) {
                msgInfo = (MsgInfo) v.getTag();
            }
            LinkLeftChatItemView.openLink(itemContext, msgInfo);
        }

    };
}
