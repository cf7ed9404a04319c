/*
 * An image view built on SkinImageView whose constructors and overrides only delegate to the
 * parent.
 */
package com.tencent.gamehelper.ui.momentnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.skin.SkinImageView;

public class TopicMomentCreatView extends SkinImageView {

    private int defaultVisibility = View.GONE;

    public TopicMomentCreatView(Context context) {
        super(context);
    }

    public TopicMomentCreatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicMomentCreatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Both overrides just call the parent, so window and view visibility changes behave as in
        // SkinImageView.
        super.onWindowVisibilityChanged(visibility);

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

    }
}
