/*
 * Opens and closes the side menu of the main screen through the app's SlideMenuProvider.
 */
package com.tencent.gamehelper.base.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/**
 * A stateless front for the app's SlideMenuProvider. Each call fetches the provider again from
 * UiConfigManager, so a provider installed or replaced after this singleton exists takes effect at
 * the next call.
 */
public class SlideMenuManager {
    private static final SlideMenuManager sInstance = new SlideMenuManager();

    public static SlideMenuManager getInstance() {
        return sInstance;
    }

    private static UiDependencies.SlideMenuProvider provider() {
        return UiConfigManager.getInstance().getSlideMenuProvider();
    }

    /**
     * Behaves exactly like showMenu, to which it forwards.
     */
    public void openMenu(Activity activity) {
        showMenu(activity);
    }

    public void showMenu(Activity activity) {
        UiDependencies.SlideMenuProvider provider = provider();
        // The left menu can be shown only for a FragmentActivity. A null activity fails instanceof
        // too, so an installed provider and a FragmentActivity are both required, or the call does
        // nothing.
        if (provider != null && activity instanceof FragmentActivity)
            provider.showLeftMenu((FragmentActivity) activity);
    }

    public void closeMenu(Activity activity) {
        UiDependencies.SlideMenuProvider provider = provider();
        // Uses the same guard as showMenu, so closing on a plain Activity is silently skipped.
        if (provider != null && activity instanceof FragmentActivity)
            provider.hideLeftMenu((FragmentActivity) activity);
    }

    public void toggleMenu(Activity activity) {
        UiDependencies.SlideMenuProvider provider = provider();
        // Unlike show and close, toggling accepts any non-null Activity.
        if (provider != null && activity != null)
            provider.toggleDrawer(activity);
    }

    public int getRedPointCount(String type) {
        UiDependencies.SlideMenuProvider provider = provider();
        // With no provider installed, every type reports 0.
        return provider == null ? 0 : provider.getRedPointCount(type);
    }

    /**
     * An alias that returns the same number as getRedPointCount.
     */
    public int getRedDotCount(String type) {
        return getRedPointCount(type);
    }
}
