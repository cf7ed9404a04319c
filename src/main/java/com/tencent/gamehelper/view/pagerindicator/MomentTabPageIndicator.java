/*
 * Shows a horizontally scrolling row of text tabs bound to a ViewPager, one tab per adapter page,
 * and keeps the selected tab restyled and scrolled into view. setViewPager must be called before
 * setCurrentTab; it registers this view as the pager's page listener, and notifyDataSetChanged
 * then rebuilds every TabView from the adapter's titles. Page changes from swipes or tab clicks
 * reach onPageSelected, which calls setCurrentTab; that restyles the old and new tab through
 * updateTabStyles and posts a scroll. Measuring caps each tab at half the available width, and
 * each tab can draw a small dot beside its title and report double taps.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.BitmapDecoder;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.modulebasecommon.CommonResIds;
import com.tencent.gamehelper.modulebasecommon.DimenIds;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.ModuleConstants;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.ArticleElement;

import java.util.ArrayList;

public class MomentTabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * Holds one TabView per adapter page, in page order, so child index equals page position
     * throughout the class.
     */
    private final IcsLinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The one pending scroll, or null; kept so a newer scroll, or detaching, can cancel it.
     */
    private Runnable scrollRunnable;
    /**
     * Upper bound for a TabView's width, set in onMeasure; -1 means no cap.
     */
    private int maxTabWidth;
    private int tabStyleRes;
    private int selectedPosition;
    private int selectedTextSize;
    private int textSize;
    /**
     * topPadding and bottomPadding start at -1, meaning not yet captured; updateTabStyles fills
     * them from the first unselected tab it restyles.
     */
    private int topPadding;
    private int bottomPadding;
    private int indicatorDrawable;
    private boolean selectedTextBold = false;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Positions whose dot is cleared automatically when that page is selected.
     */
    private ArrayList iconHiddenPositions;
    private TabClickListener doubleTapListener;

    public MomentTabPageIndicator(Context paramContext){
        this(paramContext, null);
    }

    public MomentTabPageIndicator(Context paramContext, AttributeSet paramAttributeSet){
        super(paramContext, paramAttributeSet);
        // The -1 sizes mean unset: updateTabStyles skips a restyle step while its size is not
        // positive.
        this.iconHiddenPositions = new ArrayList();
        this.bottomPadding = -1;
        this.topPadding = -1;
        this.selectedTextSize = -1;
        this.textSize = -1;
        this.tabStyleRes = CommonResIds.tabStyleAttr;
        setHorizontalScrollBarEnabled(false);
        this.tabLayout = new IcsLinearLayout(paramContext, CommonResIds.tabStyleAttr);
        // The layout wraps its content in width so the scroll view can scroll past the screen
        // edge, and it matches the parent in height.
        addView(this.tabLayout, new ViewGroup.LayoutParams(-2, -1));
        this.tabLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.selectedTextBold = this.getResources().getBoolean(ModuleConstants.selectedTextBold);
    }

    // No reselect listener is ever set, so this always yields null.
    static OnTabReselectedListener getTabReselectedListener(MomentTabPageIndicator indicator) {
        indicator.getClass();
        return null;
    }

    /**
     * Builds one tab. A nonzero third argument is resolved as a skin drawable shown left of the
     * title, and a nonzero indicatorDrawable is shown on the right. A true last argument removes
     * the tab background, which notifyDataSetChanged passes when the adapter has exactly one page.
     */
    private void addTab(int paramInt1, CharSequence paramCharSequence, int paramInt2, boolean paramBoolean) {
        TabView localTabView = new TabView(this.getContext());
        localTabView.position = paramInt1;
        localTabView.setFocusable(true);
        localTabView.setOnClickListener(this.tabClickListener);
        TextView localTextView = (TextView)localTabView.findViewById(ViewIds.tabTitle);
        if (paramCharSequence == null) {
            paramCharSequence = EMPTY_TITLE;
        }
        localTextView.setText(paramCharSequence);
        localTextView.setSingleLine();
        Drawable localDrawable1;
        if (paramInt2 != 0) {
            localDrawable1 = SkinResources.getSkinDrawable(this.getContext(), paramInt2);
        } else {
            localDrawable1 = null;
        }
        Drawable localDrawable2;
        if (this.indicatorDrawable != 0) {
            localDrawable2 = SkinResources.getSkinDrawable(this.getContext(), indicatorDrawable);
        } else {
            localDrawable2 = null;
        }
        localTextView.setCompoundDrawablesWithIntrinsicBounds(localDrawable1, null, localDrawable2, null);
        // Only a lone tab loses its background; a background set by the style stays on every tab
        // of a multi-page adapter.
        if (paramBoolean) {
            localTabView.setBackgroundDrawable((Drawable)null);
        }
        boolean bool = this.getResources().getBoolean(ModuleConstants.equalWidthTabs);
        int i = this.getResources().getDimensionPixelSize(DimenIds.tabMarginLeft);
        int j = this.getResources().getDimensionPixelSize(DimenIds.tabMarginRight);
        int k = this.getResources().getDimensionPixelSize(DimenIds.tabPaddingLeft);
        int m = this.getResources().getDimensionPixelSize(DimenIds.tabPaddingRight);
        int n = this.getResources().getDimensionPixelSize(DimenIds.tabPaddingTop);
        // When the equalWidthTabs flag is true the weight is 0, so tabs keep their content width;
        // otherwise each gets weight 1 and extra space is split evenly once onMeasure enables
        // fillViewport.
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -1, bool ? 0.0F : 1.0F);
        localLayoutParams.leftMargin = i;
        localLayoutParams.rightMargin = j;
        // Bottom padding is 0 here; updateTabStyles later applies the cached top and bottom
        // padding.
        localTabView.setPadding(k, n, m, 0);
        this.tabLayout.addView(localTabView, localLayoutParams);
    }

    /**
     * Posting delays the scroll until after layout, when the tab's left edge is known. The
     * previous pending runnable is removed first, so during quick page changes only the latest
     * target is scrolled to.
     */
    private void scrollToTab(int paramInt) {
        final View tabView = this.tabLayout.getChildAt(paramInt);
        if (this.scrollRunnable != null) {
            this.removeCallbacks(this.scrollRunnable);
        }
        this.scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Leaves 100 px of the previous tab visible to the left; for example, a tab whose
                // left edge is at 340 px scrolls the view to x = 240.
                int i = tabView.getLeft() - 100;
                MomentTabPageIndicator.this.smoothScrollTo(i, 0);
                MomentTabPageIndicator.this.scrollRunnable = null;
            }
        };
        this.post(this.scrollRunnable);
    }

    /**
     * The first argument is the tab being left and the second is the tab being selected. The old
     * tab gets textSize, its cached padding and normal weight. The new tab gets selectedTextSize,
     * is shifted up by 1 dp, and is drawn fake-bold when the selectedTextBold resource allows it.
     */
    private void updateTabStyles(int paramInt1,int paramInt2) {
        final TabView oldTabView = this.getTabView(paramInt1);
        TabView localTabView2 = this.getTabView(paramInt2);
        if ((oldTabView != null) && (this.textSize > 0)) {
            TextView localTextView2 = (TextView)oldTabView.findViewById(ViewIds.tabTitle);
            localTextView2.setTextSize(0, this.textSize);
            int j = oldTabView.getPaddingLeft();
            int k = oldTabView.getPaddingRight();
            // Captured once from the first tab restyled here, so every later tab is restored to
            // the same vertical padding.
            if (this.bottomPadding < 0) {
                this.bottomPadding = oldTabView.getPaddingBottom();
            }
            if (this.topPadding < 0) {
                this.topPadding = oldTabView.getPaddingTop();
            }
            oldTabView.setPadding(j, this.topPadding, k, this.bottomPadding);
            localTextView2.getPaint().setFakeBoldText(false);
        }
        if ((localTabView2 != null) && (this.selectedTextSize > 0)) {
            TextView localTextView1 = (TextView)localTabView2.findViewById(ViewIds.tabTitle);
            localTextView1.setTextSize(0, this.selectedTextSize);
            // Left and right padding are copied from the old tab; when there is no old tab, for
            // example because the previous position is out of range, both become 0.
            int l = 0;
            if (oldTabView != null) {
                l = oldTabView.getPaddingLeft();
            }
            int m = 0;
            if (oldTabView != null) {
                m = oldTabView.getPaddingRight();
            }
            // Runs only after bottomPadding was captured as positive. For example, with top 10 px,
            // bottom 6 px and 1 dp equal to 3 px, the selected tab gets top 7 and bottom 9, so its
            // height stays the same.
            if (this.bottomPadding > 0) {
                int n = DensityUtils.dpToPx(this.getContext(), 1.0F);
                localTabView2.setPadding(l, this.topPadding - n, m, n + this.bottomPadding);
            }
            localTextView1.getPaint().setFakeBoldText(this.selectedTextBold);
        }
    }

    /**
     * Returns null for any position outside the current children, so callers can pass stale or -1
     * positions without a range check.
     */
    private TabView getTabView(int paramInt) {
        int i = this.tabLayout.getChildCount();
        if ((paramInt >= 0) && (paramInt < i)) {
            return (TabView)this.tabLayout.getChildAt(paramInt);
        }
        return null;
    }

    /**
     * A click only moves the pager; the pager's page-change callback then reaches onPageSelected,
     * and that restyles and scrolls the tabs.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramAnonymousView) {
            if ((paramAnonymousView != null) && ((paramAnonymousView instanceof TabView))) {
                TabView localTabView = (TabView)paramAnonymousView;
                int i = MomentTabPageIndicator.this.viewPager.getCurrentItem();
                int j = localTabView.getPosition();
                MomentTabPageIndicator.this.viewPager.setCurrentItem(j, ArticleElement.smoothScroll);
                if (i == j) {
                    MomentTabPageIndicator.getTabReselectedListener(MomentTabPageIndicator.this);
                }
            }
        }
    };

    @Override
    public void setViewPager(ViewPager paramViewPager) {
        // Rebinding the same pager is a no-op, so tabs are not rebuilt and the listener is not
        // registered twice.
        if (this.viewPager == paramViewPager) {
            return;
        }
        if (this.viewPager != null) {
            // Clears the old pager's listener so it no longer drives this indicator.
            this.viewPager.setOnPageChangeListener(null);
        }
        if (paramViewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = paramViewPager;
        this.viewPager.setOnPageChangeListener(this);
        // The listener is registered before tabs are built, so the setCurrentTab call inside
        // notifyDataSetChanged finds viewPager set.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if ((this.viewPager == null) || (this.tabLayout == null)) {
            return;
        }
        // Tabs are always rebuilt from scratch, so any icon shown through setIconVisible is lost
        // here.
        this.tabLayout.removeAllViews();
        PagerAdapter localPagerAdapter = this.viewPager.getAdapter();
        if (localPagerAdapter == null) {
            return;
        }
        TabSizeProvider localTabSizeProvider;
        // An adapter may optionally implement TabSizeProvider and PositionMapper; otherwise tabs
        // get 0 as their drawable argument.
        if ((localPagerAdapter instanceof TabSizeProvider)) {
            localTabSizeProvider = (TabSizeProvider)localPagerAdapter;
        } else {
            localTabSizeProvider = null;
        }
        PositionMapper localPositionMapper;
        if ((localPagerAdapter instanceof PositionMapper)) {
            localPositionMapper = (PositionMapper)localPagerAdapter;
        } else {
            localPositionMapper = null;
        }
        int i = localPagerAdapter.getCount();
        boolean bool = false;
        if (i == 1) {
            bool = true;
        }
        for (int j = 0; j < i; j++) {
            CharSequence localCharSequence = localPagerAdapter.getPageTitle(j);
            if (localCharSequence == null) {
                localCharSequence = EMPTY_TITLE;
            }
            int k = 0;
            if (localTabSizeProvider != null) {
                k = localTabSizeProvider.getItemWidth(j);
            }
            if (localPositionMapper != null) {
                localPositionMapper.mapPosition(j);
            }
            this.addTab(j, localCharSequence, k, bool);
        }
        // A saved position at or past the new page count moves to the last tab; for example, 5
        // with 3 pages becomes 2.
        if ((this.selectedPosition >= i) && (this.selectedPosition > 0)) {
            this.selectedPosition = i - 1;
        }
        this.setCurrentTab(this.selectedPosition);
        this.requestLayout();
    }

    public void markTabIconHidden(int paramInt) {
        this.iconHiddenPositions.add(Integer.valueOf(paramInt));
    }

    /**
     * Throws unless setViewPager has run. updateTabStyles must run before selectedPosition is
     * overwritten, because it reads the old position to restyle the tab being left.
     */
    public void setCurrentTab(int paramInt) {
        if (this.viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.updateTabStyles(this.selectedPosition,paramInt);
        this.selectedPosition = paramInt;
        // Keeps the pager in step when the tab is chosen in code; when called from onPageSelected,
        // the pager is already on this item.
        this.viewPager.setCurrentItem(paramInt);
        int i = this.tabLayout.getChildCount();
        for (int j = 0; j < i; j++) {
            View localView1 = this.tabLayout.getChildAt(j);
            boolean bool = j == paramInt;
            localView1.setSelected(bool);
            // The title is marked selected as well, so a selected-state text color list from the
            // tab style switches color.
            View localView2 = localView1.findViewById(ViewIds.tabTitle);
            if (localView2 != null) {
                localView2.setSelected(bool);
            }
            if (bool) {
                this.scrollToTab(paramInt);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll posted while detached is posted again once the view is back in a window.
        if (this.scrollRunnable != null) {
            this.post(this.scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.scrollRunnable != null) {
            this.removeCallbacks(this.scrollRunnable);
        }
    }

    /**
     * Width mode decides two things. With an EXACTLY width the tab row is stretched to fill the
     * viewport. With more than one tab and a bounded width, each tab is capped at half the width;
     * for example, 1080 px gives a 540 px cap. An unbounded width or a single tab gets -1, which
     * turns the cap off.
     */
    @Override
    public void onMeasure(int paramInt1,int paramInt2) {
        int i = View.MeasureSpec.getMode(paramInt1);
        boolean bool;
        if (i == MeasureSpec.EXACTLY) {
            bool = true;
        }
        else {
            bool = false;
        }
        this.setFillViewport(bool);
        int j = this.tabLayout.getChildCount();
        if ((j > 1) && ((i == MeasureSpec.EXACTLY) || (i == MeasureSpec.AT_MOST))){
            if (j > 2) {
                this.maxTabWidth = ((int)(0.5F * View.MeasureSpec.getSize(paramInt1)));
            }
            else{
                this.maxTabWidth = (View.MeasureSpec.getSize(paramInt1) / 2);
            }
        }
        else {
            this.maxTabWidth = -1;
        }
        // The width is compared before and after measuring, so a resize in exact mode re-runs
        // setCurrentTab and scrolls the selected tab back into view.
        int k = this.getMeasuredWidth();
        super.onMeasure(paramInt1,paramInt2);
        int l = this.getMeasuredWidth();
        if ((bool) && (k != l)) {
            this.setCurrentTab(this.selectedPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
        // These pager callbacks are only forwarded, and only while pageChangeListener is set.
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(paramInt);
        }
    }

    @Override
    public void onPageScrolled(int paramInt1,float paramFloat,int paramInt2) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(paramInt1, paramFloat, paramInt2);
        }
    }

    @Override
    public void onPageSelected(int paramInt) {
        this.setCurrentTab(paramInt);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(paramInt);
        }
        // The Integer list holds boxed positions, so contains matches the autoboxed page index; a
        // marked tab loses its dot once the user reaches its page.
        if (this.iconHiddenPositions.contains(paramInt)) {
            this.setIconVisible(paramInt, false);
        }
    }

    public void setDoubleTapListener(TabClickListener paramTabClickListener) {
        this.doubleTapListener = paramTabClickListener;
    }

    /**
     * Out-of-range positions are ignored. true shows the dot, which rebuilds its bitmap, and false
     * removes it.
     */
    public void setIconVisible(int paramInt, boolean paramBoolean) {
        TabView localTabView = this.getTabView(paramInt);
        if (localTabView == null) {
            return;
        }
        if (paramBoolean) {
            localTabView.setIconVisibility(0);
        }
        else {
            localTabView.setIconVisibility(8);
        }
    }

    /**
     * The first argument is the unselected size and the second the selected size, both in pixels.
     * They apply at the next updateTabStyles call, and existing tabs are not rebuilt.
     */
    public void setTextSizes(int paramInt1, int paramInt2) {
        this.selectedTextSize = paramInt2;
        this.textSize = paramInt1;
    }

    /**
     * Reads both text sizes from the given style, with -1 for any size the style lacks, and then
     * rebuilds all tabs so the TabView constructor picks up the new style resource.
     */
    public void setStyle(int paramInt) {
        this.tabStyleRes = paramInt;
        TypedArray localTypedArray = this.getContext().obtainStyledAttributes(null, ModuleStyleables.TabIndicatorStyleable, this.tabStyleRes, 0);
        try {
            this.selectedTextSize = localTypedArray.getDimensionPixelSize(ModuleStyleables.selectedTextSizeAttr, -1);
            this.textSize = localTypedArray.getDimensionPixelSize(ModuleStyleables.textSizeAttr, -1);
        }
        finally {
            localTypedArray.recycle();
        }
        this.notifyDataSetChanged();
    }

    private int indicatorColor;
    private final Paint indicatorPaint = new Paint();

    /**
     * Draws a bar of this color (a color resource) under the selected tab.
     */
    public void setIndicatorColor(int colorRes) {
        this.indicatorColor = this.getResources().getColor(colorRes);
        this.indicatorPaint.setColor(this.indicatorColor);
        this.invalidate();
    }

    /**
     * Puts spacing pixels between two tabs and edgeSpacing pixels before the first and after the
     * last tab. It is kept across tab rebuilds, since it lives on the tab strip.
     */
    public void setTabSpacing(int spacing, int edgeSpacing) {
        android.graphics.drawable.GradientDrawable divider = new android.graphics.drawable.GradientDrawable();
        divider.setSize(spacing, 1);
        divider.setColor(0);
        this.tabLayout.setDividerDrawable(divider);
        this.tabLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        this.tabLayout.setPadding(edgeSpacing, this.tabLayout.getPaddingTop(), edgeSpacing, this.tabLayout.getPaddingBottom());
        this.requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        TabView selected = this.getTabView(this.selectedPosition);
        if (this.indicatorColor == 0 || selected == null) {
            return;
        }
        int barHeight = DensityUtils.dpToPx(this.getContext(), 2.0F);
        int barWidth = DensityUtils.dpToPx(this.getContext(), 16.0F);
        int center = this.tabLayout.getLeft() + selected.getLeft() + selected.getWidth() / 2;
        int bottom = this.tabLayout.getTop() + selected.getBottom();
        canvas.drawRect(center - barWidth / 2, bottom - barHeight, center + barWidth / 2, bottom, this.indicatorPaint);
    }

    public static interface TabClickListener {
        /**
         * Receives the tab's position, the tab view itself and the event of the second tap.
         */
        void onTabDoubleTap(int paramInt, View paramView, MotionEvent paramMotionEvent);
    }

    public interface OnTabReselectedListener {}

    /**
     * One tab: a vertical LinearLayout wrapping a single centered title TextView, plus an optional
     * dot bitmap drawn over it in onDraw.
     */
    private class TabView extends LinearLayout {

        private int position;
        private Bitmap icon;
        private TextView titleView;
        private GestureDetectorCompat gestureDetector;
        private TextPaint textPaint = new TextPaint();
        private Paint iconPaint = new Paint();
        private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent paramAnonymousMotionEvent) {
                if (MomentTabPageIndicator.this.doubleTapListener != null) {
                    MomentTabPageIndicator.this.doubleTapListener.onTabDoubleTap(TabView.this.position, TabView.this, paramAnonymousMotionEvent);
                }
                return true;
            }
        };

        public TabView(Context context) {
            // tabStyleRes is passed as the default style attribute, so backgrounds and padding
            // come from the indicator's tab style.
            super(context, null, MomentTabPageIndicator.this.tabStyleRes);
            this.setOrientation(LinearLayout.VERTICAL);
            this.titleView = new TextView(context);
            TypedValue localTypedValue = new TypedValue();
            // Looks up the style the theme attribute points to and reads its textColor. A color
            // state list is preferred so selected tabs can change color; any failure is swallowed
            // and leaves the TextView's default color.
            context.getTheme().resolveAttribute(MomentTabPageIndicator.this.tabStyleRes, localTypedValue, true);
            int[] arrayOfInt = { android.R.attr.textColor };
            TypedArray localTypedArray = context.obtainStyledAttributes(localTypedValue.resourceId, arrayOfInt);
            try {
                ColorStateList localColorStateList = localTypedArray.getColorStateList(0);
                if (localColorStateList != null) {
                    this.titleView.setTextColor(localColorStateList);
                }
                else {
                    this.titleView.setTextColor(localTypedArray.getColor(0, 0));
                }
            }
            catch (Exception e) {
            }
            finally {
                localTypedArray.recycle();
            }
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -1);
            this.titleView.setId(ViewIds.tabTitle);
            // Size unit 0 is pixels, matching the pixel values in setTextSizes and setStyle.
            this.titleView.setTextSize(0, MomentTabPageIndicator.this.textSize);
            this.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            this.addView(this.titleView, localLayoutParams);
        }

        public int getPosition() {
            return this.position;
        }

        public void setIconVisibility(int paramInt) {
            // 8 (GONE) and 4 (INVISIBLE) clear the dot; any other value decodes the dot drawable,
            // scales it to an 8 dp square and recycles the decoded original.
            if ((paramInt != 8) && (paramInt != 4)) {
                Bitmap localBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), DrawableRes.tabIndicatorDot);
                int i = DensityUtils.dipToPx(this.getContext(), 8.0F);
                this.icon = BitmapDecoder.scaleBitmap(localBitmap, i, i);
                localBitmap.recycle();
            }
            else {
                this.icon = null;
            }
            this.invalidate();
        }

        @Override
        protected void onDraw(Canvas paramCanvas) {
            super.onDraw(paramCanvas);
            this.textPaint.setTextSize(this.titleView.getTextSize());
            // Because the title is centered, half the width plus half the text width is the x
            // position where the text ends, and half the height minus half the text size is
            // roughly its top. For example, with width 200, text 80, height 100 and size 40, that
            // gives (140, 30).
            int i = (int)(this.getWidth() / 2 + this.textPaint.measureText(this.titleView.getText().toString()) / 2.0F);
            int j = (int)(this.getHeight() / 2 - this.titleView.getTextSize() / 2.0F);
            if ((this.icon != null) && (i >= 0) && (j >= 0)) {
                // The dot overlaps the text end by a third of its width and is centered vertically
                // on the text top; a 24 px dot at (140, 30) is drawn at (132, 18).
                paramCanvas.drawBitmap(this.icon, i - this.icon.getWidth() / 3.0F, j - this.icon.getHeight() / 2.0F, this.iconPaint);
            }

        }

        @Override
        public void onMeasure(int paramInt1,int paramInt2) {
            super.onMeasure(paramInt1, paramInt2);
            // The tab is measured once freely, then re-measured at exactly maxTabWidth only if it
            // came out wider; for example, 600 px with a 540 px cap becomes 540 px.
            if ((MomentTabPageIndicator.this.maxTabWidth > 0) && (this.getMeasuredWidth() > MomentTabPageIndicator.this.maxTabWidth)) {
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(MomentTabPageIndicator.this.maxTabWidth, MeasureSpec.EXACTLY), paramInt2);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent paramMotionEvent){
            // The gesture detector is created on first touch, and every event is fed to it so
            // double taps are seen. super still handles the event, so the single-tap click
            // listener keeps working.
            if (this.gestureDetector == null) {
                this.gestureDetector = new GestureDetectorCompat(this.getContext(), this.gestureListener);
            }
            if (this.gestureDetector != null) {
                this.gestureDetector.onTouchEvent(paramMotionEvent);
            }
            return super.onTouchEvent(paramMotionEvent);
        }
    }
}
