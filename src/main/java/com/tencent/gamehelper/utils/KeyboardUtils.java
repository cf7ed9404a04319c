/*
 * The soft keyboard helpers, plus a listener told when the keyboard of an activity opens or
 * closes (judged from the visible height of its window).
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;
import java.util.WeakHashMap;

public class KeyboardUtils extends SoftKeyboardUtils {

    /**
     * keyboardHeight is 0 whenever keyboardVisible is false.
     */
    public interface KeyboardListener {
        void onKeyBoardEvent(boolean keyboardVisible, int keyboardHeight);
    }

    /**
     * Weak keys let the entry of an activity that is no longer referenced be dropped; each
     * activity holds at most one listener.
     */
    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> listeners = new WeakHashMap<>();

    public static void registerKeyboardListener(Activity activity, final KeyboardListener listener) {
        if (activity == null || listener == null)
            return;
        // Removing any earlier listener first means a second register call replaces it instead of
        // stacking two.
        unregisterKeyboardListener(activity);
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // The space below the visible frame is taken as the keyboard height; on screens
                // with a navigation bar that bar counts toward it.
                int height = root.getRootView().getHeight() - visible.bottom;
                // Over one fifth of the root height counts as open: with a root of 2000 and a
                // visible bottom of 1200, 800 > 400 reports (true, 800), while a bottom of 1900
                // gives 100 and reports (false, 0).
                boolean shown = height > root.getRootView().getHeight() / 5;
                // Fires on every global layout, so the listener can receive the same state many
                // times in a row.
                listener.onKeyBoardEvent(shown, shown ? height : 0);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        listeners.put(activity, layoutListener);
    }

    public static void unregisterKeyboardListener(Activity activity) {
        if (activity == null)
            return;
        // The stored instance is needed here because the observer removes only the exact listener
        // object that was added.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = listeners.remove(activity);
        if (layoutListener != null)
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public static void showSoftInput(View view, Context context) {
        if (view == null || context == null)
            return;
        // Focus comes first because the input method shows only for the focused view;
        // SHOW_IMPLICIT is a request the keyboard may still ignore.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
