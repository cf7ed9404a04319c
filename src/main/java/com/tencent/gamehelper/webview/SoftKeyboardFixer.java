/*
 * Resizes the activity's root content view by hand when the soft keyboard appears, for windows
 * that do not shrink on their own. assistActivity installs it only when the lowercased
 * manufacturer matches a fixed list and the OS brand is not harmony. The instance stays alive
 * through the global layout listener it registers. On each layout pass it compares the visible
 * window height with the root view height, then sets the content height to either the visible
 * height or the height recorded at the first layout.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class SoftKeyboardFixer {
    /**
     * The first layout records the content height, which is restored whenever the keyboard is
     * judged closed.
     */
    private boolean isFirstLayout = true;
    private FrameLayout.LayoutParams contentParams;
    private int initialContentHeight;
    private int previousVisibleHeight;
    private View contentView;
    private Activity activity;
    private int statusBarHeight;

    private SoftKeyboardFixer(Activity activity) {
        final int statusBarRes = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarRes);
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Must be called after setContentView; otherwise there is no child at index 0.
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstLayout) {
                    initialContentHeight = contentView.getHeight();
                    isFirstLayout = false;
                }
                possiblyResizeContent();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        if (isHarmonyOs())
            return;
        if (isHuaweiDevice()) {
            new SoftKeyboardFixer(activity);
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window area left visible, which shrinks when the keyboard covers part of
        // the window.
        return r.bottom - r.top;
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.length() > 0) {
            return manufacturer.toLowerCase();
        }
        return "unknown";
    }

    public static boolean isHarmonyOs() {
        try {
            // The class lookup throws on systems without it and falls through to false; the
            // parent-null check requires the class to come from the boot class loader.
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            ClassLoader classLoader = buildExClass.getClassLoader();
            if (classLoader != null && classLoader.getParent() == null) {
                return "harmony".equals(getOsBrand.invoke(buildExClass));
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean isHuaweiDevice() {
        String manufactory = getManufacturer();
        // getManufacturer returns a lowercase string, so each check runs against the lowercased
        // manufacturer.
        return manufactory.contains("HUAWEI") ||
                manufactory.contains("OCE") ||
                manufactory.contains("huawei") ||
                manufactory.contains("honor");
    }

    private void possiblyResizeContent() {
        int visibleHeight = getVisibleHeight();
        // Skips work when the visible height is unchanged, so the requestLayout below does not
        // retrigger resizing on every layout pass.
        if (visibleHeight != previousVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // 高度差超过四分之一时认为软键盘弹出
            if (heightDifference > rootViewHeight / 4) {
                contentParams.height = rootViewHeight - heightDifference;
            } else {
                contentParams.height = initialContentHeight;
            }
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }
}
