/*
 * Confirmation dialog for a download started from the web view, showing a message, a file size and
 * two buttons. The caller fills in the texts through the setters and must register an
 * UpdateClickListener before either button is tapped. Each tap calls the matching listener method
 * and then dismisses the dialog. The message area grows with its text up to a maximum height taken
 * from resources, after which the scroll view is capped at that height.
 */
package com.tencent.gamehelper.webview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.StyleRes;

/**
 * webview下载apk对话框
 */
public class WebViewDownloadDialog extends Dialog implements View.OnClickListener {

	private Button mBtnNegative;
	private Button mBtnPositive;
	private TextView mTvUpdateInfo;
	private TextView tv_fileSize;
	private UpdateClickListener mOnUpdateClickListener;
	private ScrollView mScrollView;
	/**
	 * Maximum height in pixels for the message scroll view, read once in the constructor after the
	 * views exist.
	 */
	private float mScrillViewMaxHeight;

	public WebViewDownloadDialog(Context context) {
		super(context, StyleRes.dialogTheme);
		setContentView(LayoutRes.webViewDownloadDialog);
		initView();
		// 更新提示的最大高度
		mScrillViewMaxHeight = context.getResources().getDimension(ResDimens.updateInfoMaxHeight);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mBtnNegative = (Button) findViewById(IdRes.btnNegative);
		mBtnNegative.setOnClickListener(this);
		mBtnPositive = (Button) findViewById(IdRes.btnPositive);
		mBtnPositive.setOnClickListener(this);

		tv_fileSize = (TextView) findViewById(IdRes.tvFileSize);

		mTvUpdateInfo = (TextView) findViewById(IdRes.tvUpdateInfo);
		mScrollView = (ScrollView) findViewById(IdRes.updateInfoScrollView);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 取消
		if (id == IdRes.btnNegative) {
			// A tap without a listener throws, so setOnUpdateClickListener must be called before
			// the dialog is shown.
			if (mOnUpdateClickListener == null) {
				throw new IllegalArgumentException("must set OnUpdateClickListener");
			}
			// The listener runs before dismiss, so it can still read the dialog's views.
			mOnUpdateClickListener.onNegativeClick();
			dismiss();
		} else if (id == IdRes.btnPositive) {
			if (mOnUpdateClickListener == null) {
				throw new IllegalArgumentException("must set OnUpdateClickListener");
			}
			mOnUpdateClickListener.onPositiveClick();
			dismiss();
		}
	}

	/**
	 * 设置apk文件大小
	 */
	public void setFileSize(String fileSize) {
		// Concatenating with an empty string turns a null size into the text null instead of
		// failing.
		tv_fileSize.setText("" + fileSize);
	}

	/**
	 * 设置UpdateClickListener
	 */
	public void setOnUpdateClickListener(UpdateClickListener onUpdateClickListener) {
		this.mOnUpdateClickListener = onUpdateClickListener;
	}

	/**
	 * 设置提示
	 */
	public void setUpdateMessage(String msg) {
		mTvUpdateInfo.setText(msg);
		// The dialog is not laid out yet: the text is measured wrapping at the screen's width (the
		// most it can have), with no height limit.
		mTvUpdateInfo.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtils.getScreenWidth(getContext()), View.MeasureSpec.AT_MOST), 0);
		int height = mTvUpdateInfo.getMeasuredHeight();
		// 超过最大高度时限制滚动区域高度
		if (height > mScrillViewMaxHeight) {
			// Fresh LinearLayout params replace whatever the layout set, which assumes the scroll
			// view sits inside a LinearLayout.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) mScrillViewMaxHeight);
			mScrollView.setLayoutParams(mParams);
		} else {
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mScrollView.setLayoutParams(mParams);
		}

		Logger2.warn(String.valueOf(getClass()),"text height " + height + "  maxheight "
				+ mScrillViewMaxHeight);
	}

	public void setbtnNegative(String info) {
		mBtnNegative.setText(info);
	}

	/**
	 * 对话框上面的监听器
	 */
	public interface UpdateClickListener {
		void onNegativeClick();

		void onPositiveClick();
	}
}
