/*
 * Reads the stored official accounts.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;

import java.util.List;

public class OfficialAccountManager {
    private static volatile OfficialAccountManager sInstance;

    public static OfficialAccountManager getInstance() {
        if (sInstance == null) {
            synchronized (OfficialAccountManager.class) {
                if (sInstance == null) {
                    sInstance = new OfficialAccountManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null or empty result becomes null; otherwise the first row is used.
     */
    private static OfficialAccountsItem first(List<OfficialAccountsItem> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The account whose id matches, or null when none is stored.
     */
    public OfficialAccountsItem getOfficialAccountById(long accountId) {
        return first(OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?", new String[]{accountId + ""}));
    }

    /**
     * No sort order is passed, so the accounts come in whatever order the storage returns them.
     */
    public List<OfficialAccountsItem> getOfficialAccountListByGameId(int gameId) {
        return OfficialAccountsStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{gameId + ""});
    }
}
