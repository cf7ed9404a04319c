/*
 * Builds a row of text tabs, one per page of a bound ViewPager, inside a horizontal scroller, and
 * keeps the highlighted tab and the pager in step in both directions. setViewPager registers this
 * view as the pager's page-change listener and calls notifyDataSetChanged, which rebuilds the
 * inner layout, adds one TabItemView per page title, then calls setCurrentItem to restyle every
 * tab and post a smooth scroll toward the selected one. A tab click moves the pager, and the
 * pager's onPageSelected callback runs setCurrentItem again. Measuring caps tab widths from the
 * available width, and layout holds the strip to at most 250 dp wide by shrinking its layout
 * params.
 */
package com.tencent.gamehelper.ui.momentnew;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.view.pagerindicator.IcsLinearLayout;
import com.tencent.gamehelper.view.pagerindicator.PageIndicator;

/**
 * Horizontally scrolling tab strip bound to a ViewPager.
 */
public class TopicTabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Row that holds the tab views; initTabLayout replaces it with a new instance, so a reference
     * taken before a refresh no longer points at the live row.
     */
    private IcsLinearLayout tabLayout;

    private ViewPager viewPager;
    /**
     * The one queued scroll; kept so a newer request can cancel it and so detach and reattach can
     * drop and repost it. It is set back to null only when it actually runs.
     */
    private Runnable pendingScroll;
    /**
     * Outside listener that the three pager callbacks forward to when it is non-null.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private Paint paint;

    /**
     * Per-tab width cap computed in onMeasure; TabItemView applies it only when it is above zero,
     * so -1 means no cap.
     */
    private int maxTabWidth;
    /**
     * Last index given to setCurrentItem; reapplied after tabs are rebuilt and whenever the exact
     * measured width changes.
     */
    private int selectedIndex;
    /**
     * 250 dp in pixels, set in the constructor; onLayout shrinks the view's layout width to this
     * value.
     */
    private int maxWidth;
    int[] ATTRS = {android.R.attr.layout_width, android.R.attr.layout_height};
    private int layoutWidth;

    private static final CharSequence emptyTitle = "";
    /**
     * -1 marks an unset size or color; readAttributes copies the normal value into a selected
     * value that was not set.
     */
    private float selectedTextSize = -1f;
    private float normalTextSize = -1f;
    private int selectedTextColor = -1;
    private int normalTextColor = -1;

    private int dividerColor = -1;

    /**
     * Passed as the default style attribute to IcsLinearLayout and to every TabItemView; it is
     * private and never assigned in this class, so it stays 0.
     */
    private int tabStyle;

    public interface TabClickCallback {
    }

    public TopicTabPageIndicator(Context context) {
        this(context, null);
    }

    public TopicTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 1 of ATTRS is layout_height; getLayoutDimension returns it, or MATCH_PARENT when
        // the attribute is absent. The array is recycled straight away.
        TypedArray t = context.obtainStyledAttributes(attrs, ATTRS);
        layoutWidth = t.getLayoutDimension(1, FrameLayout.LayoutParams.MATCH_PARENT);
        t.recycle();

        // readAttributes recycles this array in its finally block, so it must not be read after
        // that call.
        TypedArray array = context.obtainStyledAttributes(attrs, ModuleStyleables.topicTabPageIndicator);
        readAttributes(array);

        // Must run before any measure or draw, since onMeasure and onDraw dereference tabLayout
        // without a null check.
        initTabLayout();

        paint = new Paint();
        paint.setStrokeWidth(0);

        maxWidth = DisplayUtils.dp2px(context, 250);
    }

    private void addTab(int index, CharSequence text) {
        // The click listener reads index to decide which page to open, so it has to match the
        // adapter position.
        TabItemView tabItemView = new TabItemView(getContext());
        tabItemView.index = index;
        tabItemView.setFocusable(true);
        tabItemView.setOnClickListener(tabClickListener);

        // Finds the title TextView that the TabItemView constructor added under this id.
        TextView textView = (TextView) tabItemView.findViewById(ViewIds.tabTitle);
        textView.setText(text == null ? emptyTitle : text);
        textView.setSingleLine();

        // WRAP_CONTENT lets each tab take its title's width, which TabItemView.onMeasure may then
        // cut down to maxTabWidth.
        tabLayout.addView(tabItemView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Posting defers reading getLeft until after the next layout, when newly added tabs have
     * positions. Removing the earlier runnable first means only the latest request scrolls.
     */
    private void scrollToTab(final int tabIndex) {
        final View tabView = tabLayout.getChildAt(tabIndex);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new Runnable() {
            @Override
            public void run() {
                // Places the tab's left edge 100 px from the strip's left; a tab at 340 scrolls to
                // 240, and one at 60 gives -40, which smoothScrollTo clamps to 0.
                final int scrollPos = tabView.getLeft() - 100;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
            }
        };
        post(pendingScroll);
    }

    /**
     * Sizes come back from getDimension in pixels, which matches the px unit setCurrentItem uses.
     * A missing divider color falls back to ColorResIds.defaultDividerColor, and the finally block
     * recycles the array even when a lookup throws.
     */
    private void readAttributes(TypedArray array) {
        try {
            normalTextSize = array.getDimension(ModuleStyleables.topicTabPageIndicatorNormalTextSize, -1);
            selectedTextSize = array.getDimension(ModuleStyleables.topicTabPageIndicatorSelectedTextSize, -1);
            if (selectedTextSize == -1) {
                selectedTextSize = normalTextSize;
            }
            normalTextColor = array.getColor(ModuleStyleables.topicTabPageIndicatorNormalTextColor, -1);
            selectedTextColor = array.getColor(ModuleStyleables.topicTabPageIndicatorSelectedTextColor, -1);
            if (!array.hasValue(ModuleStyleables.topicTabPageIndicatorSelectedTextColor)) {
                selectedTextColor = normalTextColor;
            }
            dividerColor = array.getColor(ModuleStyleables.topicTabPageIndicatorDividerColor, ContextCompat.getColor(getContext(), ColorResIds.defaultDividerColor));
        } finally {
            array.recycle();
        }

    }

    /**
     * Throws away all children and builds a vertical container holding a fresh IcsLinearLayout. It
     * runs from the constructor and at the start of every notifyDataSetChanged, so each refresh
     * starts from new, empty views.
     */
    private void initTabLayout() {
        removeAllViews();
        Context context = getContext();

        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, fillParams);
        tabLayout = new IcsLinearLayout(context, this.tabStyle);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayout.setId(ViewIds.tabContainer);
        // RIGHT gravity pushes the tabs to the right edge when they do not fill the width.
        tabLayout.setGravity(Gravity.RIGHT);
        container.addView(tabLayout, layoutParams);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing. A previous pager has its listener cleared so
        // it stops driving this strip.
        if (this.viewPager == view) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        // The adapter is checked before the field is assigned, so a pager without one throws and
        // is never stored.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        initTabLayout();
        if (viewPager == null || tabLayout == null) {
            return;
        }
        // One tab per adapter page; a null page title becomes the empty title.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        final int count = adapter.getCount();
        CharSequence title;
        for (int i = 0; i < count; i++) {
            title = adapter.getPageTitle(i);
            if (title == null) {
                title = emptyTitle;
            }
            addTab(i, title);
        }
        // Pulls a stale selection back inside the page range; for example, with 3 pages an index
        // of 5 becomes 2.
        if (selectedIndex >= count) {
            selectedIndex = Math.max(count - 1, 0);
        }
        // Restyles the new tabs, queues the scroll and also moves the pager to selectedIndex.
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    /**
     * Only stored; it shows up at the next onDraw, since nothing here invalidates.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /**
     * Needs a bound pager or throws IllegalStateException. When the page changes, ViewPager
     * reports back through onPageSelected, which calls this method again with the same index; that
     * nested call finds the pager already on it.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);

        final int tabCount = tabLayout.getChildCount();
        View view;
        for (int i = 0; i < tabCount; i++) {
            view = tabLayout.getChildAt(i);
            boolean isSelected = i == item;
            view.setSelected(isSelected);
            // Child 0 of each tab is the title TextView added in the TabItemView constructor.
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(0);
            if (isSelected) {
                // Only the selected tab queues a scroll, and scrollToTab cancels any earlier one.
                scrollToTab(item);
                textView.setTextColor(selectedTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                textView.setTextColor(normalTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
        }
    }

    /**
     * Text color and size setters only store values; they take effect at the next setCurrentItem.
     */
    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The reference is kept, not cleared, so a later attach can post it again.
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    /**
     * Vertical LinearLayout holding one centred title TextView. It starts selected, and
     * setCurrentItem sets its real selected state.
     */
    private class TabItemView extends LinearLayout {

        private int index;

        public TabItemView(Context context) {
            super(context, null, tabStyle);
            setOrientation(LinearLayout.VERTICAL);
            setSelected(true);
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            textView.setId(ViewIds.tabTitle);
            textView.setGravity(Gravity.CENTER);
            addView(textView, layoutParams);
        }

        public int getIndex() {
            return index;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        View child = tabLayout.getChildAt(tabLayout.getChildCount() - 1);
        int lastStart = 0;
        if (child != null) {
            lastStart = child.getRight();
        }
        if (lastStart >= width) {
            width = lastStart;
        }
        final int height = getHeight();
        paint.setColor(dividerColor);
        paint.setStrokeWidth(0);
        canvas.drawRect(0, 0, width, height, paint);
        // Still wider than maxWidth, so another layout pass is requested for onLayout to shrink
        // it.
        if (getWidth() > maxWidth) {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean noLayout = false;
        ViewGroup.MarginLayoutParams params = ViewGroup.MarginLayoutParams.class.cast(getLayoutParams());
        if (getWidth() > maxWidth) {
            params.width = maxWidth;
            noLayout = true;
        }
        setLayoutParams(params);
        if (noLayout) {
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean isExactly = specMode == MeasureSpec.EXACTLY;
        // The content is stretched to fill the viewport only when the width is exact.
        setFillViewport(isExactly);
        final int childCount = tabLayout.getChildCount();
        if (childCount > 1 &&
                (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / childCount;
            } else {
                // With exactly two tabs, each is capped at half the width: 600 px gives 300 per
                // tab.
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            // One tab, or an unspecified width, leaves tabs uncapped.
            maxTabWidth = -1;
        }
        // Widths are compared around super.onMeasure so that a change in exact width reapplies the
        // selection, which recomputes the scroll offset.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
        if (isExactly && oldWidth != newWidth && viewPager != null) {
            setCurrentItem(selectedIndex);
        }
        if (getWidth() > maxWidth) {
            requestLayout();
        }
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
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setSelectTextSize(float selectTextSize) {
        this.selectedTextSize = selectTextSize;
    }

    /**
     * Ignores anything that is not a TabItemView. Tabs exist only after setViewPager, so viewPager
     * is bound whenever one is clicked. Moving the pager triggers onPageSelected, which does the
     * restyling.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null || !(v instanceof TabItemView)) {
                return;
            }
            TabItemView tabItemView = (TabItemView) v;
            int oldIndex = viewPager.getCurrentItem();
            int newIndex = tabItemView.getIndex();
            viewPager.setCurrentItem(newIndex);
            if (oldIndex == newIndex) {
                // Reselecting the current tab has no further effect.
            }
        }
    };

}
