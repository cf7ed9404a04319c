/*
 * A group chat settings screen. It reads the group id, the owner flag and the related extras from
 * the launching Intent, then resolves the locally stored group Contact, a Role and the
 * RoleFriendShip that links them. From the group's ship type it shows either a plain layout or a
 * managed layout, and the managed layout has an owner, make-team, open-black or hall variant. Each
 * variant sends network scenes through SceneCenter; their callbacks move to the UI thread, check
 * isDestroyed, and fill shared state such as memberList, hallMemberList and noticeData. The pin
 * and notification switches are stored as ContactProperties keyed by the group's session, while
 * exit, mute and notify changes go to the server first. One onClick routes every registered view
 * by id, and two local broadcasts can close the screen.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatLayoutIds;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DelSelfGroupScene;
import com.tencent.gamehelper.netscene.GroupInfoScene;
import com.tencent.gamehelper.netscene.GroupListScene;
import com.tencent.gamehelper.netscene.GroupMembersScene;
import com.tencent.gamehelper.netscene.GroupNoticeScene;
import com.tencent.gamehelper.netscene.GroupOnlinesScene;
import com.tencent.gamehelper.netscene.MessageSettingScene;
import com.tencent.gamehelper.netscene.SaveSelfGroupScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetMessageScene;
import com.tencent.gamehelper.netscene.SpecialOnlinesScene;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for most views: the switches, the notice entry, the action
 * button, the rename entry and the member entry all pass this, and onClick tells them apart by
 * view id.
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * loadChatSettings assigns these two switches twice, the second time to either the managed or
     * the normal variant, so every handler reads whichever copy belongs to the layout actually
     * shown.
     */
    private CheckBox notifyCheckBox;
    private CheckBox pushTopCheckBox;
    /**
     * Points at the notice entry of the visible layout; each layout branch assigns it before
     * loadChatSettings makes it visible.
     */
    private View noticeView;
    /**
     * The unread dot for the group notice; loadNoticeConfig sets its visibility and
     * openAnnouncement hides it.
     */
    private View noticeBadge;
    private TextView noticeText;
    private GridView memberGrid;
    private TextView titleText;
    private TextView infoText;
    private TextView countText;
    private Button actionButton;
    private CheckBox muteCheckBox;
    private View ownerView;
    /**
     * Adapter of the managed member grid; it is built over memberList, so rows appended by
     * loadGroupMembers appear after notifyDataSetChanged.
     */
    private MemberNameAdapter memberAdapter;
    /**
     * The JSON text of the last notice response's data object, handed to AnnounceBoardActivity; it
     * stays null until that response arrives.
     */
    private String noticeData;
    private GridView hallMemberGrid;
    /**
     * Adapter over hallMemberList for the hall online-member grid, created only when the hall
     * online section is enabled.
     */
    private MemberAvatarAdapter hallMemberAdapter;
    private Contact group;
    /**
     * Shared member rows for the grids; setupNormalLayout replaces the whole list, while the
     * network callbacks append to it.
     */
    private List memberList = new ArrayList();
    private List hallMemberList = new ArrayList();
    /**
     * Starts as the is_owner extra; setupOwnerLayout overwrites it by comparing the group's owner
     * id with the signed-in user id, and the open-black layout keeps the extra.
     */
    private boolean isOwner;
    /**
     * The group's contact id from the chat_group_id extra, or -1 when the extra is missing.
     */
    private long groupId;
    /**
     * The role id of the open-black group owner, used by MemberNameAdapter to show the leader
     * mark; -1 when not supplied.
     */
    private long openBlackOwnerId;
    /**
     * The role that requests are sent as, resolved in loadChatSettings; 0 when no role could be
     * found.
     */
    private long roleId;
    private View modifyNameView;
    /**
     * Game id of the current (or current sub-) game item, -1 when there is none; it goes into the
     * message, notice and pin requests.
     */
    private int gameId;
    private RoleFriendShip roleFriendShip;
    /**
     * Closes the screen for either of its two actions; onCreate registers it once per action and
     * onDestroy removes it, and LocalBroadcastManager.unregisterReceiver drops every filter
     * registered for this receiver.
     */
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("destory_chat_setting_activity")) {
                ChatSettingActivity.this.finish();
            } else if (intent.getAction().equals("com.tencent.gamehelper.destroy_parent_activity")) {
                ChatSettingActivity.this.finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int resId2, int resId3, Intent data) {
        super.onActivityResult(resId2, resId3, data);
        if (resId3 == -1) {
            // After members were added, the flag is passed on to this screen's caller with
            // RESULT_OK and the settings screen closes instead of refreshing itself.
            if (resId2 == 4) {
                if (data == null) {
                    // The invite screen may finish without a result intent, so an empty one is
                    // made to carry the extra.
                    data = new Intent();
                }
                data.putExtra("ADD_SELF_GROUP_MEMBER_SUCCESS", true);
                setResult(-1, data);
                finish();
                return;
            }
            if (resId2 == 5) {
                // The rename screen returns the new name under the same key that
                // openModifyNameActivity used to pass the old one. The title and the in-memory
                // Contact are updated here; no storage write happens in this method.
                String newName = data.getStringExtra("MODIFIED_GROUP_NAME");
                this.titleText.setText(newName);
                if (this.group != null) {
                    this.group.f_roleName = newName;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ChatLayoutIds.layoutChatSetting);
        loadChatSettings();
        if (!RoleFriendShip.isSubHall(this.roleFriendShip)) {
            loadShieldState();
        }
        // One receiver, registered under two separate filters, so that either action finishes the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.destroyReceiver, new IntentFilter("com.tencent.gamehelper.destroy_parent_activity"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.destroyReceiver, new IntentFilter("destory_chat_setting_activity"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.destroyReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadNoticeConfig();
    }

    /**
     * Sets up the whole screen from the Intent and local data. It resolves the group, the role and
     * the ship, picks a layout from the ship type, starts the notice request, binds the pin and
     * notify switches, and checks them from the stored ContactProperties. All view fields used
     * later are assigned here or in the layout setup methods it calls.
     */
    private void loadChatSettings() {
        Intent intent = getIntent();
        this.groupId = intent.getLongExtra("chat_group_id", -1L);
        // A statistics event for opening the settings of this group id.
        ChatStatReporter.reportGroupEvent23205(this.groupId);
        this.isOwner = intent.getBooleanExtra("is_owner", false);
        this.openBlackOwnerId = intent.getLongExtra("open_black_owner_id", -1L);
        // Games where isDNFIP is true take the current sub-game instead of the current game; the
        // choice decides gameId for every later request.
        GameItem gameItem = GameManager.getInstance().isDNFIP() ? AccountMgr.getInstance().getCurrentSubGame() : AccountMgr.getInstance().getCurrentGameInfo();
        this.gameId = gameItem == null ? -1 : gameItem.f_gameId;
        // May return null when the group is not stored locally; the code below then falls back to
        // the current game id and to group type 0.
        this.group = ContactManager.getInstance().getContact(this.groupId);
        int groupLocalGameId = (this.group == null ? GameRegistry.getCurrentGameId() : this.group.f_gameId);
        int groupType = (this.group == null ? 0 : this.group.f_groupType);
        // Maps the contact's group type to the ship type that decides which layout and variant are
        // shown.
        int roleShipType = RoleFriendShip.getGroupShipType(groupType, true);
        // Role resolution runs in three steps: the current role, then the role of gameId, and
        // finally the role of the group's own game when the role found so far is missing or
        // belongs to another game. For example, a current role in game 5 with a group whose
        // f_gameId is 7 ends with RoleManager.getRole(7).
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null) {
            role = RoleManager.getRole(this.gameId);
        }
        if (role == null || role.f_gameId != groupLocalGameId) {
            role = RoleManager.getRole(groupLocalGameId);
        }
        this.roleId = role == null ? 0L : role.f_roleId;
        // The ship is looked up by role and group first; if that fails it is looked up by the
        // group alone, so it can still be null for a group with no stored ship.
        this.roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(this.roleId, this.groupId);
        if (this.roleFriendShip == null) {
            this.roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(this.groupId);
        }
        ChatStatReporter.reportCounter(21405, 501);
        setTitle(getString(ResourceIdsSecondary.chatSettingTitle));
        // The member count is keyed by the group contact's own id, and is 0 when the group is not
        // stored locally.
        long roleId2 = this.group == null ? 0L : this.group.f_roleId;
        int memberCount = GroupMemberShipManager.getInstance().getGroupMemberCount(roleId2);
        View normalLayout = findViewById(ResourceIdsLarge.normalSettingLayout);
        View managedLayout = findViewById(ResourceIdsLarge.managedSettingLayout);
        // Self groups, halls, sub-halls, open-black and make-team groups use the managed layout
        // and bind its views here; every other type goes to setupNormalLayout.
        if (isManagedGroupType(roleShipType)) {
            normalLayout.setVisibility(View.GONE);
            managedLayout.setVisibility(View.VISIBLE);
            this.noticeView = findViewById(ResourceIdsLarge.managedNoticeEntry);
            this.modifyNameView = findViewById(ResourceIdsLarge.modifyNameEntry);
            this.muteCheckBox = (CheckBox) findViewById(ResourceIdsLarge.muteCheckBox);
            this.actionButton = (Button) findViewById(ResourceIdsLarge.actionButton);
            this.noticeBadge = findViewById(ResourceIdsLarge.managedNoticeBadge);
            this.titleText = (TextView) findViewById(ResourceIdsLarge.titleText);
            this.memberGrid = (GridView) findViewById(ResourceIdsLarge.managedMemberGrid);
            this.infoText = (TextView) findViewById(ResourceIdsLarge.infoText);
            this.countText = (TextView) findViewById(ResourceIdsLarge.countText);
            this.actionButton.setOnClickListener(this);
            this.noticeText = (TextView) managedLayout.findViewById(ResourceIdsLarge.noticeContentText);
            // Each variant hides the rows it does not use and starts its own member request; any
            // managed type not matched above, which means halls and sub-halls, falls through to
            // setupHallLayout.
            if (RoleFriendShip.isSelfGroup(roleShipType)) {
                setupOwnerLayout();
            } else if (RoleFriendShip.isMakeTeamGroup(roleShipType)) {
                setupMakeTeamLayout();
            } else if (RoleFriendShip.isOpenBlackGroup(roleShipType)) {
                setupOpenBlackLayout(managedLayout, memberCount);
            } else {
                setupHallLayout(managedLayout, intent);
            }
            // The adapter wraps memberList by reference, so later appends from loadGroupMembers
            // show up after notifyDataSetChanged.
            this.memberAdapter = new MemberNameAdapter(this.memberList);
            this.memberGrid.setAdapter(this.memberAdapter);
        } else {
            setupNormalLayout(normalLayout, managedLayout, roleShipType, memberCount);
        }
        this.noticeView.setVisibility(View.VISIBLE);
        loadNoticeConfig();
        this.pushTopCheckBox = (CheckBox) findViewById(ResourceIdsLarge.managedPushTopCheckBox);
        this.notifyCheckBox = (CheckBox) findViewById(ResourceIdsLarge.managedNotifyCheckBox);
        this.pushTopCheckBox.setOnClickListener(this);
        this.notifyCheckBox.setOnClickListener(this);
        // The final switch binding follows the RoleFriendShip object rather than the ship type
        // taken from the contact: self, sub-hall, make-team and open-black ships use the managed
        // switches, and everything else uses the normal ones.
        if (RoleFriendShip.isSelfGroup(this.roleFriendShip) || RoleFriendShip.isSubHall(this.roleFriendShip) || RoleFriendShip.isMakeTeamGroup(this.roleFriendShip) || RoleFriendShip.isOpenBlackGroup(this.roleFriendShip)) {
            this.pushTopCheckBox = (CheckBox) findViewById(ResourceIdsLarge.managedPushTopCheckBox);
            this.notifyCheckBox = (CheckBox) findViewById(ResourceIdsLarge.managedNotifyCheckBox);
        } else {
            this.pushTopCheckBox = (CheckBox) findViewById(ResourceIdsLarge.normalPushTopCheckBox);
            this.notifyCheckBox = (CheckBox) findViewById(ResourceIdsLarge.normalNotifyCheckBox);
        }
        this.pushTopCheckBox.setOnClickListener(this);
        this.notifyCheckBox.setOnClickListener(this);
        // A sub-hall stores its pin and notify state under the parent hall id from
        // CHAT_HALL_PARENT_ROLE_ID, which is the same id togglePushTop writes to.
        ContactProperties contactProperties = findContactProperties(RoleFriendShip.isSubHall(this.roleFriendShip) ? getIntent().getLongExtra("CHAT_HALL_PARENT_ROLE_ID", 0L) : this.groupId);
        if (contactProperties != null) {
            // A push-top time above 0 means the chat is pinned, and a notify state of 1 checks the
            // notification switch. Without stored properties both switches keep their layout
            // defaults.
            if (contactProperties.f_pushTopTime > 0) {
                this.pushTopCheckBox.setChecked(true);
            }
            if (contactProperties.f_notifyState == 1) {
                this.notifyCheckBox.setChecked(true);
            }
        }
    }

    /**
     * True for every ship type that uses the managed layout; this must match the branches in
     * loadChatSettings, otherwise a type would fall through to the normal layout.
     */
    private boolean isManagedGroupType(int groupShipType) {
        return RoleFriendShip.isSelfGroup(groupShipType) || RoleFriendShip.isSubHall(groupShipType) || RoleFriendShip.isOpenBlackGroup(groupShipType) || RoleFriendShip.isHall(groupShipType) || RoleFriendShip.isMakeTeamGroup(groupShipType);
    }

    /**
     * Shows the normal layout with only the first member entry, and binds the notice entry, badge
     * and text from that layout. The online and total counts and the member preview are filled
     * only when the group is stored and the ship type qualifies; otherwise the grid shows whatever
     * memberList already holds.
     */
    private void setupNormalLayout(View normalLayout, View managedLayout, int groupShipType, int memberCount) {
        View memberLayoutOne = (RelativeLayout) findViewById(ResourceIdsLarge.memberEntryLayout);
        View memberLayoutTwo = (RelativeLayout) findViewById(ResourceIdsLarge.otherMemberEntryLayout);
        normalLayout.setVisibility(View.VISIBLE);
        managedLayout.setVisibility(View.GONE);
        this.noticeView = findViewById(ResourceIdsLarge.normalNoticeEntry);
        this.noticeBadge = findViewById(ResourceIdsLarge.normalNoticeBadge);
        this.noticeText = (TextView) normalLayout.findViewById(ResourceIdsLarge.noticeContentText);
        memberLayoutOne.setOnClickListener(this);
        memberLayoutOne.setVisibility(View.VISIBLE);
        memberLayoutTwo.setVisibility(View.GONE);
        TextView memberOnlineTextOne = (TextView) memberLayoutOne.findViewById(ResourceIdsLarge.memberOnlineText);
        TextView memberCountTextOne = (TextView) memberLayoutOne.findViewById(ResourceIdsLarge.memberTotalText);
        findViewById(ResourceIdsLarge.memberEntryExtraView).setVisibility(View.GONE);
        findViewById(ResourceIdsLarge.normalExtraView).setVisibility(View.GONE);
        // Only ship types 1, 2 and 3, or any type in a gather game, get the counts and the member
        // preview.
        if (this.group != null && (groupShipType == 1 || groupShipType == 2 || groupShipType == 3 || GameManager.getInstance().isGatherGame())) {
            memberOnlineTextOne.setText(getString(ResourceIdsSecondary.onlineCountFormat, new Object[]{Integer.valueOf(GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(this.group.f_roleId))}));
            memberCountTextOne.setText(getString(ResourceIdsSecondary.memberTotalFormat, new Object[]{Integer.valueOf(memberCount)}));
            // Replaces memberList with a fresh preview list, so the adapter below wraps the new
            // list rather than the one made when the field was initialized.
            this.memberList = buildDisplayMembers(this.group, this.roleFriendShip);
            // The stored members are fetched only by the member list and the friends list, so
            // they are fetched here too and the counts and preview are shown again.
            loadNormalGroupMembers(memberOnlineTextOne, memberCountTextOne);
        }
        this.memberGrid = (GridView) findViewById(ResourceIdsLarge.normalMemberGrid);
        this.memberGrid.setAdapter(new MemberNameAdapter(this.memberList));
        // Tapping any preview member opens the full member list; the tapped position itself is not
        // used.
        this.memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView parent, View view, int position, long id) {
                ChatSettingActivity.this.onMemberItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Stores the group's members from the server (GroupMembersScene), then shows the normal
     * layout's online and total counts and the member preview from the stored members again.
     */
    private void loadNormalGroupMembers(final TextView onlineText, final TextView totalText) {
        BaseNetScene scene = new GroupMembersScene(AccountMgr.getInstance().getCurrentRole(), this.group);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object userData) {
                final int online = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(group.f_roleId);
                final int total = GroupMemberShipManager.getInstance().getGroupMemberCount(group.f_roleId);
                final List members = buildDisplayMembers(group, roleFriendShip);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        onlineText.setText(getString(ResourceIdsSecondary.onlineCountFormat, new Object[]{Integer.valueOf(online)}));
                        totalText.setText(getString(ResourceIdsSecondary.memberTotalFormat, new Object[]{Integer.valueOf(total)}));
                        memberList.clear();
                        memberList.addAll(members);
                        ((BaseAdapter) memberGrid.getAdapter()).notifyDataSetChanged();
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Listener for the open-black member count text; it opens the full member list (type 0).
     */
    private void onMemberMoreClick(View view) {
        openChatMembers(0);
    }

    /**
     * Does nothing when no ship was resolved, because the member screen needs the ship as an
     * extra.
     */
    private void onMemberItemClick(AdapterView<?> adapterView, View view, int resId, long id) {
        if (this.roleFriendShip != null) {
            openChatMembers(0);
        }
    }

    /**
     * Owner variant for self groups. It sets the group name, decides ownership, shows the owner's
     * nickname and the member count, and sets the action button text. The count starts at 0 and
     * loadGroupMemberCount replaces it when the group info arrives.
     */
    private void setupOwnerLayout() {
        findViewById(ResourceIdsLarge.settingHiddenRow).setVisibility(View.GONE);
        this.muteCheckBox.setOnClickListener(this);
        this.modifyNameView.setOnClickListener(this);
        TextView textView = this.titleText;
        String str = "";
        Contact contact = this.group;
        textView.setText(contact != null ? contact.f_roleName : str);
        String ownerNick = str;
        long ownerId = this.group != null ? this.group.f_owner : 0L;
        // The owner id is compared as a decimal string with AccountManager.getUserId(). For
        // example, f_owner 12345 becomes "12345"; a missing group gives "0".
        this.isOwner = TextUtils.equals("" + ownerId, AccountManager.getUserId());
        if (this.isOwner) {
            AppContact contact2 = AppContactManager.getInstance().getMySelfContact();
            if (contact2 != null) {
                ownerNick = contact2.f_nickname;
            }
            this.actionButton.setText(getString(ResourceIdsSecondary.ownerActionText));
            findViewById(ResourceIdsLarge.nonOwnerRow).setVisibility(View.GONE);
        } else {
            // For a non-owner, the cached contact supplies the owner's nickname. When it is not
            // cached, loadOwnerNickname fetches it and the info line shows an empty name until
            // then.
            AppContact contact3 = AppContactManager.getInstance().getAppContact(ownerId);
            if (contact3 == null) {
                loadOwnerNickname(ownerId);
            }
            if (contact3 != null) {
                ownerNick = contact3.f_nickname;
            }
            this.actionButton.setText(getString(ResourceIdsSecondary.exitActionText));
            // Ship types 7 and 8 set the mute switch on or off; any other type leaves it at the
            // layout default.
            if (this.roleFriendShip != null) {
                if (this.roleFriendShip.f_type == 7) {
                    this.muteCheckBox.setChecked(true);
                } else if (this.roleFriendShip.f_type == 8) {
                    this.muteCheckBox.setChecked(false);
                }
            }
        }
        findViewById(ResourceIdsLarge.modifyNameEntry).setOnClickListener(this);
        this.infoText.setText(getString(ResourceIdsSecondary.ownerNameFormat, new Object[]{ownerNick}));
        this.countText.setText(getString(ResourceIdsSecondary.memberCountFormat, new Object[]{String.valueOf(0)}));
        loadGroupMemberCount();
    }

    /**
     * Make-team variant: like the owner layout, but without owner info or mute. The info text
     * becomes INVISIBLE, so it keeps its space. The rename entry gets a listener, but onClick
     * ignores that entry for make-team groups.
     */
    private void setupMakeTeamLayout() {
        findViewById(ResourceIdsLarge.selfGroupRow).setVisibility(View.GONE);
        findViewById(ResourceIdsLarge.settingHiddenRow).setVisibility(View.GONE);
        this.modifyNameView.setOnClickListener(this);
        TextView textView = this.titleText;
        String str = "";
        Contact contact = this.group;
        textView.setText(contact != null ? contact.f_roleName : str);
        findViewById(ResourceIdsLarge.nonOwnerRow).setVisibility(View.GONE);
        this.actionButton.setText(getString(ResourceIdsSecondary.exitActionText));
        this.infoText.setVisibility(View.INVISIBLE);
        findViewById(ResourceIdsLarge.modifyNameEntry).setOnClickListener(this);
        this.countText.setText(getString(ResourceIdsSecondary.memberCountFormat, new Object[]{String.valueOf(0)}));
        loadGroupMemberCount();
    }

    /**
     * Open-black variant. It hides the rename, custom-group and non-owner rows and the action
     * button, and shows the owner entry only when the is_owner extra was true. The count text
     * starts from the locally stored member count; for open-black groups loadGroupMembers later
     * replaces it with the online count.
     */
    private void setupOpenBlackLayout(View view, int memberCount) {
        findViewById(ResourceIdsLarge.nonOwnerRow).setVisibility(View.GONE);
        findViewById(ResourceIdsLarge.settingHiddenRow).setVisibility(View.GONE);
        findViewById(ResourceIdsLarge.customGroupRow).setVisibility(View.GONE);
        findViewById(ResourceIdsLarge.modifyNameEntry).setVisibility(View.GONE);
        this.actionButton.setVisibility(View.GONE);
        this.ownerView = findViewById(ResourceIdsLarge.openBlackOwnerEntry);
        if (this.isOwner) {
            this.ownerView.setVisibility(View.VISIBLE);
            this.ownerView.setOnClickListener(this);
        } else {
            findViewById(ResourceIdsLarge.openBlackOwnerRow).setVisibility(View.GONE);
            this.ownerView.setVisibility(View.GONE);
        }
        View infoLayout = view.findViewById(ResourceIdsLarge.managedInfoLayout);
        // The extra 10dp top margin is applied only when the parent passes LinearLayout params;
        // with any other params the layout is left as it is.
        if (infoLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
            params.topMargin += DensityUtils.dpToPx(getApplicationContext(), 10.0f);
            infoLayout.setLayoutParams(params);
        }
        this.infoText.setText(getString(ResourceIdsSecondary.openBlackInfoText));
        this.countText.setText(getString(ResourceIdsSecondary.openBlackCountFormat, new Object[]{String.valueOf(memberCount)}));
        Drawable nav_up = getResources().getDrawable(ResourceIdsPrimary.iconArrow);
        // setCompoundDrawables uses the drawable's bounds, so the arrow is given its minimum size
        // first; without bounds it would not show.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        this.countText.setCompoundDrawables(null, null, nav_up, null);
        this.countText.setCompoundDrawablePadding(DensityUtils.dpToPx(getApplicationContext(), 5.0f));
        this.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChatSettingActivity.this.onMemberMoreClick(view);
            }
        });
        loadGroupMembers();
    }

    /**
     * Hall and sub-hall variant. The count text comes from the group's stored count string with
     * one fixed word removed, and the title comes from the CHAT_HALL_NAME extra. The member grid
     * is loaded through loadGroupMembers. The online section appears only when the resource flag
     * allows it; a missing flag counts as true.
     */
    private void setupHallLayout(View view, Intent intent) {
        findViewById(ResourceIdsLarge.nonOwnerRow).setVisibility(View.GONE);
        findViewById(ResourceIdsLarge.settingHiddenRow).setVisibility(View.GONE);
        findViewById(ResourceIdsLarge.customGroupRow).setVisibility(View.GONE);
        findViewById(ResourceIdsLarge.selfGroupRow).setVisibility(View.GONE);
        View infoLayout = view.findViewById(ResourceIdsLarge.managedInfoLayout);
        if (infoLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
            params.topMargin += DensityUtils.dpToPx(getApplicationContext(), 10.0f);
            infoLayout.setLayoutParams(params);
        }
        this.infoText.setText(getString(ResourceIdsSecondary.hallInfoText));
        // Reads the group contact directly, so this variant expects the group to be stored
        // locally.
        this.countText.setText((this.group.f_friendGroupCountStr + "").replace("在线", ""));
        Drawable nav_up = getResources().getDrawable(ResourceIdsPrimary.iconArrow);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        this.countText.setCompoundDrawables(null, null, nav_up, null);
        this.countText.setCompoundDrawablePadding(DensityUtils.dpToPx(getApplicationContext(), 5.0f));
        this.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full member list (type 0) and reports click type 2 for the count text.
                ChatSettingActivity.this.openChatMembers(0);
                ChatSettingActivity.this.reportClick(2);
            }
        });
        this.actionButton.setText(getString(ResourceIdsSecondary.exitActionText));
        this.titleText.setText(intent.getStringExtra("CHAT_HALL_NAME") + "");
        loadGroupMembers();
        if (ResourceAccess.getBooleanOr(AppContextHolder.getContext(), ChatDimenIds.hallOnlineEnabled, true)) {
            findViewById(ResourceIdsLarge.hallOnlineSection).setVisibility(View.VISIBLE);
            TextView more = (TextView) findViewById(ResourceIdsLarge.hallOnlineCountText);
            // Starts empty; loadOnlineMembers writes the online count into this view once the
            // response arrives.
            more.setText("");
            Drawable nav_up2 = getResources().getDrawable(ResourceIdsPrimary.iconArrow);
            nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(), nav_up2.getMinimumHeight());
            more.setCompoundDrawables(null, null, nav_up2, null);
            more.setCompoundDrawablePadding(DensityUtils.dpToPx(getApplicationContext(), 5.0f));
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ChatSettingActivity.this.onHallMoreClick(v);
                }
            });
            // The online grid uses avatar-only rows backed by hallMemberList.
            this.hallMemberGrid = (GridView) findViewById(ResourceIdsLarge.hallMemberGrid);
            this.hallMemberAdapter = new MemberAvatarAdapter(this.hallMemberList);
            this.hallMemberGrid.setAdapter(this.hallMemberAdapter);
            loadOnlineMembers();
        }
    }

    /**
     * Opens the member screen with type 1, used for the hall's online-member view.
     */
    private void onHallMoreClick(View view) {
        openChatMembers(1);
    }

    /**
     * Requests a hall's online members as the ship's owning role (0 without a ship). On success it
     * shows onlineNum with a suffix and appends at most the first 7 list entries to
     * hallMemberList, then notifies the shared adapter. The failure toast appears only for
     * non-zero codes or a null response; a response without data or without list entries changes
     * nothing.
     */
    private void loadOnlineMembers() {
        long roleId2 = 0;
        if (this.roleFriendShip != null) {
            roleId2 = this.roleFriendShip.f_belongToRoleId;
        }
        SpecialOnlinesScene specialOnlinesScene = new SpecialOnlinesScene(roleId2, this.groupId, 1, 1);
        specialOnlinesScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int resultCode, int errCode, String errorMsg, final JSONObject resp, Object object) {
                ChatSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ChatSettingActivity.this.isDestroyed()) {
                            long roleId = ChatSettingActivity.this.roleFriendShip != null ? ChatSettingActivity.this.roleFriendShip.f_belongToRoleId : 0;
                            if (resultCode == 0 && errCode == 0 && resp != null) {
                                JSONObject data = resp.optJSONObject("data");
                                if (data != null) {
                                    int onlineCount = data.optInt("onlineNum");
                                    ((TextView) ChatSettingActivity.this.findViewById(ResourceIdsLarge.hallOnlineCountText)).setText(onlineCount + "人");
                                    JSONArray dataArr = data.optJSONArray("list");
                                    if (dataArr != null && dataArr.length() > 0) {
                                        // At most 7 entries are taken: a list of 20 adds 7 rows,
                                        // and a list of 3 adds 3.
                                        for (int ii = 0; ii < 7 && ii < dataArr.length(); ii++) {
                                            Contact contact = Contact.parseContact(dataArr.optJSONObject(ii));
                                            ChatSettingActivity.this.hallMemberList.add(contact);
                                        }
                                        // Creates the adapter only when the online section had not
                                        // created one; a new adapter here is not attached to any
                                        // grid.
                                        if (ChatSettingActivity.this.hallMemberAdapter == null) {
                                            ChatSettingActivity.this.hallMemberAdapter = new MemberAvatarAdapter(ChatSettingActivity.this.hallMemberList);
                                        }
                                        ChatSettingActivity.this.hallMemberAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            ChatSettingActivity.this.showToast("群成员加载失败，请稍候再试");
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(specialOnlinesScene);
    }

    /**
     * Fetches the owner's nickname when it is not cached. If no request factory is registered,
     * nothing is sent and the info line stays as it was. The callback checks only that the
     * response and its data exist, not the result codes; a missing nickname field gives an empty
     * name.
     */
    private void loadOwnerNickname(long ownerRoleId) {
        ChatProviders.ChatRequestFactory chatRequestFactory = ChatProviders.getRequestFactory();
        if (chatRequestFactory != null) {
            BaseNetScene baseNetScene = chatRequestFactory.createRequest(ownerRoleId, null);
            baseNetScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int resultCode, int errCode, String errorMsg, final JSONObject resp, Object object) {
                    ChatSettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ChatSettingActivity.this.isDestroyed() && resp != null) {
                                JSONObject data = resp.optJSONObject("data");
                                if (data != null) {
                                    String nickName = data.optString("nickname");
                                    ((TextView) ChatSettingActivity.this.findViewById(ResourceIdsLarge.infoText)).setText(ChatSettingActivity.this.getString(ResourceIdsSecondary.ownerNameFormat, new Object[]{nickName}));
                                }
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendWithPriority(baseNetScene);
        }
    }

    /**
     * Requests the group's online members for the managed grid. For open-black groups it also
     * writes onlineNum into the count text. It appends at most 7 entries to memberList, which
     * memberAdapter wraps, and notifies it; an error code or a null response shows the failure
     * toast.
     */
    private void loadGroupMembers() {
        long roleId2 = 0;
        if (this.roleFriendShip != null) {
            roleId2 = this.roleFriendShip.f_belongToRoleId;
        }
        GroupOnlinesScene onlinesScene = new GroupOnlinesScene(roleId2, this.groupId, 1);
        onlinesScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int resultCode, int errCode, String errMsg, final JSONObject resp, Object userData) {
                ChatSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ChatSettingActivity.this.isDestroyed()) {
                            if (resultCode == 0 && errCode == 0 && resp != null) {
                                JSONObject data = resp.optJSONObject("data");
                                if (data != null) {
                                    if (RoleFriendShip.isOpenBlackGroup(ChatSettingActivity.this.roleFriendShip)) {
                                        int onlineCount = data.optInt("onlineNum");
                                        ((TextView) ChatSettingActivity.this.findViewById(ResourceIdsLarge.countText)).setText(onlineCount + "人");
                                    }
                                    JSONArray dataArr = data.optJSONArray("list");
                                    if (dataArr != null && dataArr.length() > 0) {
                                        for (int ii = 0; ii < 7 && ii < dataArr.length(); ii++) {
                                            Contact contact = Contact.parseContact(dataArr.optJSONObject(ii));
                                            ChatSettingActivity.this.memberList.add(contact);
                                        }
                                        // Used only if no adapter was built yet; the grid keeps
                                        // the adapter it was given in loadChatSettings.
                                        if (ChatSettingActivity.this.memberAdapter == null) {
                                            ChatSettingActivity.this.memberAdapter = new MemberNameAdapter(ChatSettingActivity.this.memberList);
                                        }
                                        ChatSettingActivity.this.memberAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            ChatSettingActivity.this.showToast("群成员加载失败，请稍候再试");
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(onlinesScene);
    }

    /**
     * Requests full group info for self and make-team groups. Each entry of the members array is
     * parsed on the callback thread; an entry that fails to parse is logged and skipped. The parsed
     * entries, the count label and a new grid adapter are then posted to the main thread. The
     * label shows how many members the response listed, not the memberCount field.
     */
    private void loadGroupMemberCount() {
        long belongRoleId = 0;
        if (this.roleFriendShip != null) {
            belongRoleId = this.roleFriendShip.f_belongToRoleId;
        }
        long roleId2 = this.roleFriendShip == null ? 0L : this.roleFriendShip.f_roleId;
        // The group id is paired with the ship's own role id, or 0 when there is no ship.
        GroupInfoScene groupInfoScene = new GroupInfoScene(this.groupId, roleId2, true);
        groupInfoScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int resultCode, int errCode, String errMsg, JSONObject resp, Object userData) {
                if (resultCode == 0 && errCode == 0 && resp != null) {
                    JSONObject data = resp.optJSONObject("data");
                    if (data != null) {
                        JSONObject group = data.optJSONObject("info");
                        if (group != null) {
                            group.optInt("memberCount");
                            final JSONArray members = data.optJSONArray("members");
                            final List parsedMembers = new ArrayList();
                            if (members != null) {
                                for (int ii = 0; ii < members.length(); ii++) {
                                    try {
                                        JSONObject item = members.getJSONObject(ii);
                                        Contact contact = Contact.parseContact(item);
                                        parsedMembers.add(contact);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // View updates are posted to the main thread because this callback
                            // does not switch threads itself.
                            MainThreadHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ChatSettingActivity.this.isDestroyed()) {
                                        ChatSettingActivity.this.memberList.addAll(parsedMembers);
                                        ((TextView) ChatSettingActivity.this.findViewById(ResourceIdsLarge.countText)).setText(ChatSettingActivity.this.getString(ResourceIdsSecondary.memberCountFormat, new Object[]{String.valueOf(members != null ? members.length() : 0)}));
                                        ChatSettingActivity.this.memberGrid.setAdapter(new MemberNameAdapter(ChatSettingActivity.this.memberList));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(groupInfoScene);
    }

    /**
     * Reads the server message settings for this group as the current role. A shield value of 1
     * checks the notification switch, and saveNotifyState then stores that state locally, so the
     * server value overrides the stored one after onCreate.
     */
    private void loadShieldState() {
        BaseNetScene msgSceneReq = new MessageSettingScene(this.gameId, this.roleId, this.groupId, "group");
        msgSceneReq.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int resultCode, final int errCode, String errMsg, final JSONObject resp, Object userData) {
                ChatSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ChatSettingActivity.this.isDestroyed() && resultCode == 0 && errCode == 0 && resp != null) {
                            JSONObject data = resp.optJSONObject("data");
                            boolean shield = data.optInt("shield") == 1;
                            data.optInt("notify");
                            data.optInt("mute");
                            ChatSettingActivity.this.notifyCheckBox.setChecked(shield);
                            ChatSettingActivity.this.saveNotifyState();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(msgSceneReq);
    }

    /**
     * Opens the rename screen with the group id, the role id and the current name (empty when the
     * group is not stored). Request code 5 sends the result back to onActivityResult.
     */
    private void openModifyNameActivity() {
        Intent intent = new Intent(this, ModifyGroupNameActivity.class);
        intent.putExtra("MODIFIED_GROUP_ID", this.groupId);
        intent.putExtra("MODIFIED_ROLE_ID", this.roleId);
        intent.putExtra("MODIFIED_GROUP_NAME", this.group != null ? this.group.f_roleName : "");
        startActivityForResult(intent, 5);
    }

    /**
     * Leaves the group, or dissolves it when this user is the owner. On success it removes the
     * group contact and its GameRoleShip from storage, refreshes the group list for the last used
     * role, returns the dissolve flag, finishes and posts ON_DEL_FRIEND. On failure the server
     * message is shown. The progress indicator is hidden first in both cases.
     */
    private void exitGroup() {
        if (this.isOwner) {
            showProgress("解散中...");
        } else {
            showProgress("正在退出...");
        }
        BaseNetScene baseNetScene = new DelSelfGroupScene(this.roleId, this.groupId);
        baseNetScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int resultCode, int errCode, String errorMsg, JSONObject resp, Object object) {
                ChatSettingActivity.this.hideProgress();
                String toast = "";
                if (resultCode == 0 && errCode == 0) {
                    toast = ChatSettingActivity.this.isOwner ? "已解散群聊" : "已退出群聊";
                    if (ChatSettingActivity.this.group != null) {
                        // The contact is read again by its id so that a list of one can be passed
                        // to the storage delete.
                        Contact newGroup = ContactManager.getInstance().getContact(ChatSettingActivity.this.group.f_roleId);
                        List<Contact> contactList = new ArrayList<>();
                        contactList.add(newGroup);
                        ContactStorage.getInstance().delList(contactList);
                    }
                    // The group list is refreshed for the last role used in the friend-contact
                    // module, so other screens stop showing the group.
                    Role role = RoleManager.getLastUsedRole(GameManager.getInstance().getCurrentSubGameId(), AppModule.Message_FriendContact.getModuleName());
                    if (role != null) {
                        GroupListScene groupListScene = new GroupListScene(role, false);
                        SceneCenter.getInstance().sendWithPriority(groupListScene);
                    }
                    GameRoleShip shipToDelete = GameRoleShipStorage.getInstance().getShip(ChatSettingActivity.this.gameId, ChatSettingActivity.this.groupId);
                    if (shipToDelete != null) {
                        List<GameRoleShip> shipList = new ArrayList<>();
                        shipList.add(shipToDelete);
                        GameRoleShipStorage.getInstance().delList(shipList);
                    }
                    // Callers treat EXIT_BY_DISSOLVE_SELF_GROUP with RESULT_OK as "this chat is
                    // gone".
                    Intent it = new Intent();
                    it.putExtra("EXIT_BY_DISSOLVE_SELF_GROUP", true);
                    ChatSettingActivity.this.setResult(-1, it);
                    ChatSettingActivity.this.finish();
                    EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, null);
                } else {
                    toast = "" + errorMsg;
                }
                TGTToast.showToast(toast);
            }
        });
        SceneCenter.getInstance().sendWithPriority(baseNetScene);
    }

    /**
     * Used by the sub-hall action button: it returns the same flag as a successful exit, but sends
     * no network request.
     */
    private void finishWithDissolve() {
        Intent it = new Intent();
        it.putExtra("EXIT_BY_DISSOLVE_SELF_GROUP", true);
        setResult(-1, it);
        finish();
    }

    /**
     * Confirms before exitGroup. Nothing happens while a progress indicator is showing, so a
     * second tap during a running exit opens no second dialog. The owner sees the dissolve
     * warning; other members see the leave message.
     */
    private void showExitConfirm() {
        if (!isShowingProgress()) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setHeaderVisibility(0);
            dialog.setTitleText("提示");
            dialog.setConfirmText("确认");
            dialog.setConfirmTextColor(ChatColorIds.dialogConfirmColor);
            if (this.isOwner) {
                dialog.setMessage("是否解散群组？如确认，该群组永久无效并删除!");
            } else {
                dialog.setMessage("确定删除并退出群聊？");
            }
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ChatSettingActivity.this.exitGroup();
                }
            });
            dialog.show(getSupportFragmentManager(), "dialogFragment");
        }
    }

    /**
     * The switch has already flipped when onClick calls this, so its current state is the
     * requested value. Without a network the flip is undone and a toast shown. Otherwise checked
     * sends 1 and unchecked sends 0, with -1 in the other two fields. Success stores the state
     * locally; failure undoes the flip and shows the server message.
     */
    private void toggleNotify() {
        if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            this.notifyCheckBox.setChecked(!this.notifyCheckBox.isChecked());
            showToast("设置失败，请检查网络");
            return;
        }
        BaseNetScene baseNetScene = new SetMessageScene(this.gameId, this.roleId, this.groupId, this.notifyCheckBox.isChecked() ? 1 : 0, -1, -1, "group");
        baseNetScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int resultCode, int errCode, String errorMsg, JSONObject jsonObject, Object object) {
                ChatSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 0 && errCode == 0) {
                            ChatSettingActivity.this.saveNotifyState();
                            return;
                        }
                        ChatSettingActivity.this.notifyCheckBox.setChecked(!ChatSettingActivity.this.notifyCheckBox.isChecked());
                        ChatSettingActivity.this.showToast("" + errorMsg);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(baseNetScene);
    }

    /**
     * Loads the group notice, using the parent hall id for sub-halls. On success it keeps the data
     * JSON for the announcement screen, enables the notice entry and decides the badge. The notice
     * text is set only when it is not empty. Any parsing error is logged and leaves the views
     * untouched.
     */
    private void loadNoticeConfig() {
        long groupId2 = this.groupId;
        if (RoleFriendShip.isSubHall(this.roleFriendShip)) {
            groupId2 = getIntent().getLongExtra("CHAT_HALL_PARENT_ROLE_ID", 0);
        }
        BaseNetScene netScene = new GroupNoticeScene(this.gameId, this.roleId, groupId2);
        // The read-time key is the fixed prefix plus the id, for example id 42 gives
        // "KEY_CHAT_CLICK_NOTICE_CONFIG42"; openAnnouncement writes to the same key.
        final String configKey = "KEY_CHAT_CLICK_NOTICE_CONFIG" + groupId2;
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int resultCode, int errCode, String errorMsg, final JSONObject jsonObject, Object object) {
                if (resultCode == 0 && errCode == 0) {
                    try {
                        final JSONObject data = jsonObject.getJSONObject("data");
                        ChatSettingActivity.this.noticeData = data.toString();
                        final boolean isManager = data.optBoolean("isManager");
                        // Both noticeTime and the stored read time are in seconds, so they can be
                        // compared directly.
                        final long noticeTime = (long) data.optInt("noticeTime");
                        final long noticeReadTime = MmkvPrefs.getDefault().getLong2(configKey);
                        ChatSettingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The notice entry becomes clickable only after a successful
                                // response, so taps made before it arrives do nothing.
                                ChatSettingActivity.this.noticeView.setOnClickListener(ChatSettingActivity.this);
                                // Managers never see the badge. Otherwise it shows when the notice
                                // is newer than the last read: noticeTime 1000 with a read time of
                                // 900 shows it, a read time of 1000 hides it. When
                                // GameManager.isCFIP() is true the badge is never made visible.
                                if (isManager || noticeTime <= noticeReadTime) {
                                    ChatSettingActivity.this.noticeBadge.setVisibility(View.GONE);
                                } else if (!GameManager.isCFIP()) {
                                    ChatSettingActivity.this.noticeBadge.setVisibility(View.VISIBLE);
                                }
                                String notice = data.optString("notice");
                                if (!TextUtils.isEmpty(notice)) {
                                    ChatSettingActivity.this.noticeText.setVisibility(View.VISIBLE);
                                    ChatSettingActivity.this.noticeText.setText(notice);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    /**
     * Opens the announcement screen with the cached notice JSON, which may still be null if the
     * notice has not loaded. It then records the current time in seconds as the read time, under
     * the same key loadNoticeConfig reads. For example, 5,000,123 ms is stored as 5000.
     */
    private void openAnnouncement() {
        Intent it = new Intent(this, AnnounceBoardActivity.class);
        it.putExtra("data", this.noticeData);
        it.putExtra("groupId", this.groupId);
        startActivity(it);
        long lastReadTime = System.currentTimeMillis() / 1000;
        long groupId2 = this.groupId;
        if (RoleFriendShip.isSubHall(this.roleFriendShip)) {
            groupId2 = getIntent().getLongExtra("CHAT_HALL_PARENT_ROLE_ID", 0);
        }
        MmkvPrefs.getDefault().putLongSync("KEY_CHAT_CLICK_NOTICE_CONFIG" + groupId2, lastReadTime);
        this.noticeBadge.setVisibility(View.GONE);
    }

    /**
     * Saves the mute flag for the self group from the switch's new state. Success shows a saved or
     * cancelled toast depending on that state; failure flips the switch back and shows the server
     * message.
     */
    private void toggleMute() {
        BaseNetScene muteScene = new SaveSelfGroupScene(this.roleId, this.groupId, this.muteCheckBox.isChecked());
        muteScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int resultCode, final int errCode, final String errorMsg, JSONObject jsonObject, Object object) {
                ChatSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String toast = "";
                        if (resultCode == 0 && errCode == 0) {
                            if (ChatSettingActivity.this.muteCheckBox.isChecked()) {
                                toast = "保存成功";
                            } else {
                                toast = "取消成功";
                            }
                        } else {
                            toast = "" + errorMsg;
                            ChatSettingActivity.this.muteCheckBox.setChecked(!ChatSettingActivity.this.muteCheckBox.isChecked());
                        }
                        ChatSettingActivity.this.showToast(toast);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(muteScene);
    }

    /**
     * Stores the notify switch state locally under groupId; like the pin state, sub-halls use the
     * parent hall id here. When no properties exist, new ones are filled from the matching
     * session, or from a blank session of type 0 when none is stored.
     */
    private void saveNotifyState() {
        long groupId2 = this.groupId;
        if (RoleFriendShip.isSubHall(this.roleFriendShip)) {
            groupId2 = getIntent().getLongExtra("CHAT_HALL_PARENT_ROLE_ID", 0);
        }
        ContactProperties contactProperies = findContactProperties(groupId2);
        if (contactProperies == null) {
            Session session = findSession(groupId2);
            contactProperies = new ContactProperties();
            contactProperies.f_properType = session.f_sessionType;
            contactProperies.f_belongToRoleId = session.f_belongRoleId;
            contactProperies.f_roleId = session.f_roleId;
        }
        if (this.notifyCheckBox.isChecked()) {
            contactProperies.f_notifyState = 1;
        } else {
            contactProperies.f_notifyState = 0;
        }
        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperies, false);
    }

    /**
     * Opens the member picker in add-member mode for this group. Request code 4 makes
     * onActivityResult pass the result on and close this screen.
     */
    private void openInviteMember() {
        Intent intent = new Intent(this, InvokeGroupChatActivity.class);
        intent.putExtra("REQUEST_ADD_MEMBER", true);
        intent.putExtra("KEY_CHATTING_FRINED_ROLE_ID", this.groupId);
        startActivityForResult(intent, 4);
    }

    /**
     * Pinning is purely local. A pinned chat stores the current time in seconds, an unpinned chat
     * stores 0, and each change is reported as a stat. New properties for session type 10 use
     * gameId as the owning role, which matches how findContactProperties looks type 10 up. The pin
     * time is then copied to every session row with this id, so the session list sees it too.
     */
    private void togglePushTop() {
        ContactProperties properences;
        boolean checked = this.pushTopCheckBox.isChecked();
        long groupId2 = this.groupId;
        if (RoleFriendShip.isSubHall(this.roleFriendShip)) {
            groupId2 = getIntent().getLongExtra("CHAT_HALL_PARENT_ROLE_ID", 0);
        }
        ContactProperties contactProperies = findContactProperties(groupId2);
        if (contactProperies != null) {
            if (checked) {
                contactProperies.f_pushTopTime = System.currentTimeMillis() / 1000;
                ChatStatReporter.reportChatSent(21418, 501);
            } else {
                contactProperies.f_pushTopTime = 0;
                ChatStatReporter.reportChatSent(21419, 501);
            }
            properences = contactProperies;
        } else {
            Session session = findSession(groupId2);
            ContactProperties properences2 = new ContactProperties();
            properences2.f_properType = session.f_sessionType;
            properences2.f_belongToRoleId = session.f_belongRoleId;
            properences2.f_roleId = session.f_roleId;
            if (checked) {
                properences2.f_pushTopTime = System.currentTimeMillis() / 1000;
                ChatStatReporter.reportChatSent(21418, 501);
            } else {
                properences2.f_pushTopTime = 0;
                ChatStatReporter.reportChatSent(21419, 501);
            }
            if (session.f_sessionType == 10 && !GameManager.isDNFIP()) {
                properences2.f_belongToRoleId = (long) this.gameId;
            }
            properences = properences2;
        }
        ContactPropertiesStorage.getInstance().addOrUpdate(properences, false);
        // Every session row for the id gets the same time, so duplicate rows stay consistent.
        List<Session> sessionList = SessionStorage.getInstance().getSelectItemList("f_roleId=?", new String[]{"" + groupId2}, null, null);
        if (sessionList != null && !sessionList.isEmpty()) {
            for (Session session2 : sessionList) {
                session2.f_pushTopTime = properences.f_pushTopTime;
                SessionStorage.getInstance().update(session2);
            }
        }
    }

    /**
     * Reports a click on the chat room. Sub-halls report the parent hall id and name from the
     * Intent, other chats report the stored group, and the fallback is 0 with an empty name. Type
     * values used here: 2 count tap, 3 notice, 4 sub-hall leave, 5 pin on, 6 pin off.
     */
    private void reportClick(int type) {
        long chatId = 0;
        String chatName = "";
        if (RoleFriendShip.isSubHall(this.roleFriendShip)) {
            chatId = getIntent().getLongExtra("CHAT_HALL_PARENT_ROLE_ID", 0);
            chatName = getIntent().getStringExtra("CHAT_HALL_PARENT_NAME");
        } else if (this.group != null) {
            chatId = this.group.f_roleId;
            chatName = this.group.f_roleName;
        }
        ChatStatReporter.reportChatroomEvent91020(chatId, chatName, type);
    }

    /**
     * Returns the first stored session for the id, or a blank Session of type 0 when none matches,
     * so callers never get null.
     */
    private Session findSession(long roleId2) {
        List<Session> sessionList = SessionStorage.getInstance().getSelectItemList("f_roleId=?", new String[]{"" + roleId2}, null, null);
        Session result = new Session();
        if (sessionList != null && !sessionList.isEmpty()) {
            return sessionList.get(0);
        }
        result.f_sessionType = 0;
        return result;
    }

    /**
     * Finds properties by the session's id, its owning role and its type. For session type 10,
     * outside games where isDNFIP is true, the owning role is replaced by gameId; for example type
     * 10 with gameId 3 looks up owner 3.
     */
    private ContactProperties findContactProperties(long roleId2) {
        long belongRoleId;
        Session session = findSession(roleId2);
        long belongRoleId2 = session.f_belongRoleId;
        if (session.f_sessionType != 10 || GameManager.isDNFIP()) {
            belongRoleId = belongRoleId2;
        } else {
            belongRoleId = (long) this.gameId;
        }
        return ContactPropertiesManager.getInstance().getContactProperties(session.f_roleId, belongRoleId, session.f_sessionType);
    }

    /**
     * Builds the normal layout's member preview from locally stored group members. The member
     * whose id equals the ship's owning role goes first. Other members count only when
     * f_onlineStatus is not 0, and up to 6 of them are picked at random without repeats; offline
     * members are dropped. Without a ship there is no self entry.
     */
    private List buildDisplayMembers(Contact group2, RoleFriendShip roleFriendShip2) {
        List selectedList = new ArrayList();
        List candidateList = new ArrayList();
        if (group2 != null) {
            List allList = GroupMemberShipManager.getInstance().getGroupMemberByGroup(group2.f_roleId);
            if (allList != null && allList.size() != 0) {
                for (int ii = 0; ii < allList.size(); ii++) {
                    Contact contact = (Contact) allList.get(ii);
                    if (roleFriendShip2 == null || contact.f_roleId != roleFriendShip2.f_belongToRoleId) {
                        if (contact.f_onlineStatus != 0) {
                            candidateList.add(contact);
                        }
                    } else {
                        selectedList.add(contact);
                    }
                }
                if (candidateList.size() > 0) {
                    // With 10 online candidates plus self the preview has 7 rows; with 2
                    // candidates both are added in random order. Since needSize never exceeds the
                    // candidate count, the loop always finds enough distinct indexes.
                    int needSize = Math.min(candidateList.size(), 6);
                    ArrayList<Integer> indexList = new ArrayList<>();
                    Random random = new Random();
                    while (indexList.size() < needSize) {
                        int index = random.nextInt(candidateList.size());
                        if (!indexList.contains(index)) {
                            indexList.add(index);
                        }
                    }
                    for (Integer index2 : indexList) {
                        selectedList.add(candidateList.get(index2.intValue()));
                    }
                }
            }
        }
        return selectedList;
    }

    /**
     * Opens the member screen for this ship: type 0 lists group members, and type 1 is used by the
     * hall's online "more" entry.
     */
    private void openChatMembers(int memberType) {
        Intent intent = new Intent(this, ChatMembersActivity.class);
        intent.putExtra("CHAT_ROLE_FRIEND_SHIP", this.roleFriendShip);
        intent.putExtra("CHAT_MEMBER_TYPE", memberType);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsLarge.memberEntryLayout) {
            if (this.roleFriendShip != null) {
                openChatMembers(0);
            }
        } else if (id == ResourceIdsLarge.normalNotifyCheckBox || id == ResourceIdsLarge.managedNotifyCheckBox) {
            toggleNotify();
        } else if (id == ResourceIdsLarge.normalPushTopCheckBox || id == ResourceIdsLarge.managedPushTopCheckBox) {
            togglePushTop();
            // The pin report uses the switch's state after the toggle: 5 when it is now checked, 6
            // when it is not.
            reportClick(this.pushTopCheckBox.isChecked() ? 5 : 6);
        } else if (id == ResourceIdsLarge.normalNoticeEntry || id == ResourceIdsLarge.managedNoticeEntry) {
            openAnnouncement();
            reportClick(3);
        } else if (id == ResourceIdsLarge.muteCheckBox) {
            toggleMute();
        } else if (id == ResourceIdsLarge.actionButton) {
            if (RoleFriendShip.isSelfGroup(this.roleFriendShip) || RoleFriendShip.isMakeTeamGroup(this.roleFriendShip)) {
                showExitConfirm();
            } else if (RoleFriendShip.isSubHall(this.roleFriendShip)) {
                finishWithDissolve();
                reportClick(4);
            }
        } else if (id == ResourceIdsLarge.modifyNameEntry && !RoleFriendShip.isMakeTeamGroup(this.roleFriendShip)) {
            openModifyNameActivity();
        }
    }

    /**
     * Grid adapter that shows each member with an avatar, a name, an optional leader mark and an
     * add button. It keeps the caller's list reference, so appending to that list followed by
     * notifyDataSetChanged adds rows.
     */
    private class MemberNameAdapter extends BaseAdapter {
        private List items = new ArrayList();

        public MemberNameAdapter(List<Contact> data) {
            this.items = data;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so the grid's own layout params apply to the row.
                convertView = LayoutInflater.from(ChatSettingActivity.this).inflate(ChatLayoutIds.layoutMemberName, (ViewGroup) null, false);
            }
            Contact member = (Contact) getItem(position);
            final UserProfile profile = ProfileConverter.createFromContact(member);
            TextView nameText = (TextView) ViewCacheUtils.findViewCached(convertView, ResourceIdsLarge.memberNameText);
            ComAvatarViewGroup avatarGroup = (ComAvatarViewGroup) ViewCacheUtils.findViewCached(convertView, ResourceIdsLarge.memberAvatar);
            avatarGroup.updateView(ChatSettingActivity.this, profile);
            nameText.setText(profile.nickname);
            View leaderView = ViewCacheUtils.findViewCached(convertView, ResourceIdsLarge.leaderMark);
            View addMemberView = ViewCacheUtils.findViewCached(convertView, ResourceIdsLarge.addMemberButton);
            // Each bind resets the avatar, leader mark and add button, because recycled views may
            // still carry another row's state.
            avatarGroup.setVisibility(View.VISIBLE);
            leaderView.setVisibility(View.GONE);
            addMemberView.setVisibility(View.GONE);
            // A positive role id is a real member; in open-black groups the member whose role id
            // matches openBlackOwnerId gets the leader mark. A row with no role id but a positive
            // user id is shown as a plain avatar.
            if (member.f_roleId > 0) {
                if (RoleFriendShip.isOpenBlackGroup(ChatSettingActivity.this.roleFriendShip) && member.f_roleId == ChatSettingActivity.this.openBlackOwnerId) {
                    leaderView.setVisibility(View.VISIBLE);
                }
            } else if (member.f_userId <= 0) {
                // placeholder entry without a role or user: show the "add member" button instead of an avatar
                avatarGroup.setVisibility(View.GONE);
                addMemberView.setVisibility(View.VISIBLE);
                addMemberView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatSettingActivity.this.openInviteMember();
                    }
                });
            }
            // Gather games never show the add button, whatever the row.
            if (GameManager.getInstance().isGatherGame()) {
                addMemberView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Avatar-only adapter for the hall online grid; like MemberNameAdapter it reads straight from
     * the shared list it was given.
     */
    private class MemberAvatarAdapter extends BaseAdapter {
        private List items = new ArrayList();

        public MemberAvatarAdapter(List<Contact> data) {
            this.items = data;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatSettingActivity.this).inflate(ChatLayoutIds.layoutMemberAvatar, (ViewGroup) null, false);
            }
            Contact member = (Contact) getItem(position);
            ComAvatarViewGroup avatarGroup = (ComAvatarViewGroup) ViewCacheUtils.findViewCached(convertView, ResourceIdsLarge.avatarView);
            // The avatar is bound before the visibility check, so placeholder rows pass through
            // the same profile conversion.
            avatarGroup.updateView(ChatSettingActivity.this, ProfileConverter.createFromContact(member));
            View addMemberView = ViewCacheUtils.findViewCached(convertView, ResourceIdsLarge.addMemberButton);
            // Both branches set both visibilities, so a recycled view always matches its row. Any
            // row without a positive role id becomes an add button, whatever its user id.
            if (member.f_roleId > 0) {
                avatarGroup.setVisibility(View.VISIBLE);
                addMemberView.setVisibility(View.GONE);
            } else {
                avatarGroup.setVisibility(View.GONE);
                addMemberView.setVisibility(View.VISIBLE);
                addMemberView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatSettingActivity.this.openInviteMember();
                    }
                });
            }
            // Gather games hide the add button here as well, even on placeholder rows, which then
            // show nothing.
            if (GameManager.getInstance().isGatherGame()) {
                addMemberView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
