/*
 * Wraps CommentItem objects as list entries with a view type; wrapComments converts a feed's
 * commentItems in their original order, one wrapper per comment.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.gamehelper.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class CommentWrapper {

    public Object item;
    public int type;
    public long feedId;

    public static CommentWrapper wrapComment(long feedId, CommentItem item) {
        CommentWrapper wrapper = new CommentWrapper();
        wrapper.feedId = feedId;
        // Every wrapped comment gets type 10.
        wrapper.type = 10;
        wrapper.item = item;
        return wrapper;
    }

    public static List wrapComments(FeedItem feedItem) {
        List wrapComments = new ArrayList<>();
        for (int j = 0; j < feedItem.commentItems.size(); j ++) {
            CommentItem item = feedItem.commentItems.get(j);
            CommentWrapper commentWrapper = CommentWrapper.wrapComment(feedItem.f_feedId, item);
            wrapComments.add(commentWrapper);
        }
        return wrapComments;
    }
}
