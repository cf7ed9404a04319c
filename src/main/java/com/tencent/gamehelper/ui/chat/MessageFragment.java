/*
 * Hosts the chat area's tabbed pager of session, chat-room and friend pages, together with its
 * title bar and an empty view shown when the current role's chat is blocked. onViewCreated runs
 * initViews and then setupPager, which builds the adapter from a tab-order JSON array, picks the
 * starting tab and registers for app events. After that, events route through handleEvent to
 * rebuild the tabs, refresh the session tab's dot or jump to a named tab. SessionMgr's automatic
 * session updates are switched on only while a SessionFragment page is current (and, in
 * setUserVisibleHint, visible), and off otherwise. requestedRoleMap is shared by handleEvent and
 * setUserVisibleHint, so the chat-group request goes out at most once per role id for this
 * fragment instance.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSmall;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.dialogchain.TaskChain;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.ChatGroupsScene;
import com.tencent.gamehelper.netscene.OfficialAccountsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.router.SearchRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.adapter.MessageFragmentAdapter;
import com.tencent.gamehelper.ui.chat.dialog.StrangerBoxDialog;
import com.tencent.gamehelper.ui.contact.AllGameChatRoomFragment;
import com.tencent.gamehelper.ui.contact.AllGamesFriendContactFragment;
import com.tencent.gamehelper.ui.contact.ChatRoomContactFragment;
import com.tencent.gamehelper.ui.contact.FriendContactFragment;
import com.tencent.gamehelper.ui.game.CFGameSwitchIconView;
import com.tencent.gamehelper.ui.information.PublishMenuPopup;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.session.SessionFragment;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.JumpMarketUtil;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SkinImageHelper;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.ContactIndicator;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TitleNavMenu;

import java.util.HashMap;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseContentFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private MessageFragmentAdapter pagerAdapter;
    /**
     * Set by onPageSelected to the page just selected; setUserVisibleHint declares its own local
     * of the same name and does not read or write this field.
     */
    public Fragment currentFragment;

    private ContactIndicator contactIndicator;
    private View emptyView;
    private TextView emptyText;
    private View loadingView;

    private TitleNavMenu titleNavMenu;
    private View moreButton;

    /**
     * Keys are role ids (boxed longs) and values are Boolean true once a ChatGroupsScene has been
     * sent for that role; nothing in this class removes entries, so they persist across game
     * switches for the fragment's lifetime.
     */
    private HashMap requestedRoleMap = new HashMap<>();

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is always anchored at moreButton, whichever view was clicked.
            PublishMenuPopup.show(v.getContext(), moreButton);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs on every scroll callback, so any keyboard opened on one page is dismissed as
            // soon as the user starts swiping.
            SoftKeyboardUtils.hideSoftKeyboard(getView());
        }

        @Override
        public void onPageSelected(int position) {
            Fragment fragment = pagerAdapter.getItem(position);
            currentFragment = fragment;
            contactIndicator.populate();
            // A session page forces one manual refresh and then resumes automatic updates; every
            // other page pauses them, so the session list only refreshes while it can be seen.
            boolean isSessionFragment = fragment instanceof SessionFragment;
            if (isSessionFragment) {
                SessionMgr.getInstance().updateSessionManual();
                SessionMgr.getInstance().setStopUpdateSession(false);
            } else {
                SessionMgr.getInstance().setStopUpdateSession(true);
            }

            // 切换的时候统计
            reportTabStat(fragment);

            // Only the message and friend pages produce an APM event; a chat-room page leaves
            // tabName empty, so nothing is posted.
            String tabName = "";
            if (isSessionFragment) {
                tabName = "MessageFragment_消息";
            } else if (fragment instanceof FriendContactFragment) {
                tabName = "MessageFragment_好友";
            }

            if (!tabName.isEmpty()) {
                EventId eventId = EventId.APM_FRAGMENT_INFO;
                EventCenter.getInstance().postEventWithData(eventId, tabName);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TLog.d(mSimpleName, "onCreateView");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(ResourceIdsLarge.fragmentMessage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupPager reads viewPager and contactIndicator, which initViews assigns,
        // so swapping these calls would throw NullPointerException.
        initViews(view);
        setupPager();
        JumpMarketUtil.checkPendingJump(getActivity(), null);
    }

    /**
     * Dispatches events registered in registerEvents. The return value is always null, and early
     * returns end handling without any further step. Event types not listed in the switch are
     * ignored.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        FragmentActivity activity = getActivity();
        switch (eventId) {
            case ON_GAME_SELECT_CHANGED:
                if (activity != null) {
                    // Before the view exists there is nothing to refresh, so the event is dropped.
                    if (getView() == null)
                        return null;

                    if (this.loadingView != null) {
                        this.loadingView.setVisibility(View.VISIBLE);
                    }
                    try {
                        if (viewPager == null) {
                            return null;
                        }
                        // refreshTabs rebuilds the pages from the new game's tab order and returns
                        // to the first page.
                        refreshTabs();
                        // The id stays 0 when there is no current game info, and the requests
                        // below are still sent with 0. DNF-IP games use the current sub-game id;
                        // all others use the game id.
                        int subGameId = 0;
                        // Requests go out only while the fragment is visible; otherwise
                        // setUserVisibleHint sends the chat-group request the next time the tab is
                        // shown.
                        if (getUserVisibleHint()) {
                            Role role = AccountMgr.getInstance().getCurrentRole();
                            if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
                                if (GameManager.isDNFIP()) {
                                    subGameId = AccountMgr.getInstance().getCurrentSubGameId();
                                } else {
                                    subGameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                                }
                            }
                            if (role != null) {
                                Boolean requested = (Boolean) requestedRoleMap.get(role.f_roleId);
                                // Marking the role before sending means a second event for the
                                // same role never re-sends, even if the first request fails.
                                if (requested == null || !requested) {
                                    requestedRoleMap.put(role.f_roleId, true);
                                    ChatGroupsScene chatGroupsScene = new ChatGroupsScene(role.f_roleId, subGameId);
                                    SceneCenter.getInstance().sendWithPriority(chatGroupsScene);
                                }
                            }
                            // Unlike the chat-group request, the official-accounts request is sent
                            // on every game change while the fragment is visible.
                            OfficialAccountsScene officialAccountsScene = new OfficialAccountsScene(AccountManager.getUserId(), subGameId);
                            SceneCenter.getInstance().sendWithPriority(officialAccountsScene);
                        }
                    } catch (IllegalStateException ignored) {
                    }
                }
                break;
            case ADD_TIP_ON_SESSION_TAB:
            case HIDE_TIP_ON_SESSION_TAB:
                // Both events are handled the same way, because updateSessionTip re-reads the
                // stored flag rather than trusting which event arrived.
                updateSessionTip();
                break;
            case ON_SUB_GAME_SELECT_CHANGED: {
                if (isDestroyedOrFinishing()) {
                    return null;
                }

                if (getActivity() == null) {
                    return null;
                }

                this.hideLoadingView();

                // Tabs are rebuilt on a sub-game change only when the resource flag enables
                // per-sub-game contact order, since otherwise getTabOrder does not depend on the
                // sub-game.
                if (ResourceAccess.getBoolean(getActivity(), ChatDimenIds.useSubGameContactOrder)) {
                    this.refreshTabs();
                }
                break;
            }
            case ON_OPEN_DEFAULT_TAB_FROEM_MAIN: {
                // data must be a tab id string; any other type, or a fragment that is destroyed or
                // not yet set up, leaves the current page unchanged.
                if (data instanceof String) {
                    String tab = (String) data;
                    if (!isDestroyedOrFinishing() && getActivity() != null && pagerAdapter != null && viewPager != null) {
                        int index = pagerAdapter.getTabPosition(tab);
                        // The range check lets an unknown tab id pass through without moving the
                        // pager.
                        if (index >= 0 && index < pagerAdapter.getCount()) {
                            viewPager.setCurrentItem(index);
                        }
                    } else {
                        return null;
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Gives the StrangerBoxDialog supplier lambda in setUserVisibleHint a way to reach this
     * fragment.
     */
    private Fragment asFragment() {
        return this;
    }

    @Nullable
    private JSONArray parseContactOrder(final @Nullable GameItem game) {
        if (game != null && !TextUtils.isEmpty(game.f_parentContactOrder)) {
            try {
                return new JSONArray(game.f_parentContactOrder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void reportTabStat(final @Nullable Fragment fragment) {
        // If no branch matches, the report is sent with action 501 and report id 0. Later checks
        // override earlier ones, and the DNF-IP chat-room branch also changes the action id.
        int actionId = 501, reportId = 0;
        if (fragment instanceof SessionFragment) {
            reportId = 23299;
        }
        if (fragment instanceof AllGamesFriendContactFragment || fragment instanceof FriendContactFragment) {
            reportId = 23202;
        }
        if (fragment instanceof ChatRoomContactFragment || fragment instanceof AllGameChatRoomFragment) {
            if (GameManager.isDNFIP()) {
                reportId = 91017;
                actionId = 402;
            } else {
                reportId = 23298;
            }
        }
        long gameSubId = AccountMgr.getInstance().getCurrentSubGameId();

        Properties properties = new Properties();
        // Every tab report carries the current sub-game id under the key tabGameId.
        properties.put("tabGameId", gameSubId);

        GameStat.reportEventWithProperties(Integer.toString(actionId), Integer.toString(reportId), properties);
    }

    /**
     * Shows the message tab's dot from a persisted per-game (and, outside gather games, per-role)
     * flag; it does nothing until the indicator and adapter exist or when there is no message tab.
     */
    private void updateSessionTip() {
        if (contactIndicator == null)
            return;
        if (pagerAdapter == null)
            return;

        int position = pagerAdapter.getMessageTabPosition();
        if (position == -1)
            return;

        // The dot is cleared before the flag is read, so the tab ends in a definite state
        // whichever branch runs below.
        contactIndicator.setTabDotVisible(position, false);
        pagerAdapter.setTabVisible(position, false);

        GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        Role currentRole = AccountMgr.getInstance().getCurrentRole();

        String key = "";
        if (GameManager.isGatherGame() && currentGameItem != null) {
            // Gather games share one flag per game id, whatever role is active.
            key = "session_tab_new_message_tip_" + currentGameItem.f_gameId;
        } else {
            if (currentRole != null && currentGameItem != null) {
                long roleId = currentRole.f_roleId;
                key = "" + roleId;
                // The role id is appended straight after the game id with no separator: for
                // example, game 20001 and role 123 give session_tab_new_message_tip_20001123.
                key = "session_tab_new_message_tip_" + currentGameItem.f_gameId + key;
            }
        }
        boolean hasTip = MmkvPrefs.getDefault().getBoolean(key);
        if (hasTip) {
            contactIndicator.setTabDotVisible(position, true);
            pagerAdapter.setTabVisible(position, true);
        } else {
            contactIndicator.setTabDotVisible(position, false);
            pagerAdapter.setTabVisible(position, false);
        }
    }

    /**
     * Needs the adapter, pager and indicator that setupPager creates, so it returns silently if
     * called earlier. It always jumps back to the first page, which drops the user's current tab.
     */
    private void refreshTabs() {
        if (pagerAdapter == null)
            return;
        if (viewPager == null)
            return;
        if (contactIndicator == null)
            return;
        JSONArray jsAry = this.getTabOrder();
        // The adapter's sub-game id is set before updateData rebuilds the pages from the new
        // order.
        pagerAdapter.setSelectedSubGameId(GameManager.getInstance().getCurrentSubGameId());
        pagerAdapter.updateData(jsAry);
        viewPager.setCurrentItem(0);
        contactIndicator.populate();
    }

    private void hideLoadingView() {
        SkinImageHelper.applySkin(this.loadingView);
    }

    protected void initViews(View contentView) {
        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        View topPlaceHolder = contentView.findViewById(ChatResourceIds.topPlaceHolder);
        View titleBar = contentView.findViewById(ChatResourceIds.titleBar);
        StatusBarUtil.adjustViewsForStatusBar(requireContext(), topPlaceHolder, titleBar);

        this.loadingView = contentView.findViewById(ChatResourceIds.loadingView);
        this.hideLoadingView();

        titleNavMenu = contentView.findViewById(ChatResourceIds.titleNavMenu);
        titleNavMenu.setVisibility(View.VISIBLE);
        titleNavMenu.refresh();
        viewPager = (ViewPager) contentView.findViewById(ChatResourceIds.viewPager);
        if (viewPager instanceof ParentViewPager) {
            ((ParentViewPager) viewPager).setEdgeWidth(
                    getResources().getDimensionPixelSize(ChatIntegerIds.pagerEdgeWidth)
            );
        }
        // Keeps up to three pages on each side alive, so with the default three tabs no page is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        emptyView = contentView.findViewById(ChatResourceIds.emptyView);
        emptyText = contentView.findViewById(ChatResourceIds.emptyText);
        contactIndicator = contentView.findViewById(ChatResourceIds.contactIndicator);
        contactIndicator.setHorizontalFadingEdgeEnabled(true);

        View findMoreButton = contentView.findViewById(ChatResourceIds.findMoreButton);
        CFGameSwitchIconView gameSwitchIconButton = contentView.findViewById(ChatResourceIds.gameSwitchIcon);
        moreButton = contentView.findViewById(ChatResourceIds.moreButton);
        moreButton.setOnClickListener(buttonClickListener);

        // The titleType resource selects the title layout: 0 shows the more button, 1 shows the
        // game switch icon, and any other value shows the search button, whose clicks go to
        // onClick.
        int titleType = getResources().getInteger(ResourceIdsSmall.titleType);
        boolean isNotGatherGame = titleType == 0;
        if (isNotGatherGame) {
            gameSwitchIconButton.setVisibility(View.GONE);
            findMoreButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            int selectTxtSize = (int) getResources().getDimension(ChatIntegerIds.tabSelectedTextSize);
            int normalTxtSize = (int) getResources().getDimension(ChatIntegerIds.tabNormalTextSize);
            contactIndicator.setTextSizes(selectTxtSize, normalTxtSize);
        } else if (titleType == 1) {
            gameSwitchIconButton.setVisibility(View.VISIBLE);
            gameSwitchIconButton.setStatInfo("chat", null);
            gameSwitchIconButton.setupView();
            findMoreButton.setVisibility(View.GONE);
            int selectTxtSize = (int) getResources().getDimension(ChatIntegerIds.tabSelectedTextSize);
            int normalTxtSize = (int) getResources().getDimension(ChatIntegerIds.tabNormalTextSize);
            contactIndicator.setTextSizes(selectTxtSize, normalTxtSize);
        } else {
            findMoreButton.setVisibility(View.VISIBLE);
            findMoreButton.setOnClickListener(this);
            gameSwitchIconButton.setVisibility(View.GONE);
        }

        refreshEmptyState();

        View messageTitleBar = findChildView(ChatResourceIds.titleBar);
        View contactIndicator = findChildView(ChatResourceIds.topPlaceHolder);
        StatusBarUtil.adjustViewsForStatusBar(getContext(), contactIndicator, messageTitleBar);
    }

    /**
     * Resets to the normal pager first, so a role whose chat status has changed back hides the
     * empty view again. When the current role's f_chatStatus is 2, the pager is replaced by the
     * empty view carrying the game's message. It ends by refreshing the session tab dot.
     */
    public void refreshEmptyState() {
        viewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null &&
                role.f_chatStatus == 2) {
            GameItem gameItem = GameStorage.getInstance().getItemByGameId(role.f_gameId);
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            if (gameItem != null &&
                    !TextUtils.isEmpty(gameItem.f_chatText)) {
                // Stored text holds literal backslash sequences, which are turned into real line
                // breaks here; for example, the text a\nb written with a literal backslash shows
                // as two lines. If the game has no text, emptyText keeps whatever it held before.
                String text = gameItem.f_chatText.replace("\\n", "\n").replace("\\r", "\r");
                emptyText.setText(text);
            }
        }
        updateSessionTip();
    }

    @Override
    protected void logVisibilityHidden() {
        super.logVisibilityHidden();
    }

    @Override
    protected void logVisibilityShown() {
        super.logVisibilityShown();
        // The tab dot is refreshed each time the fragment becomes visible, because the stored flag
        // may have changed while it was hidden.
        updateSessionTip();
        StatusBarUtil.applyDefaultStatusBarMode(this.getActivity());
    }

    /**
     * If the fragment is not attached, the call returns before everything else, including super.
     * When it becomes visible, it requests chat groups once per role (using the game id, not the
     * sub-game id), starts the stranger-box dialog chain and posts the tab-visible event. In both
     * cases it then sets the soft-input mode, toggles session updates and forwards visibility to
     * the current page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (getActivity() == null)
            return;

        if (isVisibleToUser) {
            Role role = AccountMgr.getInstance().getCurrentRole();
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null && role != null) {
                Boolean showed = (Boolean) requestedRoleMap.get(role.f_roleId);
                if (showed == null || !showed) {
                    requestedRoleMap.put(role.f_roleId, true);
                    ChatGroupsScene chatGroupsScene = new ChatGroupsScene(role.f_roleId, gameItem.f_gameId);
                    SceneCenter.getInstance().sendWithPriority(chatGroupsScene);
                }
            }

            FragmentActivity activity = getActivity();
            if (activity != null) {
                MessageFragment fragment = MessageFragment.this;
                // The dialog runs inside a TaskChain and receives this fragment through the
                // supplier lambda, which calls asFragment.
                TaskChain.builder()
                        .addTask(new StrangerBoxDialog(activity, ResourceIdsTertiary.strangerBoxDialogStyle, () -> fragment.asFragment()))
                        .build()
                        .start();
            }

            // 发送消息列表tab可见事件
            EventCenter.getInstance().postEventWithData(EventId.ON_MESSAGE_TAB_VISIBLE, new Object());
        }

        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Keeps the keyboard hidden when the window gains focus and pans the content instead
            // of resizing it.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            );
        }
        if (isVisibleToUser) {
            // Counter reports run on the thread pool so they never block the UI thread.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ChatStatReporter.reportCounter(21400, 501);
                    ChatStatReporter.reportCounterSingle(21400);
                }
            });
        } else if (getActivity() != null) {
            // Becoming hidden explicitly closes any open soft keyboard.
            CommonUtils.toggleSoftInput(getActivity(), false);
        }

        if (null != viewPager && null != pagerAdapter) {
            int currentItem = viewPager.getCurrentItem();
            int count = pagerAdapter.getCount();
            // count > currentItem guards getItem against an index the adapter no longer has after
            // a tab rebuild.
            if (isVisibleToUser && count > currentItem &&
                    pagerAdapter.getItem(currentItem) instanceof SessionFragment) {
                SessionMgr.getInstance().updateSessionManual();
                SessionMgr.getInstance().setStopUpdateSession(false);
            } else {
                SessionMgr.getInstance().setStopUpdateSession(true);
            }
        }

        // 将可见状态传递给当前子页面
        try {
            // Before setupPager runs, viewPager or pagerAdapter is null; the resulting exception
            // is caught, so the child page simply does not receive the visibility change.
            int currentItem = viewPager.getCurrentItem();
            Fragment currentFragment = pagerAdapter.getItem(currentItem);
            currentFragment.setUserVisibleHint(isVisibleToUser);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadData() {
        // Reloading data only re-evaluates the blocked-chat empty state and the tab dot; the pages
        // themselves are not reloaded here.
        refreshEmptyState();
    }

    @Override
    public void onClick(View v) {
        // Only the search button registers this fragment as its listener, and only in the non-0,
        // non-1 titleType layout.
        if (v.getId() == ChatResourceIds.findMoreButton) {
            ChatStatReporter.reportSearchEntryClick();

            SearchRouter.openSearch(getActivity(), 2);
        }
    }

    /**
     * Fallback order used when neither the sub-game nor the game supplies one, with tab ids
     * message, chat and friend in that order. The puts use non-null names and string values, so
     * the catch blocks are not reached.
     */
    private JSONArray buildDefaultTabs() {
        JSONArray result = new JSONArray();

        JSONObject message = new JSONObject();
        try {
            message.put("id", "message");
            message.put("name", "消息");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.put(message);

        JSONObject chatroom = new JSONObject();
        try {
            chatroom.put("id", "chat");
            chatroom.put("name", "聊天室");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.put(chatroom);

        JSONObject friends = new JSONObject();
        try {
            friends.put("id", "friend");
            friends.put("name", "好友");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.put(friends);

        return result;
    }

    private void requestMessageList() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = 0;
        if (null != game) {
            gameId = game.f_gameId;
        }
        // For gather games the registry's current game id replaces the game info's id; the id
        // stays 0 only when neither source provides one.
        if (GameManager.isGatherGame()) {
            gameId = GameRegistry.getCurrentGameId();
        }
        OfficialAccountsScene officialAccountsScene = new OfficialAccountsScene(AccountManager.getUserId(), gameId);
        SceneCenter.getInstance().sendWithPriority(officialAccountsScene);
    }

    /**
     * Tab order comes from the first source that yields a valid array: the current sub-game's
     * order (only when isGame1003 is false and the resource flag is on), then the current game's
     * order, then buildDefaultTabs. The result is never null.
     */
    private JSONArray getTabOrder() {
        if (!GameRegistry.isGame1003() && ResourceAccess.getBooleanOr(getActivity(), ChatDimenIds.useSubGameContactOrder, false)) {
            GameItem subGame = GameManager.getInstance().getCurrentSubGameItem();
            JSONArray order = parseContactOrder(subGame);
            if (order != null)
                return order;
        }

        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        JSONArray order = parseContactOrder(game);
        if (order != null)
            return order;

        return buildDefaultTabs();
    }

    private void registerEvents() {
        // Handlers are tied to this fragment as owner, and every registered id is passed to
        // handleEvent.
        EventHandleHelper
                .createForOwner(MessageFragment.this)
                .registerEventIds(
                        EventId.ON_GAME_SELECT_CHANGED,
                        EventId.ON_SLIDE_CLOSED,
                        EventId.ADD_TIP_ON_SESSION_TAB,
                        EventId.HIDE_TIP_ON_SESSION_TAB,
                        EventId.ON_SUB_GAME_SELECT_CHANGED,
                        EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN
                )
                .addEventIdHandler((eventId, data) -> handleEvent(eventId, data));
    }

    private void setupPager() {
        JSONArray pagerTabOrder = this.getTabOrder();
        // The adapter uses the child fragment manager, so the pages are owned by this fragment and
        // follow its lifecycle.
        pagerAdapter = new MessageFragmentAdapter(getChildFragmentManager(), pagerTabOrder, GameManager.getInstance().getCurrentSubGameId());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setViewPager(viewPager);
        contactIndicator.setViewPager(viewPager);
        contactIndicator.populate();
        viewPager.addOnPageChangeListener(pageChangeListener);

        // A valid MESSAGE_TO_TAB argument picks the first tab. Otherwise CF-type gather games open
        // the second tab (index 1) and all other games open the first.
        String destTabName = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            destTabName = bundle.getString("MESSAGE_TO_TAB", "");
        }
        int destTabIndex = -1;
        if (!TextUtils.isEmpty(destTabName)) {
            destTabIndex = pagerAdapter.getTabPosition(destTabName);
        }
        if (destTabIndex >= 0 && destTabIndex < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(destTabIndex);
        } else {
            if (GameManager.isCFTypeGatherGame()) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
        this.requestMessageList();
        // Events are registered last, so handleEvent can never run against a pager or adapter that
        // has not been set up.
        registerEvents();
    }
}
