/*
 * Forwards both outcomes of a join-circle request to the fragment, which shows the returned
 * message and exits.
 */
package com.tencent.gamehelper.ui.moment;

import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.RecommentCircle;

class JoinCircleCallback implements CircleMomentManager.OnRequestJoinCircleListener{
    final SubmitMomentFragment fragment;
    JoinCircleCallback(SubmitMomentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Failure and success are handled the same way.
     */
    @Override
    public void onFaialed(int errCode, String msg) {
        fragment.toastAndClose(msg);
    }

    @Override
    public void onSucess(RecommentCircle recommentCircle, String msg) {
        fragment.toastAndClose(msg);
    }
}
