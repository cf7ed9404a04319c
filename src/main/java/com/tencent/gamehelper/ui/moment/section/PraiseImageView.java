/*
 * Shows a praise icon that swaps between a normal and a selected drawable, loading the drawable
 * through SkinResources whenever the state or the drawable pair changes.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.databinding.PraiseImageViewBinding;

/**
 * 点赞图标控件
 */
public class PraiseImageView extends RelativeLayout {

    /**
     * The constructor fills both ids from DrawableIds, and setDrawables replaces them.
     */
    private int normalDrawableId = 0;
    private int selectedDrawableId = 0;
    ImageView praiseStateIcon;
    ImageView praiseIcon;
    /**
     * Starts false, and the constructor never calls updateIcon, so the state icon shows whatever
     * the layout sets until setSelectedState(true) or setDrawables runs.
     */
    boolean selected = false;
    private PraiseImageViewBinding binding;

    public PraiseImageView(Context context, AttributeSet set) {
        super(context, set);
        binding = PraiseImageViewBinding.inflate(LayoutInflater.from(context), this);
        praiseStateIcon = binding.praiseStateIcon;
        praiseIcon = binding.praiseIcon;
        normalDrawableId = DrawableIds.praiseNormal;
        selectedDrawableId = DrawableIds.praiseSelected;
        // Hidden at creation; nothing in this class makes it visible.
        praiseIcon.setVisibility(View.INVISIBLE);
    }

    private void updateIcon() {
        if (selected) {
            praiseStateIcon.setImageDrawable(SkinResources.getDrawable2(getContext(), selectedDrawableId));
        } else {
            praiseStateIcon.setImageDrawable(SkinResources.getDrawable2(getContext(), normalDrawableId));
        }
    }

    /**
     * Returns early when the state is unchanged, so setSelectedState(false) on a new view loads no
     * drawable.
     */
    public void setSelectedState(boolean selected) {
        if (selected == this.selected) {
            return;
        }
        this.selected = selected;
        updateIcon();
    }

    /**
     * Always refreshes the icon for the current state, even when the ids are the same as before.
     */
    public void setDrawables(int normalDrawableId, int selectedDrawableId) {
        this.normalDrawableId = normalDrawableId;
        this.selectedDrawableId = selectedDrawableId;
        updateIcon();
    }
}
