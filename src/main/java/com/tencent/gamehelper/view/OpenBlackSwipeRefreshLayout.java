/*
 * Pull-to-refresh around a chat: pulling down at the top of the message list loads older
 * messages. A gesture that starts on one of the views laid over the list (quick notes, the
 * input bar, the emoji panel, the recent-image tip) is left to that view.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class OpenBlackSwipeRefreshLayout extends SwipeRefreshLayout {
    private final Rect rect = new Rect();
    private View listView;
    private View quickNoteView;
    private View chatLayoutView;
    private View emojiView;
    private View recentImageView;
    private boolean ignoreGesture;

    public OpenBlackSwipeRefreshLayout(Context context) {
        super(context);
    }

    public OpenBlackSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    public void setQuickNoteView(View view) {
        this.quickNoteView = view;
    }

    public void setChatLayoutView(View view) {
        this.chatLayoutView = view;
    }

    public void setEmojiView(View view) {
        this.emojiView = view;
    }

    public void setRecentImageView(View view) {
        this.recentImageView = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (listView != null) {
            return listView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    private boolean hits(View view, MotionEvent ev) {
        if (view == null || !view.isShown()) {
            return false;
        }
        return view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ignoreGesture = hits(quickNoteView, ev) || hits(chatLayoutView, ev) || hits(emojiView, ev)
                    || hits(recentImageView, ev);
        }
        if (ignoreGesture) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
