/*
 * Base presenter for a home-page game tab. It keeps the viewed owner's role list, the selected
 * role index and the card list the fragment renders, and turns role data into those cards. Roles
 * come from roleListByGame (set by setOwner or restoreRoles), from local models through
 * RoleDataLoader, or from network requests made in loadRoleData. Results pass through updateRoles
 * and applyRoles, which post to the main thread and then either bindRoleCard or showEmpty.
 * Subclasses supply prepareCards, buildDefaultCard and buildCard; bindRoleCard calls prepareCards
 * before putting buildCard's result into slot 0. Instances come from create, which prefers a
 * PresenterFactory registered for the tab index.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.entity.PlaceholderRoleCard;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.personcenter.battle.base.BattlePresenter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.contact.ContactListHolder;
import com.tencent.gamehelper.ui.contact.DefaultContactListHolder;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.LoadParams;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.entity.PageRequest;
import com.tencent.gamehelper.ui.personhomepage.model.RoleDataLoader;
import com.tencent.gamehelper.ui.personhomepage.util.AnimationRegistry;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.ui.rolecard.ItemActionListener;
import com.tencent.gamehelper.utils.RoleJumpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGamePresenter implements ItemActionListener {
    /**
     * Static map keyed by tab index and shared by all presenters; the shown code only reads it, in
     * create, when no factory is registered.
     */
    public static final SparseArray typeRegistry = new SparseArray();
    protected Context context;
    protected HomePageBaseFragment fragment;
    protected DefaultContactListHolder roleHelper;
    /**
     * Roles of the displayed owner in display order, with curRoleIndex pointing into it. Entries
     * are cast to both Role and RoleModel, so each one must be a RoleModel. loadRoleData and
     * setRoleList can swap in a different list object, so a reference taken from getRoleList can
     * go stale.
     */
    protected List roleList = new ArrayList();
    /**
     * Cards rendered for this tab. getCards returns this same list object, so clears and additions
     * in refreshData, showEmpty and bindRoleCard show through that reference.
     */
    protected List cardList = new ArrayList();
    protected boolean isLoading;
    protected int gameId;
    /**
     * Role lists keyed by game id. setOwner and restoreRoles replace it wholesale; applyRoles,
     * loadLocalRoles and loadRoleData read the entry for gameId.
     */
    public SparseArray roleListByGame = new SparseArray();
    RoleDataLoader roleModel;
    HomePageBaseFragment.CardProvider roleCardListener;
    HomePageBaseFragment.MomentSelectListener pageListener;
    protected HomePageBaseFragment.PanelListener infoListener;

    /**
     * Id of the signed-in account's current role, or 0 when the account had none at construction.
     * It is sent with every role detail and network role request.
     */
    protected long myRoleId;

    boolean loadingMore;
    LoadParams queryParams = new LoadParams();

    boolean loadedA;
    boolean loadedB;
    protected long lastOwnerId;
    protected long ownerId;
    /**
     * Set in setOwner to whether ownerId equals lastOwnerId. It decides onResume versus onPause in
     * refreshData, URL versus job messages in onItemClick, and how an empty role list is handled
     * in applyRoles.
     */
    protected boolean isMe;
    boolean autoRefresh;
    boolean hasMore;
    int roleIndexState;
    /**
     * Index of the selected role in roleList; getCurrentRole2 and loadRoleData re-check it against
     * the list size before use.
     */
    protected int curRoleIndex;
    /**
     * Together with lastRequestTime, this lets loadRoleData drop a repeat detail request for the
     * same role that comes less than 500 ms after the previous call.
     */
    long lastRequestRoleId;
    long lastRequestTime;
    boolean firstLoad;
    /**
     * Maps a tab index to a PresenterFactory for the whole process; registerFactory overwrites any
     * earlier entry for the same index.
     */
    private static Map factoryRegistry = new HashMap();


    /**
     * The defaults treat the page as the viewer's own (isMe true), with both owner ids at -1 until
     * setOwner runs. ensureRoleHelper runs before context and fragment are assigned.
     * RoleDataLoader receives this presenter while construction is still in progress, when
     * subclass fields are not yet initialised.
     */
    public BaseGamePresenter(Context context, HomePageBaseFragment fragment) {
        this.autoRefresh = true;
        this.hasMore = true;
        this.curRoleIndex = 0;
        this.lastRequestRoleId = 0;
        this.lastRequestTime = 0;
        this.firstLoad = true;
        this.lastOwnerId = -1;
        this.ownerId = -1;
        this.isMe = true;
        this.ensureRoleHelper();
        this.context = context;
        this.fragment = fragment;
        this.roleModel = new RoleDataLoader(this);
        Role role = AccountMgr.getInstance().getCurrentRole();
        this.myRoleId = role != null ? role.f_roleId : 0L;
    }

    /**
     * Creates the helper while holding the ContactListHolder class lock. Because roleHelper is an
     * instance field, the null check only prevents a second creation on the same presenter.
     */
    private void ensureRoleHelper() {
        synchronized (ContactListHolder.class) {
            if (this.roleHelper == null) {
                this.roleHelper = new DefaultContactListHolder();
            }
        }

    }

    private void markLoaded() {
        this.loadedA = true;
        this.loadedB = true;
    }

    public abstract void onRoleResult(int requestType, int resultCode, String message, JSONObject data, Object extra);

    public abstract int getLayoutId();

    /**
     * Linear scan that stops at the first HomePagePlayGameInfo card; an empty card list gives
     * false.
     */
    public boolean hasPlayGameInfo() {
        boolean result = false;
        for (int i = 0, len = this.cardList.size(); i < len; i++) {
            Object card = cardList.get(i);
            if (card instanceof HomePagePlayGameInfo) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public boolean needsRefresh() {
        return false;
    }

    /**
     * Posts the call so the fragment hears about the collapse on the main thread. getHandler
     * returns null without a fragment, so this needs fragment to be set.
     */
    protected void notifyCollapse(boolean fold) {
        this.getHandler().post(new Runnable() {
            public void run() {
                BaseGamePresenter.this.fragment.onCollapse(fold);
            }
        });
    }

    /**
     * Clears the paging state, then re-selects the fragment's current tab type through
     * onRefreshIndex, passing -1 when there is no fragment.
     */
    public void reset() {
        this.hasMore = true;
        this.roleIndexState = 0;
        this.loadingMore = false;
        this.refreshWithIndex();
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void dispatchLoadStart() {
        this.getHandler().post(new Runnable() {
            public void run() {
                BaseGamePresenter.this.fragment.onLoadStart();
            }
        });
    }

    /**
     * Takes over the given per-game map and rebuilds roleList from its entry for gameId. The
     * selected RoleModel object is kept in place of its stored copy. Example: stored [A, B, C]
     * with B selected gives [A, B, C] where B is the live object carrying the stored copy's
     * roleTextArray, and curRoleIndex becomes 1. A null map or an empty entry changes nothing.
     */
    public void restoreRoles(SparseArray roleListByGame) {
        if (roleListByGame != null) {
            this.roleListByGame = roleListByGame;
            List roles = (List) this.roleListByGame.get(this.gameId);
            if (roles != null && roles.size() > 0) {
                List rolesNew = new ArrayList();
                RoleModel role = this.getCurrentRole2();
                boolean updateRole = false;
                for (int i = 0; i < roles.size(); ++i) {
                    Role roleCopy = (Role) roles.get(i);
                    if (role == null || role.f_roleId != roleCopy.f_roleId) {
                        rolesNew.add(roleCopy);
                    } else {
                        // Copies only the stored text lines onto the live role object, so the rest
                        // of its loaded state is kept.
                        role.roleTextArray = ((RoleModel) roleCopy).roleTextArray;
                        rolesNew.add(role);
                        this.curRoleIndex = i;
                        updateRole = true;
                    }
                }

                // If the selected role is not in the stored list, it still overwrites the entry at
                // the old curRoleIndex outside new-common mode, provided that index is in range.
                if (!GameManager.isNewCommon() && !updateRole && role != null && this.curRoleIndex < rolesNew.size()) {
                    rolesNew.set(this.curRoleIndex, role);
                }

                this.roleList.clear();
                this.roleList.addAll(rolesNew);
                // applyRoles copies the given list before clearing roleList, so passing roleList
                // itself does not lose its entries.
                this.updateRoles(this.roleList);
            }
        }

    }

    /**
     * An out-of-range index, including a negative one, is only logged and the old index is kept.
     */
    public void setCurRoleIndex(int index) {
        if (index >= 0 && index < this.roleList.size()) {
            this.curRoleIndex = index;
        } else {
            TLog.d("ABC", "IndexOutOfBound in setCurRoleIndex");
        }
    }

    /**
     * Only DNF sub-games keep the passed game id; every other game uses the account's current
     * sub-game id. Example: setOwner(42, 42, g, map) makes isMe true, while setOwner(42, 7, g,
     * map) makes it false.
     */
    public void setOwner(long ownerId, long lastOwnerId, int gameId, SparseArray roleListByGame) {
        this.ownerId = ownerId;
        this.lastOwnerId = lastOwnerId;
        if (GameManager.isDNFIPSubGame(gameId)) {
            this.gameId = gameId;
        } else {
            this.gameId = AccountMgr.getInstance().getCurrentSubGameId();
        }

        this.roleListByGame = roleListByGame;
        this.isMe = this.ownerId == this.lastOwnerId;
    }

    public abstract void prepareCards();

    public boolean isRefreshEnabled() {
        return true;
    }

    protected void startLoading() {
        this.fragment.onLoadStart();
    }

    protected abstract void onDataReady();

    protected void onSelectionChanged() {
    }

    protected abstract void buildDefaultCard();

    public void onOwnerChanged(boolean changed, boolean force, long userId) {
    }


    public void setRoleList(List roleList) {
        this.roleList = roleList;
    }

    public List getRoleList() {
        return this.roleList;
    }

    public AnimationRegistry getAnimationRegistry() {
        return null;
    }

    public void setRoleCardListener(HomePageBaseFragment.CardProvider listener) {
        this.roleCardListener = listener;
    }

    public void setPageListener(HomePageBaseFragment.MomentSelectListener listener) {
        this.pageListener = listener;
    }

    public void setInfoListener(HomePageBaseFragment.PanelListener listener) {
        this.infoListener = listener;
    }

    public BaseRoleCardFragment getRoleCardFragment() {
        return this.roleCardListener == null ? null : this.roleCardListener.getRoleCard();
    }

    /**
     * A placeholder card opens the current account instead of switching roles. Otherwise the role
     * at index + 1 and the selected role trade places, so curRoleIndex is unchanged but now holds
     * the tapped role. Example: [A, B, C] with A selected and index 1 becomes [C, B, A], and C is
     * shown. index + 1 must be a valid position.
     */
    @Override
    public void onItemAction(Object item, int index) {
        if (item instanceof PlaceholderRoleCard) {
            this.fragment.openCurrentAccount();
        } else {
            RoleModel curRole = this.getCurrentRole2();
            if (this.roleList != null && this.roleList.size() > 0 && curRole != null) {
                this.fragment.onPageStart();
                RoleModel role3 = (RoleModel) this.roleList.get(index + 1);
                this.roleList.set(index + 1, curRole);
                this.roleList.set(this.curRoleIndex, role3);
                HomePageInfo info = this.fragment.getPageData();
                // The page data's curRoleId is updated to the new role before refreshData rebuilds
                // the cards.
                info.curRoleId = role3.f_roleId;
                this.fragment.setPageData(info);
                this.onSelectionChanged();
                this.refreshData();
            }
        }
    }

    /**
     * Does nothing when index is the current one or is not below the list size. Otherwise it
     * updates the page data, rebuilds the cards and reports stat "23000" with the new role id.
     */
    public void switchRole(int index) {
        if (index != this.curRoleIndex && this.roleList != null && this.roleList.size() > 0 && this.roleList.size() > index) {
            this.fragment.onPageStart();
            Role role = (RoleModel) this.roleList.get(index);
            this.curRoleIndex = index;
            HomePageInfo info = this.fragment.getPageData();
            info.curRoleId = role.f_roleId;
            this.fragment.setPageData(info);
            this.onSelectionChanged();
            this.refreshData();
            StatsReporter.report("23000", info.curRoleId);
        }
    }

    public void onUserChanged(long userId, String userName) {
    }

    /**
     * Rebuilds the cards from scratch: cardList is cleared and the open panel closed, then the
     * subclass's prepareCards refills the list and the fragment is told to refresh. Afterwards the
     * presenter resumes on the owner's own page and pauses on anyone else's.
     */
    public void refreshData() {
        this.cardList.clear();
        this.fragment.onPanelClose();
        this.prepareCards();
        this.fragment.onRefresh2();
        Log.d("BaseGamePresenter", "updateData isMe:" + this.isMe);
        if (this.isMe) {
            this.onResume();
        } else {
            this.onPause();
        }

    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * On first use, builds a {"data": {...}} JSON string from the selected role's basic fields and
     * caches it on the role; later calls return the cached roleCardJSon. Returns "" when no role
     * is selected.
     */
    public String getRoleCardJson() {
        RoleModel roleD = this.getCurrentRole2();
        if (roleD == null) {
            return "";
        } else {
            if (TextUtils.isEmpty(roleD.roleCardJSon)) {
                JSONObject json = new JSONObject();
                JSONObject json2 = new JSONObject();

                try {
                    json.put("roleName", roleD.f_roleName);
                    json.put("roleIcon", roleD.f_roleIcon);
                    json.put("roleId", roleD.f_roleId);
                    json.put("level", roleD.f_stringLevel);
                    json.put("areaName", roleD.f_areaName);
                    json.put("areaId", roleD.f_areaId);
                    json.put("serverName", roleD.f_serverName);
                    json.put("serverId", roleD.f_serverId);
                    json.put("gameAge", roleD.gameAge);
                    json.put("gameOnline", roleD.gameOnline);
                    json2.put("data", json);
                    roleD.roleCardJSon = json2.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return roleD.roleCardJSon;
        }
    }

    /**
     * Null when roleList is null or empty, or when curRoleIndex lies past its end; otherwise the
     * selected entry, which must be a RoleModel.
     */
    public RoleModel getCurrentRole2() {
        return this.roleList != null && this.roleList.size() > 0 && this.roleList.size() > this.curRoleIndex ? (RoleModel) this.roleList.get(this.curRoleIndex) : null;
    }

    public void onRelease() {
    }

    public HomePageInfo getPageInfo() {
        return this.fragment != null ? this.fragment.getPageData() : null;
    }

    public String getStringA() {
        return AppContextHolder.getContext().getResources().getString(ResourceIdsI.primaryText);
    }

    public String getStringB() {
        return AppContextHolder.getContext().getResources().getString(ResourceIdsI.secondaryText);
    }

    /**
     * Targets the fragment's tab type, or -1 without a fragment, with smooth scrolling off.
     */
    void refreshWithIndex() {
        this.onRefreshIndex(this.fragment != null ? this.fragment.getTabType() : -1, false);
    }

    public void onRefreshIndex(int targetIndex, boolean smooth) {
    }

    /**
     * Does nothing for CF gather-type games or when there is no fragment. The posted task starts
     * loading, requests a collapse, lets the subclass add its default card, appends a
     * PageRequest(10) and stops the page. dispatchLoadStart posts again, so the fragment's
     * onLoadStart runs after the rest of this task.
     */
    protected void showEmpty() {
        if (this.getHandler() != null && !GameManager.isCFTypeGatherGame()) {
            this.getHandler().post(new Runnable() {
                public void run() {
                    BaseGamePresenter.this.dispatchLoadStart();
                    BaseGamePresenter.this.notifyCollapse(true);
                    BaseGamePresenter.this.buildDefaultCard();
                    PageRequest item = new PageRequest(10);
                    BaseGamePresenter.this.cardList.add(item);
                    BaseGamePresenter.this.fragment.onPageStop();
                }
            });
        }

    }

    /**
     * If roles are already loaded, only their role card is refreshed. Otherwise, while loading,
     * the cached list for gameId is used. When not loading, local role models are loaded and the
     * account's current role is swapped to the front, so [A, B, C] with current C becomes [C, B,
     * A]. A null or empty result goes through updateRoles with an empty list, where applyRoles
     * picks the empty state.
     */
    protected void loadLocalRoles() {
        if (this.roleList != null && this.roleList.size() > 0) {
            this.roleModel.updateRoleCard(this.roleList, this.gameId, this.curRoleIndex);
        } else {
            List rolesNew;
            if (this.isLoading) {
                rolesNew = (List) this.roleListByGame.get(this.gameId);
            } else {
                rolesNew = this.roleModel.getRoleModels(this.gameId);
                Role curRole = AccountMgr.getInstance().getCurrentRole();
                Role firstRole = rolesNew.size() > 0 ? (Role) rolesNew.get(0) : null;
                if (curRole != null) {
                    Role role = null;
                    int index;
                    for (index = 0; index < rolesNew.size(); ++index) {
                        Role item = (Role) rolesNew.get(index);
                        if (curRole.f_roleId == item.f_roleId) {
                            role = item;
                            break;
                        }
                    }

                    // current role not in the list: keep the order
                    if (role == null) {
                        index = 0;
                    }

                    // move the current role to the front
                    if (index > 0) {
                        rolesNew.set(index, firstRole);
                        rolesNew.set(0, role);
                    }
                }
            }

            // The list goes to RoleDataLoader first, then roleList is refilled in place instead of
            // being replaced.
            if (rolesNew != null && rolesNew.size() > 0) {
                this.roleModel.updateRoleCard(rolesNew, this.gameId, this.curRoleIndex);
                this.roleList.clear();
                this.roleList.addAll(rolesNew);
            } else {
                this.updateRoles(new ArrayList());
            }
        }

    }

    /**
     * Same as applyRoles with no extra object.
     */
    public void updateRoles(List roles) {
        this.applyRoles(roles, (Object) null);
    }

    /**
     * In new-common mode with a chosen game id above 0 and other than 1002, a role data load
     * starts first, unless the id is 20001 and the fragment is not attached to its parent. The
     * list update itself is posted to the main thread, and the roles are copied before roleList is
     * cleared. Nothing at all happens when getHandler returns null.
     */
    public void applyRoles(List roles, final Object extra) {
        if (this.getHandler() != null) {
            if (GameManager.isNewCommon() && this.fragment.getPageData().chooseGameId > 0 && this.fragment.getPageData().chooseGameId != 1002) {
                if (this.fragment.getPageData().chooseGameId == 20001 && !this.fragment.isAttachedToParent()) {
                    TLog.v("RoleCardDebug", "updateRoleCardData 不处理");
                } else {
                    this.loadRoleData();
                }

                TLog.v("RoleCardDebug", "updateRoleCardData");
            }

            final List finalRoles = roles;
            this.getHandler().post(new Runnable() {
                public void run() {
                    List newRoles = new ArrayList();
                    newRoles.addAll(finalRoles);
                    BaseGamePresenter.this.roleList.clear();
                    BaseGamePresenter.this.roleList.addAll(newRoles);
                    // On another user's page, an empty cached entry for this game leads to the
                    // empty state even when roles were passed in.
                    if (!BaseGamePresenter.this.isMe) {
                        List roles = (List) BaseGamePresenter.this.roleListByGame.get(BaseGamePresenter.this.gameId);
                        if (roles == null || roles.size() <= 0) {
                            BaseGamePresenter.this.fragment.onRefresh2();
                            BaseGamePresenter.this.onDataReady();
                            BaseGamePresenter.this.showEmpty();
                            return;
                        }
                    }

                    // On the viewer's own page an empty list shows the empty state; every other
                    // case binds the selected role's card.
                    if (!BaseGamePresenter.this.isMe || BaseGamePresenter.this.roleList.size() > 0) {
                        BaseGamePresenter.this.bindRoleCard(extra);
                    } else {
                        BaseGamePresenter.this.fragment.onRefresh2();
                        BaseGamePresenter.this.onDataReady();
                        BaseGamePresenter.this.showEmpty();
                    }

                }
            });
        }

    }

    public abstract void onRoleCreated();

    protected abstract PageRequest buildCard(List roleCards, Object extra);

    /**
     * Does nothing without a selected role. It notifies the panel listeners and enriches the
     * selected role from its card JSON through parseHonorModelList. It then collects one card JSON
     * string per role, building any missing string in the same {"data": {...}} shape as
     * getRoleCardJson. After prepareCards, plus buildDefaultCard if that left no cards,
     * buildCard's result replaces card 0; a null result leaves the cards as prepared.
     */
    protected void bindRoleCard(Object extra) {
        RoleModel roleCurr = this.getCurrentRole2();
        if (roleCurr != null) {
            if (GameManager.isNewCommon() && this.fragment.getPanelListener() != null) {
                this.fragment.getPanelListener().onRoleChanged(roleCurr, false);
            }

            if (this.infoListener != null) {
                this.infoListener.onRoleChanged(roleCurr, false);
            }

            try {
                JSONObject resultObject = new JSONObject(this.getRoleCardJson());
                JSONObject data = resultObject.optJSONObject("data");
                RoleModel role = RoleModel.parseHonorModelList(roleCurr, data);
                // The parsed model replaces the entry at curRoleIndex, so getCurrentRole2 returns
                // the enriched role from now on. If parsing throws, the error is only printed and
                // the original role stays.
                this.roleList.set(this.curRoleIndex, role);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            List roleCards = new ArrayList();

            for (Object item : this.roleList) {
                Role role = (Role) item;
                RoleModel roleModelItem = (RoleModel) role;
                if (roleModelItem != null) {
                    if (TextUtils.isEmpty(roleModelItem.roleCardJSon)) {
                        JSONObject json = new JSONObject();
                        JSONObject json2 = new JSONObject();

                        try {
                            json.put("roleName", roleModelItem.f_roleName);
                            json.put("roleIcon", roleModelItem.f_roleIcon);
                            json.put("roleId", roleModelItem.f_roleId);
                            json.put("level", roleModelItem.f_stringLevel);
                            json.put("areaName", roleModelItem.f_areaName);
                            json.put("areaId", roleModelItem.f_areaId);
                            json.put("serverName", roleModelItem.f_serverName);
                            json.put("serverId", roleModelItem.f_serverId);
                            json.put("gameAge", roleModelItem.gameAge);
                            json.put("gameOnline", roleModelItem.gameOnline);
                            json2.put("data", json);
                            roleModelItem.roleCardJSon = json2.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    roleCards.add(roleModelItem.roleCardJSon);
                }
            }

            this.cardList.clear();
            this.prepareCards();
            if (this.cardList.size() <= 0) {
                this.buildDefaultCard();
            }

            if (this.cardList.size() > 0) {
                PageRequest firstCard = this.buildCard(roleCards, extra);
                if (firstCard != null) {
                    this.cardList.set(0, firstCard);
                    this.fragment.onPageStop();
                }
            }

        }
    }

    /**
     * Only play-game cards with a detail URI react. The selected role's card JSON is sent with
     * that URI, as a URL message on the viewer's own page and as a job message otherwise. A card
     * string that fails to parse is printed and nothing is sent.
     */
    public void onItemClick(Object item, AdapterView parent, View view, int position, long id) {
        if (item instanceof HomePagePlayGameInfo) {
            HomePagePlayGameInfo info = (HomePagePlayGameInfo) item;
            if (!TextUtils.isEmpty(info.detailUri)) {
                RoleModel roleD = this.getCurrentRole2();
                if (roleD != null) {
                    String cardJsosn = roleD.roleCardJSon;

                    try {
                        JSONObject roleCardJson = new JSONObject(cardJsosn);
                        if (this.isMe) {
                            RoleJumpUtils.sendRoleMessageWithUrl(this.gameId, roleCardJson, info.detailUri);
                        } else {
                            RoleJumpUtils.sendRoleMessageWithJob(this.gameId, roleCardJson, info.detailUri);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Overwrites and returns the one shared queryParams instance on every call, so all callers get
     * the same object: startTime is set to ownerId and endTime to myRoleId.
     */
    public LoadParams getQueryParams() {
        this.queryParams.startTime = this.ownerId;
        this.queryParams.endTime = this.myRoleId;
        return this.queryParams;
    }

    /**
     * Picks one of three sources. With roles present, it requests details for the selected role,
     * skipping a repeat for the same role within 500 ms. With no roles but a cache, the cached
     * list for the game is copied in and requested; if that entry is empty, a default role is
     * requested from the network, the loaded flags are set and onRoleCreated runs. With no cache
     * at all, a default role is requested only when the owner changed and the panel is enabled.
     */
    public void loadRoleData() {
        int gameId = this.getGameId();
        Log.d("BaseGamePresenter", "updateRoleCardData gameId:" + gameId);
        List rolesTemp;
        // Outside new-common, DNF, Speed and NZ modes, a gather game with no roles reloads local
        // role models, and roleList becomes the returned list object.
        if ((this.roleList == null || this.roleList.isEmpty()) && !GameManager.isNewCommon() && !GameManager.isDNFIP() && !GameManager.isSpeedIP() && !GameManager.isNZIP() && GameManager.isGatherGame()) {
            rolesTemp = this.roleModel.getRoleModels(gameId);
            this.roleList = rolesTemp;
        }

        Log.d("BaseGamePresenter", "updateRoleCardData roleList:" + this.roleList);
        if (this.roleList != null && this.roleList.size() > 0) {
            if (this.curRoleIndex < this.roleList.size()) {
                // lastRequestTime is updated before the check, so calls that each follow the last
                // within 500 ms keep being skipped for the same role. Example: calls at 0, 300 and
                // 600 ms for one role send only the first request.
                long time = System.currentTimeMillis() - this.lastRequestTime;
                this.lastRequestTime = System.currentTimeMillis();
                // skip a repeated request for the same role within 500 ms
                if (this.lastRequestRoleId == ((Role) this.roleList.get(this.curRoleIndex)).f_roleId && time < 500L) {
                    return;
                }
            }

            Log.d("BaseGamePresenter", "getFirstRoleDataFromNet gameId:" + gameId + ", mMyRoleId:" + this.myRoleId + ", index:" + this.curRoleIndex);
            this.roleModel.requestRoleDetail(this.roleList, gameId, this.myRoleId, 4, this.curRoleIndex);
            if (curRoleIndex < this.roleList.size()) {
                // Stored after the request so the next call can recognise a repeat.
                this.lastRequestRoleId = ((Role) this.roleList.get(this.curRoleIndex)).f_roleId;
            }
        } else if (this.roleListByGame.size() > 0) {
            rolesTemp = (List) this.roleListByGame.get(gameId);
            if (this.roleList == null) {
                this.roleList = new ArrayList();
            }

            if (rolesTemp != null && rolesTemp.size() > 0) {
                this.roleList.clear();
                this.roleList.addAll(rolesTemp);
                this.roleModel.requestRoleDetail(this.roleList, gameId, this.myRoleId, 4, this.curRoleIndex);
            } else {
                rolesTemp = new ArrayList();
                RoleModel role = new RoleModel();
                // A default role built from the page's enterRoleId fills the list so a selected
                // role exists, and that id is the one requested from the network.
                role.f_roleId = this.fragment.getPageData().enterRoleId;
                role.isDefaultRole = true;
                rolesTemp.add(role);
                this.roleList.clear();
                this.roleList.addAll(rolesTemp);
                this.roleModel.requestRoleFromNet(gameId, this.myRoleId, role.f_roleId, this.ownerId);
                this.markLoaded();
                this.onRoleCreated();
            }
        } else if (this.ownerId != this.lastOwnerId && this.fragment.isPanelEnabled()) {
            rolesTemp = new ArrayList();
            RoleModel role = new RoleModel();
            role.f_roleId = this.fragment.getPageData().enterRoleId;
            role.isDefaultRole = true;
            rolesTemp.add(role);
            if (this.roleList == null) {
                this.roleList = new ArrayList();
            }

            this.roleList.clear();
            this.roleList.addAll(rolesTemp);
            this.roleModel.requestRoleFromNet(gameId, this.myRoleId, role.f_roleId, this.ownerId);
        }

    }

    public int getGameId() {
        return this.gameId;
    }

    public void requestRole(long roleId) {
        this.roleModel.requestRoleCard(roleId, gameId, true);
    }

    public boolean hasMoreData() {
        return false;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onFirstShow() {
    }

    protected void onAttach() {
    }

    public void onDetach() {
    }

    /**
     * Null when there is no fragment, otherwise the shared main-thread handler; callers that check
     * for null skip their work in that case.
     */
    public Handler getHandler() {
        return this.fragment == null ? null : MainThreadHandler.getHandler();
    }

    public List getCards() {
        return this.cardList;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Works on a snapshot of roleList. With no roles, it only rebuilds the cards. Otherwise it
     * asks RoleDataLoader for the friend role list. If the selected role is in that list, the
     * index follows the role and the list goes through updateRoles; if not, selection falls back
     * to index 0 and the cards are rebuilt. An empty result or no selected role changes nothing
     * beyond onPageStart.
     */
    public void refreshRoles(Object refreshType) {
        this.fragment.onPageStart();
        List rolesNew = new ArrayList();
        rolesNew.addAll(this.roleList);
        if (rolesNew.size() <= 0) {
            this.onSelectionChanged();
            this.refreshData();
        } else {
            List items = this.roleModel.getFriendRoleList(rolesNew, this.gameId, this.curRoleIndex);
            if (items != null && items.size() > 0) {
                Role role = this.getCurrentRole2();
                if (role != null) {
                    for (int i = 0; i < items.size(); ++i) {
                        if (((Role) items.get(i)).f_roleId == role.f_roleId) {
                            this.curRoleIndex = i;
                            this.updateRoles(items);
                            return;
                        }
                    }

                    this.curRoleIndex = 0;
                    this.roleList.clear();
                    this.roleList.addAll(items);
                    this.onSelectionChanged();
                    this.refreshData();
                }

            }
        }
    }

    /**
     * Footer texts for the role list; an empty text keeps the list view's own default.
     */
    public String getLoadingText() {
        return "";
    }

    public String getLoadedAllText() {
        return "";
    }

    public boolean supportsLoadMore() {
        return true;
    }

    public boolean isBattlePresenter() {
        return false;
    }

    /**
     * Starts the next role load when more data exists and no load is running.
     */
    public void loadMore() {
        if (supportsLoadMore() && hasMoreData() && !loadingMore) {
            loadRoleData();
        }
    }

    public boolean isRoleLoaded() {
        return roleList != null && !roleList.isEmpty();
    }

    public boolean isRoleReady() {
        return getCurrentRole2() != null;
    }

    public boolean isRoleVisible() {
        return true;
    }

    public boolean hasMoreRoles() {
        return hasMore;
    }

    /**
     * The cards the page list shows for this tab.
     */
    public List getDisplayItems() {
        return getCards();
    }

    public void reloadRoles() {
        loadRoleData();
    }

    protected void loadCfData() {
        loadRoleData();
    }

    /**
     * Asks the page to show the current cards again.
     */
    public void refreshList() {
        fragment.onPageStop();
    }

    public void onPositionSelected(int position) {
        switchRole(position);
    }

    /**
     * Keeps the new card JSON on the listed role with that id.
     */
    public void updateRoleCardJson(long roleId, String json) {
        if (roleList == null) return;
        for (Object item : roleList) {
            if (item instanceof RoleModel && ((RoleModel) item).f_roleId == roleId) {
                ((RoleModel) item).roleCardJSon = json;
            }
        }
    }

    /**
     * Hooks a subclass may fill: setup after construction, and what happens after a role switch,
     * when the page shows again and on pull-to-refresh.
     */
    protected void initPresenter() {
    }

    public void refreshAfterRoleSwitch() {
        refreshData();
    }

    public void resetBattleAnim() {
    }

    public void reloadAfterVisible() {
        loadRoleData();
    }

    public void onRefresh() {
        loadRoleData();
    }

    protected void clearViews() {
        cardList.clear();
    }

    protected void setDataLoaded(boolean loaded) {
        setLoading(!loaded);
    }

    protected void resetSelection() {
        curRoleIndex = 0;
    }

    public void refreshNoAdd() {
        refreshRoles(Boolean.FALSE);
    }

    public void refreshWithAdd() {
        refreshRoles(Boolean.TRUE);
    }

    /**
     * A factory registered for tabIndex decides the presenter; without one, both branches return a
     * BattlePresenter, guest page or not.
     */
    public static BaseGamePresenter create(Context context, int tabIndex, int gameId, HomePageBaseFragment fragment) {
        PresenterFactory factory = (PresenterFactory) factoryRegistry.get(tabIndex);
        if (factory != null) {
            return factory.createPresenter(context, tabIndex, gameId, fragment);
        } else {
            BaseGamePresenter item = null;
            if (fragment.getPageData().isCommonGameCommonGuest) {
                item = new BattlePresenter(context, fragment);
            } else {
                bolts.d_2.a(typeRegistry.get(tabIndex));
                item = new BattlePresenter(context, fragment);
            }

            return item;
        }
    }

    /**
     * The registration is static and lasts for the whole process; a later call with the same type
     * replaces the earlier factory.
     */
    public static void registerFactory(int type, PresenterFactory factory) {
        factoryRegistry.put(type, factory);
    }

    public interface PresenterFactory {
        BaseGamePresenter createPresenter(Context context, int tabIndex, int gameId, HomePageBaseFragment fragment);
    }
}
