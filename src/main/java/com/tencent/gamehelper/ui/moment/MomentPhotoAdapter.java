/*
 * Turns a user's photo feeds into a list of three-photo rows for a ListView, grouped under month
 * headers. Fetched FeedItems are kept in the inherited items list. addRowsFromItems turns each
 * photo feed into a MomentTopic, and regroupRows merges topics that share a month and cuts them
 * into rows of three; the result lives in rows, which the Adapter methods read. Two extra row
 * kinds share that list: a dismissible tip row (type -2) and a loading row (type -1), added and
 * removed around paging. Any edit to items must be followed by rebuildRows and
 * notifyDataSetChanged, on the UI thread.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.SafeClickListener;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ImageMomentList;
import com.tencent.gamehelper.router.AlbumRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment.model.MomentMedia;
import com.tencent.gamehelper.ui.moment.model.MomentTopic;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册适配器
 */

public class MomentPhotoAdapter extends BaseFeedAdapter {

    static class EmptyHolder {
        EmptyHolder(View v) {
        }
    }

    static class TipHolder {
        ImageView icon;
        TextView text;

        TipHolder(View v) {
            icon = v.findViewById(MomentResIds.tipClose);
            text = v.findViewById(MomentResIds.tipText);
        }
    }

    /**
     * Holds the date header and three photo cells of one row. Clicks on every photo go to the
     * shared listener, which reads the MomentMedia stored under MomentResIds.mediaTag.
     */
    static class PhotoRowHolder {
        RelativeLayout row1;
        TextView dateText;
        ImageView photo1;
        TextView countText1;
        ImageView gifBadge1;
        RelativeLayout row2;
        ImageView photo2;
        TextView countText2;
        ImageView gifBadge2;
        RelativeLayout row3;
        ImageView photo3;
        TextView countText3;
        ImageView gifBadge3;

        PhotoRowHolder(View v, View.OnClickListener itemClickListener) {
            if (v != null) {
                dateText = v.findViewById(MomentResIds.dateText);
                photo1 = v.findViewById(MomentResIds.photo1);
                countText1 = v.findViewById(MomentResIds.countText1);
                photo2 = v.findViewById(MomentResIds.photo2);
                countText2 = v.findViewById(MomentResIds.countText2);
                photo3 = v.findViewById(MomentResIds.photo3);
                countText3 = v.findViewById(MomentResIds.countText3);
                photo2.setOnClickListener(itemClickListener);
                photo1.setOnClickListener(itemClickListener);
                photo3.setOnClickListener(itemClickListener);
                gifBadge1 = v.findViewById(MomentResIds.gifBadge1);
                gifBadge2 = v.findViewById(MomentResIds.gifBadge2);
                gifBadge3 = v.findViewById(MomentResIds.gifBadge3);
                row1 = v.findViewById(MomentResIds.photoCell1);
                row2 = v.findViewById(MomentResIds.photoCell2);
                row3 = v.findViewById(MomentResIds.photoCell3);
            }
        }

        /**
         * Shows the month header only on a row whose dateFlag is 2, which regroupRows gives to the
         * first row of each month. Cells past the media count are set INVISIBLE, not GONE, so the
         * filled cells keep their column width. A list of 0 or more than 3 media leaves the cells
         * as the recycled view had them; regroupRows never builds more than three.
         */
        public void bind(Object object) {
            if (object instanceof MomentTopic) {
                MomentTopic data = (MomentTopic) object;
                if (!TextUtils.isEmpty(data.date)) {
                    dateText.setText(data.date);
                    if (data.dateFlag == 2)
                        dateText.setVisibility(View.VISIBLE);
                    else
                        dateText.setVisibility(View.GONE);
                } else {
                    dateText.setVisibility(View.GONE);
                }
                if (data.mediaList.size() == 3) {
                    ImageLoader.load(data.mediaList.get(0).thumbnail, photo1, VangoghConfigs.thumbnailOptions);
                    photo1.setTag(MomentResIds.mediaTag, data.mediaList.get(0));
                    photo2.setTag(MomentResIds.mediaTag, data.mediaList.get(1));
                    photo3.setTag(MomentResIds.mediaTag, data.mediaList.get(2));
                    ImageLoader.load(data.mediaList.get(1).thumbnail, photo2, VangoghConfigs.thumbnailOptions);
                    ImageLoader.load(data.mediaList.get(2).thumbnail, photo3, VangoghConfigs.thumbnailOptions);
                    // A GIF badge depends on the full-size URL ending in ".gif" in any case, not
                    // on the thumbnail.
                    if (!TextUtils.isEmpty(data.mediaList.get(0).normalUrl) && data.mediaList.get(0).normalUrl.toLowerCase().endsWith(".gif"))
                        gifBadge1.setVisibility(View.VISIBLE);
                    else
                        gifBadge1.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(data.mediaList.get(1).normalUrl) && data.mediaList.get(1).normalUrl.toLowerCase().endsWith(".gif"))
                        gifBadge2.setVisibility(View.VISIBLE);
                    else
                        gifBadge2.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(data.mediaList.get(2).normalUrl) && data.mediaList.get(2).normalUrl.toLowerCase().endsWith(".gif"))
                        gifBadge3.setVisibility(View.VISIBLE);
                    else
                        gifBadge3.setVisibility(View.GONE);
                    row1.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.VISIBLE);
                } else if (data.mediaList.size() == 2) {
                    ImageLoader.load(data.mediaList.get(0).thumbnail, photo1, VangoghConfigs.thumbnailOptions);
                    ImageLoader.load(data.mediaList.get(1).thumbnail, photo2, VangoghConfigs.thumbnailOptions);
                    if (!TextUtils.isEmpty(data.mediaList.get(0).normalUrl) && data.mediaList.get(0).normalUrl.toLowerCase().endsWith(".gif"))
                        gifBadge1.setVisibility(View.VISIBLE);
                    else
                        gifBadge1.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(data.mediaList.get(1).normalUrl) && data.mediaList.get(1).normalUrl.toLowerCase().endsWith(".gif"))
                        gifBadge2.setVisibility(View.VISIBLE);
                    else
                        gifBadge2.setVisibility(View.GONE);
                    photo1.setTag(MomentResIds.mediaTag, data.mediaList.get(0));
                    photo2.setTag(MomentResIds.mediaTag, data.mediaList.get(1));
                    row1.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.INVISIBLE);
                } else if (data.mediaList.size() == 1) {
                    ImageLoader.load(data.mediaList.get(0).thumbnail, photo1, VangoghConfigs.thumbnailOptions);
                    if (!TextUtils.isEmpty(data.mediaList.get(0).normalUrl) && data.mediaList.get(0).normalUrl.toLowerCase().endsWith(".gif"))
                        gifBadge1.setVisibility(View.VISIBLE);
                    else
                        gifBadge1.setVisibility(View.GONE);
                    photo1.setTag(MomentResIds.mediaTag, data.mediaList.get(0));
                    row1.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.INVISIBLE);
                    row3.setVisibility(View.INVISIBLE);
                }
                // Count labels are hidden in every case.
                countText1.setVisibility(View.GONE);
                countText2.setVisibility(View.GONE);
                countText3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Paging cursor together with lastFeedId; set by release and read by createSceneRequest.
     */
    protected long lastFeedTime;
    private String headTip;
    private int imageSize;
    private int gridSpacing;
    /**
     * Flat display rows: MomentTopic objects for photo rows, the tip row and the loading row. This
     * list backs getCount, getItem and getView.
     */
    private List rows = new ArrayList();
    private Set seenFeedIds = new HashSet();

    /**
     * 相册点击
     */
    private View.OnClickListener itemClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            // Only photo cells carry a MomentMedia tag, and only in the cells that bind filled.
            Object object = v.getTag(MomentResIds.mediaTag);
            if (object instanceof MomentMedia) {
                MomentMedia data = (MomentMedia) object;
                openPhoto(activity, data);
                GameStat.reportEvent("590", "23126");
            }
        }
    };

    public MomentPhotoAdapter(Activity activity, ListView listView, ContextWrapper wrapper, String tips) {
        super(activity, listView, wrapper);
        // The page size serves both as itemType and as maxPendingCount. maxPendingCount is the
        // count asked for in each request and the threshold in appendParsedItems.
        itemType = MomentConfig.getMomentPageSize();
        maxPendingCount = itemType;
        gridSpacing = this.activity.getResources().getDimensionPixelSize(ViewIds.photoSpacing);
        // Cell side is a third of what remains after two gaps. For example, a value of 1080 with
        // 12 px spacing gives (1080 - 24) / 3 = 352. getView uses it as the height of every photo
        // row.
        imageSize = (int) ((DeviceInfoUtils.getStatusBarHeight(activity) - gridSpacing * 2) / 3.0);
        headTip = tips;
    }

    /**
     * 数据操作
     */
    private void addRowsFromItems(List list) {
        // The tip is considered only for the first page (lastFeedId 0) and only when that page has
        // feeds. After the user has closed it, it comes back only when the tip text differs from
        // the last one stored, and the new text is stored at once, so it returns only once per new
        // text.
        if (this.lastFeedId == 0 && list != null && !list.isEmpty()) {
            if (!TextUtils.isEmpty(headTip)) {
                if (UserConfigManager.getInstance().getBoolean("has_deleted_dynamic_head", false)) {
                    if (!headTip.equals(UserConfigManager.getInstance().getString("headTips"))) {
                        UserConfigManager.getInstance().putString("headTips", headTip);
                        addTipRow();
                    }
                } else {
                    addTipRow();
                }
            }
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i ++) {
                FeedItem feedItem = (FeedItem) list.get(i);
                // Only feeds of f_type 2 become rows; other feeds stay in items but are not shown.
                if (feedItem.f_type == 2) {
                    MomentTopic momentTopic = new MomentTopic();
                    // f_time is divided by 1000 before formatting. The year-month string doubles
                    // as the grouping key, so all feeds of one month merge into one section.
                    momentTopic.date = DateUtil.formatTime(feedItem.f_time / 1000, "yyyy年MM月");
                    momentTopic.type = 0;
                    PhotoForm photoForm = (PhotoForm) PhotoForm.getForm(feedItem);
                    for (int j = 0; j < photoForm.thumbnail.size(); j++) {
                        String thumbnail = photoForm.thumbnail.get(j);
                        // Empty thumbnails are skipped. j is still the index within the feed, so
                        // the indexes left may have gaps, and regroupRows renumbers them anyway.
                        if (!TextUtils.isEmpty(thumbnail)) {
                            MomentMedia photo = new MomentMedia();
                            photo.width = photoForm.width;
                            photo.height = photoForm.height;
                            photo.feedId = feedItem.f_feedId;
                            photo.index = j;
                            photo.thumbnail = thumbnail;
                            // normalUrl stays unset when the normal list is shorter than the
                            // thumbnail list.
                            if (j < photoForm.normal.size()) {
                                photo.normalUrl = photoForm.normal.get(j);
                            }
                            if (photoForm.text != null) {
                                photo.text = photoForm.text.toString();
                            }
                            momentTopic.mediaList.add(photo);
                        }
                    }
                    rows.add(momentTopic);
                }
            }
        }
        // The whole rows list is regrouped, not only the new topics. Rows from earlier pages that
        // share a month with new ones merge and are split again.
        regroupRows(rows);
    }

    private void addTipRow() {
        MomentTopic momentTopic = new MomentTopic();
        // Type -2 marks the tip. Its fixed date differs from every generated month string, so
        // regroupRows never merges a photo group into it.
        momentTopic.type = -2;
        momentTopic.tip = headTip;
        momentTopic.date = "1911-11-11";
        rows.add(momentTopic);
    }

    /**
     * 分组合并
     */
    private void regroupRows(List list) {
        // First pass: each topic whose date is null or equal to the previous kept topic's date has
        // its media moved into that topic and is removed. previousRow starts as a throwaway topic,
        // so media of a leading null-dated topic are dropped.
        if (list != null) {
            if (!list.isEmpty()) {
                Iterator iterator = list.iterator();
                String date = "";
                MomentTopic previousRow = new MomentTopic();
                while (iterator.hasNext()) {
                    MomentTopic nextRow = (MomentTopic) iterator.next();
                    String nextDate = nextRow.date;
                    if (nextDate == null || nextDate.equals(date)) {
                        previousRow.mediaList.addAll(nextRow.mediaList);
                        iterator.remove();
                    } else {
                        date = nextDate;
                        previousRow = nextRow;
                    }
                }
            }
            // Second pass: tip and loading rows are copied as they are. Each month group becomes
            // ceil(n / 3) rows, so 7 photos give rows of 3, 3 and 1. rowIndex numbers media across
            // the whole list, and that number is what openPhoto passes as the photo position.
            List newRows = new ArrayList();
            if (!list.isEmpty()) {
                int rowIndex = 0;
                for (int row = 0; row < list.size(); row++) {
                    if (((MomentTopic) list.get(row)).type == -2 || ((MomentTopic) list.get(row)).type == -1)
                        newRows.add((MomentTopic) list.get(row));
                    else {
                        MomentTopic momentTopic = (MomentTopic) list.get(row);
                        int rowsInLevel = momentTopic.mediaList.size() / 3 + (momentTopic.mediaList.size() % 3 == 0 ? 0 : 1);
                        for (int level = 0; level < rowsInLevel; level++) {
                            MomentTopic rowTopic = new MomentTopic();
                            rowTopic.type = momentTopic.type;
                            rowTopic.date = momentTopic.date;
                            if (level == 0)
                                rowTopic.dateFlag = 2;
                            else
                                rowTopic.dateFlag = 0;
                            rowTopic.tip = momentTopic.tip;
                            for (int scale = 0; scale < 3; scale++) {
                                int dataRow = level * 3 + scale;
                                if (dataRow < momentTopic.mediaList.size()) {
                                    MomentMedia data = momentTopic.mediaList.get(dataRow);
                                    if (data != null) {
                                        data.index = rowIndex++;
                                        rowTopic.mediaList.add(data);
                                    }
                                }
                            }
                            newRows.add(rowTopic);
                        }
                    }
                }
            }
            // The list is refilled in place because callers pass the rows field itself.
            list.clear();
            list.addAll(newRows);
        }
    }

    /**
     * Rebuilds every display row from items. This is needed after any change to items, because
     * rows keeps no link back to the feeds.
     */
    private void rebuildRows() {
        seenFeedIds.clear();
        rows.clear();
        addRowsFromItems(items);
    }

    private void removeTipRow() {
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (((MomentTopic) rows.get(i)).type == -2)
                    rows.remove(i);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean appendParsedItems(List list, JSONObject object) {
        // Returns true when no further page exists. If the response has no hasMore, a short page
        // means the end: 5 items against a page size of 20 gives hasMore 0 and returns true.
        int hasMore = object.optInt("hasMore", -1);
        if (hasMore == -1) {
            if (list.size() < maxPendingCount)
                hasMore = 0;
            else
                hasMore = 1;
        }
        if (hasMore == 0)
            return true;
        else
            return false;
    }

    @Override
    public boolean canLoadMore() {
        // Paging is allowed only when contextWrapper is non-null and its friendUserId is 0.
        return this.contextWrapper != null && this.contextWrapper.friendUserId == 0;
    }

    @Override
    public void loadData() {
        // Removes the trailing loading row that onRefreshStart added, if it is still last.
        if (rows.size() != 0) {
            MomentTopic row = (MomentTopic) rows.get(rows.size() - 1);
            if (row.type == -1) {
                rows.remove(row);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public List parseItems(JSONObject object) {
        List list = new ArrayList();
        try {
            // On a JSON error the feeds parsed before the error are still returned.
            JSONArray jsonArray = object.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                FeedItem feedItem = FeedItem.initFromJson(item);
                feedItem.parseFeedData();
                list.add(feedItem);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return list;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindListView(ListView listView) {

    }

    @Override
    public void release() {
        // Stores the last loaded feed's id and time as the cursor for the next request; with no
        // items both reset to 0, so the next request starts from the first page.
        int itemSize = items.size();
        if (itemSize <= 0) {
            lastFeedId = 0;
            lastFeedTime = 0;
        } else {
            FeedItem lastItem = (FeedItem) items.get(itemSize - 1);
            lastFeedId = lastItem.f_feedId;
            lastFeedTime = lastItem.f_time;
        }
    }

    public void openPhoto(Context context, MomentMedia data) {
        if (data != null) {
            // The full items list is handed over before routing, so the detail screen gets the
            // feeds along with the feed id and photo position.
            GalleryFragment.DataHolder.setData(items);
            AlbumRouter.openAlbumDetail(context, data.feedId, data.index);
        }
    }

    /**
     * Only the first feed with a matching id is removed. The removal and the row rebuild run on
     * the UI thread at the index found here. Nothing happens when activity is null or the id is
     * not positive.
     */
    public void removeFeedById(final Long feedId) {
        if (feedId > 0) {
            for (int i = 0; i < items.size(); i++) {
                final FeedItem item = (FeedItem) this.items.get(i);
                if (item.f_feedId == feedId) {
                    if (activity != null) {
                        final int position = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                items.remove(position);
                                rebuildRows();
                                notifyDataSetChanged();
                            }
                        });
                    }
                    return;
                }
            }
        }
    }

    public void updateFeed(final FeedItem feed, final int type) {
        if (feed != null) {
            // With no items, firstFeedId stays 0, so any feed with a positive id counts as new and
            // is put at the top.
            long firstFeedId = 0;
            int itemCount = items.size();
            if (itemCount > 0)
                firstFeedId = ((FeedItem) items.get(0)).f_feedId;
            // feedId比列表首项大时插入到顶部
            if (feed.f_feedId > firstFeedId && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        feed.parseFeedData();
                        items.add(0, feed);
                        rebuildRows();
                        notifyDataSetChanged();
                    }
                });
            }
            // Also looks for an existing feed with the same id. A match is reparsed with type and
            // its changes are applied through setAlter on the UI thread before the rows are
            // rebuilt.
            for (int i = 0; i < items.size(); i++) {
                final FeedItem dynamic = (FeedItem) items.get(i);
                if (feed.f_feedId == dynamic.f_feedId) {
                    feed.parseFeedData(type);
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dynamic.setAlter(feed, type);
                                rebuildRows();
                                notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void addItems(final List list) {
        // The feed is kept in items, and the display rows are built only from the new page.
        items.addAll(list);
        addRowsFromItems(list);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // -1: 加载中, -2: 顶部提示, 其余为图片行
    @Override
    public int getItemViewType(int position) {
        // Maps row kinds to the three view types that getViewTypeCount declares: loading is 0, tip
        // is 2, and every other row is a photo row (1).
        MomentTopic topic = (MomentTopic) rows.get(position);
        if (topic.type == -1)
            return 0;
        else if (topic.type == -2)
            return 2;
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MomentTopic momentTopic = (MomentTopic) rows.get(position);
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView = inflater.inflate(MomentIdRes.loadingItem, null);
                convertView.setTag(new EmptyHolder(convertView));
            }
            if (convertView.getTag() instanceof EmptyHolder) {
                EmptyHolder holder = (EmptyHolder) convertView.getTag();
                return convertView;
            }
        } else if (type == 2) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView = inflater.inflate(MomentIdRes.tipItem, null);
                convertView.setTag(new TipHolder(convertView));
            }
            if (convertView.getTag() instanceof TipHolder) {
                TipHolder tipHolder = (TipHolder) convertView.getTag();
                // Closing the tip stores the flag that addRowsFromItems checks, then drops the tip
                // row from rows.
                tipHolder.icon.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        UserConfigManager.getInstance().putBoolean("has_deleted_dynamic_head", true);
                        UserConfigManager.getInstance().putString("headTips", headTip);
                        removeTipRow();
                    }
                });
                tipHolder.text.setText(momentTopic.tip);
            }
        } else {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView = inflater.inflate(MomentIdRes.photoRowItem, null);
                convertView.setTag(new PhotoRowHolder(convertView, itemClickListener));
                // The row height is set once, when the row is inflated; recycled rows keep it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageSize);
                convertView.findViewById(MomentResIds.photoRowContainer).setLayoutParams(params);
            }
            if (convertView.getTag() instanceof PhotoRowHolder) {
                PhotoRowHolder holder = (PhotoRowHolder) convertView.getTag();
                holder.bind(momentTopic);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public void onRefreshStart() {
        // At most one loading row is kept, always at the end of rows.
        if (rows.size() > 0) {
            if (((MomentTopic) rows.get(rows.size() - 1)).type == -1)
                return;
        }
        MomentTopic topic = new MomentTopic();
        topic.type = -1;
        rows.add(topic);
        this.notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        items.clear();
        seenFeedIds.clear();
        rows.clear();
    }

    @Override
    public BaseNetScene createSceneRequest() {
        // A nonzero time goes with a nonzero id only; a request from the start always sends time
        // 0.
        lastFeedTime = (lastFeedId == 0) ? 0 : lastFeedTime;
        return new ImageMomentList(contextWrapper.gameId, contextWrapper.friendUserId, lastFeedId, lastFeedTime, maxPendingCount, 0);
    }
}
