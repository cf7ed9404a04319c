/*
 * Grid of square tiles that the user sorts by dragging: a long press lifts a tile, which then
 * follows the finger and takes the place of the tile it is moved over; on release the new order
 * is kept and the sort listener hears the release. The "add" tile is neither lifted nor moved
 * over. A plain tap goes to the item click listener.
 */
package com.tencent.gamehelper.view.dragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles list and the items list are kept in the same order, so index i of tiles is the view
 * for index i of items, and every move reorders both together. The ViewGroup's own child order
 * only decides drawing order.
 */
public class DragDropGridView extends ViewGroup {
    private final List<View> tiles = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private DragDropGridAdapter adapter;
    private OnClickListener itemClickListener;
    private OnTouchListener sortTouchListener;
    /**
     * The tile being dragged, or null. While it is set, touches go to the drag branch of
     * onTouchEvent, and onLayout leaves this tile where the finger put it.
     */
    private View dragged;
    /**
     * Offset from the lifted tile's top-left corner to the finger. It is kept so the tile stays
     * under the same point of the finger while it moves.
     */
    private float dragDX;
    private float dragDY;
    private boolean dragEnabled = true;

    public DragDropGridView(Context context) {
        this(context, null);
    }

    public DragDropGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragDropGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector tracking the gesture; without it, no
                // tap or long press would be reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View tile = tileAt(e.getX(), e.getY());
                if (tile != null && itemClickListener != null) {
                    itemClickListener.onClick(tile);
                }
                return tile != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View tile = tileAt(e.getX(), e.getY());
                // The add tile is never lifted. Because a tile is only lifted when adapter is
                // non-null, the move branch can call isAddItem without a null check.
                if (dragEnabled && tile != null && adapter != null && !adapter.isAddItem(tile)) {
                    dragged = tile;
                    dragDX = e.getX() - tile.getLeft();
                    dragDY = e.getY() - tile.getTop();
                    // bringToFront draws the lifted tile over the others. It changes only the
                    // child order, not the tiles list, so the grid slots stay as they are.
                    tile.bringToFront();
                    tile.setScaleX(1.1f);
                    tile.setScaleY(1.1f);
                    // Stops an enclosing scrolling parent from taking the rest of this gesture
                    // while the tile is being moved.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        });
    }

    public void setGridAdapter(DragDropGridAdapter adapter) {
        this.adapter = adapter;
        refreshItems();
    }

    public void setItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * While off, a long press lifts no tile, so the order cannot change.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setSortTouchListener(OnTouchListener listener) {
        this.sortTouchListener = listener;
    }

    /** The items in the order the user has sorted them. */
    public List getItemList() {
        // Returns a copy, so callers cannot reorder the grid's own list.
        return new ArrayList<>(items);
    }

    /**
     * Builds the tiles again from the adapter. Each tile carries its item as its tag (replacing
     * whatever the adapter kept there while building it), so isAddItem and position lookups can
     * read the item back from the tile.
     */
    public void refreshItems() {
        removeAllViews();
        tiles.clear();
        items.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View tile = adapter.createView(i);
            tile.setTag(adapter.getItem(i));
            tiles.add(tile);
            items.add(adapter.getItem(i));
            addView(tile);
        }
        requestLayout();
    }

    private int columns() {
        // At least one column, also when there is no adapter or the adapter reports 0.
        return adapter == null ? 1 : Math.max(1, adapter.getColumnCount());
    }

    private int cellSize() {
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / columns();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is set first, with a height of 0, so that cellSize (which reads
        // getMeasuredWidth) sees this pass's width.
        setMeasuredDimension(width, 0);
        int cell = cellSize();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (View tile : tiles) {
            tile.measure(spec, spec);
        }
        // Ceiling division: 5 tiles in 4 columns give (5 + 3) / 4 = 2 rows. The resulting height
        // is then resolved against the height spec.
        int rows = (tiles.size() + columns() - 1) / columns();
        setMeasuredDimension(width, resolveSize(rows * cell + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < tiles.size(); i++) {
            View tile = tiles.get(i);
            // The lifted tile is skipped so the layout passes caused by reordering do not snap it
            // back into a slot. Its position comes only from the move branch.
            if (tile == dragged) {
                continue;
            }
            int left = getPaddingLeft() + (i % columns()) * cell;
            int top = getPaddingTop() + (i / columns()) * cell;
            tile.layout(left, top, left + cell, top + cell);
        }
    }

    private View tileAt(float x, float y) {
        int cell = cellSize();
        if (cell <= 0) {
            return null;
        }
        // Maps a point to the cell under it. With no padding, 100 px cells and 4 columns, the
        // point (250, 120) gives column 2, row 1, index 6. Points right of the last column or past
        // the last tile return null.
        int col = (int) ((x - getPaddingLeft()) / cell);
        int row = (int) ((y - getPaddingTop()) / cell);
        int index = row * columns() + col;
        if (col < 0 || col >= columns() || row < 0 || index < 0 || index >= tiles.size()) {
            return null;
        }
        return tiles.get(index);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Children see touches until a long press lifts a tile. From then on, returning true takes
        // the gesture from them and sends the rest to onTouchEvent.
        return dragged != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no tile lifted, events go to the detector for taps and long presses. Returning true
        // keeps the rest of the gesture coming here.
        if (dragged == null) {
            gestureDetector.onTouchEvent(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves the lifted tile to follow the finger, keeping its size and the grab
                // offset.
                dragged.layout((int) (ev.getX() - dragDX), (int) (ev.getY() - dragDY),
                        (int) (ev.getX() - dragDX) + dragged.getWidth(), (int) (ev.getY() - dragDY) + dragged.getHeight());
                View over = tileAt(ev.getX(), ev.getY());
                // Reorders the tiles. With tiles A B C D, dragging A over C removes A (leaving B C
                // D) and inserts it at index 2 (giving B C A D), so B and C shift toward A's old
                // slot. The add tile is never a target.
                if (over != null && over != dragged && !adapter.isAddItem(over)) {
                    int from = tiles.indexOf(dragged);
                    int to = tiles.indexOf(over);
                    tiles.add(to, tiles.remove(from));
                    items.add(to, items.remove(from));
                    // The layout pass moves every other tile to its new slot; onLayout skips the
                    // lifted one.
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View released = dragged;
                // Cleared before requestLayout so the next layout puts the released tile back into
                // its grid slot.
                dragged = null;
                released.setScaleX(1f);
                released.setScaleY(1f);
                requestLayout();
                // The sort listener hears only a real release. A cancelled gesture keeps the new
                // order but is not reported.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && sortTouchListener != null) {
                    sortTouchListener.onTouch(this, ev);
                }
                return true;
            default:
                return true;
        }
    }
}
