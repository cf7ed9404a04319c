/*
 * Declares the callback that reports which home page fragment was selected.
 */
package com.tencent.gamehelper.ui.personhomepage;

public interface HomePageCallback {
    void onHomePageSelected(HomePageBaseFragment homePageBaseFragment);
}
