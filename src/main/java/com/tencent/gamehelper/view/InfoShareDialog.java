/*
 * Shows a share confirmation dialog with a title, summary, icon and a text input, and reports the
 * result through OnViewClickListener. The constructor inflates the layout, finds the views and
 * stretches the window to full width; callers then fill it with setDialogInfo and register a
 * listener before showing it.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.wegame.common.imageloader.ImageLoader;

@SuppressLint("InflateParams")
public class InfoShareDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvSummary;
    private EditText mEtInput;
    private ImageView mIvIcon;
    /**
     * Image config handed to ImageLoader with the bundled share icon as its default image for
     * remote icons.
     */
    private ImageConfig mdefaultOptions = new ImageConfig().setDefaultImageRes(ResourceIdsPrimary.defaultShareIcon);
    private OnViewClickListener mOnViewClickListener;

    public InfoShareDialog(Context context) {
        super(context, ResourceIdsTertiary.infoShareDialogStyle);
        setContentView(ResourceIdsLarge.dialogInfoShare);
        initViews();

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the dialog spans the full window width.
        attributes.width = -1;
        getWindow().setAttributes(attributes);
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(ChatResourceIds.shareDialogTitle);
        mTvSummary = (TextView) findViewById(ChatResourceIds.shareDialogSummary);
        mEtInput = (EditText) findViewById(ChatResourceIds.shareDialogInput);
        mIvIcon = (ImageView) findViewById(ChatResourceIds.shareDialogIcon);
        findViewById(ChatResourceIds.shareDialogCancel).setOnClickListener(this);
        findViewById(ChatResourceIds.shareDialogConfirm).setOnClickListener(this);
    }

    /**
     * Each button notifies the listener and then dismisses; with no listener set, neither button
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ChatResourceIds.shareDialogCancel) { // 点击了取消按钮
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onCancel();
                dismiss();
            }
        } else if (id == ChatResourceIds.shareDialogConfirm) { // 点击了确定按钮
            if (mOnViewClickListener != null) {
                // The input is passed as typed, which may be an empty string.
                String input = mEtInput.getText().toString();
                mOnViewClickListener.onConfirm(input);
                dismiss();
            }
        }
    }

    public void setDialogInfo(String title, String summary, String icon) {
        mTvTitle.setText(title);
        // An empty or null summary falls back to the title, so the summary line repeats the title.
        if (TextUtils.isEmpty(summary)) {
            mTvSummary.setText(title);
        } else {
            mTvSummary.setText(summary);
        }
        // An empty or null icon URL uses the bundled default icon directly; otherwise the image is
        // loaded through ImageLoader.
        if (TextUtils.isEmpty(icon)) {
            mIvIcon.setImageResource(ResourceIdsPrimary.defaultShareIcon);
        } else {
            ImageLoader.displayImage(icon, mIvIcon, mdefaultOptions);
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onConfirm(String input);

        void onCancel();
    }
}
