/*
 * Lets the user pick an in-app friend, group or app contact to share to, then opens a chat that
 * carries the share bundle. initFromIntent resolves the sharing role and fetches the listener for
 * this share type. It then fills three contact lists through refreshList and wires the adapter,
 * search box and a local broadcast receiver. The listener hears onComplete when the send broadcast
 * arrives, which clears the field, and otherwise onCancel when the activity finishes.
 */
package com.tencent.gamehelper.ui.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.StringIds;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.share.ShareListenerRegistry;
import com.tencent.gamehelper.share.ShareStatReporter;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:分享到站内好友
 */

public class ShareToFriendsActivity extends BaseActivity {

	private EditText editText;
	private ListView listView;
	private ShareFriendsAdapter adapter;
	private Role role;
	/**
	 * True when the share bundle holds a non-empty "activityInfo" string. It switches the
	 * unfiltered group query to make-team groups.
	 */
	boolean hasActivityInfo = false;

	/**
	 * These lists are shared with the adapter. refreshList clears and refills them in place and
	 * never reassigns them.
	 */
	private List groupContacts;
	private List friendContacts;
	private List appContacts;
	private ShareListener shareListener;
	/**
	 * Read from the SHARE_TYPE extra, -1 when absent. It is the registry key for the listener, and
	 * it narrows contacts for the friends and group channels.
	 */
	private int shareType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityShareToFriends);
		initViews();
		// initViews must run first, because initFromIntent calls refreshList, which reads
		// editText.
		initFromIntent();
	}

	private void initViews() {
		listView = (ListView) findViewById(IdRes.shareFriendsList);
		editText = (ClearEditText) findViewById(IdRes.shareFriendsSearch);
		setTitle(getString(StringIds.shareToFriendsTitle));
	}

	private void initFromIntent() {
		shareType = getIntent().getIntExtra("SHARE_TYPE", -1);
		Bundle shareBundle = getIntent().getBundleExtra("KEY_SHARE_BUNDLE");
		hasActivityInfo = shareBundle != null && !TextUtils.isEmpty(shareBundle.getString("activityInfo"));
		shareListener = ShareListenerRegistry.getInstance().take(shareType);
		// In gather games the role falls back from the SHARE_ROLEID extra to the current
		// sub-game's main role, and finally to a placeholder with id 0, so this branch never
		// exits. The other branch closes with a toast when neither the extra nor the current role
		// resolves.
		if (GameManager.getInstance().isGatherGame()) {
			long roleId = getIntent().getLongExtra("SHARE_ROLEID", -1);
			if (roleId > 0) {
				role = RoleManager.getInstance().getRoleByRoleId(roleId);
			}
			if (role == null) {
				int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
				role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
			}
			if (role == null){
				role = new Role();
				role.f_roleId = 0;
			}
		} else {
			long roleId = getIntent().getLongExtra("SHARE_ROLEID", -1);
			if (roleId > 0) {
				role = RoleManager.getInstance().getRoleByRoleId(roleId);
			}
			if (role == null) {
				role = AccountMgr.getInstance().getCurrentRole();
			}
			if (role == null){
				showToast(getString(StringIds.shareNoRole));
				finish();
				return;
			}
		}

		groupContacts = new ArrayList();
		friendContacts = new ArrayList();
		appContacts = new ArrayList();
		refreshList();
		// This check runs after refreshList narrows by channel. So a friends-only share with no
		// friends closes even if groups exist, and the finish also reports onCancel.
		if ((groupContacts == null || groupContacts.size() == 0) && (friendContacts == null || friendContacts.size() == 0) && (appContacts == null || appContacts.size() == 0)) {
			showToast(getString(StringIds.shareNoContact));
			finish();
			return;
		}
		adapter = new ShareFriendsAdapter(friendContacts, groupContacts, appContacts, role.f_roleId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		editText.addTextChangedListener(searchWatcher);
		// The receiver is registered last, so the early exits above never register it.
		IntentFilter filter = new IntentFilter("com.tencent.gamehelper.ACTION_SHARE_SEND");
		LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, filter);
	}

	/*
	 * @desc 列表条目的点击事件
	 */
	private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row's tag picks the chat. A Contact opens a role chat using the stored
			// friendship between the two role ids; an AppContact opens an app chat from the
			// account's user id.
			if (view.getTag() != null && view.getTag() instanceof Contact) {
				Contact contact = (Contact) view.getTag();
				if (role != null && contact != null) {
					RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, contact.f_roleId);
					Bundle shareBundle = getIntent().getBundleExtra("KEY_SHARE_BUNDLE");
					ChatActivity.openPrivateChat(ShareToFriendsActivity.this, role.f_roleId, contact.f_roleId, "", ship, shareBundle);
				}
			} else if (view.getTag() != null && view.getTag() instanceof AppContact) {
				AppContact appContact = (AppContact) view.getTag();
				Bundle shareBundle = getIntent().getBundleExtra("KEY_SHARE_BUNDLE");
				// Uses the account's current role, not the role field; with none, the self role id
				// sent is 0.
				Role mRole = AccountMgr.getInstance().getCurrentRole();
				if (appContact != null) {
					long selfRoleId = 0;
					if (mRole != null) {
						selfRoleId = mRole.f_roleId;
					}
					ChatActivity.openChatByRoleIds(ShareToFriendsActivity.this, appContact.f_userId, 0, StringUtil.parseLongSafe(AccountManager.getUserId()), selfRoleId, false, shareBundle);
				}
			}

			// The result is posted on every click, whatever the tag, always with the contact
			// channel and before any broadcast confirms the send.
			ShareResult result = new ShareResult();
			result.handled = true;
			result.channel = ShareProps.SHARE_CHANNEL_CONTACT;
			EventCenter.getInstance().postEventWithData(EventId.ON_SHARE_RESULT, result);
			ShareStatReporter.reportShareStart();
		}
	};

	/*
		搜索事件
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit reruns all three queries with the new text.
			refreshList();
		}
	};

	private void refreshList() {
		groupContacts.clear();
		friendContacts.clear();
		appContacts.clear();
		String keyword = editText.getText().toString();
		// Empty text lists everything. Any other text uses the filtered overloads that take keyword,
		// and groups then come from getGroupByRole even when hasActivityInfo is set.
		if (TextUtils.isEmpty(keyword)) {
			List<Contact> tmpGroupContacts;
			if (hasActivityInfo) {
				tmpGroupContacts = ContactManager.getInstance().getMakeTeamGroupByRole(role.f_roleId);
			} else {
				tmpGroupContacts = ContactManager.getInstance().getGroupByRole(role);
			}
			if (tmpGroupContacts != null) {
				for (Contact contact : tmpGroupContacts) {
					if (contact != null) {
						int shipType = RoleFriendShip.getGroupShipType(contact.f_groupType, true);
						// 关系类型为 6 的群不展示
						if (shipType != 6) {
							groupContacts.add(contact);
						}
					}
				}
			}
			List<Contact> tmpFriendContacts = ContactManager.getInstance().getFriendsByRole(role);
			if (tmpFriendContacts != null) {
				friendContacts.addAll(tmpFriendContacts);
			}
			// App friends are looked up by the self contact's user id; with no self contact the
			// app list stays empty.
			AppContact appContact = AppContactManager.getInstance().getMySelfContact();
			if (appContact != null  ) {
				List<AppContact> tmpAppContacts = AppContactManager.getInstance().getAppFriendsByUserId(appContact.f_userId);
				if (tmpAppContacts != null) {
					appContacts.addAll(tmpAppContacts);
				}
			}
		} else {
			List<Contact> tmpGroupContacts = ContactManager.getInstance().getGroupByRole(role, keyword);
			if (tmpGroupContacts != null) {
				for (Contact contact : tmpGroupContacts) {
					if (contact != null) {
						int shipType = RoleFriendShip.getGroupShipType(contact.f_groupType, true);
						// 关系类型为 6 的群不展示
						if (shipType != 6) {
							groupContacts.add(contact);
						}
					}
				}
			}
			List<Contact> tmpFriendContacts = ContactManager.getInstance().getFriendsByRole(role, keyword);
			if (tmpFriendContacts != null) {
				friendContacts.addAll(tmpFriendContacts);
			}
			AppContact appContact = AppContactManager.getInstance().getMySelfContact();
			if (appContact != null  ) {
				List<AppContact> tmpAppContacts = AppContactManager.getInstance().getAppFriendsByUserId(appContact.f_userId, keyword);
				if (tmpAppContacts != null) {
					appContacts.addAll(tmpAppContacts);
				}
			}
		}

		// Narrowing comes after the queries: the friends channel keeps only friends, the group
		// channel keeps only groups, and any other share type keeps all three.
		if (shareType ==  ShareProps.SHARE_CHANNEL_FRIENDS) {
			groupContacts.clear();
			appContacts.clear();
		}
		if (shareType ==  ShareProps.SHARE_CHANNEL_GROUP) {
			friendContacts.clear();
			appContacts.clear();
		}
		// adapter is still null on the first call from initFromIntent, which builds it right
		// after.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 广播监听消息
	 */
	public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// onComplete fires before the action check, and clearing the field stops the finish
			// below from also calling onCancel.
			if (shareListener != null) {
				shareListener.onComplete();
				shareListener = null;
			}
			String action = intent.getAction();
			if ("com.tencent.gamehelper.ACTION_SHARE_SEND".equals(action)) {
				finish();
			}
		}
	};


	@Override
	public void finish() {
		// Any finish while the listener is still held counts as a cancel, including the early
		// exits in initFromIntent.
		if (shareListener != null) {
			shareListener.onCancel();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases this share type's registry entry and the broadcast receiver.
		ShareListenerRegistry.getInstance().unregister(shareType);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
	}
}
