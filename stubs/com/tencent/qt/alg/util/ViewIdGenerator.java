// Stand-in for the maker's algorithm library (com.tencent.qt.alg.util.ViewIdGenerator): fresh view ids.
package com.tencent.qt.alg.util;

import android.view.View;

public final class ViewIdGenerator {
    private ViewIdGenerator() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
