/*
 * Checks whether a link belongs to a partner app and, for outside links, asks the user to confirm
 * before handing the URI to the system. Partner prefixes are read from the ConfigStore key
 * PARTNER_SCHEME once, when an instance is created. Confirming dismisses the dialog and starts an
 * ACTION_VIEW intent in a new task. If the start throws, a toast shows the given failure text, or
 * a default message when that text is empty.
 */
package com.tencent.gamehelper.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.StringRes;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Set;

public class OuterSchemeOpener {
    /**
     * Raw set of strings; each entry is treated as a URI prefix, and a null or empty set matches
     * nothing.
     */
    private final Set partnerSchemes = ConfigStore.getInstance().getStringSet("PARTNER_SCHEME");

    private static void startOuterScheme(CustomDialogFragment dialog, String from_scheme, FragmentActivity activity, String message, View tips) {
        dialog.dismiss();
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(from_scheme));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ignored) {
            // Any exception from parsing or starting the activity ends up here, including the case
            // where no app handles the URI.
            if (TextUtils.isEmpty(message))
                message = "跳转失败";

            TGTToast.showToast(AppContextHolder.getContext(), message);
        }
    }

    public boolean isPartnerScheme(String from_scheme) {
        if (partnerSchemes == null || partnerSchemes.size() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(from_scheme)) {
            return false;
        }
        for (Object scheme : partnerSchemes) {
            if (from_scheme.startsWith((String) scheme)) {
                return true;
            }
        }
        return false;
    }

    public void showLeaveDialog(FragmentActivity activity, final String outer_scheme, final String fail_text) {
        if (activity == null || TextUtils.isEmpty(outer_scheme))
            return;

        final CustomDialogFragment leaveDialog = new CustomDialogFragment();
        leaveDialog.setTitleText("提示");
        leaveDialog.setMessage(String.format(
                "即将离开%1s，打开其它应用",
                activity.getResources().getString(StringRes.appName)));
        leaveDialog.setCancelText("取消");
        leaveDialog.setConfirmText("确定");
        // The lambda captures leaveDialog so that startOuterScheme can dismiss it before launching
        // the intent.
        leaveDialog.setConfirmClickListener(tips -> startOuterScheme(leaveDialog, outer_scheme, activity, fail_text, tips));
        leaveDialog.show(activity.getSupportFragmentManager(), "open_outer_scheme");
    }
}
