/*
 * Backs the channel picker list, presenting categories as one flat sequence where each category
 * header is followed by its channels, and the category whose cateId is -2147483648L holds the
 * user's own channels at the top. Position lookups (getItemAt, indexOfItem, countItems) all walk
 * categories in that same header-then-children order, so every adapter position is derived from
 * the live list rather than stored. Tapping a channel moves it between the user's category and its
 * own category, adding or dropping category headers as they become non-empty or empty. Touching
 * and moving on one of the user's channels starts a drag through the shared ItemTouchHelper, which
 * calls back into onItemMove.
 */
package com.tencent.gamehelper.ui.information.channelselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.ChannelCateEntity;
import com.tencent.gamehelper.model.ChannelEntity;
import com.tencent.gamehelper.stat.GameStat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelSelectAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
    private static final String TAG = "ChannelSelectAdapter3";
    /**
     * Kept in the constructor's input order and used only as a template to recreate a category
     * (and find its original slot) after it was removed for being empty.
     */
    private List<ChannelCateEntity> originCategories = new ArrayList<>();// 原始分类
    /**
     * The live display list; every flattened position is computed from it, so any change to it or
     * to a category's channelEntities must be followed by the matching notify call.
     */
    private List<ChannelCateEntity> categories = new ArrayList<>();// 分类
    private Context context;
    private LayoutInflater inflater;
    private ItemTouchHelper touchHelper;

    public ChannelSelectAdapter3(final Context context, final ItemTouchHelper touchHelper,
                                 final List<ChannelEntity> myChannels, final List<ChannelEntity> otherChannels, final List<ChannelCateEntity> categories) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.touchHelper = touchHelper;
        // Only the list is new; the category objects are the caller's, so moving channels changes
        // the caller's channelEntities lists too.
        this.categories.addAll(categories);
        Iterator<ChannelCateEntity> itr = this.categories.iterator();
        while (itr.hasNext()) {
            ChannelCateEntity entity = itr.next();
            // Empty categories are dropped from the display list, yet the clone below still runs
            // for them, so originCategories keeps every category in its original order.
            if (entity.channelEntities.isEmpty()) {
                itr.remove();
            }
            try {
                this.originCategories.add(entity.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 分类
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descView;

        public CategoryHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(BizInfoResourceIds.channelName);
            descView = itemView.findViewById(BizInfoResourceIds.channelDesc);
        }
    }

    public int getMyChannelCount() {
        return getMyChannelCategory() == null ? 0 : getMyChannelCategory().channelEntities.size();
    }

    /**
     * Same order as getItemAt, so index i of this list is adapter position i;
     * ItemDragHelperCallback relies on that.
     */
    public List getFlattenedItems() {
        List list = new ArrayList();
        for (ChannelCateEntity entity : categories) {
            list.add(entity);
            list.addAll(entity.channelEntities);
        }
        return list;
    }

    /**
     * Matches by cateId only, returning the displayed category that owns the channel, or null if
     * that category is not currently shown.
     */
    public ChannelCateEntity findCategoryOf(ChannelEntity cate) {
        if (cate == null)
            return null;
        for (ChannelCateEntity entity : categories) {
            if (entity.cateId == cate.cateId) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Counts headers and children in one running index. With category A holding two channels and B
     * holding one, indexes 0..4 give A, A[0], A[1], B, B[0]; anything past the end returns null.
     */
    public ChannelEntity getItemAt(int index) {
        int i = -1;
        ChannelEntity result = null;
        for (ChannelCateEntity entity : categories) {
            if (index == (++i)) {
                result = entity;
                break;
            }
            for (ChannelEntity json : entity.channelEntities) {
                if (index == (++i)) {
                    result = json;
                    break;
                }
            }
            if (result != null)
                break;
        }

        return result;
    }

    /**
     * Each category contributes one header plus its channels, e.g. 2 and 1 channels give 5 items.
     */
    public int countItems() {
        int count = 0;
        for (ChannelCateEntity entity : categories) {
            count++;
            count += entity.channelEntities.size();
        }
        return count;
    }

    public List getMyChannels() {
        return getMyChannelCategory() == null ? null : getMyChannelCategory().channelEntities;
    }

    /**
     * Always returns a category: the displayed one with the user-channel cateId, or a newly built
     * empty entity when none matches.
     */
    public ChannelCateEntity getMyChannelCategory() {
        ChannelCateEntity data = new ChannelCateEntity();
        for (ChannelCateEntity entity : categories) {
            if (entity.cateId == -2147483648L) {
                return entity;
            }
        }
        return data;
    }

    /**
     * Inverse of getItemAt. A category is matched by cateId and returns its header position; a
     * channel is matched by id among children only.
     */
    public int indexOfItem(ChannelEntity id) {
        int i = -1;
        out:
        for (ChannelCateEntity entity : categories) {
            i++;
            if (id instanceof ChannelCateEntity) {
                if (((ChannelCateEntity) id).cateId == entity.cateId) {
                    return i;
                }
                // Skips this category's children so the counter lands one before the next header;
                // with A holding two channels, B's header comes out as 3.
                i += entity.channelEntities.size();
            } else {
                for (ChannelEntity json : entity.channelEntities) {
                    i++;
                    if (json.id == id.id) {
                        break out;
                    }
                }
            }

        }
        return i;
    }

    /**
     * Membership is decided by channel id, not object identity.
     */
    public boolean isInMyChannels(ChannelEntity data) {
        if (getMyChannelCategory() != null) {
            for (ChannelEntity entity : getMyChannelCategory().channelEntities) {
                if (data.id == entity.id) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shared by every user-channel row's touch listener, since only one touch sequence is tracked
     * at a time.
     */
    private long lastTouchTime;

    /**
     * Positions are flattened adapter positions; because the user's category header sits at
     * position 0, its channels occupy 1..size and are mapped to list indexes by subtracting 1.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        ChannelCateEntity entity = getMyChannelCategory();
        if (entity == null) {
            return;
        }
        if (fromPosition < 0 || fromPosition > entity.channelEntities.size()) {
            return;
        }
        if (toPosition < 0 || toPosition > entity.channelEntities.size()) {
            return;
        }
        // Example: with three user channels, moving from 1 to 3 removes index 0 and reinserts it
        // at index 2.
        ChannelEntity channel = entity.channelEntities.remove(fromPosition - 1);
        entity.channelEntities.add(toPosition - 1, channel);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        int count = countItems();
        TLog.d(TAG, "getItemCount:" + count);
        return count;
    }

    /**
     * 0 is the user-channel header, 2 any other header, 1 a channel currently in the user's
     * category, 3 any other channel; onCreateViewHolder builds one layout per value.
     */
    @Override
    public int getItemViewType(int position) {
        ChannelEntity data = getItemAt(position);
        if (data instanceof ChannelCateEntity) {
            if (((ChannelCateEntity) data).cateId == -2147483648L) {
                return 0;
            } else {
                return 2;
            }
        }

        if (isInMyChannels(data))
            return 1;
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelEntity data = getItemAt(position);
        // This tag is overwritten below in every branch, so the row's tag ends up as the name
        // text, or "title" for the header.
        holder.itemView.setTag(data);
        if (holder instanceof DraggableChannelHolder) {
            DraggableChannelHolder v = (DraggableChannelHolder) holder;
            // Disabled user channels get the disabled colour and background and lose the remove
            // icon; the click and touch listeners also ignore them.
            if (data.disable) {
                v.nameView.setTextColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.disabledTextColor));
                v.nameView.setBackgroundResource(InfoDrawableIds.disabledBackground);
                v.removeIcon.setVisibility(View.INVISIBLE);
            } else {
                v.nameView.setTextColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.enabledTextColor));
                v.nameView.setBackgroundResource(InfoDrawableIds.enabledBackground);
                v.removeIcon.setVisibility(View.VISIBLE);
            }
            v.nameView.setText(data.name);
            v.itemView.setTag(data.name);
        } else if (holder instanceof ChannelItemHolder) {
            if (data.red) {
                ((ChannelItemHolder) holder).redDotView.setVisibility(View.VISIBLE);
            } else {
                ((ChannelItemHolder) holder).redDotView.setVisibility(View.INVISIBLE);
            }
            ((ChannelItemHolder) holder).nameView.setText(data.name);
            holder.itemView.setTag(data.name);
        } else if (holder instanceof CategoryHolder) {
            ((CategoryHolder) holder).nameView.setText(data.name);
            ((CategoryHolder) holder).descView.setText(data.desc);
            holder.itemView.setTag(data.name);
        } else {
            holder.itemView.setTag("title");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View itemView = inflater.inflate(ViewIds.headerLayout, parent, false);
                HeaderHolder headerHolder = new HeaderHolder(itemView);
                return headerHolder;
            }
            case 1: {
                View itemView = inflater.inflate(ViewIds.myChannelLayout, parent, false);

                DraggableChannelHolder holder = new DraggableChannelHolder(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time because the holder may have been
                        // rebound or moved since it was created.
                        int pos = holder.getAdapterPosition();
                        if (pos < 0 || pos >= countItems())return;
                        ChannelEntity entity = getItemAt(pos);
                        if (entity.disable) {
                            return;
                        }
                        RecyclerView recyclerView = (RecyclerView) parent;
                        int categoryPos = getCategoryPosition(entity) + 1;
                        View categoryView = recyclerView.getLayoutManager().findViewByPosition(categoryPos);
                        View itemView = recyclerView.getLayoutManager().findViewByPosition(pos);
                        boolean isItemVisible = recyclerView.indexOfChild(categoryView)>=0;
                        int[] location = new int[2];
                        if(isItemVisible) {
                            categoryView.getLocationOnScreen(location);
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            int height = categoryView.getHeight();
                        }
                        if(isItemVisible){
                            //在屏幕上
                            moveMyToOther(holder);
                        } else {
                            moveMyToOther(holder);
                        }

                        // Reported after every accepted tap, whichever branch ran above.
                        GameStat.reportEventWithProperties("540", "22697", null);
                    }
                });

                // Drag starts only when a move event comes more than 100 ms after the down event,
                // which separates a drag from a tap; ItemDragHelperCallback disables long-press
                // drag, so this is the only way a drag begins.
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int pos = holder.getAdapterPosition();
                        if (pos < 0 || pos >= countItems()) {
                            return false;
                        }
                        ChannelEntity entity = getItemAt(pos);
                        if (entity.disable) {
                            return false;
                        }
                        switch (MotionEventCompat.getActionMasked(event)) {
                            case MotionEvent.ACTION_DOWN:
                                lastTouchTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (System.currentTimeMillis() - lastTouchTime > 100) {
                                    touchHelper.startDrag(holder);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                lastTouchTime = 0;
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the event to the click listener, so a quick tap
                        // still moves the channel out.
                        return false;
                    }
                });
                return holder;
            }
            case 2: {
                View itemView = inflater.inflate(ViewIds.categoryLayout, parent, false);
                return new CategoryHolder(itemView);
            }
            case 3: {
                View itemView = inflater.inflate(ViewIds.otherChannelLayout, parent, false);

                ChannelItemHolder holder = new ChannelItemHolder(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both branches below do the same move, so the tapped channel always goes
                        // into the user's category, followed by the stat report.
                        RecyclerView recyclerView = (RecyclerView) parent;
                        int myCount = getMyChannelCount();

                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        View lastMyView = layoutManager.findViewByPosition(holder.getAdapterPosition());
                        if(recyclerView.indexOfChild(layoutManager.findViewByPosition(myCount)) == -1){
                            moveOtherToMy(holder);
                        } else {
                            moveOtherToMy(holder);
                        }
                        GameStat.reportEventWithProperties("540", "22698", null);
                    }
                });
                return holder;
            }
        }
        return null;
    }

    /**
     * Returns the header position of the category sharing the channel's cateId, or -1 when that
     * category is not shown; if several match, the last one wins.
     */
    public int getCategoryPosition(ChannelEntity data) {
        int categoryPos = -1;
        for (ChannelCateEntity entity : categories) {
            if (entity.cateId == data.cateId ) {
                categoryPos = indexOfItem(entity);
            }
        }
        return categoryPos;
    }

    /**
     * Order matters: the old position is read before the lists change, and the source header is
     * removed only after the move notification.
     */
    private void moveOtherToMy(ChannelItemHolder holder) {
        int pos = holder.getAdapterPosition();
        ChannelEntity channel = getItemAt(pos);
        ChannelCateEntity cate1 = findCategoryOf(channel);
        if (channel == null || cate1 == null) {
            return;
        }
        ChannelCateEntity cate2 = getMyChannelCategory();
        if (cate2 == null) {
            return;
        }
        if (cate2.cateId != -2147483648L) {
            for (ChannelCateEntity entity : originCategories) {
                if (entity.cateId == -2147483648L) {
                    try {
                        cate2 = entity.clone();
                        cate2.channelEntities = new ArrayList();
                        categories.add(0, cate2);
                        notifyItemInserted(0);
                        pos = indexOfItem(channel);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        cate1.channelEntities.remove(channel);
        cate2.channelEntities.add(channel);
        // The channel is now last in the user's category, and since that header is at 0, its new
        // position equals the new size; with three channels before the move it lands at 4.
        notifyItemMoved(pos, cate2.channelEntities.size());
        // A category left empty loses its header too; its position is computed after the move, so
        // it matches the list as shown now.
        if (cate1.channelEntities.isEmpty()) {
            int categoryPos = indexOfItem(cate1);
            categories.remove(cate1);
            notifyItemRemoved(categoryPos);
        }
        TLog.d(TAG, "moveOther2My" + categories);
    }

    /**
     * The channel goes back to the end of the category its cateId names, recreating that category
     * from originCategories if it was removed.
     */
    private void moveMyToOther(DraggableChannelHolder holder) {
        int pos = holder.getAdapterPosition();
        if(pos < 0 || pos >= countItems()) {
            return;
        }
        ChannelEntity channel = getItemAt(pos);
        ChannelCateEntity targetEntity = null;

        for (ChannelCateEntity entity : categories) {
            if (entity.cateId == channel.cateId) {
                targetEntity = entity;
                break;
            }
        }
        if (targetEntity != null) {
            // Read before the channel leaves the user's category so the move notification gets the
            // old position.
            int fromPos = indexOfItem(channel);
            ChannelCateEntity cate2 = getMyChannelCategory();
            if (cate2 != null) {
                cate2.channelEntities.remove(channel);
            }
            targetEntity.channelEntities.add(channel);
            notifyItemMoved(fromPos, indexOfItem(channel));
        } else {
            // The category is not shown, so a copy of the original with an emptied channel list is
            // inserted and announced first, then the channel is moved into it.
            int insertCateIndex = -1;

            for (int i = 0; i < originCategories.size(); i++) {
                ChannelCateEntity entity = originCategories.get(i);
                if (entity.cateId == channel.cateId) {
                    try {
                        targetEntity = entity.clone();
                        targetEntity.channelEntities = new ArrayList();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    insertCateIndex = i;
                    break;
                }
            }

            // The original index is capped at the current size; a category originally at index 5
            // with three shown is appended at index 3.
            int inserIndex = insertCateIndex > categories.size() ? categories.size() : insertCateIndex;
            categories.add(inserIndex, targetEntity);
            notifyItemInserted(indexOfItem(targetEntity));

            ChannelCateEntity cate2 = getMyChannelCategory();
            if (cate2 != null) {
                cate2.channelEntities.remove(channel);
            }
            if (targetEntity != null) {
                targetEntity.channelEntities.add(channel);
            }
            // pos is the position taken before the header was inserted, and the destination is
            // looked up after the channel has been added to the new category.
            notifyItemMoved(pos, indexOfItem(channel));
        }
    }

    /**
     * Row for a channel outside the user's category, with a red-dot marker driven by the channel's
     * red flag.
     */
    class ChannelItemHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private View redDotView;

        public ChannelItemHolder(View view) {
            super(view);
            nameView = view.findViewById(BizInfoResourceIds.channelName);
            redDotView = view.findViewById(BizInfoResourceIds.redDot);
            // Part of the row layout is hidden when GameManager.isNewCommon() is true.
            if (GameManager.isNewCommon()) {
                view.findViewById(BizInfoResourceIds.hideOnNewCommon).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for a channel inside the user's category; it is the only row type given the touch
     * listener that starts drags.
     */
    class DraggableChannelHolder extends RecyclerView.ViewHolder implements DraggableViewHolder {
        private TextView nameView;
        private ImageView removeIcon;

        public DraggableChannelHolder(View view) {
            super(view);
            nameView = view.findViewById(BizInfoResourceIds.channelName);
            removeIcon = view.findViewById(BizInfoResourceIds.removeIcon);
        }

        @Override
        public void onDragStart() {

        }

        @Override
        public void onDragEnd() {

        }
    }
}
