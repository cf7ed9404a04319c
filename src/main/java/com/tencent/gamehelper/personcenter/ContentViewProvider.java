/*
 * Lets a view expose its content view through getContentView2.
 */
package com.tencent.gamehelper.personcenter;

import android.view.View;

public interface ContentViewProvider {
    View getContentView2();
}
