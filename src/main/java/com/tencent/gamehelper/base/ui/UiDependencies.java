/*
 * What the base UI layer needs from the app, installed by BaseUiBridge into UiConfigManager.
 */
package com.tencent.gamehelper.base.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class UiDependencies {

    /** The online-status display settings (JSON of colours per status). */
    public interface OnlineStatusProvider {
        String getOnlineStatusConfig();
    }

    public interface WelcomeActivityProvider {
        Class getWelcomeActivityClass();

        boolean isWelcomeActivity(Activity activity);

        boolean isWelcomeLaunched(Context context);
    }

    public interface MainActivityChecker {
        boolean isMainActivity(Activity activity);
    }

    /** The alias the user gave another user or role. */
    public interface RemarkProvider {
        String getRemarkByRoleId(long roleId, String nickname);

        String getRemarkByUserId(long userId);
    }

    public interface SkinProvider {
        void applyStatusBar(Activity activity);

        void applyTheme(Activity activity);

        void setStatusBarMode(Activity activity, boolean isAltMode);
    }

    public interface SlideMenuProvider {
        void toggleDrawer(Activity activity);

        void showLeftMenu(FragmentActivity activity);

        void hideLeftMenu(FragmentActivity activity);

        int getRedPointCount(String type);
    }

    /** Adds views to the top bar of each activity's root view. */
    public interface TopBarInjector {
        void inject(View activityRootView);
    }

    /** Decides what happens to an exception thrown while an activity starts. */
    public interface ExceptionHandler {
        boolean isEnabled(Activity activity);

        void onException(RuntimeException exception, Activity activity);
    }
}
