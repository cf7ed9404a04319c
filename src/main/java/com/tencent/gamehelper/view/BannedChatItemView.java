/*
 * Chat list row that shows a banned-user notice: it inflates its own layout, caches the notice
 * text view, and on each data change restyles the row for display mode 2 before writing the
 * message content into that text view.
 */
package com.tencent.gamehelper.view;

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
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;

public class BannedChatItemView extends ChatItemView {

    private TextView contentView15;

    public BannedChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        // Looked up once after inflation; onDataChanged only reaches the view through this field
        // and null-checks it before every use.
        contentView15 = (TextView) this.findViewById(ChatResourceIds.bannedContentText);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.bannedChatItem;
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // Chat mode 2 gets tighter horizontal padding (6dp on each side), a 6.66dp top spacer
        // and a boxed notice; other modes keep the layout's own spacing.
        if(this.item != null && this.item.chatMode == 2){
            findViewById(ChatResourceIds.contentLayout).setPadding(DensityUtils.dpToPx(AppContextHolder.getContext(),6),0,DensityUtils.dpToPx(AppContextHolder.getContext(),6),0);
            View view = findViewById(ChatResourceIds.topSpace);
            if(view != null && view.getLayoutParams() != null){
                view.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(),6.66f);
                view.setLayoutParams(view.getLayoutParams());
            }
            // The top margin can only be set through LinearLayout params, so the background and
            // padding are applied only when the parent uses that layout type.
            if(contentView15 != null && contentView15.getLayoutParams() != null && contentView15.getLayoutParams() instanceof LinearLayout.LayoutParams){
                contentView15.setBackgroundResource(ResourceIdsPrimary.bannedContentBg);
                int padding = DensityUtils.dpToPx(AppContextHolder.getContext(),5);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView15.getLayoutParams();
                params.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(),10);
                contentView15.setLayoutParams(params);
                contentView15.setPadding(padding,padding,padding,padding);
            }
        }
        // Runs in every mode after any restyling; without a message the text view keeps whatever
        // it showed before.
        if(this.item != null && this.item.msgInfo != null && contentView15 != null){
            MsgInfo info = this.item.msgInfo;
            contentView15.setText(info.f_content);
        }
    }
}
