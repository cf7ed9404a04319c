/*
 * Shows the feed of one lab in a refreshable list. onCreateView reads labId, tagId and name from
 * the arguments, builds the ContextWrapper, then sets up the recycler view, pull-to-refresh, the
 * error view and the publish button. The event handlers keep the visible items in step with like,
 * comment, edit and delete events, whether they come from app screens as model objects or from
 * Flutter pages as maps keyed by "momentId". The publish button opens SubmitMomentActivity with
 * request code 1, and a successful result refreshes the list. Steps run in order: tagId and labId
 * feed the wrapper, and the wrapper and recycler view feed the adapter.
 */
package com.tencent.gamehelper.ui.momentnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.NumberUtils2;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedItemFlutterEventHelper;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.MomentExposureReporter;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;
import com.tencent.gamehelper.ui.momentnew.adapter.MomentLabDetailFeedAdapter;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.pagerlistview.ErrorLoadCallback;

import java.util.Map;

public class MomentLabDetailFragment extends MomentBaseFragment implements View.OnClickListener {

    /**
     * Assigned in initViews; the refresh button and onActivityResult check it for null because
     * they can run outside the view's lifetime.
     */
    protected FeedRecyclerView feedRecyclerView;
    /**
     * Null until initViews runs; every event handler checks it, since handlers are registered in
     * onCreateView before the views are built.
     */
    protected FocusMomentRecyclerAdapter feedAdapter;

    /**
     * These three are read in onCreateView from the arguments "name", "labId" and "tagId"; tagId
     * picks the adapter mode and wrapper setup, and labId is copied to wrapper.labid.
     */
    protected String labName;
    protected int labId;
    protected int tagId;

    /**
     * 获取实验室id
     */
    private String getLabIdString() {
        // wrapper exists only after initContextWrapper, so an earlier call gets an empty string;
        // with labid 7 the result is "7".
        if (wrapper != null) {
            return String.valueOf(wrapper.labid);
        } else {
            return "";
        }
    }

    /**
     * 注册点赞或 评论 相关的事件
     */
    private void registerEventHandlers() {
        // Handlers are tied to this fragment through createForOwner, and every branch hands null
        // back to the helper.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(
                        EventId.ON_STG_FEED_LIKE_MOD,
                        EventId.ON_STG_FEED_ITEM_MOD,
                        EventId.ON_STG_FEED_ITEM_DEL,
                        EventId.ON_STG_FEED_COMMENT_ADD,
                        EventId.ON_STG_FEED_COMMENT_DEL,
                        EventId.ON_MOMENT_LIST_STATE
                )
                .addEventIdHandler((eventId, params) -> {
                    switch (eventId) {
                        case ON_STG_FEED_LIKE_MOD: {
                            // Like changes refresh with kind 2. A Map payload is merged into the
                            // adapter's current item by FeedItemFlutterEventHelper before the
                            // refresh.
                            if (getActivity() == null || feedAdapter == null) break;
                            if (params instanceof FeedItem) {
                                //是app内触发的点赞
                                FeedItem feedItem = (FeedItem) params;
                                feedAdapter.refreshItem(feedItem, 2);
                            } else if (params instanceof Map) {
                                // flutter包的点赞事件
                                Map feedItemMap = (Map) params;
                                // For a map value "123", toInt gives 123, and findFeedItem(123)
                                // supplies the item the helper updates.
                                int momentId = NumberUtils2.toInt(feedItemMap.get("momentId"));
                                FeedItem feedItem = FeedItemFlutterEventHelper.feedFlutterLikeEvent(feedItemMap, feedAdapter.findFeedItem(momentId));
                                // The helper gave no item to show, so nothing is refreshed.
                                if (feedItem == null) break;
                                feedAdapter.refreshItem(feedItem, 2);
                            }
                            break;
                        }
                        case ON_STG_FEED_COMMENT_ADD: {
                            // Comment additions refresh with kind 3; a FeedComment carries its own
                            // feed, while a Map is rebuilt from the adapter's item.
                            if (getActivity() == null || feedAdapter == null) break;
                            FeedItem feedItem = null;
                            if (params instanceof FeedComment) {
                                //是app内触发的评论
                                feedItem = ((FeedComment) params).feed;
                            } else if (params instanceof Map) {
                                //flutter包的评论事件
                                Map feedItemMap = (Map) params;
                                int momentId = NumberUtils2.toInt(feedItemMap.get("momentId"));
                                feedItem = FeedItemFlutterEventHelper.feedFlutterAddCommentEvent(feedItemMap, feedAdapter.findFeedItem(momentId));
                                if (feedItem == null) break;
                            }
                            // Also skips payloads of any other type, and a FeedComment whose feed
                            // is null.
                            if (feedItem != null)
                                feedAdapter.refreshItem(feedItem, 3);
                            break;
                        }
                        case ON_STG_FEED_COMMENT_DEL: {
                            // Same flow as comment additions, but the Map is applied through
                            // feedFlutterDelCommentEvent.
                            if (getActivity() == null || feedAdapter == null) break;
                            FeedItem feedItem = null;
                            if (params instanceof FeedComment) {
                                //是app内触发的删除评论
                                feedItem = ((FeedComment) params).feed;
                            } else if (params instanceof Map) {
                                // flutter包的删除评论事件
                                Map feedItemMap = (Map) params;
                                int momentId = NumberUtils2.toInt(feedItemMap.get("momentId"));
                                feedItem = FeedItemFlutterEventHelper.feedFlutterDelCommentEvent(feedItemMap, feedAdapter.findFeedItem(momentId));
                                if (feedItem == null) break;
                            }
                            if (feedItem != null)
                                feedAdapter.refreshItem(feedItem, 3);
                            break;
                        }
                        case ON_STG_FEED_ITEM_MOD: {
                            if (!(params instanceof FeedItem)) break;
                            FeedItem feedItem = (FeedItem) params;
                            // Edits refresh with kind 1, and only when the item's author equals
                            // wrapper.friendUserId.
                            if (feedItem.f_userId == wrapper.friendUserId && getActivity() != null && feedAdapter != null) {
                                feedAdapter.refreshItem(feedItem, 1);
                            }
                            break;
                        }
                        case ON_STG_FEED_ITEM_DEL: {
                            if (getActivity() == null || feedAdapter == null) break;
                            // Deletion events carry the moment id as a Long, and the adapter
                            // removes the matching item.
                            feedAdapter.removeFeedById((Long)params);
                            break;
                        }
                        case ON_MOMENT_LIST_STATE: {
                            if (!(params instanceof ContextWrapper)) return null;
                            ContextWrapper state = (ContextWrapper) params;
                            // 只处理自己的数据源变化事件
                            if (getActivity() == null || state.friendUserId != wrapper.friendUserId) break;
                            // Scrolling hides the publish button and a stopped list shows it
                            // again.
                            int visibility = state.listScroll ? View.GONE : View.VISIBLE;
                            if (getView() == null) break;
                            getView().findViewById(MomentResIds.publishButton).setVisibility(visibility);
                            break;
                        }
                    }
                    return null;
                });
    }

    /**
     * 添加动态按钮点击
     */
    private void openSubmitMoment() {
        GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Publishing needs a current game, a bound role for that game, and isTeamCodeAllowed
        // returning false; otherwise the click does nothing.
        if (currentGameItem != null
                && RoleRouter.isBindRole(currentGameItem.f_gameId, getActivity())
                && !TeamCodeUtil.isTeamCodeAllowed(getActivity())) {
            Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
            String topic = getArguments().getString("topic");
            // The "topic" argument is forwarded only when it is non-empty. The tag chooser is
            // turned off and the lab id string is sent as DEFAULT_LABLES.
            if (!TextUtils.isEmpty(topic)) {
                intent.putExtra("topic", topic);
            }
            intent.putExtra("show_choose_tag_window", false);
            intent.putExtra("DEFAULT_LABLES", getLabIdString());
            // Request code 1 is the value onActivityResult checks before refreshing.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 创建创建指定的adapter
     */
    protected FocusMomentRecyclerAdapter createFeedAdapter(int tagId) {
        // Tag ids 1, 2 and 3 get an adapter of the same mode; any other value, including 0 from a
        // missing "tagId" argument, falls back to mode 1.
        switch (tagId) {
            case 1:
                return new MomentLabDetailFeedAdapter(getActivity(), feedRecyclerView, wrapper, 1);
            case 2:
                return new MomentLabDetailFeedAdapter(getActivity(), feedRecyclerView, wrapper, 2);
            case 3:
                return new MomentLabDetailFeedAdapter(getActivity(), feedRecyclerView, wrapper, 3);
            default :
                return new MomentLabDetailFeedAdapter(getActivity(), feedRecyclerView, wrapper, 1);
        }
    }

    protected void initContextWrapper() {
        // Must run before createFeedAdapter, which hands wrapper to the adapter; labid is set
        // after init.
        wrapper = new ContextWrapper();
        wrapper.init(tagId, 0, 5);
        wrapper.labid = labId;
    }

    public void initViews(View view) {
        View floatingButton = view.findViewById(MomentResIds.publishButton);
        // The button starts visible; ON_MOMENT_LIST_STATE events may hide it later.
        floatingButton.setVisibility(View.VISIBLE);
        floatingButton.setOnClickListener(this);

        feedRecyclerView = (FeedRecyclerView) view.findViewById(MomentResIds.feedRecyclerView);
        feedRecyclerView.setActivity(getActivity());

        // Built only after feedRecyclerView is assigned, because the adapter is constructed with
        // it.
        feedAdapter = createFeedAdapter(this.tagId);
        feedRecyclerView.bindAdapter(feedAdapter);

        // 设置刷新控件
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(MomentResIds.swipeRefreshLayout);
        feedRecyclerView.setRefreshLayout(swipeLayout);

        // 加载错误
        final View emptyContainer = view.findViewById(MomentResIds.emptyContainer);

        // Starting state of the error view: the no-network image is shown and the empty image is
        // hidden until onDataEmpty changes them.
        emptyContainer.findViewById(MomentResIds.noNetworkImage).setVisibility(View.VISIBLE);
        emptyContainer.findViewById(MomentResIds.emptyImage).setVisibility(View.GONE);
        emptyContainer.findViewById(MomentResIds.refreshButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedRecyclerView != null) {
                    // The retry button loads the first page again.
                    feedRecyclerView.reloadFirstPage();
                }
            }
        });

        feedRecyclerView.setStatusListener(new ErrorLoadCallback() {
            @Override
            public void onError(String e) {
            }

            @Override
            public void onDataEmpty(boolean hasError) {
                // With an error, the container is shown with the empty image and the refresh
                // button and without the no-network image; without one, the whole container is
                // hidden.
                if (hasError) {
                    emptyContainer.setVisibility(View.VISIBLE);
                    emptyContainer.findViewById(MomentResIds.noNetworkImage).setVisibility(View.GONE); // 没有网络图
                    emptyContainer.findViewById(MomentResIds.emptyImage).setVisibility(View.VISIBLE); // 空图
                    emptyContainer.findViewById(MomentResIds.refreshButton).setVisibility(View.VISIBLE); // 刷新
                } else {
                    emptyContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful return from request 1, the submit screen, starts a refresh.
            if (requestCode == 1 && feedRecyclerView != null) {
                feedRecyclerView.startRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MomentResIds.publishButton) {
            openSubmitMoment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(MomentIdRes.fragmentMomentLabDetail, null);
        // Registered before the views exist, which is why each handler checks feedAdapter first.
        registerEventHandlers();

        // Arguments must be set: the bundle is read without a null check.
        Bundle bd = getArguments();
        labId = bd.getInt("labId");
        tagId = bd.getInt("tagId");
        labName = bd.getString("name");
        initContextWrapper();

        initViews(view);
        return view;
    }



    @Override
    public MomentExposureReporter createDataLoader() {
        // Returns null, so this fragment builds no exposure reporter.
        return null;
    }
}
