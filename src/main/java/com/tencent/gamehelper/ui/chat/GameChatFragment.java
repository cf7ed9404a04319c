/*
 * Runs one game chat screen: a conversation with a friend, a group or a chat room, picked by a
 * contact id and a role id from the hosting activity's intent. onViewCreated creates the
 * ChatMsgPresenter, binds every widget through setupActionBarView, then loadChatFromIntent
 * resolves contact, friendship and role into the presenter, loads the first messages and clears
 * the session's unread count. Friendship types 2 and 3 get extra chat-room handling: entering the
 * room over the network, an online-count subtitle, official messages and leave reporting in
 * onDestroy. Clicks, activity results and local broadcasts all end up calling presenter2 with its
 * stored role, friendship and contact, so those must be set before any of them run. onResume
 * rebuilds the text and photo send cooldowns from timestamps kept in MmkvPrefs.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.chat.ChatLayouts;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ChatStrings;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.GroupInfoScene;
import com.tencent.gamehelper.netscene.OfflineChatRoomMessageScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetGroupOnlineScene;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.SelectableImageAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.chat.presenter.ChatMsgPresenter;
import com.tencent.gamehelper.ui.chat.presenter.ChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.VipChatPresenter;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.im.IMClient2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for every widget wired in initSubGameFunctionView and getActionBarCustomView, and
 * onClick dispatches on the view id.
 */
public class GameChatFragment extends BaseChatFragment implements View.OnClickListener {

    private TextView tvRightAction;
    private TextView tvSubtitle;

    private ImageView ivLeftAction;

    private OfficiallyMessageView officialMessageView;

    /**
     * Created in setupActionBarView. loadChatFromIntent then gives it the friendship, and
     * onItemRangeChanged refreshes it whenever the presenter's item list changes.
     */
    private BaseChatFragment.ChatListAdapter messageAdapter;

    private CustomRootLayout rootLayout;

    private boolean pkgMoneyEnabled = false;

    /**
     * Registered near the end of onViewCreated and unregistered in onDestroy. If
     * loadChatFromIntent fails, onViewCreated returns before registering it, so onDestroy
     * unregisters inside a try.
     */
    private PkgSendSuccessReceiver sendSuccessReceiver;

    /**
     * Holds the contact, friendship and role that almost every method reads. It is created first
     * in onViewCreated, and from then on the code assumes it is non-null.
     */
    private ChatMsgPresenter presenter2;

    private View ivMoreAction;
    private View photoIcon;
    private View imageScrollContainer;
    private boolean hasMoreHistory;
    private int stayOnlineFlag = 1;
    private boolean isGameChat;

    /**
     * The normal input bar. It is swapped with connectingLayout and loadingLayout while a chat
     * room is being entered.
     */
    protected View normalLayoutView;

    protected View connectingLayout;

    protected View loadingLayout;
    /**
     * Set only when onViewCreated starts a chat-room connection. onChatroomForeground re-enters
     * the room only when it is non-null.
     */
    private TextView connectingTextView;
    /**
     * The friendship captured in onViewCreated. onChatroomForeground reuses it for re-entry.
     */
    private RoleFriendShip ship;
    /**
     * Hidden in loadChatFromIntent when the friendship type is 18.
     */
    private View hintView;

    /**
     * 更新标题和副标题
     */
    private void updateTitleAndSubtitle() {
        // Network callbacks can call this after the fragment has lost its view, so it returns
        // without touching any widget.
        if (getActivity() == null || getView() == null) {
            return;
        }
        // The contact is dereferenced below without a null check, so this path assumes
        // loadChatFromIntent has already set it.
        Contact contact = presenter2.getContact();

        //根据会话类型切换标题栏右边图标
        RoleFriendShip roleFriendShip = presenter2.getFriendShip();
        // With no friendship, the action widgets keep whatever visibility the layout gave them.
        if (roleFriendShip != null) {
            // Types 2 and 3 hide the settings icon and show the text action instead. Its click
            // reaches onClick as chat_action_tv, which closes the screen with stayOnlineFlag 0.
            if (roleFriendShip.f_type == 2 || roleFriendShip.f_type == 3) {
                if (ivLeftAction != null) {
                    ivLeftAction.setVisibility(View.GONE);
                }
                if (tvRightAction != null) {
                    tvRightAction.setVisibility(View.VISIBLE);
                    tvRightAction.setOnClickListener(this);
                }
            } else {
                if (ivLeftAction != null) {
                    ivLeftAction.setVisibility(View.VISIBLE);
                }
                if (tvRightAction != null) {
                    tvRightAction.setVisibility(View.GONE);
                }
            }
        }
        titleView.setText(contact.f_roleName);
        if (tvSubtitle != null) {
            String subTitle = "";
            if (roleFriendShip != null) {
                // Self and small groups show the locally counted online members. For example, a
                // count of 12 is formatted through group_online_count with "12".
                if (RoleFriendShip.isSelfGroup(roleFriendShip.f_type) || RoleFriendShip.isSmallGroup(roleFriendShip.f_type)) {
                    int onlineCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(contact.f_roleId);
                    subTitle = getString(ChatStrings.group_online_count, String.valueOf(onlineCount));
                } else if (roleFriendShip.f_type == 2 || roleFriendShip.f_type == 3) {
                    // The launch intent can carry a ready-made online string. It is removed once
                    // read, so later refreshes (onChatRefresh, the group-info callback) fall back
                    // to contact.f_friendGroupCountStr. An empty extra also falls back to that
                    // field.
                    Intent intent = getActivity().getIntent();
                    if (intent.hasExtra("KEY_ONLINE_MEMBER")) {
                        String member = intent.getStringExtra("KEY_ONLINE_MEMBER");
                        intent.removeExtra("KEY_ONLINE_MEMBER");
                        if (TextUtils.isEmpty(member)) {
                            member = contact.f_friendGroupCountStr;
                        }
                        subTitle = member;
                    } else {
                        subTitle = contact.f_friendGroupCountStr;
                    }
                }
                // Only type 3 gets the indicator drawable to the right of the title.
                if (roleFriendShip.f_type == 3) {
                    Drawable drawable = SkinResources.getDrawable2(getActivity(), ResourceIdsPrimary.chat_room_indicator);
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }

            // For friendship types not handled above, or with no friendship, this writes an empty
            // string and clears any earlier subtitle.
            tvSubtitle.setText(subTitle);
        }
    }

    /**
     * 应用输入框限制
     */
    private void applyInputRestriction(EditText inputEditText) {
        // A null input box is ignored. A null presenter or contact counts as non-admin, so the
        // restriction is applied.
        if (inputEditText != null) {
            boolean isAdmin = false;
            if (presenter2 != null) {
                Contact contact = presenter2.getContact();
                if (contact != null) {
                    // Any positive f_belongToAdmin marks the user as admin, and admins skip the
                    // text watcher set up by textWatcherSetup.
                    int belongToAdmin = contact.f_belongToAdmin;
                    if (belongToAdmin > 0) {
                        isAdmin = true;
                    }
                }
            }
            if (!isAdmin) {
                setupInputEditText(inputEditText);
            }
        }
    }

    /**
     * 从Intent加载聊天数据
     */
    private boolean loadChatFromIntent(Intent intent) {
        // Both ids default to -1 when the extra is missing. roleId and friendRoleId are fields
        // that later clicks, onResume, onDestroy and the pkg receiver read.
        roleId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        friendRoleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);

        Contact contact = null;
        // A NullPointerException from the lookup is swallowed and handled the same as contact not
        // found.
        try {
            contact = ContactManager.getInstance().getContact(roleId);
        } catch (NullPointerException ignored) {
        }
        // Returning false makes onViewCreated finish the activity. The toast only names the game,
        // when one is known.
        if (contact == null) {
            TGTToast.showDebugToast("没有找到对应的群或者好友角色" + (currentGameItem != null ? currentGameItem.f_gameName : ""));
            return false;
        }
        // Looks up the ship for this role first, then falls back to the ship stored under role 0
        // for the same contact. With neither, the chat cannot open.
        RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(friendRoleId, roleId);
        if (friendShip == null) {
            friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(0, roleId);
        }
        if (friendShip == null) {
            return false;
        }
        // Contact and friendship go into the presenter before the role check. A later role failure
        // therefore leaves them set, while the screen is closed anyway.
        presenter2.setContact(contact);
        presenter2.setFriendShip(friendShip);

        // A missing role, or one whose id is -1, rejects the chat.
        Role role = getRoleOrEmpty(friendRoleId);
        if (role == null || role.f_roleId == -1) {
            TGTToast.showDebugToast("没有找到对应的角色：" + (currentGameItem != null ? currentGameItem.f_gameName : ""));
            return false;
        }
        // Obtains the PendingIntent keyed by the contact's role id (cast to int) plus this intent
        // and cancels it. Any equal PendingIntent held elsewhere then stops firing.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), (int) contact.f_roleId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            pendingIntent.cancel();
        }
        // The role must be in the presenter before updateTitleAndSubtitle and loadMessages, which
        // read it back.
        presenter2.setRole(role);
        messageAdapter.setFriendShip(friendShip);
        updateCurrentRole(role);
        updateTitleAndSubtitle();
        // Loads the first 10 messages. A created flag of true means there is no older history, so
        // paging stops and the header's loading spinner and text are hidden.
        presenter2.loadInitialRoleMessages(new ChatPresenter.LoadCallback() {
            @Override
            public void onResult(boolean created) {
                if (created) {
                    hasMoreHistory = false;
                    chatListView.findViewById(ChatResourceIds.chat_history_loading).setVisibility(View.GONE);
                    chatListView.findViewById(ChatResourceIds.chat_history_loading_text).setVisibility(View.GONE);
                }
            }
        }, presenter2.getRole(), presenter2.getFriendShip(), presenter2.getContact(), 10);

        Session session;
        // Chat groups and self groups keep their session under type 10 keyed by game id. Every
        // other conversation uses type 0 keyed by role id. onDestroy clears the same session
        // through clearSessionNewMsg with the matching keys.
        int groupType = contact.f_groupType;
        if (groupType > 0 && (RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true)) || RoleFriendShip.isSelfGroup(RoleFriendShip.getGroupShipType(groupType, true)))) {
            session = SessionMgr.getInstance().getSession(10, contact.f_roleId, role.f_gameId);
        } else {
            session = SessionMgr.getInstance().getSession(0, contact.f_roleId, role.f_roleId);
        }
        // Opening the chat zeroes the unread count and persists it at once.
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }

        // 更新表情
        emojiPages = EmojiManager.getInstance(AppContextHolder.getContext()).loadEmojis().getPages();
        imagePager.setAdapter(new EmojiPagerAdapter(emojiPages, emojiClickListener, AppContextHolder.getContext()));
        // 更新分页
        pageIndicator.setViewPager(imagePager);
        //是否需要拉取红包数据
        String text = "" + role.f_gameId + "PKG_MONEY_JSON";
        if (!MmkvPrefs.getDefault().contains2(text) && pkgMoneyEnabled) {
            requestPkgMoney(currentGameItem, false, 1, role, roleId, presenter2.getFriendShip(), presenter2.getContact());
        }

        // 配置格式：周期秒数-数值-数值-数值
        String chatClickMonitorConfig = MmkvPrefs.getDefault().getString4("KEY_CHAT_CLICK_MONITOR_CONFIG");
        if (!TextUtils.isEmpty(chatClickMonitorConfig)) {
            // A value of "60-50-20-300" gives a 60000 ms period, 50 max clicks, 20 warn clicks and
            // 300 block seconds, exactly the defaults used when nothing is stored. The value must
            // have at least four numeric parts, or split and Integer.valueOf throw.
            String[] split = chatClickMonitorConfig.split("-");
            touchWindowMs = Integer.valueOf(split[0]) * 1000;
            tapCountLimit = Integer.valueOf(split[1]);
            tapCountFallback = Integer.valueOf(split[2]);
            touchRatioPercent = Integer.valueOf(split[3]);
        } else {
            touchWindowMs = 1000 * 60;
            tapCountLimit = 50;
            tapCountFallback = 20;
            touchRatioPercent = 300;
        }

        // Type 18 hides the hint view. For every other type it keeps its layout visibility.
        if(presenter2.getFriendShip() != null && presenter2.getFriendShip().f_type == 18){
            hintView.setVisibility(View.GONE);
        }
        // True lets onViewCreated go on to share handling, receivers and chat-room setup.
        return true;
    }

    /**
     * 显示官方消息
     */
    private void showOfficialMessages(List officialItems) {
        // This runs from a posted Runnable, so it must check that the fragment still has an
        // activity and a view.
        if (getActivity() == null || getView() == null) {
            return;
        }
        // A new view is inflated on each call and inserted at index 0 of chat_content_container,
        // above the other content. setDataList calls this only while officialMessageView is still
        // null, and reuses the view after that.
        officialMessageView = (OfficiallyMessageView) LayoutInflater.from(AppContextHolder.getContext()).inflate(ChatLayouts.official_message_view, null);
        final ViewGroup parent = (ViewGroup) getActivity().findViewById(ChatResourceIds.chat_content_container);
        // If the container is missing, the view still receives messages and a listener but is
        // never shown.
        if (parent != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(officialMessageView, 0, params);
        }
        officialMessageView.setMessages(officialItems);
        officialMessageView.setOnMessageClickListener(officialMessageListener);
    }

    /**
     * 显示VIP建议列表
     */
    private void showSuggestionList() {
        // Without presenter2 there is no friendship to hand to the suggestion list.
        if (presenter2 == null)
            return;
        recyclerView.setVisibility(View.VISIBLE);
        // The inherited presenter is created lazily, and the RecyclerView is bound only the first
        // time. Repeat calls just reload data and re-enable showing and auto refresh.
        if (presenter == null) {
            presenter = new VipChatPresenter(this);
        }
        presenter.setFriendShip(presenter2.getFriendShip());
        if (presenter.getRecyclerView() == null) {
            presenter.setRecyclerView(recyclerView);
        }
        presenter.reset();
        presenter.setShowing(true);
        presenter.setScrollLoadEnabled(true);
    }

    /**
     * 打开聊天设置页面
     */
    private void openChatSetting() {
        // Request code 3 comes back to onActivityResult, which reads the dissolve and add-member
        // flags from the result.
        Intent intent = new Intent(getActivity(), ChatSettingActivity.class);
        intent.putExtra("chat_group_id", presenter2.getContact().f_roleId);
        intent.putExtra("CHAT_HALL_PARENT_ROLE_ID", presenter2.getContact().f_parentGroupId);
        startActivityForResult(intent, 3);
    }

    /**
     * 发送红包订单
     */
    private void sendPkgOrder(String orderId, String msg) {
        // Shared by the pkg activity results and PkgSendSuccessReceiver. Both send with the
        // current role, friendship and contact.
        presenter2.sendLinkMessage(orderId, msg, presenter2.getRole(), presenter2.getFriendShip(), presenter2.getContact());
    }

    /**
     * 异步加载官方消息数据
     */
    private void loadOfficialMessagesAsync() {
        // The official-message query runs off the UI thread. Only the resulting view work is
        // posted back through mainHandler2.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                if (presenter2 == null || presenter2.getFriendShip() == null) {
                    return;
                }
                // The list is keyed by the friendship's role id and owning role id. A null
                // friendship aborts before the query.
                final List list = ChatModel.getOfficialUnreadList(presenter2.getFriendShip().f_roleId, presenter2.getFriendShip().f_belongToRoleId);
                mainHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result shows nothing, so no view is inflated.
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        showOfficialMessages(list);
                    }
                });
            }
        });
    }

    @Override
    public boolean isItemSelectable(int position) {
        // Every row gets the same answer, the shared itemSelectable flag.
        return itemSelectable;
    }

    @Override
    public void setDataList(List dataList) {
        // Null or empty lists are ignored, so an existing official-message view keeps its current
        // content.
        if (dataList == null || dataList.size() <= 0)
            return;
        if (officialMessageView == null) {
            showOfficialMessages(dataList);
        } else {
            officialMessageView.setVisibility(View.VISIBLE);
            officialMessageView.updateMessages(dataList);
        }

    }

    @Override
    public void onChatRefresh() {
        updateTitleAndSubtitle();
    }

    @Override
    protected void initSubGameFunctionView(View actionBarView) {
        // The base setup runs first, then the no-argument variant, before this method looks up
        // this layout's views.
        super.initSubGameFunctionView(actionBarView);
        initActionBar();
        newMessageCountView = actionBarView.findViewById(ChatResourceIds.chat_new_msg_count);
        newMessageCountView.setOnClickListener(this);
        // Setup ListView
        chatListView = actionBarView.findViewById(ChatResourceIds.chat_list);
        // Paging stays enabled until loadMessages reports that the conversation was just created.
        hasMoreHistory = true;
        View chatListHeader = LayoutInflater.from(AppContextHolder.getContext()).inflate(ChatLayouts.chat_list_header, null);
        // The header is added before setAdapter, as older ListView versions require. It occupies
        // position 0, which shifts every message position by one.
        chatListView.addHeaderView(chatListHeader);
        messageAdapter = new BaseChatFragment.ChatListAdapter();
        chatListView.setAdapter(messageAdapter);
        chatListView.setOnScrollListener(chatScrollListener);
        // Touching the list closes the more panel and the keyboard. Returning false still lets the
        // list scroll.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideMorePanel();
                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                return false;
            }
        });
        // Setup Input Box

        inputEditText = actionBarView.findViewById(ChatResourceIds.chat_input);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);

        // Two watchers sit on the input: emojiTextWatcher here and sendButtonWatcher further down.
        // Both fire on every edit.
        inputEditText.addTextChangedListener(emojiTextWatcher);

        sendButton = actionBarView.findViewById(ChatResourceIds.chat_send);
        sendButton.setOnClickListener(this);
        // Send starts disabled. onResume enables it only when there is text, the more panel is
        // hidden and no cooldown is left.
        sendButton.setEnabled(false);

        // Setup emoji view
        imagePager = actionBarView.findViewById(ChatResourceIds.emoji_pager);
        pageIndicator = actionBarView.findViewById(ChatResourceIds.emoji_indicator);

        emojiToggleBox = actionBarView.findViewById(ChatResourceIds.chat_emoji_toggle);
        emojiToggleBox.setOnClickListener(this);

        moreToggleBox = actionBarView.findViewById(ChatResourceIds.chat_more_toggle);
        moreToggleBox.setOnClickListener(this);

        panelView = actionBarView.findViewById(ChatResourceIds.emoji_panel);

        ivMoreAction = actionBarView.findViewById(ChatResourceIds.chat_pkg_money);

        rootLayout = actionBarView.findViewById(ChatResourceIds.chat_root);
        // The root layout passes touches to rootTouchListener before its children get them.
        rootLayout.setTouchInterceptor(rootTouchListener);

        photoIcon = actionBarView.findViewById(ChatResourceIds.chat_photo_icon);

        normalLayoutView = actionBarView.findViewById(ChatResourceIds.chat_input_layout);
        connectingLayout = actionBarView.findViewById(ChatResourceIds.chat_connecting_layout);
        loadingLayout = actionBarView.findViewById(ChatResourceIds.chat_loading_layout);
        hintView = actionBarView.findViewById(ChatResourceIds.chat_hint);
        actionBarView.findViewById(ChatResourceIds.chat_camera).setOnClickListener(this);
        actionBarView.findViewById(ChatResourceIds.chat_location).setOnClickListener(this);
        actionBarView.findViewById(ChatResourceIds.chat_album).setOnClickListener(this);
        actionBarView.findViewById(ChatResourceIds.chat_extra_entry).setOnClickListener(this);
        actionBarView.findViewById(ChatResourceIds.chat_hidden_entry).setVisibility(View.GONE);

        sendPhotoButton = actionBarView.findViewById(ChatResourceIds.chat_send_photo);
        sendPhotoButton.setOnClickListener(this);
        // Photo send starts disabled until the image adapter has a selected path.
        sendPhotoButton.setEnabled(false);

        moreToggleBox = actionBarView.findViewById(ChatResourceIds.chat_more_toggle);
        moreToggleBox.setOnClickListener(this);

        morePanelView = actionBarView.findViewById(ChatResourceIds.chat_more_panel);
        showInputRow();   // the input row's views start hidden: each chat kind shows the ones it binds

        horzScrollView = actionBarView.findViewById(ChatResourceIds.chat_image_scroll);
        imageScrollContainer = actionBarView.findViewById(ChatResourceIds.chat_image_scroll_container);
        // Sets 3 dp between thumbnails, converted to pixels for this device.
        horzScrollView.setItemSpacing(DensityUtils.dpToPx(getActivity().getApplicationContext(), 3.0f));
        // This list is shared with the adapter. onActivityResult request 6 later indexes into it
        // to send a previewed image.
        selectedImagePaths = new ArrayList<>();
        imageSelectAdapter = new SelectableImageAdapter(getActivity().getApplicationContext(), selectedImagePaths);
        imageSelectAdapter.setOnSelectListener(imageSelectListener);
        horzScrollView.setListAdapter(imageSelectAdapter);
        horzScrollView.setOnItemClickListener(imageItemClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(sendButtonWatcher);

        // Used only once showSuggestionList makes it visible for type 3 rooms.
        recyclerView = actionBarView.findViewById(ChatResourceIds.chat_vip_list);
    }

    /**
     * Enters the chat room by sending through resendMessage. That call is given the three layouts,
     * the connecting text and the "正在进入聊天室……" label for the input area to show while the request
     * is pending. Only a response with flag 0, errCode 0 and a JSON body reaches
     * handleChatRoomInfo. The game id is 0 when no game info is loaded.
     */
    protected void enterChatRoom(RoleFriendShip friendShip, TextView connectingText) {
        String sender2 = presenter2.getRole().f_roleId + "";
        int gameId = currentGameItem == null ? 0 : currentGameItem.f_gameId;
        resendMessage(sender2, presenter2.getContact().f_roleId, gameId, new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String msg, JSONObject responseJson, Object callbackObj) {
                if (flag == 0 && errCode == 0 && responseJson != null) {
                    handleChatRoomInfo(responseJson, friendShip);
                }
            }
        }, normalLayoutView, connectingLayout, connectingText, loadingLayout, "正在进入聊天室……", 0, 0);
    }

    /**
     * Paging requests go straight to the presenter with the caller's offset and the stored role,
     * friendship and contact.
     */
    @Override
    protected void loadHistoryMessages(int action, ChatPresenter.LoadCallback callback, int offset) {
        presenter2.loadMoreRoleMessages(callback, offset, presenter2.getRole(), presenter2.getFriendShip(), presenter2.getContact());
    }

    /**
     * takePhoto's return value is kept in pageTitle, and onActivityResult request 10001 sends that
     * value once the camera returns.
     */
    public void openImagePicker() {
        pageTitle = presenter2.pickImagePath(getActivity(), this, true);
    }

    /**
     * Applies the chat-room entry response. First the contact is re-read from ContactManager so
     * fields updated by the entry call are used, which may also show the upgrade dialog.
     */
    protected void handleChatRoomInfo(JSONObject joDataInfo, RoleFriendShip friendShip) {
        if (presenter2 != null && presenter2.getContact() != null) {
            Contact contact = ContactManager.getInstance().getContact(presenter2.getContact().f_roleId);
            if (contact != null) {
                presenter2.setContact(contact);
            }
            if (updateFriendShipType(presenter2.getContact(), friendRoleId) && getActivity() != null) {
                showUpgradeDialog();
            }
        }
        // "topAction" goes to showHomePageFunction, and a non-empty "onlineNum" replaces the
        // subtitle. A missing "data" object skips both.
        JSONObject joData = joDataInfo.optJSONObject("data");
        if (joData != null) {
            JSONObject jsonObject = joData.optJSONObject("topAction");
            showHomePageFunction(jsonObject);
            String onlineNum = joData.optString("onlineNum");
            if (!TextUtils.isEmpty(onlineNum)) {
                tvSubtitle.setText(onlineNum);
            }
        }
        // Only type 3 rooms show the VIP suggestion list.
        if (friendShip.f_type == 3) {
            showSuggestionList();
        }
        if (presenter2 != null && presenter2.getContact() != null) {
            Contact c = presenter2.getContact();
            // Contacts whose group type is above 10000 bind the IM HTTP user to the group id.
            // onDestroy unbinds under the same threshold.
            if (c.f_groupType > 10000) {
                IMClient2.getInstance().bindHttpUser(String.valueOf(c.f_roleId));
            }
        }

    }

    @Override
    public void onLocationPermissionGranted() {
        // Called after the location permission is granted. It shares with the current role,
        // friendship and contact, passing false as the last argument.
        presenter2.shareLocation((BaseActivity) getActivity(), presenter2.getRole(), presenter2.getFriendShip(), presenter2.getContact(), false);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, int dy) {
        // The whole adapter is refreshed, then the list jumps to the changed item. A negative
        // itemCount skips the jump.
        messageAdapter.notifyDataSetChanged();
        if (itemCount >= 0) {
            // The +1 accounts for the list header at position 0.
            chatListView.setSelectionFromTop(itemCount + 1, dy);
            int cnt = presenter2.getMessages().size();
            // With 5 messages and itemCount 4, cnt becomes 4, which equals itemCount. The user is
            // at the last message, so the new-message badge is hidden and the count reset.
            if (cnt != 0) {
                cnt -= 1;
                if (cnt == itemCount) {
                    newMessageCountView.setVisibility(View.GONE);
                    presenter2.setUnreadCount(0);
                }
                MsgInfo ei = ((ChatMsgItem) presenter2.getMessages().get(cnt)).getMsgInfo();
                // The last message's online count updates the subtitle, but only for friendship
                // types 1, 2 and 3.
                if (ei != null && ei.f_onlineNum != null && !TextUtils.isEmpty(ei.f_onlineNum)) {
                    RoleFriendShip ship = presenter2.getFriendShip();
                    if (ship.f_type == 1 || ship.f_type == 2 || ship.f_type == 3)
                        tvSubtitle.setText(ei.f_onlineNum);
                }
            }
        }
    }

    @Override
    protected void onChatroomForeground() {
        // Re-enters the room only if onViewCreated started a connection. Chats that never
        // connected stay as they are.
        if (connectingTextView != null) {
            enterChatRoom(ship, connectingTextView);
        }
    }

    @Override
    protected void onGroupEvent(EventId eventId, Object data) {
        // Group events may arrive off the UI thread, so each case posts its view work with
        // runOnUiThread and skips it once the activity is gone.
        switch (eventId) {
            // A member change recounts online members locally. Both cases act only when the
            // current friendship is a self group.
            case ON_SELF_GROUP_MEMBER_MODIFY:
                Activity ctx = getActivity();
                if (ctx != null) {
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (presenter2 != null && tvSubtitle != null) {
                                RoleFriendShip ship = presenter2.getFriendShip();
                                if (ship != null && RoleFriendShip.isSelfGroup(ship)) {
                                    Contact contact = presenter2.getContact();
                                    if (contact != null) {
                                        int onlineCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(contact.f_roleId);
                                        tvSubtitle.setText(getString(ChatStrings.group_online_count, String.valueOf(onlineCount)));
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            // A dissolved self group shows the group_dissolved text in place of the member count.
            case ON_SELF_GROUP_DISSOLVE:
                Activity ctx2 = getActivity();
                if (ctx2 != null) {
                    ctx2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (presenter2 != null && tvSubtitle != null) {
                                RoleFriendShip ship = presenter2.getFriendShip();
                                if (ship != null && RoleFriendShip.isSelfGroup(ship)) {
                                    tvSubtitle.setText(getString(ChatStrings.group_dissolved));
                                }
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemRemoved(int itemCount) {
        // The badge shows the presenter's unread count, capped as "99+": 120 shows "99+" and 7
        // shows "7". A zero count hides it.
        if (presenter2 != null && presenter2.getUnreadCount() > 0) {
            newMessageCountView.setVisibility(View.VISIBLE);
            if (presenter2.getUnreadCount() > 99) {
                newMessageCountView.setText("99+");
            } else {
                newMessageCountView.setText("" + presenter2.getUnreadCount());
            }
        } else {
            newMessageCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped before the data intent is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request codes 1000, 2000 and 3000 all return a pkg order id and message. Each one is
        // sent and then reported with the current game id.
        if (requestCode == 1000 || requestCode == 2000 || requestCode == 3000) {
            String orderId = data.getStringExtra("PKG_ORDER_ID");
            String msg = data.getStringExtra("PKG_MSG");
            sendPkgOrder(orderId, msg);
            ChatStatReporter.reportRoleEvent21812(currentGameItem.f_gameId, friendRoleId);
        } else if (requestCode == 3) {
            Intent intent = data;
            boolean exitSelfGroup = intent.getBooleanExtra("EXIT_BY_DISSOLVE_SELF_GROUP", false);
            if (exitSelfGroup) {
                SetGroupOnlineScene scene = new SetGroupOnlineScene(Long.toString(presenter2.getContact().f_roleId), presenter2.getContact().f_roleId, 0, exitSelfGroup ? 0 : 1,
                        currentGameItem != null ? currentGameItem.f_gameId : 0, 0, 0);
                SceneCenter.getInstance().sendWithPriority(scene);
                getActivity().finish();
            }
            boolean addGroupMember = intent.getBooleanExtra("ADD_SELF_GROUP_MEMBER_SUCCESS", false);
            if (addGroupMember) {
                Contact contact = presenter2.getContact();
                if (contact != null) {
                    int onlineCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(contact.f_roleId);
                    tvSubtitle.setText(getString(ChatStrings.group_online_count, String.valueOf(onlineCount)));
                }
            }
        } else if (requestCode == 10000) { // 选择相册图片
            // Request 10000 is the album picker. A path that cannot be resolved sends nothing.
            String path = ImageUtil.getPathFromIntent(getActivity().getApplicationContext(), data);
            if (!TextUtils.isEmpty(path)) {
                sendPhotoUrl(path);
            }
        } else if (requestCode == 10001) {// 拍照
            // Request 10001 is the camera. It sends the path stored by openImagePicker.
            sendPhotoUrl(pageTitle);
        } else if (requestCode == 6) {
            // 预览图片选中
            int index = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
            // The default -1 and any out-of-range index send nothing.
            if (index >= 0 && index < selectedImagePaths.size()) {
                sendPhotoUrl(selectedImagePaths.get(index));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids the base class handles in checkFunctionItemClick are consumed here and skip the
        // dispatch below.
        if (interceptFunctionClick(id)) {
            return;
        }
        if (id == ChatResourceIds.chat_send) {
            // A negative f_duration blocks sending for non-admins, meaning any f_belongToAdmin
            // below 1.
            int duration = presenter2.getContact().f_duration;
            if (duration < 0 && presenter2.getContact().f_belongToAdmin < 1) {
                showToast("暂时无法发言哦");
                return;
            }
            // Emoji are encoded into the text first. Input and emoji link lists are cleared only
            // when sendMessage succeeds, so failed text stays in the box.
            String vocieText = buildPlainMessage(inputEditText.getText().toString(), emojiLinks);
            if (sendMessage(vocieText, emojiLinks, 1)) {
                previousEmojiLinks.clear();
                emojiLinks.clear();
                inputEditText.setText("");

                // A duration above 1 starts a cooldown for non-admins and saves the send time in
                // seconds per contact. If a 30-second cooldown starts at t=1000 and onResume runs
                // at t=1010, the remaining time is 20.
                if (duration > 1 && presenter2.getContact().f_belongToAdmin < 1) {
                    isSendCountingDown = true;
                    MmkvPrefs.getDefault().putLongSync("KEY_LAST_SEND_TIME" + roleId, System.currentTimeMillis() / 1000);
                    startSendCountdown(duration);
                }
            }
        } else if (id == ChatResourceIds.chat_back) { // 返回上级
            // Sends a local broadcast with this action before finishing the activity.
            Intent intent = new Intent("destory_chat_setting_activity");
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
            getActivity().finish();
        } else if (id == ChatResourceIds.chat_setting) { // 聊天设置
            openChatSetting();
        } else if (id == ChatResourceIds.chat_new_msg_count) {
            // Because the header sits at position 0, position cnt is the last message.
            int cnt = presenter2.getMessages().size();
            chatListView.setSelectionFromTop(cnt, 0);
            newMessageCountView.setVisibility(View.GONE);
            presenter2.setUnreadCount(0);
        } else if (id == ChatResourceIds.chat_action_tv) {// 关闭
            // A flag of 0 makes onDestroy report the room as not kept online and record it in
            // CLOSE_CHATROOM_MESSAGE.
            stayOnlineFlag = 0;
            getActivity().finish();
        } else if (id == ChatResourceIds.chat_emoji_toggle) { // Select emoji
            // The emoji toggle swaps between the panel and the keyboard. Opening the emoji panel
            // also closes the more panel.
            if (panelView.getVisibility() == View.VISIBLE) {
                SoftKeyboardUtils.showSoftKeyboard(inputEditText);
                panelView.setVisibility(View.GONE);
            } else {
                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                morePanelView.setVisibility(View.GONE);
                postShowPanel(View.VISIBLE);
            }
            ChatStatReporter.reportRoleEvent21426(currentGameItem != null ? currentGameItem.f_gameId : 0);
            onCheckBoxChecked(emojiToggleBox);
        } else if (id == ChatResourceIds.chat_camera) { // 拍照
            // The level check uses limit 2 and blocks only for contacts whose group type is above
            // 20000. Photo permission and the photo cooldown are checked after it.
            if (!RoleManager.getInstance().checkFunctionLimit(2, presenter2.getRole()) && presenter2.getContact().f_groupType > 20000) {
                showToast(getResources().getString(ChatStrings.function_level_limit));
                return;
            }
            if (!canSendPhoto()) {
                showToast("暂时无法发送图片哦");
                return;
            }
            if (!photoEnabled) {
                showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                return;
            }
            hideMorePanel();

            // The camera opens only after permission is granted. hideAllPanels runs at once,
            // without waiting for the callback.
            GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    openImagePicker();
                }

                @Override
                public void onDeny(boolean alwaysDeny) {
                }
            });

            hideAllPanels();
        } else if (id == ChatResourceIds.chat_album) { // 相册
            if (!canSendPhoto()) {
                showToast("暂时无法发送图片哦");
                return;
            }
            if (!photoEnabled) {
                showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                return;
            }
            // Opens the album picker. Its result comes back as request 10000.
            presenter2.openAlbum(getActivity(), this, true);
            hideMorePanel();
        } else if (id == ChatResourceIds.chat_more_toggle) {
            // The more panel uses function limit 1 under the same group-type rule. It opens only
            // after storage permission, and a denial resets the toggle.
            if (!RoleManager.getInstance().checkFunctionLimit(1, presenter2.getRole()) && presenter2.getContact().f_groupType > 20000) {
                showToast(getResources().getString(ChatStrings.function_level_limit));
                return;
            }
            GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onDeny(boolean alwaysDeny) {
                    refreshMoreCheckBox();
                }

                @Override
                public void onGranted() {
                    toggleMorePanel();
                }
            });
            onCheckBoxChecked(moreToggleBox);
        } else if (id == ChatResourceIds.chat_location) {// 位置分享
            hideMorePanel();
            requestLocationPermission();
        } else if (id == ChatResourceIds.chat_pkg_money) {
            hideMorePanel();
            // Passes true to the pkg request, unlike the prefetch in loadChatFromIntent. Stats are
            // then split by friendship type, and types with no branch here are not reported.
            requestPkgMoney(currentGameItem, true, 1, presenter2.getRole(), roleId, presenter2.getFriendShip(), presenter2.getContact());
            RoleFriendShip f = presenter2.getFriendShip();
            if (f != null) {
                if (f.f_type == 0 || f.f_type == 4 || f.f_type == 5) {
                    ChatStatReporter.reportRoleEvent21800(currentGameItem.f_gameId, friendRoleId);
                } else if (f.f_type == 1) {
                    ChatStatReporter.reportRoleEvent21801(currentGameItem.f_gameId, friendRoleId);
                } else if (f.f_type == 2 || f.f_type == 3) {
                    ChatStatReporter.reportRoleEvent21802(currentGameItem.f_gameId, friendRoleId);
                }
            }
        } else if (id == ChatResourceIds.chat_send_photo) {// 子面板发送
            // With nothing selected, only a toast is shown. After a send, the selection is cleared
            // and the send button re-evaluated.
            String selectPath = imageSelectAdapter.getSelectedPath();
            if (TextUtils.isEmpty(selectPath)) {
                showToast("请选择图片");
            } else {
                sendPhotoUrl(selectPath);
                imageSelectAdapter.clearSelection();
            }
        } else if (id == ChatResourceIds.chat_extra_entry) {
            if (presenter2 != null) {
                presenter2.handleExtraEntry();
                if (inputEditText != null) {
                    SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leave reporting applies only to types 2 and 3, and is skipped when the chat is about to
        // be reopened or finishedByDuplicate is set.
        if (!finishedByDuplicate) {
            if (presenter2 != null && presenter2.getContact() != null && presenter2.getFriendShip() != null) {
                if ((presenter2.getFriendShip().f_type == 2 || presenter2.getFriendShip().f_type == 3) && !needReopen) {
                    Contact c = presenter2.getContact();
                    // Mirrors the bind in handleChatRoomInfo, using the same group-type threshold
                    // of 10000.
                    if (c.f_groupType > 10000) {
                        IMClient2.getInstance().unbindHttpUser();
                    }
                    List<RoleFriendShip> rfs = RoleFriendShipManager.getInstance().getShipByContact(c.f_roleId);
                    if (rfs != null && rfs.size() > 0) {
                        // Joins the owning role ids of every ship for this contact with "|". Ships
                        // owned by roles 11, 22 and 33 give "11|22|33".
                        StringBuilder builder = new StringBuilder("");
                        for (int i = 0; i < rfs.size(); ++i) {
                            builder.append(rfs.get(i).f_belongToRoleId);
                            if (i < rfs.size() - 1) {
                                builder.append("|");
                            }
                        }
                        SetGroupOnlineScene scene = new SetGroupOnlineScene(builder.toString(), c.f_roleId, 0, stayOnlineFlag,
                                currentGameItem != null ? currentGameItem.f_gameId : 0, 0, 0);
                        SceneCenter.getInstance().sendWithPriority(scene);
                    }
                    // Recording the room id here lets onViewCreated reset the marker to -1 when
                    // this same room is opened again.
                    if (stayOnlineFlag == 0)
                        MmkvPrefs.getDefault().putLongSync("CLOSE_CHATROOM_MESSAGE", c.f_roleId);
                }
            }
        }

        // Released before the session and reopen steps below. Those steps still read the
        // friendship and contact from presenter2.
        if (presenter2 != null) {
            presenter2.release();
        }
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(sendSuccessReceiver);
        } catch (Exception ignored) {

        }
        try {
            // Groups clear the type 10 session by game id. On DNF IP the role's own positive game
            // id is preferred. Any exception is swallowed so the reopen step still runs.
            if (presenter2 != null && presenter2.getFriendShip() != null && (RoleFriendShip.isChatGroup(presenter2.getFriendShip()) || RoleFriendShip.isSelfGroup(presenter2.getFriendShip()))) {
                long gameId = 0;
                if (GameManager.isDNFIP()) {
                    Role role = getRoleOrEmpty(friendRoleId);
                    if (role != null && role.f_gameId > 0) {
                        gameId = role.f_gameId;
                    } else {
                        gameId = currentGameItem == null ? 0 : currentGameItem.f_gameId;
                    }
                } else {
                    gameId = currentGameItem == null ? 0 : currentGameItem.f_gameId;
                }
                clearSessionNewMsg(10, roleId, currentGameItem == null ? 0 : gameId);
            } else {
                // Other chats clear the type 0 session keyed by the friend role id, matching
                // loadChatFromIntent.
                clearSessionNewMsg(0, roleId, friendRoleId);
            }
        } catch (Exception e) {

        }
        // Reopening re-reads the ship from RoleFriendShipManager and falls back to the presenter's
        // copy. The original intent's extras are passed on.
        if (needReopen && presenter2 != null && presenter2.getContact() != null && presenter2.getFriendShip() != null && getActivity() != null && getActivity().getIntent() != null) {
            RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(presenter2.getFriendShip().f_belongToRoleId, presenter2.getFriendShip().f_roleId);
            ChatActivity.openChatSimple(getActivity(), friendRoleId, roleId,
                    getActivity().getIntent().getLongExtra("imageGroupId", 0),
                    getActivity().getIntent().getStringExtra("groupOnlineNum"),
                    friendShip == null ? presenter2.getFriendShip() : friendShip, getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter2 != null) {
            // Restores the current role in case another screen switched it while this one was
            // paused.
            updateCurrentRole(presenter2.getRole());
        }
        // Marks chatting as active with this contact, and cancels the notification whose id is the
        // contact id cast to int.
        MmkvPrefs.getDefault().putBooleanSync("KEY_STATE_CHATTING", true);
        MmkvPrefs.getDefault().putLongSync("KEY_CHATTING_FRINED_ROLE_ID", roleId);
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) roleId);
        if (presenter2 == null || presenter2.getContact() == null) {
            return;
        }
        // Remaining cooldown is the contact's f_duration minus the seconds since the stored send
        // time. A positive value resumes the countdown and blocks text sending.
        long lastSendTime = MmkvPrefs.getDefault().getLong2("KEY_LAST_SEND_TIME" + roleId);
        long currentTime = System.currentTimeMillis() / 1000;
        long sub = currentTime - lastSendTime;
        int leftTime = (int) (presenter2.getContact().f_duration - sub);
        if (leftTime > 0) {
            isSendCountingDown = true;
            startSendCountdown(leftTime);
            messageEnabled = false;
        } else {
            isSendCountingDown = false;
            sendButton.setText("发送");
            // Without a cooldown, send is enabled only if the box has text and the more panel is
            // not showing.
            if (inputEditText.getText().length() > 0 && morePanelView.getVisibility() != View.VISIBLE) {
                sendButton.setEnabled(true);
            }
            messageEnabled = true;
        }

        long lastSendPhotoTime = MmkvPrefs.getDefault().getLong2("KEY_LAST_PHOTO_SEND_TIME" + roleId);
        long currentTime2 = System.currentTimeMillis() / 1000;
        long sub2 = currentTime2 - lastSendPhotoTime;
        // Photos follow the same rule with f_photoDuration and KEY_LAST_PHOTO_SEND_TIME. The
        // button is re-enabled only when an image is selected.
        int leftTime2 = (int) (presenter2.getContact().f_photoDuration - sub2);
        if (leftTime2 > 0) {
            isPhotoCountingDown = true;
            startPhotoCountdown(leftTime2);
            photoEnabled = false;
        } else {
            isPhotoCountingDown = false;
            sendPhotoButton.setText("发送");
            photoEnabled = true;
            if (!TextUtils.isEmpty(imageSelectAdapter.getSelectedPath())) {
                sendPhotoButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the chatting flag and both countdown flags. onResume recomputes the countdowns
        // from the stored timestamps.
        MmkvPrefs.getDefault().putBooleanSync("KEY_STATE_CHATTING", false);
        isSendCountingDown = false;
        isPhotoCountingDown = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before loadChatFromIntent. setupActionBarView must run before
        // it too, because that method creates the adapter and views it uses.
        presenter2 = new ChatMsgPresenter(this);
        isGameChat = true;
        initSubGameFunctionView(view);
        Intent intent = getActivity().getIntent();

        // 加载聊天数据
        if (!loadChatFromIntent(intent)) {
            // An unresolvable chat closes the activity. Nothing after this, including receiver
            // registration, runs.
            getActivity().finish();
            return;
        }

        // 处理分享意图
        handleShareIntent(intent);

        IntentFilter sendSuccessFilter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        sendSuccessReceiver = new PkgSendSuccessReceiver();
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(sendSuccessReceiver, sendSuccessFilter);

        // 加载官方消息
        if (presenter2 != null && presenter2.getContact() != null && presenter2.getFriendShip() != null) {
            RoleFriendShip ship1 = presenter2.getFriendShip();
            if (ship1.f_type == 2 || ship1.f_type == 3) {
                loadOfficialMessagesAsync();
            }
        }

        // 处理输入框限制
        applyInputRestriction(inputEditText);

        // Clears the closed-room marker when this is the room recorded by onDestroy.
        if (presenter2 != null && presenter2.getContact() != null && presenter2.getContact().f_roleId == MmkvPrefs.getDefault().getLong2("CLOSE_CHATROOM_MESSAGE"))
            MmkvPrefs.getDefault().putLongSync("CLOSE_CHATROOM_MESSAGE", -1);
        if (presenter2 != null && presenter2.getContact() != null && presenter2.getFriendShip() != null && presenter2.getRole() != null) {
            ship = presenter2.getFriendShip();
            // Only types 2 and 3 show a subtitle.
            if (ship.f_type != 2 && ship.f_type != 3) {
                tvSubtitle.setVisibility(View.GONE);
            } else {
                // The extra defaults to true. Only when it is true does the input bar give way to
                // the connecting layout while the room is entered.
                if (intent.getBooleanExtra("KEY_CHATROOM_ESTABLISH_CONNECTION", true)) {
                    normalLayoutView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    connectingLayout.setVisibility(View.VISIBLE);
                    connectingTextView = connectingLayout.findViewById(ChatResourceIds.chat_connecting_text);
                    enterChatRoom(ship, connectingTextView);
                    // An empty group name triggers a group-info request. On success it refreshes
                    // the title and renames the stored session, using the same session keys as
                    // loadChatFromIntent.
                    if (TextUtils.isEmpty(presenter2.getContact().f_roleName)) {
                        BaseNetScene scene = new GroupInfoScene(presenter2.getContact().f_roleId);
                        scene.setCallback(new BaseNetSceneCallback() {
                            @Override
                            public void onResult(int errType, int errCode, String errMsg, JSONObject responseJson, Object callbackObj) {
                                if (getActivity() != null && !getActivity().isDestroyed() && errType == 0 && errCode == 0 && responseJson != null) {
                                    Contact contact = ContactManager.getInstance().getContact(presenter2.getContact().f_roleId);
                                    if (contact != null) {
                                        presenter2.setContact(contact);
                                        updateTitleAndSubtitle();
                                        int groupType = ContactManager.getInstance().getGroupTypeFromGroupId(roleId);
                                        Session session;
                                        if (groupType > 0 && (RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true)) || RoleFriendShip.isSelfGroup(RoleFriendShip.getGroupShipType(groupType, true)))) {
                                            session = SessionMgr.getInstance().getSession(10, roleId, currentGameItem.f_gameId);
                                        } else {
                                            session = SessionMgr.getInstance().getSession(0, roleId, friendRoleId);
                                        }
                                        if (session != null) {
                                            session.f_roleName = contact.f_roleName;
                                            SessionStorage.getInstance().update(session);
                                        }
                                    }
                                }
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(scene);
                    }
                }
                // Rooms of types 2 and 3 start the long connection even when the
                // establish-connection extra is false.
                ClientLongConnectionService.connectChatRoom(AppContextHolder.getContext());
            }
        }
        if (presenter2 != null && presenter2.getContact() != null && presenter2.getFriendShip() != null && presenter2.getRole() != null) {
            RoleFriendShip ship = presenter2.getFriendShip();
            // Requests offline room messages for the friendship's role id for every resolved chat,
            // not only rooms.
            OfflineChatRoomMessageScene offlineScene = new OfflineChatRoomMessageScene(ship.f_roleId);
            SceneCenter.getInstance().sendWithPriority(offlineScene);
        }
        if (presenter2 != null && presenter2.getFriendShip() != null && presenter2.getContact() != null) {
            RoleFriendShip friendShip = presenter2.getFriendShip();
            Contact contact = presenter2.getContact();
            if (friendShip.f_type == 2 || friendShip.f_type == 3) {

                ChatStatReporter.reportRoleEvent21427(currentGameItem != null ? currentGameItem.f_gameId : 0, contact.f_roleId);
            }
        }
        // The entry time is kept in the inherited enterTime field. The close-chat receiver is
        // registered last, after all setup succeeded.
        enterTime = System.currentTimeMillis();
        registerDuplicateChatReceiver();
    }

    @Override
    protected View getActionBarCustomView() {
        // Builds the title bar and assigns tvSubtitle, ivLeftAction, tvRightAction and titleView,
        // which updateTitleAndSubtitle later null-checks. tvRightAction gets its click listener
        // only there, for types 2 and 3.
        View view = LayoutInflater.from(getActivity()).inflate(ChatLayouts.chat_title_layout, null);
        tvSubtitle = view.findViewById(ChatResourceIds.chat_friend_role_count);
        view.findViewById(ChatResourceIds.chat_back).setOnClickListener(this);
        ivLeftAction = view.findViewById(ChatResourceIds.chat_setting);
        ivLeftAction.setOnClickListener(this);
        tvRightAction = view.findViewById(ChatResourceIds.chat_action_tv);
        titleView = view.findViewById(ChatResourceIds.chat_title);
        View headerView = view.findViewById(ChatResourceIds.chat_title_bar);
        // Pads the title bar for the status bar so it is not drawn underneath it.
        StatusBarUtil.adjustViewsForStatusBar(requireContext(), view, headerView);
        return view;
    }

    @Override
    public String getChatSceneKey() {
        // A fixed key for this fragment's chat scenes.
        return "GAME_CHAT_SCENES";
    }

    /**
     * Receives pkg-sent broadcasts and sends the order as a chat message, but only when the
     * broadcast's receiver id equals the open roleId.
     */
    private class PkgSendSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long rid = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1);
            if (rid != roleId) { // 无对应当前会话，不处理
                return;
            }
            String orderId = intent.getStringExtra("PKG_ORDER_ID");
            String message = intent.getStringExtra("PKG_MSG");
            sendPkgOrder(orderId, message);
        }
    }
}
