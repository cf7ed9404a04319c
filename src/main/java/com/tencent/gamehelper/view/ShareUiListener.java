/*
 * Share callback that logs cancel and complete events and shows non-empty error messages as a
 * toast, logging them as errors. It also keeps text, scene, target and source for subclasses;
 * scene and target start at -1 and text starts empty.
 */
package com.tencent.gamehelper.view;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.share.ShareListener;

public class ShareUiListener implements ShareListener {

    private static final String TAG = "u";

    protected String text = "";
    protected int scene = -1;
    protected int target = -1;

    protected String source;

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void onCancel() {
        TLog.d(TAG, "MyShareUIListener onCancel");
    }

    @Override
    public void onError(String errorMsg) {
        // A null or empty message skips the toast, but the error is still logged.
        if (!TextUtils.isEmpty(errorMsg)) {
            TGTToast.showToast(errorMsg);
        }
        TLog.e(TAG, "MyShareUIListener onError msg:" + errorMsg + " this is " + this);
    }

    @Override
    public void onComplete() {
        TLog.d(TAG, "MyShareUIListener onComplete, source=" + source);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTarget(int target) {
        this.target = target;
    }
    public void setScene(int scene) {
        this.scene = scene;
    }

    protected String shareAction;
    protected String shareUrl;

    public void setShareAction(String shareAction) {
        this.shareAction = shareAction;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
