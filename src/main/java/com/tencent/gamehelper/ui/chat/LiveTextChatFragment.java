/*
 * Runs a live text chat room screen with two message lists. Index 0 is the main list and index 1
 * is the secondary list, and every callback below that takes a list index uses that pairing.
 * onViewCreated builds the GroupChatPresenter, wires the views, then reads the contact, role and
 * friendship from the activity intent, closing the activity if any of them is missing. It then
 * loads the first pages of both lists and, by default, hides the chat behind a connecting view
 * until the IM client reaches the room. The presenter owns the contact, friendship, current role,
 * message lists and unread counts, which the fragment reads back whenever it redraws. onDestroy
 * reports the member offline, releases the presenter and can reopen the chat.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.GetGroupHostsNetScene;
import com.tencent.gamehelper.netscene.OfflineChatRoomMessageScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetGroupOnlineScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.SelectableImageAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.chat.presenter.ChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.GroupChatPresenter;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.im.IMClient;
import com.tencent.im.IMClient2;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveTextChatFragment extends BaseChatFragment implements View.OnClickListener {
    /**
     * Header count label, filled from the contact's group count string and later from the online
     * number on the newest message.
     */
    private TextView onlineNumView;
    private ImageView backButton;
    private ImageView settingButton;
    private CustomRootLayout rootLayout;
    /**
     * JSON array text of the hosts, rebuilt by every loadGroupMembers call and passed to the
     * setting page; null when the last response had no hosts array.
     */
    private String hostList;
    /**
     * JSON array text of the guests, built from the response "list" array, null when that array is
     * absent; passed to the setting page together with guestTotal.
     */
    private String guestList;
    /**
     * Online count from the response "onlineNum" field, reset to 0 before each parse.
     */
    private int guestTotal;
    /**
     * Adapter for list index 0; it gets the friendship in initFromIntent, so
     * initSubGameFunctionView must create it first.
     */
    private ChatListAdapter mainAdapter;
    /**
     * Adapter for list index 1, marked secondary when it is created.
     */
    private ChatListAdapter subAdapter;
    private GroupChatPresenter presenter;
    private View contentView;
    /**
     * The live room's group (KEY_CHAT_CONTACT_PRIMARY_KEY); roleId is the user's own role here.
     */
    private long contactId;
    private boolean mainHasMore;
    private boolean subHasMore;
    private boolean hasQuitGroup;
    private boolean isLiveChat;
    /**
     * Where the camera writes a photo taken for this chat, sent once the camera returns.
     */
    private String cameraPhotoPath;
    private CheckBox voiceCheckBox;
    private ImageView pkgButton;
    private View photoEmptyView;
    /**
     * Shown in place of contentView and inputBarView while onViewCreated waits for the chat room
     * connection; its text child becomes connectStatusView.
     */
    private View connectingView;
    private View inputBarView;
    /**
     * Stays null unless onViewCreated took the connecting path, so onChatroomForeground only
     * reconnects when that status text exists.
     */
    private TextView connectStatusView;
    /**
     * Created on the first non-empty batch of official messages; later batches are appended to the
     * same view.
     */
    private OfficiallyMessageView officialMessageView;
    private View dragView;
    /**
     * Registered in onViewCreated and unregistered in onDestroy through the same
     * LocalBroadcastManager.
     */
    private PkgOrderReceiver pkgReceiver;
    private boolean pkgMoneyEnabled;

    /**
     * Turns a package-send broadcast into a group message, but only for the chat open here. A
     * broadcast without the role id extra reads as -1 and matches only when contactId is also -1.
     */
    private class PkgOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1L) != LiveTextChatFragment.this.contactId) {
                return;
            }
            String orderId = intent.getStringExtra("PKG_ORDER_ID");
            String orderMessage = intent.getStringExtra("PKG_MSG");
            LiveTextChatFragment.this.handlePkgOrder(orderId, orderMessage);
        }
    }

    /**
     * Copies the name and group count from the presenter's current contact into the header. The
     * guard skips the work once the fragment has no activity or view, because this also runs from
     * network callbacks.
     */
    private void refreshTitle() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        Contact contact = this.presenter.getContact();
        this.titleView.setText(contact.f_roleName);
        this.onlineNumView.setText(contact.f_friendGroupCountStr);
        this.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(ResourceIdsPrimary.titleArrow), null);
    }

    /**
     * Fetches the hosts and guests of the group, stores them in hostList, guestList and
     * guestTotal, then forwards the result to the given listener. The listener gets the same codes
     * and message it would have got directly.
     */
    private void loadGroupMembers(final SceneResultListener sceneResultListener) {
        BaseNetScene getGroupHostsNetScene = new GetGroupHostsNetScene(this.presenter.getContact().f_roleId);
        getGroupHostsNetScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object userData) {
                JSONObject result = response;
                // Success needs both codes to be 0 and a body. On failure the fields keep their
                // old values and the listener gets the untouched response.
                if (errType == 0 && errCode == 0 && response != null) {
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        if (sceneResultListener != null) {
                            sceneResultListener.onNetEnd(errType, errCode, errMsg, result, userData);
                        }
                        return;
                    }
                    result = data;
                    // Clears the previous result first, so a response without hosts or list leaves
                    // those fields null instead of stale.
                    LiveTextChatFragment.this.guestTotal = 0;
                    LiveTextChatFragment.this.hostList = null;
                    LiveTextChatFragment.this.guestList = null;
                    JSONArray hosts = data.optJSONArray("hosts");
                    JSONArray guestArray = data.optJSONArray("list");
                    LiveTextChatFragment.this.guestTotal = data.optInt("onlineNum");
                    JSONArray guests = new JSONArray();
                    if (hosts != null) {
                        LiveTextChatFragment.this.hostList = hosts.toString();
                    }
                    if (guestArray != null) {
                        // the guest list handed to the setting page is capped
                        for (int i = 0; i < guestArray.length(); i++) {
                            JSONObject guest = guestArray.optJSONObject(i);
                            if (guest != null && guests.length() <= 200) {
                                guests.put(guest);
                            }
                        }
                        LiveTextChatFragment.this.guestList = guests.toString();
                    }
                }
                // The listener gets the "data" object on success and the whole response otherwise.
                if (sceneResultListener != null) {
                    sceneResultListener.onNetEnd(errType, errCode, errMsg, result, userData);
                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(getGroupHostsNetScene);
    }

    /**
     * Shows a progress dialog, reloads the member lists, and opens the setting page with the
     * group, role and game ids plus the lists.
     */
    private void openMemberSetting() {
        showProgressDialog("正在获取成员列表...");
        loadGroupMembers(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object userData) {
                // The dialog is dismissed before the activity check, so it goes away even when the
                // fragment has detached.
                LiveTextChatFragment.this.dismissProgressDialog();
                if (LiveTextChatFragment.this.getActivity() == null) {
                    return;
                }
                // A failed load usually leaves both lists empty, so nothing opens and the user
                // just sees the dialog close.
                if (TextUtils.isEmpty(LiveTextChatFragment.this.guestList) && TextUtils.isEmpty(LiveTextChatFragment.this.hostList)) {
                    return;
                }
                Intent intent = new Intent(LiveTextChatFragment.this.getActivity(), LiveTextChatSettingActivity.class);
                intent.putExtra("groupId", LiveTextChatFragment.this.presenter.getContact().f_roleId);
                intent.putExtra("roleId", LiveTextChatFragment.this.roleId);
                intent.putExtra("gameId", LiveTextChatFragment.this.currentGameItem.f_gameId);
                intent.putExtra("hostlist", LiveTextChatFragment.this.hostList);
                intent.putExtra("guestlist", LiveTextChatFragment.this.guestList);
                intent.putExtra("guestTotal", LiveTextChatFragment.this.guestTotal);
                LiveTextChatFragment.this.getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Reads the chat target from the intent and fills the presenter, in the order contact,
     * friendship, role. It closes the activity at the first missing piece, then loads history,
     * resets the session badge, sets up emojis and reads the click monitor settings.
     */
    private void initFromIntent(Intent intent) {
        // Both ids default to -1 when the extra is missing.
        this.contactId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L);
        this.roleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);
        Contact contact = null;
        try {
            // A NullPointerException from the lookup counts as a missing contact and leads to the
            // finish below.
            contact = ContactManager.getInstance().getContact(this.contactId);
        } catch (NullPointerException e) {
        }
        if (contact == null) {
            getActivity().finish();
            return;
        }
        RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(this.roleId, this.contactId);
        // Only friendships of type 9 or 10 open this screen; a null friendship or any other type
        // closes the activity.
        if (shipByRoleContact == null || !(shipByRoleContact.f_type == 9 || shipByRoleContact.f_type == 10)) {
            getActivity().finish();
            return;
        }
        // The contact must be on the presenter before refreshTitle, which reads it from there.
        this.presenter.setContact(contact);
        this.presenter.setFriendShip(shipByRoleContact);
        refreshTitle();
        Role roleById = BaseChatFragment.getRoleOrEmpty(this.roleId);
        // A role whose id is -1 counts as missing, the same as null.
        if (roleById == null || roleById.f_roleId == -1) {
            getActivity().finish();
            return;
        }
        this.presenter.setRole(roleById);
        this.mainAdapter.setFriendShip(shipByRoleContact);
        this.subAdapter.setFriendShip(shipByRoleContact);
        updateCurrentRole(roleById);
        // Loads the first page of the main list; true in the callback means there is no older
        // history, so the list's header spinner and loading text are hidden for good.
        this.presenter.loadInitialRoleMessages(new ChatPresenter.LoadCallback() {
            @Override
            public void onResult(boolean noMoreHistory) {
                if (noMoreHistory) {
                    LiveTextChatFragment.this.mainHasMore = false;
                    LiveTextChatFragment.this.chatListView.findViewById(ChatResourceIds.headerProgress).setVisibility(View.GONE);
                    LiveTextChatFragment.this.chatListView.findViewById(ChatResourceIds.headerLoadingText).setVisibility(View.GONE);
                }
            }
        }, this.presenter.getCurrentRole(), this.presenter.getFriendShip(), this.presenter.getContact(), 10);
        // The same first-page load for the secondary list, which hides the header view of the sub
        // list when there is nothing more.
        this.presenter.loadInitialSecondaryMessages(new ChatPresenter.LoadCallback() {
            @Override
            public void onResult(boolean noMoreHistory) {
                if (noMoreHistory) {
                    LiveTextChatFragment.this.subHasMore = false;
                    LiveTextChatFragment.this.historyListView.findViewById(ChatResourceIds.headerProgress).setVisibility(View.GONE);
                    LiveTextChatFragment.this.historyListView.findViewById(ChatResourceIds.headerLoadingText).setVisibility(View.GONE);
                }
            }
        }, this.presenter.getCurrentRole(), this.presenter.getFriendShip(), this.presenter.getContact(), 20);
        // A positive group type whose ship type counts as a chat group uses session kind 10 keyed
        // by game id. Anything else uses kind 0 keyed by the current role id.
        int groupTypeFromGroupId = ContactManager.getInstance().getGroupTypeFromGroupId(contact.f_roleId);
        Session session;
        if (groupTypeFromGroupId > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupTypeFromGroupId, true))) {
            session = SessionMgr.getInstance().getSession(10, contact.f_roleId, this.currentGameItem.f_gameId);
        } else {
            session = SessionMgr.getInstance().getSession(0, contact.f_roleId, roleById.f_roleId);
        }
        // The session's new message count goes to 0 because the user has now opened it; the second
        // update argument is passed as true.
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }
        // Emoji pages come from EmojiManager and feed both the pager adapter and the circle
        // indicator, which follows the pager.
        this.emojiPages = EmojiManager.getInstance(AppContextHolder.getContext()).loadEmojis().getPages();
        this.imagePager.setAdapter(new EmojiPagerAdapter(this.emojiPages, this.emojiClickListener, AppContextHolder.getContext()));
        this.pageIndicator.setViewPager(this.imagePager);
        if (!MmkvPrefs.getDefault().contains(roleById.f_gameId + "PKG_MONEY_JSON") && this.pkgMoneyEnabled) {
            requestPkgMoney(this.currentGameItem, false, 1, roleById, this.contactId, this.presenter.getFriendShip(), this.presenter.getContact());
        }
        // format: interval seconds-max-min-limit
        String monitorConfig = MmkvPrefs.getDefault().getString("KEY_CHAT_CLICK_MONITOR_CONFIG");
        // Example: "30-40-10-200" gives a 30000 ms interval, 40 max clicks, 10 min clicks and a
        // limit of 200. Exactly four numeric parts are read by index.
        if (!TextUtils.isEmpty(monitorConfig)) {
            String[] split = monitorConfig.split("-");
            this.touchWindowMs = Integer.valueOf(split[0]).intValue() * 1000;
            this.tapCountLimit = Integer.valueOf(split[1]).intValue();
            this.tapCountFallback = Integer.valueOf(split[2]).intValue();
            this.touchRatioPercent = Integer.valueOf(split[3]).intValue();
            return;
        }
        // Defaults when no config is stored: 60000 ms interval, 50 max clicks, 20 min clicks,
        // limit 300.
        this.touchWindowMs = 60000;
        this.tapCountLimit = 50;
        this.tapCountFallback = 20;
        this.touchRatioPercent = 300;
    }

    /**
     * Sends the paid package order as a group message using the presenter's current role,
     * friendship and contact. Both the broadcast receiver and onActivityResult call it.
     */
    private void handlePkgOrder(String orderId, String orderMessage) {
        GroupChatPresenter groupChatPresenter = this.presenter;
        groupChatPresenter.sendLinkMessage(orderId, orderMessage, groupChatPresenter.getCurrentRole(), this.presenter.getFriendShip(), this.presenter.getContact());
    }

    /**
     * Loads unread official messages on a pool thread, then shows them on the main thread through
     * mainHandler.
     */
    private void loadOfficialMessages() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The presenter or its friendship may still be unset when the task runs; the task
                // then ends without a lookup.
                if (LiveTextChatFragment.this.presenter == null || LiveTextChatFragment.this.presenter.getFriendShip() == null) {
                    return;
                }
                // The lookup is keyed by the friendship's role id and the role it belongs to.
                final List officialUnreadList = ChatModel.getOfficialUnreadList(LiveTextChatFragment.this.presenter.getFriendShip().f_roleId, LiveTextChatFragment.this.presenter.getFriendShip().f_belongToRoleId);
                LiveTextChatFragment.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null list shows nothing, so no banner view is created.
                        if (officialUnreadList == null || officialUnreadList.size() <= 0) {
                            return;
                        }
                        LiveTextChatFragment.this.showOfficialMessages(officialUnreadList);
                    }
                });
            }
        });
    }

    /**
     * Inflates the official message banner and adds it, full width and wrapping its height, to the
     * activity's chat content container. It then hands over the messages and the click listener.
     */
    private void showOfficialMessages(List list) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        this.officialMessageView = (OfficiallyMessageView) LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsLarge.officiallyMessageLayout, null);
        this.officialMessageView.setBackgroundColor(-199993);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(ChatResourceIds.chatContent);
        // When the container is not found the view is still kept and filled but never attached,
        // and later batches go into that detached view.
        if (viewGroup != null) {
            viewGroup.addView(this.officialMessageView, layoutParams);
        }
        this.officialMessageView.setMessages(list);
        this.officialMessageView.setClickListener(this.officialMessageListener);
    }

    @Override
    public boolean isItemSelectable(int listIndex) {
        // A list is selectable only while it is loading: index 0 reads isLoading, index 1 reads
        // isLoading, and any other index gives false.
        if (listIndex == 0) {
            return this.isLoading;
        }
        if (listIndex == 1) {
            return this.isLoading;
        }
        return false;
    }

    /**
     * The first non-empty batch builds the banner through showOfficialMessages. Later batches make
     * the existing banner visible again and append to it.
     */
    @Override
    public void setDataList(List list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        OfficiallyMessageView officiallyMessageView = this.officialMessageView;
        if (officiallyMessageView == null) {
            showOfficialMessages(list);
            return;
        }
        officiallyMessageView.setVisibility(View.VISIBLE);
        this.officialMessageView.addMessages(list);
    }

    /**
     * Looks up and wires every view of the chat body. Both adapters and the photo adapter are
     * created here, so this must run before initFromIntent.
     */
    @Override
    protected void initSubGameFunctionView(View view) {
        super.initSubGameFunctionView(view);
        this.dragView = view.findViewById(ChatResourceIds.dragFloatView);
        initDragView();
        initActionBar();
        this.newMessageCountView = (TextView) view.findViewById(ChatResourceIds.mainNewMsgTip);
        this.newMessageCountView.setOnClickListener(this);
        this.historyNewMessageCountView = (TextView) view.findViewById(ChatResourceIds.subNewMsgTip);
        this.historyNewMessageCountView.setOnClickListener(this);
        this.chatListView = (ListView) view.findViewById(ChatResourceIds.mainMsgList);
        // The layout listener jumps to the last row only while the list's height is not positive
        // and an adapter is set.
        if (this.chatListView.getViewTreeObserver() != null) {
            this.chatListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (LiveTextChatFragment.this.chatListView == null || LiveTextChatFragment.this.chatListView.getAdapter() == null || LiveTextChatFragment.this.chatListView.getHeight() > 0) {
                        return;
                    }
                    LiveTextChatFragment.this.chatListView.setSelection(LiveTextChatFragment.this.chatListView.getAdapter().getCount());
                }
            });
        }
        this.mainHasMore = true;
        // Each list gets a header row holding the progress and loading text that initFromIntent
        // hides. The header is added before setAdapter, which older ListView versions require, and
        // it shifts every message position by one.
        View inflate = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsLarge.listHeaderLayout, null);
        this.chatListView.addHeaderView(inflate);
        this.historyListView = (ListView) view.findViewById(ChatResourceIds.subMsgList);
        this.subHasMore = true;
        View inflate2 = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsLarge.listHeaderLayout, null);
        this.historyListView.addHeaderView(inflate2);
        this.mainAdapter = new ChatListAdapter();
        this.chatListView.setAdapter(this.mainAdapter);
        this.chatListView.setOnScrollListener(this.chatScrollListener);
        // Touching either list collapses the panels and hides the keyboard. Returning false lets
        // the list still scroll and handle the touch.
        this.chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LiveTextChatFragment.this.hideAllPanels();
                SoftKeyboardUtils.hideSoftKeyboard(LiveTextChatFragment.this.inputEditText);
                return false;
            }
        });
        this.subAdapter = new ChatListAdapter();
        this.subAdapter.setHistoryMode(true);
        this.historyListView.setAdapter(this.subAdapter);
        this.historyListView.setOnScrollListener(this.historyScrollListener);
        this.historyListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LiveTextChatFragment.this.hideAllPanels();
                SoftKeyboardUtils.hideSoftKeyboard(LiveTextChatFragment.this.inputEditText);
                return false;
            }
        });
        this.inputEditText = (EditText) view.findViewById(ChatResourceIds.chatInput);
        this.inputEditText.setOnClickListener(this);
        this.inputEditText.setOnKeyListener(this.keyListener);
        this.inputEditText.addTextChangedListener(this.sendButtonWatcher);
        this.sendButton = (TextView) view.findViewById(ChatResourceIds.sendButton);
        this.sendButton.setOnClickListener(this);
        // The text send button starts disabled; onResume turns it on only when there is text, the
        // photo panel is hidden and no send cooldown is running.
        this.sendButton.setEnabled(false);
        this.imagePager = (ViewPager) view.findViewById(ChatResourceIds.emojiPager);
        this.pageIndicator = (CirclePageIndicator) view.findViewById(ChatResourceIds.emojiIndicator);
        this.emojiToggleBox = (CheckBox) view.findViewById(ChatResourceIds.emojiCheck);
        this.emojiToggleBox.setOnClickListener(this);
        this.voiceCheckBox = (CheckBox) view.findViewById(ChatResourceIds.voiceCheck);
        this.voiceCheckBox.setOnClickListener(this);
        this.panelView = view.findViewById(ChatResourceIds.emojiPanel);
        this.pkgButton = (ImageView) view.findViewById(ChatResourceIds.pkgButton);
        this.rootLayout = (CustomRootLayout) view.findViewById(ChatResourceIds.rootLayout);
        this.rootLayout.setTouchInterceptor(this.rootTouchListener);
        this.moreButton = (ImageView) view.findViewById(ChatResourceIds.moreIcon);
        this.contentView = view.findViewById(ChatResourceIds.chatContent);
        this.connectingView = view.findViewById(ChatResourceIds.connectingLayout);
        this.inputBarView = view.findViewById(ChatResourceIds.inputBar);
        view.findViewById(ChatResourceIds.cameraButton).setOnClickListener(this);
        view.findViewById(ChatResourceIds.locationButton).setOnClickListener(this);
        view.findViewById(ChatResourceIds.albumButton).setOnClickListener(this);
        view.findViewById(ChatResourceIds.closePanelButton).setOnClickListener(this);
        this.sendPhotoButton = (TextView) view.findViewById(ChatResourceIds.photoSendButton);
        this.sendPhotoButton.setOnClickListener(this);
        // The photo send button starts disabled until the resume or selection code enables it.
        this.sendPhotoButton.setEnabled(false);
        this.voiceCheckBox = (CheckBox) view.findViewById(ChatResourceIds.voiceCheck);
        this.voiceCheckBox.setOnClickListener(this);
        this.morePanelView = view.findViewById(ChatResourceIds.photoPanel);
        this.horzScrollView = (HorzScrollView) view.findViewById(ChatResourceIds.photoScroll);
        this.photoEmptyView = view.findViewById(ChatResourceIds.photoEmpty);
        this.horzScrollView.setSpacing(DensityUtils.dpToPx(getActivity().getApplicationContext(), 3.0f));
        this.selectedImagePaths = new ArrayList<>();
        this.imageSelectAdapter = new SelectableImageAdapter(getActivity().getApplicationContext(), this.selectedImagePaths);
        this.imageSelectAdapter.setOnSelectListener(this.imageSelectListener);
        this.horzScrollView.setListAdapter(this.imageSelectAdapter);
        this.horzScrollView.setOnItemClickListener(this.imageItemClickListener);
        // Focus and mention watchers are attached after the basic text watcher, so both watchers
        // see every edit.
        this.inputEditText.setOnFocusChangeListener(this.focusChangeListener);
        this.inputEditText.addTextChangedListener(this.linkTextWatcher);
    }

    /**
     * Reports whether a list is scrolled to its end. listIndex picks the list and position is the position to
     * compare with the last visible row.
     */
    @Override
    public boolean isListAtBottom(int listIndex, int position) {
        if (listIndex == 0) {
            int lastVisiblePosition = this.chatListView.getLastVisiblePosition();
            // A last visible position below 0, as before the list is laid out, counts as being at
            // the bottom.
            if (lastVisiblePosition < 0) {
                return true;
            }
            return lastVisiblePosition >= position;
        } else if (listIndex == 1) {
            int lastVisiblePosition2 = this.historyListView.getLastVisiblePosition();
            if (lastVisiblePosition2 < 0) {
                return true;
            }
            return lastVisiblePosition2 >= position;
        } else {
            // Unknown list indexes always count as at the bottom.
            return true;
        }
    }

    /**
     * Routes an older-history request to the presenter by list index; any index other than 0 or 1
     * is ignored and the callback never runs.
     */
    @Override
    protected void loadHistoryMessages(int listIndex, ChatPresenter.LoadCallback loadCallback, int fromWhere) {
        if (listIndex == 0) {
            this.presenter.loadMoreRoleMessages(loadCallback, fromWhere, this.presenter.getCurrentRole(), this.presenter.getFriendShip(), this.presenter.getContact());
        } else if (listIndex == 1) {
            this.presenter.loadMoreSecondaryMessages(loadCallback, fromWhere, this.presenter.getCurrentRole(), this.presenter.getFriendShip(), this.presenter.getContact());
        }
    }

    /**
     * Keeps the path the presenter returns so that result code 10001 in onActivityResult can send
     * that camera photo.
     */
    public void openImagePicker() {
        this.cameraPhotoPath = this.presenter.pickImagePath(getActivity(), this, true);
    }

    /**
     * After the base class handles the grant, shares the location through the presenter with the
     * current role, friendship and contact.
     */
    @Override
    public void onLocationPermissionGranted() {
        super.onLocationPermissionGranted();
        this.presenter.shareLocation((BaseActivity) getActivity(), this.presenter.getCurrentRole(), this.presenter.getFriendShip(), this.presenter.getContact(), false);
    }

    protected void closeInputPanel() {
        GroupChatPresenter groupChatPresenter = this.presenter;
        if (groupChatPresenter != null) {
            EditText editText = this.inputEditText;
            if (editText != null) {
                SoftKeyboardUtils.hideSoftKeyboard(editText);
            }
        }
        hideAllPanels();
    }

    /**
     * Redraws a list after a range change and restores its scroll: listIndex is the list index, itemIndex the
     * item index and topOffset the top offset. When the item is the newest message, the badge and the
     * unread or new count are cleared.
     */
    @Override
    public void onItemRangeChanged(int listIndex, int itemIndex, int topOffset) {
        if (listIndex == 0) {
            this.mainAdapter.notifyDataSetChanged();
            if (itemIndex >= 0) {
                // The header row takes position 0, so item index 4 is shown at list position 5.
                this.chatListView.setSelectionFromTop(itemIndex + 1, topOffset);
                int size = this.presenter.getMessages().size();
                // An empty message list skips the badge and online count updates.
                if (size != 0) {
                    int lastIndex = size - 1;
                    // Only a jump to the newest item, index size-1, counts as read. With 12
                    // messages that is index 11.
                    if (lastIndex == itemIndex) {
                        this.newMessageCountView.setVisibility(View.GONE);
                        this.presenter.setUnreadCount(0);
                    }
                    MsgInfo msgInfo = ((ChatMsgItem) this.presenter.getMessages().get(lastIndex)).getMsgInfo();
                    // The header online count follows the newest message that carries a non-empty
                    // f_onlineNum.
                    if (msgInfo != null && msgInfo.f_onlineNum != null && !TextUtils.isEmpty(msgInfo.f_onlineNum)) {
                        this.onlineNumView.setText(msgInfo.f_onlineNum);
                    }
                }
            }
        } else if (listIndex == 1) {
            this.subAdapter.notifyDataSetChanged();
            if (itemIndex >= 0) {
                this.historyListView.setSelectionFromTop(itemIndex + 1, topOffset);
                int size2 = this.presenter.getSecondaryMessages().size();
                if (size2 != 0) {
                    int lastIndex2 = size2 - 1;
                    if (lastIndex2 == itemIndex) {
                        this.historyNewMessageCountView.setVisibility(View.GONE);
                        // The secondary list tracks its badge through the presenter's new message
                        // count, while the main list uses the unread count.
                        this.presenter.setNewMsgCount(0);
                    }
                    MsgInfo msgInfo2 = ((ChatMsgItem) this.presenter.getSecondaryMessages().get(lastIndex2)).getMsgInfo();
                    if (msgInfo2 != null && msgInfo2.f_onlineNum != null && !TextUtils.isEmpty(msgInfo2.f_onlineNum)) {
                        this.onlineNumView.setText(msgInfo2.f_onlineNum);
                    }
                }
            }
        }
    }

    /**
     * Reconnects when the chat room returns to the foreground, reusing the status text from the
     * connecting view.
     */
    @Override
    protected void onChatroomForeground() {
        TextView textView = this.connectStatusView;
        if (textView != null) {
            connectChatRoom(textView);
        }
    }

    /**
     * Refreshes the new message badge of list i from the presenter's counts. The badge shows when
     * a count is positive and hides otherwise, including when there is no presenter.
     */
    @Override
    public void onItemRemoved(int i) {
        if (i == 0) {
            GroupChatPresenter groupChatPresenter = this.presenter;
            if (groupChatPresenter != null && groupChatPresenter.getUnreadCount() > 0) {
                this.newMessageCountView.setVisibility(View.VISIBLE);
                // Counts above 99 are shown as "99+": 150 gives "99+", 7 gives "7".
                if (this.presenter.getUnreadCount() > 99) {
                    this.newMessageCountView.setText("99+");
                    return;
                }
                this.newMessageCountView.setText("" + this.presenter.getUnreadCount());
                return;
            }
            this.newMessageCountView.setVisibility(View.GONE);
            return;
        }
        if (i == 1) {
            GroupChatPresenter groupChatPresenter2 = this.presenter;
            if (groupChatPresenter2 != null && groupChatPresenter2.getNewMsgCount() > 0) {
                this.historyNewMessageCountView.setVisibility(View.VISIBLE);
                if (this.presenter.getNewMsgCount() > 99) {
                    this.historyNewMessageCountView.setText("99+");
                    return;
                }
                this.historyNewMessageCountView.setText("" + this.presenter.getNewMsgCount());
                return;
            }
            this.historyNewMessageCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only successful results, where the result code -1 is Activity.RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // Request codes 1000, 2000 and 3000 all carry a package order that is sent to the
            // group and reported for stats.
            if (requestCode == 1000 || requestCode == 2000 || requestCode == 3000) {
                handlePkgOrder(intent.getStringExtra("PKG_ORDER_ID"), intent.getStringExtra("PKG_MSG"));
                ChatStatReporter.reportRoleEvent21812(this.currentGameItem.f_gameId, this.roleId);
            } else if (requestCode == 10000) {
                String pathFromIntent = ImageUtil.getPathFromIntent(getActivity().getApplicationContext(), intent);
                if (TextUtils.isEmpty(pathFromIntent)) {
                    return;
                }
                sendPhotoUrl(pathFromIntent);
            } else if (requestCode == 10001) {
                // 10001 is the camera capture, sent from the path saved by openImagePicker.
                sendPhotoUrl(this.cameraPhotoPath);
            } else if (requestCode == 6) {
                // Code 6 returns an index into selectedImagePaths; a missing index reads as -1, and any
                // index out of range is ignored.
                int selectedIndex = intent.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                if (selectedIndex < 0 || selectedIndex >= this.selectedImagePaths.size()) {
                    return;
                }
                sendPhotoUrl((String) this.selectedImagePaths.get(selectedIndex));
            }
        }
    }

    /**
     * Dispatches every click on the chat screen by view id, after the base class has had a chance
     * to take it through checkFunctionItemClick.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (interceptFunctionClick(id)) {
            return;
        }
        if (id == ChatResourceIds.sendButton) {
            int i = this.presenter.getContact().f_duration;
            // A negative f_duration blocks sending unless the contact is marked admin,
            // f_belongToAdmin 1 or more; blocked users get a toast instead.
            if (i >= 0 || this.presenter.getContact().f_belongToAdmin >= 1) {
                // Mentions and the input are cleared only after sendMessage reports success, so a
                // failed send keeps the draft.
                if (sendMessage(buildPlainMessage(this.inputEditText.getText().toString(), this.emojiLinks), this.emojiLinks, 1)) {
                    this.previousEmojiLinks.clear();
                    this.emojiLinks.clear();
                    this.inputEditText.setText("");
                    // A cooldown starts only for non-admins when f_duration is above 1. For
                    // example, a duration of 30 stores the current time in seconds under a key
                    // ending in contactId, which onResume reads to resume the 30 second countdown.
                    if (i > 1 && this.presenter.getContact().f_belongToAdmin < 1) {
                        this.isSendCountingDown = true;
                        MmkvPrefs.getDefault().putLong("KEY_LAST_SEND_TIME" + this.contactId, System.currentTimeMillis() / 1000);
                        startSendCountdown(i);
                    }
                    SoftKeyboardUtils.hideSoftKeyboard(this.inputEditText);
                    hideAllPanels();
                    // When the emoji panel was open it is closed and the main list jumps to its
                    // last row.
                    if (this.panelView.getVisibility() == 0) {
                        this.panelView.setVisibility(View.GONE);
                        this.chatListView.setSelection(this.chatListView.getAdapter().getCount());
                        return;
                    }
                    return;
                }
                return;
            }
            showToast("暂时无法发言哦");
        } else if (id == ChatResourceIds.backButton) {
            getActivity().finish();
        } else if (id == ChatResourceIds.settingButton) {
            openMemberSetting();
        } else if (id == ChatResourceIds.mainNewMsgTip) {
            // Jumps the main list to its newest row; with the header at position 0, message count
            // n is the last position.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (LiveTextChatFragment.this.presenter == null || LiveTextChatFragment.this.presenter.getMessages() == null || LiveTextChatFragment.this.chatListView == null) {
                        return;
                    }
                    LiveTextChatFragment.this.chatListView.setSelectionFromTop(LiveTextChatFragment.this.presenter.getMessages().size(), 0);
                }
            };
            // The same jump runs again at 10, 50 and 100 ms. Each run checks the presenter and
            // list first, so a run after teardown does nothing.
            this.mainHandler.postDelayed(runnable, 10L);
            this.mainHandler.postDelayed(runnable, 50L);
            this.mainHandler.postDelayed(runnable, 100L);
            this.newMessageCountView.setVisibility(View.GONE);
            this.presenter.setUnreadCount(0);
        } else if (id == ChatResourceIds.subNewMsgTip) {
            final Runnable runnable2 = new Runnable() {
                @Override
                public void run() {
                    if (LiveTextChatFragment.this.presenter == null || LiveTextChatFragment.this.presenter.getSecondaryMessages() == null || LiveTextChatFragment.this.historyListView == null) {
                        return;
                    }
                    LiveTextChatFragment.this.historyListView.setSelectionFromTop(LiveTextChatFragment.this.presenter.getSecondaryMessages().size(), 0);
                }
            };
            this.mainHandler.postDelayed(runnable2, 10L);
            this.mainHandler.postDelayed(runnable2, 50L);
            this.mainHandler.postDelayed(runnable2, 100L);
            this.historyNewMessageCountView.setVisibility(View.GONE);
            this.presenter.setNewMsgCount(0);
        } else if (id == ChatResourceIds.emojiCheck) {
            // A visible emoji panel gives way to the keyboard. Otherwise the keyboard and photo
            // panel are hidden and panel 0 is shown after a post.
            if (this.panelView.getVisibility() == 0) {
                SoftKeyboardUtils.showSoftKeyboard(this.inputEditText);
                this.panelView.setVisibility(View.GONE);
            } else {
                SoftKeyboardUtils.hideSoftKeyboard(this.inputEditText);
                this.morePanelView.setVisibility(View.GONE);
                postShowPanel(0);
            }
            ChatStatReporter.reportRoleEvent21426(this.currentGameItem != null ? this.currentGameItem.f_gameId : 0);
            onCheckBoxChecked(this.emojiToggleBox);
        } else if (id == ChatResourceIds.cameraButton) {
            // The camera path checks, in order, function limit 2 for the current role,
            // canSendPhoto, then the photo cooldown flag, and shows the toast for the first check
            // that fails. Only then does it ask for camera permission.
            if (!RoleManager.getInstance().checkFunctionLimit(2, this.presenter.getCurrentRole())) {
                showToast(getResources().getString(ResourceIdsSecondary.functionLimitTip));
            } else if (!canSendPhoto()) {
                showToast("暂时无法发送图片哦");
            } else if (!this.photoEnabled) {
                showToast(this.photoCountdownSeconds + "秒后才能继续发图哦");
            } else {
                hideAllPanels();
                // A denied camera permission does nothing.
                GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onDeny(boolean neverAskAgain) {
                    }

                    @Override
                    public void onGranted() {
                        LiveTextChatFragment.this.openImagePicker();
                    }
                });
                hideAllPanels();
            }
        } else if (id == ChatResourceIds.albumButton) {
            // The album path skips the function limit check but shares the photo permission and
            // cooldown checks.
            if (!canSendPhoto()) {
                showToast("暂时无法发送图片哦");
            } else if (!this.photoEnabled) {
                showToast(this.photoCountdownSeconds + "秒后才能继续发图哦");
            } else {
                this.presenter.openAlbum(getActivity(), this, true);
                hideAllPanels();
            }
        } else if (id == ChatResourceIds.voiceCheck) {
            // Voice input checks function limit 1 for the current role before asking for record
            // permission. A denial unchecks the voice toggle again.
            if (!RoleManager.getInstance().checkFunctionLimit(1, this.presenter.getCurrentRole())) {
                showToast(getResources().getString(ResourceIdsSecondary.functionLimitTip));
            } else {
                GameHelperPermissionHelper.requestPermission(getActivity(), "麦克风", new String[]{android.Manifest.permission.RECORD_AUDIO}, null, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onDeny(boolean neverAskAgain) {
                        LiveTextChatFragment.this.voiceCheckBox.setChecked(false);
                    }

                    @Override
                    public void onGranted() {
                    }
                });
                onCheckBoxChecked(this.voiceCheckBox);
            }
        } else if (id == ChatResourceIds.locationButton) {
            hideAllPanels();
            requestLocationPermission();
        } else if (id == ChatResourceIds.pkgButton) {
            // Always asks for the package money data with the first flag true; the click is
            // reported only when a friendship exists.
            hideAllPanels();
            requestPkgMoney(this.currentGameItem, true, 1, this.presenter.getCurrentRole(), this.contactId, this.presenter.getFriendShip(), this.presenter.getContact());
            if (this.presenter.getFriendShip() != null) {
                ChatStatReporter.reportRoleEvent21829(this.currentGameItem.f_gameId, this.roleId);
            }
        } else if (id == ChatResourceIds.photoSendButton) {
            // Sends the image selected in the photo strip, then clears the selection; without a
            // selection it only shows a toast.
            String selectedPath = this.imageSelectAdapter.getSelectedPath();
            if (TextUtils.isEmpty(selectedPath)) {
                showToast("请选择图片");
                return;
            }
            sendPhotoUrl(selectedPath);
            this.imageSelectAdapter.clearSelection();
        } else if (id == ChatResourceIds.closePanelButton) {
            closeInputPanel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(ResourceIdsLarge.liveTextChatLayout, null);
    }

    /**
     * Tears the chat down in a fixed order: offline report, presenter release, receiver removal,
     * session badge reset, IM login, then an optional reopen. Each step runs on its own, so an
     * early failure does not skip the rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The offline report is skipped when the group was quit or the chat is being reopened, and
        // also when the contact or friendship was never loaded.
        if (!this.hasQuitGroup && this.presenter != null && this.presenter.getContact() != null && this.presenter.getFriendShip() != null && !this.needReopen) {
            Contact contact = this.presenter.getContact();
            // Group types above 10000 undo the HTTP user binding made in enterChatRoom.
            if (contact.f_groupType > 10000) {
                IMClient2.getInstance().unbindHttpUser();
            }
            // Every role linked to the group is reported in one call, with ids joined by "|":
            // roles 11, 22 and 33 give "11|22|33".
            List<RoleFriendShip> shipByContact = RoleFriendShipManager.getInstance().getShipByContact(contact.f_roleId);
            if (shipByContact != null && shipByContact.size() > 0) {
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < shipByContact.size(); i++) {
                    sb.append(shipByContact.get(i).f_belongToRoleId);
                    if (i < shipByContact.size() - 1) {
                        sb.append("|");
                    }
                }
                // The game id falls back to 0 when no current game item is set.
                SetGroupOnlineScene setGroupOnlineScene = new SetGroupOnlineScene(sb.toString(), contact.f_roleId, 0, 0, this.currentGameItem != null ? this.currentGameItem.f_gameId : 0, 0L, 0);
                EventDispatcher.getInstance().sendWithPriority(setGroupOnlineScene);
            }
        }
        GroupChatPresenter groupChatPresenter = this.presenter;
        if (groupChatPresenter != null) {
            groupChatPresenter.release();
        }
        // A failed unregister is only logged, so teardown continues.
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(this.pkgReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        // Chat group friendships clear the session keyed by game id (kind 10); others clear the
        // one keyed by role id (kind 0), matching the choice in initFromIntent.
        try {
            if (this.presenter != null && this.presenter.getFriendShip() != null && RoleFriendShip.isChatGroup(this.presenter.getFriendShip()) && this.currentGameItem != null) {
                clearSessionNewMsg(10, this.contactId, this.currentGameItem.f_gameId);
            } else {
                clearSessionNewMsg(0, this.contactId, this.roleId);
            }
        } catch (Exception e2) {
            TLog.printStackTrace(e2);
        }
        // The IM group contactId is left only when the group was not quit already and no reopen is
        // pending; its result is ignored.
        if (!this.hasQuitGroup && !this.needReopen) {
            IMClient.getInstance().login("" + this.contactId, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        // The reopen runs only when needReopen is set and the activity, its intent, the
        // contact and the friendship all exist.
        if (!this.needReopen || this.presenter == null || this.presenter.getContact() == null || this.presenter.getFriendShip() == null || getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        // The friendship is looked up again by role and contact, falling back to the presenter's
        // copy when the lookup returns null. Extras from the original intent are passed on to the
        // new chat.
        RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(this.presenter.getFriendShip().f_belongToRoleId, this.presenter.getFriendShip().f_roleId);
        ChatActivity.openChatSimple(getActivity(), this.roleId, this.contactId, getActivity().getIntent().getLongExtra("imageGroupId", 0L), getActivity().getIntent().getStringExtra("groupOnlineNum"), shipByRoleContact == null ? this.presenter.getFriendShip() : shipByRoleContact, getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));
    }

    @Override
    public void onResume() {
        // Marks this chat as the one being viewed, cancels its notification and restores the text
        // and photo cooldowns from stored send times.
        super.onResume();
        GroupChatPresenter groupChatPresenter = this.presenter;
        if (groupChatPresenter != null) {
            updateCurrentRole(groupChatPresenter.getCurrentRole());
        }
        MmkvPrefs.getDefault().putBoolean("KEY_STATE_CHATTING", true);
        // The notification id is contactId cast to int, so only the low 32 bits of the id are
        // used.
        MmkvPrefs.getDefault().putLong("KEY_CHATTING_FRINED_ROLE_ID", this.contactId);
        ((NotificationManager) getActivity().getSystemService("notification")).cancel((int) this.contactId);
        if (this.presenter != null && this.presenter.getContact() != null) {
            // resume the send cooldowns that were still running when the page was left
            long lastSendTime = MmkvPrefs.getDefault().getLong("KEY_LAST_SEND_TIME" + this.contactId);
            // Example: f_duration 30, last send at 1000 s and now 1012 s gives 12 s elapsed and 18
            // s left, so the countdown restarts at 18 and text sending stays off.
            long sendElapsed = System.currentTimeMillis() / 1000 - lastSendTime;
            int sendRemain = (int) (this.presenter.getContact().f_duration - sendElapsed);
            if (sendRemain > 0) {
                this.isSendCountingDown = true;
                startSendCountdown(sendRemain);
                this.messageEnabled = false;
            } else {
                this.isSendCountingDown = false;
                this.sendButton.setText("发送");
                if (this.inputEditText.getText().length() > 0 && this.morePanelView.getVisibility() != 0) {
                    this.sendButton.setEnabled(true);
                }
                this.messageEnabled = true;
            }
            long lastPhotoSendTime = MmkvPrefs.getDefault().getLong("KEY_LAST_PHOTO_SEND_TIME" + this.contactId);
            long photoElapsed = System.currentTimeMillis() / 1000 - lastPhotoSendTime;
            // The photo cooldown uses f_photoDuration and its own stored time in the same way; a
            // positive remainder restarts the countdown and blocks photos.
            int photoRemain = (int) (this.presenter.getContact().f_photoDuration - photoElapsed);
            if (photoRemain > 0) {
                this.isPhotoCountingDown = true;
                startPhotoCountdown(photoRemain);
                this.photoEnabled = false;
                return;
            }
            this.isPhotoCountingDown = false;
            this.sendPhotoButton.setText("发送");
            this.photoEnabled = true;
            // After the photo cooldown, the photo send button is enabled only if an image is
            // already selected.
            if (!TextUtils.isEmpty(this.imageSelectAdapter.getSelectedPath())) {
                this.sendPhotoButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onStop() {
        // Clears the chatting flag and both countdown flags; onResume rebuilds the countdowns from
        // the stored timestamps.
        super.onStop();
        MmkvPrefs.getDefault().putBoolean("KEY_STATE_CHATTING", false);
        this.isSendCountingDown = false;
        this.isPhotoCountingDown = false;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The presenter must exist before the view setup and intent reading below, since both
        // write into it.
        this.presenter = new GroupChatPresenter(this);
        // Set before the base view setup runs.
        this.isLiveChat = true;
        initSubGameFunctionView(view);
        // Reads the intent after the views exist, because it fills the adapters, list headers and
        // emoji pager created above.
        initFromIntent(getActivity().getIntent());
        handleShareIntent(getActivity().getIntent());
        IntentFilter intentFilter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        this.pkgReceiver = new PkgOrderReceiver();
        // Package send broadcasts are received from here on and routed through PkgOrderReceiver to
        // handlePkgOrder.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(this.pkgReceiver, intentFilter);
        loadOfficialMessages();
        // The connection steps run only when initFromIntent filled the contact, friendship and
        // role; if it closed the activity, they are skipped.
        if (this.presenter != null && this.presenter.getContact() != null && this.presenter.getFriendShip() != null && this.presenter.getCurrentRole() != null) {
            this.presenter.getFriendShip();
            boolean establishConnection = getActivity().getIntent().getBooleanExtra("KEY_CHATROOM_ESTABLISH_CONNECTION", true);
            // The extra defaults to true, so the chat body and input bar stay hidden behind the
            // connecting view until connectChatRoom reaches enterChatRoom.
            if (establishConnection) {
                this.contentView.setVisibility(View.GONE);
                this.inputBarView.setVisibility(View.GONE);
                this.connectingView.setVisibility(View.VISIBLE);
                this.connectStatusView = (TextView) this.connectingView.findViewById(ChatResourceIds.connectingText);
                connectChatRoom(this.connectStatusView);
            }
            // The long connection service is started either way, whether or not the connecting
            // view was shown.
            ClientLongConnectionService.connectChatRoom(AppContextHolder.getContext());
        }
        // Runs after initFromIntent so the admin check can see the loaded contact.
        applyInputPermission(this.inputEditText);
        if (this.presenter != null && this.presenter.getContact() != null && this.presenter.getFriendShip() != null && this.presenter.getCurrentRole() != null) {
            final RoleFriendShip friendShip = this.presenter.getFriendShip();
            // Offline room messages are fetched for both channels, 0 and 1, on a pool thread using
            // the friendship captured before the task starts.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    OfflineChatRoomMessageScene offlineChatRoomMessageScene = new OfflineChatRoomMessageScene(friendShip.f_roleId, 0);
                    EventDispatcher.getInstance().sendWithPriority(offlineChatRoomMessageScene);
                    OfflineChatRoomMessageScene offlineChatRoomMessageScene2 = new OfflineChatRoomMessageScene(friendShip.f_roleId, 1);
                    EventDispatcher.getInstance().sendWithPriority(offlineChatRoomMessageScene2);
                }
            });
        }
        // The entry time is recorded after initFromIntent set the tap interval and limits that
        // rootTouchListener (installed on the root layout) counts against.
        this.enterTime = System.currentTimeMillis();
    }

    @Override
    public String getChatSceneKey() {
        return "LIVE_TEXT_CHAT_SCENES";
    }

    /**
     * Builds the custom header and keeps the online count, back, setting and title views that
     * refreshTitle and onClick use.
     */
    @Override
    protected View getActionBarCustomView() {
        View inflate = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.liveTextChatHeaderLayout, null);
        this.onlineNumView = (TextView) inflate.findViewById(ChatResourceIds.onlineNum);
        this.backButton = (ImageView) inflate.findViewById(ChatResourceIds.backButton);
        this.backButton.setOnClickListener(this);
        this.settingButton = (ImageView) inflate.findViewById(ChatResourceIds.settingButton);
        this.settingButton.setOnClickListener(this);
        this.titleView = (TextView) inflate.findViewById(ChatResourceIds.title);
        // Pads the header under the status bar using its status bar spacer view.
        StatusBarUtil.adjustViewsForStatusBar(requireContext(), inflate, inflate.findViewById(ChatResourceIds.statusBarSpace));
        return inflate;
    }

    /**
     * Lets the user drag a floating view up and down by changing its bottom margin. It assumes the
     * view sits in a RelativeLayout.
     */
    View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        private float lastRawY = 0.0f;
        private int parentHeight = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // On ACTION_DOWN the start Y and the parent height are recorded; the parent height
            // then bounds the whole drag.
            if (action == 0) {
                this.lastRawY = motionEvent.getRawY();
                this.parentHeight = ((View) view.getParent()).getHeight();
            } else if (action == 2) {
                int offset = (int) (motionEvent.getRawY() - this.lastRawY);
                // keep the view between the top sixth and the bottom sixth of its parent
                if (view.getTop() + offset < this.parentHeight / 6.0f) {
                    offset = 0;
                }
                if (view.getBottom() + offset > this.parentHeight / 6.0f * 5.0f) {
                    offset = 0;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // A positive offset (finger moving down) lowers the bottom margin, and the view
                // moves down by the same amount.
                layoutParams.bottomMargin -= offset;
                view.setLayoutParams(layoutParams);
                this.lastRawY = motionEvent.getRawY();
            }
            // Every event is consumed so the drag is never passed to views underneath.
            return true;
        }
    };

    /**
     * Admin contacts (f_belongToAdmin above 0) keep the input as it is; everyone else gets
     * setupInputEditText.
     */
    private void applyInputPermission(EditText editText) {
        if (editText == null) {
            return;
        }
        if (this.presenter != null) {
            Contact contact = this.presenter.getContact();
            if (contact != null && contact.f_belongToAdmin > 0) {
                return;
            }
        }
        setupInputEditText(editText);
    }

    /**
     * Checks the room through the IM client by sending an empty message to the group id. Success,
     * or error code 10013, leads to enterChatRoom; any other error shows a retry link in
     * statusView.
     */
    private void connectChatRoom(final TextView statusView) {
        IMClient.getInstance().sendMessage("" + this.presenter.getContact().f_roleId, "", new V2TIMCallback() {
            @Override
            public void onError(final int code, String desc) {
                // Both callbacks drop the result once the fragment has lost its activity or view,
                // then continue on the main thread.
                if (LiveTextChatFragment.this.getActivity() == null || LiveTextChatFragment.this.getView() == null) {
                    return;
                }
                LiveTextChatFragment.this.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 10013) {
                            LiveTextChatFragment.this.enterChatRoom(statusView);
                            return;
                        }
                        // The retry text is appended after the failure message so only it can be
                        // clicked.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("聊天室连接失败，请点击");
                        Context context = AppContextHolder.getContext();
                        SpannableString spannableString = new SpannableString("重试");
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(ChatColorIds.retryLinkColor));
                        // The click span and color cover characters 0 to 2, the two-character
                        // retry text. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                // A retry shows the connecting text again, clears the view's click
                                // listener and calls connectChatRoom with the same view.
                                statusView.setText("正在进入聊天室……");
                                statusView.setOnClickListener(null);
                                LiveTextChatFragment.this.connectChatRoom(statusView);
                            }
                        }, 0, 2, 33);
                        spannableString.setSpan(foregroundColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(spannableString);
                        statusView.setText(spannableStringBuilder);
                        // LinkMovementMethod is needed for the ClickableSpan to get clicks.
                        statusView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                });
            }

            @Override
            public void onSuccess() {
                if (LiveTextChatFragment.this.getActivity() == null || LiveTextChatFragment.this.getView() == null) {
                    return;
                }
                LiveTextChatFragment.this.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveTextChatFragment.this.enterChatRoom(statusView);
                    }
                });
            }
        });
    }

    /**
     * Attaches the drag handler; it must run after dragView is found in initSubGameFunctionView.
     */
    private void initDragView() {
        this.dragView.setOnTouchListener(this.dragTouchListener);
    }

    /**
     * Joins the room through resendMessage, giving it the role, group and game ids, the content,
     * connecting and input views, and the status text. A successful answer replaces the
     * presenter's contact with the one parsed from the response.
     */
    private void enterChatRoom(final TextView statusView) {
        resendMessage("" + this.presenter.getCurrentRole().f_roleId, this.presenter.getContact().f_roleId, this.currentGameItem != null ? this.currentGameItem.f_gameId : 0, new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object userData) {
                // Success needs both codes 0 and a body with a "data" object that parses into a
                // contact; anything else leaves the current state unchanged.
                if (errType == 0 && errCode == 0 && response != null) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        Contact groupContact = Contact.parseGroupContact(data);
                        if (groupContact != null) {
                            // The new contact goes to the presenter before refreshTitle reads it,
                            // and it is then stored.
                            LiveTextChatFragment.this.presenter.setContact(groupContact);
                            LiveTextChatFragment.this.refreshTitle();
                            ContactStorage.getInstance().addOrUpdate(groupContact);
                            // Group types above 10000 bind the HTTP user by group id; onDestroy
                            // unbinds for the same types.
                            if (groupContact.f_groupType > 10000) {
                                IMClient2.getInstance().bindHttpUser(String.valueOf(groupContact.f_roleId));
                            }
                            // The upgrade dialog appears only when the friendship type is neither
                            // 9 nor 10 and updateFriendShipType returns true for the new contact.
                            // The call happens only after the type checks pass.
                            if (LiveTextChatFragment.this.presenter != null && LiveTextChatFragment.this.presenter.getFriendShip() != null && LiveTextChatFragment.this.presenter.getFriendShip().f_type != 9 && LiveTextChatFragment.this.presenter.getFriendShip().f_type != 10 && LiveTextChatFragment.this.updateFriendShipType(groupContact, LiveTextChatFragment.this.roleId) && LiveTextChatFragment.this.getActivity() != null) {
                                LiveTextChatFragment.this.showUpgradeDialog();
                            }
                            // The session is picked by the same group type rule as in
                            // initFromIntent, here keyed by contactId.
                            int groupTypeFromGroupId = ContactManager.getInstance().getGroupTypeFromGroupId(LiveTextChatFragment.this.contactId);
                            Session session;
                            if (groupTypeFromGroupId > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupTypeFromGroupId, true))) {
                                session = SessionMgr.getInstance().getSession(10, LiveTextChatFragment.this.contactId, LiveTextChatFragment.this.currentGameItem.f_gameId);
                            } else {
                                session = SessionMgr.getInstance().getSession(0, LiveTextChatFragment.this.contactId, LiveTextChatFragment.this.roleId);
                            }
                            // The session gets the room name from the fresh contact, so session
                            // entries show the current name.
                            if (session != null) {
                                session.f_roleName = groupContact.f_roleName;
                                SessionStorage.getInstance().update(session);
                            }
                        }
                    }
                }
            }
        }, this.contentView, this.connectingView, statusView, this.inputBarView, "正在进入聊天室……", 0L, 0);
    }

}
