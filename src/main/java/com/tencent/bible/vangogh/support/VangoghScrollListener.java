/*
 * A list scroll listener that pauses image loading while the list scrolls (as PauseOnScrollListener2
 * does) and that subclasses extend to react to scrolling themselves.
 */
package com.tencent.bible.vangogh.support;

import android.widget.AbsListView;

public class VangoghScrollListener extends PauseOnScrollListener2 {

    public VangoghScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling) {
        super(pauseOnTouchScroll, pauseOnFling);
    }

    public VangoghScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
        super(pauseOnTouchScroll, pauseOnFling, customListener);
    }
}
