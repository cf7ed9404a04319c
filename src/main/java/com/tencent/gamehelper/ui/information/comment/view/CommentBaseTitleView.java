/*
 * Title row that holds exactly one child. It gets a CommentGroupTitleView when the current game id
 * is 1001 by GameRegistry or 1002 by AccountMgr, and a CommentTitleView otherwise.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.ui.information.comment.CommentConfig;

public class CommentBaseTitleView extends CommentBaseView<Comment> {

    CommentGroupTitleView groupTitleView;
    CommentTitleView titleView;

    public CommentBaseTitleView(Context context) {
        super(context);
        initTitle(context);
    }

    public CommentBaseTitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTitle(context);
    }

    private void initTitle(Context context){
        // The choice is made once, at construction, so a later game switch does not change a view
        // that already exists.
        if(GameRegistry.getCurrentGameId() == 1001 || AccountMgr.getInstance().getCurrentGameId() == 1002){
            groupTitleView = new CommentGroupTitleView(context);
            this.addView(groupTitleView);
        }else{
            titleView = new CommentTitleView(context);
            this.addView(titleView);
        }
    }

    /**
     * Only the child created in initTitle is non-null, so each call reaches that child and the
     * other null check simply skips.
     */
    void setPresenter(CommentConfig listener){
        if(groupTitleView != null)
            groupTitleView.setPresenter(listener);
        if(titleView != null)
            titleView.setCallback(listener);
    }

    public void bindComment(Comment comment) {
        if(groupTitleView != null)
            groupTitleView.setComment(comment);
        if(titleView != null)
            titleView.showComment(comment);
    }
}
