/*
 * Keeps in-memory copies of contact, friendship, app-contact and user-remark query results so that
 * repeated reads skip the storage managers. Each getter builds a string or numeric key and looks
 * it up in a per-table TableCache chosen by a storage class name. On a miss it asks the matching
 * manager, optionally removes duplicates, stores the result and returns it. Storage events
 * arriving through eventHandleHelper drop single entries (remarks, friendships) or whole tables
 * (contacts, app contacts), so the next read fetches again. Callers that change data without such
 * an event must call clearTableCache themselves before reading again.
 */
package com.tencent.gamehelper.manager;

import android.util.Log;

import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.Storage;
import com.tencent.gamehelper.storage.UserRemarkStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

/**
 * 联系人、好友关系的事件监听器，来感觉到关系是否变化。
 * 没必要每次都取出来，把频繁的取放在内存中
 */
public class FriendContactCacheManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and no lazy
     * construction path exists.
     */
    private static volatile FriendContactCacheManager mInstanse = new FriendContactCacheManager();
    static final String TAG = "FriendContactCache";

    /**
     * key为表名，名字一样就共享，否则分别缓存
     */
    private Map<String, TableCache> tableCacheMap = new HashMap<>();

    /**
     * Table names are storage class names, the same strings clearTableCache derives from a Class,
     * so a manual clear and an event-driven clear reach the same TableCache.
     */
    private String tabUserRemark = UserRemarkStorage.class.getName();
    private String tabRoleFriendShip = RoleFriendShipStorage.class.getName();
    private String tabContactStorage = ContactStorage.class.getName();
    private String tabAppContactStorage = AppContactStorage.class.getName();

    private FriendContactCacheManager() {
    }

    /**
     * Built while the single instance is constructed. Every registered event is routed to
     * handleEvent, which always returns null as its Unit result.
     */
    private final EventHandleHelper eventHandleHelper = EventHandleHelper.createDefault()
            .registerEventIds(
                    EventId.ON_STG_USER_REMARK_MOD,
                    EventId.ON_STG_USER_REMARK_ADD,
                    EventId.ON_STG_USER_REMARK_DEL,
                    EventId.ON_STG_ROLEFRIENDSHIP_MOD,
                    EventId.ON_STG_CONTACT_ADD,
                    EventId.ON_STG_CONTACT_DEL,
                    EventId.ON_STG_CONTACT_MOD,
                    EventId.ON_STG_APPCONTACT_ADD,
                    EventId.ON_STG_APPCONTACT_DEL,
                    EventId.ON_STG_APPCONTACT_MOD,
                    EventId.ON_DEL_STRANGER,
                    EventId.ON_DEL_FRIEND
            )

            .addEventIdHandler((eventId, data) -> {
                return handleEvent(eventId, data);
            });
    
    private void clearCache(String tabname) {
        getTableCache(tabname).clear();
    }

    /**
     * 对appContact进行去重
     */
    private List<AppContact> distinct(List<AppContact> gContacts) {
        // Keeps the first AppContact seen for each f_userId and drops later ones, preserving
        // order. For ids 7, 3, 7 the result holds the first 7 and then the 3.
        List<AppContact> list = new ArrayList<AppContact>(gContacts.size());

        Set<Long> allRoleIds = new HashSet<Long>();
        for (int i = 0; i < gContacts.size(); i++) {
            AppContact contact = gContacts.get(i);
            if(allRoleIds.contains(contact.f_userId) == false) {
                list.add(contact);
                allRoleIds.add(contact.f_userId);
            }
        }
        return list;
    }

    /**
     * 排除重复的数据，保持原有顺序
     */
    private List<Contact> distinctContacts(List<Contact> roleContacts) {
        // Contacts with f_userId 0 are always kept, even when repeated, while every other id keeps
        // only its first occurrence. For ids 5, 0, 5, 0 the result is 5, 0, 0.
        List<Contact> list = new ArrayList<Contact>(roleContacts.size());

        Set<Long> allRoleIds = new HashSet<Long>();
        for (int i = 0; i < roleContacts.size(); i++) {
            Contact contact = roleContacts.get(i);
            if(allRoleIds.contains(contact.f_userId)==false || 0L==contact.f_userId) {
                list.add(contact);
                allRoleIds.add(contact.f_userId);
            }
        }
        return list;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value, so a null result
     * from a manager is fetched again on every call.
     */
    private Object getCacheById(String tabName, Object xid) {
        return getTableCache(tabName).findById(xid);
    }

    public static final FriendContactCacheManager getInstance() {
        return mInstanse;
    }

    /**
     * Creates the TableCache on first use of a name, so lookups, puts, removes and clears never
     * meet a missing table.
     */
    private TableCache getTableCache(String name) {
        TableCache cache = tableCacheMap.get(name);
        if(cache == null) {
            cache = new TableCache();
            tableCacheMap.put(name, cache);
        }
        return cache;
    }

    /**
     * Remark and friendship events carry the changed rows as a List and evict only those rows'
     * keys; any other payload type leaves the cache untouched. Contact and app-contact events
     * clear the whole table because one change can affect many per-role or per-user lists.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        Log.e(getClass().getSimpleName(), "eventProc eventId=" + eventId);
        switch (eventId) {
            case ON_STG_USER_REMARK_MOD:
            case ON_STG_USER_REMARK_ADD:
            case ON_STG_USER_REMARK_DEL:
                if(data instanceof List) {
                    List<UserRemarkItem> list = (List<UserRemarkItem>)data;
                    for(UserRemarkItem item : list) {
                        // Evicts under the boxed Long key, which matches the key both remark
                        // getters store with.
                        long xid = item.f_userId;
                        getTableCache(tabUserRemark).remove(xid);
                    }
                }
                break;
            case ON_STG_ROLEFRIENDSHIP_MOD:
                if (data instanceof List) {
                    List<RoleFriendShip> list = (List<RoleFriendShip>) data;
                    for (RoleFriendShip item : list) {
                        //清除一个联系人，在各角色中关系
                        String xid = item.f_belongToRoleId +"_" + item.f_roleId;
                        getTableCache(tabRoleFriendShip).remove(xid);
                    }
                }
                break;
            case ON_STG_CONTACT_ADD:
            case ON_STG_CONTACT_DEL:
            case ON_STG_CONTACT_MOD:
                getTableCache(tabContactStorage).clear();

                break;
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_DEL:
            case ON_STG_APPCONTACT_MOD:
            case ON_DEL_STRANGER:
            case ON_DEL_FRIEND:
                getTableCache(tabAppContactStorage).clear();
                break;
        }
        return null;
    }

    private void putCache(String tabName, Object xid, Object xval) {
        getTableCache(tabName).put(xid, xval);
    }

    /**
     * 如果不及时的手工清理cache是不会变化的，不要假设对方能在修改数据后，查询数据能查到最新的。
     * 说明要事先说清楚
     */
    public void clearTableCache(Class<? extends Storage> tab) {
        // Drops every entry for that storage's table, including all per-role and per-user lists
        // kept under it.
        getTableCache(tab.getName()).clear();
    }

    /**
     * A hit returns the same List instance that was cached, so a caller that modifies it also
     * changes what later callers get. The key prefix lets blacklist, friends and strangers for one
     * user sit side by side in the app-contact table.
     */
    public List<AppContact> getAppBlacklistByUserId(long userId) {
        String cacheKey = "AppBlacklistByUserId_" + userId;
        Object object = getCacheById(tabAppContactStorage, cacheKey);
        if (object != null) {
            return (List<AppContact>)object;
        }
        // Deduplication runs once, before storing, so cache hits return the already-distinct list.
        List<AppContact> roleContacts = AppContactManager.getInstance().getAppBlacklistByUserId(userId);
        roleContacts = distinct(roleContacts);
        putCache(tabAppContactStorage,cacheKey, roleContacts);
        return roleContacts;
    }

    public List<AppContact> getAppFriendsByUserId(long userId) {
        String cacheKey = "AppFriendsByUserId_" + userId;
        Object object = getCacheById(tabAppContactStorage, cacheKey);
        if (object != null) {
            return (List<AppContact>)object;
        }
        List<AppContact> roleContacts = AppContactManager.getInstance().getAppFriendsByUserId(userId);
        roleContacts = distinct(roleContacts);
        putCache(tabAppContactStorage,cacheKey, roleContacts);
        return roleContacts;
    }

    public List<AppContact> getAppStrangerByUserId(long userId) {
        String cacheKey = "AppStrangerByUserId_" + userId;
        Object object = getCacheById(tabAppContactStorage, cacheKey);
        if (object != null) {
            return (List<AppContact>)object;
        }
        List<AppContact> roleContacts = AppContactManager.getInstance().getAppStrangerByUserId(userId);
        roleContacts = distinct(roleContacts);
        putCache(tabAppContactStorage,cacheKey, roleContacts);
        return roleContacts;
    }

    /**
     * A null role yields a fresh empty list and nothing is cached.
     */
    public List<Contact> getBlacklistByRole(Role role) {
        if (role == null) {
            return new ArrayList<>();
        }
        String cacheKey = "roleBlacklistByRoleId_" + role.f_roleId;
        Object object = getCacheById(tabContactStorage, cacheKey);
        if (object != null) {
            return (List<Contact>)object;
        }
        List<Contact> roleContacts = ContactManager.getInstance().getBlacklistByRole(role);
        roleContacts = distinctContacts(roleContacts);
        putCache(tabContactStorage,cacheKey, roleContacts);
        return roleContacts;
    }

    /**
     * Unlike the other role lists, this one is stored exactly as the manager returns it, without
     * distinctContacts.
     */
    public List<Contact> getFriendsByRole(Role role) {
        if (role == null) {
            return new ArrayList<>();
        }
        String cacheKey = "FriendsByRole_" + role.f_roleId;
        Object object = getCacheById(tabContactStorage, cacheKey);
        if (object != null) {
            return (List<Contact>)object;
        }
        List<Contact> roleContacts = ContactManager.getInstance().getFriendsByRole(role);
        putCache(tabContactStorage,cacheKey, roleContacts);
        return roleContacts;
    }

    /**
     * The key has no prefix, so it lines up with the key the friendship event evicts. For example,
     * roleId 10 and contactId 42 give "10_42".
     */
    public RoleFriendShip getRoleFriendShip(long roleId, long contactId) {
        String cacheKey = roleId + "_" + contactId;
        Object object = getCacheById(tabRoleFriendShip, cacheKey);
        if (object != null) {
            return (RoleFriendShip)object;
        }
        RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, contactId);
        putCache(tabRoleFriendShip, cacheKey, friendShip);
        return friendShip;
    }

    /**
     * Shares the contact table with the other role lists, so any contact add or delete event also
     * drops this list.
     */
    public List<Contact> getSnsFriendByRole(Role f_belongRole) {
        if (f_belongRole == null) {
            return new ArrayList<>();
        }
        String cacheKey = "SnsFriendByRoleId_" + f_belongRole.f_roleId;
        Object object = getCacheById(tabContactStorage, cacheKey);
        if (object != null) {
            return (List<Contact>)object;
        }
        List<Contact> roleContacts = SnsFriendShipManager.getInstance().getSnsFriend(f_belongRole);
        roleContacts = distinctContacts(roleContacts);
        putCache(tabContactStorage,cacheKey, roleContacts);
        return roleContacts;
    }

    public List<Contact> getStrongersListByRole(Role role) {
        if (role == null) {
            return new ArrayList<>();
        }
        String cacheKey = "roleStrongersByRoleId_" + role.f_roleId;
        Object object = getCacheById(tabContactStorage, cacheKey);
        if (object != null) {
            return (List<Contact>)object;
        }
        List<Contact> roleContacts = ContactManager.getInstance().getStrangersByRole(role);
        roleContacts = distinctContacts(roleContacts);
        putCache(tabContactStorage,cacheKey, roleContacts);
        return roleContacts;
    }

    /**
     * Reads and writes the same f_userId key in the same table as getUserRemarkByUserId, so
     * whichever runs first fills the entry the other then returns.
     */
    public String getUserRemarkByRoleId(long f_userId, String sDef) {
        Object object = getCacheById(tabUserRemark, f_userId);
        if (object != null) {
            return (String)object;
        }
        String remark = RemarkManager.getInstance().getRemarkByRoleId(f_userId, sDef);
        putCache(tabUserRemark, f_userId, remark);
        return remark;
    }

    /**
     * Whatever the manager returns is cached under the id alone. A later call with a different
     * sDef therefore gets the stored value rather than its own default.
     */
    public String getUserRemarkByUserId(long f_userId, String sDef) {
        Object object = getCacheById(tabUserRemark, f_userId);
        if (object != null) {
            return (String)object;
        }
        String remark = RemarkManager.getInstance().getRemarkByUserId(f_userId, sDef);
        putCache(tabUserRemark, f_userId, remark);
        return remark;
    }

    /**
     * Holds one table's entries in a plain HashMap keyed by Object. String keys and boxed Long
     * keys cannot collide with each other because their equals compares type first.
     */
    private static class TableCache {

        private Map<Object, Object> cache = new HashMap<>();

        public void clear() {
            cache.clear();
        }

        public Object findById(Object key) {
            return cache.get(key);
        }

        public void put(Object key, Object val) {
            cache.put(key, val);
        }

        public void remove(Object key) {
            cache.remove(key);
        }
    }
}
