/*
 * A tab fragment that takes part in switching tabs itself: it hides the tab shown before it once
 * it is ready, and hides itself when another tab is shown.
 */
package com.tencent.gamehelper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public interface ActivityUtil {
    void switchToShowWhenReady(Fragment otherFragment);

    void hideSelfAndShow(FragmentTransaction transaction, Fragment otherFragment);
}
