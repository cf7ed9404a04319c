// Stand-in for sdlv (com.yydcdut.sdlv:sdlv, not served here): the list view, without slide menus or drag reordering.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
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

    /** The adapter set on the list. */
    public ListAdapter o() {
        return getAdapter();
    }

    /** Position of the first visible item. */
    public int p() {
        return getFirstVisiblePosition();
    }

    /** Number of items in the adapter. */
    public int q() {
        return getCount();
    }

    /** The list view that holds the item views. */
    public ListView r() {
        return this;
    }
}
