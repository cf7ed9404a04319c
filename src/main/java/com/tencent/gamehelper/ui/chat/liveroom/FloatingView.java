/*
 * The anchor's floating control window while the screen is pushed: a frame layout holding a
 * content panel whose buttons report to one click listener, and a line showing the latest chat
 * message of the room. It floats above other apps once shown.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;

public class FloatingView extends BaseFloatingView {
    private final LinearLayout body;
    private final TextView messageView;
    private View contentView;

    public FloatingView(Context context, int layoutId) {
        super(context);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        addView(body, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentView = View.inflate(context, layoutId, null);
        body.addView(contentView);
        messageView = new TextView(context);
        messageView.setMaxLines(2);
        messageView.setVisibility(View.GONE);
        body.addView(messageView);
    }

    /**
     * Puts the panel layout into the window, above the message line.
     */
    public void setContentLayout(int layoutId) {
        if (contentView != null) {
            body.removeView(contentView);
        }
        contentView = View.inflate(context, layoutId, null);
        body.addView(contentView, body.getChildCount() - 1);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Every clickable view of the panel that has an id reports to the listener.
     */
    public void bindClickListener(OnClickListener listener) {
        if (contentView != null) {
            bind(contentView, listener);
        }
    }

    private static void bind(View view, OnClickListener listener) {
        if (view.getId() != View.NO_ID && view.isClickable()) {
            view.setOnClickListener(listener);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), listener);
            }
        }
    }

    public void addMessage(MsgInfo msgInfo) {
        if (msgInfo == null || TextUtils.isEmpty(msgInfo.f_content)) {
            return;
        }
        String name = !TextUtils.isEmpty(msgInfo.f_fromRoleName) ? msgInfo.f_fromRoleName : msgInfo.f_fromUserName;
        messageView.setText(TextUtils.isEmpty(name) ? msgInfo.f_content : name + "：" + msgInfo.f_content);
        messageView.setVisibility(View.VISIBLE);
    }

    public void show() {
        if (windowManager == null) {
            showFloating(this);
        }
    }

    public void hide() {
        removeFromWindow();
    }

    public void release() {
        hide();
        messageView.setText("");
        messageView.setVisibility(View.GONE);
    }
}
