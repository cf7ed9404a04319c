/*
 * Shows photo moments as a grid of three thumbnails per row, grouped under month labels, with an
 * optional dismissible tip at the top and a loading row at the end. Raw FeedItems from each page
 * go into items, which release uses for the paging cursor. addItems also passes them to
 * groupByMonth and buildRows, which turn each photo feed into a month-labelled MomentTopic, merge
 * adjacent groups with the same label, and split them into three-image rows in displayItems. All
 * list callbacks read displayItems. openImageViewer flattens those rows back into one image list
 * for the preview. The head tip is a MomentTopic of type -2 and the loading row a MomentTopic of
 * type -1.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.SafeClickListener;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GameImageMomentListScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.itemcard.ItemCardIconHolder;
import com.tencent.gamehelper.ui.moment.itemcard.ItemCardStubHolder;
import com.tencent.gamehelper.ui.moment.itemcard.ItemCardViewHolder;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment.model.MomentMedia;
import com.tencent.gamehelper.ui.moment.model.MomentTopic;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.view.photoview.ImgUriEx;
import com.tencent.gamehelper.moment.router.ImagePreviewRouter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentPhotoAdapter2 extends BaseFeedAdapter
{
    /**
     * Time cursor taken from the last raw feed by release. createSceneRequest zeroes it on the
     * first page.
     */
    protected long lastTime;
    /**
     * Holds the rows the ListView actually shows: the head tip, photo rows and the loading row.
     * items keeps the raw feeds separately.
     */
    private List displayItems = new ArrayList();
    private Set seenFeedIds = new HashSet();
    private int thumbSize;
    private int gridPadding;
    private String headTip;
    /**
     * A value of 0 makes createSceneRequest fall back to contextWrapper.roleId.
     */
    private long roleId;
    /**
     * Reads the MomentMedia stored on the thumbnail view under MomentResIds.mediaTag. Views
     * without such a tag do nothing.
     */
    private View.OnClickListener imageClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            Object tag = v.getTag(MomentResIds.mediaTag);
            if (tag instanceof MomentMedia) {
                MomentMedia item = (MomentMedia) tag;
                openImageViewer(activity, item);
                GameStat.reportEvent("590", "23124");
            }
        }
    };

    public MomentPhotoAdapter2(Activity activity, ListView lv, ContextWrapper contextWrapper, String headTip, long roleId) {
        super(activity, lv, contextWrapper);
        // Sets both the pending count and itemType to the configured page size, so
        // appendParsedItems treats a shorter response as the last page.
        maxPendingCount = MomentConfig.getMomentPageSize();
        itemType = maxPendingCount;
        this.gridPadding = this.activity.getResources().getDimensionPixelSize(ViewIds.photoGridPadding);
        // three thumbnails per row
        this.thumbSize = (int)((DeviceInfoUtils.getStatusBarHeight(activity) - gridPadding * 2) / 3d);
        this.headTip = headTip;
        this.roleId = roleId;
    }

    /**
     * Turns one page of feeds into month groups appended to displayItems, then rebuilds the rows
     * over the whole of displayItems, including rows from earlier pages.
     */
    private void groupByMonth(List items) {
        // The tip is considered only for the first page, when lastFeedId is 0, and only if that
        // page has feeds and headTip has text.
        if (lastFeedId == 0 && items != null && !items.isEmpty()) {
            if (!TextUtils.isEmpty(headTip)) {
                // After the user has dismissed the tip, it appears again only when headTip differs
                // from the text stored under "headTips". That text is then saved, so the same tip
                // shows only once. Before any dismissal the tip is always shown.
                if (UserConfigManager.getInstance().getBoolean("has_deleted_pic_head", false)) {
                    if (!headTip.equals(UserConfigManager.getInstance().getString("headTips"))) {
                        UserConfigManager.getInstance().putString("headTips", headTip);
                        addHeadTip();
                    }
                } else {
                    addHeadTip();
                }
            }
        }

        if (items != null) {
            for (int j = 0; j < items.size(); j++) {
                FeedItem feed = (FeedItem) items.get(j);
                // Only feeds with f_type 2 become photo groups. Other feeds stay in items and
                // still count toward the cursor.
                if (feed.f_type != 2) {
                    continue;
                }

                MomentTopic topic = new MomentTopic();
                // Feeds from the same month get equal titles, which buildRows relies on to merge
                // them.
                topic.title = (DateUtil.formatTime(feed.f_time / 1000, "yyyy年MM月"));
                topic.type = 0;

                PhotoForm photo = (PhotoForm) PhotoForm.getForm(feed);
                for (int i = 0; i < photo.thumbnail.size(); i++) {
                    String url = photo.thumbnail.get(i);
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    MomentMedia media = new MomentMedia();
                    // The MomentMedia fields carry photo data: count holds the width, state the
                    // height, timestamp the feed id, type the image's index in the feed, name the
                    // thumbnail URL and url the full-size URL.
                    media.count = photo.width;
                    media.state = photo.height;
                    media.timestamp = feed.f_feedId;
                    media.type = i;
                    media.name = url;
                    // A thumbnail with no full-size URL at the same index keeps url unset.
                    if (i < photo.normal.size()) {
                        media.url = photo.normal.get(i);
                    }
                    if (photo.text != null) {
                        media.description = photo.text.toString();
                    }
                    topic.items.add(media);
                }
                displayItems.add(topic);
            }
        }
        buildRows(displayItems);
    }

    private void addHeadTip() {
        // Its fixed title never equals a month label, so buildRows keeps the tip as its own entry
        // and never merges it into a month.
        MomentTopic topic2 = new MomentTopic();
        topic2.type = -2;
        topic2.description = (headTip);
        topic2.title = ("1911-11-11");
        displayItems.add(topic2);
    }

    // merges groups with the same month label, then splits each group into rows of three images
    private void buildRows(List data) {
        // Merging compares each entry only with the label of the entry just before it, so only
        // adjacent groups merge. For example, labels A, A, B, A leave three groups. An entry with
        // a null title is folded into the preceding group and removed, which is what happens to
        // the loading row. Rows left from an earlier call are merged back into their group and
        // split again. For example, earlier rows of 3 and 2 images plus a new 2-image feed of the
        // same month become 7 images, re-split as 3, 3 and 1.
        if (data == null) {
            return;
        }

        if (!data.isEmpty()) {
            Iterator it = data.iterator();
            String dateLabel = "";
            MomentTopic last = new MomentTopic();
            MomentTopic topic;
            while (it.hasNext()) {
                topic = (MomentTopic) it.next();
                if (topic.title != null && !topic.title.equals(dateLabel)) {
                    dateLabel = topic.title;
                    last = topic;
                    continue;
                }
                last.items.addAll(topic.items);
                it.remove();
            }
        }

        List rows = new ArrayList();
        if (data.size() > 0) {
            for(int i = 0; i < data.size(); i++) {
                // The head tip and the loading row pass through unsplit.
                if (((MomentTopic) data.get(i)).type == -2 || ((MomentTopic) data.get(i)).type == -1) {
                    rows.add((MomentTopic) data.get(i));
                    continue;
                }

                MomentTopic topic = (MomentTopic) data.get(i);
                // Rounds up. For example, 7 images give 7 / 3 = 2 plus 1 for the remainder, so 3
                // rows.
                int count = topic.items.size() / 3 + (topic.items.size() % 3 == 0 ? 0 : 1);
                for (int index = 0; index < count; index++) {
                    MomentTopic row = new MomentTopic();
                    row.type = topic.type;
                    row.title = topic.title;
                    if (index == 0) {
                        // Only the first row of each month gets count 2. Every later row gets 0.
                        row.count = 2;
                    } else {
                        row.count = 0;
                    }
                    row.description = topic.description;
                    for (int n = 0; n < 3; n++) {
                        int p = index * 3 + n;
                        if (p < topic.items.size()) {
                            row.items.add(topic.items.get(p));
                        }
                    }
                    rows.add(row);
                }
            }
        }

        // Replaces the contents in place, so the caller's list, here displayItems, is the one that
        // ends up holding the rows.
        data.clear();
        data.addAll(rows);
    }

    private void removeHeadTip() {
        if (displayItems == null) {
            return;
        }
        for (int i = 0; i < displayItems.size(); i++) {
            if (((MomentTopic) displayItems.get(i)).type == -2) {
                displayItems.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean appendParsedItems(List toAdd, JSONObject resp) {
        int hasMoreVal = resp.optInt("hasMore", -1);
        if (hasMoreVal == -1)
            hasMoreVal = toAdd.size() < itemType ? 0 : 1; // 如果列表大小不足整数页,就是说明没数据了
        return hasMoreVal == 0;
    }

    @Override
    public void bindListView(ListView lv) {

    }

    @Override
    public BaseNetScene createSceneRequest() {
        lastTime = lastFeedId == 0 ? 0 : lastTime;
        // The fallback is written into the field, so later requests keep using
        // contextWrapper.roleId until setRoleId changes it.
        if (roleId == 0) {
            roleId = contextWrapper.roleId;
        }
        // Sends the feed-id and time cursors from release, with a page size of 20.
        return new GameImageMomentListScene(contextWrapper.gameId, contextWrapper.friendUserId, lastFeedId, lastTime, 20, String.valueOf(roleId));
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadData() {
        if (displayItems.size() == 0)
            return;

        MomentTopic feedItem = (MomentTopic) displayItems.get(displayItems.size() -1);
        if (feedItem.type == -1){
            displayItems.remove(feedItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public List parseItems(JSONObject resp) {
        List items = new ArrayList();
        try {
            JSONArray list = resp.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                FeedItem feed = FeedItem.initFromJson(item);
                feed.parseFeedData();
                items.add(feed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void addItems(List newItems) {
        items.addAll(newItems);
        groupByMonth(newItems);
    }

    @Override
    public void release() {
        int positon = items.size()-1;
        if (positon < 0){
            lastFeedId = 0;
            lastTime = 0;
        }else{
            FeedItem feedItem = (FeedItem) items.get(positon);
            lastFeedId = feedItem.f_feedId;
            lastTime = feedItem.f_time;
        }
    }

    /**
     * Flattens every image in displayItems, in display order, into one list. It then opens the
     * preview at the clicked image, or at index 0 if no image matches.
     */
    public void openImageViewer(Context context, MomentMedia target) {
        int selectedIndex = 0;
        ArrayList allImages = new ArrayList();
        ArrayList allUrl = new ArrayList();

        if (!displayItems.isEmpty()) {
            for (int j = 0; j < displayItems.size(); j++) {
                MomentTopic topic = (MomentTopic) displayItems.get(j);
                if (topic.items != null) {
                    for (int i = 0; i < topic.items.size(); i++) {
                        // The string passed first is the image's position within its own row, not
                        // within the whole list.
                        ImgUriEx ImgUriEx = new ImgUriEx(String.valueOf(i), ((MomentMedia) topic.items.get(i)).url);
                        ImgUriEx.feedId = ((MomentMedia) topic.items.get(i)).timestamp;
                        ImgUriEx.index = ((MomentMedia) topic.items.get(i)).type;
                        allImages.add(ImgUriEx);
                    }
                }
            }

            // open the viewer at the clicked image, or at the first one if it is not found
            for (int i = 0; i < allImages.size(); i++) {
                ImgUriEx ImgUriEx = (ImgUriEx) allImages.get(i);
                // A match needs the same full-size URL, the same index within the feed (type) and
                // the same feed id (timestamp).
                if (TextUtils.equals(target.url, ImgUriEx.image)) {
                    if (target.type == ImgUriEx.index && target.timestamp == ImgUriEx.feedId) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            allUrl.addAll(allImages);
        }

        ImagePreviewRouter.openPreview(context, selectedIndex, false, allUrl);
    }

    public void setRoleId(long roleId) {
        // A nonzero value is sent by the next request. Zero brings back the contextWrapper.roleId
        // fallback.
        this.roleId = roleId;
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        MomentTopic item = (MomentTopic)displayItems.get(position);
        // -1 marks the loading row, -2 the head tip
        if (item.type == -1){
            return 0;
        }

        if (item.type == -2) {
            return 2;
        }

        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MomentTopic item = (MomentTopic)displayItems.get(position);
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.loadingLayout, null);
                ItemCardStubHolder holder = new ItemCardStubHolder(convertView);
                convertView.setTag(holder);
            }
            if (convertView.getTag() instanceof ItemCardStubHolder) {
                ItemCardStubHolder holder = (ItemCardStubHolder) convertView.getTag();
            }
        } else if (type == 2) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.iconHeaderLayout, null);
                ItemCardIconHolder holder = new ItemCardIconHolder(convertView);
                convertView.setTag(holder);
            }
            if (convertView.getTag() instanceof ItemCardIconHolder) {
                ItemCardIconHolder holder = (ItemCardIconHolder) convertView.getTag();
                // The click listener is attached on every bind. Tapping it saves the dismissal
                // flag that groupByMonth checks and removes the tip rows.
                holder.icon.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        UserConfigManager.getInstance().putBoolean("has_deleted_pic_head", true);
                        UserConfigManager.getInstance().putString("headTips", headTip);
                        removeHeadTip();
                    }
                });
                holder.title.setText(item.description);
            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.photoRowLayout, null);
                ItemCardViewHolder holder = new ItemCardViewHolder(convertView, imageClickListener);
                convertView.setTag(holder);
                // Row height is set to thumbSize once, at inflation, and recycled rows keep it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbSize);
                convertView.findViewById(MomentResIds.photoRow).setLayoutParams(params);
            }
            if (convertView.getTag() instanceof ItemCardViewHolder) {
                ItemCardViewHolder holder = (ItemCardViewHolder) convertView.getTag();
                holder.bindItem(item);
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
        // If the last row is already the loading placeholder, nothing is added, so repeated
        // refresh starts never stack placeholders.
        if (displayItems.size() > 0){
            MomentTopic item = (MomentTopic) displayItems.get(displayItems.size()-1);
            if (item.type == -1){
                return;
            }
        }

        MomentTopic topic = new MomentTopic();
        topic.type = -1;
        displayItems.add(topic);
        notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        items.clear();
        seenFeedIds.clear();
        displayItems.clear();
    }

}
