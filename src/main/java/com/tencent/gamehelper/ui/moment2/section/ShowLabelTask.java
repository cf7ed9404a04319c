/*
 * Runnable that AttachSimpleView posts to the main thread to show its label view after a matching
 * classify event.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.view.View;

class ShowLabelTask implements Runnable {

    final AttachSimpleView sectionView;

    ShowLabelTask(AttachSimpleView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public void run() {
        if (sectionView.labelView != null) {
            sectionView.labelView.setVisibility(View.VISIBLE);
        }
    }
}
