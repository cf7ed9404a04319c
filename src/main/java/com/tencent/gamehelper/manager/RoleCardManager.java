/*
 * Hands out one lazily created instance whose only job is to pass role card lookups by role ID and
 * game ID straight to the RoleCardStorage singleton; it keeps no state of its own.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.storage.RoleCardStorage;

/**
 * 角色名片管理
 */
public class RoleCardManager {


    private static volatile RoleCardManager sInstance;

    /**
     * Double-checked locking: the volatile field makes sure other threads see the fully built
     * instance.
     */
    public static RoleCardManager getInstance() {
        if (sInstance == null) {
            synchronized (RoleCardManager.class) {
                if (sInstance == null) {
                    sInstance = new RoleCardManager();
                }
            }
        }
        return sInstance;
    }

    public RoleCard getRoleCardByRoleId(long roleId, int gameId) {
       return RoleCardStorage.getInstance().getRoleCardByRoleId(roleId,gameId);
    }
}
