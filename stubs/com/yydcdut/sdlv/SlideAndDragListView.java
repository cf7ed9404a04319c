// Stand-in for sdlv (com.yydcdut.sdlv:sdlv, not served here): the list view, without slide menus or drag reordering.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SlideAndDragListView extends ListView {

    public SlideAndDragListView(Context context) {
        super(context);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The list view that holds the item views. */
    public ListView getListView() {
        return this;
    }
}
