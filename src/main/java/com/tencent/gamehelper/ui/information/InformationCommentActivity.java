/*
 * Hosts the comment screen: onCreate places either CommentNewFragment or CommentFragment into the
 * fragment container and sets the comment title.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.comment.LayoutIds;
import com.tencent.gamehelper.biz.comment.StringIds;
import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.ui.information.comment.CommentFragment;
import com.tencent.gamehelper.ui.information.comment.CommentNewFragment;

/**
 * 评论页的承载Activity
 */
public class InformationCommentActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // 返回处理异常时直接关闭页面
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_information_comment);

        Fragment fragment = null;
        // KEY_COMMENT_NEW equal to 1 selects CommentNewFragment, whose arguments are a copy of all
        // intent extras; any other value, or a missing extra, selects CommentFragment.
        if (getIntent().getIntExtra("KEY_COMMENT_NEW", 0) == 1) {
            fragment = new CommentNewFragment();
            Bundle args = new Bundle();
            args.putAll(getIntent().getExtras());
            fragment.setArguments(args);
        } else {
            fragment = new CommentFragment();
            Bundle args = new Bundle();
            if (getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }
            fragment.setArguments(args);
        }
        // commitAllowingStateLoss lets the transaction go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragment_container, fragment).commitAllowingStateLoss();

        // 设置actionbar的标题
        setTitle(getString(StringIds.comment_title));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
}
