/*
 * Ties the moment screens' tab entries to their tab indicator: an entry names itself and its key,
 * and bindTabIndicator gives the indicator the layout its tabs are made from.
 */
package com.tencent.gamehelper.view.pagerindicator;

public class MomentTabBinder {

    public interface TabItem {
        String getKey();

        String getName();
    }

    public static void bindTabIndicator(int tabLayoutRes, TabIndicator indicator) {
        if (indicator != null) {
            indicator.setTabLayout(tabLayoutRes);
        }
    }
}
