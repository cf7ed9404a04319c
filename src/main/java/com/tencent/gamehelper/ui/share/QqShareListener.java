/*
 * Adapts the SDK's DefaultUiListener callbacks to the same feedback as ShareResultNotifier.
 * Completion toasts success and reports a share stat, an error toasts failure, and a cancel or
 * warning is only logged. Neither the response object nor the UiError details are inspected.
 */
package com.tencent.gamehelper.ui.share;

import android.content.Context;
import android.widget.Toast;

import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.biz.share.ShareStringIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.share.ShareStatReporter;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.UiError;

public class QqShareListener extends DefaultUiListener {
	public QqShareListener(){}

	@Override
	public void onCancel() {
		// All four callbacks log under the "DefaultShareListener" tag rather than this class's
		// name.
		LogUtil.d("DefaultShareListener", "onShareCancel");
	}

	@Override
	public void onComplete(Object response) {
		LogUtil.d("DefaultShareListener", "onShareComplete");
		Context context = AppContextHolder.getContext();
		String text = context.getString(ShareStringIds.shareSuccess);
		TGTToast.showToast(context, text, Toast.LENGTH_SHORT);
		ShareStatReporter.reportShareStart();
	}

	@Override
	public void onError(UiError e) {
		LogUtil.d("DefaultShareListener", "onShareError");
		Context context = AppContextHolder.getContext();
		String text = context.getString(ShareStringIds.shareFailed);
		TGTToast.showToast(context, text, Toast.LENGTH_SHORT);
	}

	@Override
	public void onWarning(int warning) {
		LogUtil.d("DefaultShareListener", "onShareWarning");
	}
}
