/*
 * A row of dot images that follows a ViewPager. setViewPager stores the pager and registers this
 * view as its page listener once, and only if an adapter is already set. refreshDots then rebuilds
 * or restyles the dots from the adapter's page count. Page selection calls refreshDots only when
 * the position differs from the last one seen. Sizes, margins and the selected and unselected
 * images come from setters and should be set before the first refreshDots, because created dots
 * read them. When the adapter implements ItemLayoutProvider, its column count and item span
 * replace the raw page count and position.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.ui.adapter.ItemLayoutProvider;
import com.tencent.gamehelper.view.pagerindicator.TabSizeProvider;

/**
 * ViewPager的指示器
 */

public class IndicatorView extends LinearLayoutCompat implements ViewPager.OnPageChangeListener {

    /**
     * Starts at 0, so selecting page 0 first does not trigger a refresh.
     */
    private int currentPosition;
    private int unselectedResId;
    private int selectedResId;
    /**
     * Both values must be positive for sizing to apply. The selected dot becomes dotHeight square
     * and every other dot dotWidth square.
     */
    private int dotWidth;
    private int dotHeight;
    private int dotLeftMargin;
    private int dotRightMargin;
    private ViewPager viewPager;
    /**
     * Keeps setViewPager from registering this listener twice. It is never reset, so a second
     * pager passed later is not listened to.
     */
    private boolean listenerAttached = false;


    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * refreshDots reads the pager's current item itself, so the position stored here serves only
     * to skip repeated selections.
     */
    @Override
    public void onPageSelected(int position) {
        if (position != currentPosition) {
            currentPosition = position;
            refreshDots();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * With a TabSizeProvider adapter, the dot's image resource comes from getItemWidth(position)
     * and the selected flag is ignored. refreshDots, however, always replaces the image with the
     * selected or unselected resource afterward.
     */
    private ImageView createDot(int position, boolean selected) {
        ImageView view = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first dot has no left margin, so the dot row starts flush with the layout's edge.
        params.leftMargin = position == 0 ? 0 : dotLeftMargin;
        params.rightMargin = dotRightMargin;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof TabSizeProvider) {
            int res = ((TabSizeProvider)adapter).getItemWidth(position);
            view.setImageResource(res);
        } else {
            view.setImageResource(selected ? selectedResId : unselectedResId);
        }
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Maps a pager index to the dot index. ItemLayoutProvider adapters supply it through
     * getItemSpan, and without an adapter the result is 0.
     */
    private int toRealPosition(int pos) {
        if (viewPager.getAdapter() == null) {
            return 0;
        }
        if (viewPager.getAdapter() instanceof ItemLayoutProvider) {
            return ((ItemLayoutProvider)viewPager.getAdapter()).getItemSpan(pos);
        }
        return pos;
    }

    /**
     * The number of dots, taken from getColumnCount for ItemLayoutProvider adapters and from
     * getCount otherwise.
     */
    private int getPageCount() {
        if (viewPager.getAdapter() == null) {
            return 0;
        } else if (viewPager.getAdapter() instanceof ItemLayoutProvider) {
            return ((ItemLayoutProvider)viewPager.getAdapter()).getColumnCount();
        } else {
            return viewPager.getAdapter().getCount();
        }
    }

    /**
     * A null pager clears all dots. Only this instance registers itself, so an adapter attached
     * later still needs another setViewPager call before page changes are heard.
     */
    public void setViewPager(ViewPager viewPager) {
        setOrientation(LinearLayout.HORIZONTAL);
        this.viewPager = viewPager;
        if (viewPager == null) {
            removeAllViews();
            return;
        }
        if (viewPager.getAdapter() != null && !listenerAttached) {
            this.viewPager.addOnPageChangeListener(this);
            listenerAttached = true;
        }
    }

    /**
     * Reuses existing children when their number equals the page count and only restyles them.
     * Otherwise it removes all dots and creates them again. Returns early without a pager or
     * adapter, leaving any old dots in place.
     */
    public void refreshDots() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = getPageCount();
        // This branch casts every child to ImageView, so the layout must contain only dots.
        if (getChildCount() == count) {
            int currentItem = toRealPosition(viewPager.getCurrentItem());
            for (int i = 0; i < count; i ++) {
                ImageView dot = (ImageView)getChildAt(i);
                dot.setImageResource(currentItem == i ? selectedResId : unselectedResId);
                if (dotWidth > 0 && dotHeight > 0) {
                    LayoutParams params = (LayoutParams)dot.getLayoutParams();
                    params.width = currentItem == i ? dotHeight : dotWidth;
                    params.height = currentItem == i ? dotHeight : dotWidth;
                    dot.setLayoutParams(params);
                }
            }
        } else {
            // Rebuilding from scratch handles any change in page count, for example going from 3
            // pages to 5.
            removeAllViews();
            int currentItem = toRealPosition(viewPager.getCurrentItem());
            for (int i = 0; i < count; i ++) {
                View view = createDot(i, i == currentItem);
                addView(view);
                // Margins are set again here because addView may have replaced the params from
                // createDot with LinearLayoutCompat params.
                LayoutParams params = (LayoutParams)view.getLayoutParams();
                params.leftMargin = i == 0 ? 0 : dotLeftMargin;
                params.rightMargin = dotRightMargin;
                if (dotWidth > 0 && dotHeight > 0) {
                    params.width = currentItem == i ? dotHeight : dotWidth;
                    params.height = currentItem == i ? dotHeight : dotWidth;
                }
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Takes effect only on the next refreshDots call.
     */
    public void setDotSize(int dotWidth, int dotHeight) {
        this.dotWidth = dotWidth;
        this.dotHeight = dotHeight;
    }

    public void setUnselectedResId(int unselectedResId) {
        this.unselectedResId = unselectedResId;
    }

    public void setSelectedResId(int selectedResId) {
        this.selectedResId = selectedResId;
    }

    public void setDotLeftMargin(int dotLeftMargin) {
        this.dotLeftMargin = dotLeftMargin;
    }

    public void setDotRightMargin(int dotRightMargin) {
        this.dotRightMargin = dotRightMargin;
    }

}
