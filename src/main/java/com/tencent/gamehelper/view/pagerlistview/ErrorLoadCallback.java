/*
 * LoadCallback with no-op onComplete, onStart and onDataEmpty, leaving subclasses to implement
 * only onError.
 */
package com.tencent.gamehelper.view.pagerlistview;

public abstract class ErrorLoadCallback implements LoadCallback {

    abstract public void onError(String msg);

    @Override
    public void onComplete() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDataEmpty(boolean isEmpty) {

    }
}
