/*
 * Holds the upgrade icon's drawable id in a non-final static field that callers can reassign.
 */
package com.tencent.shiply.upgradeui;

public abstract class UpgradeUiDrawables {
    public static int upgradeIcon = R.drawable.upgrade_icon;
}
