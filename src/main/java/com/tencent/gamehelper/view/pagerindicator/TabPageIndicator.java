/*
 * Scrolling row of text tabs, one per page of a ViewPager, titled from the adapter's page titles.
 * Clicking a tab shows its page; the tab of the current page is selected and scrolled into view.
 * Tabs are TextViews made with the tab style (a style or a theme attribute; with none, in tab_state_text's colours), may carry a badge
 * drawable after the title, and take the padding and the two text sizes (normal, selected) set
 * on the indicator.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.R;

import java.util.HashMap;
import java.util.Map;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final IcsLinearLayout tabLayout;
    private final Map<Integer, Integer> badges = new HashMap<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;
    private int tabStyle;
    private int indicatorStyle;
    private int paddingH = -1;
    private int paddingV = -1;
    private int textSize = -1;
    private int selectedTextSize = -1;
    private Runnable tabSelector;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new IcsLinearLayout(context, 0);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Style (or theme attribute naming a style) of the tab TextViews; rebuilds the tabs. */
    public void setTabStyle(int style) {
        tabStyle = style;
        notifyDataSetChanged();
    }

    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
        notifyDataSetChanged();
    }

    public int getIndicatorStyle() {
        return indicatorStyle;
    }

    public void setTabPadding(int horizontal, int vertical) {
        paddingH = horizontal;
        paddingV = vertical;
        applyTabState();
    }

    /** Text sizes in pixels of the other tabs and of the selected tab. */
    public void setTextSizes(int normal, int selected) {
        textSize = normal;
        selectedTextSize = selected;
        applyTabState();
    }

    /** Shows the drawable after the title of the tab at position; 0 removes it. */
    public void setTabBadge(int position, int drawableRes) {
        if (drawableRes == 0) {
            badges.remove(position);
        } else {
            badges.put(position, drawableRes);
        }
        applyTabState();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);
        applyTabState();
        animateToTab(item);
    }

    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = getTabTitle(adapter, i);
            TextView tab = newTab();
            tab.setText(title == null ? "" : title);
            final int index = i;
            tab.setOnClickListener(v -> {
                int old = viewPager.getCurrentItem();
                viewPager.setCurrentItem(index);
                if (old == index) {
                    applyTabState();
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectedIndex = viewPager.getCurrentItem();
        applyTabState();
        requestLayout();
    }

    /** Title of the tab at position; the adapter's page title. */
    protected CharSequence getTabTitle(PagerAdapter adapter, int position) {
        return adapter.getPageTitle(position);
    }

    protected TextView newTab() {
        if (tabStyle == 0) {
            // no tab style: the titles' own colours, the selected one apart from the rest
            TextView tab = new TextView(getContext());
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_state_text));
            return tab;
        }
        String type = getResources().getResourceTypeName(tabStyle);
        if ("attr".equals(type)) {
            return new TextView(getContext(), null, tabStyle);
        }
        if ("style".equals(type)) {
            return new TextView(getContext(), null, 0, tabStyle);
        }
        return new TextView(getContext());
    }

    /** Rebuilds the tabs from the adapter's pages as they are now (after the host changed them). */
    public void refreshTabs() {
        notifyDataSetChanged();
    }

    /** Applies selection, badges, padding and text sizes to the tabs as they are. */
    private void applyTabState() {
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabLayout.getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) child;
            boolean selected = i == selectedIndex;
            tab.setSelected(selected);
            Integer badge = badges.get(i);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, badge != null ? badge : 0, 0);
            if (paddingH >= 0 && paddingV >= 0) {
                tab.setPadding(paddingH, paddingV, paddingH, paddingV);
            }
            int size = selected && selectedTextSize > 0 ? selectedTextSize : textSize;
            if (size > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    private void animateToTab(final int position) {
        final View tab = tabLayout.getChildAt(position);
        if (tab == null) {
            return;
        }
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
        tabSelector = () -> {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            tabSelector = null;
        };
        post(tabSelector);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        applyTabState();
        animateToTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
