/*
 * Lets the user pick app friends, social-platform friends, game friends and members of their own
 * groups, then either creates a new group chat or adds the picks to an existing one. loadData
 * reads chat sessions and contact managers to build sectionMap, fillGroupMembers appends one
 * section per group, and notifyContactsChanged flattens the sections into contacts for the
 * adapter. onConfirm checks preconditions and calls sendInviteRequest, which sorts the selection
 * into JSON buckets for BuildSelfGroupScene. On success inviteCallback stores the returned group,
 * its members and a local "you invited" message, then opens the chat or returns RESULT_OK.
 * initViews must read the intent extras first, because createGroup and targetRoleId decide the
 * mode, the request and the messages shown.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import com.tencent.common.util.StringUtil;
import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BuildSelfGroupScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeGroupChatActivity extends BaseContactSelectorActivity implements View.OnClickListener {
    /**
     * App friends in display order; friends who already have an app session are moved to the
     * front.
     */
    private List<AppContact> appFriends = new ArrayList<>();
    private List<Contact> roleFriends = new ArrayList<>();
    private List<Contact> groups = new ArrayList<>();
    /**
     * Group role id to the members listed under that group, filled by fillGroupMembers.
     */
    private Map<Long, List<Contact>> groupMembersMap = new LinkedHashMap<>();
    /**
     * Section title to its items, in insertion order; notifyContactsChanged turns each non-empty
     * entry into a header followed by its items.
     */
    private LinkedHashMap<String, List<Object>> sectionMap = new LinkedHashMap<>();

    /**
     * Set when the intent carries REQUEST_INVOKE_GROUP_WITH_APP_FRIEND; sendInviteRequest then
     * adds that friend even if not ticked.
     */
    private boolean hasAppFriendInvite;

    private long invokeAppFriendId;
    private long gameFriendId;
    /**
     * Group id being extended in add mode (from KEY_CHATTING_FRINED_ROLE_ID, -1 if absent) or 0
     * when creating; sent with the request.
     */
    private long targetRoleId;
    private boolean createGroup;
    /**
     * Set from the server response before saveGroupInfo and openChat run, which both read it.
     */
    private long groupId;

    private List<Contact> snsFriends = new ArrayList<>();

    /**
     * Never returns null: without a current role it returns an empty Role, whose f_roleId is 0,
     * and onConfirm rejects that case.
     */
    private Role getSelfRole() {
        if (currentRole != null) {
            return currentRole;
        }
        return new Role();
    }

    /**
     * Handles the create or add-member response; the UI steps that follow storage are posted with
     * runOnUiThread.
     */
    private SceneResultListener inviteCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errCode, int errorCode, String errorMsg, JSONObject responseJson, Object extraData) {
            // Success needs both codes to be zero; any other result hides the progress and shows
            // the server message.
            if (errCode == 0 && errorCode == 0) {
                final JSONObject dataObj = responseJson != null ? responseJson.optJSONObject("data") : null;
                // A success without a data object still counts: in add mode the screen closes,
                // while in create mode it stays open with a hint to refresh groups.
                if (dataObj == null) {
                    if (createGroup) {
                        hideProgress();
                        TGTToast.showToast("创建成功，但更新群信息出现异常，请在联系人页面刷新群组后进入群聊");
                        return;
                    } else {
                        TGTToast.showToast("添加成功");
                        finish();
                        return;
                    }
                }
                // groupId must be assigned before saveGroupInfo, which keys every stored record by
                // this field.
                groupId = StringUtil.getJsonLongOrZero(dataObj, "groupId");
                saveGroupInfo(dataObj);

                // Builds a notice naming at most five picks, for example seven picks give five
                // names, four separators, then the "and others" suffix.
                StringBuilder stringBuilder = new StringBuilder("你邀请了");
                int size = selectedContacts.size();
                for (int i = 0; i < 5 && i < size; i++) {
                    Object selected = selectedContacts.get(i);
                    if (selected instanceof AppContact) {
                        AppContact contact = (AppContact) selected;
                        stringBuilder.append(contact.f_nickname);
                    } else if (selected instanceof Contact) {
                        Contact contact = (Contact) selected;
                        stringBuilder.append(contact.f_userName);
                    }
                    // A separator goes only between names: with three picks it is added after
                    // indexes 0 and 1, and with many picks never after index 4.
                    if (i < size - 1 && i < 4) stringBuilder.append("、");
                }
                if (size > 5) stringBuilder.append("等人");
                stringBuilder.append("加入了群聊");

                // Stores the notice as a local message in the group, sent by the current role and
                // user, with no target role.
                MsgInfo msgInfo = new MsgInfo();
                msgInfo.f_fromRoleId = getSelfRole().f_roleId;
                msgInfo.f_fromUserId = userId;
                msgInfo.f_toRoleId = 0;
                msgInfo.f_groupId = groupId;
                msgInfo.f_gameId = getSelfRole().f_gameId;
                msgInfo.f_type = 7;
                msgInfo.f_from = 2;
                msgInfo.f_msgType = 0;
                // Server time in milliseconds converted to seconds.
                msgInfo.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000;
                msgInfo.f_content = stringBuilder.toString();
                MsgStorage.getInstance().add(msgInfo);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (createGroup) {
                            openChat();
                            showToast("创建成功");
                        } else {
                            showToast("添加成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            } else {
                hideProgress();
                TGTToast.showToast("" + errorMsg);
            }
        }
    };

    /**
     * Sorts each selected item into one request bucket and sends a single BuildSelfGroupScene with
     * the JSON params and targetRoleId.
     */
    private void sendInviteRequest() {
        JSONObject params = new JSONObject();
        JSONArray appFriendList = new JSONArray();
        JSONArray roleFriendList = new JSONArray();
        JSONArray snsFriendList = new JSONArray();
        // Local map that hides the field of the same name; keys are group role ids, values are the
        // role ids picked from that group.
        Map<Long, JSONArray> groupMembersMap = new HashMap<>();
        for (Object object : selectedContacts) {
            // App friends are sent by their main role id.
            if (object instanceof AppContact) {
                AppContact appFriend = (AppContact) object;

                appFriendList.put(appFriend.f_mainRoleId);
                continue;
            }

            if (object instanceof Contact) {
                Contact contact = (Contact) object;
                // Checked in order role friend, social friend, then the first group that contains
                // the contact; a contact matching none of them is left out of the request.
                boolean isRoleFriend = ContactManager.getInstance().isContactBelongToRole(contact.f_roleId, getSelfRole().f_roleId);
                if (isRoleFriend) {
                    roleFriendList.put(contact.f_roleId);
                    continue;
                }
                boolean isSnsFriend = SnsFriendShipManager.getInstance().getSnsFriendShip(getSelfRole().f_openId, contact.f_roleId) != null;
                if (isSnsFriend) {
                    snsFriendList.put(contact.f_roleId);
                    continue;
                }
                for (Contact group : groups) {
                    long groupRoleId = group.f_roleId;
                    if (ContactManager.getInstance().isContactInGroup(groupRoleId, contact.f_roleId)) {
                        JSONArray groupMembers = groupMembersMap.get(groupRoleId);
                        if (groupMembers == null) {
                            groupMembers = new JSONArray();
                        }
                        groupMembers.put(contact.f_roleId);
                        groupMembersMap.put(groupRoleId, groupMembers);
                        break;
                    }
                }
            }
        }
        try {
            // Adds the friend the screen was opened for: the app friend's main role id if known,
            // otherwise the game friend id; if both ids are 0, nothing is added.
            if (hasAppFriendInvite) {
                if (invokeAppFriendId > 0) {
                    AppContact appContact = AppContactManager.getInstance().getAppContact(invokeAppFriendId);
                    if (appContact != null && appContact.f_mainRoleId > 0) {
                        appFriendList.put(appContact.f_mainRoleId);
                    }
                }else if(gameFriendId>0){
                    appFriendList.put(gameFriendId);
                }
            }

            // Empty buckets are left out, so params only holds keys "0", "1", "2" and the group
            // ids that have picks.
            if (appFriendList.length() > 0)
                params.put("0", appFriendList);

            if (roleFriendList.length() > 0)
                params.put("1", roleFriendList);

            if (snsFriendList.length() > 0)
                params.put("2", snsFriendList);

            if (groupMembersMap.size() > 0) {
                for (Map.Entry<Long, JSONArray> entry : groupMembersMap.entrySet()) {
                    params.put(entry.getKey() + "", entry.getValue());
                }
            }

            BaseNetScene scene = new BuildSelfGroupScene(userId, getSelfRole().f_gameId, getSelfRole().f_roleId, params.toString(), targetRoleId);
            scene.setCallback(inviteCallback);
            EventDispatcher.getInstance().sendWithPriority(scene);
        } catch (JSONException e) {
            hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Adds one section per group, named by the group's role name, listing members not already
     * shown in an earlier section.
     */
    private void fillGroupMembers() {
        String filter = getSearchKeyword();
        List<Long> filterList = new ArrayList<>();

        for (Contact rolegroup : groups) {
            long groupId = rolegroup.f_roleId;
            List<Contact> groupMembers = groupMembersMap.get(groupId);
            if (groupMembers == null) {
                groupMembers = new ArrayList<>();
            }

            // Members matching the search keyword, excluding the current role.
            List<Contact> members = ContactManager.getInstance().getGroupMembersWithAppAccountByIdExceptRoleId(groupId, getSelfRole() != null ? getSelfRole().f_roleId : 0, filter);

            if (members == null || members.size() <= 0) continue;

            for (Contact member : members) {
                // Members are skipped if their role id is already in extraContacts or their user id
                // already appeared in this group; extraContacts is not updated here, so one member
                // can appear under several groups.
                if (!extraContacts.contains(member.f_roleId) && !filterList.contains(member.f_userId)) {
                    groupMembers.add(member);
                    filterList.add(member.f_userId);
                }
            }

            // Groups left with no members get no section.
            if (groupMembers.size() <= 0) continue;

            groupMembersMap.put(groupId, groupMembers);
            sectionMap.put(rolegroup.f_roleName, (List<Object>) (List<?>) groupMembers);
            filterList.clear();
        }
    }

    /**
     * Opens the new group's chat with the current role and closes this screen.
     */
    private void openChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", getSelfRole().f_roleId);
        startActivity(intent);
        finish();
    }

    /**
     * Persists the group contact, the current role's link to it, the game link and the member list
     * from the response.
     */
    private void saveGroupInfo(JSONObject data){
        if(data == null) return;
        RoleFriendShip groupShip = RoleFriendShipManager.getInstance().getShipByRoleContact(getSelfRole().f_roleId, groupId);

        // The user is treated as owner when creating, or when the existing link has type 7.
        boolean isGroupOwner = createGroup || (groupShip != null && groupShip.f_type == 7);

        JSONObject groupInfo = data.optJSONObject("info");
        JSONArray groupMembers = data.optJSONArray("members");
        Contact contact = null;
        // The group contact is stored only when the info object has a positive groupId; parse or
        // storage errors are printed and the remaining steps still run.
        if (groupInfo != null && StringUtil.getJsonLongOrZero(groupInfo, "groupId") > 0) {
            try {
                contact = Contact.parseGroupContact(groupInfo);
                ContactStorage.getInstance().addOrUpdate(contact);
                if (groupShip == null) {
                    groupShip = RoleFriendShip.getGroupShip(contact, getSelfRole().f_roleId, isGroupOwner);
                }
                // In add mode the old link is deleted before it is written again; in create mode
                // it is only written.
                if (!createGroup) {
                    RoleFriendShipStorage.getInstance().del(groupShip);
                }
                RoleFriendShipStorage.getInstance().addOrUpdate(groupShip, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stored even when info is absent, using the groupId field.
        GameRoleShip gameRoleShip = GameRoleShip.getSelfGroupShip(getSelfRole().f_gameId, groupId, isGroupOwner);
        GameRoleShipStorage.getInstance().addOrUpdate(gameRoleShip);

        if (groupMembers != null && groupMembers.length() != 0) {
            List<Contact> members = new ArrayList<>();
            List<GroupMemberShip> memberShips = new ArrayList<>();
            int totalMember = groupMembers.length();
            JSONArray iconArray = new JSONArray();
            // Each member's order is its index in the JSON array, so a member that fails to parse
            // leaves a gap; for example, entries 0 and 2 with a bad entry 1 give orders 0 and 2.
            for (int i = 0; i < totalMember; ++i) {
                try {
                    JSONObject member = groupMembers.getJSONObject(i);
                    Contact contact1 = Contact.parseContact(member);
                    if (contact1 != null) {
                        members.add(contact1);
                        GroupMemberShip groupMemberShip = new GroupMemberShip();
                        groupMemberShip.f_roleId = contact1.f_roleId;
                        groupMemberShip.f_belongToGroupId = groupId;
                        groupMemberShip.f_order = i;
                        groupMemberShip.f_type = 0;
                        memberShips.add(groupMemberShip);
                        if (!TextUtils.isEmpty(contact1.f_roleIcon)) {
                            iconArray.put(contact1.f_roleIcon);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only a new group gets its member count from the full array length (parse failures
            // included) and its icon set to a JSON array of member icons.
            if (createGroup && contact != null) {
                contact.f_friendGroupCount = totalMember;
                contact.f_roleIcon = iconArray.toString();
                ContactStorage.getInstance().addOrUpdate(contact);
            }

            // Members and their memberships are stored in one call.
            GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip(groupId, members, memberShips);
        }
    }

    /**
     * Confirms the selection: stops with a toast if no role is bound, nothing is picked or the
     * network is down; otherwise shows progress and sends the request.
     */
    @Override
    protected void onConfirmClick() {
        if (getSelfRole().f_roleId == 0) {
            TGTToast.showToast("请先绑定游戏角色");
            return;
        }
        int selectedSize = selectedContacts.size();
        if (selectedSize == 0) {
            showToast(getString(ResourceIdsSecondary.chat_secondary_select_friends_please));
            return;
        }

        if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            showToast("网络不可用，请检查网络");
            return;
        }

        // Progress text depends on the mode; on success the screen closes or the chat opens.
        if(createGroup){
            showProgress("正在发起群聊...");
        }else {
            showProgress("正在邀请好友...");
        }

        sendInviteRequest();
        GameStat.reportEventInverted("91006", "501");
    }

    /**
     * Builds sections in a fixed order: app friends, social friends, game friends, then one
     * section per group; extraContacts stops a role id from being shown twice.
     */
    @Override
    protected void loadData() {
        long roleId = getSelfRole() != null ? getSelfRole().f_roleId : 0;
        String userId = "" + this.userId;

        // Game sessions (type 0) are looked up by role id and app sessions (type 1) by user id;
        // only membership in these lists is used, to move contacts to the top of their section.
        SQLiteDatabase database = StorageManager.getInstance().getCurDb();
        List<Long> roleIdList = new ArrayList<>();
        String sql = "SELECT f_roleId FROM Session WHERE f_groupId = 0 AND f_sessionType = 0 AND f_belongRoleId = ?  ORDER BY f_lastMsgUpdateTime ASC, f_pushTopTime ASC ";

        Cursor cursor = database.rawQuery(sql, new String[]{"" + roleId});
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                roleIdList.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        if (cursor != null) cursor.close();

        List<Long> appSessionList = new ArrayList<>();
        String appSessionSql = "SELECT f_roleId FROM Session WHERE f_groupId = 0 AND f_sessionType = 1 AND f_belongRoleId = ?  ORDER BY f_lastMsgUpdateTime ASC, f_pushTopTime ASC ";

        Cursor appCursor = database.rawQuery(appSessionSql, new String[]{userId});
        if (appCursor != null && appCursor.moveToFirst()) {
            while (!appCursor.isAfterLast()) {
                appSessionList.add(appCursor.getLong(0));
                appCursor.moveToNext();
            }
        }
        if (appCursor != null) appCursor.close();

        String filter = getSearchKeyword();

        List<AppContact> tmpAppFriends;
        // A boolean resource chooses between app friends with interact type 1 and all app friends
        // of the user.
        if (ResourceAccess.getBoolean5(this,ChatDimenIds.dimenIdR)) {
            tmpAppFriends = AppContactManager.getInstance().getAppFriendsWithMainRoleByUserIdAndInteractType(this.userId, filter, 1);
        } else {
            tmpAppFriends = AppContactManager.getInstance().getAppFriendsByUserId(this.userId, filter);
        }

        List<Contact> tmpRoleFriends = ContactManager.getInstance().getFriendsWithPlatformAccountByRole(getSelfRole(), filter);

        List<Contact> tmpGroups = ContactManager.getInstance().getGroupByRoleAndType(getSelfRole(), 1);

        List<Long> mUserIDList = new ArrayList<>();
        for (AppContact appContact : tmpAppFriends) {
            // Skips null entries, the current user and repeated user ids.
            if (appContact == null || appContact.f_userId == AccountManager.getUserIdAsLong() || mUserIDList.contains(appContact.f_userId))
                continue;
            // Inserting at index 0 puts friends with sessions first, in reverse of their order in
            // the source list.
            if (appSessionList.contains(appContact.f_userId)) {
                appFriends.add(0, appContact);
            } else {
                appFriends.add(appContact);
            }
            extraContacts.add(appContact.f_mainRoleId);
            mUserIDList.add(appContact.f_userId);
        }

        // The app friend section is always added, even if empty; notifyContactsChanged drops empty
        // sections.
        sectionMap.put(getString(ResourceIdsSecondary.chat_secondary_app_friend), (List<Object>) (List<?>) appFriends);
        mUserIDList.clear();

        mUserIDList = new ArrayList<>();

        // The social friend section is added only when the source list is non-empty.
        List<Contact> tmpSnsFriends = SnsFriendShipManager.getInstance().getSnsFriendWithPlatformAccount(getSelfRole(), filter);
        if (tmpSnsFriends != null && tmpSnsFriends.size() > 0) {
            for (Contact contact : tmpSnsFriends) {
                if (extraContacts.contains(contact.f_roleId) || mUserIDList.contains(contact.f_userId))
                    continue;
                if (roleIdList.contains(contact.f_roleId)) {
                    snsFriends.add(0, contact);
                } else {
                    snsFriends.add(contact);
                }
                extraContacts.add(contact.f_roleId);
                mUserIDList.add(contact.f_userId);
            }

            String snsFriend = "";
            // Account type 1, 2, 3 or other chooses the section title.
            switch (getSelfRole().f_accountType) {
                case 1:
                    snsFriend = getString(ResourceIdsSecondary.chat_secondary_wx_friend);
                    break;
                case 2:
                    snsFriend = getString(ResourceIdsSecondary.chat_secondary_qq_friend);
                    break;
                case 3:
                    snsFriend = getString(ResourceIdsSecondary.chat_secondary_wx_or_qq_friend);
                    break;
                default:
                    snsFriend = getString(ResourceIdsSecondary.chat_secondary_sns_friend);
                    break;
            }
            sectionMap.put(snsFriend, (List<Object>) (List<?>) snsFriends);
        }
        mUserIDList.clear();

        // Game friends already shown in an earlier section are skipped by role id, and repeated
        // user ids within this section by user id.
        for (Contact contact : tmpRoleFriends) {
            if (extraContacts.contains(contact.f_roleId) || mUserIDList.contains(contact.f_userId))
                continue;
            if (roleIdList.contains(contact.f_roleId)) {
                roleFriends.add(0, contact);
            } else {
                roleFriends.add(contact);
            }
            extraContacts.add(contact.f_roleId);
            mUserIDList.add(contact.f_userId);
        }
        sectionMap.put(getString(ResourceIdsSecondary.chat_secondary_game_friend), (List<Object>) (List<?>) roleFriends);

        // fillGroupMembers reads groups, so they must be added first.
        groups.addAll(tmpGroups);
        fillGroupMembers();
        notifyContactsChanged();
    }

    /**
     * Preselects the app friend given in the intent; null means nothing is preselected.
     */
    @Override
    protected List<Long> getDisabledIds() {
        Intent intent = getIntent();
        if (intent.hasExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND")) {
            invokeAppFriendId = intent.getLongExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", 0);
            return Collections.singletonList(invokeAppFriendId);
        }
        return null;
    }

    @Override
    protected String getTitleText() {
        return getString(ResourceIdsSecondary.chat_secondary_invoke_group);
    }

    @Override
    protected String getEmptyTip() {
        return getString(ResourceIdsSecondary.chat_secondary_select_friends_please2);
    }

    @Override
    protected long getOwnerId() {
        return targetRoleId;
    }

    @Override
    protected int getMaxSelectCount() {
        return GameSettingCacheManager.getInt("maxGroupMember");
    }

    /**
     * Reads the mode from the intent before the base views are set up.
     */
    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // REQUEST_ADD_MEMBER selects add mode for an existing group; without it a new group is
        // created.
        if (intent.getBooleanExtra("REQUEST_ADD_MEMBER", false)) {
            targetRoleId = intent.getLongExtra("KEY_CHATTING_FRINED_ROLE_ID", -1);
            createGroup = false;
        } else {
            targetRoleId = 0;
            createGroup = true;
        }
        if (intent.hasExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND")) {
            hasAppFriendInvite = true;
            invokeAppFriendId = intent.getLongExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", 0);
            gameFriendId = intent.getLongExtra("REQUEST_INVOKE_GROUP_WITH_GAME_FRIEND", 0);
        }
        super.initViews();
    }

    /**
     * Empties every list and section after base setup, so a later loadData starts from nothing.
     */
    @Override
    protected void resetData() {
        super.resetData();
        appFriends.clear();
        roleFriends.clear();
        groups.clear();
        groupMembersMap.clear();
        contacts.clear();
        sectionMap.clear();
        extraContacts.clear();
        snsFriends.clear();
    }

    /**
     * Flattens sectionMap into contacts as header, items, header, items, and so on.
     */
    @Override
    protected void notifyContactsChanged() {
        // keys[i] matches the i-th value list because both come from the same LinkedHashMap; i
        // advances for empty sections too, so titles stay aligned.
        final Object[] keys = sectionMap.keySet().toArray();
        int i = 0;
        for (List<Object> list : sectionMap.values()) {
            if (list.size() > 0) {
                // contacts is added to, not cleared, so it relies on initData having emptied it.
                contacts.add(keys[i]);
                contacts.addAll(list);
            }
            i++;
        }
        contactAdapter.notifyDataSetChanged();
    }
}
