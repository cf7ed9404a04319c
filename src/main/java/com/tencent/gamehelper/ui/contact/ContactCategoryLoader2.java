/*
 * Builds the map from category type to provider that the contact screen uses, then turns the
 * layout JSON into an ordered list of ContactCategory rows. reload gathers role, app, SNS and
 * small-group friendships, groups each source through the inherited grouping helpers, and then
 * makes sure a provider exists for every fixed type key. createCategories must run after reload,
 * because it looks providers up in the items map that reload assigns. It also restores each
 * category's saved sort choice from MmkvPrefs.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.RoleFriendShipCreator;
import com.tencent.gamehelper.model.SnsFriendShip;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactCategoryLoader2 extends ContactCategoryLoader {
    @Override
    public void reload() {
        List<AppFriendShip> appFriendShipList = AppFriendShipManager.getInstance().getAppShipByUserId(userId);
        Map<Integer, BaseContactProvider> itemMap = new HashMap<>();
        if (role != null) {
            List<RoleFriendShip> playerRoleFriendShipList = RoleFriendShipManager.getInstance().getPersonShipByRole(role.f_roleId);
            List<SnsFriendShip> snsFriendShipList = SnsFriendShipManager.getInstance().getSnsFriendShipList(role);
            List<RoleFriendShip> smallGroupRoleFriendShipList = RoleFriendShipManager.getInstance().getSmallGroupByRole(role.f_roleId);
            List<GameRoleShip> selfGroupList = GameRoleShipStorage.getInstance().getSelfGroupShipByGameId(role.f_gameId);
            // Self-group ships for the role's game are converted to role friendships and added to
            // the small-group list only when storage already holds that ship. addOrUpdate
            // refreshes the stored copy first, and the grouping below then sees these ships with
            // the other small-group ships.
            if (selfGroupList != null && selfGroupList.size() > 0) {
                for (GameRoleShip ship : selfGroupList) {
                    RoleFriendShip friendShip = RoleFriendShipCreator.toRoleFriendShip(ship, role.f_roleId);
                    if (RoleFriendShipStorage.getInstance().exist(friendShip)) {
                        RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
                        smallGroupRoleFriendShipList.add(friendShip);
                    }
                }
            }

            // The four grouped maps are merged in a fixed order with put, so when two sources
            // produce the same type key the later one wins. Small-group ships, merged last,
            // override any earlier provider under the same key.
            Map<Integer, ? extends BaseContactProvider> playerFriendShips = groupRoleFriendShips(playerRoleFriendShipList);
            if (playerFriendShips != null) {
                for (Integer key : playerFriendShips.keySet()) {
                    itemMap.put(key, playerFriendShips.get(key));
                }
            }
            Map<Integer, ? extends BaseContactProvider> appFriendShips = groupAppFriendShips(appFriendShipList);
            if (appFriendShips != null) {
                for (Integer key : appFriendShips.keySet()) {
                    itemMap.put(key, appFriendShips.get(key));
                }
            }
            Map<Integer, ? extends BaseContactProvider> snsFriendShips = groupSnsFriendShips(snsFriendShipList);
            if (snsFriendShips != null) {
                for (Integer key : snsFriendShips.keySet()) {
                    itemMap.put(key, snsFriendShips.get(key));
                }
            }
            Map<Integer, ? extends BaseContactProvider> smallGroupFriendShips = groupRoleFriendShips(smallGroupRoleFriendShipList);
            if (smallGroupFriendShips != null) {
                for (Integer key : smallGroupFriendShips.keySet()) {
                    itemMap.put(key, smallGroupFriendShips.get(key));
                }
            }
        }

        // Each fixed key gets a freshly configured provider when no data produced one, so
        // createCategories finds a provider for these types even without a role. Key 0 gets
        // FriendCategory, 4, 5 and 6 get AppContactCategory, 8 gets SnsFriendPresenter, 1 gets
        // GroupCategory, 2 gets FriendShipCategoryProvider, 10 gets SmallGroupCategoryProvider and
        // 13 gets MakeTeamCategoryProvider.
        if (!itemMap.containsKey(0)) {
            FriendCategory friendCategory = new FriendCategory();
            configureSection(friendCategory);
            itemMap.put(0, friendCategory);
        }

        if (!itemMap.containsKey(4)) {
            AppContactCategory appContactCategory = new AppContactCategory();
            configureSection(appContactCategory);
            itemMap.put(4, appContactCategory);
        }

        if (!itemMap.containsKey(5)) {
            AppContactCategory categoryProvider = new AppContactCategory();
            configureSection(categoryProvider);
            itemMap.put(5, categoryProvider);
        }

        if (!itemMap.containsKey(6)) {
            AppContactCategory categoryProvider = new AppContactCategory();
            configureSection(categoryProvider);
            itemMap.put(6, categoryProvider);
        }

        if (!itemMap.containsKey(8)) {
            SnsFriendPresenter snsFriendPresenter = new SnsFriendPresenter();
            configureSection(snsFriendPresenter);
            itemMap.put(8, snsFriendPresenter);
        }

        if (!itemMap.containsKey(1)) {
            GroupCategory groupCategory = new GroupCategory();
            configureSection(groupCategory);
            itemMap.put(1, groupCategory);
        }

        if (!itemMap.containsKey(2)) {
            FriendShipCategoryProvider categoryProvider = new FriendShipCategoryProvider();
            configureSection(categoryProvider);
            itemMap.put(2, categoryProvider);
        }
        if (!itemMap.containsKey(10)) {
            SmallGroupCategoryProvider categoryProvider = new SmallGroupCategoryProvider();
            configureSection(categoryProvider);
            itemMap.put(10, categoryProvider);
        }
        //组队
        if (!itemMap.containsKey(13)) {
            MakeTeamCategoryProvider categoryProvider = new MakeTeamCategoryProvider();
            configureSection(categoryProvider);
            itemMap.put(13, categoryProvider);
        }
        // The map becomes visible through items only after all of the default providers are filled
        // in.
        items = itemMap;
    }

    @Override
    public List createCategories() {
        List categories = new ArrayList<>();
        // Each element of the array is a section, and each of its typed objects names a provider
        // by "type". A type with no entry in items gives null and adds no rows.
        JSONArray categorySorts = ContactCategoryLoader.getContactOrder(role);
        for (int i = 0; i < categorySorts.length(); i++) {
            try {
                JSONObject sections = categorySorts.getJSONObject(i);
                JSONArray typedObjects = toTypedObjects(sections);
                List itemList = new ArrayList();
                for (int j = 0; j < typedObjects.length(); j++) {
                    JSONObject typedObject = typedObjects.getJSONObject(j);
                    int type = typedObject.optInt("type");
                    BaseContactProvider provider = (BaseContactProvider) items.get(type);
                    if (provider != null) {
                        itemList.addAll(provider.parseItems(typedObject));
                    }
                }
                // Sorting happens inside each section, so rows within a section follow
                // orderComparator while the sections keep the array's order.
                Collections.sort(itemList, orderComparator);
                categories.addAll(itemList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (role != null) {
            for (int i = 0; i < categories.size(); i++) {
                ContactCategory category = (ContactCategory) categories.get(i);
                // The saved sort id is read under a key built from the role id and the category
                // name. For example, role 42 and name "A" give "friend_roleid_42_category_A". When
                // no sort item's id matches, currentSortItem is left as the category already had
                // it.
                int sortId = MmkvPrefs.getDefault().getInt2(String.format("friend_roleid_%s_category_%s", role.f_roleId, category.name));
                if (category.sortItems != null) {
                    for (int j = 0; j < category.sortItems.size(); j++) {
                        ContactCategory.SortItem sortItem = category.sortItems.get(j);
                        if (sortItem.id == sortId) {
                            category.currentSortItem = sortItem;
                            break;
                        }
                    }
                }
            }
        }
        return categories;
    }
}
