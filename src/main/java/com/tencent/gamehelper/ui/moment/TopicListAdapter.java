/*
 * Shows a paged list of topics as rank rows, with a loading row at the end while a page is being
 * fetched. Parsed TopicItems and one placeholder TopicItem with id -1 share the inherited items
 * list, which backs every adapter callback. release stores the id and time of the last item, and
 * createSceneRequest sends them as the cursor for the next page. onRefreshStart adds the
 * placeholder and loadData removes it. Tapping a row either hands the topic back to the calling
 * activity or opens its moment page, depending on contextWrapper.fromSelectTopic.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bible.ui.widget.image.AsyncImageView;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.TopicListByTimeNetScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListAdapter extends BaseFeedAdapter
{
    /**
     * Time cursor of the last loaded topic. release sets it, and createSceneRequest zeroes it
     * whenever lastFeedId is 0.
     */
    private long lastTime;

    /**
     * Installed on the ListView by the constructor, so it handles taps for every row, the loading
     * placeholder included.
     */
    private AdapterView.OnItemClickListener topicClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or past the end of items have no TopicItem, so they are ignored.
            if (position >= items.size()) {
                return;
            }
            TopicItem item = (TopicItem) items.get(position);
            if (item == null || item.id == -1) {
                return;
            }

            // In selection mode the topic goes back to the caller as a result, with the name under
            // "key" and the numeric id converted to a String under "id". The activity then
            // finishes. Any other tap opens the topic's moment page.
            if (contextWrapper != null && contextWrapper.fromSelectTopic) {
                Intent intent = new Intent();
                intent.putExtra("key", item.name);
                intent.putExtra("id", String.valueOf(item.id));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }else {
                TopicMomentActivity.start(activity, item);
            }

            GameStat.reportEvent("600", "23436");
            Properties properties = new Properties();

            // Inside this branch fromSelectTopic is already true, so the ternary stores 1. Every
            // other case stores 0.
            if (contextWrapper != null && contextWrapper.fromSelectTopic) {
                properties.put("from", contextWrapper.fromSelectTopic ? 1: 0);  // 0-查看话题，1-选择话题
            } else {
                properties.put("from", 0);
            }
            properties.put("name", item.name + "");
            GameStat.reportEventWithProperties("403", "92006", properties);
        }
    };
    /**
     * Binds one topic row. ListView recycles rows, so every branch below sets visibility, icon,
     * colour and boldness explicitly, and a reused view never keeps the state of a previous topic.
     * The method returns without changes if the view or the topic is null.
     */
    protected void bindTopicItem(View v, int position, TopicItem topic) {
        if (v == null || topic == null) {
            return;
        }
        TextView title =  (TextView) ViewCacheUtils.findViewCached(v, MomentResIds.topicName);
        TextView rankNum = (TextView) ViewCacheUtils.findViewCached(v, MomentResIds.rankNum);
        ImageView rankIcon =  (ImageView) ViewCacheUtils.findViewCached(v, MomentResIds.rankIcon);
        ImageView hotTopicTag = (ImageView) ViewCacheUtils.findViewCached(v, MomentResIds.recommendTag);
        ImageView hotLevelIcon = (ImageView) ViewCacheUtils.findViewCached(v, MomentResIds.hotLevelIcon);
        TextView hotScore = (TextView) ViewCacheUtils.findViewCached(v, MomentResIds.hotScore);

        title.setText(topic.name);
        hotScore.setText(topic.hotScore);

        // the first three ranks show a medal icon, the rest show their number
        rankNum.setVisibility(View.GONE);
        rankIcon.setVisibility(View.VISIBLE);
        // Positions are 0-based. Positions 0 to 2 get the three medal drawables, and later rows
        // show position + 1, so position 7 shows "8".
        if (position == 0) {
            rankIcon.setImageResource(DrawableIds.rankFirst);
        } else if (position == 1) {
            rankIcon.setImageResource(DrawableIds.rankSecond);
        } else if (position == 2) {
            rankIcon.setImageResource(DrawableIds.rankThird);
        } else {
            rankIcon.setVisibility(View.GONE);
            rankNum.setVisibility(View.VISIBLE);
            rankNum.setText(String.valueOf(position + 1));
        }
        // Only the first three rows get a bold title. Bold is switched off explicitly for the rest
        // because the view may be recycled from a top-three row.
        if (position < 3) {
            title.getPaint().setFakeBoldText(true);
        } else {
            title.getPaint().setFakeBoldText(false);
        }

        if (topic.isRecommend) {
            hotTopicTag.setVisibility(View.VISIBLE);
        } else {
            hotTopicTag.setVisibility(View.GONE);
        }

        // Levels 1 and 2 show their icon in the hot colour. Level 3 shows its icon in the normal
        // colour. Level 0 and any unknown value hide the icon and use the normal colour.
        switch (topic.hotScoreLevel) {
            case 0:
                hotLevelIcon.setVisibility(View.GONE);
                hotScore.setTextColor(v.getContext().getResources().getColor(ColorIds.hotScoreNormal));
                break;
            case 1:
                hotLevelIcon.setImageResource(DrawableIds.hotLevelOne);
                hotScore.setTextColor(v.getContext().getResources().getColor(ColorIds.hotScoreHot));
                hotLevelIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                hotLevelIcon.setImageResource(DrawableIds.hotLevelTwo);
                hotScore.setTextColor(v.getContext().getResources().getColor(ColorIds.hotScoreHot));
                hotLevelIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                hotLevelIcon.setImageResource(DrawableIds.hotLevelThree);
                hotScore.setTextColor(v.getContext().getResources().getColor(ColorIds.hotScoreNormal));
                hotLevelIcon.setVisibility(View.VISIBLE);
                break;
            default:
                hotLevelIcon.setVisibility(View.GONE);
                hotScore.setTextColor(v.getContext().getResources().getColor(ColorIds.hotScoreNormal));
                break;
        }
    }

    /**
     * Takes over the ListView's item-click listener, replacing any listener set before.
     */
    public TopicListAdapter(Activity activity, ListView lv, ContextWrapper contextWrapper) {
        super(activity, lv, contextWrapper);

        lv.setOnItemClickListener(topicClickListener);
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
        return new TopicListByTimeNetScene(contextWrapper.gameId, contextWrapper.userId, contextWrapper.friendUserId, lastFeedId, lastTime);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadData() {
        // An empty list has no placeholder to remove.
        if (items.size() == 0)
            return;

        // drop the trailing loading row
        TopicItem topicItem = (TopicItem) items.get(items.size() -1);
        // Only the id -1 sentinel added by onRefreshStart is removed. A real topic in the last
        // slot stays.
        if (topicItem.id == -1){
            items.remove(topicItem);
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
                TopicItem feed = new TopicItem(item);
                items.add(feed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void release() {
        int positon = items.size()-1;
        if (positon < 0){
            lastFeedId = 0;
            lastTime = 0;
        }else{
            TopicItem feedItem = (TopicItem)items.get(positon);
            lastFeedId = feedItem.id;
            lastTime = feedItem.time;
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
        TopicItem item = (TopicItem) items.get(position);
        // id -1 marks the loading row
        if (item.id == -1){
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicItem item = (TopicItem)items.get(position);
        int type = getItemViewType(position);
        // ListView passes back only views of the same type, so a view is inflated only when none
        // is available to reuse. The layout is chosen from the item.
        if (convertView == null) {
            if (item.id == -1) {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.loadingLayout, null);
            } else if (type == 1) {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.topicItemLayout, null);
            } else {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.rankItemLayout, null);
            }
        }
        if (type == 1) {
            bindTopicItem(convertView, position, item);
        } else if (type == 2){
            TextView tv_hot_name = (TextView) ViewCacheUtils.findViewCached(convertView, MomentResIds.topicName);
            TextView tv_hot_desc = (TextView) ViewCacheUtils.findViewCached(convertView, MomentResIds.topicDesc);
            AsyncImageView aciv_bg = (AsyncImageView) ViewCacheUtils.findViewCached(convertView, MomentResIds.topicBackground);
            tv_hot_name.setText(item.name);
            tv_hot_desc.setText(item.desc);
            // The background image gets 5 dp rounded corners and falls back to a default drawable
            // while it loads or if it fails.
            float corner = DensityUtils.dpToPx(AppContextHolder.getContext(), 5.0F);
            ImageConfig config = new ImageConfig().setDefaultImage(DrawableIds.topicBackgroundDefault).setCornerRadius(corner);
            aciv_bg.load(item.background).config(config).display();
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public void onRefreshStart() {
        // If the last row is already the placeholder, nothing is added, so repeated refresh starts
        // never stack loading rows.
        if (items.size() > 0){
            TopicItem item = (TopicItem) items.get(items.size()-1);
            if (item.id == -1){
                return;
            }
        }

        TopicItem item = new TopicItem();
        item.id = -1;
        items.add(item);
        notifyDataSetChanged();
    }
}
