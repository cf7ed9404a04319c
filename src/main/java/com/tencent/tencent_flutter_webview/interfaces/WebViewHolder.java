/*
 * Exposes a WebViewCore together with an Android View.
 */
package com.tencent.tencent_flutter_webview.interfaces;

import android.view.View;

public interface WebViewHolder {
    WebViewCore getCore();
    View getView();
}
