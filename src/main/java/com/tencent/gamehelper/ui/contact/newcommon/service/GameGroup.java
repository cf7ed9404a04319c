/*
 * A game group that extends ContactCategory, so it sorts by compareId like any category, but
 * carries its own group data parsed from a JSON object by parseGroupContacItem. It declares its
 * own roleId and contactItems fields, which hide the ones inherited from ContactBase and
 * ContactCategory. Its getOnlineText reads those fields and the stored onlineCount instead of
 * counting the inherited item list.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Table;
import com.tencent.bible.db.EntityManager;
import com.tencent.gamehelper.components.db.EntityManagerFactory;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Contact;

import java.util.List;

import org.json.JSONObject;

@Table(version = 2)
public class GameGroup extends ContactCategory {

    @Column
    public long groupId;

    @Column
    public int memberCount;

    @Column
    public int groupType;

    @Column
    public String groupName;

    /**
     * Hides ContactBase.roleId, so code that reads roleId through a ContactBase or ContactCategory
     * reference sees the other field.
     */
    @Column(name = "roleId")
    public long roleId;

    @Column
    public String groupIcon;

    @Column
    public Contact contact;

    @Column
    public int areaId;

    @Column
    public int serverId;

    @Column
    public int originalGroupId;

    @Column
    public String createText;

    @Column
    public boolean roleChat;

    @Column
    public int duration;

    @Column
    public int photoDuration;

    /**
     * Separate from the private list in ContactCategory, so addContatItem, setContatItem and
     * getOnlineCount never touch this one.
     */
    public List<ContactItem> contactItems;

    public int onlineCount;


    /**
     * 本地做逻辑分组的id
     */
    public String localLogicId;

    @Column
    public int isCreate;


    public static EntityManager getGameGroupEntityManager() {
        return EntityManagerFactory.getInstance(AppContextHolder.getContext()).getDao(GameGroup.class, null);
    }

    /**
     * Missing keys fall back to the org.json opt defaults. Null input, or an exception from
     * Contact.parseGroupContact, returns null instead of a half-filled group.
     */
    public static GameGroup parseGroupContacItem(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            GameGroup group = new GameGroup();
            group.groupId = object.optLong("groupId");
            group.memberCount = object.optInt("memberCount");
            group.groupName = object.optString("groupName");
            group.groupType = object.optInt("groupType");
            group.gameId = object.optInt("gameId");
            group.areaId = object.optInt("areaId");
            group.serverId = object.optInt("serverId");
            group.originalGroupId = object.optInt("originalGroupId");
            group.groupIcon = object.optString("groupIcon");
            group.createText = object.optString("createText");
            group.roleChat = object.optBoolean("roleChat");
            group.duration = object.optInt("duration");
            group.photoDuration = object.optInt("photoDuration");
            group.isCreate = object.optInt("isCreate");
            group.contact = Contact.parseGroupContact(object);
            return group;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getOnlineText() {
        int totalCount = 0;
        // Uses the size of the loaded member list when there is one, and otherwise memberCount.
        // For example, with no list, onlineCount 2 and memberCount 10 give (2/10).
        if (contactItems != null) {
            totalCount = contactItems.size();
        } else {
            totalCount = memberCount;
        }
        return String.format("(%d/%d)", onlineCount, totalCount);
    }

}
