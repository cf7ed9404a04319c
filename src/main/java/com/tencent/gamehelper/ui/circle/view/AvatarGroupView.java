/*
 * Lays out a horizontal, vertically centred row of user avatars that overlap through a negative
 * left margin. init sets a default margin of -10dp and an avatar size of 30dp. setAvatars builds
 * one ComAvatarViewGroup per profile, and setChildMargin changes the stored margin and applies it
 * to the children already present.
 */
package com.tencent.gamehelper.ui.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.List;

public class AvatarGroupView extends LinearLayout {

    private Context context;
    private int avatarMargin;

    private int avatarSize;

    public AvatarGroupView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AvatarGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        avatarMargin = DensityUtils.dpToPx(context, -10.0F);
        avatarSize = DensityUtils.dpToPx(context, 30.0F);
    }

    /**
     * 设置子元素间距
     *
     * @param margin 子元素左边距
     */
    public void setChildMargin(int margin) {
        // The margin is stored as well as applied, so later setAvatars calls use it. Every current
        // child whose params are MarginLayoutParams gets it, the first child included.
        avatarMargin = margin;
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View view = getChildAt(index);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                marginLayoutParams.leftMargin = avatarMargin;
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }

    public void setAvatars(List<UserProfile> list) {
        // A null or empty list returns before removeAllViews, so the avatars already shown stay in
        // place.
        if (list == null || list.size() == 0) {
            return;
        }
        removeAllViews();
        for (int index = 0; index < list.size(); index++) {
            UserProfile user = list.get(index);
            LayoutParams lpAvatar = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first avatar gets no left margin; each later one is shifted by avatarMargin. For
            // example, with the default -10dp each avatar overlaps the previous one by 10dp.
            lpAvatar.leftMargin = index > 0 ? avatarMargin : 0;
            ComAvatarViewGroup avatarViewGroup = new ComAvatarViewGroup(context);
            avatarViewGroup.updateView(context, user);
            avatarViewGroup.setImageSize(avatarSize, avatarSize);
            avatarViewGroup.setCircleRadius(-1);
            this.addView(avatarViewGroup, lpAvatar);
        }
    }

}
