/*
 * Shows a pull-to-refresh list of subscribed games and their activities. onCreateView reads the
 * channel argument, registers for subscribe and cancel events and wires up the list, the refresh
 * layout and the empty view. onViewCreated then sends the first request. Every refresh, whether
 * first load, swipe or subscription event, goes through refreshData, which sends a
 * GetAllActiveScene. The shared netSceneListener rebuilds the items list on the main thread,
 * switches the empty view, notifies the adapter and stops the spinner.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GetAllActiveScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.SimpleRouter;
import com.tencent.gamehelper.ui.adapter.ActiveInfoAdapter;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveFragment extends BaseContentFragment {
    /**
     * Makes onViewCreated send the initial request only once per fragment instance, even if the
     * view is created again.
     */
    private boolean firstLoad = true;
    private View rootView;
    private Channel channel;
    private int gameId;
    private SwipeRefreshLayout refreshLayout;
    private TextView tipView;
    private TipTextAnimator tipAnimator;
    private ListView listView;
    /**
     * The same list instance is handed to the adapter in initViews, so it is cleared and refilled
     * in place, never replaced, and notifyDataSetChanged redraws it.
     */
    private List<ActiveInfoAdapter.ActiveInfoItem> items = new ArrayList<>();
    private ActiveInfoAdapter adapter;
    private View emptyView;

    private SceneResultListener netSceneListener = new SceneResultListener() {
        @Override
        public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject data, Object scene) {
            // The posted block uses views and getActivity, so replies that arrive after detach are
            // dropped here.
            if (isFragmentDetached()) {
                return;
            }
            // Items and views are changed only inside this runnable, so the work runs on the main
            // thread wherever the callback arrives.
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (flag == 0 && errCode == 0) {
                        // When a success carries null data, the old items are kept and only the
                        // empty check and notification below run.
                        if (data != null) {
                            items.clear();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = data.optJSONObject("data");
                                // Builds a flat list: one recent item first, even if jsonObject is
                                // null, then each subscription's game item followed by its
                                // activity items. For example, two games with 3 and 0 activities
                                // give 1 + (1+3) + (1+0) = 6 items.
                                items.add(ActiveInfoAdapter.ActiveInfoItem.createRecentItem(jsonObject));
                                if (jsonObject != null) {
                                    JSONArray jArr = jsonObject.optJSONArray("subscribeList");
                                    if (jArr != null) {
                                        for (int i = 0; i < jArr.length(); ++i) {
                                            JSONObject jo = jArr.optJSONObject(i);
                                            items.add(ActiveInfoAdapter.ActiveInfoItem.createGameItem(jo));
                                            if (jo != null) {
                                                // This local shadows the field, so each activity
                                                // item gets its own subscription's game id rather
                                                // than the fragment's gameId.
                                                int gameId = jo.optInt("gameId");
                                                JSONArray activeInfo = jo.optJSONArray("activeInfo");
                                                if (activeInfo != null) {
                                                    for (int j = 0; j < activeInfo.length(); ++j) {
                                                        items.add(ActiveInfoAdapter.ActiveInfoItem.createActiveItem(
                                                                gameId, activeInfo.optJSONObject(j)));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // If parsing throws partway, the items already added stay and are
                                // shown.
                                e.printStackTrace();
                            }
                        }

                        // Only the "recently viewed" header is left and it has nothing in it
                        if (items.size() == 1 && items.get(0).type == 0
                                && items.get(0).recentlyViewed.isEmpty()) {
                            items.clear();
                        }

                        updateEmptyView(items);

                        adapter.notifyDataSetChanged();
                        tipAnimator.showTipText(getActivity(), tipView, "(づ￣ 3￣)づ已刷新！");
                    } else {
                        TGTToast.showToast(errMsg);
                        updateEmptyView(items);
                        tipAnimator.showTipText(getActivity(), tipView, "刷新失败，请稍候重试");
                    }
                    // Reached on both branches, so the spinner always stops once a reply is
                    // handled.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };

    @Override
    protected void logVisibilityShown() {
        super.logVisibilityShown();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstLoad) {
            refreshData();
            firstLoad = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tipAnimator = new TipTextAnimator();
        // Passing a null parent means the container's layout params are not applied to the
        // inflated root.
        rootView = inflater.inflate(ViewIds.fragmentActiveLayout, null);
        // gameId must be read before any request is built. initViews must run before onViewCreated
        // calls refreshData, which uses refreshLayout and tipView.
        readArguments();
        registerEvents();
        initViews();
        return rootView;
    }

    private void initViews() {
        adapter = new ActiveInfoAdapter(getActivity(), items);
        listView = (ListView) rootView.findViewById(BizInfoResourceIds.activeListView);
        listView.setAdapter(adapter);
        refreshLayout = rootView.findViewById(BizInfoResourceIds.refreshLayout);
        tipView = rootView.findViewById(BizInfoResourceIds.refreshTip);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        emptyView = rootView.findViewById(BizInfoResourceIds.emptyView);
        View goOtherBtn = emptyView.findViewById(BizInfoResourceIds.goSubscribeButton);
        goOtherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleRouter.openUrl(v.getContext(), "active_subscribe");
            }
        });
        emptyView.setVisibility(View.GONE);
    }

    private Unit onSubscribeOrCancel(EventId eventId, Object payload) {
        // Only the subscribe-or-cancel event triggers a reload, so the list follows changes to the
        // user's subscriptions.
        if (eventId == EventId.ON_GAME_SUBSCRIBE_OR_CANCEL) {
            refreshData();
        }
        return null;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            channel = (Channel) args.get("channel");
            if (channel != null) {
                gameId = channel.gameId;
                // A channel gameId of 0 is replaced with 1002. Without arguments or a channel,
                // gameId stays 0.
                if (gameId == 0) {
                    gameId = 1002;
                }
            }
        }
    }

    private void refreshData() {
        // When offline, no request is sent: the spinner is stopped at once and a tip is shown
        // instead.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            tipAnimator.showTipText(getActivity(), tipView, "网络不可用，请检查网络");
            return;
        }
        long roleId = AccountManager.getUserIdAsLong();
        BaseNetScene scene = new GetAllActiveScene(roleId, gameId);
        // The reply comes back through netSceneListener, which rebuilds items. Each call sends a
        // new scene even if one is still pending.
        scene.setCallback(netSceneListener);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void registerEvents() {
        // The handler casts the raw event id and forwards it to onSubscribeOrCancel.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_GAME_SUBSCRIBE_OR_CANCEL)
                .addEventIdHandler((eventId, o) -> onSubscribeOrCancel((EventId) eventId, o));
    }

    private void updateEmptyView(List<ActiveInfoAdapter.ActiveInfoItem> items) {
        // A null or empty list shows the empty view with its subscribe button; any item hides it.
        // The null checks skip the change when emptyView is not set.
        if (items == null || items.isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
