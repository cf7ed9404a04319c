/*
 * Pauses ImageLoader2 while a RecyclerView scrolls and resumes it when scrolling stops. The two
 * flags choose whether dragging, settling or both pause loading, while going idle always resumes
 * it.
 */
package com.tencent.gamehelper.ui.moment2;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.vangogh.ImageLoader2;

public class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final boolean pauseOnDrag;
    private final boolean pauseOnSettle;

    public PauseOnScrollListener(boolean pauseOnDrag, boolean pauseOnSettle) {
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnSettle = pauseOnSettle;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // The states follow RecyclerView's constants: 0 idle, 1 dragging, 2 settling. A flag that
        // is off leaves loading as it was, so a pause set in the other state stays in place until
        // idle.
        switch (i) {
            case 0:
                ImageLoader2.resume();
                return;
            case 1:
                if (this.pauseOnDrag) {
                    ImageLoader2.pause();
                    return;
                }
                return;
            case 2:
                if (this.pauseOnSettle) {
                    ImageLoader2.pause();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
