// Stand-in for the MNA ZTSDK download kit: DownloadResultAdapter, the two-group (downloading, downloaded) list of the download screen.
package com.tencent.mna.ztsdk.download;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mna.ztsdk.downloadutil.DownloadItemHolder;
import com.tencent.mna.ztsdk.downloadutil.GroupTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadResultAdapter extends BaseExpandableListAdapter {
    private final List<GroupTitle> groupTitles;
    private final List<HashMap<String, DownloadItemHolder>> groupMaps;
    private final Context context;

    public DownloadResultAdapter(List<GroupTitle> groupTitles, List<HashMap<String, DownloadItemHolder>> groupMaps,
            Context context) {
        this.groupTitles = groupTitles;
        this.groupMaps = groupMaps;
        this.context = context;
    }

    private List<DownloadItemHolder> children(int group) {
        return new ArrayList<>(groupMaps.get(group).values());
    }

    @Override
    public int getGroupCount() {
        return Math.min(groupTitles.size(), groupMaps.size());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupMaps.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        DownloadItemHolder holder = children(groupPosition).get(childPosition);
        return holder.item == null ? childPosition : holder.item.getDownloadID();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = dp(12);
        view.setPadding(pad * 3, pad, pad, pad);
        view.setText(groupTitles.get(groupPosition).getTitle());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View row = convertView != null && convertView.getTag() instanceof DownloadItemViewHolder ? convertView : newRow();
        DownloadItemViewHolder holder = (DownloadItemViewHolder) row.getTag();
        holder.bindDownloadResult(children(groupPosition).get(childPosition), groupPosition, childPosition);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** The row the view holder binds: its views carry the ids the holder looks up. */
    private View newRow() {
        SwipeMenuLayout row = new SwipeMenuLayout(context);
        row.setId(id("com_tencent_ztsdk_swipe_menu_layout"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        content.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setId(id("com_tencent_ztsdk_item_icon"));
        content.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text("com_tencent_ztsdk_item_title"));
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setId(id("com_tencent_ztsdk_progress_bar_download"));
        bar.setMax(100);
        texts.addView(bar);
        texts.addView(text("com_tencent_ztsdk_download_speed"));
        texts.addView(text("com_tencent_ztsdk_download_progress"));
        content.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(text("com_tencent_ztsdk_btn_open"));
        content.addView(text("com_tencent_ztsdk_btn_restart"));
        row.addView(content, new LinearLayout.LayoutParams(parentWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView delete = text("com_tencent_ztsdk_btn_delete");
        delete.setText(android.R.string.cut);
        row.addView(delete);
        DownloadItemViewHolder holder = new DownloadItemViewHolder();
        holder.bindViews(row);
        row.setTag(holder);
        return row;
    }

    private TextView text(String idName) {
        TextView view = new TextView(context);
        view.setId(id(idName));
        int pad = dp(4);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private int parentWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private int id(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
