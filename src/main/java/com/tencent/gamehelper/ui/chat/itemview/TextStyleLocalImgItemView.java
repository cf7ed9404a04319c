/*
 * Renders a row with the sender's name and a local animated emoji image. onDataChanged cuts the
 * name to 16 characters, shows failIcon only when f_status is 2, and loads the message's first
 * emoji. It finds that emoji by using its info string as a drawable resource name in the app
 * package. The name colour follows highlightName. Clicking the image of a failed message opens a
 * resend dialog, whose callback resends with a report for types 0, 1, 4 and 5 only.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.view.GifView;

import kotlin.Unit;

public class TextStyleLocalImgItemView extends ChatItemView {

    private TextView nameText;

    private GifView localImage;

    private ImageView failIcon;

    public TextStyleLocalImgItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.chatItemTextStyleLocalImg;
    }

    @Override
    protected void initLayout() {
        nameText = (TextView) findViewById(ChatResourceIds.nameText);
        localImage = (GifView) findViewById(ChatResourceIds.localImage);
        failIcon = (ImageView) findViewById(ChatResourceIds.localFailIcon);
    }

    /**
     * Only types 0, 1, 4 and 5 are resent; there is no separate type-3 path here, so any other
     * type does nothing.
     */
    private Unit openMessage(MsgInfo msgInfo) {
        if (msgInfo.f_msgType == 0 ||
                msgInfo.f_msgType == 1 ||
                msgInfo.f_msgType == 4 ||
                msgInfo.f_msgType == 5) {
            ChatModel.resendMsgWithReport(msgInfo);
        }
        return null;
    }

    private void onImageClick(View view) {
        final MsgInfo msgInfo = item.msgInfo;
        ChatUtils.showResendDialog(context, () -> openMessage(msgInfo));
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
        // Same 16-character cut as the other styled rows: longer names keep 16 characters plus
        // "...", and a null name shows as "null".
        if (name.length() > 16) {
            name = name.substring(0, 16) + "...";
        }
        String textName = name + " : ";
        nameText.setText(textName);
        // GONE, not INVISIBLE: a row that did not fail takes no space for the icon.
        if (msg.f_status == 2) {
            failIcon.setVisibility(View.VISIBLE);
        } else {
            failIcon.setVisibility(View.GONE);
        }

        // Returns null when the message has no emoji, in which case the image and its long-click
        // are left untouched.
        TextLink emoji = ChatMessageUtils.getFirstEmoji(msg);

        if (emoji != null) {
            // getIdentifier returns 0 when no drawable has that name, so an unknown emoji name
            // skips loading the image and attaching its tag and long-click.
            int resId = getResources().getIdentifier(emoji.info, "drawable", AppContextHolder.getContext().getPackageName());
            if (resId != 0) {
                localImage.setGifResource(resId);
                localImage.setTag(msg);
                localImage.setOnLongClickListener(longClickListener);
            }
        }
        // The resend click is attached only to failed messages.
        if (msg.f_status == 2) {
            localImage.setOnClickListener(view -> onImageClick(view));
        } else {
            localImage.setOnClickListener(null);
        }
        // The name colour is set directly on nameText here, because this layout shows the name in
        // its own view rather than as a spannable prefix.
        if (!item.isSelf) {
            nameText.setTextColor(0xFF575757);
        } else {
            nameText.setTextColor(0xFFF95A08);
        }
    }
}
