/*
 * Shows a tip whose content is HTML, parsed with Html.fromHtml and centred in tipView. Type 2
 * items first get a 6.66dp spacer, the HTML tip background, margins and 5dp padding. The
 * unconditional block then clears the background and sets 40dp side margins on every bind.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;

public class TipsChatHtmlItemView extends ChatItemView {
    private TextView tipView;

    public TipsChatHtmlItemView(Context context) {
        super(context);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // Spacer and tip styling run only for type 2 items, and each step checks that its view and
        // params exist.
        if (item != null && item.state == 2) {
            View view = findViewById(ChatResourceIds.tipSpacer);
            if (view != null && view.getLayoutParams() != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = DisplayUtils.dpToPx(AppContextHolder.getContext(), 6.66f);
                view.setLayoutParams(params);
            }
            if (tipView != null && tipView.getLayoutParams() != null && tipView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                tipView.setBackgroundResource(ResourceIdsPrimary.htmlTipBackgroundRes);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipView.getLayoutParams();
                params.topMargin = DisplayUtils.dpToPx(AppContextHolder.getContext(), 3.0F);
                params.rightMargin = params.leftMargin = DisplayUtils.dpToPx(AppContextHolder.getContext(), 6.0F);
                tipView.setLayoutParams(params);
                int pading = DisplayUtils.dpToPx(AppContextHolder.getContext(), 5.0F);
                tipView.setPadding(pading, pading, pading, pading);
            }
        }
        // This block runs after the type 2 styling, so its null background and 40dp side margins
        // apply to every item and replace the 6dp margins set above.
        if (tipView != null) {
            tipView.setBackground(null);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipView.getLayoutParams();
            // Null params skip only the margin change; the text is still set below.
            if (params != null) {
                params.leftMargin = DisplayUtils.dpToPx(getContext(), 40.0F);
                params.rightMargin = DisplayUtils.dpToPx(getContext(), 40.0F);
                tipView.setLayoutParams(params);
            }
            if (item != null && item.msgInfo != null) {
                MsgInfo msgInfo = item.msgInfo;
                // Concatenating with "" turns a null content into the text "null" before HTML
                // parsing.
                String text = "" + msgInfo.f_content;
                tipView.setText(Html.fromHtml(text));
                tipView.setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutTipsHtml;
    }

    @Override
    protected void initLayout() {
        tipView = (TextView) findViewById(ChatResourceIds.tipText);
    }
}
