/*
 * Load callback of the paged lists that also hears load errors (ErrorLoadCallback); screens
 * extend it to show their empty, error and retry states.
 */
package com.tencent.gamehelper.view.pagerlistview;

public abstract class PagerStatusListener extends ErrorLoadCallback {
}
