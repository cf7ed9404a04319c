/*
 * Fetches a role's social-network friends and syncs them into local storage. Each entry of the
 * reply's data.list becomes a Contact plus an SnsFriendShip keyed by openId, with its list
 * position as order. Stored friendships for that openId which the reply no longer contains are
 * deleted and the contact table cache is cleared. The contacts then go to GameFriendSaver with
 * sortValue, roleId and categoryId; categoryId and sortValue are public fields no constructor
 * sets, read only when the reply is handled.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.SnsFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SnsFriendShipStorage;
import com.tencent.gamehelper.ui.contact.newcommon.GameFriendSaver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsFriendsScene extends BaseNetScene {
    private Map params = new HashMap();
    private int sort;
    private String openId;
    public long roleId;
    public String categoryId;
    public int sortValue;

    public SnsFriendsScene(long roleId,String openId) {
        // Defaults sort to 0.
        this(roleId, openId, 0);
    }

    public SnsFriendsScene(long roleId, String openId, int sort) {
        params.put("roleId",roleId);
        params.put("sort",sort);
        // apiVersion is always 2 for this request.
        params.put("apiVersion",2);
        this.sort = sort;
        this.openId = openId;
        this.roleId = roleId;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/snsfriends";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        // Nothing is stored on a failed reply or when data or list is missing, so the local
        // friends stay as they were.
        if (errType == 0 && errCode == 0) {
            if (responseDataJson != null) {
                JSONObject jsonData = responseDataJson.optJSONObject("data");
                if (jsonData != null) {
                    JSONArray jsonArray = jsonData.optJSONArray("list");
                    String tips = jsonData.optString("tip");
                    // A non-empty tip is saved under a key built from openId, so each social
                    // account keeps its own message; an empty tip leaves any earlier saved tip in
                    // place.
                    if (!TextUtils.isEmpty(tips)) {
                        MmkvPrefs.getDefault().putStringSync("SNS_EMPTY_TIP_" + openId, tips);
                    }
                    if (jsonArray != null){
                        List<Contact> contactList = new ArrayList<>();
                        List<SnsFriendShip> friendShips = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.optJSONObject(i);
                            // Entries that Contact.parseContact returns null for are skipped, but
                            // f_order still uses the raw index i, so orders can have gaps; e.g. if
                            // entry 1 fails, the stored orders are 0 and 2.
                            Contact contact = Contact.parseContact(json);
                            if (contact != null) {
                                contactList.add(contact);
                                String snsName = json.optString("snsName");

                                SnsFriendShip snsFriendShip = new SnsFriendShip();
                                snsFriendShip.f_openId = openId;
                                snsFriendShip.f_roleId = contact.f_roleId;
                                snsFriendShip.f_snsName = snsName;
                                snsFriendShip.f_order = i;
                                friendShips.add(snsFriendShip);
                            }
                        }

                        // Upserts run only for non-empty lists.
                        if (contactList.size() > 0) {
                            ContactStorage.getInstance().addOrUpdateList(contactList);
                        }
                        if (friendShips.size() > 0) {
                            SnsFriendShipStorage.getInstance().addOrUpdateList(friendShips);
                        }

                        // 通过查询当前好友关系表，对比拉取数据后的好友数据，如果有之前有，后面拉列表没有了，删除掉该好友关系
                        List<SnsFriendShip> myFriendSnsList = SnsFriendShipManager.getInstance().getSnsFriendShipList(openId);
                        // When the fetched list is empty, no stored friendship finds a match, so
                        // every stored friendship for this openId is deleted.
                        if (myFriendSnsList != null && myFriendSnsList.size() > 0) {
                            List<SnsFriendShip> delSnsFriendShipList = new ArrayList<>();
                            for (SnsFriendShip snsFriendShip : myFriendSnsList){
                                boolean isContain = false;
                                // Matches by f_roleId only, comparing every stored entry with
                                // every fetched one.
                                for (SnsFriendShip snsFriendShip2 : friendShips) {
                                    if (snsFriendShip2.f_roleId == snsFriendShip.f_roleId) {
                                        isContain = true;
                                        break;
                                    }
                                }
                                if (!isContain) {
                                    delSnsFriendShipList.add(snsFriendShip);
                                }
                            }
                            if (delSnsFriendShipList.size() > 0) {
                                SnsFriendShipStorage.getInstance().delList(delSnsFriendShipList);
                            }
                        }
                        // Drops the cached contact table after the writes above.
                        FriendContactCacheManager.getInstance().clearTableCache(ContactStorage.class);

                        // Runs even when contactList is empty, passing the public fields set on
                        // this scene.
                        GameFriendSaver.saveFriends(contactList, sortValue, roleId, categoryId);
                    }
                }
            }
        }
        return 0;
    }
}
