/*
 * List footer that inflates a fixed loading layout into itself and offers a text setter and one
 * visibility switch shared by the progress view, icon and text.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

@SuppressLint("InflateParams")
public class LoadingFooterView extends FrameLayout {

    private TextView footerText;
    private View progressView;

    public LoadingFooterView(Context context) {
        super(context);
        // Inflated with no parent, so the layout root's own layout params are dropped and
        // FrameLayout defaults apply when it is added.
        addView(LayoutInflater.from(context).inflate(LayoutIds.viewLoadingFooter, null));
        setupViews();
    }

    private void setupViews() {
        footerText = (TextView) findViewById(ViewIds.loadingFooterText);
        progressView = findViewById(ViewIds.loadingFooterProgress);
    }

    public void setFooterText(String text) {
        if (text != null) {
            footerText.setText(text);
        }
    }

    /**
     * Hides or shows the progress view, icon and text together; the footer itself keeps its own
     * visibility.
     */
    public void setContentVisibility(int visibility) {
        progressView.setVisibility(visibility);
        findViewById(ViewIds.loadingFooterIcon).setVisibility(visibility);
        findViewById(ViewIds.loadingFooterText).setVisibility(visibility);
    }

}
