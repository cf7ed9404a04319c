/*
 * Concrete no-op LoadCallback, plus an empty onRetry hook, that callers override selectively;
 * TwinPageListView.loadPrevPage takes this type.
 */
package com.tencent.gamehelper.view.pagerlistview;

public class SimpleLoadCallback implements LoadCallback {

    @Override
    public void onComplete() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDataEmpty(boolean isEmpty) {

    }

    public void onRetry() {

    }
}
