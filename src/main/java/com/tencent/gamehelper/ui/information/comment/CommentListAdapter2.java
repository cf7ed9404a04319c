/*
 * Feeds a paged list of received comment messages into a list view on top of NewMsgListAdapter.
 * buildRequest names the page to fetch, parseItems turns each entry of data.commentInfos into a
 * CommentMsg, and getView renders each entry. A CommentMsg whose f_id is -1 stands for a loading
 * footer. loadNext appends one, getItemViewType gives it type -1 and hideLoading removes it again,
 * so these methods take turns editing the shared items list.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.AppResourceIds;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ReceiveCommentsScene;
import com.tencent.gamehelper.ui.common.NewMsgListAdapter;
import com.tencent.gamehelper.ui.information.comment.view.CommentMsgItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListAdapter2 extends NewMsgListAdapter {

    protected CommentListAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseNetScene buildRequest() {
        // Asks for the page after the current pageIndex; for example, pageIndex 0 fetches page 1.
        return new ReceiveCommentsScene(pageIndex + 1);
    }

    @Override
    public boolean parseHasMore(JSONObject json) {
        // A null response yields false.
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            return data == null || !data.optBoolean("hasMore");
        }
        return false;
    }

    @Override
    public void hideLoading() {
        // Only the last entry is checked, and only when the list holds more than one item.
        if (this.items != null && this.items.size() > 1) {
            int lastIndex = this.items.size() - 1;
            CommentMsg lastCommentMsg = (CommentMsg) this.items.get(lastIndex);
            if (lastCommentMsg.f_id == -1L) {
                this.items.remove(lastIndex);
                this.notifyDataSetChanged();
            }

        }
    }

    @Override
    public List parseItems(JSONObject json) {
        List rtnList = new ArrayList();
        // A missing response, data object or commentInfos array gives an empty list rather than
        // null, and entries keep the server's order.
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONArray subItems = data.optJSONArray("commentInfos");
                if (subItems != null && subItems.length() > 0) {
                    for (int index = 0; index < subItems.length(); index++) {
                        var itemJson = subItems.optJSONObject(index);
                        CommentMsg commentMsg = CommentMsg.parseCommentMsg(itemJson);
                        rtnList.add(commentMsg);
                    }

                }
            }
        }
        return rtnList;
    }

    @Override
    protected void notifyLoadComplete() {

    }

    @Override
    protected void notifyLoadStart() {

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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list never hands the footer view
        // back as convertView; every real message uses type 0.
        long type = ((CommentMsg) items.get(position)).f_id;
        if (type == -1L) {
            return -1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both known types inflate a fresh view instead of reusing convertView.
        int type = getItemViewType(position);
        View view;
        switch (type) {
            case -1:
                view = LayoutInflater.from(context).inflate(AppResourceIds.loadingFooterLayout, null);
                view.setTag(null);
                view.setOnClickListener(null); // reset item view tag and listener
                return view;
            case 0:
                view = LayoutInflater.from(context).inflate(AppResourceIds.commentMsgItemLayout, null);
                CommentMsgItemView itemView = (CommentMsgItemView) view;
                itemView.bindPresenter(null);
                itemView.setTitleContext(context);
                CommentMsg message = (CommentMsg) items.get(position);
                itemView.bindMessage(message);
                return view;
            default:
                return convertView;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void loadNext() {
        if (items != null && items.size() > 1) {
            // A footer is appended only when the last item is not already one, so repeated calls
            // add at most one; a list with fewer than two items gets none.
            CommentMsg item = (CommentMsg) this.items.get(this.items.size() - 1);
            if (item.f_id != -1L) {
                CommentMsg defaultLoading = new CommentMsg();
                defaultLoading.f_id = -1L;
                this.items.add(defaultLoading);
                this.notifyDataSetChanged();
            }
        }
    }
}
