/*
 * Keeps a signed-out user from typing a comment: the touch is taken and the user is told to sign in.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.view.TGTToast;

public class InputGuard {

    public static boolean shouldIntercept(Activity activity) {
        if (!TextUtils.isEmpty(AccountManager.getUserId()))
            return false;
        TGTToast.showToast(activity, "请先登录", android.widget.Toast.LENGTH_SHORT);
        return true;
    }
}
