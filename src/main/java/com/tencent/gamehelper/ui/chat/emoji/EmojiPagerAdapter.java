/*
 * Turns lists of emoji entries into one prebuilt page view per list for a ViewPager, each page
 * holding a GridView of emoji cells backed by an inner BaseAdapter. The constructor builds every
 * page up front, and instantiateItem and destroyItem only attach and detach those stored views. An
 * optional GroupInfo per page is matched by list index. When it has an icon URL, the grid switches
 * to four columns with larger cells, and the header is filled with the group's icon, name and jump
 * button. A tap on a cell passes the tapped entry to the shared ListenerSetter.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.lib_emojis.EmojiDrawableIds;
import com.tencent.gamehelper.lib_emojis.EmojiIdIds;
import com.tencent.gamehelper.lib_emojis.EmojiLayoutIds;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class EmojiPagerAdapter extends PagerAdapter {
    private Context context;
    private List pages = new ArrayList();
    public List groups;
    private ListenerSetter clickListener;
    /**
     * Edge length in pixels for each icon on grouped pages: 60dp converted for the display, or a
     * flat 120 when no context is given.
     */
    private final int itemSize;

    public EmojiPagerAdapter(List<List<EmojiEntry>> emojis, ListenerSetter clickListener, Context context) {
        this(emojis, null, clickListener, context);
    }

    public EmojiPagerAdapter(List<List<EmojiEntry>> emojis, List<GroupInfo> groups, ListenerSetter clickListener, Context context) {
        this.context = context;
        if(context == null) this.itemSize = 120;
        else this.itemSize = DisplayUtils.dp2px(context, 60.0f);
        this.clickListener = clickListener;
        if(emojis != null) {
            // The group is looked up by the same index i as the emoji list, so a skipped null list
            // does not shift later lists onto the wrong group; pages can then be shorter than
            // groups.
            for(int i = 0; i < emojis.size(); i++) {
                List<EmojiEntry> page = emojis.get(i);
                if(page == null) {
                    continue;
                }
                GroupInfo group = null;
                if(groups != null && groups.size() > i) group = groups.get(i);
                pages.add(createPage(page, group, this.clickListener));
            }
        }
        this.groups = groups;
    }

    /**
     * The grid adapter copies the list, but the click handler indexes the caller's list, so both
     * must keep the same order for a tap to report the cell that was shown.
     */
    private View createPage(final List emojis, final GroupInfo group, ListenerSetter clickListener) {
        View view = LayoutInflater.from(context).inflate(EmojiLayoutIds.emojiLayoutMain, null);
        GridView grid = view.findViewById(EmojiIdIds.emojiGrid);
        if(hasGroupIcon(group)) {
            grid.setNumColumns(4);
            int top = DisplayUtils.dp2px(context, 22f);
            int a = DisplayUtils.dp2px(context, 15f);
            grid.setPadding(a, top, a, a);
        }

        bindGroupHeader(group, view);

        grid.setAdapter(new EmojiGridAdapter(emojis, group));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps do nothing.
                if(EmojiPagerAdapter.this.clickListener == null) return;
                EmojiPagerAdapter.this.clickListener.setListener((EmojiEntry) emojis.get(position));
            }
        });

        return view;
    }

    private void bindGroupHeader(final GroupInfo group, View view) {
        if(group == null) return;

        ImageView icon = view.findViewById(EmojiIdIds.groupIcon);
        ImageLoader2.with(icon).load(group.getGroupUrl()).into(icon);

        FrameLayout layClose = view.findViewById(EmojiIdIds.groupMaskLayout);
        // An empty click listener makes the mask layout clickable, so taps on it are consumed
        // instead of reaching the views beneath it.
        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        // Only group type 1 shows the mask with the group name and jump button; every other type
        // hides it with GONE.
        if(group.getGroupType() == 1) {
            layClose.setVisibility(View.VISIBLE);

            TextView text = view.findViewById(EmojiIdIds.groupName);
            text.setText(group.getGroupName());
            view.findViewById(EmojiIdIds.groupJumpButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group's name and code are reported with the stat event before navigating
                    // to the group's jump URL.
                    Properties properties = new Properties();
                    properties.put("groupName", group.getGroupName());
                    properties.put("groupCode", group.getGroupCode());
                    GameStat.sendIdEventWithProperties(403, 92031, properties);
                    JumpRouter.jumpByUri(context, group.getJumpUrl());
                }
            });
        } else {
            layClose.setVisibility(View.GONE);
        }

    }

    private boolean hasGroupIcon(GroupInfo group) {
        return group != null && !TextUtils.isEmpty(group.getGroupUrl());
    }

    /**
     * Detaches the stored view for this position; the view stays in pages and instantiateItem
     * reattaches that same instance later.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Returns the view itself as the page key, which isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    static class GridItemHolder {
        ImageView icon;
    }

    /**
     * Grid cell adapter over a private copy of one page's entries; the group only decides cell
     * sizing.
     */
    class EmojiGridAdapter extends BaseAdapter {
        private List items = new ArrayList();
        private final GroupInfo group;

        public EmojiGridAdapter(List<EmojiEntry> items, GroupInfo group) {
            this.items.clear();
            if(items != null) this.items.addAll(items);
            this.group = group;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled cells reuse their GridItemHolder tag. The grouped-page padding and icon size
         * are applied only when a cell is first inflated, and every cell recycled within one grid
         * belongs to the same group.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(EmojiLayoutIds.emojiLayoutItem, null);
                holder = new GridItemHolder();
                holder.icon = convertView.findViewById(EmojiIdIds.emojiIcon);

                if(hasGroupIcon(group)) {
                    int p = DisplayUtils.dp2px(context, 3f);
                    convertView.setPadding(0, p, 0, p);
                    ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
                    lp.width = itemSize;
                    lp.height = itemSize;
                    holder.icon.setLayoutParams(lp);
                }
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            EmojiEntry entry = (EmojiEntry) items.get(position);
            // the delete key says its word over its picture (the icon is a WordImageView); an emoji says none
            holder.icon.setContentDescription(entry.resId == EmojiDrawableIds.emojiIconLarge ? "删除" : null);
            // The cell image is chosen in order: a remote imageUrl first, then entries without a
            // name, then the local resId. The remote and named cases share the emojiIconMedium
            // background.
            if(!TextUtils.isEmpty(entry.imageUrl)) {
                ImageLoader2.with(holder.icon).load(entry.imageUrl).into(holder.icon);
                convertView.setBackgroundResource(EmojiDrawableIds.emojiIconMedium);
            } else if(TextUtils.isEmpty(entry.name)) {
                if(entry.resId != EmojiDrawableIds.emojiIconLarge) {
                    holder.icon.setImageDrawable(null);
                } else {
                    holder.icon.setImageResource(EmojiDrawableIds.emojiIconLarge);
                }
                convertView.setBackgroundColor(0);
            } else {
                holder.icon.setImageResource(entry.resId);
                convertView.setBackgroundResource(EmojiDrawableIds.emojiIconMedium);
            }

            return convertView;
        }
    }
}
