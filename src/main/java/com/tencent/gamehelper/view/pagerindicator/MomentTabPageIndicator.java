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

    public MomentTabPageIndicator(Context context){
        this(context, null);
    }

    public MomentTabPageIndicator(Context context, AttributeSet attrs){
        super(context, attrs);
        // The -1 sizes mean unset: updateTabStyles skips a restyle step while its size is not
        // positive.
        this.iconHiddenPositions = new ArrayList();
        this.bottomPadding = -1;
        this.topPadding = -1;
        this.selectedTextSize = -1;
        this.textSize = -1;
        this.tabStyleRes = CommonResIds.tabStyleAttr;
        setHorizontalScrollBarEnabled(false);
        this.tabLayout = new IcsLinearLayout(context, CommonResIds.tabStyleAttr);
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
    private void addTab(int position, CharSequence title, int leftDrawableRes, boolean noBackground) {
        TabView tabView = new TabView(this.getContext());
        tabView.position = position;
        tabView.setFocusable(true);
        tabView.setOnClickListener(this.tabClickListener);
        TextView titleView = (TextView)tabView.findViewById(ViewIds.tabTitle);
        if (title == null) {
            title = EMPTY_TITLE;
        }
        titleView.setText(title);
        titleView.setSingleLine();
        Drawable leftDrawable;
        if (leftDrawableRes != 0) {
            leftDrawable = SkinResources.getSkinDrawable(this.getContext(), leftDrawableRes);
        } else {
            leftDrawable = null;
        }
        Drawable rightDrawable;
        if (this.indicatorDrawable != 0) {
            rightDrawable = SkinResources.getSkinDrawable(this.getContext(), indicatorDrawable);
        } else {
            rightDrawable = null;
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
        // Only a lone tab loses its background; a background set by the style stays on every tab
        // of a multi-page adapter.
        if (noBackground) {
            tabView.setBackgroundDrawable((Drawable)null);
        }
        boolean equalWidthTabs = this.getResources().getBoolean(ModuleConstants.equalWidthTabs);
        int marginLeft = this.getResources().getDimensionPixelSize(DimenIds.tabMarginLeft);
        int marginRight = this.getResources().getDimensionPixelSize(DimenIds.tabMarginRight);
        int paddingLeft = this.getResources().getDimensionPixelSize(DimenIds.tabPaddingLeft);
        int paddingRight = this.getResources().getDimensionPixelSize(DimenIds.tabPaddingRight);
        int paddingTop = this.getResources().getDimensionPixelSize(DimenIds.tabPaddingTop);
        // When the equalWidthTabs flag is true the weight is 0, so tabs keep their content width;
        // otherwise each gets weight 1 and extra space is split evenly once onMeasure enables
        // fillViewport.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1, equalWidthTabs ? 0.0F : 1.0F);
        layoutParams.leftMargin = marginLeft;
        layoutParams.rightMargin = marginRight;
        // Bottom padding is 0 here; updateTabStyles later applies the cached top and bottom
        // padding.
        tabView.setPadding(paddingLeft, paddingTop, paddingRight, 0);
        this.tabLayout.addView(tabView, layoutParams);
    }

    /**
     * Posting delays the scroll until after layout, when the tab's left edge is known. The
     * previous pending runnable is removed first, so during quick page changes only the latest
     * target is scrolled to.
     */
    private void scrollToTab(int position) {
        final View tabView = this.tabLayout.getChildAt(position);
        if (this.scrollRunnable != null) {
            this.removeCallbacks(this.scrollRunnable);
        }
        this.scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Leaves 100 px of the previous tab visible to the left; for example, a tab whose
                // left edge is at 340 px scrolls the view to x = 240.
                int scrollX = tabView.getLeft() - 100;
                MomentTabPageIndicator.this.smoothScrollTo(scrollX, 0);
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
    private void updateTabStyles(int oldPosition,int newPosition) {
        final TabView oldTabView = this.getTabView(oldPosition);
        TabView newTabView = this.getTabView(newPosition);
        if ((oldTabView != null) && (this.textSize > 0)) {
            TextView oldTitleView = (TextView)oldTabView.findViewById(ViewIds.tabTitle);
            oldTitleView.setTextSize(0, this.textSize);
            int paddingLeft = oldTabView.getPaddingLeft();
            int paddingRight = oldTabView.getPaddingRight();
            // Captured once from the first tab restyled here, so every later tab is restored to
            // the same vertical padding.
            if (this.bottomPadding < 0) {
                this.bottomPadding = oldTabView.getPaddingBottom();
            }
            if (this.topPadding < 0) {
                this.topPadding = oldTabView.getPaddingTop();
            }
            oldTabView.setPadding(paddingLeft, this.topPadding, paddingRight, this.bottomPadding);
            oldTitleView.getPaint().setFakeBoldText(false);
        }
        if ((newTabView != null) && (this.selectedTextSize > 0)) {
            TextView newTitleView = (TextView)newTabView.findViewById(ViewIds.tabTitle);
            newTitleView.setTextSize(0, this.selectedTextSize);
            // Left and right padding are copied from the old tab; when there is no old tab, for
            // example because the previous position is out of range, both become 0.
            int paddingLeft = 0;
            if (oldTabView != null) {
                paddingLeft = oldTabView.getPaddingLeft();
            }
            int paddingRight = 0;
            if (oldTabView != null) {
                paddingRight = oldTabView.getPaddingRight();
            }
            // Runs only after bottomPadding was captured as positive. For example, with top 10 px,
            // bottom 6 px and 1 dp equal to 3 px, the selected tab gets top 7 and bottom 9, so its
            // height stays the same.
            if (this.bottomPadding > 0) {
                int shift = DensityUtils.dpToPx(this.getContext(), 1.0F);
                newTabView.setPadding(paddingLeft, this.topPadding - shift, paddingRight, shift + this.bottomPadding);
            }
            newTitleView.getPaint().setFakeBoldText(this.selectedTextBold);
        }
    }

    /**
     * Returns null for any position outside the current children, so callers can pass stale or -1
     * positions without a range check.
     */
    private TabView getTabView(int position) {
        int childCount = this.tabLayout.getChildCount();
        if ((position >= 0) && (position < childCount)) {
            return (TabView)this.tabLayout.getChildAt(position);
        }
        return null;
    }

    /**
     * A click only moves the pager; the pager's page-change callback then reaches onPageSelected,
     * and that restyles and scrolls the tabs.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ((view != null) && ((view instanceof TabView))) {
                TabView tabView = (TabView)view;
                int currentItem = MomentTabPageIndicator.this.viewPager.getCurrentItem();
                int position = tabView.getPosition();
                MomentTabPageIndicator.this.viewPager.setCurrentItem(position, ArticleElement.smoothScroll);
                if (currentItem == position) {
                    MomentTabPageIndicator.getTabReselectedListener(MomentTabPageIndicator.this);
                }
            }
        }
    };

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager is a no-op, so tabs are not rebuilt and the listener is not
        // registered twice.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            // Clears the old pager's listener so it no longer drives this indicator.
            this.viewPager.setOnPageChangeListener(null);
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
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
        PagerAdapter adapter = this.viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        TabSizeProvider tabSizeProvider;
        // An adapter may optionally implement TabSizeProvider and PositionMapper; otherwise tabs
        // get 0 as their drawable argument.
        if ((adapter instanceof TabSizeProvider)) {
            tabSizeProvider = (TabSizeProvider)adapter;
        } else {
            tabSizeProvider = null;
        }
        PositionMapper positionMapper;
        if ((adapter instanceof PositionMapper)) {
            positionMapper = (PositionMapper)adapter;
        } else {
            positionMapper = null;
        }
        int count = adapter.getCount();
        boolean singlePage = false;
        if (count == 1) {
            singlePage = true;
        }
        for (int position = 0; position < count; position++) {
            CharSequence title = adapter.getPageTitle(position);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int leftDrawableRes = 0;
            if (tabSizeProvider != null) {
                leftDrawableRes = tabSizeProvider.getItemWidth(position);
            }
            if (positionMapper != null) {
                positionMapper.mapPosition(position);
            }
            this.addTab(position, title, leftDrawableRes, singlePage);
        }
        // A saved position at or past the new page count moves to the last tab; for example, 5
        // with 3 pages becomes 2.
        if ((this.selectedPosition >= count) && (this.selectedPosition > 0)) {
            this.selectedPosition = count - 1;
        }
        this.setCurrentTab(this.selectedPosition);
        this.requestLayout();
    }

    public void markTabIconHidden(int position) {
        this.iconHiddenPositions.add(Integer.valueOf(position));
    }

    /**
     * Throws unless setViewPager has run. updateTabStyles must run before selectedPosition is
     * overwritten, because it reads the old position to restyle the tab being left.
     */
    public void setCurrentTab(int position) {
        if (this.viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.updateTabStyles(this.selectedPosition,position);
        this.selectedPosition = position;
        // Keeps the pager in step when the tab is chosen in code; when called from onPageSelected,
        // the pager is already on this item.
        this.viewPager.setCurrentItem(position);
        int childCount = this.tabLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View tabView = this.tabLayout.getChildAt(index);
            boolean selected = index == position;
            tabView.setSelected(selected);
            // The title is marked selected as well, so a selected-state text color list from the
            // tab style switches color.
            View titleView = tabView.findViewById(ViewIds.tabTitle);
            if (titleView != null) {
                titleView.setSelected(selected);
            }
            if (selected) {
                this.scrollToTab(position);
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
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        boolean exactWidth;
        if (widthMode == MeasureSpec.EXACTLY) {
            exactWidth = true;
        }
        else {
            exactWidth = false;
        }
        this.setFillViewport(exactWidth);
        int tabCount = this.tabLayout.getChildCount();
        if ((tabCount > 1) && ((widthMode == MeasureSpec.EXACTLY) || (widthMode == MeasureSpec.AT_MOST))){
            if (tabCount > 2) {
                this.maxTabWidth = ((int)(0.5F * View.MeasureSpec.getSize(widthMeasureSpec)));
            }
            else{
                this.maxTabWidth = (View.MeasureSpec.getSize(widthMeasureSpec) / 2);
            }
        }
        else {
            this.maxTabWidth = -1;
        }
        // The width is compared before and after measuring, so a resize in exact mode re-runs
        // setCurrentTab and scrolls the selected tab back into view.
        int oldWidth = this.getMeasuredWidth();
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int newWidth = this.getMeasuredWidth();
        if ((exactWidth) && (oldWidth != newWidth)) {
            this.setCurrentTab(this.selectedPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // These pager callbacks are only forwarded, and only while pageChangeListener is set.
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.setCurrentTab(position);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
        // The Integer list holds boxed positions, so contains matches the autoboxed page index; a
        // marked tab loses its dot once the user reaches its page.
        if (this.iconHiddenPositions.contains(position)) {
            this.setIconVisible(position, false);
        }
    }

    public void setDoubleTapListener(TabClickListener listener) {
        this.doubleTapListener = listener;
    }

    /**
     * Out-of-range positions are ignored. true shows the dot, which rebuilds its bitmap, and false
     * removes it.
     */
    public void setIconVisible(int position, boolean visible) {
        TabView tabView = this.getTabView(position);
        if (tabView == null) {
            return;
        }
        if (visible) {
            tabView.setIconVisibility(0);
        }
        else {
            tabView.setIconVisibility(8);
        }
    }

    /**
     * The first argument is the unselected size and the second the selected size, both in pixels.
     * They apply at the next updateTabStyles call, and existing tabs are not rebuilt.
     */
    public void setTextSizes(int textSize, int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        this.textSize = textSize;
    }

    /**
     * Reads both text sizes from the given style, with -1 for any size the style lacks, and then
     * rebuilds all tabs so the TabView constructor picks up the new style resource.
     */
    public void setStyle(int styleRes) {
        this.tabStyleRes = styleRes;
        TypedArray typedArray = this.getContext().obtainStyledAttributes(null, ModuleStyleables.TabIndicatorStyleable, this.tabStyleRes, 0);
        try {
            this.selectedTextSize = typedArray.getDimensionPixelSize(ModuleStyleables.selectedTextSizeAttr, -1);
            this.textSize = typedArray.getDimensionPixelSize(ModuleStyleables.textSizeAttr, -1);
        }
        finally {
            typedArray.recycle();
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
        void onTabDoubleTap(int position, View tabView, MotionEvent event);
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
            public boolean onDoubleTap(MotionEvent event) {
                if (MomentTabPageIndicator.this.doubleTapListener != null) {
                    MomentTabPageIndicator.this.doubleTapListener.onTabDoubleTap(TabView.this.position, TabView.this, event);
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
            TypedValue typedValue = new TypedValue();
            // Looks up the style the theme attribute points to and reads its textColor. A color
            // state list is preferred so selected tabs can change color; any failure is swallowed
            // and leaves the TextView's default color.
            context.getTheme().resolveAttribute(MomentTabPageIndicator.this.tabStyleRes, typedValue, true);
            int[] attrs = { android.R.attr.textColor };
            TypedArray typedArray = context.obtainStyledAttributes(typedValue.resourceId, attrs);
            try {
                ColorStateList textColors = typedArray.getColorStateList(0);
                if (textColors != null) {
                    this.titleView.setTextColor(textColors);
                }
                else {
                    this.titleView.setTextColor(typedArray.getColor(0, 0));
                }
            }
            catch (Exception e) {
            }
            finally {
                typedArray.recycle();
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
            this.titleView.setId(ViewIds.tabTitle);
            // Size unit 0 is pixels, matching the pixel values in setTextSizes and setStyle.
            this.titleView.setTextSize(0, MomentTabPageIndicator.this.textSize);
            this.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            this.addView(this.titleView, layoutParams);
        }

        public int getPosition() {
            return this.position;
        }

        public void setIconVisibility(int visibility) {
            // 8 (GONE) and 4 (INVISIBLE) clear the dot; any other value decodes the dot drawable,
            // scales it to an 8 dp square and recycles the decoded original.
            if ((visibility != 8) && (visibility != 4)) {
                Bitmap dot = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), DrawableRes.tabIndicatorDot);
                int size = DensityUtils.dipToPx(this.getContext(), 8.0F);
                this.icon = BitmapDecoder.scaleBitmap(dot, size, size);
                dot.recycle();
            }
            else {
                this.icon = null;
            }
            this.invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            this.textPaint.setTextSize(this.titleView.getTextSize());
            // Because the title is centered, half the width plus half the text width is the x
            // position where the text ends, and half the height minus half the text size is
            // roughly its top. For example, with width 200, text 80, height 100 and size 40, that
            // gives (140, 30).
            int textEndX = (int)(this.getWidth() / 2 + this.textPaint.measureText(this.titleView.getText().toString()) / 2.0F);
            int textTopY = (int)(this.getHeight() / 2 - this.titleView.getTextSize() / 2.0F);
            if ((this.icon != null) && (textEndX >= 0) && (textTopY >= 0)) {
                // The dot overlaps the text end by a third of its width and is centered vertically
                // on the text top; a 24 px dot at (140, 30) is drawn at (132, 18).
                canvas.drawBitmap(this.icon, textEndX - this.icon.getWidth() / 3.0F, textTopY - this.icon.getHeight() / 2.0F, this.iconPaint);
            }

        }

        @Override
        public void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The tab is measured once freely, then re-measured at exactly maxTabWidth only if it
            // came out wider; for example, 600 px with a 540 px cap becomes 540 px.
            if ((MomentTabPageIndicator.this.maxTabWidth > 0) && (this.getMeasuredWidth() > MomentTabPageIndicator.this.maxTabWidth)) {
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(MomentTabPageIndicator.this.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event){
            // The gesture detector is created on first touch, and every event is fed to it so
            // double taps are seen. super still handles the event, so the single-tap click
            // listener keeps working.
            if (this.gestureDetector == null) {
                this.gestureDetector = new GestureDetectorCompat(this.getContext(), this.gestureListener);
            }
            if (this.gestureDetector != null) {
                this.gestureDetector.onTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }
    }
}
