/*
 * A cycling pager that gives the centre page a different padding from the side pages, set up from
 * XML attributes and public fields. The constructor reads the ScaleViewPager styled attributes
 * over the defaults, then passes the visible count and centre offset to the base class. It can
 * also cap how many pages a single move may jump and lock touch input. It pads a page's View, or
 * the root view of a page's Fragment, with either the centre or the side values.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.tencent.gamehelper.ResourceIds;

/**
 * @brief 描述:中间的视图比较大，两边的视图比较小
 */
public class ScaleViewPager extends HomePageCycleViewPager {

    private int visibleCount = 3; // 可见个数
    private int centerOffset = -300; // 中间视图偏移量
    /**
     * Paddings are in pixels and go straight to setPadding in applyCenterPadding. Only left and
     * right can come from XML; top and bottom change only through these fields.
     */
    public int centerPaddingLeft = 160;
    public int centerPaddingRight = 160;
    public int centerPaddingTop = 0;
    public int centerPaddingBottom = 0;
    /**
     * The side paddings have no XML attribute and change only through these public fields.
     */
    public int sidePaddingLeft = 40;
    public int sidePaddingRight = 40;
    public int sidePaddingTop = 0;
    public int sidePaddingBottom = 0;

    private boolean touchLocked = false;

    public ScaleViewPager(Context context) {
        this(context, null);
    }

    /**
     * A value of zero or less turns off the cap in limitTargetItem, so the default -1 allows any
     * jump.
     */
    public int maxScrollStep = -1;
    public float minScale = 0.9f;
    public float centerScale = 1.0f;
    public float sideScale = 1.0f;

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getIndex visits only attributes actually set in XML, so unset ones keep the field
        // defaults. The array is recycled after the loop.
        TypedArray jsb = context.obtainStyledAttributes(attrs, ResourceIds.ScaleViewPager);
        int count = jsb.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = jsb.getIndex(i);
            if (index == ResourceIds.ScaleViewPager_visible_count) { // 可见页卡数
                visibleCount = jsb.getInteger(index, visibleCount);
            } else if (index == ResourceIds.ScaleViewPager_center_offset) { // 中间视图偏移量
                centerOffset = jsb.getDimensionPixelSize(index, centerOffset);
            } else if (index == ResourceIds.ScaleViewPager_padding_left) { // 左内边距
                centerPaddingLeft = jsb.getDimensionPixelSize(index, centerPaddingLeft);
            } else if (index == ResourceIds.ScaleViewPager_padding_right) { // 右内边距
                centerPaddingRight = jsb.getDimensionPixelSize(index, centerPaddingRight);
            } else if (index == ResourceIds.ScaleViewPager_min_scale) { // 最小缩小比例
                minScale = jsb.getFloat(index, minScale);
            } else if (index == ResourceIds.ScaleViewPager_center_scale) { // 中间视图放大比例
                centerScale = jsb.getFloat(index, centerScale);
            } else if (index == ResourceIds.ScaleViewPager_side_scale) { // 两边视图缩小比例
                sideScale = jsb.getFloat(index, sideScale);
            }
        }
        jsb.recycle();

        // These calls run after the loop so the base class gets the XML values rather than the
        // defaults.
        applyVisibleCount(visibleCount); // 显示页卡个数
        applyCenterOffset(centerOffset); // 设置中间视图偏移量
    }

    @Override
    public int limitTargetItem(int currentItem) {
        // Limits a requested page to at most maxScrollStep pages away from the current index. With
        // current 5, maxScrollStep 3 and target 0, diff is -5, so 2 is returned. A target within
        // the limit is returned unchanged.
        int oldItem = getCurrentIndex();
        int diff = currentItem - oldItem;
        if (Math.abs(diff) > maxScrollStep && maxScrollStep > 0) {
            return diff > 0 ? oldItem + maxScrollStep : oldItem - maxScrollStep;
        }
        return currentItem;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, move events are intercepted so child pages never see drags, and
        // onTouchEvent then refuses them so the pager does not scroll either. Other actions take
        // the normal path.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && touchLocked)
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchLocked)
            return false;
        return super.onTouchEvent(ev);
    }

    public void setMaxScrollStep(int maxStep) {
        this.maxScrollStep = maxStep;
    }

    public void setTouchLocked(boolean lock) {
        touchLocked = lock;
    }

    /**
     * Takes either a View or a Fragment. A null argument, or a fragment whose view is not created
     * yet, is ignored; any other type throws a RuntimeException.
     */
    public void applySidePadding(Object view) {
        if (view != null) {
            if (view instanceof View)
                ((View) view).setPadding(sidePaddingLeft, sidePaddingTop, sidePaddingRight, sidePaddingBottom);
            else if (view instanceof Fragment) {
                View v = ((Fragment) view).getView();
                if (v != null)
                    v.setPadding(sidePaddingLeft, sidePaddingTop, sidePaddingRight, sidePaddingBottom);
            } else
                throw new RuntimeException("list cannot contain nullable view or view cannot cast into View or Fragment");
        }
    }

    public void applyCenterPadding(Object view) {
        if (view != null) {
            if (view instanceof View)
                ((View) view).setPadding(centerPaddingLeft, centerPaddingTop, centerPaddingRight, centerPaddingBottom);
            else if (view instanceof Fragment) {
                View v = ((Fragment) view).getView();
                if (v != null)
                    v.setPadding(centerPaddingLeft, centerPaddingTop, centerPaddingRight, centerPaddingBottom);
            } else
                throw new RuntimeException("list cannot contain nullable view or view cannot cast into View or Fragment");
        }
    }

    /**
     * These setters only store the value, which takes effect on the next applyCenterPadding call.
     */
    public void setCenterPaddingLeft(int left) {
        centerPaddingLeft = left;
    }

    public void setCenterPaddingRight(int right) {
        centerPaddingRight = right;
    }

    /**
     * Unlike the padding setters, this passes the new count to the base class at once.
     */
    public void setVisibleCount(int count) {
        visibleCount = count;
        applyVisibleCount(visibleCount);
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        setCycleAdapter(adapter);
    }
}
