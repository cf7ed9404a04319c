/*
 * Turns paged topic responses into rows of a ListView. Each page is parsed into topic items, and
 * topics already shown are dropped. A sentinel item with id -1 marks a loading row at the end:
 * onRefreshStart appends it, loadData removes it, and the view-type methods use it to choose the
 * layout. Paging state is lastFeedId, from the base adapter, and lastTopicId; createSceneRequest
 * sends both, and release advances or resets them. A row click either returns the topic name to
 * the calling activity or opens the topic page, and is reported to stats either way.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GetTopicListByLabelScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListAdapter extends BaseFeedAdapter
{
    /**
     * Second paging cursor sent with each request. It is set back to 0 whenever lastFeedId is 0.
     */
    private long lastTopicId;
    public TopicListAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public boolean appendParsedItems(List parsedList, JSONObject rspData) {
        // If the response has no hasMore, the page size is compared with itemType, and a smaller
        // page counts as the last one. Returns true only when hasMore ends up 0.
        int hasMore = rspData.optInt("hasMore", -1);
        if (hasMore == -1) {
            hasMore = parsedList.size() < itemType ? 0 : 1;
        }

        return hasMore == 0;
    }

    @Override
    public void loadData() {
        // Removes the trailing loading sentinel, if there is one. A list without it is left
        // untouched.
        if (items.size() != 0) {
            TopicItem plusFeedItem = (TopicItem) items.get(items.size() - 1);
            if (plusFeedItem.id == -1) {
                items.remove(plusFeedItem);
                notifyDataSetChanged();
            }

        }
    }

    @Override
    public List parseItems(JSONObject rspData) {
        List result = new ArrayList();
        try {
            // getJSONArray throws when topicInfo is absent. The catch then returns what was parsed
            // so far, which may be an empty list.
            JSONArray afeeds = rspData.getJSONArray("topicInfo");
            if (afeeds != null && afeeds.length() > 0) {
                for (int i = 0 ; i < afeeds.length(); ++i) {
                    JSONObject afeedItem = afeeds.getJSONObject(i);
                    result.add(new TopicItem(afeedItem));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only later pages are checked against the rows already shown. The first page, with
        // lastFeedId 0, is kept whole.
        if (lastFeedId != 0) {
            removeDuplicates(items, result);
        }
        return result;
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void bindListView(ListView listView) {

    }

    @Override
    public void release() {
        // An empty list resets both cursors to 0. Otherwise lastFeedId moves forward by one, for
        // example from 3 to 4.
        if (items.size() <= 0) {
            lastFeedId = 0;
            lastTopicId = 0;
        } else
            lastFeedId += 1;
    }

    /**
     * Removes from dest every item whose id matches an item in src, using the iterator so removal
     * during the loop is allowed. src is never changed. The cost is the size of dest times the
     * size of src.
     */
    public void removeDuplicates(List src, List dest) {
        if (src == null || dest == null) {
            return;
        }
        for (Iterator<TopicItem> iterator = dest.iterator(); iterator.hasNext(); ) {
            TopicItem item = iterator.next();
            for (int i = 0; i < src.size(); ++i) {
                if (((TopicItem) src.get(i)).id == item.id) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (position < items.size()){
                TopicItem item = (TopicItem) items.get(position);
                if (item == null){
                    return;
                }
                // In a selection flow the topic name goes back under "key" with RESULT_OK and the
                // activity closes. Otherwise the topic page opens.
                if (contextWrapper != null && contextWrapper.fromSelectTopic){
                    Intent intent = new Intent();
                    intent.putExtra("key",item.name);
                    activity.setResult(Activity.RESULT_OK,intent);

                    activity.finish();
                }else {
                    TopicMomentActivity.start(activity, item);
                }

                GameStat.reportEvent("600","23436");
                Properties properties = new Properties();
                // from is 1 only when the list was opened for topic selection. In every other
                // case, including a null context, it is 0.
                if (contextWrapper != null && contextWrapper.fromSelectTopic){
                    properties.put("from",contextWrapper.fromSelectTopic ? 1 : 0);
                }else {
                    properties.put("from",0);
                }
                properties.put("name",""+item.name);
                GameStat.reportEventWithProperties("403","92006",properties);
            }
        }
    };
    /**
     * Binds one topic row; a null view or item leaves the row unchanged. The subtitle and rank
     * icon are always hidden, and the guideline is always set to 16dp.
     */
    protected void bindTopicView(View convertView, int position, TopicItem item){
        if (convertView == null || item == null)
        {
            return;
        }

        final TextView title = (TextView) ViewCacheUtils.findViewCached(convertView, MomentResIds.topicName);
        final TextView subtitle = (TextView) ViewCacheUtils.findViewCached(convertView, MomentResIds.topicSubtitle);
        final ImageView rankingImage = (ImageView) ViewCacheUtils.findViewCached(convertView, MomentResIds.topicRankIcon);
        final ImageView multiGameImage = (ImageView) ViewCacheUtils.findViewCached(convertView, MomentResIds.recommendIcon);
        final ImageView hotImage = (ImageView) ViewCacheUtils.findViewCached(convertView, MomentResIds.hotIcon);
        final TextView hotText = (TextView) ViewCacheUtils.findViewCached(convertView, MomentResIds.hotScoreText);
        final Guideline titleIconGuideline = (Guideline) ViewCacheUtils.findViewCached(convertView, MomentResIds.titleGuideline);
        titleIconGuideline.setGuidelineBegin(DisplayUtils.dpToPx(AppContextHolder.getContext(), 16.0F));

        title.setText(item.name);
        hotText.setText(item.hotScore);

        subtitle.setVisibility(View.GONE);
        rankingImage.setVisibility(View.GONE);
        if (item.isRecommend){
            multiGameImage.setVisibility(View.VISIBLE);
        }else {
            multiGameImage.setVisibility(View.GONE);
        }

        // Levels 1 and 2 show their icon with the high score colour, and level 3 shows its icon
        // with the normal colour. Any other level hides the icon and uses the normal colour.
        switch (item.hotScoreLevel) {
            case 1:
                hotImage.setImageResource(DrawableIds.hotLevel1);
                hotText.setTextColor(convertView.getContext().getResources().getColor(ColorIds.hotScoreHigh));
                hotImage.setVisibility(View.VISIBLE);
                break;

            case 2:
                hotImage.setImageResource(DrawableIds.hotLevel2);
                hotText.setTextColor(convertView.getContext().getResources().getColor(ColorIds.hotScoreHigh));
                hotImage.setVisibility(View.VISIBLE);
                break;

            case 3:
                hotImage.setImageResource(DrawableIds.hotLevel3);
                hotText.setTextColor(convertView.getContext().getResources().getColor(ColorIds.hotScoreNormal));
                hotImage.setVisibility(View.VISIBLE);
                break;

            default:
                hotImage.setVisibility(View.GONE);
                hotText.setTextColor(convertView.getContext().getResources().getColor(ColorIds.hotScoreNormal));
                break;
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
        // Row ids are positions, so an id does not stay with its item when the list changes.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        int type = 0;
        TopicItem item = (TopicItem) items.get(position);
        // The id -1 sentinel is type 0 and every real topic is type 1. This matches the two types
        // reported below, so a recycled view always comes from the same layout.
        if (item.id == -1){
            type = 0;
        }else {
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicItem item = (TopicItem) items.get(position);
        int itemType = getItemViewType(position);
        if (convertView == null) {
            if (item.id == -1){
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.layoutLoadingItem, null);
            }else {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.layoutTopicItem, null);
            }
        }
        // Only type 1 rows are bound; the sentinel row keeps its inflated loading layout as is.
        if(itemType > 0){  // the loading placeholder needs no binding
            bindTopicView(convertView, position, item);
        }

        return convertView;
    }

    @Override
    public void onRefreshStart() {
        // A sentinel already at the end is not added again, so repeated refresh starts show a
        // single loading row.
        if (items.size() > 0 && ((TopicItem) items.get(items.size()-1)).id == -1) {
            return;
        }
        TopicItem feedItem = new TopicItem();
        feedItem.id = -1;
        items.add(feedItem);
        notifyDataSetChanged();
    }

    @Override
    public BaseNetScene createSceneRequest() {
        // A first-page request, with lastFeedId 0, always sends lastTopicId 0.
        lastTopicId = lastFeedId==0?0:lastTopicId;
        return new GetTopicListByLabelScene(contextWrapper.gameId, contextWrapper.userId,contextWrapper.friendUserId, lastFeedId, lastTopicId);
    }
}
