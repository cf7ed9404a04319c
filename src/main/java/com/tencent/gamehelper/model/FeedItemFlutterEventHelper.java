/*
 * Applies comment-add, comment-delete and like events, delivered as untyped maps, to an in-memory
 * FeedItem and persists the changed item through FeedStorage.addOrUpdate with false as the second
 * argument. Each method reads its values from the map through NumberUtils2, mutates the given item
 * and returns that same instance. When either argument is null, or a required comment id is
 * missing, it returns null and leaves both the item and storage untouched.
 */
package com.tencent.gamehelper.model;

import com.tencent.bible.utils.NumberUtils2;
import com.tencent.gamehelper.storage.FeedStorage;

import java.util.Map;

public class FeedItemFlutterEventHelper {
    public static FeedItem feedFlutterAddCommentEvent (Map map, FeedItem feedItem) {
        if (map != null && feedItem != null) {
            NumberUtils2.parseInt(map.get("momentId"));
            NumberUtils2.parseLong(NumberUtils2.toStr(map.get("rootCommentId")));
            long replyCommentId = NumberUtils2.parseLong(NumberUtils2.toStr(map.get("replyCommentId")));
            long addedComment = NumberUtils2.parseLong(NumberUtils2.toStr(map.get("addedComment")));
            // An addedComment id below 1, for example 0 or -5, counts as no comment: null is
            // returned before the item is changed or saved.
            if (addedComment < 1) {
                return null;
            }
            // The mutation has to precede the save, because the stored copy holds the new comment
            // only when addComment has already run.
            feedItem.addComment(addedComment, replyCommentId);
            FeedStorage.getInstance().addOrUpdate(feedItem, false);
            return feedItem;
        }
        return null;
    }

    public static FeedItem feedFlutterDelCommentEvent (Map map, FeedItem feedItem) {
        if (map != null && feedItem != null) {
            NumberUtils2.parseInt(map.get("momentId"));
            long deleteCount = NumberUtils2.parseLong(NumberUtils2.toStr(map.get("deleteCount")));
            long replyCommentId = NumberUtils2.parseLong(NumberUtils2.toStr(map.get("replyCommentId")));
            long delComment = NumberUtils2.parseLong(NumberUtils2.toStr(map.get("delComment")));
            // Same guard as the add event: a delComment below 1 returns null with nothing changed
            // or saved.
            if (delComment < 1) {
                return null;
            }
            // deleteCount is parsed as a number and then turned back into a string, because
            // deleteComment takes it in that form.
            feedItem.deleteComment(delComment, replyCommentId, NumberUtils2.toStr(deleteCount));
            FeedStorage.getInstance().addOrUpdate(feedItem, false);
            return feedItem;
        }
        return null;
    }

    public static FeedItem feedFlutterLikeEvent (Map map, FeedItem feedItem) {
        if (map != null && feedItem != null) {
            NumberUtils2.parseInt(map.get("momentId"));
            int opType = NumberUtils2.parseInt(map.get("type"));
            long roleId = NumberUtils2.parseLong(NumberUtils2.toStr(map.get("roleId")));
            String roleName = NumberUtils2.toStr(map.get("nickName"));
            long userId = NumberUtils2.parseLong(NumberUtils2.toStr(map.get("roleId")));
            // There is no id guard here, so any non-null map reaches addOrRemoveLike and is saved,
            // whatever its type value.
            feedItem.addOrRemoveLike(opType, userId, roleId, roleName);
            FeedStorage.getInstance().addOrUpdate(feedItem, false);
            return feedItem;
        }
        return null;
    }
}
