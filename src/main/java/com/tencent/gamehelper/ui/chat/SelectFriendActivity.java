/*
 * Builds a sectioned friend picker from app friends, game friends and group members, and rebuilds
 * it on every search edit. onCreate inflates the binding, then initViews reads the requested
 * contact types and the online-only flag from the intent. After that, loadContacts fetches each
 * requested source, loadGroupMembers adds one section per group, and refreshList flattens the
 * sections into the adapter's items. Every reload clears all lists first, so a search re-queries
 * the managers instead of filtering the current items.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.GameListItem;
import com.tencent.gamehelper.biz.chat.ResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.databinding.ActivitySelectFriendBinding;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.adapter.ContactSelectAdapter2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择好友页面
 */
public class SelectFriendActivity extends BaseActivity implements View.OnClickListener {
    private ActivitySelectFriendBinding binding;
    ListView contactList;
    private ContactSelectAdapter2 adapter;
    EditText searchInput;
    TextView cancelButton;
    TextView confirmButton;

    private Role selfRole;
    private long selfUserId;
    /**
     * appFriends, platformFriends and each member list are stored by reference in sectionedGroups,
     * which is why loadContacts clears them all together.
     */
    private List<AppContact> appFriends = new ArrayList<>();
    private List<Contact> platformFriends = new ArrayList<>();
    private List<Contact> groups = new ArrayList<>();
    /**
     * Member lists keyed by group f_roleId. A roleId seen twice appends to the list already
     * stored.
     */
    private Map<Long, List<Contact>> groupMembersByRole = new LinkedHashMap<>();
    /**
     * Maps each section title to its contacts in insertion order, and that order is the order of
     * sections on screen.
     */
    private LinkedHashMap<String, List> sectionedGroups = new LinkedHashMap<>();
    private List<Object> items = new ArrayList<>(); // 包含String（分隔头）和对象

    /**
     * Confirm is refused while this list is empty.
     */
    private List selectedContacts = new ArrayList<>();
    /**
     * Parsed from KEY_SELECT_CONTACT_TYPE. -1 loads from AppContactManager, 0 loads friends by
     * role, 1 loads groups of type 1, and 7 loads groups of types 7 and 8.
     */
    private List<Integer> selectedTypes = new ArrayList<>(); // 从外部传入的联系人类型
    private boolean onlineOnly;

    // 搜索文字
    private String getKeyword() {
        return searchInput.getText().toString();
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change reruns the full load with the new keyword.
            loadContacts();
        }
    };

    /**
     * Must run after initViews, because it reads the type list and the online-only flag.
     */
    private void loadContacts() {
        appFriends.clear();
        platformFriends.clear();
        groups.clear();
        groupMembersByRole.clear();
        items.clear();
        sectionedGroups.clear();

        selfRole = AccountMgr.getInstance().getCurrentRole();
        String userIdStr = AccountManager.getUserId();
        // An empty or non-numeric user id yields 0, e.g. "12345" gives 12345 and "abc" gives 0.
        selfUserId = (!TextUtils.isEmpty(userIdStr) && TextUtils.isDigitsOnly(userIdStr)) ? Long.valueOf(userIdStr) : 0L;

        String keyword = getKeyword();
        if (selectedTypes.contains(-1)) {
            List<AppContact> friends = AppContactManager.getInstance().getAppFriendsWithMainRoleByUserId(selfUserId, keyword);
            if(onlineOnly) {
                for(AppContact friend : friends) {
                    // App friends count as online only with status 1, whereas game friends and
                    // group members also accept status 2.
                    if(friend.f_onlineStatus == 1)
                        appFriends.add(friend);
                }
            } else
                appFriends.addAll(friends);
            // A source with no matches adds no section, so no empty header appears.
            if(appFriends.size() > 0)
                sectionedGroups.put(getString(GameListItem.appFriendsSectionTitle), appFriends);
        }
        if (selectedTypes.contains(0)) {
            List<Contact> friends = ContactManager.getInstance().getFriendsWithPlatformAccountByRole(selfRole, keyword);
            if(onlineOnly) {
                for(Contact friend : friends) {
                    if(friend.f_onlineStatus == 1 ||
                            friend.f_onlineStatus == 2 ){
                        platformFriends.add(friend);
                    }
                }
            } else
                platformFriends.addAll(friends);
            if(platformFriends.size() > 0)
                sectionedGroups.put(getString(GameListItem.gameFriendsSectionTitle), platformFriends);
        }
        if (selectedTypes.contains(1)) {
            // Groups are only collected here. loadGroupMembers turns their members into sections,
            // placed in group order after the friend sections.
            List<Contact> f_groups = ContactManager.getInstance().getGroupByRoleAndType(selfRole, 1);
            groups.addAll(f_groups);
        }
        if (selectedTypes.contains(7)) {
            List<Contact> f_groups = ContactManager.getInstance().getGroupByRoleAndType(selfRole, 7);
            groups.addAll(f_groups);
            // Type 7 pulls groups of both type 7 and type 8 into the one groups list.
            List<Contact> f_groups1 = ContactManager.getInstance().getGroupByRoleAndType(selfRole, 8);
            groups.addAll(f_groups1);
        }

        loadGroupMembers();
    }

    private void initViews() {
        searchInput = binding.searchEditText;
        contactList = binding.contactListView;
        cancelButton = findViewById(ResourceIds.titleLeftButton);
        confirmButton = findViewById(ResourceIds.titleRightButton);

        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        int fontSize = (int) getResources().getDimension(ChatIntegerIds.titleButtonTextSize);
        View drawerButton = findViewById(ResourceIds.titleActionButton);
        if (drawerButton != null) {
            drawerButton.setVisibility(View.GONE);
        }

        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(getString(GameListItem.confirmText));
        // The confirm button starts disabled.
        confirmButton.setEnabled(false);

        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        cancelButton.setText(getString(GameListItem.cancelText));
        cancelButton.setOnClickListener(this);

        searchInput.addTextChangedListener(searchWatcher);
        adapter = new ContactSelectAdapter2(this, items);
        contactList.setAdapter(adapter);

        View emptyView = getLayoutInflater().inflate(ResourceIdsLarge.contactEmptyLayout, null);
        // The empty view is added to the list's parent so that ListView can switch between showing
        // it and the list.
        contactList.setEmptyView(emptyView);
        ((ViewGroup) contactList.getParent()).addView(emptyView);

        // 判断联系人类型过滤情况
        Intent intent = getIntent();
        String typeStr = intent.getStringExtra("KEY_SELECT_CONTACT_TYPE");
        if(!TextUtils.isEmpty(typeStr)) {
            // Expects a comma-separated list, e.g. "-1,0,7" gives [-1, 0, 7]. Empty pieces from
            // ",," and non-numbers are skipped silently.
            String[] types = typeStr.split(",");
            for(String type : types) {
                if(!TextUtils.isEmpty(type)) {
                    try {
                        selectedTypes.add(Integer.valueOf(type));
                    } catch (Exception e){
                        // Integer convert error
                    }
                }
            }
        }
        // 是否是仅在线
        onlineOnly = intent.getBooleanExtra("KEY_SELECT_CONTACT_APP_ONLINE", false);
    }

    private void loadGroupMembers() {

        // 先加载好群成员
        String keyword = getKeyword();
        for (Contact group : groups) {
            long roleId = group.f_roleId;
            // Reuses the stored list when this roleId was already seen.
            List<Contact> contacts = groupMembersByRole.get(roleId);
            if (contacts == null) {
                contacts = new ArrayList<>();
            }

            // 获取群成员（排除自己的角色）
            List<Contact> members = ContactManager.getInstance().getGroupMembersWithAppAccountByIdExceptRoleId(roleId,selfRole.f_roleId, keyword);
            if(members == null) {
                continue;
            }

            if(members.size() > 0) {
                if(onlineOnly) {
                    for(Contact member : members) {
                        if(member.f_onlineStatus == 1 ||
                                member.f_onlineStatus == 2 ){
                            contacts.add(member);
                        }
                    }
                } else
                    contacts.addAll(members);
                if(contacts.size() > 0) {
                    groupMembersByRole.put(roleId, contacts);
                    // Sections are keyed by group name. When two groups share an f_roleName, the
                    // later list replaces the earlier one at the earlier position.
                    sectionedGroups.put(group.f_roleName, contacts);
                }
            }
        }

        refreshList();
    }

    private void refreshList() {
        // Titles and values come from the same LinkedHashMap in the same order, so names[index]
        // matches the current list.
        Object[] names = sectionedGroups.keySet().toArray();
        int index = 0;
        for (List list : sectionedGroups.values()) {
            for (int j = 0; j < list.size(); j++) {
                // The header is added only before the first entry, so an empty list adds neither
                // header nor entries. Example: {A:[x,y], B:[z]} gives [A, x, y, B, z].
                if (j == 0) {
                    items.add(names[index]);
                }
                items.add(list.get(j));
            }
            index++;
        }

        // The adapter was given this same items list in initViews, so notifying it is enough to
        // show the rebuild.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel finishes without setting a result.
        if (id == ResourceIds.titleLeftButton) {
            finish();
        }  else if (id == ResourceIds.titleRightButton) {
            // Confirm with no selection, or without a network, only shows a toast and returns.
            if (selectedContacts.size() == 0) {
                showToast(getString(GameListItem.noContactSelectedTip));
                return;
            }

            if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                showToast("网络不可用，请检查网络");
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySelectFriendBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initViews();
        loadContacts();
    }

}
