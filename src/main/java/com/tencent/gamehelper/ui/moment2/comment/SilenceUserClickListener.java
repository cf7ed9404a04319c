/*
 * Confirmation handler for silence: it builds the same FbUserAndUgcScene as the ban handler,
 * passing 2 instead of 1 as the fourth argument. Target and operator come from the menu when the
 * confirmation is clicked, so the most recently shown comment's author is the one affected.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.view.View;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.FbUserAndUgcScene;

class SilenceUserClickListener implements View.OnClickListener {
    final CommentActionMenu menu;

    SilenceUserClickListener(CommentActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        FbUserAndUgcScene silenceUserAndUgcScene = new FbUserAndUgcScene(
                AccountMgr.getInstance().getCurrentGameId(),
                menu.comment.user.userId,
                menu.context.userInfo.userId,
                2,
                2
        );
        EventDispatcher.getInstance().sendWithPriority(silenceUserAndUgcScene);
    }
}
