/*
 * Shows and hides the soft keyboard through the InputMethodManager system service. Every entry
 * point returns silently when the context, view or manager is null. toggleSoftInput picks a target
 * view from an Activity, either its focused view or else its window's decor view, and hands it to
 * setSoftInputVisible. That method requests focus before asking to show the keyboard, and hides it
 * by the view's window token.
 */
package com.tencent.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class SoftInputUtil {

    private static InputMethodManager imm(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The manager comes from the given context but the window token from the view, so the view
     * must be attached to a window for its token to be set.
     */
    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows or hides the keyboard for the activity's focused view. */
    public static void toggleSoftInput(Context context, boolean visible) {
        if (context == null) {
            return;
        }
        // A context that is not an Activity yields no view, so the call does nothing.
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        // With nothing focused, the decor view stands in so hiding still has the window's token.
        if (focus == null && context instanceof Activity && ((Activity) context).getWindow() != null) {
            focus = ((Activity) context).getWindow().getDecorView();
        }
        if (focus != null) {
            setSoftInputVisible(focus, visible);
        }
    }

    public static void setSoftInputVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view.getContext());
        if (imm == null) {
            return;
        }
        if (visible) {
            // Focus comes first because showSoftInput acts on the view that has input focus.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
