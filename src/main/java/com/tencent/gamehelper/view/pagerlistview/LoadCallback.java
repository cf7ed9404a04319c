/*
 * Lifecycle hooks that the paging list views call around loads, with a shared no-op instance for
 * views that have none set.
 */
package com.tencent.gamehelper.view.pagerlistview;

public interface LoadCallback {

    void onComplete();   //所有逻辑处理完成

    void onStart();      //所有逻辑处理开始

    void onDataEmpty(boolean isEmpty); //数据为空


    LoadCallback DEFAULT = new NoOpLoadCallback();

    class NoOpLoadCallback implements LoadCallback {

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
}
