/*
 * Strip over a chat room listing its official messages, one line each (sender name and text,
 * unread lines in bold). Tapping a line hands its message to the click listener. setMessages and
 * updateMessages show the given list; addMessages appends, keeping one line per message id.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical column with one TextView per message, all rebuilt from the messages list on every
 * change.
 */
public class OfficiallyMessageView extends LinearLayout {

    public interface OnMessageClickListener {
        void onMessageClick(MsgInfo msg);
    }

    /**
     * Kept in arrival order. getMessages returns this list itself, so edits made through it appear
     * only after the next setMessages or addMessages.
     */
    private final List<MsgInfo> messages = new ArrayList<>();
    private OnMessageClickListener listener;

    public OfficiallyMessageView(Context context) {
        this(context, null);
    }

    public OfficiallyMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    public void setClickListener(OnMessageClickListener listener) {
        setOnMessageClickListener(listener);
    }

    public List<MsgInfo> getMessages() {
        return messages;
    }

    /**
     * Clears, then goes through addMessages. Duplicate ids within the given list therefore also
     * collapse to one line, and a null list empties and hides the view.
     */
    public void setMessages(List<? extends MsgInfo> list) {
        messages.clear();
        addMessages(list);
    }

    public void updateMessages(List<? extends MsgInfo> list) {
        setMessages(list);
    }

    /**
     * Null entries are skipped. A message whose f_msgId is already listed replaces the old one in
     * its place. For example, ids [5, 7] plus [7, 9] give [5, 7 (new), 9].
     */
    public void addMessages(List<? extends MsgInfo> list) {
        if (list != null) {
            for (MsgInfo msg : list) {
                if (msg == null) {
                    continue;
                }
                boolean replaced = false;
                // An id of -1 is never matched, so every such message is appended as its own line.
                for (int i = 0; i < messages.size() && msg.f_msgId != -1; i++) {
                    if (messages.get(i).f_msgId == msg.f_msgId) {
                        messages.set(i, msg);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    messages.add(msg);
                }
            }
        }
        // Runs even for a null list, so the views always match the messages list.
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        // 12 dp of side padding and 6 dp above and below each line.
        int padH = (int) (12 * getResources().getDisplayMetrics().density);
        int padV = (int) (6 * getResources().getDisplayMetrics().density);
        for (final MsgInfo msg : messages) {
            TextView line = new TextView(getContext());
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setPadding(padH, padV, padH, padV);
            // The role name is preferred, then the user name. When both are empty, the line shows
            // only the content, with no "name: " prefix.
            String name = TextUtils.isEmpty(msg.f_fromRoleName) ? msg.f_fromUserName : msg.f_fromRoleName;
            line.setText(TextUtils.isEmpty(name) ? msg.f_content : name + ": " + msg.f_content);
            // A line stays bold until its message's f_officiallyRead is true.
            line.setTypeface(null, msg.f_officiallyRead ? Typeface.NORMAL : Typeface.BOLD);
            // The listener field is read at tap time, so a listener set after the lines were built
            // still receives taps.
            line.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMessageClick(msg);
                }
            });
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The view is hidden when it has no messages, so an empty strip takes no space.
        setVisibility(messages.isEmpty() ? GONE : VISIBLE);
    }
}
