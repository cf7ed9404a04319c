// Stand-in for the X5 SDK's IX5WebViewExtension: the X5 core's extra calls (never present here: the system core is used).
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    int getQQBrowserVersion();

    Object invokeMiscMethod(String method, Bundle bundle);

    void scrollBy(int x, int y);

    void scrollTo(int x, int y);

    void snapshotVisible(android.graphics.Canvas canvas, boolean a, boolean b, boolean c, boolean d);
}
