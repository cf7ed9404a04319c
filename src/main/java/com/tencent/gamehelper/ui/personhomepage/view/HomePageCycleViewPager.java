/*
 * The pager under the role cards: it shows a number of pages side by side, offsets the centre
 * one, can stop the user sliding, keeps requested jumps within limitTargetItem, and scales the
 * registered page views by their distance from the centre while centre scaling is on.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomePageCycleViewPager extends ViewPager {

    private static final float SIDE_SCALE = 0.9f;

    private final List<View> scaleViews = new ArrayList<>();
    private boolean slideEnabled = true;
    private boolean centerScaleEnabled = true;

    public HomePageCycleViewPager(Context context) {
        this(context, null);
    }

    public HomePageCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float scale = 1.0f;
                if (centerScaleEnabled && (scaleViews.isEmpty() || scaleViews.contains(page))) {
                    float distance = Math.min(1.0f, Math.abs(position));
                    scale = 1.0f - (1.0f - SIDE_SCALE) * distance;
                }
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    /** Keeps this many pages on each side of the current one laid out. */
    protected void applyVisibleCount(int count) {
        setOffscreenPageLimit(Math.max(1, count));
    }

    /** A negative offset lets the side pages show beside the centre one. */
    protected void applyCenterOffset(int offset) {
        setPageMargin(offset);
    }

    protected int getCurrentIndex() {
        return getCurrentItem();
    }

    /** The page a request for item really moves to. */
    public int limitTargetItem(int item) {
        return item;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(limitTargetItem(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(limitTargetItem(item), smoothScroll);
    }

    public void setCycleAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    public void addScaleView(View view) {
        if (view != null && !scaleViews.contains(view)) {
            scaleViews.add(view);
        }
    }

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    public void setCenterScaleEnabled(boolean enabled) {
        centerScaleEnabled = enabled;
        requestLayout();
    }

    public void setCenterView(View view) {
        applyCenterPadding(view);
    }

    public void setSideView(View view) {
        applySidePadding(view);
    }

    public void applyCenterPadding(Object view) {
    }

    public void applySidePadding(Object view) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }
}
