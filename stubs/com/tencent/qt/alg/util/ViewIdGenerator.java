// Stand-in for the QT algorithm library's ViewIdGenerator (not served): hands out unique view ids.
package com.tencent.qt.alg.util;

import android.view.View;

public final class ViewIdGenerator {
    private ViewIdGenerator() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
