/*
 * Turns a paged JSON list of videos into rows of up to three items grouped by release month, with
 * an optional dismissible header row and a loading placeholder row. parseItems builds one
 * MomentSummary per video, caches the MomentVideo in feedItems and merges summaries that share a
 * month label. addItems then appends them, merges again across pages and splits each month into
 * rows of three. release records the oldest loaded time in lastFeedId, which createSceneRequest
 * sends as the paging cursor; a lastFeedId of 0 makes addItems start over. Item type -1 is the
 * loading row, -2 the header and any other value a video row, and getView picks a layout from that
 * type.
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
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.moment.router.InformationDetailRouter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.PubgMomentScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.itemcard.ItemCardIconHolder;
import com.tencent.gamehelper.ui.moment.itemcard.ItemCardStubHolder;
import com.tencent.gamehelper.ui.moment.itemcard.ItemCardViewHolder;
import com.tencent.gamehelper.ui.moment.model.MomentAuthor;
import com.tencent.gamehelper.ui.moment.model.MomentSummary;
import com.tencent.gamehelper.ui.moment.model.MomentVideo;
import com.tencent.gamehelper.utils.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentListAdapter extends BaseFeedAdapter {
    private Context context;
    /**
     * Item spacing in pixels, read from resources and used only to derive imageSize.
     */
    private int spacing; /**px间距**/
    /**
     * Row content height, applied once to each newly inflated video row in getView.
     */
    private int imageSize;
    private ListView listView;
    private String headTip;
    /**
     * Smallest author time among loaded items, or -1 when there are none; release computes it and
     * copies it to lastFeedId.
     */
    protected long minTimestamp;
    private long userRoleId;
    private int currentPage = 1;

    //feedItems用来缓存当前的动态 供 openFeedDetail 使用
    private List feedItems = new ArrayList();
    public MomentListAdapter(Activity activity, ListView listView, ContextWrapper wrapper, String headTip, long userRoleId) {
        super(activity, listView, wrapper);
        context = activity;
        this.listView = listView;
        spacing = this.activity.getResources().getDimensionPixelSize(ViewIds.itemSpacing);
        // A third of the screen width (DeviceInfoUtils.getStatusBarHeight returns the screen width)
        // after removing two spacings; e.g. 1080 px with spacing 8 gives (1080-16)/3.0 = 354 px,
        // truncated by the int cast.
        imageSize = (int) ((DeviceInfoUtils.getStatusBarHeight(activity)-spacing*2)/3.0);
        this.headTip = headTip;
        this.userRoleId = userRoleId;
    }

    @Override
    public boolean appendParsedItems(List list, JSONObject json) {
        // Returns true once currPage reaches totalPages, e.g. page 3 of 3; if both fields are
        // missing they default to 0, so the result is also true. The list argument is not touched.
        int currPage = json.optInt("currPage", 0);
        int totalPages = json.optInt("totalPages", 0);
        return currPage >= totalPages;
    }

    @Override
    public void loadData() {
        // Drops the trailing type -1 loading row that onRefreshStart appends, so it does not stay
        // once data arrives; other rows are left alone.
        if (items.size() != 0) {
            MomentSummary summary = (MomentSummary) items.get(items.size() - 1);
            if (summary.type == -1) {
                items.remove(summary);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public List parseItems(JSONObject json) {
        List result = new ArrayList();
        try {
            // A missing or non-array list throws and is caught below, keeping whatever was parsed
            // so far; an entry that is not an object is skipped on its own.
            JSONArray array = json.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = array.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) continue;

                //视频缓存下来
                MomentVideo momentVideo = new MomentVideo(jsonObject);
                // Every parsed video is kept here so openFeedDetail can later find it by playUrl
                // or videoId.
                feedItems.add(momentVideo);

                MomentSummary summary = new MomentSummary();
                // Month label; summaries with equal labels are merged into one group by
                // mergeSameDateGroups.
                summary.label = DateUtil.formatTimestamp(momentVideo.releaseTime, "yyyy年MM月");
                summary.timestamp = momentVideo.releaseTime;
                MomentAuthor author = new MomentAuthor();
                // Video fields are packed into MomentAuthor slots: nickname holds playUrl and
                // avatar holds videoId, which openFeedDetail matches against feedItems, and time
                // holds releaseTime, which release uses for the cursor.
                author.selected = momentVideo.isVideo;
                author.title = momentVideo.imageAddr;
                author.time = momentVideo.releaseTime;
                author.summary = momentVideo.imageAddr;
                author.nickname = momentVideo.playUrl;
                author.avatar = momentVideo.videoId;
                author.url = momentVideo.title;
                summary.items.add(author);
                result.add(summary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Consecutive videos of the same month end up as one summary holding several authors, in
        // list order.
        mergeSameDateGroups(result);
        return result;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void bindListView(ListView listView) {

    }

    @Override
    public void release() {
        // Scans every author in every group for the smallest time; e.g. times 1700, 1650 and 1690
        // leave 1650. Header and loading rows carry no authors and do not affect it.
        if (items.size() > 0) {
            minTimestamp = Long.MAX_VALUE;
            for (Object item : items) {
                if (item == null) continue;
                for (Object author : ((MomentSummary) item).items) {
                    minTimestamp = Math.min(minTimestamp, ((MomentAuthor) author).time);
                }
            }
        } else {
            minTimestamp = -1;
        }
        // lastFeedId is the cursor createSceneRequest sends for the next page.
        lastFeedId = minTimestamp;
    }

    public void setUserRoleId(long roleId) {
        this.userRoleId = roleId;
    }

    @Override
    public void addItems(List list) {
        // A lastFeedId of 0 marks a first page: old rows are dropped and the header may be
        // inserted ahead of the new list.
        if (lastFeedId == 0) {
            items.clear();
            if (list != null && !list.isEmpty() && !TextUtils.isEmpty(headTip)) {
                // After the user has closed the header (the flag is written in getView), it
                // returns only when headTip differs from the text cached under headTips, and the
                // new text is cached so it shows once.
                if (UserConfigManager.getInstance().getBoolean("has_deleted_video_head", false)) {
                    //每次从拉取后台标题,比较和缓存标题是否相同,不同的再插入视频列表最上面
                    if (!headTip.equals(UserConfigManager.getInstance().getString("headTips"))) {
                        UserConfigManager.getInstance().putString("headTips", headTip);
                        addHeadTip();
                    }

                } else {
                    //先添加headTip,再添加视频列表.
                    addHeadTip();
                }
            }
        }

        items.addAll(list);
        // Merging again rejoins rows split on the previous call and a month spanning two pages,
        // since all of them share the same label.
        mergeSameDateGroups(items);

        List newItems = new ArrayList();
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (((MomentSummary) items.get(i)).type == -2 || ((MomentSummary) items.get(i)).type == -1) {
                    newItems.add(items.get(i));
                } else {
                    MomentSummary item = (MomentSummary) items.get(i);
                    // Rows needed at three per row, rounded up: 7 authors give 7/3 = 2 plus 1 for
                    // the remainder, so 3 rows holding 3, 3 and 1.
                    int count = item.items.size() / 3 + (item.items.size() % 3 == 0 ? 0 : 1);
                    for (int k = 0; k < count; k++) { /**每行3个，计算行数**/
                        MomentSummary group = new MomentSummary();
                        group.type = item.type;
                        group.label = item.label;
                        group.timestamp = item.timestamp;
                        // count marks the first row of a month with 2 and each follow-on row with
                        // 0; the row carries it to bindItem.
                        if (k == 0) {  /**第一行为2，其余行为0*/
                            group.count = 2;
                        } else {
                            group.count = 0;
                        }
                        group.desc = item.desc;
                        for (int j = 0; j < 3; j++) { /**处理每一行的数据**/
                            int index = k * 3 + j;
                            if (index < item.items.size()) {
                                group.items.add(item.items.get(index));
                            }
                        }
                        newItems.add(group);
                    }
                }
            }
        }
        // items ends up holding only rows of at most three authors, plus the header and loading
        // entries unchanged.
        items.clear();
        items.addAll(newItems);
    }

    private void addHeadTip() {
        MomentSummary momentSummary = new MomentSummary();
        momentSummary.type = -2;
        momentSummary.desc = headTip;
        // This label differs from every yyyy年MM月 month label, so mergeSameDateGroups never folds a
        // month into the header or the header into a month.
        momentSummary.label = "1970-11-11";
        items.add(momentSummary);
    }

    /**
     * Walks the list once, keeping the first item of each run of equal labels, moving the authors
     * of later items in that run into it and removing those items. An item whose label is null, or
     * equal to the running label (which starts as the empty string), is folded into the current
     * kept item; before any item is kept that is a throwaway summary, so its authors are dropped.
     */
    private void mergeSameDateGroups(List list) {
        if (list == null || list.isEmpty()) return;
        Iterator iterator = list.iterator();
        MomentSummary group = new MomentSummary();
        String label = "";
        while (iterator.hasNext()) {
            MomentSummary item = (MomentSummary) iterator.next();
            if (item.label != null && !item.label.equals(label)) {
                label = item.label;
                group = item;
                continue;
            }
            group.items.addAll(item.items);
            iterator.remove();
        }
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

    @Override
    public int getItemViewType(int position) {
        // Maps type -1 to view type 0 (loading), -2 to 2 (header) and anything else to 1 (video
        // row); getViewTypeCount must stay at 3 to cover all three.
        MomentSummary summary = (MomentSummary) items.get(position);
        if (summary.type == -1) {
            return 0;
        } else if (summary.type == -2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MomentSummary summary = (MomentSummary) items.get(position);
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.loadMoreLayout, (ViewGroup) null);
                final ItemCardStubHolder viewHolder = new ItemCardStubHolder(convertView);
                convertView.setTag(viewHolder);
            }
            if (convertView.getTag() instanceof ItemCardStubHolder) {
                final ItemCardStubHolder stubHolder = (ItemCardStubHolder) convertView.getTag();
            }
            return convertView;
        } else if (viewType == 2) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.headTipLayout, (ViewGroup) null);
                final ItemCardIconHolder iconHolder = new ItemCardIconHolder(convertView);
                convertView.setTag(iconHolder);
            }
            if (convertView.getTag() instanceof ItemCardIconHolder) {
                final ItemCardIconHolder iconHolder = (ItemCardIconHolder) convertView.getTag();
                // Closing the header stores the flag that addItems checks, so later first pages
                // show it again only if its text changes.
                iconHolder.icon.setOnClickListener(new SafeClickListener(){
                    @Override
                    protected void onSafeClick(View v) {
                        UserConfigManager.getInstance().putBoolean("has_deleted_video_head", true);
                        UserConfigManager.getInstance().putString("headTips", summary.desc);
                        removeHeadTip();
                    }
                });
                iconHolder.title.setText(summary.desc);
            }
            return convertView;
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.videoRowLayout, (ViewGroup) null);
                final ItemCardViewHolder viewHolder = new ItemCardViewHolder(convertView, itemClickListener);
                convertView.setTag(viewHolder);
                // Row height is fixed to imageSize only when the view is inflated; recycled views
                // keep it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageSize);
                convertView.findViewById(MomentResIds.videoRowContent).setLayoutParams(params);
            }
            if (convertView.getTag() instanceof ItemCardViewHolder) {
                final ItemCardViewHolder iconHolder = (ItemCardViewHolder) convertView.getTag();
                iconHolder.bindItem(summary);
            }
            return convertView;
        }
    }

    @Override
    public void onRefreshStart() {
        //如果最后一项是type=-1，说明正在加载更多，不需要再次显示正在加载更多
        if(items.size() > 0 && ((MomentSummary)items.get(items.size() - 1)).type == -1) {
            return;
        }
        // Otherwise a loading row is appended and shown; loadData removes it later.
        MomentSummary summary = new MomentSummary();
        summary.type = -1;
        items.add(summary);
        notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        items.clear();
    }

    /**
     * Video rows get this listener; the clicked view's tag holds the MomentAuthor used to find the
     * cached video.
     */
    private View.OnClickListener itemClickListener = new SafeClickListener(){
    @Override
    protected void onSafeClick(View v) {
        MomentAuthor item = (MomentAuthor) v.getTag();
        openFeedDetail(item);
        GameStat.reportEvent("590", "23125");
    }
};

    private void openFeedDetail(MomentAuthor momentAuthor) {
        MomentVideo video = null;
        if (momentAuthor != null) {
            // Looks up the cached video first by playUrl (kept in nickname), then by videoId (kept
            // in avatar); the last match wins, so a videoId match overrides a playUrl match. With
            // no match nothing opens.
            if(!TextUtils.isEmpty(momentAuthor.nickname)){
                for (int i = 0; i < feedItems.size(); i++) {
                    if(momentAuthor.nickname.equals(((MomentVideo)feedItems.get(i)).playUrl)){
                        video = (MomentVideo) feedItems.get(i);
                    }
                }
            }
            if(!TextUtils.isEmpty(momentAuthor.avatar)){
                for (int i = 0; i < feedItems.size(); i++) {
                    if(momentAuthor.avatar.equals(((MomentVideo)feedItems.get(i)).videoId)){
                        video = (MomentVideo) feedItems.get(i);
                    }
                }
            }
            if(video != null) {
                // Any open detail page is told to close before the new one is opened.
                EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_INFORMATION_DETAIL, null);
                InformationDetailRouter.openDetail(context, video.toInformationBean(), -2L, video.commentArticleId, video.commentNum, video.title);
            }
        }
    }

    private void removeHeadTip() {
        if(items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Entries of type -2 are removed, then the list is redrawn.
                if (((MomentSummary) items.get(i)).type == -2) {
                    items.remove(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseNetScene createSceneRequest() {
        // With no role id from the constructor or setUserRoleId, the wrapper's roleId is used and
        // kept for later requests.
        if (userRoleId == 0) {
            userRoleId = contextWrapper.roleId;
        }
        // lastFeedId is 0 on a first page and otherwise the oldest time set by release.
        return new PubgMomentScene(contextWrapper.friendUserId, String.valueOf(userRoleId), lastFeedId);
    }
}
