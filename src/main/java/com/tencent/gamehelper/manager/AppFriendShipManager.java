/*
 * Reads the account-level relations stored by the friend, stranger and blacklist scenes: a ship of
 * type 0 is a friend, 1 a stranger, 2 a blacklisted user, from the side of f_belongToUserId.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import java.util.List;

public class AppFriendShipManager {
    /**
     * Volatile together with the double-checked lock in getInstance, so every thread gets the same
     * single instance, fully built.
     */
    private static volatile AppFriendShipManager sInstance;

    public static AppFriendShipManager getInstance() {
        if (sInstance == null) {
            synchronized (AppFriendShipManager.class) {
                if (sInstance == null) {
                    sInstance = new AppFriendShipManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null or empty result becomes null; when several rows match, the first in storage order
     * wins.
     */
    private static AppFriendShip first(List<AppFriendShip> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Ids go in as selection arguments turned into text; for example userId 42 and belongToUserId
     * 7 become {"42", "7"}. Returns null when the pair has no stored row.
     */
    public AppFriendShip getShip(long userId, long belongToUserId) {
        return first(AppFriendShipStorage.getInstance().getSelectItemList("f_userId = ? AND f_belongToUserId = ?",
                new String[]{userId + "", belongToUserId + ""}));
    }

    /**
     * A null type drops the f_type filter and returns ships of every type; either way the rows
     * come sorted by f_order ascending.
     */
    private List<AppFriendShip> getShips(long belongToUserId, Integer type) {
        if (type == null)
            return AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ?",
                    new String[]{belongToUserId + ""}, "f_order ASC", null);
        return AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND f_type = ?",
                new String[]{belongToUserId + "", type + ""}, "f_order ASC", null);
    }

    public List<AppFriendShip> getAppShipByUserId(long belongToUserId) {
        return getShips(belongToUserId, null);
    }

    public List<AppFriendShip> getAppFriendShipByUserId(long belongToUserId) {
        return getShips(belongToUserId, 0);
    }

    public List<AppFriendShip> getAppStrangerByUserId(long belongToUserId) {
        return getShips(belongToUserId, 1);
    }

    public List<AppFriendShip> getAppBlacklistByUserId(long belongToUserId) {
        return getShips(belongToUserId, 2);
    }

    /**
     * With no stored row this is false for every type, so an unknown pair counts as neither
     * friend, stranger nor blacklisted.
     */
    private boolean isType(long userId, long belongToUserId, int type) {
        AppFriendShip ship = getShip(userId, belongToUserId);
        return ship != null && ship.f_type == type;
    }

    public boolean isAppFriend(long userId, long belongToUserId) {
        return isType(userId, belongToUserId, 0);
    }

    public boolean isAppStranger(long userId, long belongToUserId) {
        return isType(userId, belongToUserId, 1);
    }

    public boolean isAppBlacklist(long userId, long belongToUserId) {
        return isType(userId, belongToUserId, 2);
    }
}
