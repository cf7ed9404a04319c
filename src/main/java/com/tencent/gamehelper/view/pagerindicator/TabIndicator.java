/*
 * Tab indicator of the moment screens: its tabs are titled from a list of tab entries
 * (MomentTabBinder.TabItem names) instead of the pager's titles, made from the tab layout when
 * that layout is a TextView, and it draws the line under the current tab while enabled.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabIndicator extends ViewPageIndicator {
    private final List<Object> tabs = new ArrayList<>();
    private int tabLayoutRes;
    private boolean indicatorEnabled = true;
    private int enabledLineThickness;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        enabledLineThickness = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setTabLayout(int tabLayoutRes) {
        this.tabLayoutRes = tabLayoutRes;
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        setLineThickness(enabled ? enabledLineThickness : 0);
    }

    public boolean isIndicatorEnabled() {
        return indicatorEnabled;
    }

    public void setTabs(List<?> tabs) {
        this.tabs.clear();
        if (tabs != null) {
            this.tabs.addAll(tabs);
        }
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the entries and the pager. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    protected CharSequence getTabTitle(PagerAdapter adapter, int position) {
        if (position < tabs.size() && tabs.get(position) instanceof MomentTabBinder.TabItem) {
            return ((MomentTabBinder.TabItem) tabs.get(position)).getName();
        }
        return super.getTabTitle(adapter, position);
    }

    @Override
    protected TextView newTab() {
        if (tabLayoutRes != 0) {
            View view = LayoutInflater.from(getContext()).inflate(tabLayoutRes, this, false);
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }
        return super.newTab();
    }
}
