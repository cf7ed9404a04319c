/*
 * Shows a game's friend categories and groups for one selected role. On view creation it reads the
 * categories, groups and their friends from the local database in the background and shows them.
 * It then asks contactProvider for the current categories, and for each one fetches friends from
 * the network using a sort id saved per game, category and user. After each fetch the friends are
 * read back from the database and the list is redrawn. Picking another role in the role dialog
 * saves it as last used and runs the whole load again. currentRole is shared by every step, and
 * queries fall back to role id 0 when it is null.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.bible.db.EntityManager;
import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.bible.db.sqlite.SqlQuery;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.CacheableScene;
import com.tencent.gamehelper.ui.contact.RoleSelectHelper;
import com.tencent.gamehelper.ui.contact.OnRoleSelectListener;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameGroup;
import com.tencent.gamehelper.utils.AsyncRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

public class GameContactListFragment extends BaseContactListFragment {

    /**
     * Set from the last used role in setGameItem and replaced from the role dialog. Game id 1002
     * never gets a role here.
     */
    private Role currentRole;


    @Override
    protected Role getRole() {
        return currentRole;
    }

    /**
     * Second stage of loading, reached from onCategoriesLoaded. A non-null result replaces the
     * categories, and each category gets its saved sort id (0 if none is stored) before its
     * network fetch starts. The refresh indicator is stopped even when the result is null.
     */
    @Override
    protected void loadContacts() {
        TLog.d(mSimpleName, "initFromCache");
        contactProvider.requestFriendList(gameItem, currentRole, new CacheableScene.ResultCallback<List<ContactCategory>>() {
            @Override
            public void onResult(List<ContactCategory> result) {
                handleCategories(result);
            }

            private void handleCategories(List<ContactCategory> result) {
                if (result != null) {
                    contactCategories = result;
                    adapter.setCategories(contactCategories);
                    expandNonEmptyGroups();
                    for (int i = 0; i < contactCategories.size(); ++i) {
                        ContactCategory category = (ContactCategory) contactCategories.get(i);
                        category.currentSortItemId = MmkvPrefs.getDefault().getIntOrDefault(GameContactListFragment.getSortPrefKey(gameItem.f_gameId, category.categoryId), 0);
                        fetchCategoryFriends(category);
                    }
                }
                refreshLayout.setRefreshing(false);
                expandNonEmptyGroups();
            }
        });
    }

    @Override
    public void setGameItem(GameItem gameItem) {
        this.gameItem = gameItem;
        // gameItem and the role must be set before onViewCreated, because loadContacts(Bundle)
        // loads nothing while either is null.
        if(gameItem != null && gameItem.f_gameId != 1002){
            currentRole = RoleManager.getInstance().getLastUsedRole(gameItem.f_gameId, "Message-FriendContact");
        }
    }

    @Override
    protected void onActionClick() {
        // The role helper is built once. Later clicks only refresh its role and show the dialog
        // again.
        if(filterView == null){
            filterView = new RoleSelectHelper(getContext());
            filterView.setGame(gameItem);
            filterView.setRole(currentRole);
            filterView.init();
            filterView.setRoleListener(new OnRoleSelectListener() {
                @Override
                public void onRoleSelected(Role role) {
                    TLog.d(mSimpleName, "onRoleSelected");
                    // No reload happens for a null pick or for the role already in use.
                    if(role == null || (currentRole != null && role.f_roleId == currentRole.f_roleId)){
                        return;
                    }
                    currentRole = role;
                    RoleManager.getInstance().saveLastUsedRole(currentRole, gameItem != null ? gameItem.f_gameId : 0, "Message-FriendContact");
                    // A null bundle sends the new role through the same load path a fresh view
                    // takes.
                    loadContacts((Bundle) null);
                    updateRoleDesc();
                }
            });
        }
        filterView.setRole(currentRole);
        filterView.showRoleDialog();
        filterView.onResume();
    }

    /**
     * The adapter gets the role and game before any categories arrive, so rows built from them can
     * use both.
     */
    protected void loadContacts(Bundle savedInstanceState) {
        if (gameItem != null && currentRole != null) {
            adapter.setRole(currentRole);
            adapter.setGameItem(gameItem);
            loadContactsFromDb(savedInstanceState == null);
            expandNonEmptyGroups();
        }
    }

    /**
     * Categories and groups use the same game and role query; the game falls back to
     * GameRegistry's current game. Each entry is filled with its friends before the list is
     * returned, and groups are appended after categories. The callback then continues to the
     * network stage, so cached data shows first.
     */
    protected void loadContactsFromDb(final boolean fetchFromNet) {
        AsyncRunner.runSupplierOnUi((Activity) getContext(), new AsyncRunner.SupplierTask<List<ContactCategory>>() {
            @Override
            public List<ContactCategory> run() {
                List<ContactCategory> categoryList = new ArrayList<>();
                TLog.d(mSimpleName, "initFromCache");
                EntityManager entityManager = ContactCategory.getEntityManager();
                SqlQuery query = SqlQuery.create()
                        .where("gameId", "=", gameItem != null ? gameItem.f_gameId : GameRegistry.getCurrentGameId())
                        .and("roleId", "=", currentRole != null ? currentRole.f_roleId : 0L);

                List<ContactCategory> list = entityManager.findAll(query);
                if(list != null){
                    for (int i = 0; i < list.size(); ++i) {
                        ContactCategory category = list.get(i);
                        loadFriendsForCategory(category);
                    }
                }

                if(list != null){
                    categoryList.addAll(list);
                }

                List<GameGroup> groupList = GameGroup.getGameGroupEntityManager().findAll(query);
                if(groupList != null){
                    for (int i = 0; i < groupList.size(); ++i) {
                        GameGroup category = groupList.get(i);
                        loadFriendsForCategory(category);
                    }
                }
                if(groupList != null){
                    categoryList.addAll(groupList);
                }
                return  categoryList;
            }
        }, categories -> onCategoriesLoaded((List<ContactCategory>) categories));
    }

    /**
     * The provider load in loadContacts() runs even when the database gave nothing.
     */
    private void onCategoriesLoaded(List<ContactCategory> categoryList) {
        if(categoryList != null) {
            contactCategories = categoryList;
            adapter.setCategories(contactCategories);
            expandNonEmptyGroups();
        }
        loadContacts();
    }

    /**
     * Groups are matched on groupId and plain categories on categoryId, both within the current
     * game and role, with 0 as the fallback. The category's items are cleared before refilling, so
     * repeated calls do not duplicate friends.
     */
    protected void loadFriendsForCategory(final ContactCategory category) {
        SqlCondition condition;
        if(category instanceof GameGroup) {
            GameGroup groupCategory = (GameGroup)category;
            condition = SqlCondition.create("gameId", "=", gameItem != null ? gameItem.f_gameId : 0)
                    .and("roleId", "=", currentRole != null ? currentRole.f_roleId : 0L)
                    .and("categoryId", "=", groupCategory.groupId);
        }else {
            condition = SqlCondition.create("gameId", "=", gameItem != null ? gameItem.f_gameId : 0)
                    .and("roleId", "=", currentRole != null ? currentRole.f_roleId : 0L)
                    .and("categoryId", "=", category != null ? category.categoryId : Integer.valueOf(0));
        }

        SqlQuery query = SqlQuery.create()
                .where(condition);

        List<GameFriend> list = GameFriend.getEntityManager().findAll(query);

        if(category != null) {
            category.clearContactItems();
            for (GameFriend tmpGameFriend : list) {
                category.addContatItem(tmpGameFriend);
            }
        }
        TLog.d("GameFriendDB", "query:"+condition.toString()+" size:"+list.size());
    }

    /**
     * The callback ignores the status and message. It always re-reads the category from the
     * database in the background and then redraws the adapter, so after a failed fetch the stored
     * friends are simply shown again. Null categories and game 1002 are skipped.
     */
    protected void fetchCategoryFriends(final ContactCategory category) {
        if (category != null && gameItem.f_gameId != 1002) {
            BaseNetSceneCallback callback = new BaseNetSceneCallback() {
                @Override
                protected void onResult(int statusCode, int code, String msg, JSONObject extra, Object rawData) {
                    AsyncRunner.runSupplierOnUi((Activity) GameContactListFragment.this.getContext(), new AsyncRunner.SupplierTask<ContactCategory>() {
                        @Override
                        public ContactCategory run() {
                            loadFriendsForCategory(category);
                            return category;
                        }
                    }, new AsyncRunner.ResultCallback<ContactCategory>() {
                        @Override
                        public void run(ContactCategory data) {
                            handleLoaded(data);
                        }

                        public void handleLoaded(ContactCategory data) {
                            GameContactListFragment.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            contactProvider.requestGameFriends(category, currentRole, callback, category.currentSortItemId);
        }
    }

    /**
     * Game 1002 hides the role bar entirely. Otherwise it shows the role description, or a prompt
     * when no role is set.
     */
    public void updateRoleDesc(){
        if(gameItem.f_gameId == 1002){
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        if (currentRole != null) {
            actionText.setText(currentRole.getDesc());
        } else {
            actionText.setText("当前没有选择游戏角色");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Order matters: loading starts first, then the role text, the subclass hook and adapter
     * binding, and finally registration for main drawer open events.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TLog.d(mSimpleName, "onViewCreated");
        loadContacts(savedInstanceState);
        updateRoleDesc();
        onExtraInit();
        bindAdapter();
        EventHandleHelper.createForOwner(this).registerEventIds(EventId.ON_MAIN_DRAWER_OPEN).addEventIdHandler((eventId, args) -> onMainDrawerOpen(eventId, args));
    }

    /**
     * Empty hook that subclasses can override; it runs after the first load starts and before the
     * adapter is bound.
     */
    protected void onExtraInit() {

    }

    private static Unit onMainDrawerOpen(EventId eventId, Object args) {
        return null;
    }

    /**
     * Key for a category's saved sort id, kept separate per game, category and signed-in user.
     * Example: game 10, category "3", user 42 give "game_friend_sort_10_3_42".
     */
    public static final String getSortPrefKey(int gameid, String categoryId) {
        long userId = AccountManager.getUserIdAsLong();
        return String.format("game_friend_sort_%s_%s_%s", gameid, categoryId, userId);
    }
}
