/*
 * A horizontally scrolling strip of tabs bound to a ViewPager. It builds one tab per adapter page,
 * styles the selected tab and scrolls it toward the center of the strip. Construction reads the
 * layout height and the styled attributes, then buildLayout creates a vertical container holding a
 * RelativeLayout with the divider and the IcsLinearLayout of tabs. setViewPager registers this
 * view as the pager's page-change listener and calls notifyDataSetChanged, which rebuilds the
 * layout and the tabs, reselects the remembered position and posts a width fit. Page selection
 * comes back through onPageSelected into selectTab; other page events are only forwarded to an
 * optional outer listener.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.skin.SkinResources;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.modulebasecommon.DimenIds;
import com.tencent.gamehelper.modulebasecommon.ModuleConstants;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.specification.ColorResIds;

public class CenterTabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Stands in for a page title when the adapter returns null.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Pending centering scroll. A newer request removes the older one first. onAttachedToWindow
     * re-posts it and onDetachedFromWindow removes it; scrollToChild clears it once it has run.
     */
    private Runnable scrollRunnable;
    private ViewPager viewPager;
    private OnTabReselectedListener tabReselectedListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private IcsLinearLayout tabLayout;
    private int tabLayoutRes;

    /**
     * A value of -1 marks the attribute as absent; loadStyleAttributes makes selectedTextSize fall
     * back to normalTextSize in that case.
     */
    private float selectedTextSize = -1;
    private float normalTextSize = -1;
    private int selectedTextColor = -1;
    private int normalTextColor = -1;
    private int tabStyleResId;

    private int dividerHeight = -1;
    private int dividerColor = -1;
    private int tabBorderWidth = -1;
    private int tabBottomHeight = -1;
    private int tabBackgroundColor = -1;
    private int fixedTabWidth = -1;
    private int tabBackgroundResId = 0;

    private boolean wrapTabs;

    private float tabLeftMargin;
    private float tabRightMargin;
    private RelativeLayout tabRow1;
    private View dividerView;
    private boolean selectedTextBold = false;
    /**
     * Number of tab widths fitTabWidths fits across the measured width when tabs overflow; 4.5
     * leaves half a tab showing at the edge.
     */
    private float maxFillCount = 4.5f;
    /**
     * With this many tabs or fewer, fitTabWidths leaves widths alone and scheduleScrollToTab never
     * scrolls.
     */
    private final int maxFixedTabCount = 4;
    private float defaultMaxFillCount = 4.5f;

    /**
     * selectTab sets previousPosition and selectedPosition together; scheduleScrollToTab compares
     * them. maxTabWidth is set in onMeasure and read by TabView.onMeasure, and -1 disables the
     * cap.
     */
    private int previousPosition = 0;
    private int selectedPosition;
    private int maxTabWidth;

    /**
     * The current item is read before setCurrentItem, so the reselect check compares against the
     * old page. The listener fires only when the tapped tab was already current.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view instanceof TabView) {
                TabView tabView = (TabView) view;
                int curSelectedPosition = viewPager.getCurrentItem();

                int newPosition = tabView.getIndex();
                viewPager.setCurrentItem(newPosition, true);
                if(curSelectedPosition == newPosition && tabReselectedListener != null) {
                    tabReselectedListener.onTabReselected(newPosition);
                }
            }
        }
    };


    public CenterTabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Styles must be loaded before buildLayout, because the divider height and color are read
     * there. loadStyleAttributes recycles the second array itself.
     */
    public CenterTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        layoutAttrs = new int[] { android.R.attr.layout_width, android.R.attr.layout_height };
        TypedArray array = context.obtainStyledAttributes(attrs, layoutAttrs);
        // Index 1 is layout_height in layoutAttrs. The same height is reused for tabLayout, and it
        // falls back to MATCH_PARENT when absent.
        tabLayoutHeight = array.getLayoutDimension(1, WindowManager.LayoutParams.MATCH_PARENT);
        array.recycle();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ModuleStyleables.indicatorAttrs);
        loadStyleAttributes(typedArray);

        buildLayout();
    }

    /**
     * Requires viewPager to be set; it is called only from notifyDataSetChanged after that check.
     * With wrapTabs off, 3 pages and no fixed width, each tab gets width 0 and weight 1 and shares
     * the row equally. With 6 pages each tab starts at 60dp, and fitTabWidths later overrides
     * that.
     */
    private void addTab(int position, CharSequence text, int leftIcon, int rightIcon) {
        TabView tabView = new TabView(getContext());
        tabView.index = position;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);

        TextView textView = tabView.findViewById(ViewIds.tabText);
        textView.setText(text == null ? "" : text);
        textView.setSingleLine();
        // Drawables are resolved only for non-zero resource ids; 0 leaves that side empty.
        Drawable leftDrawable = leftIcon != 0 ? SkinResources.getDrawable2(getContext(), leftIcon) : null;
        Drawable rightDrawable = rightIcon != 0 ? SkinResources.getDrawable2(getContext(), rightIcon) : null;
        textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);

        int tabHeight = getResources().getDimensionPixelSize(DimenIds.tabHeight);
        // A tabHeight dimension of 0 means the tab fills the row height.
        if (tabHeight == 0)
            tabHeight = WindowManager.LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams lp;
        if (wrapTabs) {
            lp = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, tabHeight);
            lp.leftMargin = (int) tabLeftMargin;
            lp.rightMargin = (int) tabRightMargin;
        } else {
            int tabCount = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
            if (tabCount <= 4) {
                if (fixedTabWidth > 0) {
                    lp = new LinearLayout.LayoutParams(fixedTabWidth, tabHeight);
                } else {
                    lp = new LinearLayout.LayoutParams(0, tabHeight, 1f);
                }
            } else {
                float dpWidth = 60.0f;
                int tabWidth = DensityUtils.dpToPx(getContext(), dpWidth);
                lp = new LinearLayout.LayoutParams(tabWidth, tabHeight);
            }
            // In non-wrap mode only the last tab has no right margin. In wrap mode every tab gets
            // both margins.
            if (position != tabCount - 1) {
                lp.rightMargin = (int) tabRightMargin;
            }
            // Horizontal padding is cleared so the width given in lp is all available to the text.
            tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
            if(fixedTabWidth > 0) {
                tabView.setMinimumWidth(fixedTabWidth);
            }
        }

        tabLayout.addView(tabView, lp);
    }

    /**
     * Example: from 0 to 0 there is no scroll, since this is the initial selection. From 0 to 1
     * there is no scroll either, as a forward move inside the first two tabs. From 3 to 1 the
     * scroll to tab 1 is posted.
     */
    private void scheduleScrollToTab(int tabIndex) {
        int tabCount = tabLayout.getChildCount();
        // Only scroll when tabs overflow, skipping the initial selection and forward moves within the first two tabs
        if (tabCount > maxFixedTabCount && ((previousPosition != 0 || tabIndex != 0)
                && !(previousPosition < tabIndex && tabIndex <= 1))) {
            final View tabView = tabLayout.getChildAt(tabIndex);
            // Removing the earlier runnable ensures only the latest target is centered.
            if (scrollRunnable != null) {
                removeCallbacks(scrollRunnable);
            }
            scrollRunnable = () -> scrollToChild(tabView);
            post(scrollRunnable);
        }
    }

    private float getMaxFillCount() {
        // Prevents dividing by zero or by a negative count in fitTabWidths; for example, -2 is
        // treated as 1.
        return maxFillCount < 0.01 ? 1.0f : maxFillCount;
    }

    /**
     * Always recycles the array, so callers must not use it afterward. Bold text starts from a
     * resource boolean and is then overridden by the styled attribute if present.
     */
    private void loadStyleAttributes(TypedArray typedArray) {
        try {
            normalTextSize = typedArray.getDimension(ModuleStyleables.indicatorNormalTextSize, -1.0f);
            selectedTextSize = typedArray.getDimension(ModuleStyleables.indicatorSelectedTextSize, -1.0f);
            if (selectedTextSize == -1.0f) {
                selectedTextSize = normalTextSize;
            }
            normalTextColor = typedArray.getColor(ModuleStyleables.indicatorNormalTextColor, -1);
            selectedTextColor = typedArray.getColor(ModuleStyleables.indicatorSelectedTextColor, -1);
            selectedTextBold = getResources().getBoolean(ModuleConstants.tabSelectedTextBold);
            dividerHeight = typedArray.getDimensionPixelSize(ModuleStyleables.indicatorDividerHeight, -1);
            dividerColor = typedArray.getColor(ModuleStyleables.indicatorDividerColor, ContextCompat.getColor(getContext(), ColorResIds.colorRes16));
            tabBorderWidth = typedArray.getDimensionPixelSize(ModuleStyleables.indicatorTabBorderWidth, -1);
            tabBottomHeight = typedArray.getDimensionPixelOffset(ModuleStyleables.indicatorTabBottomHeight, -1);
            tabBackgroundColor = typedArray.getColor(ModuleStyleables.indicatorTabBackgroundColor, ContextCompat.getColor(getContext(), ColorResIds.colorRes16));
            tabLeftMargin = typedArray.getDimension(ModuleStyleables.indicatorTabLeftMargin, 0.0f);
            tabRightMargin = typedArray.getDimension(ModuleStyleables.indicatorTabRightMargin, 0.0f);
            wrapTabs = typedArray.getBoolean(ModuleStyleables.indicatorWrapTabs, false);
            // Absent means 0, and addTab treats anything not above 0 as no fixed width.
            fixedTabWidth = (int)typedArray.getDimension(ModuleStyleables.indicatorFixedTabWidth, 0);
            tabBackgroundResId = typedArray.getResourceId(ModuleStyleables.indicatorTabBackground, 0);
            selectedTextBold = typedArray.getBoolean(ModuleStyleables.indicatorSelectedTextBold, selectedTextBold);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Centers the tab in the viewport. With left 500, viewport 360 and tab 120, the target is 500
     * - 120 = 380. Clearing scrollRunnable stops onAttachedToWindow from running it again.
     */
    private void scrollToChild(View tabView) {
        smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
        scrollRunnable = null;
    }

    /**
     * Runs posted, after measuring, so getMeasuredWidth is valid. With width 1080 and
     * tabRightMargin 10, (1080 - 30) / 4.5 = 233.3, which rounds to 233 px per tab. A result of 60
     * or less is replaced by 60dp converted to pixels.
     */
    private void fitTabWidths() {
        if (wrapTabs) {
            return;
        }

        final int childTabCount = tabLayout.getChildCount();
        if (childTabCount <= maxFixedTabCount) {
            return;
        }

        float totalMargins = tabRightMargin * 3.0f;
        final float totalTabWidth = getMeasuredWidth() - totalMargins;
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        int tabWidth = (int) (totalTabWidth / getMaxFillCount() + 0.5f);
        if (tabWidth <= 60) {
            tabWidth = DensityUtils.dpToPx(getContext(), 60.0f);
        }

        for (int i = 0; i < childTabCount; i++) {
            View childView = tabLayout.getChildAt(i);
            ViewGroup.LayoutParams lp = childView.getLayoutParams();
            lp.width = tabWidth;
            childView.setLayoutParams(lp);
        }
        tabLayout.postInvalidate();
    }

    /**
     * Discards every child, including any tabs, so callers must refill tabLayout afterward, as
     * notifyDataSetChanged does. The hierarchy is this scroll view, then a vertical LinearLayout,
     * then tabRow1 holding the divider and tabLayout.
     */
    private void buildLayout() {
        removeAllViews();

        Context context = getContext();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, lp);

        tabRow1 = new RelativeLayout(context);
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(tabRow1, lp2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dividerHeight);
        dividerView = new View(context);
        // The divider sits below the view with the tabContainer id, which is given to tabLayout
        // further down. The rule is resolved at layout time, so adding the divider first is fine.
        params.addRule(RelativeLayout.BELOW, ViewIds.tabContainer);
        dividerView.setBackgroundColor(dividerColor);
        tabRow1.addView(dividerView, params);
        dividerView.setLayoutParams(params);

        tabLayout = new IcsLinearLayout(context, tabStyleResId);
        ViewGroup.LayoutParams lp3 = new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, tabLayoutHeight);
        tabLayout.setId(ViewIds.tabContainer);
        tabRow1.addView(tabLayout, lp3);

        setHorizontalScrollBarEnabled(false);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    /**
     * Only stores the color; existing tabs change on the next selectTab.
     */
    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    /**
     * The style id is used to read the attributes and is passed on to the IcsLinearLayout and
     * TabView constructors. The strip is then rebuilt and repopulated, so tabs pick up the new
     * style.
     */
    public void setTabStyle(int themedStyle) {
        tabStyleResId = themedStyle;
        TypedArray typedArray = getContext().obtainStyledAttributes(null, ModuleStyleables.indicatorAttrs, themedStyle, 0);
        loadStyleAttributes(typedArray);
        buildLayout();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager newViewPager) {
        if (viewPager == newViewPager) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        if (newViewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = newViewPager;
        newViewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        buildLayout();

        if (viewPager == null || tabLayout == null) {
            return;
        }
        tabLayout.removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        if (null != adapter) {
            TabSizeProvider itemWidthProvider = adapter instanceof TabSizeProvider ? (TabSizeProvider) adapter : null;
            PositionMapper positionMapper = adapter instanceof PositionMapper ? (PositionMapper) adapter : null;
            final int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                CharSequence title = adapter.getPageTitle(i);
                if (title == null) {
                    title = EMPTY_TITLE;
                }
                addTab(i, title, itemWidthProvider != null ? itemWidthProvider.getItemWidth(i) : 0, positionMapper != null ? positionMapper.mapPosition(i) : 0);
            }
            if (selectedPosition >= count) {
                selectedPosition = Math.max(count - 1, 0);
            }
            // Also moves the pager to that item and applies the selected styling.
            selectTab(selectedPosition);
            requestLayout();
            // Posted, so the fit uses the width from the layout requested just above.
            requestAdjustTabWidths();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores a scroll that was queued or dropped while the view was detached.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);

        boolean widthMeasureModeExactly = (widthMeasureMode == MeasureSpec.EXACTLY);
        setFillViewport(widthMeasureModeExactly);

        final int tabCount = tabLayout.getChildCount();
        if(tabCount > 1 && (widthMeasureMode == MeasureSpec.EXACTLY || widthMeasureMode == MeasureSpec.AT_MOST)) {
            if (tabCount > 2)
                maxTabWidth = (int)(0.4f * (float) MeasureSpec.getSize(widthMeasureSpec));
            else
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec)/2;
        }
        else
            maxTabWidth = -1;

        // Taken before super.onMeasure overwrites it, so a width change can be detected.
        int measuredWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();

        // A new exact width moves tab positions, so reselecting restyles the tabs and re-centers
        // the selected one.
        if(widthMeasureModeExactly && measuredWidth != newWidth) {
            selectTab(selectedPosition);
        }

        int measuredWidth0 = getMeasuredWidth();
        TLog.d("CenterTabPageIndicator", "CenterTabPageIndicator.onMeasure: " + measuredWidth0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Restyles the tabs before the outer listener is told.
        selectTab(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void requestAdjustTabWidths() {
        // Posted, so the fit runs after the pending layout has measured this view.
        post(() -> fitTabWidths());
    }

    public void setTabBackgroundColor(int color) {
        this.tabBackgroundColor = color;
    }

    /**
     * Takes effect on the next fitTabWidths; values below 0.01 act as 1.
     */
    public void setMaxFillCount(float fillCount) {
        this.maxFillCount = fillCount;
    }

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setSelectTextSize(float selectTextSize) {
        this.selectedTextSize = selectTextSize;
    }

    /**
     * Read only when a TabView is constructed, so it affects tabs built afterward.
     */
    public void setTabBottomHeight(int tabBottomHeight) {
        this.tabBottomHeight = tabBottomHeight;
    }

    public void setSelectedTextBold(boolean selectedTextBold) {
        this.selectedTextBold = selectedTextBold;
    }

    /**
     * Does nothing without a pager. The previous position is saved before it is overwritten, so
     * scheduleScrollToTab can compare the two. When called from onPageSelected, setCurrentItem
     * targets the page already showing. Text sizes are applied in pixels.
     */
    public void selectTab(int tabIndex) {
        if (viewPager != null) {
            previousPosition = selectedPosition;
            selectedPosition = tabIndex;
            viewPager.setCurrentItem(tabIndex);
            int tabCount = tabLayout.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                View tabView = tabLayout.getChildAt(i);
                boolean selected = (i == tabIndex);
                tabView.setSelected(selected);

                // Each tab holds the TextView with the tabText id, built or inflated in the TabView constructor.
                TextView firstChildView = tabView.findViewById(ViewIds.tabText);
                if (selected) {
                    scheduleScrollToTab(tabIndex);
                    firstChildView.setTextColor(selectedTextColor);
                    firstChildView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                    firstChildView.getPaint().setFakeBoldText(selectedTextBold);
                } else {
                    firstChildView.setTextColor(normalTextColor);
                    firstChildView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                    firstChildView.getPaint().setFakeBoldText(false);
                }
                firstChildView.setSelected(selected);
            }
        }
    }

    /**
     * Divider values are read only in buildLayout, so they apply after the next
     * notifyDataSetChanged or setTabStyle.
     */
    public void setDividerHeight(int height) {
        this.dividerHeight = height;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setTabBorderWidth(int borderWidth) {
        this.tabBorderWidth = borderWidth;
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
    }

    /**
     * Holds layout_width and layout_height, filled by the constructor.
     */
    int[] layoutAttrs;
    private int tabLayoutHeight;

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * A FrameLayout with a centered single TextView. When tabBottomHeight is set, a full-width
     * view of that height is added after the text.
     */
    private class TabView extends FrameLayout {
        /**
         * Set by addTab and returned to the click listener as the page to select.
         */
        private int index;

        public TabView(Context context) {
            super(context, null, tabStyleResId);
            if (tabBackgroundResId != 0)
                setBackgroundResource(tabBackgroundResId);

            int paddingValue = 0;
            setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
            // A layout given through setTabLayout replaces the built text view; it holds the tabText view.
            if (tabLayoutRes != 0) {
                LayoutInflater.from(context).inflate(tabLayoutRes, this, true);
            } else {
            TextView textView = new TextView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            textView.setId(ViewIds.tabText);
            textView.setGravity(Gravity.CENTER);
            addView(textView, layoutParams);
            }
            if (tabBottomHeight != -1) {
                addView(new View(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabBottomHeight));
            }
        }

        public int getIndex() {
            return this.index;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    public void setTabLayout(int tabLayoutRes) {
        this.tabLayoutRes = tabLayoutRes;
    }
}
