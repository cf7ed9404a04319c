/*
 * Extends CommentListAdapter with a single tip row, a message with an optional action button,
 * shown in place of comments. addTipItem inserts a Comment of type 9, and only into an empty list.
 * getView renders type 9 itself and passes every other type to the parent. getViewTypeCount is
 * raised to 10 so that type 9 falls inside the range of valid view types, 0 to 9, that the list's
 * recycler accepts.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.model.Comment;

class CommentTipAdapter extends CommentListAdapter {

    public CommentTipAdapter(Context context, CommentConfig config) {
        super(context, config);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = this.getItemViewType(position);
        switch (itemType) {
            case 9: // tip item
                // The tip view is sized to the parent's current width and height only when first
                // inflated, so it fills the list; a recycled view keeps that first size.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(ViewIds.commentTipLayout, null);
                    int parentWidth = parent.getWidth();
                    int parentHeight = parent.getHeight();
                    convertView.setLayoutParams(new AbsListView.LayoutParams(parentWidth, parentHeight));
                }
                TextView itemContent = (TextView) convertView.findViewById(BizInfoResourceIds.contentTextId);
                Button loginItem = (Button) convertView.findViewById(BizInfoResourceIds.actionButtonId);
                Comment comment = (Comment) getItem(position);
                if (comment != null) {
                    String content = comment.f_content;
                    // Empty content leaves the text view as it is.
                    if (!TextUtils.isEmpty(content)) {
                        itemContent.setText(content);
                    }
                    Object extra = comment.extra;
                    // The button is shown only when extra holds a click listener, and is hidden
                    // otherwise so that a reused view does not keep an earlier button visible.
                    if (extra != null && extra instanceof View.OnClickListener) {
                        loginItem.setVisibility(View.VISIBLE);
                        loginItem.setOnClickListener((View.OnClickListener) extra);
                    } else {
                        loginItem.setVisibility(View.GONE);
                    }
                }
                return convertView;
            default:
                return super.getView(position, convertView, parent);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }

    public void addTipItem(String content, View.OnClickListener listener) {
        // Any item already present, whether a comment or a tip, stops the call, so at most one tip
        // is ever added and only to an empty list.
        if (items.size() > 0) {
            return;
        }
        Comment tipItem = new Comment();
        tipItem.f_content = content;
        // The type marks this item as a tip, and extra carries the listener that getView reads
        // back to wire the button.
        tipItem.f_type = 9;
        tipItem.extra = listener;
        items.add(tipItem);
        notifyDataSetChanged();
    }
}
