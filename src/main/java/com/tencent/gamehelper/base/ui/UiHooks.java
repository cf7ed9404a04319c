/*
 * Hooks of the base activity's status bar and action bar.
 */
package com.tencent.gamehelper.base.ui;

import android.app.Activity;
import android.view.View;

public class UiHooks {

    public interface StatusBarStyler {
        void applyStatusBar(Activity activity, boolean dark);

        void applyDefaultStatusBar(Activity activity);
    }

    /** Returns true when it set up the activity's action bar itself. */
    public interface ActionBarInterceptor {
        boolean interceptActionBar(Activity activity);
    }

    public interface ActionBarExtension {
        void onTitleViewCreated(View titleView);
    }
}
