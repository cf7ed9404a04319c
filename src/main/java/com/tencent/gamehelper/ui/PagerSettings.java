/*
 * Whether ContactIndicator scrolls smoothly to the page it is tapped to.
 */
package com.tencent.gamehelper.ui;

public abstract class PagerSettings {
    public static final boolean smoothScroll = true;
}
