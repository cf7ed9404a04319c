/*
 * Hosts a QAReplyFragment for writing an answer to a comment. onCreate reads the comment from the
 * intent and then builds the screen, whose function button submits through the fragment. Back
 * presses are first offered to the fragment so it can ask for confirmation.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;

public class QAReplyActivity extends BaseActivity {
    private CommentItem comment;
    private QAReplyFragment replyFragment;

    /**
     * A serialized CommentItem under QA_COMMENT_ITEM takes precedence; without one, a new item is
     * built from the current user's info, with feedId and gameId defaulting to 0 when missing.
     */
    private void readCommentFromIntent() {
        Intent intent = getIntent();
        this.comment = (CommentItem) intent.getSerializableExtra("QA_COMMENT_ITEM");
        if (this.comment == null) {
            this.comment = CommentItem.initFromUser(UserInfo.createMyUserInfo(), intent.getLongExtra("feedId", 0), intent.getIntExtra("gameId", 0));
        }
    }

    private void setupViews() {
        setContentView(MomentIdRes.activityQaReply);
        setTitle("回答");
        TextView functionView = getFunctionView();
        functionView.setVisibility(View.VISIBLE);
        functionView.setText("提交答案");
        functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QAReplyActivity.this.replyFragment.publishAnswer();
            }
        });
        // The comment is handed to the fragment under the same key it was read from;
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        this.replyFragment = (QAReplyFragment) getSupportFragmentManager().findFragmentById(MomentResIds.fragmentContainer);
        if (this.replyFragment == null) {
            this.replyFragment = new QAReplyFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("QA_COMMENT_ITEM", this.comment);
            this.replyFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(MomentResIds.fragmentContainer, this.replyFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // exitWithConfirm returning true means the fragment handled the back press, so the
        // activity stays open.
        if (!this.replyFragment.exitWithConfirm()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reading the intent and building the views run on every creation; a fragment restored
        // from a saved state bundle is reused instead of being added again.
        readCommentFromIntent();
        setupViews();
    }
}
