/*
 * Holds what BaseUiBridge installs for the base UI layer and hands it to the base activities and
 * views, each under the name its reader uses: the main-activity check is the fragments' Checker,
 * the remark provider their NameFormatter, the online-status setting their ConfigSource, and the
 * skin's status bar calls the activities' StatusBarStyler.
 */
package com.tencent.gamehelper.base.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * One process-wide instance. Each setter overwrites the previous value, and passing null clears
 * it, which makes the matching adapter getter (getChecker, getNameFormatter, getConfigSource,
 * getStatusBarStyler) return null again.
 */
public class UiConfigManager {
    private static final UiConfigManager sInstance = new UiConfigManager();

    private UiDependencies.OnlineStatusProvider onlineStatusProvider;
    private UiDependencies.WelcomeActivityProvider welcomeActivityProvider;
    private UiDependencies.MainActivityChecker mainActivityChecker;
    private UiDependencies.RemarkProvider remarkProvider;
    private UiDependencies.SkinProvider skinProvider;
    private UiDependencies.SlideMenuProvider slideMenuProvider;
    private UiDependencies.ExceptionHandler exceptionHandler;
    /**
     * Injectors accumulate in the order they are added, duplicates included.
     * GameHelperBaseActivity runs every one of them on the decor view at the end of onCreate.
     */
    private final List<UiDependencies.TopBarInjector> topBarInjectors = new ArrayList<>();
    private UiHooks.ActionBarInterceptor actionBarInterceptor;
    /**
     * The getter hands out this list itself rather than a copy, so entries added through it are
     * seen by every later reader.
     */
    private final ArrayList<UiHooks.ActionBarExtension> actionBarExtensions = new ArrayList<>();

    public static UiConfigManager getInstance() {
        return sInstance;
    }

    public void setOnlineStatusProvider(UiDependencies.OnlineStatusProvider provider) {
        onlineStatusProvider = provider;
    }

    public void setWelcomeActivityProvider(UiDependencies.WelcomeActivityProvider provider) {
        welcomeActivityProvider = provider;
    }

    public UiDependencies.WelcomeActivityProvider getWelcomeActivityProvider() {
        return welcomeActivityProvider;
    }

    public void setMainActivityChecker(UiDependencies.MainActivityChecker checker) {
        mainActivityChecker = checker;
    }

    public void setRemarkProvider(UiDependencies.RemarkProvider provider) {
        remarkProvider = provider;
    }

    public void setSkinProvider(UiDependencies.SkinProvider provider) {
        skinProvider = provider;
    }

    public UiDependencies.SkinProvider getSkinProvider() {
        return skinProvider;
    }

    public void setSlideMenuProvider(UiDependencies.SlideMenuProvider provider) {
        slideMenuProvider = provider;
    }

    public UiDependencies.SlideMenuProvider getSlideMenuProvider() {
        return slideMenuProvider;
    }

    public void addTopBarInjector(UiDependencies.TopBarInjector injector) {
        // Null is dropped here, so the activity's loop over injectors can call each one without a
        // null check.
        if (injector != null)
            topBarInjectors.add(injector);
    }

    /**
     * This is the live list, not a snapshot. Adding an injector while an activity iterates it in
     * onCreate would throw ConcurrentModificationException.
     */
    public List<UiDependencies.TopBarInjector> getTopBarInjectors() {
        return topBarInjectors;
    }

    public void setExceptionHandler(UiDependencies.ExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public UiDependencies.ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public UiHooks.ActionBarInterceptor getActionBarInterceptor() {
        return actionBarInterceptor;
    }

    public ArrayList<UiHooks.ActionBarExtension> getActionBarExtensions() {
        return actionBarExtensions;
    }

    public UiHooks.StatusBarStyler getStatusBarStyler() {
        // The field is copied into a local, so the returned styler keeps calling the skin provider
        // installed at this moment even if setSkinProvider later replaces it. Each call builds a
        // new adapter.
        final UiDependencies.SkinProvider skin = skinProvider;
        if (skin == null)
            return null;
        return new UiHooks.StatusBarStyler() {
            @Override
            public void applyStatusBar(Activity activity, boolean dark) {
                // The styler's dark flag is passed on as the provider's isAltMode. For example,
                // applyStatusBar(a, true) calls setStatusBarMode(a, true).
                skin.setStatusBarMode(activity, dark);
            }

            @Override
            public void applyDefaultStatusBar(Activity activity) {
                // The default status bar is the skin's own applyStatusBar for the activity.
                skin.applyStatusBar(activity);
            }
        };
    }

    public ActivityChecker.Checker getChecker() {
        final UiDependencies.MainActivityChecker checker = mainActivityChecker;
        // The method reference is bound to the captured checker, so later changes to
        // mainActivityChecker do not affect a Checker already handed out.
        return checker == null ? null : checker::isMainActivity;
    }

    public UiConfigTypes.NameFormatter getNameFormatter() {
        final UiDependencies.RemarkProvider provider = remarkProvider;
        if (provider == null)
            return null;
        return new UiConfigTypes.NameFormatter() {
            @Override
            public String formatUserName(long userId) {
                // The one-argument overload looks up the alias by user id.
                return provider.getRemarkByUserId(userId);
            }

            @Override
            public String formatUserName(long roleId, String nickname) {
                // The two-argument overload passes the role id and nickname through unchanged to
                // getRemarkByRoleId.
                return provider.getRemarkByRoleId(roleId, nickname);
            }
        };
    }

    public UiConfigTypes.ConfigSource getConfigSource() {
        final UiDependencies.OnlineStatusProvider provider = onlineStatusProvider;
        // getJson on the returned source returns whatever getOnlineStatusConfig returns.
        return provider == null ? null : provider::getOnlineStatusConfig;
    }
}
