/*
 * A modal progress dialog for downloading an update. Callers push progress with
 * refreshDownloadProgress or refreshDownloadStatus and end the run with notifyFinished or
 * notifyFailed. These calls switch between a download panel and a retry panel that share the same
 * window. Button clicks go to two optional callback interfaces. mForceUpdate decides whether the
 * positive and retry-cancel buttons close the dialog. The positive button is disabled at
 * construction and only becomes usable after notifyFinished.
 */
package com.tencent.gamehelper.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.gamehelper.modulebasecommon.DialogStyles;
import com.tencent.gamehelper.modulebasecommon.DimenIds;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

import java.util.HashMap;
import java.util.Map;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds the code from the latest notifyFailed so a retry click can pass it to onRetry;
     * notifyFinished resets it to 0.
     */
    private int mErrCode;
    private Button mBtnNegative;
    private Button mBtnPositive;
    private ScrollView mScrollView;
    private DownloadActionCallback mDownloadActionCallback;
    private RetryActionCallback mRetryActionCallback;
    private ProgressBar mPbUpdateBar;
    private TextView mTvDownloadProgress;
    private TextView mTvDownloadSpeed;
    private TextView mTvUpdateInfo;
    private View mRetryView;
    private View mDownloadView;
    /**
     * Pixel height read from a dimension resource after the views are bound; setUpdateMessage caps
     * the scroll view at this height.
     */
    private float mScrollViewMaxHeight;
    /**
     * When true, the positive and retry-cancel clicks run their callbacks but keep the dialog
     * open. notifyFinished also re-enables the negative button and gives it the force-update
     * label.
     */
    private boolean mForceUpdate;

    /**
     * Values that callers attach to the dialog; putting the same key again replaces the earlier
     * value.
     */
    private Map<String, Object> mExtraData = new HashMap<>();

    public DownloadDialog(Context context) {
        super(context, DialogStyles.updateDialog);
        // The content view must be set before initView, because findViewById searches only the
        // inflated layout.
        setContentView(LayoutIds.downloadDialog);
        initView();
        mScrollViewMaxHeight = context.getResources().getDimension(DimenIds.updateInfoMaxHeight);
    }

    private void initView() {
        mBtnNegative = (Button)findViewById(ViewIds.btnNegative);
        mBtnNegative.setOnClickListener(this);
        mBtnPositive = (Button)findViewById(ViewIds.btnPositive);
        // Stays disabled until notifyFinished, so the positive callback cannot fire while the
        // download is still running.
        mBtnPositive.setEnabled(false);
        mBtnPositive.setOnClickListener(this);
        Button btnRetryCancel = (Button)findViewById(ViewIds.btnRetryCancel);
        btnRetryCancel.setOnClickListener(this);
        Button btnRetryOK = (Button)findViewById(ViewIds.btnRetryOk);
        btnRetryOK.setOnClickListener(this);

        mPbUpdateBar = (ProgressBar)findViewById(ViewIds.pbUpdateBar);
        mTvDownloadProgress = (TextView)findViewById(ViewIds.tvDownloadProgress);
        mTvDownloadSpeed = (TextView)findViewById(ViewIds.tvDownloadSpeed);
        mTvUpdateInfo = (TextView)findViewById(ViewIds.tvUpdateInfo);
        mScrollView = (ScrollView)findViewById(ViewIds.scrollView);
        mRetryView = (View)findViewById(ViewIds.retryView);
        mDownloadView = (View)findViewById(ViewIds.downloadView);
    }

    public void addExtraData(String key, Object value) {
        mExtraData.put(key,value);
    }

    /**
     * The cast is unchecked and T is chosen by the caller, so a type mismatch throws
     * ClassCastException at the caller's assignment, not here. A missing key and a stored null
     * both return null.
     */
    public <T> T getExtraData(String key){
        if(null == mExtraData.get(key))
            return null;
        return (T) mExtraData.get(key);
    }


    /**
     * Only swaps panels and leaves the progress widgets as they are, so a later
     * refreshDownloadProgress can switch straight back to the download panel.
     */
    public void notifyFailed(int errCode) {
        mErrCode = errCode;
        mRetryView.setVisibility(View.VISIBLE);
        mDownloadView.setVisibility(View.GONE);
    }

    /**
     * Hides the bar, percentage and speed and turns the positive button into the finish action. It
     * also forces the download panel visible, so a dialog that last showed the retry panel ends on
     * the finished state.
     */
    public void notifyFinished() {
        mBtnPositive.setEnabled(true);
        mBtnPositive.setText(getContext().getString(ModuleStrings.downloadFinishedPositive));
        mPbUpdateBar.setVisibility(View.GONE);
        mTvDownloadProgress.setVisibility(View.GONE);
        mTvDownloadSpeed.setVisibility(View.GONE);
        if (mForceUpdate) {
            mBtnNegative.setEnabled(true);
            mBtnNegative.setText(ModuleStrings.forceUpdateNegative);
        }
        mErrCode = 0;
        mDownloadView.setVisibility(View.VISIBLE);
        mRetryView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.btnNegative) {//取消
            if (mDownloadActionCallback != null) {
                mDownloadActionCallback.onNegativeClick();
            }
            dismiss();
        } else if (viewId == ViewIds.btnPositive) {//确定
            if (mDownloadActionCallback != null) {
                mDownloadActionCallback.onPositiveClick();
            }
            if (mForceUpdate) {
                //强制更新不关闭弹窗
                return;
            }
            dismiss();
        } else if (viewId == ViewIds.btnRetryOk) {//重试
            mRetryView.setVisibility(View.GONE);
            mDownloadView.setVisibility(View.VISIBLE);
            if (mRetryActionCallback != null) {
                mRetryActionCallback.onRetry(mErrCode);
            }
        } else if (viewId == ViewIds.btnRetryCancel) {//取消
            if (mRetryActionCallback != null) {
                mRetryActionCallback.onCancel();
            }
            if (mForceUpdate) {
                //强制更新不关闭弹窗
                return;
            }
            dismiss();
        }
    }

    /**
     * progress is a fraction. For example, 0.4567 gives the text "45.67%", and with a bar max of
     * 100 it sets (int) 45.67 = 45, because the cast truncates. It also restores the download
     * panel if the retry panel was showing.
     */
    public void refreshDownloadProgress(double progress) {
        mTvDownloadProgress.setText(String.format("%.2f", progress * 100) + "%");
        mPbUpdateBar.setProgress((int) (mPbUpdateBar.getMax() * progress));
        if (mDownloadView.getVisibility() != View.VISIBLE) {
            mDownloadView.setVisibility(View.VISIBLE);
        }
        if (mRetryView.getVisibility() != View.GONE) {
            mRetryView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same percentage math as refreshDownloadProgress and adds the speed with a "K/s"
     * suffix. It does not touch panel visibility, so a visible retry panel stays up.
     */
    public void refreshDownloadStatus(double progress, double speed) {
        mTvDownloadSpeed.setText(String.format("%.2f", speed) + "K/s");
        mTvDownloadProgress.setText(String.format("%.2f", progress * 100) + "%");
        mPbUpdateBar.setProgress((int) (mPbUpdateBar.getMax() * progress));
    }


    public void setDownloadActionCallback(DownloadActionCallback downloadActionCallback) {
        mDownloadActionCallback = downloadActionCallback;
    }

    public void setDownloadSpeedVisibility(int visibility) {
        mTvDownloadSpeed.setVisibility(visibility);
    }

    public void setForceUpdate(boolean forceUpdate) {
        mForceUpdate = forceUpdate;
    }

    public void setNegativeText(int resId) {
        mBtnNegative.setText(resId);
    }

    public void setRetryActionCallback(RetryActionCallback retryActionCallback) {
        mRetryActionCallback = retryActionCallback;
    }

    /**
     * measure(0,0) passes two UNSPECIFIED specs, so the text view reports its natural height
     * without bounds. If that height exceeds mScrollViewMaxHeight, the scroll view is fixed at the
     * maximum and scrolls; otherwise it wraps its content.
     */
    public void setUpdateMessage(String message) {
        mTvUpdateInfo.setText(message);
        mTvUpdateInfo.measure(0,0);
        if (mTvUpdateInfo.getMeasuredHeight() > mScrollViewMaxHeight) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mScrollViewMaxHeight);
            mScrollView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mScrollView.setLayoutParams(layoutParams);
        }
    }

    public interface DownloadActionCallback {
        void onNegativeClick();

        void onPositiveClick();
    }

    public interface RetryActionCallback {
        void onCancel();

        /**
         * Receives the mErrCode stored by the last notifyFailed.
         */
        void onRetry(int action);
    }

}
