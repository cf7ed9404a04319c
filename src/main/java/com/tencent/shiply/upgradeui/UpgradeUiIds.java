/*
 * Collects the view ids for the upgrade dialog's title, content, confirm and cancel buttons and
 * background as non-final statics that callers may replace.
 */
package com.tencent.shiply.upgradeui;

public abstract class UpgradeUiIds {
    public static int upgradeTitleText =  R.id.upgrade_title_text;
    public static int upgradeContentText =  R.id.upgrade_content_text;
    public static int upgradeConfirmButton =  R.id.upgrade_confirm_button;
    public static int upgradeCancelButton =  R.id.upgrade_cancel_button;
    public static int upgradeBackground =  R.id.upgrade_background;
}
