/*
 * Reads the stored settings (pinned, muted, reminders) of one conversation.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;

import java.util.List;

public class ContactPropertiesManager {
    private static volatile ContactPropertiesManager sInstance;

    public static ContactPropertiesManager getInstance() {
        if (sInstance == null) {
            synchronized (ContactPropertiesManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactPropertiesManager();
                }
            }
        }
        return sInstance;
    }

    private static ContactProperties first(List<ContactProperties> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The settings of the conversation of the given session type between roleId and
     * belongToRoleId, or null when none were stored.
     */
    public ContactProperties getContactProperties(long roleId, long belongToRoleId, int properType) {
        return first(ContactPropertiesStorage.getInstance().getSelectItemList(
                "f_roleId = ? AND f_belongToRoleId = ? AND f_properType = ?",
                new String[]{roleId + "", belongToRoleId + "", properType + ""}));
    }
}
