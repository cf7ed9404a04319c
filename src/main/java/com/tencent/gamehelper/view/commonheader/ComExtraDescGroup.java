/*
 * A RelativeLayout that inflates its layout and shows a profile's extra text in one TextView,
 * hiding that view whenever the text is empty. updateView feeds it from UserProfile, and
 * setDescText can also be called directly with any string.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

/**
 * getLayoutId and initViews run from the constructor, so a subclass override runs before that
 * subclass's fields are initialized.
 */
public class ComExtraDescGroup extends RelativeLayout implements EntityView {
    protected TextView descView;

    public ComExtraDescGroup(Context context) {
        this(context, null);
    }

    public ComExtraDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComExtraDescGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    @Override
    public void updateView(Context context, UserProfile info) {
        // info must be non-null here, since there is no guard before info.extra is read.
        setDescText(info.extra);
    }

    public int getLayoutId() {
        return LayoutIds.comExtraDescGroupLayout;
    }

    public void initViews() {
        descView = (TextView) findViewById(ViewIds.extraDescText);
    }

    public void setDescText(String desc) {
        if (descView == null) {
            return;
        }
        // Empty or null text hides the view instead of showing a blank line.
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
    }

    public void setTextSize(float textSize) {
        // The size is taken in pixels, and descView must have been found by initViews, since it is
        // used without a check.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
