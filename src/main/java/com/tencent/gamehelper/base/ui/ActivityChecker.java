/*
 * Checks an activity against a rule.
 */
package com.tencent.gamehelper.base.ui;

import android.app.Activity;

public class ActivityChecker {

    public interface Checker {
        boolean check(Activity activity);
    }
}
