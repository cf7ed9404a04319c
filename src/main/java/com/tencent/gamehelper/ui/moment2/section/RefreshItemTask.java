/*
 * Runnable that re-binds an AttachSimpleView with its current feed item after a like change.
 */
package com.tencent.gamehelper.ui.moment2.section;

class RefreshItemTask implements Runnable {

    final AttachSimpleView sectionView;

    RefreshItemTask(AttachSimpleView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public void run() {
        sectionView.bindData(sectionView.feedItem);
    }
}
