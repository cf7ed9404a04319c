/*
 * A ShareListener that reports outcomes with toasts. Success shows a message and reports a share
 * stat, failure shows a message and ignores msg, and cancel does nothing.
 */
package com.tencent.gamehelper.ui.share;

import android.content.Context;
import android.widget.Toast;

import com.tencent.gamehelper.biz.share.ShareStringIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.share.ShareStatReporter;
import com.tencent.gamehelper.view.TGTToast;

/**
 * 一些分享结果提醒的实现。
 */
public class ShareResultNotifier implements ShareListener {

	@Override
	public void onComplete() {
		// The context comes from AppContextHolder, so no activity reference is needed to show the
		// toast.
		Context context = AppContextHolder.getContext();
		String text = context.getString(ShareStringIds.shareSuccess);
		TGTToast.showToast(context, text, Toast.LENGTH_SHORT);
		ShareStatReporter.reportShareStart();
	}

	@Override
	public void onError(String msg) {
		Context context = AppContextHolder.getContext();
		String text = context.getString(ShareStringIds.shareFailed);
		TGTToast.showToast(context, text, Toast.LENGTH_SHORT);
	}

	@Override
	public void onCancel() {

	}
}
