/*
 * Pages of the moment messages (comments on and replies to the user's moments, likes) from
 * /moment/unreadmsglist: feed type 0 asks for all of them, 2 for comments only; each further page
 * starts before the time of the last message shown. Each row is a MessageItemView.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.R;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.UnreadMsgListScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies PageListAdapter with the request, the hasMore flag and the parsed rows for each page,
 * and reads the base class's items list and pageIndex to decide where the next page starts.
 */
public class MessageListAdapter extends PageListAdapter {

    private final Activity activity;
    private final ContextWrapper contextWrapper;
    /**
     * Passed unchanged to UnreadMsgListScene, so a change takes effect with the next request
     * built.
     */
    private int feedType;
    /** While a pull-to-refresh runs, the request starts from the newest message. */
    private boolean refreshing;

    public MessageListAdapter(Activity activity, ContextWrapper contextWrapper) {
        super(activity);
        this.activity = activity;
        this.contextWrapper = contextWrapper;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public BaseNetScene buildRequest() {
        // fromTime stays 0 on the first page, during a refresh, or while the list is empty.
        // Otherwise it is the f_time of the last item; for example, with pageIndex 1 and 20 rows
        // whose last f_time is 5000, the request starts from 5000.
        long fromTime = 0;
        if (!refreshing && pageIndex > 0 && items.size() > 0) {
            // The cast holds because parseItems adds only FeedMsg objects.
            fromTime = ((FeedMsg) items.get(items.size() - 1)).f_time;
        }
        return new UnreadMsgListScene(feedType, fromTime, 0);
    }

    @Override
    public boolean parseHasMore(JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        // Only a data.hasMore of exactly 1 means more pages; a null response, a missing data
        // object or any other value ends paging.
        return data != null && data.optInt("hasMore") == 1;
    }

    @Override
    public List parseItems(JSONObject response) {
        List<FeedMsg> result = new ArrayList<>();
        JSONObject data = response == null ? null : response.optJSONObject("data");
        // A missing data object or list gives an empty page, not an error.
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                FeedMsg msg = FeedMsg.parseJson(list.optJSONObject(i));
                // Entries for which parseJson returns null are dropped, so a page can hold fewer
                // rows than the server sent.
                if (msg != null) {
                    // parseJson leaves the moment's summary out; MessageContentView shows it
                    msg.f_momentText = list.optJSONObject(i).optString("momentText");
                    result.add(msg);
                }
            }
        }
        return result;
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void loadNext() {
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
        // Ids are list positions, so they do not stay with a message when the list reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemView view;
        // Only a recycled MessageItemView is reused; bindContext runs once, when a row is
        // inflated, and bindMessage runs on every call.
        if (convertView instanceof MessageItemView) {
            view = (MessageItemView) convertView;
        } else {
            // The cast requires moment_message_item's root view to be a MessageItemView.
            view = (MessageItemView) LayoutInflater.from(activity).inflate(R.layout.moment_message_item, parent, false);
            view.bindContext(activity, contextWrapper);
        }
        view.bindMessage((FeedMsg) items.get(position));
        return view;
    }
}
