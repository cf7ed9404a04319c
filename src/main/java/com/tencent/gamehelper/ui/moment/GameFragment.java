/*
 * Shows a paged list of game role cards for either the signed-in user or another user. The list is
 * a FeedPageListView fed by a PersonalGameAdapter, and its load callbacks switch an InfoStateView
 * between progress, empty or authorization messages, and hidden. Registered events reset the list;
 * most of them apply to the user's own page, while authorization changes apply to others' pages. A
 * one-time menu tip is shown on the user's own page and remembered in MmkvPrefs under
 * "tips_<userId>". onCreateView must run initArguments before initViews, because the adapter is
 * built from the ContextWrapper that initArguments creates.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResTexts;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.account.MyAccountManageActivity;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;
import com.tencent.gamehelper.ui.personhomepage.common.MenuTipHelper;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFragment extends BaseContentFragment implements ContentViewProvider {
    private String tag = GameFragment.class.getSimpleName();
    /**
     * Holds userId and friendUserId; when the two are equal the page belongs to the signed-in
     * user, which decides the empty messages, tips and event handling.
     */
    private ContextWrapper context;
    private View rootView;
    private FeedPageListView feedList;
    private SwipeRefreshLayout refreshLayout;
    private PersonalGameAdapter adapter;
    private InfoStateView emptyView;
    private long roleId;
    private JSONObject emptyConfig;
    /**
     * Becomes true on the first completed load; setUserVisibleHint only posts the tip after that.
     */
    private boolean dataLoaded = false;

    /**
     * Given to feedList through setPageLoader. It drives emptyView from the load lifecycle:
     * progress on start, and hidden or an empty message when loading ends.
     */
    private SimpleLoadCallback callback = new SimpleLoadCallback() {

        @Override
        public void onStart() {
            super.onStart();
            TLog.d(tag, "onStart.");
            if (emptyView != null) {
                emptyView.showProgress();
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            TLog.d(tag, "onComplete.");
            // The state view is hidden here only when the adapter has items; otherwise onDataEmpty
            // chooses what to show.
            if (adapter != null && adapter.getCount() != 0) {
                emptyView.hide();
            }
            dataLoaded = true;
            // The stored flag is reread before posting. Posting with zero delay queues the
            // runnable on the main looper instead of running it inline.
            if (context.userId == context.friendUserId) {
                tipsShown = MmkvPrefs.getDefault().getBooleanOrDefault(
                        String.format("tips_%d", AccountManager.getUserIdAsLong()), false);
                if (!tipsShown) {
                    MainThreadHandler.getHandler().postDelayed(tipsRunnable, 0);
                }
            }
        }

        @Override
        public void onDataEmpty(boolean empty) {
            TLog.d(tag, "onEmpty." + empty);

            if (isPageDestroyed())
                return;

            // A message is shown only when the loader reports empty and the adapter holds nothing;
            // any other case hides the state view.
            if (empty && (adapter.getCount() == 0)) {
                if (context.friendUserId == context.userId) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For game 1002 the action opens account management with argument 1;
                            // for other games it opens AddGameActivity with an empty id list.
                            if (GameRegistry.getCurrentGameId() == 1002) {
                                MyAccountManageActivity.launch(getActivity(), 1);
                            } else {
                                ArrayList<String> gameList = new ArrayList();
                                AddGameActivity.start(getActivity(), gameList);
                            }
                        }
                    };
                    // An "empty" object from the "param_config" argument replaces the built-in
                    // message with a function card.
                    if (emptyConfig != null) {
                        emptyView.showFunctionCard(emptyConfig, false,
                                "添加游戏/角色", listener);
                    } else {
                        emptyView.showActionMessage("当前暂无游戏角色",
                                "添加游戏/角色", listener);
                    }
                } else {
                    // On another user's page, when this check returns true, an authorization
                    // prompt replaces the empty message and the method returns early.
                    if (AuthorizationManager.INSTANCE.isAllNoAuthOrSelfOnly()) {
                        showAuthorizationDialog();
                        return;
                    }
                    if (emptyConfig != null) {
                        emptyView.showFunctionCardJson(emptyConfig, false);
                    } else {
                        emptyView.showEmptyMessage("当前暂无游戏角色");
                    }

                }
            } else {
                emptyView.hide();
            }
        }
    };
    /**
     * Mirrors the stored "tips_<id>" flag. It is reread in onComplete, initArguments and
     * setUserVisibleHint.
     */
    boolean tipsShown = false;

    private Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
            // The first tip is skipped if the host activity is destroyed. It is shown only when
            // the fragment is visible and GameManager.isNewCommon() holds, and it then stores the
            // flag under the current account id.
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
                if (getUserVisibleHint() && isVisible() && GameManager.isNewCommon()) {
                    MenuTipHelper helper = new MenuTipHelper(getContext(),
                            ResDrawables.gameMenuTip);
                    helper.showAt(feedList, getView());
                    helper.setCloseVisible(true);
                    MmkvPrefs.getDefault().putBooleanSync(
                            String.format("tips_%d", AccountManager.getUserIdAsLong()), true);
                }

            }

            // The second tip applies only on the user's own page. It sets and persists tipsShown
            // under context.userId before posting the text tip 100 ms later; a later run then
            // returns at the check above.
            if (context.userId == context.friendUserId && GameManager.isNewCommon()) {
                if (tipsShown) {
                    return;
                }
                tipsShown = true;
                MmkvPrefs.getDefault().putBooleanSync(String.format("tips_%d", context.userId), tipsShown);

                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() instanceof Activity) {
                            if (((Activity) getContext()).isDestroyed()) {
                                return;
                            }
                            MenuTipHelper helper = new MenuTipHelper(getContext(), "长按角色卡可进行排序管理");
                            helper.showAt(feedList, getView());
                        }
                    }
                }, 100);
            }
        }
    };

    /**
     * The handlers are bound to this fragment as owner. Id events go to handleEvent, and posted
     * GameRefreshEvent instances go to onRefreshEvent.
     */
    private void registerEvents() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_REFRESH_GAME_TAB,
                        EventId.ON_OPEN_HIDE_ROLE,
                        EventId.ON_BATTLE_ROLE_INFO_UPDATE,
                        EventId.ON_BATTLE_ROLE_RANKTYPE_UPDATE,
                        EventId.ON_GAME_AUTH_CHANGE,
                        EventId.ENTER_STORAGE_MAIN_PAGE_EVENT
                )
                .registerEventClasses(GameRefreshEvent.class)
                .addEventHandler(event -> onRefreshEvent(event))
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    private void initArguments() {
        // friendUserId falls back to the current account only when there are no arguments; with
        // arguments lacking the key, getLong yields 0.
        long friendUserId = AccountManager.getUserIdAsLong();
        Bundle arguments = getArguments();
        if (arguments != null) {
            friendUserId = arguments.getLong("friendUserId");
            roleId = arguments.getLong("roleId", 0);
            String emptyJson = arguments.getString("param_config");
            if (!TextUtils.isEmpty(emptyJson)) {
                try {
                    JSONObject json = new JSONObject(emptyJson);
                    emptyConfig = json.optJSONObject("empty");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        context = new ContextWrapper();
        context.init(friendUserId, 0, 2);
        registerEvents();
        // Read under context.userId, the same key the second part of tipsRunnable writes.
        tipsShown = MmkvPrefs.getDefault().getBooleanOrDefault(String.format("tips_%d", context.userId), false);

    }

    private void initViews(View parent) {
        // The state container is cleared and reused each time the view is created; progress shows
        // until the load callback reports.
        ViewGroup top = parent.findViewById(IdRes.stateContainer);
        top.setVisibility(View.VISIBLE);
        top.removeAllViews();
        emptyView = new InfoStateView(getContext(), top, feedList);
        emptyView.setTopPadding(DisplayUtils.dp2px(getContext(), 60.0F));
        emptyView.showProgress();

        refreshLayout = parent.findViewById(IdRes.swipeRefresh);
        feedList = parent.findViewById(IdRes.feedListView);
        feedList.setRefreshLayout(refreshLayout);
        feedList.setActivity(getActivity());

        // The background color is chosen from the current game id, with a default color for every
        // game other than 1002 and 1001.
        if (GameRegistry.getCurrentGameId() == 1002) {
            feedList.setBackgroundColor(getResources().getColor(ResStrings.feedBgGame1002));
        } else if (GameRegistry.getCurrentGameId() == 1001) {
            feedList.setBackgroundColor(getResources().getColor(ResStrings.feedBgGame1001));
        } else {
            feedList.setBackgroundColor(getResources().getColor(ResStrings.feedBgDefault));
        }

        // The adapter reports to emptyView as its data listener. The loader callback is attached
        // before the adapter is set on the list.
        adapter = new PersonalGameAdapter(getActivity(), feedList, context);
        adapter.setRoleId(roleId);
        adapter.dataListener = emptyView;
        feedList.setPageLoader(callback);
        feedList.setFeedAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResLayouts.fragmentGame, null);
        initArguments();
        initViews(rootView);
        return rootView;
    }

    /**
     * Returns null as the Unit the event handler lambda expects. Before the views exist, feedList
     * is null and the event is ignored.
     */
    private Unit onRefreshEvent(Object event) {
        TLog.d(tag, "更新战绩隐藏开关。");
        if (feedList != null)
            feedList.resetFeedState();
        return null;
    }

    private Unit handleEvent(EventId eventId, Object event) {
        // && binds tighter than ||, so the own-page check applies only to the two battle-role
        // events. For example, ON_OPEN_HIDE_ROLE refreshes on any page, while
        // ON_BATTLE_ROLE_INFO_UPDATE refreshes only when userId equals friendUserId.
        if (eventId == EventId.ON_REFRESH_GAME_TAB
                || eventId == EventId.ON_OPEN_HIDE_ROLE
                || eventId == EventId.ENTER_STORAGE_MAIN_PAGE_EVENT
                || ((eventId == EventId.ON_BATTLE_ROLE_INFO_UPDATE) || (eventId == EventId.ON_BATTLE_ROLE_RANKTYPE_UPDATE)) && context != null && context.userId == context.friendUserId) {
            refreshList();
        }
        // Authorization changes refresh only when viewing another user's page.
        if (eventId == EventId.ON_GAME_AUTH_CHANGE && context != null && context.userId != context.friendUserId) {
            refreshList();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        emptyView.hide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View getContentView2() {
        if (rootView != null) {
            return rootView.findViewById(IdRes.feedListView);
        }
        return feedList;
    }

    /**
     * Opens the "game_authorization" route with forceAllowAll=1; it does nothing when the view or
     * its context is null.
     */
    private static void openGameAuthorization(View v) {
        if (v != null && v.getContext() != null) {
            UiRouter.open(v.getContext(), new AppRouteBuilder(v.getContext()).route("game_authorization")
                    .param("forceAllowAll", 1)
                    .build());
        }
    }

    /**
     * Does nothing until initViews has set feedList; the adapter is told a refresh is starting
     * before the list state is reset.
     */
    private void refreshList() {
        if (feedList != null) {
            adapter.onRefreshStart();
            feedList.resetFeedState();
        }
    }

    private void showAuthorizationDialog() {
        emptyView.showActionMessage(getString(ResTexts.gameAuthEmptyMessage),
                getString(ResTexts.gameAuthEmptyAction),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGameAuthorization(v);
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is reread under the current account id. Becoming visible posts the tip only
        // after data has loaded and the tip has not been shown; becoming hidden cancels a pending
        // post so it cannot run on a hidden page.
        tipsShown = MmkvPrefs.getDefault().getBooleanOrDefault(
                String.format("tips_%d", AccountManager.getUserIdAsLong()), false);

        if (isVisibleToUser) {
            if (dataLoaded && !tipsShown)
                MainThreadHandler.getHandler().postDelayed(tipsRunnable, 0);
        } else {
            MainThreadHandler.getHandler().removeCallbacks(tipsRunnable);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void setOnUserVisibleTime(long userVisibleTime) {
        super.setOnUserVisibleTime(userVisibleTime);
        // Reports the stat event at most once per call, when any loaded item has gameId 20003; the
        // break stops after the first match.
        if (userVisibleTime > 0 && adapter != null) {
            List<GameInfoItem> items = adapter.getItems();
            if (items != null && items.size() > 0) {
                for (GameInfoItem item : items) {
                    if (item != null && item.gameId > 0 && item.gameId == 20003) {
                        GameStat.reportEventWithProperties("590", "23186", null);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A marker type: posting an instance triggers onRefreshEvent through registerEventClasses.
     */
    public static class GameRefreshEvent {

    }
}
