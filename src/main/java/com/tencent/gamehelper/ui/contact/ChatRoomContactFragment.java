/*
 * Shows a swipe-to-refresh list of chat room groups for the current game role, with hot or
 * recommended rooms mixed in under CFIP. The presenter's categories in mCategories pass through
 * reCombineDataList, which flattens them into headers, dividers, room rows and holders, and the
 * result is set on ChatRoomAdapter. A pull-to-refresh, a role pick or the delayed start-up refresh
 * calls updateData, which sends a ChatGroupsScene request whose callback calls setupData to
 * rebuild the list. Event-bus callbacks reach the main thread through small Runnable tasks that
 * call setupData or updateData. Visibility and lifecycle callbacks join or leave the recommended
 * group rooms and switch the adapter's notices.
 */
package com.tencent.gamehelper.ui.contact;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.entity.ItemHolder;
import com.tencent.gamehelper.entity.StateRecord;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.ChatGroupsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.role.components.RoleSwitchTextView;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.adapter.ChatRoomAdapter;
import com.tencent.gamehelper.utils.AsyncRunner;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.im.IMClient;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * The fragment is both the pull-to-refresh listener and the role switch header's listener;
 * presenter, mCategories, mRole and gameItem come from BaseContactFragment.
 */
public class ChatRoomContactFragment extends BaseContactFragment implements SwipeRefreshLayout.OnRefreshListener, RoleSwitchView.OnRoleLoadListener {

    /**
     * Argument key that onCreateView reads into roomType, on the gather-game path only.
     */
    public static String ROOM_TYPE_KEY = "room_type";

    /**
     * The roomType value that allows hot-room insertion and keeps the list's visibility unchanged
     * when there are no categories.
     */
    public static int ROOM_TYPE_RECOMMEND = 1;

    /**
     * Argument key for a serialized Contact, used as the single hot room while isHotRoomMode is
     * true.
     */
    public static String HOT_ROOM_KEY = "hot_room";

    private ChatRoomAdapter adapter;

    private View emptyView;

    private ListView listView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * True when the last enterOrExitRecommendRoom call was a join; onResume joins only when this
     * is false and the page is visible.
     */
    private boolean isEnterRoom = false;

    private boolean isVisibleToUser = false;

    private int roomType = 0;

    /**
     * Chooses the hot-room source: true uses hotRoomContact alone, false uses hotGroupList. It
     * starts true and becomes false after a pull-to-refresh or a role pick.
     */
    private boolean isHotRoomMode = true;

    private Contact hotRoomContact;

    /**
     * Holds the hot group contacts delivered by ON_STG_HOT_GROUP_CONTACT_MOD; updateData empties
     * it each time it sends a request.
     */
    private ArrayList hotGroupList = new ArrayList(0);

    /**
     * 构造器
     */
    public ChatRoomContactFragment() {
        // Every instance gets its own ChatRoomContactPresenter, and both factory methods go
        // through this constructor.
        presenter = new ChatRoomContactPresenter();
    }

    /**
     * Collects the current role's group contacts from mCategories and makes one IMClient call per
     * group id, with join choosing which call is made. The flag is set first, so isEnterRoom
     * follows the request even when no role resolves or no group is collected.
     */
    private void enterOrExitRecommendRoom(boolean join) {
        TLog.i("ChatRoomContactFragment", "enterOrExitRecommendRoom " + join);
        isEnterRoom = join;
        Role role = resolveRole();
        List<Contact> grupList = new ArrayList<Contact>();
        if (role != null) {
            // mCategories is read as a list of ContactCategory here; entries with a null con are
            // skipped.
            List<ContactCategory> relationCategoryList = (List<ContactCategory>) mCategories;
            for (int i = 0; i < relationCategoryList.size(); i++) {
                ContactCategory relationCategorys = relationCategoryList.get(i);
                Contact con = relationCategorys.con;
                if (con != null) {
                    RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, con.f_roleId);
                    if (ship != null) {
                        // Only relations whose f_type equals 16 are collected; a contact with no
                        // relation to the role is left out.
                        if (ship.f_type == 16) {
                            grupList.add(con);
                        }
                    }
                }
            }
        }

        if (join) { // 登陆进房间；
            for (Contact con : grupList) {
                // The numeric f_roleId is turned into text because IMClient takes the group id as
                // a String.
                final String roleId = con.f_roleId + "";
                IMClient.getInstance().sendMessage(roleId, "", createJoinCallback(roleId, join));
            }
        } else {    // 登出退出房间；
            for (Contact con : grupList) {
                final String roleId = con.f_roleId + "";
                IMClient.getInstance().login(roleId, createJoinCallback(roleId, join));
            }
        }
    }

    /**
     * Returns the hot rooms not yet in categoryWrapperList, each wrapped as a ContactCategory with
     * chatRoomType 1. A room counts as present when a ContactCategory entry's con has the same
     * f_roleId; the instanceof check skips headers, dividers and holders. Example: the list holds
     * rooms 10 and 20 and hotGroupList holds 20 and 30, so only 30 is returned. An empty result
     * means there is nothing to insert.
     */
    private ArrayList buildHotRoomCategories(List categoryWrapperList) {
        ArrayList result = new ArrayList(0);
        // In hot-room mode at most one entry comes back: the room passed in the arguments.
        if (isHotRoomMode) {
            if (hotRoomContact != null) {
                boolean existed = false;
                for (Object o : categoryWrapperList) {
                    if (o instanceof ContactCategory) {
                        ContactCategory category = (ContactCategory) o;
                        if (category != null && category.con != null && category.con.f_roleId == hotRoomContact.f_roleId) {
                            existed = true;
                            break;
                        }
                    }
                }
                if (!existed) {
                    ContactCategory categoryWrapper = new ContactCategory();
                    categoryWrapper.chatRoomType = 1;
                    categoryWrapper.con = hotRoomContact;
                    result.add(categoryWrapper);
                }
            }
        } else {
            if (hotGroupList != null && hotGroupList.size() > 0) {
                for (Contact contact : (ArrayList<Contact>) hotGroupList) {
                    if (contact == null) {
                        continue;
                    }

                    boolean existed = false;
                    for (Object o : categoryWrapperList) {
                        if (o instanceof ContactCategory) {
                            ContactCategory category = (ContactCategory) o;
                            if (category != null && category.con != null && category.con.f_roleId == contact.f_roleId) {
                                existed = true;
                                break;
                            }
                        }
                    }
                    if (!existed) {
                        ContactCategory categoryWrapper = new ContactCategory();
                        categoryWrapper.chatRoomType = 1;
                        categoryWrapper.con = contact;
                        result.add(categoryWrapper);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null whenever the application context is not valid, so IMClient can be handed a null
     * callback. Both callbacks only log, tagged with roleId.
     */
    private static V2TIMCallback createJoinCallback(final String roleId, boolean join) {
        if (!BibleUtils.isContextValid(AppContextHolder.getContext())) {
            return null;
        }

        // each path hands back its own callback
        if (join) {
            return new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    TLog.i("ChatRoomContactFragment", "applyJoinGroup onError i:" + code + ", s:" + desc);
                }

                @Override
                public void onSuccess() {
                    TLog.i("ChatRoomContactFragment", "applyJoinGroup onSuccess:" + roleId);
                }
            };
        } else {
            return new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    TLog.i("ChatRoomContactFragment", "quitGroup onError i:" + code + ", s:" + desc);
                }

                @Override
                public void onSuccess() {
                    TLog.i("ChatRoomContactFragment", "quitGroup onSuccess:" + roleId);
                }
            };
        }
    }

    /**
     * Events are bound to this fragment as owner; an id listed here that has no case in
     * handleEvent is received and ignored.
     */
    private void registerEvents() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(
                        EventId.ON_ACCOUNT_SWITCH,
                        EventId.ON_STG_ROLEFRIENDSHIP_ADD,
                        EventId.ON_STG_ROLEFRIENDSHIP_MOD,
                        EventId.ON_STG_ROLEFRIENDSHIP_DEL,
                        EventId.ON_STG_CONTACT_MOD,
                        EventId.ON_RECOMMEND_CHAT_ROOM_UPDATE,
                        EventId.ON_STG_HOT_GROUP_CONTACT_MOD,
                        EventId.ON_SUB_GAME_SELECT_CHANGED)
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    /**
     * registerEvents runs before setupData, so events raised while the first list is built still
     * reach handleEvent.
     */
    private void initData() {
        registerEvents();
        setupData();
    }

    /**
     * Must run before initData, because setupData uses the adapter, listView and emptyView created
     * here.
     */
    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(
                ChatResourceIds.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        emptyView = view.findViewById(
                ChatResourceIds.emptyView);
        listView = (ListView) view.findViewById(
                ChatResourceIds.listView);
        listView.setNestedScrollingEnabled(true);
        adapter = new ChatRoomAdapter(getActivity());
        Role role;
        // Gather games prefer the role set on this fragment, and otherwise resolveRole is used.
        // setupData and updateData repeat this choice, so the adapter and the presenter see the
        // same role.
        if (GameManager.isCFTypeGatherGame() && mRole != null) {
            role = mRole;
        } else {
            role = resolveRole();
        }
        adapter.setRole(role);
        adapter.setGameItem(gameItem);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // When this resource flag is set, the list gets a role switch header and the role's war
        // zone becomes the subtitle; the cast requires the host to be a BaseActivity.
        boolean showRoleSwitchView = ResourceAccess.getBoolean(getActivity(), ChatDimenIds.showRoleSwitchHeader);
        if (showRoleSwitchView) {
            view.findViewById(ChatResourceIds.contentContainer).setPadding(0, 0, 0, 0);
            ((BaseActivity) getActivity()).setTitle("找人玩");
            setupRoleSwitchHeader();
            if (role != null) {
                TextView subTitle = ((BaseActivity) getActivity()).getSubTitleView();
                if (subTitle != null) {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(role.f_warZone);
                }
            }
        }
        // This default text is replaced with a room-specific message when loadAndShowData finds no
        // categories.
        TextView emptyText1 = (TextView) findChildView(ChatResourceIds.emptyText);
        String text = "数据列表为空";
        emptyText1.setText(text);
    }

    /**
     * Handles event-bus callbacks and posts list rebuilds to the main thread through the task
     * classes; it returns null for the Unit-typed handler.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        switch (eventId) {
            case ON_ACCOUNT_SWITCH:
                // The one-time group request for the new account's role is sent before the list is
                // rebuilt.
                requestChatGroups();
                runOnMainThread(new AccountSwitchTask(this));
                break;
            case ON_STG_ROLEFRIENDSHIP_ADD:
            case ON_STG_ROLEFRIENDSHIP_MOD:
            case ON_STG_ROLEFRIENDSHIP_DEL:
            case ON_STG_CONTACT_MOD:
                runOnMainThread(new ContactChangeTask(this));
                break;
            case ON_SUB_GAME_SELECT_CHANGED:
                runOnMainThread(new SubGameChangeTask(this));
                break;
            case ON_RECOMMEND_CHAT_ROOM_UPDATE:
                if (getActivity() != null && data instanceof MsgInfo) {
                    MsgInfo msgInfo = (MsgInfo) data;
                    // Notices are keyed by the message's receiving group id.
                    adapter.addNotice(msgInfo.f_receiveGroupId, msgInfo.f_content);
                }
                break;
            case ON_STG_HOT_GROUP_CONTACT_MOD:
                // Only replaces the stored hot groups and does not rebuild the list, so the new
                // groups show on the next reCombineDataList. The event is ignored once the
                // activity is gone or finishing.
                if (null != getActivity() && !getActivity().isFinishing()
                        && data instanceof ArrayList) {
                    hotGroupList.clear();
                    ArrayList list = (ArrayList) data;
                    hotGroupList.addAll(list);
                }
                break;
        }
        return null;
    }

    /**
     * Posted from onViewCreated, so the first network refresh starts half a second after the
     * locally built list.
     */
    private void refreshDataDelayed() {
        updateData();
    }

    /**
     * Used when no category holds chat-room rows, only for ROOM_TYPE_RECOMMEND and only when
     * hasHotRoomData is true. It puts the hot rooms at the top, then a disabled "推荐" label above
     * them. Example: [A header, holder] with new hot room 30 becomes [推荐, room 30, A header,
     * holder].
     */
    private void addRecommendHeader(List categoryWrapperList) {
        if (hasHotRoomData()) {
            if (roomType == ROOM_TYPE_RECOMMEND) {
                boolean inserted = insertHotRooms(true, categoryWrapperList);
                if (inserted) {
                    StateRecord item = new StateRecord();
                    item.label = "推荐";
                    item.enabled = false;
                    item.timestamp = 1;
                    categoryWrapperList.add(0, item);
                }
            }
        }
    }

    /**
     * The new fragment gets the current sub game for gather games, and the current game when that
     * is null or the game is not a gather game.
     */
    public static ChatRoomContactFragment newInstance() {
        ChatRoomContactFragment chatRoomContactFragment = new ChatRoomContactFragment();
        GameItem gameItem = null;
        if (GameManager.isCFTypeGatherGame()) {
            gameItem = AccountMgr.getInstance().getCurrentSubGame();
        }
        if (gameItem == null) {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        }
        chatRoomContactFragment.setSearchParams(null, null, gameItem);
        return chatRoomContactFragment;
    }

    /**
     * Binds the fragment to the given game instead of the account's current game; no role or room
     * type is set here.
     */
    public static ChatRoomContactFragment newInstanceForGame(GameItem gameItem) {
        ChatRoomContactFragment chatRoomContactFragment = new ChatRoomContactFragment();
        chatRoomContactFragment.setSearchParams(null, null, gameItem);
        return chatRoomContactFragment;
    }

    /**
     * Flattens the categories into adapter rows. Consecutive categories get a divider between
     * them: a selected one under CFIP, a visible one otherwise, and under CFIP one more before the
     * first. Each category then adds a header row (its name, enabled from presenter.isVisible,
     * timestamp set to the role id) followed by its rooms. Example outside CFIP, with A holding 3
     * normal rooms and B holding 2 chat rooms: [A header, holder of 3, visible divider, B header,
     * B1, selected divider, B2, footer].
     */
    private List reCombineDataList(List categoryWrapperList) {
        List list = new ArrayList();
        LogUtil.d("ChatRoomContactFragment", "reCombineDataList:" + categoryWrapperList);

        boolean needAddRecommend = true;
        // Dividers between chat-room rows and the trailing footer are added only outside CFIP.
        boolean needShowDivider = !GameManager.isCFIP();

        for (int i = 0; i < categoryWrapperList.size(); i++) {
            // Every entry must be a ContactCategory with a non-null con, because con.f_roleId is
            // read without a check.
            ContactCategory categoryWrapper = (ContactCategory) categoryWrapperList.get(i);
            if (list.size() > 0) {
                StateRecord divider = new StateRecord();
                if (GameManager.isCFIP()) {
                    divider.selected = true;
                } else {
                    divider.visible = true;
                }
                list.add(divider);
            } else {
                //data is empty
                if (list.size() == 0 && GameManager.isCFIP()) {
                    StateRecord divider = new StateRecord();
                    divider.selected = true;
                    list.add(divider);
                }
            }
            StateRecord empty = new StateRecord();
            empty.label = categoryWrapper.name;
            boolean orgVisible = presenter.isVisible(categoryWrapper.con);
            empty.enabled = orgVisible;
            empty.timestamp = categoryWrapper.con.f_roleId;
            list.add(empty);

            // The room list is fetched from the presenter and stored on the category; an empty
            // list adds nothing after the header.
            categoryWrapper.mThumbList = presenter.listForContact(categoryWrapper.con);
            if (categoryWrapper.mThumbList.size() > 0) {
                // The first room's chatRoomType sets the layout for the whole category: type 1
                // adds one row per room, and any other type packs all rooms into one ItemHolder
                // row.
                if (categoryWrapper.mThumbList.get(0).chatRoomType == 1) {
                    for (int j = 0; j < categoryWrapper.mThumbList.size(); j++) {
                        list.add(categoryWrapper.mThumbList.get(j));
                        if (needShowDivider && j != categoryWrapper.mThumbList.size() - 1) {
                            StateRecord divider = new StateRecord();
                            divider.selected = true;
                            list.add(divider);
                        }
                    }
                    // Hot rooms are appended after this category's rooms, and the recommend header
                    // is then skipped.
                    insertHotRooms(false, list);
                    needAddRecommend = false;
                } else {
                    ItemHolder holder = new ItemHolder();
                    holder.items = categoryWrapper.mThumbList;
                    list.add(holder);
                }
            }
        }

        // Reached only when no category held chat-room rows, so any hot rooms go to the top
        // instead.
        if (needAddRecommend) {
            addRecommendHeader(list);
        }

        if (!GameManager.isCFIP()) {
            StateRecord footer = new StateRecord();
            footer.visible = true;
            list.add(footer);
        }
        return list;
    }

    /**
     * Rebuilds the list from locally held data, with no network request. Game id priority, from
     * lowest: the account's current game, the fragment's gameItem, then the role's game under CFIP
     * or the current sub game for gather games. Example: current game 5, gameItem 7 and a CFIP
     * role with game 9 give mode 9.
     */
    final void setupData() {
        Role role;
        if (GameManager.isCFTypeGatherGame() && mRole != null) {
            role = mRole;
        } else {
            role = resolveRole();
        }
        presenter.setRole(role);

        int gameId = AccountMgr.getInstance().getCurrentGameId();
        if (gameItem != null) {
            gameId = (int) gameItem.f_gameId;
        }
        if (GameManager.isCFIP() && role != null) {
            gameId = (int) role.f_gameId;
        } else if (GameManager.isCFTypeGatherGame()) {
            gameId = (int) AccountMgr.getInstance().getCurrentSubGameId();
        }
        Log.d("ChatRoomContactFragment", "setupData gameId:"+gameId);
        presenter.setMode(gameId);
        // With no role and the role check not skipped, the list is emptied and the empty view
        // replaces loading categories.
        if (role == null) {
            if (!GameManager.isNewCommon() && shouldShowRoleGuide()) {
                mCategories.clear();
                List data = new ArrayList();
                adapter.setItems(data);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
        }
        loadAndShowData();
    }

    /**
     * Takes fresh categories from the presenter. If there are any, they go to an AsyncRunner
     * producer that runs reCombineDataList and a callback that sets the rows on the adapter;
     * otherwise the empty state is shown.
     */
    private void loadAndShowData() {
        mCategories = presenter.createEmptyItems();
        if (mCategories != null && mCategories.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            AsyncRunner.ValueProducer producer = new AsyncRunner.ValueProducer(mCategories) {
                @Override
                public Object produce(Object value) {
                    return combineList((List) value);
                }

                protected List combineList(List categoryList) {
                    return reCombineDataList(categoryList);
                }
            };
            AsyncRunner.ResultCallback callback = new AsyncRunner.ResultCallback() {
                @Override
                public void run(Object realResult) {
                    applyList((List) realResult);
                }
                protected void applyList(List data) {
                    adapter.setItems(data);
                }
            };
            AsyncRunner.runProducerOnUi((Activity) getContext(), producer, callback);
        } else {
            // Recommend pages leave view visibility unchanged, while other room types switch to
            // the empty view with a no-data message. Both paths give the adapter an empty list.
            if (roomType != ROOM_TYPE_RECOMMEND) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                TextView emptyText = (TextView) emptyView.findViewById(ChatResourceIds.emptyText);
                String text = "该列表没有聊天室数据";
                emptyText.setText(text);
            }
            mCategories.clear();
            List data = new ArrayList();
            adapter.setItems(data);
        }
    }

    /**
     * 更新数据
     */
    final void updateData() {
        // Requests fresh groups from the server and rebuilds through setupData when the response
        // arrives. The spinner is stopped on each early exit, and in the callback while the
        // fragment is attached.
        Role role;
        if (GameManager.isCFTypeGatherGame() && mRole != null) {
            role = mRole;
        } else {
            role = resolveRole();
        }
        boolean isNewCommon = GameManager.isNewCommon();
        if (isNewCommon) {
            if (gameItem == null) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                return;
            }
        } else {
            // Without a role or game, and with the role check on, setupData shows the empty guide
            // state in place of a request.
            if ((role == null || gameItem == null) && shouldShowRoleGuide()) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                setupData();
                LogUtil.d("", "role == null || mGameItem == null");
                return;
            }
        }
        // roleId stays 0 when there is no role, and the request is still sent.
        long roleId = 0;
        if (role != null) {
            roleId = role.f_roleId;
        }
        int gameId = 0;
        if (gameItem != null) {
            gameId = (int) gameItem.f_gameId;
        }
        // Unlike setupData, any role's game id wins here, not only under CFIP; with no role,
        // gather games use the current sub game.
        if (role != null) {
            gameId = (int) role.f_gameId;
        } else if (GameManager.isCFTypeGatherGame()) {
            gameId = (int) AccountMgr.getInstance().getCurrentSubGameId();
        }
        Log.d("ChatRoomContactFragment", "updateData:"+gameId);
        ChatGroupsScene mScene = new ChatGroupsScene(roleId, gameId);
        mScene.setCallback(new BaseNetSceneCallback() {

            @Override
            public void onResult(int type, int errCode, String errMsg, JSONObject extras, Object response) {

                // Skipped once the fragment is detached, because setupData touches the views.
                if (getActivity() != null) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    setupData();
                }
            }
        });
        mScene.doScene();
        // ON_STG_HOT_GROUP_CONTACT_MOD refills the list after this clear.
        hotGroupList.clear();
    }

    /**
     * Shows the role's war zone as the subtitle; does nothing for a null role or a host that is
     * not a BaseActivity.
     */
    private void updateSubTitle(Role role) {
        if (role != null && getActivity() instanceof BaseActivity) {
            TextView subTitle = ((BaseActivity) getActivity()).getSubTitleView();
            if (subTitle != null) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(role.f_warZone);
            }
        }
    }

    /**
     * Adds the missing hot rooms at the front when addToHead is true and at the end otherwise, and
     * reports whether anything was added. Example: under CFIP with ROOM_TYPE_RECOMMEND and one new
     * room, it returns true; with any other room type it returns false and leaves the list
     * unchanged.
     */
    private boolean insertHotRooms(boolean addToHead, List categoryWrapperList) {
        if (hasHotRoomData()) {
            if (roomType == ROOM_TYPE_RECOMMEND) {
                ArrayList hotRoomCategories = buildHotRoomCategories(categoryWrapperList);
                if (hotRoomCategories != null && hotRoomCategories.size() > 0) {
                    if (!addToHead) {
                        categoryWrapperList.addAll(hotRoomCategories);
                    } else {
                        categoryWrapperList.addAll(0, hotRoomCategories);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the role switch header. It restores the last role used under the chat room scene key,
     * falls back to the role saved for the friend contact module, and registers this fragment as
     * its listener.
     */
    private void setupRoleSwitchHeader() {
        View item = LayoutInflater.from(getActivity()).inflate(
                ResourceIdsLarge.roleSwitchHeader, null, false);
        RoleSwitchTextView roleSwitchButton = (RoleSwitchTextView) item.findViewById(ChatResourceIds.roleSwitchView);
        roleSwitchButton.setTextColorValue(getResources().getColor(ChatColorIds.roleSwitchTextColor));

        int currentGameId = GameManager.getInstance().getCurrentSubGameId();
        long roleId = AccountManager.getUserIdAsLong();
        Role lastUsedRole = RoleManager.getLastUsedRole(currentGameId, "Message-ChatRoom");
        if (lastUsedRole == null) {
            lastUsedRole = RoleManager.getLastUsedRole(currentGameId, AppModule.Message_FriendContact.getModuleName());
        }
        // This is the same scene key that onRoleSelected saves under and onCreateView reads, so a
        // pick made here is restored later.
        roleSwitchButton.setSceneKey("Message-ChatRoom");
        roleSwitchButton.setAccountUin(roleId);
        roleSwitchButton.setGameId(currentGameId);
        roleSwitchButton.setRole(lastUsedRole);

        listView.addHeaderView(item);
        roleSwitchButton.setListener(this);
        roleSwitchButton.setConfig("chat_room", null);
        roleSwitchButton.updateView();
    }

    /**
     * Sends the group request at most once per role id. The MMKV flag is written before the
     * request goes out, so later calls for the same role send nothing, and a role id of 0 never
     * sends.
     */
    private void requestChatGroups() {
        Role role = resolveRole();

        long roleId = (role != null) ? role.f_roleId : 0;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = (gameItem != null) ? (int) gameItem.f_gameId : 0;
        // Under CFIP the role's game id replaces the current game's id, or 0 without a role.
        if (GameManager.isCFIP()) {
            gameId = (role != null) ? (int) role.f_gameId : 0;
        }

        boolean needRequest = !MmkvPrefs.getDefault().getBoolean("HAVE_GOT_CHAT_GROUP_" + roleId);
        if (needRequest && roleId > 0) {
            MmkvPrefs.getDefault().putBooleanSync("HAVE_GOT_CHAT_GROUP_" + roleId, true);
            ChatGroupsScene scene = new ChatGroupsScene(roleId, gameId);
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * Hot rooms exist only under CFIP, and only when a hot room contact or at least one hot group
     * is held.
     */
    private boolean hasHotRoomData() {
        if (GameManager.isCFIP()) {
            if (hotRoomContact != null || (hotGroupList != null && !hotGroupList.isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true unless the skipRoleCheck resource is true; a missing value counts as false, so
     * the guide shows by default.
     */
    private boolean shouldShowRoleGuide() {
        boolean visible = ResourceAccess.getBooleanOr(getActivity(), ChatDimenIds.skipRoleCheck, false);
        return !visible;
    }

    /**
     * Switches to the picked role: stores it as mRole, gets gameItem from its game id, saves it as
     * last used for this scene and refreshes. The hot group list replaces the argument's single
     * hot room after this.
     */
    @Override
    public void onRoleSelected(Role role) {
        mRole = role;
        // gameItem can be null for an unknown game id, and then the role is saved with game id 0.
        gameItem = GameManager.getInstance().getGameItemById(mRole.f_gameId);
        int gameId = (gameItem != null) ? (int) gameItem.f_gameId : 0;
        RoleManager.saveLastUsedRole(role, gameId, "Message-ChatRoom");
        updateSubTitle(role);
        updateData();
        isHotRoomMode = false;
    }

    @Override
    public void onRoleError(int resultCode, String msg) {

    }

    @Override
    public void onRoleEmpty() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the role and game before the view exists, because setupData reads mRole and
        // gameItem later. The new-common path needs gameItem already set through setSearchParams.
        if (GameManager.isNewCommon()) {
            mRole = RoleManager.getLastUsedRole(gameItem.f_gameId, "Message-ChatRoom");
        } else if (GameManager.isCFTypeGatherGame()) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                Object obj = bundle.getSerializable("game_role");
                // With no game_id argument, the id defaults to 1001 under CFIP and to the
                // registry's current game otherwise.
                int gameId = bundle.getInt("game_id", (GameManager.isCFIP() ?
                        1001 :
                        GameRegistry.getCurrentGameId()));
                roomType = bundle.getInt(ROOM_TYPE_KEY);
                hotRoomContact = (Contact) bundle.getSerializable(HOT_ROOM_KEY);
                isHotRoomMode = true;
                if (obj instanceof Role) {
                    mRole = (Role) obj;
                    gameItem = GameManager.getInstance().getGameItemById(mRole.f_gameId);
                }
                // This lookup by the bundle's game id replaces the one made from the role, so
                // gameItem always follows game_id or its default.
                gameItem = GameManager.getInstance().getGameItemById(gameId);
            }
        } else {
            Role role = AccountMgr.getInstance().getCurrentRole();
            mRole = role;
        }
        return inflater.inflate(ResourceIdsLarge.chatRoomContactFragment, container, false);
    }

    /**
     * Turns the adapter's notice display on before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.setShowNotice(true);
        }
        super.onDestroyView();
    }

    /**
     * Notices are started when the page pauses and stopped again in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.startNotices();
        }
    }

    /**
     * On a user pull, fetches fresh data, resets the adapter and switches from the single hot room
     * to the hot group list.
     */
    @Override
    public void onRefresh() {
        updateData();
        if (adapter != null) {
            adapter.reset();
        }

        isHotRoomMode = false;
    }

    /**
     * On return, joins the recommended rooms again only if the page is visible and not already
     * joined.
     */
    @Override
    public void onResume() {
        super.onResume();
        TLog.i("ChatRoomContactFragment", "mIsEnterRoom:" + isEnterRoom + ", mIsVisibleToUser:" + isVisibleToUser);
        if (!isEnterRoom) {
            if (isVisibleToUser) {
                enterOrExitRecommendRoom(true);
            }
        }
        if (adapter != null) {
            adapter.stopNotices();
        }
    }

    /**
     * Always leaves the rooms when stopped, whatever the visibility; the next visible resume joins
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        TLog.i("ChatRoomContactFragment", "onStop " + isVisibleToUser);
        enterOrExitRecommendRoom(false);
    }

    /**
     * initViews must come before initData. A network refresh follows after 500 ms, and page entry
     * is reported with the room type as a property.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
        ThreadPool.postDelayed(() -> refreshDataDelayed(), 500L);
        Properties properties = new Properties();
        properties.put("roomtype", roomType);
        GameStat.reportEventWithProperties("501", "23250", properties);
    }

    /**
     * Joins the rooms when the page becomes visible and leaves them when hidden, then switches
     * notices the same way as onResume and onPause. The adapter is checked because this hint can
     * arrive before the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            enterOrExitRecommendRoom(true);
        } else {
            this.isVisibleToUser = false;
            enterOrExitRecommendRoom(false);
        }
        if (adapter != null) {
            if (isVisibleToUser) {
                adapter.stopNotices();
            } else {
                adapter.startNotices();
            }
        }
        TLog.i("ChatRoomContactFragment", "setUserVisibleHint：" + this.isVisibleToUser);
    }

}
