/*
 * Confirmation handler for ban: when accepted it sends an FbUserAndUgcScene for the current game,
 * with the comment author as target, the viewer as operator and the constants 1 and 2.
 * menu.comment is read at click time, so the most recently shown comment is the one acted on.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.view.View;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.FbUserAndUgcScene;

class BanUserClickListener implements View.OnClickListener {
    final CommentActionMenu menu;

    BanUserClickListener(CommentActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        FbUserAndUgcScene banUserAndUgcScene = new FbUserAndUgcScene(
                AccountMgr.getInstance().getCurrentGameId(),
                menu.comment.user.userId,
                menu.context.userInfo.userId,
                1,
                2
        );
        EventDispatcher.getInstance().sendWithPriority(banUserAndUgcScene);
    }
}
