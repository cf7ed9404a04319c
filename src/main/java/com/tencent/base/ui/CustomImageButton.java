/*
 * Builds a button entirely in code as a RelativeLayout holding an icon, a centred title and two
 * badges pinned to the icon's top-right corner. The badges are a small red dot and a count bubble,
 * and both stay hidden until a caller shows them. Both badges find the icon by its id, so the icon
 * must carry that id for their layout rules to resolve. setEnabled passes the enabled state on to
 * the title and the icon.
 */
package com.tencent.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtil;
import com.tencent.gamehelper.R;

public class CustomImageButton extends RelativeLayout {
    ImageView badgeView;
    //小圆点
    ImageView redDot;
    //数字角标
    public TextView badgeCount;
    public TextView titleView;

    public enum Mode {
        left, right, center
    }

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        // The two badges are not updated, so they keep their own enabled state.
        titleView.setEnabled(enabled);
        badgeView.setEnabled(enabled);
    }

    public CustomImageButton(Context context) {
        this(context, null);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All child views are created here, since both shorter constructors chain to this one.
     */
    public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        RelativeLayout.LayoutParams badgeLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeView = new ImageView(context);
        badgeView.setLayoutParams(badgeLP);
        // The ALIGN_RIGHT and ALIGN_TOP rules below refer to this id. Changing it breaks the badge
        // placement.
        badgeView.setId(R.id.custom_image_button_icon);
        addView(badgeView);

        {
            redDot = new ImageView(context);
            redDot.setBackgroundResource(R.drawable.badge_background);
            // The dot is an 8dp square aligned to the icon's top and right edges.
            RelativeLayout.LayoutParams red_tipsLP = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 8));
            red_tipsLP.addRule(RelativeLayout.ALIGN_RIGHT, R.id.custom_image_button_icon);
            red_tipsLP.addRule(RelativeLayout.ALIGN_TOP, R.id.custom_image_button_icon);
            // The negative right margin pushes the dot past the icon's right edge. At density 2
            // that is -20px, or 10dp.
            red_tipsLP.rightMargin = -DensityUtil.dp2px(context, 10);

            redDot.setVisibility(View.GONE);
            addView(redDot, red_tipsLP);

            badgeCount = new TextView(context);
            badgeCount.setBackgroundResource(R.drawable.badge_background);
            // The count bubble is a 16dp square with a 12dp overhang, so it sticks out 2dp further
            // than the dot.
            RelativeLayout.LayoutParams badge_countLP = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
            badge_countLP.addRule(RelativeLayout.ALIGN_RIGHT, R.id.custom_image_button_icon);
            badge_countLP.addRule(RelativeLayout.ALIGN_TOP, R.id.custom_image_button_icon);
            badge_countLP.rightMargin = -DensityUtil.dp2px(context, 12);

            badgeCount.setVisibility(View.GONE);
            // The badge text size is given explicitly in dip, so it does not follow the user's
            // font scale, unlike the title.
            badgeCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            badgeCount.setPadding(0, 0, 0, DensityUtil.dp2px(context, 1));
            badgeCount.setGravity(Gravity.CENTER);
            badgeCount.setTextColor(0xFFFFFFFF);
            addView(badgeCount, badge_countLP);
        }

        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole layout rather than placed beside the icon, so the two
        // can overlap.
        titleLP.addRule(RelativeLayout.CENTER_IN_PARENT);

        titleView = new TextView(context);
        titleView.setId(R.id.custom_image_button_title);
        titleView.setPadding(DensityUtil.dp2px(context, 8), 0, DensityUtil.dp2px(context, 8), 0);
        titleView.setTextSize(14);
        titleView.setLayoutParams(titleLP);
        // The title neither clicks nor takes focus, so touches and focus go to the layout itself.
        titleView.setClickable(false);
        titleView.setFocusable(false);
        titleView.setFocusableInTouchMode(false);
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView, titleLP);
    }

    public final void setTextSize(float size) {
        // Only the title is resized. The badge text keeps its 8dp size.
        if (titleView != null) {
            titleView.setTextSize(size);
        }
    }
}
