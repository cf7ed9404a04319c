/*
 * Shows an empty-state page with an optional message, image, root background and action button.
 * Each resource field is applied only when it is greater than zero, so a zero leaves the layout's
 * own default in place. contentVisible decides whether empty_container is made visible. loadData
 * runs as the last step of view creation and does nothing here.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.skin.SkinImageView;

public class EmptyFragment extends BaseContentFragment {

    private int imageRes;
    private int messageRes;
    private int buttonTextRes;
    private View.OnClickListener buttonClickListener;
    private boolean contentVisible;
    private int containerBackgroundRes;
    /** root的背景 */
    private int backgroundRes;

    /**
     * The flag has to be set before the view is created, because onCreateView reads it only once.
     */
    public static EmptyFragment newInstance(boolean contentVisible) {
        EmptyFragment fragment = new EmptyFragment();
        fragment.setContentVisible(contentVisible);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_empty, container, false);
        View emptyContainer = view.findViewById(ViewIds.empty_container);
        // When false, the container keeps whatever visibility the layout gives it.
        if (contentVisible) {
            emptyContainer.setVisibility(View.VISIBLE);
        }

        //设置消息内容
        TextView message = (TextView) emptyContainer.findViewById(ViewIds.empty_message);
        if (messageRes > 0 && message != null) {
            message.setText(messageRes);
        }

        //设置图标
        AppCompatImageView image = (SkinImageView) emptyContainer.findViewById(ViewIds.empty_image);
        if (imageRes > 0 && image != null) {
            image.setImageResource(imageRes);
        }
        // Both backgrounds are set on the root view; backgroundRes is applied second, so it wins
        // when both are set.
        if (containerBackgroundRes > 0) {
            view.setBackgroundResource(containerBackgroundRes);
        }
        if (backgroundRes > 0) {
            view.setBackgroundResource(backgroundRes);
        }
        //设置按钮
        Button button = (Button) emptyContainer.findViewById(ViewIds.empty_button);
        // The button is revealed only when its text resource is set; the listener is attached as
        // is, even if it is null.
        if (buttonTextRes > 0 && button != null) {
            button.setText(buttonTextRes);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(buttonClickListener);
        }
        loadData();
        return view;
    }

    @Override
    public void loadData() {

    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setContentVisible(boolean visible) {
        this.contentVisible = visible;
    }

}
