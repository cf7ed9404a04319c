/*
 * Adapts a list of TCAudioControl.MediaEntity items for a list view, showing each entry's title
 * and duration text in the music item layout and reusing recycled rows through a view holder.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

import java.util.List;

// 定义一个适配器，用来显示列表内容
class MusicListAdapter extends BaseAdapter
{
    // 定义一个List，该List负责为该Adapter提供数据
    List items = null;
    private LayoutInflater inflater;

    // 初始化List
    MusicListAdapter(LayoutInflater inflater, List data)
    {
        this.inflater = inflater;
        // The list is kept by reference, so its current contents are what getCount and getView
        // read. Every element must be a MediaEntity or the cast in getView fails.
        this.items = data;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the item id, so ids follow positions rather than items when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MusicListView.ViewHolder2 holder2;
        // A row is inflated, and its holder stored as the tag, only when no recycled view is
        // supplied. Recycled rows take their cached TextViews back from the tag.
        if (convertView == null)
        {
            // 加载列表项的界面布局
            convertView = inflater.inflate(ResourceIdsLarge.musicListItemLayout, parent, false);
            holder2 = new MusicListView.ViewHolder2();
            holder2.title = (TextView)convertView.findViewById(ChatResourceIds.musicItemTitle);
            holder2.subtitle = (TextView)convertView.findViewById(ChatResourceIds.musicItemDuration);
            convertView.setTag(holder2);

        }
        else
        {
            holder2 = (MusicListView.ViewHolder2)convertView.getTag();
        }

        // Title and duration are rebound on every call, so a recycled row never keeps an earlier
        // item's text.
        holder2.title.setText(((TCAudioControl.MediaEntity)items.get(position)).title);
        holder2.subtitle.setText(((TCAudioControl.MediaEntity)items.get(position)).durationStr);
        return convertView;
    }
}
