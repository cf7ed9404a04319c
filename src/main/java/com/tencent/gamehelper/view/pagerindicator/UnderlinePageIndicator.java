/*
 * Line under (or beside, in vertical orientation) a ViewPager showing which page is current: the
 * bar is one page's share of the length and slides with the pager. With fades on, the bar fades
 * out a moment after the pager stops.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one filled rectangle whose place is the pager's current page plus the fraction it has
 * scrolled, so the bar moves smoothly while the pager is dragged. setViewPager registers this
 * indicator as the pager's page-change listener. Each of the three callbacks updates currentPage
 * and positionOffset, redraws, and then passes the same event on to the optional listener. Fading
 * works through the paint's alpha: scrolling restores full opacity and cancels a pending fade, the
 * pager going idle posts the fader, and the fader sets alpha to zero.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Time between the pager going idle and the bar fading.
     */
    private static final long FADE_DELAY_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float positionOffset;
    private boolean fades;
    private int gap;
    private int orientation = HORIZONTAL;
    private final Runnable fader = new Runnable() {
        @Override
        public void run() {
            // Checked when the runnable runs, so turning fades off after it was posted leaves the
            // bar visible.
            if (fades) {
                paint.setAlpha(0);
                invalidate();
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(0xFF33B5E5);
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        // Turning fades off also cancels a fade that is still pending and restores full opacity.
        // Turning them on does not hide the bar until the pager next goes idle.
        if (!fades) {
            removeCallbacks(fader);
            paint.setAlpha(255);
        }
        invalidate();
    }

    /** Colour of the bar. */
    public void setFadeColor(int color) {
        // Paint.setColor also takes the colour's alpha, so a faded bar shows again at that alpha
        // until the next fade.
        paint.setColor(color);
        invalidate();
    }

    /** Space kept free at both ends of the bar, in pixels. */
    public void setIndicatorGap(int gap) {
        this.gap = gap;
        invalidate();
    }

    public void setIndicatorOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Returning early here keeps the same pager from getting this listener twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(this);
            // Starts from the pager's current item. A scroll offset left from the previous pager
            // stays until the next callback.
            currentPage = view.getCurrentItem();
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        int count = adapter != null ? adapter.getCount() : 0;
        // With no pager, no adapter or no pages, nothing is drawn, and there is no division by
        // zero.
        if (count == 0) {
            return;
        }
        boolean vertical = orientation == VERTICAL;
        float length = vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        float page = length / count;
        // Example: a 300 px wide view with no padding and 3 pages gives page = 100. With
        // currentPage 1, offset 0.5 and gap 10, start = 160 and end = 240.
        float start = (vertical ? getPaddingTop() : getPaddingLeft()) + page * (currentPage + positionOffset) + gap;
        float end = start + page - 2 * gap;
        if (vertical) {
            canvas.drawRect(getPaddingLeft(), start, getWidth() - getPaddingRight(), end, paint);
        } else {
            canvas.drawRect(start, getPaddingTop(), end, getHeight() - getPaddingBottom(), paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        if (fades) {
            // Any scroll movement cancels the pending fade and shows the bar again at full
            // opacity.
            removeCallbacks(fader);
            paint.setAlpha(255);
        }
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        positionOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
            // Only the idle state schedules the fade, so the bar stays visible while the pager
            // drags or settles.
            postDelayed(fader, FADE_DELAY_MS);
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
