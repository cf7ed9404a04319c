/*
 * Shows a system tip whose content, with emoji resolved at 15dp, goes into tipView. Items of type
 * 2 first get a tighter layout: 6dp horizontal padding on the container, a 6.66dp spacer, the tip
 * background, a 10dp top margin and 5dp padding on the text. The text is set on every bind for any
 * type.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;

public class TipChatItemView extends ChatItemView {
    private TextView tipView;

    public TipChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item != null && item.state == 2) {
            // The container padding is set without a null check, so a type 2 item needs a layout
            // that has tipContainer.
            View view = findViewById(ChatResourceIds.tipContainer);
            view.setPadding(DensityUtils.dpToPx(AppContextHolder.getContext(), 6.0F), 0, DensityUtils.dpToPx(AppContextHolder.getContext(), 6.0F), 0);
            view = findViewById(ChatResourceIds.tipSpacer);
            // The spacer height changes only when the spacer and its layout params exist.
            if (view != null && view.getLayoutParams() != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = DensityUtils.dpToPx(AppContextHolder.getContext(), 6.66f);
                view.setLayoutParams(params);
            }
            // The tip styling applies only with LinearLayout params, because topMargin is set
            // through that type; with any other params, the background and padding stay unchanged
            // as well.
            if (tipView != null && tipView.getLayoutParams() != null && tipView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                tipView.setBackgroundResource(ResourceIdsPrimary.tipBackgroundRes);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipView.getLayoutParams();
                params.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 10.0F);
                tipView.setLayoutParams(params);
                int pading = DensityUtils.dpToPx(AppContextHolder.getContext(), 5.0F);
                tipView.setPadding(pading, pading, pading, pading);
            }
        }
        if (tipView != null) {
            if (item != null && item.msgInfo != null) {
                MsgInfo msgInfo = item.msgInfo;

                // Concatenating with "" turns a null content into the text "null" before emoji
                // parsing.
                int defemojiSize = DensityUtils.dpToPx(getContext(), 15.0F);
                CharSequence richText = EmojiParser.loadEmojiTextNoView(msgInfo.f_content + "", msgInfo.f_emojiLinks, defemojiSize, defemojiSize);

                tipView.setText(richText);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutTipChat;
    }

    @Override
    protected void initLayout() {
        tipView = (TextView) findViewById(ChatResourceIds.tipText);
    }
}
