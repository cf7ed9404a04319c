/*
 * A ListView adapter for a paged moment feed, whose items list holds FeedItems plus marker rows:
 * f_feedId -1 is the loading row and -3 is a download card. parseItems turns each JSON page into
 * items, release records the last item's id and time, and createSceneRequest sends them as the
 * cursor for the next page. Like, add-comment and delete-comment actions send scenes through
 * EventDispatcher. When FeedManager does not already hold the feed, a callback and an attachment
 * map are set; the callback finds the feed by id, updates the model, and refreshFeedItem redraws
 * the visible row on the UI thread. onPageChanged marks one visible row among both FeedItemView
 * kinds.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.DeleteCommentScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SquareTagMomentsScene;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentFeedListAdapter extends BaseFeedAdapter {

    /**
     * Paging cursor paired with lastFeedId. release sets both, and createSceneRequest resets this
     * field to 0 whenever lastFeedId is 0.
     */
    protected long lastFeedTime = 0;

    public MomentFeedListAdapter(Activity activity, ListView listView, final ContextWrapper cw) {
        super(activity, listView, cw);

        // The page size is also stored in itemType, which appendParsedItems uses to guess whether
        // more pages exist. The local itemType in getView hides this field.
        maxPendingCount = MomentConfig.getMomentPageSize();
        itemType = maxPendingCount;
    }

    /**
     * A linear scan that returns the first item with a matching id, or null. Marker rows are
     * included in the scan.
     */
    private FeedItem findFeedById(long feedId) {
        FeedItem feedItem = null;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            FeedItem temp = (FeedItem) iterator.next();
            if (temp.f_feedId == feedId) {
                feedItem = temp;
                break;
            }
        }
        return feedItem;
    }

    @Override
    public boolean appendParsedItems(List members, JSONObject jsonObject) {
        // The server's hasMore flag wins. When it is absent (-1), a page shorter than the page
        // size counts as 0: with page size 20 and 12 members the flag becomes 0. The method
        // returns true exactly when the resolved flag is 0.
        int hasMore = jsonObject.optInt("hasMore", -1);
        if (hasMore == -1) {
            hasMore = members.size() < itemType ? 0 : 1;
        }
        boolean hasMoreBool = hasMore == 0;
        return hasMoreBool;
    }

    @Override
    public void onPageChanged(int firstPosition, int lastPosition) {
        // The indices 0..count are child indices relative to the first visible row, so
        // storageIndex refers to a child of the ListView, not to an adapter position.
        int count = lastPosition - firstPosition;
        int storageIndex = -1;
        int maxVisiblePercent = -1;
        for (int i = 0; i <= count; i++) {
            View view = listView.getChildAt(i);
            if (view == null) {
                continue;
            }
            int visiblePercent;
            if (view instanceof FeedItemView) {
                visiblePercent = ((FeedItemView) view).getVisiblePercent();
            } else {
                if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                    visiblePercent = ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).getVisiblePercent();
                } else {
                    continue;
                }
            }
            // Rows that report 0 or less are skipped, as is any view that is neither FeedItemView
            // kind.
            if (visiblePercent <= 0) {
                continue;
            }
            // 找到播放区域越高的，进行播放
            if (maxVisiblePercent < 0 || visiblePercent > maxVisiblePercent) {
                // The strict greater-than keeps the row with the largest positive value, and the
                // earlier row on a tie: for values 40, 80, 40 the child at index 1 is chosen.
                maxVisiblePercent = visiblePercent;
                storageIndex = i;
            }
        }

        // The second pass runs only if a candidate was found. Every FeedItemView of either kind
        // then gets true for the chosen index and false for all the others.
        if (storageIndex >= 0) {
            for (int i = 0; i <= count; i++) {
                View view = listView.getChildAt(i);
                if (view == null) {
                    continue;
                }
                if (view instanceof FeedItemView) {
                    if (i == storageIndex) {
                        ((FeedItemView) view).setActive(true);
                    } else {
                        ((FeedItemView) view).setActive(false);
                    }
                } else {
                    if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                        if (i == storageIndex) {
                            ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).setActive(true);
                        } else {
                            ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).setActive(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void loadData() {
        //移除loading图标
        if (items.size() == 0) {
            return;
        }
        // Only the last item is checked, matching onRefreshStart, which only ever appends the -1
        // row at the end.
        FeedItem feedItem = (FeedItem) items.get(items.size() - 1);
        if (feedItem.f_feedId == -1) {
            items.remove(feedItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public List parseItems(JSONObject jsonObject) {
        List itemList = new ArrayList();

        try {
            JSONArray listItems = null;
            // The raw postback string is read once, then parsed again for each item with "slot"
            // set to that item's index, so every item gets its own copy: the item at index 2 gets
            // "slot":2. If the postback is not valid JSON, the error is ignored and the item's
            // postback is left unchanged.
            String temp = jsonObject.optString("postback");
            // A missing "list" or a bad entry throws JSONException, which is caught. Items parsed
            // before the failure are still returned, so the result may be partial or empty.
            listItems = jsonObject.getJSONArray("list");
            for (int index = 0; index < listItems.length(); ++index) {
                FeedItem feedItem = FeedItem.initFromJson(listItems.getJSONObject(index));
                if (!TextUtils.isEmpty(temp)) {
                    try {
                        JSONObject jo = new JSONObject(temp);
                        jo.put("slot", index);
                        feedItem.postback = jo.toString();
                    } catch (Exception ignored) {
                    }
                }
                // Runs after the postback is set, for every item, whether or not a postback
                // exists.
                feedItem.parseFeedData();

                itemList.add(feedItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemList;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindListView(ListView listView) {

    }

    @Override
    public void release() {
        // Saves the last item's id and time as the cursor for createSceneRequest. An empty list
        // resets both to 0, so the next request starts from the first page.
        int size = items.size();
        if (size <= 0) {
            lastFeedId = 0L;
            lastFeedTime = 0L;
            return;
        }
        FeedItem feedItem = (FeedItem) items.get(size - 1);
        lastFeedId = feedItem.f_feedId;
        lastFeedTime = feedItem.f_time;
    }

    public void removeFeedById(final long feedId) {
        // Only positive ids are looked up, and only the first match. Removal and
        // notifyDataSetChanged are posted to the UI thread with the captured item; if activity is
        // null, nothing is removed.
        if (feedId > 0) {
            for (int j = 0, size = items.size(); j < size; ++j) {
                FeedItem feedItem = (FeedItem) items.get(j);
                if (feedItem.f_feedId == feedId) {
                    if (null != activity) {
                        final FeedItem target = feedItem;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                items.remove(target);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    protected BaseNetScene createAddCommentRequest(long feedId, CommentItem comment) {
        return new CommentAddScene(comment, contextWrapper.gameId, feedId);
    }

    protected BaseNetScene createLikeRequest(FeedItem feedItem, int likeType, long roleId) {
        return new MomentLikeScene(feedItem.f_gameId, contextWrapper.userId, contextWrapper.nickName,
                roleId, feedItem.f_feedId, likeType);
    }


    public View getViewAtPosition(int position) {

        // Adapter positions do not count header views, so the header count is added to get a list
        // position. With one header, position 3 becomes 4; if the first visible position is 2,
        // child 2 is returned. Rows off screen give null.
        position = position + listView.getHeaderViewsCount();
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (position < first || position > last) {
            return null;
        }

        return listView.getChildAt(position - first);
    }


    /**
     * Finds the stored item with the same id, parses the incoming item with refreshType, then on
     * the UI thread copies it into the stored item with setAlter and pushes it to the row's view
     * if that row is visible. Off-screen rows are not redrawn here and pick up the stored item the
     * next time getView binds them. From the callbacks below, feedItem is the stored item itself.
     */
    public void refreshFeedItem(final FeedItem feedItem, final int refreshType) {
        if (null == feedItem) {
            return;
        }
        for (int j = 0, size = items.size(); j < size; ++j) {
            final FeedItem existItem = (FeedItem) items.get(j);
            if (feedItem.f_feedId == existItem.f_feedId) {
                feedItem.parseFeedData(refreshType);
                if (null != activity) {
                    final int temp = j;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View view = getViewAtPosition(temp);
                            existItem.setAlter(feedItem, refreshType);
                            if (null != view) {
                                if (view instanceof FeedItemView) {
                                    ((FeedItemView) view).updateFeed(existItem, refreshType);
                                } else if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                                    ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).updateFeed(existItem, refreshType);
                                }

                            }
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Acts only when sceneId and errorCode are both 0. The map is the attachment built in onShare,
     * so its keys must match the ones put there.
     */
    private SceneResultListener likeCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int sceneId, int errorCode, String errorMessage, JSONObject jsonParam, Object object) {
            if (sceneId != 0 || errorCode != 0) {
                return;
            }
            Map map = (Map) object;
            if (null == map) {
                return;
            }
            // The values were autoboxed as Long and Integer in onShare, which is what these casts
            // and unboxings expect.
            long roleId = (Long) map.get("roleId");
            long feedId = (Long) map.get("momentId");
            int likeType = (Integer) map.get("type");
            FeedItem feedItem = findFeedById(feedId);
            if (null != feedItem) {
                feedItem.addOrRemoveLike(likeType, contextWrapper.userId, roleId, contextWrapper.nickName);
                refreshFeedItem(feedItem, 2);
            }
        }
    };

    private SceneResultListener addCommentCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int sceneId, int errorCode, String errorMessage, JSONObject jsonParam, Object object) {
            if (sceneId != 0 || errorCode != 0) {
                return;
            }
            if (null == object) {
                return;
            }
            Map map = (Map) object;
            long feedId = (Long) map.get("momentId");
            CommentItem comment = (CommentItem) map.get("comment");
            FeedItem feedItem = findFeedById(feedId);
            if (null != feedItem && null != comment) {
                try {
                    // The new comment's id is read from the response's "data" object. If "data" is
                    // missing, JSONException is caught and the feed is left unchanged.
                    JSONObject jsonObject = jsonParam.getJSONObject("data");
                    long commentId = StringUtil.getJsonLongOrZero(jsonObject, "commentId");
                    feedItem.addComment(commentId, comment);
                    refreshFeedItem(feedItem, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private SceneResultListener deleteCommentCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int sceneId, int errorCode, String errorMessage, JSONObject jsonParam, Object object) {
            if (sceneId != 0 || errorCode != 0) {
                return;
            }
            // The map is cast without a null check; this relies on onCircleDelete always attaching
            // one whenever it sets this callback.
            Map map = (Map) object;
            long feedId = (Long) map.get("momentId");
            long commentId = (Long) map.get("commentId");
            CommentItem comment = (CommentItem) map.get("comment");
            FeedItem feedItem = findFeedById(feedId);
            if (null != feedItem) {
                // The root comment id and reply total come from the CommentItem that was attached
                // when the delete was sent.
                feedItem.deleteComment(commentId, comment.rootCommentId, comment.replyTotal);
                refreshFeedItem(feedItem, 3);
            }
        }
    };

    @Override
    public void onShare(FeedItem feedItem) {

        // Toggles the like: an item not yet liked (0) sends likeType 1, and any other state sends
        // 0.
        int likeType = 0;
        if (feedItem.f_isLike == 0) {
            likeType = 1;
        }
        Role role = AccountMgr.getInstance().getCurrentRole();

        // For gather-type games, the main role of the current sub-game replaces the current role
        // when the sub-game id is positive. A missing role gives roleId 0.
        if (GameManager.isCFTypeGatherGame()) { // 汇总类游戏使用子游戏的主角色
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        long roleId = role == null ? 0 : role.f_roleId;
        BaseNetScene baseNetScene = createLikeRequest(feedItem, likeType, roleId);
        // The callback and attachment are set only when FeedManager does not already hold the
        // feed; otherwise the scene is sent without a callback, and this adapter does not update
        // the item. In both cases the scene is sent.
        if (!FeedManager.getInstance().existItem(feedItem.f_feedId)) {
            baseNetScene.setCallback(likeCallback);
            Map attach = new HashMap();
            attach.put("roleId", roleId);
            attach.put("momentId", feedItem.f_feedId);
            attach.put("type", likeType);
            baseNetScene.setObject(attach);
        }
        EventDispatcher.getInstance().sendWithPriority(baseNetScene);
    }

    @Override
    public void onComment(FeedItem feedItem) {
        // Opens the feed author's user page with the feed's jump type.
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, feedItem.f_userId, feedItem.f_jumpType);
    }

    @Override
    public void onAddFriend(long friendId) {
        //这里无操作
    }

    @Override
    public void onStatusChange(long friendId, int jumpType) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, friendId, jumpType);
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
    public long getItemId(int i) {
        // The row position serves as the id, so ids are not stable when items are removed.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem feedItem = (FeedItem) items.get(position);
        // The download marker (-3) and the loading marker (-1) get their own types; every other id
        // is a normal feed row with type 1.
        if (feedItem.f_feedId == -3) {
            return -3;
        }
        if (feedItem.f_feedId == -1) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FeedItem feedItem = (FeedItem) items.get(position);
        int itemType = getItemViewType(position);
        long feedId = feedItem.f_feedId;

        // A view is built only when none is recycled. The loading row inflates its layout, -3
        // makes a CommonDownLoadView, and a normal row picks its layout by momentUIType and is set
        // up once with the activity and wrapper.
        if (view == null) {
            if (feedId == -1) {
                view = LayoutInflater.from(activity).inflate(MomentIdRes.feedLoadingLayout, null);
            } else if (feedId == -3) {
                view = new CommonDownLoadView(activity);
            } else {
                if (contextWrapper.momentUIType == 1) {
                    view = LayoutInflater.from(activity).inflate(MomentIdRes.feedItemViewV2Layout, null);
                    ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).init(activity, contextWrapper);
                } else {
                    view = LayoutInflater.from(activity).inflate(MomentIdRes.feedItemViewLayout, null);
                    ((FeedItemView) view).init(activity, contextWrapper);
                }
            }
        }

        // Only normal feed rows (type 1) are bound to data. The loading row needs no data, and the
        // download row is filled from extra or hidden.
        if (itemType > 0) {
            if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).bindData(feedItem);
            } else {
                ((FeedItemView) view).bindData(feedItem);
            }
        } else {
            if (itemType == -3) {
                // The instanceof check covers both a missing key and a value of another type;
                // either way the row is hidden.
                if (feedItem.extra != null && feedItem.extra.get("REC_DOWNLOAD_INFO") instanceof GameDownloadInfo) {
                    GameDownloadInfo downloadInfo = (GameDownloadInfo) feedItem.extra.get("REC_DOWNLOAD_INFO");
                    ((CommonDownLoadView) view).updateView(downloadInfo, GameDownloadManager.createButtonListener(downloadInfo, "802"));
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    @Override
    public void onRefreshStart() {
        // Skips adding a second loading row when one is already last.
        if (items.size() > 0 && ((FeedItem) items.get(items.size() - 1)).f_feedId == -1) {
            return;
        }
        FeedItem feedItem = new FeedItem();
        feedItem.f_feedId = -1;
        items.add(feedItem);
        notifyDataSetChanged();
    }

    @Override
    public BaseNetScene createSceneRequest() {
        // The time cursor is sent only together with a non-zero id, so the first page is requested
        // with 0 for both.
        lastFeedTime = lastFeedId != 0 ? lastFeedTime : 0;
        return new SquareTagMomentsScene(contextWrapper.gameId, contextWrapper.friendUserId, lastFeedId, lastFeedTime, "");
    }

    @Override
    public void onCircleDelete(long feedId, CommentItem comment) {
        BaseNetScene baseNetScene = new DeleteCommentScene(contextWrapper.gameId, contextWrapper.userId, feedId, comment);
        // As in onShare, the callback and attachment are set only for feeds that FeedManager does
        // not hold, and the scene is always sent.
        if (!FeedManager.getInstance().existItem(feedId)) {
            baseNetScene.setCallback(deleteCommentCallback);
            Map attach = new HashMap();
            attach.put("momentId", feedId);
            attach.put("commentId", comment.commentId);
            attach.put("comment", comment);
            baseNetScene.setObject(attach);
        }
        EventDispatcher.getInstance().sendWithPriority(baseNetScene);
    }

    @Override
    public void onCircleAction(long feedId, CommentItem comment) {
        // Built through the overridable createAddCommentRequest, so a subclass can send a
        // different scene while reusing the callback flow.
        BaseNetScene baseNetScene = createAddCommentRequest(feedId, comment);
        if (!FeedManager.getInstance().existItem(feedId)) {
            baseNetScene.setCallback(addCommentCallback);
            Map attach = new HashMap();
            attach.put("momentId", feedId);
            attach.put("comment", comment);
            baseNetScene.setObject(attach);
        }
        EventDispatcher.getInstance().sendWithPriority(baseNetScene);
    }

    @Override
    public void onReport(FeedItem item) {

    }

    @Override
    public void onBlack(final long userId) {
        // The blacklist call runs only when the user confirms. The cast requires activity to be a
        // BaseActivity.
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialogConfirmTextColor);
        String msg = activity.getResources().getString(MomentStringRes.addBlackConfirmMessage);
        dialog.setMessage(msg);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MomentNavigator.addBlack(userId);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onStatusCheck(int gameId, long feedId) {

        // Reuses the matching list item or makes a blank one, then overwrites its game id and feed
        // id; an item taken from the list is changed in place.
        FeedItem item = null;
        if (null != items) {
            for (Object object : items) {
                if (object instanceof FeedItem) {
                    FeedItem temp = (FeedItem) object;
                    if (null != temp && temp.f_feedId == feedId) {
                        item = temp;
                        break;
                    }
                }
            }
        }
        if (null == item) {
            item = new FeedItem();
        }
        item.f_gameId = gameId;
        item.f_feedId = feedId;

        // Nothing opens when activity is null.
        if (null != activity) {
            SingleMomentActivity.startDetailSimple(activity, contextWrapper.scene, item);
        }
    }
}
