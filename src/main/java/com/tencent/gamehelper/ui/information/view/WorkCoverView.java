/*
 * A removable image cover: an ImageView with a remove button overlaid on it. Tapping the button
 * clears the image, hides the button and hands this view to the OnCoverRemoveListener, so the
 * owner can drop or reset the cover.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;

public class WorkCoverView extends RelativeLayout implements View.OnClickListener{
    private ImageView coverView;
    private ImageView removeButton;
    private OnCoverRemoveListener listener;

    public interface OnCoverRemoveListener {
        void onRemoved(View view);
    }
    public WorkCoverView(Context context) {
        super(context);
        initViews();
    }

    public WorkCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WorkCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors funnel here. The remove button is the only view registered for
     * clicks, so onClick needs no id check.
     */
    private void initViews() {
        inflate(getContext(), ViewIds.workCoverLayoutId, this);
        coverView = findViewById(BizInfoResourceIds.coverViewId);
        removeButton = findViewById(BizInfoResourceIds.removeButtonId);
        removeButton.setOnClickListener(this);
    }

    public ImageView getCoverView() {
        return coverView;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setRemoveButtonVisibility(int visibility) {
        removeButton.setVisibility(visibility);
    }

    public void setOnRemoveListener(OnCoverRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The image and the button are cleared before the listener runs, so the listener sees the
        // emptied state.
        coverView.setImageDrawable(null);
        removeButton.setVisibility(GONE);
        if (listener != null) {
            listener.onRemoved(this);
        }
    }
}
