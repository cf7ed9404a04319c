/*
 * Lists category groups, each row showing a title and a grid of that group's items. Every bind
 * gives the grid a new ClassifyItemAdapter over the group's own item list. Selections made in the
 * grid are therefore stored on the ClassifyItem objects and stay readable through getGroups.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

import java.util.ArrayList;
import java.util.List;

public class ClassifyGroupAdapter extends BaseAdapter {
    List groups = new ArrayList<>();
    private Context context;

    /**
     * A null list leaves the empty default; a given list is kept without copying.
     */
    public ClassifyGroupAdapter(Context context, List<ClassifyDialogs.ClassifyGroup> groups) {
        this.context = context;
        if (groups != null) {
            this.groups = groups;
        }
    }

    /**
     * Returns the live list, whose items carry the user's selections.
     */
    public List getGroups() {
        return groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassifyGroupHolder holder = null;
        View convertView2 = null;
        if (convertView == null) {
            convertView2 = LayoutInflater.from(context).inflate(MomentIdRes.classifyGroupLayout, null);
            holder = new ClassifyGroupHolder();
            holder.gridView = (GridView) convertView2.findViewById(MomentResIds.classifyGrid);
            holder.titleText = (TextView) convertView2.findViewById(MomentResIds.classifyGroupTitle);
            convertView2.setTag(holder);
        } else {
            convertView2 = convertView;
            holder = (ClassifyGroupHolder) convertView2.getTag();
        }
        ClassifyDialogs.ClassifyGroup item = (ClassifyDialogs.ClassifyGroup) getItem(position);
        holder.titleText.setText(item.title);
        // A fresh item adapter on every bind, recycled rows included; selection survives because
        // it lives in the items, not in the adapter.
        holder.gridView.setAdapter(new ClassifyDialogs.ClassifyItemAdapter(context, item.items));
        return convertView2;
    }

    public static class ClassifyGroupHolder {
        GridView gridView;
        TextView titleText;
    }
}
