/*
 * What the web view tool bar shows on its left: a back arrow, a close button or the navigation
 * menu. GHBrowserParams.toolBarLeftBtnType picks one by its position here.
 */
package com.tencent.gamehelper.webview2.ui

enum class WebViewToolBarLeftBtnType {
    BACK,
    CLOSE,
    NAV_MENU
}
