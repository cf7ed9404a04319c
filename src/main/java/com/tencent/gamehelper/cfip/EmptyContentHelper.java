/*
 * Backs EmptyViewHelper's custom mode by driving an InfoStateView inside the host's tagged
 * container, showing progress text, an action message, or nothing.
 */
package com.tencent.gamehelper.cfip;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.ui.information.InfoStateView;

public class EmptyContentHelper {
    protected final View view;
    protected ViewGroup container;
    private InfoStateView listHelper;

    public EmptyContentHelper(View view) {
        this.view = view;
        container = view.findViewWithTag("tag:empty_container_view");
        // The tagged container must exist; its old children are cleared before the InfoStateView
        // is created over it.
        container.removeAllViews();
        listHelper = new InfoStateView(view.getContext(), (ViewGroup) container, (View) null);
    }

    public void dismiss() {
        listHelper.hide();
    }

    public void setBackgroundRes(int backgroundRes) {
        if (listHelper != null) {
            // -1 means no background and is skipped.
            if (backgroundRes != -1) {
                listHelper.setBackgroundResource(backgroundRes);
            }

        }
    }

    public void showMessage(String message) {
        listHelper.showProgressWithMessage(message);
    }

    public void showConfig(EmptyStateView.EmptyStateConfig config) {
        String titleString = null;
        String buttonString = null;
        // A null title or button text is passed on as null rather than converted.
        if (config.title != null) {
            titleString = config.title.toString();
        }

        if (config.buttonText != null) {
            buttonString = config.buttonText.toString();
        }

        listHelper.showActionMessage(titleString, buttonString, config.onClickListener);
    }

}
