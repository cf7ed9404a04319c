/*
 * Shows one tab per page of a bound ViewPager in a horizontally scrolling row and keeps the
 * selected tab in step with the pager. setViewPager makes this view the pager's page-change
 * listener and calls populate. populate rebuilds the tabs from the adapter and then selects
 * currentPage. Tab clicks, page changes and width changes all end in setCurrentItem, which
 * restyles the old and new tab, marks the selected child and posts a scroll toward it. Size and
 * padding styling only apply after setTextSizes has been called.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.BitmapUtils;
import com.tencent.common.util.DisplayUtils;
import com.tencent.gamehelper.global.GlobalContext;
import com.tencent.gamehelper.modulebasecommon.R;
import com.tencent.gamehelper.ui.PagerSettings;
import com.tencent.gamehelper.view.pagerindicator.ClickInterceptor;
import com.tencent.gamehelper.view.pagerindicator.IcsLinearLayout;
import com.tencent.gamehelper.view.pagerindicator.PageIndicator;
import com.tencent.gamehelper.view.pagerindicator.PositionMapper;
import com.tencent.gamehelper.view.pagerindicator.TabSizeProvider;

/**
 * Indicator that uses a linear layout of views for every title item and includes a {@link android.widget.HorizontalScrollView}
 * to enable horizontal scrolling if space is not enough (for example when there are too many titles).
 */
public class ContactIndicator extends HorizontalScrollView implements PageIndicator {

    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Applied to the selected tab in updateTabStyles; a deselected tab always has fake bold
     * cleared.
     */
    private boolean fakeBoldSelected = false;

    public interface TabCallback {
    }

    /**
     * Child index equals page index, and getTabView and scrollToTab rely on that.
     */
    private final IcsLinearLayout tabContainer;

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Cap in pixels for each TabView's width, set in onMeasure before the children are measured;
     * -1 means uncapped.
     */
    private int maxTabWidth;

    private int currentPage;

    /**
     * Queued scroll, kept so a newer request can cancel it and attach or detach can re-post or
     * remove it; the runnable clears it when done.
     */
    private Runnable pendingScroll;

    /**
     * Padding of a deselected tab, captured on the first revert; -1 means not captured yet.
     */
    private int normalPaddingBottom = -1;
    private int normalPaddingTop = -1;
    /**
     * Pixel sizes; while either stays -1, the matching half of updateTabStyles is skipped.
     */
    private int selectedTextSize = -1;
    private int normalTextSize = -1;
    private int tabStyleAttr = R.attr.contactTabStyle;

    /**
     * A tap only moves the pager, and the tabs then follow through onPageSelected. ViewPager
     * reports no selection for the page it is already on, so re-tapping the current tab changes
     * nothing.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TabView) {
                TabView tabView = (TabView)view;
                int oldSelected = viewPager.getCurrentItem();
                int newSelected = tabView.getIndex();
                viewPager.setCurrentItem(newSelected, PagerSettings.smoothScroll);
                if (oldSelected == newSelected) {
                    // re-selecting the current tab triggers nothing further
                }
            }
        }
    };

    public ContactIndicator(Context context) {
        this(context, null);
    }

    public ContactIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        tabContainer = new IcsLinearLayout(context, R.attr.contactIndicatorStyle);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fakeBoldSelected = getResources().getBoolean(R.bool.contact_tab_selected_bold);
    }

    /**
     * Appends a tab for page index; the icon arguments are drawable resource ids, with 0 meaning
     * none.
     */
    private void addTab(int index, CharSequence title, int leftDrawableImg, int rightDrawableImg, boolean needShowDot) {
        TabView tabView = new TabView(getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);

        tabView.setTabText(title == null ? "" : title);
        tabView.setTabSingleLine();
        tabView.setDotVisibility(needShowDot ? View.VISIBLE : View.GONE);

        tabView.setCompoundIcons(leftDrawableImg, 0, rightDrawableImg, 0);
        tabContainer.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Posting defers the scroll until after layout, so getLeft is current. The target leaves 100
     * px before the tab: a tab at left 340 scrolls to 240, while a tab at left 50 gives -50, which
     * smoothScrollTo clamps to 0.
     */
    private void scrollToTab( int tabIndex) {
        final View tabView = tabContainer.getChildAt(tabIndex);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new Runnable() {
            @Override
            public void run() {
                int scrollPos = tabView.getLeft() - 100;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
            }

        };
        post(pendingScroll);
    }

    /**
     * Reverts the old tab to normal size, padding and weight, then gives the new tab the selected
     * size, the bold setting and a 1 dp upward shift. A null tab from an out-of-range index is
     * skipped, and when both indices match the tab ends up selected.
     */
    private void updateTabStyles(int oldSelected, int newSelected) {
        TabView oldTab = getTabView(oldSelected);
        TabView newTab = getTabView(newSelected);
        if (oldTab != null && normalTextSize > 0) {
            oldTab.setTabTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            int left = oldTab.getPaddingLeft();
            int right = oldTab.getPaddingRight();
            // Cached only once, so later tabs, including one still shifted, return to these values
            // rather than to their current padding.
            if (normalPaddingBottom < 0) {
                normalPaddingBottom = oldTab.getPaddingBottom();
            }
            if (normalPaddingTop < 0) {
                normalPaddingTop = oldTab.getPaddingTop();
            }
            oldTab.setPadding(left, normalPaddingTop, right, normalPaddingBottom);
            oldTab.textView.getPaint().setFakeBoldText(false);
        }
        if (newTab != null && selectedTextSize > 0) {
            newTab.setTabTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            int left = oldTab == null ? 0 : oldTab.getPaddingLeft();
            int right = oldTab == null ? 0 : oldTab.getPaddingRight();
            // Skipped until a reverted tab has cached a positive bottom padding. Example: cached
            // top 10 and bottom 6 with 1 dp = 3 px gives 7 and 9, which moves the content up 3 px
            // at the same total height.
            if (normalPaddingBottom > 0) {
                int magicNum = 1;
                magicNum = DisplayUtils.dpToPx(getContext(), magicNum);
                newTab.setPadding(left, normalPaddingTop - magicNum, right, normalPaddingBottom + magicNum);
            }
            newTab.textView.getPaint().setFakeBoldText(fakeBoldSelected);
        }
    }

    private TabView getTabView(int index) {
        TabView ret = null;
        int count = tabContainer.getChildCount();
        if (index >= 0 && index < count) {
            ret = (TabView)tabContainer.getChildAt(index);
        }
        return ret;
    }

    /**
     * Rebinding the same pager does nothing, and a pager without an adapter throws before any
     * state changes.
     */
    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            //noinspection deprecation
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        populate();
    }

    /**
     * Populate the tabs.
     */
    @Override
    public void populate() {
        if (viewPager == null || tabContainer == null) {
            return;
        }
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // Optional interfaces on the adapter supply per-tab data; a missing interface yields 0
            // or false.
            TabSizeProvider sizeProvider = adapter instanceof TabSizeProvider ? (TabSizeProvider)adapter : null;
            PositionMapper positionMapper = adapter instanceof PositionMapper ? (PositionMapper)adapter : null;
            ClickInterceptor clickInterceptor = adapter instanceof ClickInterceptor ? (ClickInterceptor)adapter : null;

            int count = adapter.getCount();
            for (int i = 0; i < count; i++ ) {
                CharSequence title = adapter.getPageTitle(i);
                title = title == null ? EMPTY_TITLE : title;
                // The value from getItemWidth becomes the left icon resource and the value from
                // mapPosition the right one; 0 means no icon, and canSelect decides the dot.
                int drawableRightPos = sizeProvider != null ? sizeProvider.getItemWidth(i) : 0;
                int drawableLeftPos = positionMapper != null ? positionMapper.mapPosition(i) : 0;
                boolean dotVisibility = clickInterceptor != null ? clickInterceptor.canSelect(i) : false;
                addTab(i, title, drawableRightPos, drawableLeftPos, dotVisibility);
            }
            // Pulled back when not below a non-zero count: with 3 pages, a stored 3 or 5 becomes 2.
            if (count > 0 && currentPage >= count) {
                currentPage = count - 1;
            }
            setCurrentItem(currentPage);
            requestLayout();
        }
    }

    /**
     * currentPage is set before the pager moves. When the pager then calls back through
     * onPageSelected, the nested call sees old and new as equal, restyles only that tab and leaves
     * the pager where it is, which ends the recursion.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        updateTabStyles(currentPage, item);
        currentPage = item;
        viewPager.setCurrentItem(item);

        // If item matches no child, every tab is deselected and no scroll is posted.
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }
    }

    public void setTabDotVisible(int index, boolean visible) {
        final TabView tabView = getTabView(index);
        if (tabView != null) {
            if (visible) {
                tabView.setDotVisibility(View.VISIBLE);
            } else {
                tabView.setDotVisibility(View.GONE);
            }
        }
    }

    /**
     * Values are pixels and take effect at the next selection change, not on the current tabs.
     */
    public void setTextSizes(int normalTextSize, int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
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

    /**
     * Tabs update before the event is forwarded, so the outer listener sees the new page already
     * shown.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Re-posts a scroll that detaching removed from the queue.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    /**
     * With an exact or at-most width, the cap is 40% of that width for more than two tabs (1000 px
     * gives 400) and half of it for two tabs (500); otherwise tabs are uncapped. An exact width
     * also enables fillViewport, so a short row stretches.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        boolean lockedExpanded = mode == MeasureSpec.EXACTLY;

        setFillViewport(lockedExpanded);
        int count = tabContainer.getChildCount();
        if (count > 1 && (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST)) {
            if (count > 2) {
                maxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();

        // Only a changed exact width re-runs setCurrentItem, so repeated measures at one size post
        // no extra scrolls.
        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(currentPage);
        }
    }

    /**
     * A FrameLayout holding one TabTextView, with an optional dot bitmap painted over it; index is
     * the page it selects and is set by addTab.
     */
    private class TabView extends FrameLayout {
    	
        private TabTextView textView;

        private int index;

        public TabView(Context context) {
            super(context);
            textView = new TabTextView(context);
            textView.setGravity(Gravity.CENTER);
            int tabHeight = getResources().getDimensionPixelSize(R.dimen.contact_tab_height);
            if (tabHeight <= 0) {
                tabHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight);
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.contact_tab_margin_left);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.contact_tab_margin_right);
            int hPadding = getResources().getDimensionPixelSize(R.dimen.contact_tab_padding_left);
            int rPading = getResources().getDimensionPixelSize(R.dimen.contact_tab_padding_right);
            int padding = getResources().getDimensionPixelSize(R.dimen.contact_tab_padding_top);
            textView.setPadding(hPadding, padding, rPading, 0);
            addView(textView, lp);
            // FrameLayout skips onDraw by default; clearing this flag lets the dot be painted.
            setWillNotDraw(false);

            dotPaint = new Paint();
            textPaint = new TextPaint();
        }

        public int getIndex() {
            return index;
        }

        public void setCompoundIcons(int left, int top, int right, int bottom) {
            if (textView != null) {
                Drawable leftDrawable = left != 0 ? SkinResources.getDrawable(getContext(), left) : null;
                Drawable rightDrawable = right != 0 ? SkinResources.getDrawable(getContext(), right) : null;
                Drawable topDrawable = top != 0 ? SkinResources.getDrawable(getContext(), top) : null;
                Drawable bottomDrawable = bottom != 0 ? SkinResources.getDrawable(getContext(), bottom) : null;
                textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
            }
        }

        public void setTabSingleLine() {
            if (textView != null) {
                textView.setSingleLine();
            }
        }

        public void setTabText(CharSequence text) {
            if (textView != null) {
                textView.setText(text);
            }
        }

        public void setTabTextSize(int unit, float size) {
            if (textView != null) {
                textView.setTextSize(unit, size);
            }
        }

        /**
         * Any value other than GONE or INVISIBLE shows the dot: the resource is decoded, scaled to
         * an 8 dp square, and the source is recycled. Hiding drops the bitmap.
         */
        public void setDotVisibility(int visibility) {
            if (visibility != View.GONE && visibility != View.INVISIBLE) {
                // 显示
                Bitmap sroceImg = BitmapFactory.decodeResource(GlobalContext.getContext().getResources(), R.drawable.contact_tab_dot);
                int width = DisplayUtils.dpToPxSize(getContext(), 8.0F);
                dotBitmap = BitmapUtils.scaleBitmap(sroceImg, width, width);
                sroceImg.recycle();
            } else {
                // 隐藏
                dotBitmap = null;
            }
            invalidate();
        }

        private Bitmap dotBitmap;
        private Paint dotPaint;
        private TextPaint textPaint;

        /**
         * Centers the dot on the right end of the text at the top of its line, assuming the text
         * is centered. Example: width 200, text 60 px wide, height 100 and size 40 give (130, 30),
         * so a 24 px dot is drawn from (118, 18); a negative point draws nothing.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            textPaint.setTextSize(textView.getTextSize());
            int xPos = (int)(getWidth() / 2 + textPaint.measureText(textView.getText().toString()) / 2);
            int yPos = (int)(getHeight() / 2 - textView.getTextSize() / 2);
            if (dotBitmap != null && xPos >= 0 && yPos >= 0) {
                int width = dotBitmap.getWidth();
                int height = dotBitmap.getHeight();
                canvas.drawBitmap(dotBitmap, xPos - width / 2, yPos - height / 2, dotPaint);
            }
        }

        /**
         * Short titles keep their width; only a tab measured wider than maxTabWidth is measured
         * again at exactly the cap.
         */
        @Override
        public void onMeasure( int widthMeasureSpec,  int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                // Re-measure if we went beyond our maximum size.
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    /**
     * Created with the indicator's tabStyleAttr as its default style attribute, which it reads
     * from the enclosing instance.
     */
    public class TabTextView extends AppCompatTextView {

        public TabTextView(Context context) {
            super(context, null, tabStyleAttr);
        }
    }
}
