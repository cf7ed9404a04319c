/*
 * Builds the chat-room section of the contact list. reload groups the role's chat-room friendships
 * into providers keyed by type. createCategories merges their categories and sorts them with
 * orderComparator, and createEmptyItems builds a fallback list from custom-group friendships. For
 * one chat-room contact, listForContact and isVisible read a cached JSON entry from MmkvPrefs to
 * list its sub-rooms and to decide whether the see-more icon shows. That entry is keyed by contact
 * role id, owning role id and mode.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomContactPresenter extends ContactCategoryLoader {
    public static int getChatRoomType(int cf_group_type) {
        // Every group type maps to chat-room type 1 except 20102, which maps to 2.
        int type = 1;
        switch (cf_group_type) {
            case 20102:
                type = 2;
                break;
        }
        return type;
    }

    @Override
    public void reload() {
        List<RoleFriendShip> list = RoleFriendShipManager.getInstance().getChatRoomShipByRole(role.f_roleId);
        Map m = new HashMap();

        Map<Integer, BaseContactProvider> subItems = groupRoleFriendShips(list);
        // A null grouping leaves items as an empty map rather than null.
        if (subItems != null) {
            for (Integer key : subItems.keySet()) {
                //填充每一个区块
                Integer type = key;
                BaseContactProvider listLoader = subItems.get(key);
                m.put(type, listLoader);
            }
        }
        items = m;
    }

    @Override
    public List listForContact(Contact contact) {
        List list = new ArrayList();
        if (contact == null) {
            return list;
        }

        // A missing role falls back to 0 so the key can still be built; isVisible builds the same
        // key, so the two formats must change together.
        long belongRoleId = role != null ? role.f_roleId : 0;
        String key = "CHAT_ROOM_SUB_CONTACT_" + contact.f_roleId + "_" + belongRoleId + "_" + mode;
        String json = MmkvPrefs.getDefault().getString4(key);
        TLog.d("chatRoomSubContact-json read:", "key=" + key + " value=" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject res = new JSONObject(json);
                JSONArray jsonArray = res.optJSONArray("list");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    // Entries that fail to parse are skipped, but f_order still takes the raw
                    // index i, so orders can have gaps.
                    Contact subContact = Contact.parseGroupContact(jsonArray.optJSONObject(i));
                    if (subContact == null) {
                        continue;
                    }
                    RoleFriendShip ship = new RoleFriendShip();
                    ship.f_roleId = subContact.f_roleId;
                    // Sub-room ships belong to no owner role, and their type comes from the
                    // sub-contact's own group type.
                    ship.f_belongToRoleId = 0;
                    ship.f_type = RoleFriendShip.getGroupShipType(subContact.f_groupType, true);
                    ship.f_order = i;
                    ContactCategory category = new ContactCategory(subContact.f_roleName, 3);
                    // The chat-room type comes from the parent contact, so all sub-rooms of one
                    // parent share it.
                    int chatRoomType = getChatRoomType(contact.f_groupType);
                    category.chatRoomType = chatRoomType;
                    category.con = subContact;
                    list.add(category);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 是否显示查看更多的图标
     */
    @Override
    public boolean isVisible(Contact contact) {
        if (contact == null) {
            return false;
        }

        long belongRoleId = role != null ? role.f_roleId : 0;
        String key = "CHAT_ROOM_SUB_CONTACT_" + contact.f_roleId + "_" + belongRoleId + "_" + mode;
        String json = MmkvPrefs.getDefault().getString4(key);
        TLog.d("chatRoomSubContact-json read:", "key=" + key + " value=" + json);
        if (TextUtils.isEmpty(json)) {
            return false;
        } else {
            try {
                JSONObject res = new JSONObject(json);
                // Only a true hasMore shows the icon; a missing key, unreadable JSON or no stored
                // entry all give false.
                int value = res.optBoolean("hasMore") ? 1 : 0;
                return value == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public List createCategories() {
        List result = new ArrayList();
        try {
            List<Object> tmpObjs = new ArrayList();
            for (Integer key : (Set<Integer>) items.keySet()) {
                Integer type = key;
                JSONObject json = new JSONObject();
                BaseContactProvider provider = (BaseContactProvider) items.get(type);
                // Every provider is asked with type 3 regardless of its map key.
                json.put("type", 3);
                List tmp = provider.parseItems(json);
                tmpObjs.addAll(tmp);
            }
            // Sorting runs on the merged list, so order is global across types; result is filled
            // only after this, so any exception returns an empty list.
            Collections.sort(tmpObjs, orderComparator);
            result.addAll(tmpObjs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List createEmptyItems() {
        List result = new ArrayList();
        List<Object> tmps = new ArrayList();
        List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getCustomGroupShipByRole(role!=null?role.f_roleId:0, mode);
        for (RoleFriendShip ship : ships) {
            // Friendships whose contact ContactManager does not hold are skipped.
            Contact contact = ContactManager.getInstance().getContact(ship.f_roleId);
            if (contact == null) {
                continue;
            }

            LogUtil.d("ChatRoomContactPresenter", "contactName:"+contact.f_roleName);
            ContactCategory category = new ContactCategory(contact.f_roleName, 3);
            // The ship's stored order is carried over so orderComparator can sort by it.
            category.order = ship.f_order;
            category.con = contact;
            tmps.add(category);
        }
        Collections.sort(tmps, orderComparator);

        result.addAll(tmps);
        return result;
    }
}
