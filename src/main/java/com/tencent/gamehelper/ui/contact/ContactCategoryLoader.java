/*
 * Builds the contact list's sections from a category configuration and from stored relationship
 * records. toTypedObjects turns each configured category into one or more entries tagged with a
 * numeric section type. The groupXXX methods sort AppFriendShip, RoleFriendShip, SnsFriendShip and
 * CircleShip records into per-type providers through typeOfShip and createSection.
 * loadCategoryItems then asks each provider for its items according to the provider's load type.
 * The callback, userId and role set here are copied into every provider by configureSection, so
 * they should be set before grouping. Subclasses supply createCategories and reload.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.ChatProtocolFileCache;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.SnsFriendShip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过section来加载联系人数据的帮助类
 *
 * 将加载过程分成以下几步处理：
 * - 从配置渲染分组($createCategories)
 * - 如果分组中包含某些分类，则对其分组归属进行归类($createSection/$groupXXX)
 * - 加载每个分组的内容
 */
public abstract class ContactCategoryLoader {

    protected ContactListHolder callback = null;
    protected long userId = 0;
    protected Role role = null;

    protected int mode = 0;

    /**
     * Map exposed through getItems; no code shown here fills it.
     */
    protected Map items = new HashMap();

    public void setCallback(ContactListHolder callback) {
        this.callback = callback;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public ContactListHolder getCallback() {
        return callback;
    }

    /**
     * Returns a shallow copy, so adding "type" to the copy leaves the caller's category untouched;
     * nested JSON values are shared, not cloned. A key whose put fails is logged and skipped, and
     * the rest are still copied.
     */
    private JSONObject copyJson(JSONObject obj) {
        JSONObject json = new JSONObject();
        Iterator<String> it = obj.keys();
        String key = "";
        while (it.hasNext()) {
            key = it.next();
            try {
                json.put(key, obj.opt(key));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public boolean isVisible(Contact con) {
        return false;
    }

    /**
     * 将分组配置转换为带section类型的配置，同一个id可能对应多个类型
     */
    public JSONArray toTypedObjects(JSONObject category) {
        JSONArray typedObjects = new JSONArray();
        String id = category.optString("id");
        try {
            if (TextUtils.equals(id, "appFriends")) {
                typedObjects.put(copyJson(category).put("type", 4));
            }else if (TextUtils.equals(id, "friends")) {
                typedObjects.put(copyJson(category).put("type", 0));
            }else if (TextUtils.equals(id, "groupType_1000") || TextUtils.equals(id, "groups")) {
                typedObjects.put(copyJson(category).put("type", 10));
            } else if (TextUtils.equals(id, "activityGroups")) {
                typedObjects.put(copyJson(category).put("type", 13));
            } else if (id != null && (id.contains("groupId_") || id.equals("communityGroups"))) {
                typedObjects.put(copyJson(category).put("type", 1));
                typedObjects.put(copyJson(category).put("type", 2));
            }else if (TextUtils.equals(id, "appStrangers")) {
                typedObjects.put(copyJson(category).put("type", 5));
            }else if (TextUtils.equals(id, "appBlacklist")) {
                typedObjects.put(copyJson(category).put("type", 6));
            }else if (TextUtils.equals(id, "appNearby")) {
                typedObjects.put(copyJson(category).put("type", 7));
            }else if (TextUtils.equals(id, "snsFriends")) {
                typedObjects.put(copyJson(category).put("type", 8));
            }else if (TextUtils.equals(id, "offAccs")) {
                typedObjects.put(copyJson(category).put("type", 9));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return typedObjects;
    }

    /**
     * Builds at most one provider per section type and binds every record of that type to it, so
     * five app records with f_type 0 all end up in one type-4 provider. Records whose type has no
     * provider (typeOfShip gives -1, or createSection gives null) are dropped. A null list gives
     * an empty map.
     */
    public Map groupAppFriendShips(List friends) {
        Map sections = new HashMap();
        if (friends != null) {
            Iterator it = friends.iterator();
            while (it.hasNext()) {
                AppFriendShip r = (AppFriendShip) it.next();
                int type = typeOfShip(r, r.f_type);
                BaseContactProvider o = (BaseContactProvider) sections.get(type);
                if (o == null) {
                    o = createSection(type);
                    if (o != null) {
                        sections.put(type, o);
                    }
                }
                if (o != null) {
                    o.bindItem(r);
                    // configureSection runs for every record, not only when the provider is
                    // created. Here it runs after binding, while the role and SNS variants run it
                    // before binding.
                    configureSection(o);
                }
            }
        }
        return sections;
    }

    /**
     * Same grouping as groupAppFriendShips, for game-role relationships keyed by their f_type; see
     * typeOfShip for the mapping.
     */
    public Map groupRoleFriendShips(List friends) {
        Map sections = new HashMap();
        if (friends != null) {
            Iterator it = friends.iterator();
            while (it.hasNext()) {
                RoleFriendShip r = (RoleFriendShip) it.next();
                int type = typeOfShip(r, r.f_type);
                BaseContactProvider o = (BaseContactProvider) sections.get(type);
                if (o == null) {
                    o = createSection(type);
                    if (o != null) {
                        sections.put(type, o);
                    }
                }
                if (o != null) {
                    configureSection(o);
                    o.bindItem(r);
                }
            }
        }
        return sections;
    }

    /**
     * All SNS records map to type 8 whatever their fields are, so the result holds at most one
     * provider.
     */
    public Map groupSnsFriendShips(List friends) {
        Map sections = new HashMap();
        if (friends != null) {
            Iterator it = friends.iterator();
            while (it.hasNext()) {
                SnsFriendShip r = (SnsFriendShip) it.next();
                int type = typeOfShip(r, 0);
                BaseContactProvider o = (BaseContactProvider) sections.get(type);
                if (o == null) {
                    o = createSection(type);
                    if (o != null) {
                        sections.put(type, o);
                    }
                }
                if (o != null) {
                    configureSection(o);
                    o.bindItem(r);
                }
            }
        }
        return sections;
    }

    /**
     * Circle records with f_type 0 or 1 go to section types 11 or 12; any other f_type drops the
     * record.
     */
    public Map groupCircleShips(List circles) {
        Map sections = new HashMap();
        if (circles != null) {
            Iterator it = circles.iterator();
            while (it.hasNext()) {
                CircleShip r = (CircleShip) it.next();
                int type = typeOfShip(r, r.f_type);
                BaseContactProvider o = (BaseContactProvider) sections.get(type);
                if (o == null) {
                    o = createSection(type);
                    if (o != null) {
                        sections.put(type, o);
                    }
                }
                if (o != null) {
                    o.bindItem(r);
                    configureSection(o);
                }
            }
        }
        return sections;
    }

    /**
     * Maps a record's class and subtype to a section type, returning -1 for anything unmapped. For
     * RoleFriendShip, subtypes 0 to 3 keep their value, 4 becomes 5, 5 becomes 6, 7 becomes 10, 9,
     * 11, 14 and 16 all become 3, and 18 becomes 13. For example, a role record with subtype 14
     * lands in the same type-3 section as subtype 3. For SnsFriendShip the subtype is ignored.
     */
    public int typeOfShip(Object dbItem, int subType) {
        int type = -1;
        if (dbItem instanceof RoleFriendShip) {
            switch (subType) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    type = 5;
                    break;
                case 5:
                    type = 6;
                    break;
                case 7:
                    type = 10;
                    break;
                case 9:
                case 11:
                case 14:
                case 16:
                    type = 3;
                    break;
                case 18:
                    type = 13;
                    break;
            }
        }else if (dbItem instanceof AppFriendShip) {
            switch (subType) {
                case 0:
                    type = 4;
                    break;
                case 1:
                    type = 5;
                    break;
                case 2:
                    type = 6;
                    break;
            }
        }else if (dbItem instanceof SnsFriendShip) {
            type = 8;
        }else if (dbItem instanceof CircleShip) {
            switch (subType) {
                case 0:
                    type = 11;
                    break;
                case 1:
                    type = 12;
                    break;
            }
        }

        return type;
    }

    /**
     * Copies the loader's role, userId and callback into the provider. The load helpers below
     * depend on the provider's role and contact id being set this way.
     */
    public void configureSection(BaseContactProvider section) {
        if (section != null) {
            section.setRole(role);
            section.setContactId(userId);
            section.setListener(callback);
        }
    }

    /**
     * Keeps the categories, in input order, whose type has a provider in sections and whose
     * provider reports canLoadMore; categories with no provider are left out. The map is keyed by
     * boxed int, so c.type must box to the same Integer key.
     */
    public List filterNonEmptyCategories(Map sections, List items) {
        List categories = new ArrayList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            ContactCategory c = (ContactCategory) it.next();
            if (sections.containsKey(c.type)) {
                BaseContactProvider section = (BaseContactProvider) sections.get(c.type);
                if (section.canLoadMore()) {
                    categories.add(c);
                }
            }
        }
        return categories;
    }

    public Map getItems() {
        return items;
    }

    /**
     * Types 2 and 3 share a provider class, as do 4 to 6 and 11 and 12. Type 9, -1 and any other
     * value return null, which the grouping methods treat as "no section".
     */
    public BaseContactProvider createSection(int type) {
        BaseContactProvider section = null;
        switch (type) {
            case 0:
                section = new FriendCategory();
                break;
            case 1:
                section = new GroupCategory();
                break;
            case 2:
            case 3:
                section = new FriendShipCategoryProvider();
                break;
            case 4:
            case 5:
            case 6:
                section = new AppContactCategory();
                break;
            case 7:
                section = new GenderCategoryProvider();
                break;
            case 8:
                section = new SnsFriendPresenter();
                break;
            case 10:
                section = new SmallGroupCategoryProvider();
                break;
            case 11:
            case 12:
                section = new CircleCategory();
                break;
            case 13:
                section = new MakeTeamCategoryProvider();
                break;
        }
        return section;
    }

    /**
     * Dispatches on the provider's load type. 0 means starred items (needs a role), 1 means
     * friends (needs a contact id), 2 means friends followed by starred items, and 4 means groups
     * (needs a contact id). Any other load type returns an empty list. Each path can return an
     * empty list when its precondition is not met.
     */
    public List loadCategoryItems(BaseContactProvider section, ContactCategory category, String findKey) {
        List loadItems = new ArrayList();

        int type = section.getLoadType();
        switch (type) {
            case 0:
                return loadItemsIfReady(section, findKey);
            case 1:
                return loadFromSection(section, findKey);
            case 2:
                // 先加载朋友
                section.resetPage();
                loadItems.addAll(loadFromSection(section, findKey));
                loadItems.addAll(loadItemsIfReady(section, findKey));
                break;
            case 4:
                return loadItems(section, findKey);
        }

        return loadItems;
    }

    /**
     * Searches starred items only when the provider has a role; otherwise it returns an empty list
     * instead of querying.
     */
    private List loadItemsIfReady(BaseContactProvider section, String findKey) {
        List items = new ArrayList();
        if (section.getRole() != null) {
            return section.searchStarred(findKey);
        }
        return items;
    }

    /**
     * Group search requires a positive contact id; an unset id of 0 gives an empty list.
     */
    private List loadItems(BaseContactProvider section, String findKey) {
        List items = new ArrayList();
        if (section.getContactId() > 0) {
            return section.searchGroups(findKey);
        }
        return items;
    }

    /**
     * Friend search requires a positive contact id, the same way as loadItems.
     */
    private List loadFromSection(BaseContactProvider section, String findKey) {
        List items = new ArrayList();
        if (section.getContactId() > 0) {
            return section.searchFriends(findKey);
        }
        return items;
    }

    /**
     * Null maps to 0, the same value as "friends", while unknown ids map to -1. Unlike
     * toTypedObjects, "gameGroup" maps to 1 and "communityGroups" only to 2.
     */
    public static int typeOf(String id) {
        if (id == null) {
            return 0;
        }
        switch (id) {
            case "friends": //游戏好友
                return 0;
            case "gameGroup": //游戏相关的临时群
                return 1;
            case "communityGroups": //社区的临时群
                return 2;
            case "appFriends": //app普通关注好友
                return 4;
            case "snsFriends":
                return 8;
            case "appStrangers":
                return 5;
            case "appBlacklist":
                return 6;
            case "activityGroups":
                return 13;
            default:
                return -1;
        }
    }

    /**
     * Lower values come first: appFriends 1, friends 2, snsFriends 3, communityGroups 4, gameGroup
     * 5, appStrangers 6, appBlacklist 7. Null gives 0 and unknown ids give -1, so both would rank
     * ahead of every listed id in an ascending sort.
     */
    public static int orderOf(String id) {
        if (id == null) {
            return 0;
        }
        switch (id) {
            case "friends": //游戏好友
                return 2;
            case "communityGroups": //社区的临时群
                return 4;
            case "gameGroup": //游戏相关的临时群
                return 5;
            case "snsFriends":
                return 3;
            case "appFriends": //app普通关注好友
                return 1;
            case "appStrangers":
                return 6;
            case "appBlacklist":
                return 7;
            default:
                return -1;
        }
    }

    /**
     * Fallback configuration with six name/id entries in display order. Each entry is built in its
     * own try block, so one failed put only drops that entry.
     */
    public static JSONArray defaultContactOrder() {
        JSONArray order = new JSONArray();
        try {
            JSONObject f1 = new JSONObject();
            f1.put("name", "游戏好友");
            f1.put("id", "friends");
            order.put(f1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject f2 = new JSONObject();
            f2.put("name", "社区好友");
            f2.put("id", "appFriends");
            order.put(f2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject f2 = new JSONObject();
            f2.put("name", "我的群组");
            f2.put("id", "groups");
            order.put(f2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject f2 = new JSONObject();
            f2.put("name", "陌生人");
            f2.put("id", "appStrangers");
            order.put(f2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject f2 = new JSONObject();
            f2.put("name", "黑名单");
            f2.put("id", "appBlacklist");
            order.put(f2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject f2 = new JSONObject();
            f2.put("name", "附近的人");
            f2.put("id", "appNearby");
            order.put(f2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return order;
    }

    /**
     * Picks the role's own f_contactOrder when it is non-empty, otherwise the cached menu string.
     * It falls back to defaultContactOrder when both are empty or when the chosen string is not a
     * valid JSON array, so the result is never null.
     */
    public static JSONArray getContactOrder(Role role) {
        JSONArray order = null;
        try {
            String defaultOrder = ChatProtocolFileCache.getInstance().getChatRoleMenu();
            if (!TextUtils.isEmpty(defaultOrder) || (role != null && !TextUtils.isEmpty(role.f_contactOrder))) {
                order = new JSONArray(role != null && !TextUtils.isEmpty(role.f_contactOrder) ? role.f_contactOrder : defaultOrder);
            }
            if (order == null) {
                order = defaultContactOrder();
            }
        }catch (Exception e) {
            order = defaultContactOrder();
        }
        return order;
    }

    /**
     * Sorts categories in ascending order of their order field and treats equal values as ties;
     * with a stable sort such as List.sort, tied categories keep their input order.
     */
    protected Comparator orderComparator = new Comparator<ContactCategory>() {
        @Override
        public int compare(ContactCategory c1, ContactCategory c2) {
            int comp = 0;
            if (c1.order < c2.order) {
                comp = -1;
            }else if (c1.order == c2.order) {
                comp = 0;
            }else if (c1.order > c2.order) {
                comp = 1;
            }
            return comp;
        }
    };

    public void setMode(int mode) {
        this.mode = mode;
    }

    public abstract List createCategories();

    public abstract void reload();

    public List createEmptyItems() {
        List items = new ArrayList();
        return items;
    }

    public List listForContact(Contact con) {
        return new ArrayList();
    }
}
