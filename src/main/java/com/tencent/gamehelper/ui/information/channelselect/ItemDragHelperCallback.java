/*
 * Drives drag-to-reorder for the channel picker while leaving drag start to the adapter's own
 * touch handling. Long-press drag and swipe are both disabled, so a drag only begins when
 * ChannelSelectAdapter3 calls startDrag. During a drag, onMove allows swaps only between rows of
 * the same view type and refuses disabled user-channel targets. Accepted swaps go to the adapter's
 * onItemMove, and drag start and end are passed on to any DraggableViewHolder.
 */
package com.tencent.gamehelper.ui.information.channelselect;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tencent.gamehelper.model.ChannelEntity;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * Grid layouts can drag in all four directions, lists only vertically; swipe flags are always
     * 0.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Different view types never swap, which keeps headers fixed and stops channels from
        // crossing between the user's category and the others.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // 1: 我的频道条目
        if (target.getItemViewType() == 1) {
            int targetPosition = target.getAdapterPosition();
            // getFlattenedItems uses the same order as adapter positions, so the target position
            // indexes it directly.
            ChannelEntity entity = (ChannelEntity) ((ChannelSelectAdapter3)recyclerView.getAdapter()).getFlattenedItems().get(targetPosition);
            if (entity.disable) {
                return false;
            }
        }
        // Returning true tells ItemTouchHelper the swap happened, so the adapter must already have
        // reordered its data and sent notifyItemMoved.
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Swipe is disabled, so any non-idle state here means a drag has begun.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DraggableViewHolder) {
                DraggableViewHolder draggableViewHolder = (DraggableViewHolder) viewHolder;
                draggableViewHolder.onDragStart();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Called when the drag ends, whether it was dropped or cancelled.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DraggableViewHolder) {
            DraggableViewHolder draggableViewHolder = (DraggableViewHolder) viewHolder;
            draggableViewHolder.onDragEnd();
        }
        super.clearView(recyclerView, viewHolder);
    }
}
