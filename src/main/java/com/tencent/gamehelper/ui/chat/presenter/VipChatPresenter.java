/*
 * Drives a horizontal strip of VIP profiles shown above a chat list. Profiles arrive in pages
 * requested through SpecialOnlinesScene, starting from reset and continued by scrollListener when
 * a drag ends on the last item. ON_CHAT_VIP_ENTER and ON_CHAT_VIP_EXIT events also add or remove
 * single profiles for the group matching friendShip. Every change ends in refreshVisibility, which
 * shows or hides the strip, moves the list's top padding to match, and scrolls to the newest item.
 * setFriendShip and setRecyclerView must be called before reset or any event.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SpecialOnlinesScene;
import com.tencent.gamehelper.ui.adapter.VipCustomAdapter;
import com.tencent.gamehelper.webview.DividerItemDecoration;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipChatPresenter {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    protected VipCustomAdapter adapter;

    protected Handler handler;
    /**
     * The page that the next loadNextPage requests. reset sets it to 1, and each qualifying drag
     * adds one.
     */
    private int pageIndex;
    /**
     * The scroll listener checks this before loading, so reset can turn loading off without
     * removing the listener.
     */
    private boolean scrollLoadEnabled;
    private ListView listView;
    /**
     * Set from each reply as pageCount > pageIndex. For example, pageCount 3 after loading page 3
     * gives false and stops scroll loading.
     */
    private boolean hasMore;

    private Context context;

    private RoleFriendShip friendShip;
    /**
     * The first refresh jumps to the end without animation, and later refreshes animate.
     */
    private boolean hasScrolled;

    /**
     * Passed to adapter.setMaxCount. It is not used as padding in this class.
     */
    private int spacingLeft = 0;
    /**
     * Passed to adapter.setMode only when setRecyclerView creates the adapter.
     */
    private int spacingRight = 0;

    /**
     * When true, refreshVisibility sets a left padding on the strip that depends on the first
     * fully visible item.
     */
    private boolean leftPadded;
    /**
     * When true, refreshVisibility adds an adapter header and treats a count of 1 as empty.
     */
    private boolean onlyVip;
    /**
     * Starts true. While it is false, ON_CHAT_VIP_EXIT events are ignored.
     */
    private boolean exitEnabled = true;

    public VipChatPresenter(LifecycleOwner owner) {
        // The main thread handler, through which exit events and network replies change the
        // adapter and views.
        handler = MainThreadHandler.getHandler();
        subscribeEvents(owner);
    }

    private void subscribeEvents(LifecycleOwner owner) {
        // The subscription is made with the given owner, and this class keeps no handle to
        // unregister it.
        EventHandleHelper.createForOwner(owner)
                .registerEventIds(EventId.ON_CHAT_VIP_ENTER, EventId.ON_CHAT_VIP_EXIT)
                .addEventIdHandler((eventId, data) -> {
                            return onVipEvent((EventId)eventId, data);
                        });
    }

    private Unit onVipEvent(EventId eventId, Object data) {
        Unit ret = null;
        JSONObject json = null;
        switch (eventId) {
            case ON_CHAT_VIP_ENTER:
                if (data instanceof JSONObject) {
                    Log.d("VipPresenter", "onChatVipEnter:" + data);
                    json = (JSONObject) data;
                    // Events are dropped when their groupId does not equal friendShip.f_roleId, or
                    // when friendShip is not set.
                    long groupId = StringUtil.getJsonLongOrZero(json, "groupId");
                    if (friendShip != null) {
                        if (groupId == friendShip.f_roleId) {
                            UserProfile profile = UserProfile.fromJson(json);
                            Log.d("VipPresenter", "push vip:" + profile.privilegeIcon + ", border:" + profile.border);
                            // The entering profile is added right away, then the strip is
                            // refreshed.
                            adapter.addItem(profile);
                            refreshVisibility();
                        }
                    }
                }
                break;
            case ON_CHAT_VIP_EXIT:
                if (!exitEnabled) {
                    return ret;
                }
                if (data instanceof JSONObject) {
                    json = (JSONObject) data;
                    long groupId = StringUtil.getJsonLongOrZero(json, "groupId");
                    if (friendShip != null) {
                        if (groupId == friendShip.f_roleId) {
                            long roleId = StringUtil.getJsonLongOrZero(json, "fromRoleId");
                            String avatar = json.optString("avatar");
                            // Removal is posted to the main thread through VipListUpdater, with
                            // the sender's role id and avatar.
                            handler.post(new VipListUpdater(this, roleId, avatar));
                        }
                    }
                }
                break;
                default:
                break;
        }
        return ret;
    }

    /**
     * Creates the adapter, the layout manager and the context that every other method uses. The
     * adapter is given friendShip at this moment, so setFriendShip should come first.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        DividerItemDecoration divider = new DividerItemDecoration(context,
                2,
                ResourceIdsPrimary.chat_vip_divider);
        recyclerView.addItemDecoration(divider);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VipCustomAdapter(context, friendShip);

        // setSpacingLeft called later pushes a new max count, but setSpacingRight never reaches an
        // adapter that already exists.
        adapter.setMaxCount(spacingLeft);
        adapter.setMode(spacingRight);

        recyclerView.setAdapter(adapter);

    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Needs setRecyclerView first, since it adds or removes the listener on that view.
     */
    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
        if (scrollLoadEnabled) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        else {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    /**
     * Requests page pageIndex, with a fixed second argument of 2, and the reply lands in
     * loadCallback. Nothing is sent without friendShip.
     */
    protected void loadNextPage() {
        if (friendShip == null) {
            return;
        }
        BaseNetScene rsn = new SpecialOnlinesScene(friendShip, 2, pageIndex);
        rsn.setCallback(loadCallback);
        SceneCenter.getInstance().sendWithPriority(rsn);
    }

    /**
     * Loads the next page only after a user drag comes to rest with the last item visible, while
     * more pages exist and scroll loading is on. For example, with 20 items and last visible
     * position 19, it requests pageIndex+1. dragged is cleared only when a load starts, so a drag
     * that settles elsewhere leaves it set for the next idle state.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        boolean dragged;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                dragged = true;
            }
            else if (dragged) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasMore && scrollLoadEnabled && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        dragged = false;
                        ++pageIndex;
                        loadNextPage();
                    }
                }
            }
        }
    };

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private SceneResultListener loadCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject json, Object extra) {
            // An error or an empty reply still posts an empty list, so refreshVisibility runs and
            // can hide an empty strip.
            final List list = new ArrayList();
            if (errCode == 0 && errSubCode == 0 && json != null) {
                json = json.optJSONObject("data");
                if (json != null) {
                    // The comparison uses the page just requested. For example, pageCount 5 with
                    // pageIndex 2 leaves more to load.
                    hasMore = json.optInt("pageCount") > pageIndex;
                    JSONArray profiles = json.optJSONArray("list");
                    if (profiles != null && profiles.length() > 0) {
                        for (int index = 0; index < profiles.length(); ++index) {
                            UserProfile profile = UserProfile.fromJson(profiles.optJSONObject(index));
                            Log.d("VipPresenter", "on special onlines: vip border:" + profile.border + ", privilegeBorder:" + profile.privilegeIcon);
                            list.add(profile);
                        }
                    }
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.addItems(list);
                    refreshVisibility();
                }
            });
        }
    };

    /**
     * Starts again from page 1, turns scroll loading and left padding off, and requests page 1.
     * Items already in the adapter are not cleared here.
     */
    public void reset() {
        pageIndex = 1;
        scrollLoadEnabled = false;
        hasMore = true;
        leftPadded = false;
        loadNextPage();
    }

    /**
     * While the strip is showing, exit events take leaving profiles out of it.
     */
    public void setShowing(boolean showing) {
        exitEnabled = showing;
    }

    public void onReleased() {

    }

    /**
     * The header is added or removed before counting, so the count includes it. With onlyVip on, a
     * count of 1 is only the header and hides the strip. A hidden strip sets the list's top
     * padding to 0, and a shown strip sets it to 40dp.
     */
    protected void refreshVisibility() {
        if (onlyVip) {
            adapter.addHeader();
        } else {
            adapter.removeHeader();
        }
        int count = adapter.getItemCount();
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            if (listView != null) {
                listView.setPadding(listView.getListPaddingLeft(), 0, listView.getPaddingRight(), listView.getPaddingBottom());
            }
        }
        else {
            if (onlyVip && count == 1) {
                recyclerView.setVisibility(View.GONE);
                if (listView != null) {
                    listView.setPadding(listView.getListPaddingLeft(), 0, listView.getPaddingRight(), listView.getPaddingBottom());
                }
            }
            else {
                recyclerView.setVisibility(View.VISIBLE);
                if (listView != null) {
                    listView.setPadding(listView.getListPaddingLeft(), DensityUtils.dpToPx(context, 40), listView.getPaddingRight(), listView.getPaddingBottom());
                }
            }
            // Scrolls to the last, newest item: a jump on the first call, a smooth scroll
            // afterwards.
            if (hasScrolled) {
                recyclerView.smoothScrollToPosition(count - 1);
            }
            else {
                layoutManager.scrollToPosition(count - 1);
                hasScrolled = true;
            }
            // The left padding is 10dp when no item after position 0 is the first fully visible
            // one, that is, when the position is 0 or -1, and 0 otherwise.
            if (leftPadded) {
                int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstPos < 1) {
                    int left = DensityUtils.dpToPx(context, 10);
                    Log.v("recyclerView", String.format("paddingLeft:%d,paddingRight:%d",
                            recyclerView.getPaddingLeft(),
                            recyclerView.getPaddingRight()));
                    recyclerView.setPadding(left, recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                }
                else {
                    recyclerView.setPadding(0, recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                }
            }
        }
    }

    public void setLeftPadded(boolean pad) {
        leftPadded = pad;
    }

    public void setSpacingRight(int width){
        spacingRight = width;
    }

    /**
     * Values of 0 or less are ignored. Any other value is stored and pushed to an existing adapter
     * as its max count.
     */
    public void setSpacingLeft(int width) {
        if (width > 0) {
            spacingLeft = width;
            if (adapter != null) {
                adapter.setMaxCount(spacingLeft);
            }
        }
    }

    public void setFriendShip(RoleFriendShip friendShip) {
        this.friendShip = friendShip;
    }
}
