/*
 * Holds the dialog and notification layout ids as non-final statics that callers may reassign.
 */
package com.tencent.shiply.upgradeui;

public abstract class UpgradeUiLayouts {
    public static int upgradeDialogLayout = R.layout.upgrade_dialog_layout;
    public static int upgradeNotifyLayout = R.layout.upgrade_notify_layout;
}
