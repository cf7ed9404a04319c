/*
 * Title bar inflated from a fixed layout and configured from XML attributes. The constructor reads
 * the title, subtitle, action text and showAction flag, then bindViews looks up the three text
 * views and applies those values. Only the attribute-taking constructor exists, so every instance
 * needs an AttributeSet.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds2;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.skin.SkinRelativeLayout;

public class TCActivityTitle extends SkinRelativeLayout {

    private TextView actionView;
    private TextView titleView;
    private TextView subtitleView;

    private String titleText;
    private boolean showAction;
    private String actionText;
    private String subtitleText;

    public TCActivityTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(ResourceIdsLarge.layoutActivityTitle, this);
        // The TypedArray is recycled in finally, so it is released even if binding throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ChatResourceIds2.tcActivityTitleAttrs, 0, 0);
        try {
            titleText = typedArray.getString(ChatResourceIds2.tcActivityTitleTitle);
            // showAction defaults to true, so the action button shows unless the attribute turns
            // it off; absent string attributes come back null.
            showAction = typedArray.getBoolean(ChatResourceIds2.tcActivityTitleShowAction, true);
            actionText = typedArray.getString(ChatResourceIds2.tcActivityTitleActionText);
            subtitleText = typedArray.getString(ChatResourceIds2.tcActivityTitleSubtitle);
            bindViews();
        } finally {
            typedArray.recycle();
        }
    }

    private void bindViews() {
        actionView = findViewById(ChatResourceIds.titleActionButton);
        actionView.setTextColor(getResources().getColor(ChatColorIds.titleActionColor));
        titleView = findViewById(ChatResourceIds.titleTextView);
        subtitleView = findViewById(ChatResourceIds.titleSubtitle);
        // Using GONE means the hidden button takes no space, though its text is still set below.
        if (!showAction) {
            actionView.setVisibility(GONE);
        }
        actionView.setText(actionText);
        subtitleView.setText(subtitleText);
        titleView.setText(titleText);
    }

    /**
     * Usable any time after construction, since bindViews always assigns actionView inside the
     * constructor.
     */
    public void setActionClickListener(OnClickListener onClickListener) {
        actionView.setOnClickListener(onClickListener);
    }
}
