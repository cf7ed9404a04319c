/*
 * Comment new-message list screen. It plugs CommentListAdapter2, built on the application context,
 * into BaseNewMsgListActivity.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.os.Bundle;

import com.tencent.gamehelper.ui.common.BaseNewMsgListActivity;
import com.tencent.gamehelper.ui.common.NewMsgCallback;
import com.tencent.gamehelper.ui.common.NewMsgListAdapter;

public class CommentNewMsgActivity extends BaseNewMsgListActivity {
    @Override
    protected NewMsgCallback createCallback() {
        // Returns no callback; the base activity receives null here.
        return null;
    }

    @Override
    protected NewMsgListAdapter createAdapter() {
        return new CommentListAdapter2(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
