/*
 * Comment scene that adds cleId to the request parameters CommentAddScene builds.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.ui.moment.model.CommentItem;

public class MomentCommentScene extends CommentAddScene
{
    public MomentCommentScene(CommentItem item, long userId, long artId, long cleId) {
        super(item, userId, artId);
        requestParams.put("cleId",cleId);
    }
}
