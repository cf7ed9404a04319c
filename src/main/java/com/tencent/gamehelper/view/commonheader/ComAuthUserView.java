/*
 * Line under a user's name telling how the user is certified: the privilege icon of the profile
 * and its certification text (vipTips). With neither, the header is empty and the callers show
 * the role description instead.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.entity.UserDisplayInfo;
import com.tencent.gamehelper.entity.UserProfile;

public class ComAuthUserView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public ComAuthUserView(Context context) {
        this(context, null);
    }

    public ComAuthUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = size / 3;
        addView(textView, lp);
    }

    /** Icon size in pixels, text size in sp and the text colour's resource. */
    public void setup(int iconSize, float textSize, int textColorRes) {
        LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
        lp.width = iconSize;
        lp.height = iconSize;
        iconView.setLayoutParams(lp);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(getResources().getColor(textColorRes));
    }

    public boolean isHeaderEmpty(UserProfile profile) {
        return profile == null || (TextUtils.isEmpty(profile.privilegeIcon) && TextUtils.isEmpty(profile.vipTips));
    }

    public void bind(UserProfile profile) {
        if (isHeaderEmpty(profile)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (TextUtils.isEmpty(profile.privilegeIcon)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            ImageLoader2.with(this).load(profile.privilegeIcon).into(iconView);
        }
        textView.setText(profile.vipTips == null ? "" : profile.vipTips);
        textView.setVisibility(TextUtils.isEmpty(profile.vipTips) ? GONE : VISIBLE);
    }

    /** The display info carries no certification, so the line stays empty. */
    public void bind(UserDisplayInfo info) {
        setVisibility(GONE);
    }
}
