/*
 * The logged-in user's id, and the activity behind a view.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.view.View;

import com.tencent.gamehelper.account.AccountManager;

public class ContextUtils {

    public static String getUserId() {
        return AccountManager.getUserId();
    }

    public static Activity getActivity(View view) {
        return view == null ? null : ActivityUtils.getActivity(view.getContext());
    }
}
