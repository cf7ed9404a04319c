/*
 * A modal dialog that offers an update. It shows a title, a message in a height-capped scroll area
 * and three clickable actions, all forwarded to one UpdateClickListener. The listener must be set
 * before the buttons are clicked. Only the negative action closes the dialog itself; the positive
 * and web-download actions leave it open for the listener to handle.
 */
package com.tencent.gamehelper.update;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.gamehelper.modulebasecommon.DialogStyles;
import com.tencent.gamehelper.modulebasecommon.DimenIds;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

public class UpdatedDialog extends Dialog implements View.OnClickListener {

    private Button mBtnNegative;
    private Button mBtnPositive;
    private ScrollView mScrollView;
    private TextView mTvUpdateInfo;
    private TextView mJumpToWebDownload;
    /**
     * Pixel height from a dimension resource, read after initView; setUpdateMessage uses it as the
     * scroll view cap.
     */
    private float mScrillViewMaxHeight;
    private UpdateClickListener mOnUpdateClickListener;
    private TextView mTvTitle;
    public UpdatedDialog(Context context) {
        super(context, DialogStyles.updateDialog);
        // The layout must be set before initView, because findViewById looks up views in it.
        setContentView(LayoutIds.updatedDialog);
        initView();
        mScrillViewMaxHeight = context.getResources().getDimension(DimenIds.updateInfoMaxHeight);
    }

    private void initView() {
        mBtnNegative = findViewById(ViewIds.btnNegative);
        mBtnNegative.setOnClickListener(this);
        mBtnPositive = findViewById(ViewIds.btnPositive);
        mBtnPositive.setOnClickListener(this);
        mTvUpdateInfo = findViewById(ViewIds.tvUpdateInfo);
        mScrollView = findViewById(ViewIds.scrollView);
        mJumpToWebDownload = findViewById(ViewIds.jumpToWebDownload);
        mTvTitle = findViewById(ViewIds.tvTitle);
        mJumpToWebDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.btnNegative) {//取消
            if (mOnUpdateClickListener == null) {
                throw new IllegalArgumentException("must set OnUpdateClickListener");
            }
            mOnUpdateClickListener.onNegativeClick();
            dismiss();
        } else if (viewId == ViewIds.btnPositive) {//确定
            if (mOnUpdateClickListener == null) {
                throw new IllegalArgumentException("must set OnUpdateClickListener");
            }
            mOnUpdateClickListener.onPositiveClick();
        } else if(viewId == ViewIds.jumpToWebDownload) {//跳转浏览器
            mOnUpdateClickListener.onJumpToWebClick();
        }
    }

    /**
     * Only changes the negative button label; click handling is the same in both modes.
     */
    public void setForceUpdate(boolean force) {
        if (force) {
            mBtnNegative.setText(ModuleStrings.forceUpdateNegative);
        } else {
            mBtnNegative.setText(ModuleStrings.normalUpdateNegative);
        }
    }

    public void setOnUpdateClickListener(UpdateClickListener onUpdateClickListener) {
        mOnUpdateClickListener = onUpdateClickListener;
    }

    /**
     * measure(0,0) uses UNSPECIFIED specs to get the text's unbounded height. Taller than the cap
     * gives a fixed-height scrolling area; otherwise the scroll view wraps its content.
     */
    public void setUpdateMessage(String message) {
        mTvUpdateInfo.setText(message);
        mTvUpdateInfo.measure(0,0);
        if (mTvUpdateInfo.getMeasuredHeight() > mScrillViewMaxHeight) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mScrillViewMaxHeight);
            mScrollView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mScrollView.setLayoutParams(layoutParams);
        }
    }

    public void setUpdateTitle(String title) {
        // A null or empty title keeps whatever title the layout already shows.
        if(!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    public interface UpdateClickListener {
        void onNegativeClick();

        void onPositiveClick();
        void onJumpToWebClick();
    }
}
