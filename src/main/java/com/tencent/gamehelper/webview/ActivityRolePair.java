/*
 * Plain mutable holder pairing an Activity with a Role; either field may be null.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;

import com.tencent.gamehelper.model.Role;

public class ActivityRolePair {
    public Activity activity;
    public Role role;
}
