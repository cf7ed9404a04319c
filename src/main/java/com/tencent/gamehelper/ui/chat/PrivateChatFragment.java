/*
 * Runs a one-to-one chat screen between two players, where each side can be an app account, a game
 * role, or both. onViewCreated creates the ChatRolePresenter, wires the input bar and panels, then
 * lets initFromIntent read the launch ids into the presenter. The presenter holds the shared state
 * that nearly every method reads back: the self account (getPeerAppContact), own role
 * (getCurrentRole3), peer account (getAppContact2), peer role contact (getContact2) and pending
 * peer roles. Network scenes fill in missing peer data on background callbacks and post back to
 * the UI thread to refresh the header, change-role bar and add-friend prompt. Every send first
 * calls refreshAfterSend, and results from the settings, camera, album and red-packet screens come
 * back through onActivityResult or a local broadcast.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.ViewUtils;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatAnimIds;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds2;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.RoleInfosScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SendProposeFriendNetScene;
import com.tencent.gamehelper.role.RoleParser;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.ui.adapter.SelectableImageAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.presenter.ChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.ChatRolePresenter;
import com.tencent.gamehelper.ui.contact.MatchChatRolesScene;
import com.tencent.gamehelper.ui.contact.OnRoleSelectedListener;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.OnlineStatusUtils;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家跟玩家聊天的fragment
 */

public class PrivateChatFragment extends BaseChatFragment implements View.OnClickListener {
    private ImageView gameIcon;
    private ImageView subGameIcon;

    /**
     * Header label in the form game|area|role. getActionBarCustomView fills it for gather games and
     * updateRoleInfo fills it after a role match.
     */
    private TextView roleInfoText;
    /**
     * Built fresh by showRoleSelector. onRoleSelectClick hides the existing one instead of
     * rebuilding it once a peer role contact is set.
     */
    private ChatProviders.ChatView roleSelector;
    /**
     * Set only by initFromIntent, and only when no peer user id was passed. It is true when any
     * role friendship with the peer role has type 0. getActionBarCustomView blanks the role label while it
     * is false.
     */
    private boolean hasFriendShip;
    /**
     * Replaced on every showRolePicker call. Its confirm listener reads the chosen role back from
     * this field.
     */
    private RoleSelectDialog roleListPanel;
    /**
     * Change-role button in the header. onActivityCreated checks whether it is visible before
     * showing the one-time hint popup.
     */
    private View changeRoleView;
    /**
     * Created in onViewCreated before initFromIntent runs. Every send, load and header refresh
     * reads the current chat identities from here.
     */
    private ChatRolePresenter chatPresenter2;
    //红包发送成功的广播接收类
    private PkgSendReceiver pkgSendReceiver;
    /**
     * When true, initFromIntent asks for the red-packet config for the current game unless a
     * cached copy exists.
     */
    private boolean pkgMoneyEnabled;
    /**
     * 聊天消息列表的adapter
     */
    private ContactChatAdapter chatAdapter;
    /**
     * 160dp in pixels. showChangeRoleHint subtracts it from the anchor's centre to place the hint
     * to the left.
     */
    private final int popupOffsetPx = DeviceInfoUtils.dpToPx(AppContextHolder.getContext(), 160);
    /**
     * Created lazily by showChangeRoleHint and reused on later calls.
     */
    private PopupWindow changeRolePopup;

    /**
     * Maps a peer role id to an int[3] of flags: switch hint shown, online hint shown, offline
     * hint shown. Each system hint is added at most once per role while this fragment lives.
     */
    protected Map contactHintFlags = new HashMap();


    /**
     * Makes two requests. It first proposes a role-level friendship when both roles are known. It
     * then always sends an app-level AddFriendScene for the peer account.
     */
    private void addFriend() {
        if (this.chatPresenter2.getCurrentRole3() != null && this.chatPresenter2.getContact2() != null) {
            RoleFriendShip addFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(this.chatPresenter2.getCurrentRole3().f_roleId, this.chatPresenter2.getContact2().f_roleId);
            // A role proposal goes out only when there is no role friendship record or the record
            // has type 4. Any other existing type skips it.
            if (addFriendShip == null || addFriendShip.f_type == 4) {
                SendProposeFriendNetScene scene = new SendProposeFriendNetScene(chatPresenter2.getChatType(), this.chatPresenter2.getCurrentRole3().f_roleId, this.chatPresenter2.getContact2().f_roleId, 2);
                EventDispatcher.getInstance().sendWithPriority(scene);
            }
        }
        // Uses the peer account's user id as a string, with -1 as the second argument.
        BaseNetScene scene = new AddFriendScene("" + chatPresenter2.getAppContact2().f_userId, -1);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int subCmd, int errCode, String errMsg, JSONObject data, Object response) {
                // The reply can arrive after the fragment has lost its activity or view. In that
                // case it is dropped rather than touching views.
                if (getActivity() == null || getView() == null) return;
                // onNetEnd is not assumed to run on the main thread, so the toast and view change
                // are posted to it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (subCmd == 0 && errCode == 0) {
                            TGTToast.showToast(getActivity().getApplicationContext(), "添加好友成功", 0);
                            // On success the add-friend prompt is hidden, because the peer is now
                            // a friend. On failure the server's message is shown instead.
                            getView().findViewById(ChatResourceIds.addFriendButton).setVisibility(View.GONE);
                        } else {
                            TGTToast.showToast(getActivity().getApplicationContext(), errMsg, 0);
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Builds the popup that explains two-way chat. It is a wrap-content TextView styled from chat
     * resources, and showChangeRoleHint shows it under the change-role button.
     */
    private PopupWindow createHintPopup() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(ChatColorIds.hintTextColor));
        textView.setText("点击可开启双端聊天,\n同步聊天消息到对方\n游戏内");
        textView.setBackgroundResource(ResourceIdsPrimary.changeRoleHintBackground);
        textView.setLineSpacing(DeviceInfoUtils.dpToPx(AppContextHolder.getContext(), 5), 1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ChatIntegerIds.hintTextSize));
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(textView, width, height, false);
        popupWindow.setTouchable(true);
        // The empty BitmapDrawable gives the window a non-null background, which PopupWindow needs
        // before it can react to dismissal touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    /**
     * Joins the game name, area and role name with "|", skipping empty parts. For example, game
     * "G", empty area, server "S1" and roleName "R" give "G|S1|R". A null role gives "".
     */
    private String buildRoleLabel(Role currentRole, String roleName) {
        String roleInfo = "";
        if (currentRole != null) {
            // An empty roleName argument falls back to the role's own name, which is how
            // applyRoles passes "" to get the role's default label.
            if (TextUtils.isEmpty(roleName)) {
                roleName = currentRole.f_roleName;
            }
            // Fills a missing game name from GameManager and writes it back onto the Role object,
            // so later calls see it cached.
            if (TextUtils.isEmpty(currentRole.f_gameName) && currentRole.f_gameId != 0) {// 如果游戏名为空
                GameItem item = GameManager.getInstance().getGameItemById(currentRole.f_gameId);
                if (item != null) {
                    currentRole.f_gameName = item.f_gameName;
                }
            }
            String area = currentRole.f_areaName;
            // The area name is preferred, and the server name stands in when the area is empty.
            if (TextUtils.isEmpty(area)) {
                area = currentRole.f_serverName;
            }


            if (!TextUtils.isEmpty(currentRole.f_gameName)) {
                roleInfo += "" + currentRole.f_gameName;
            }
            if (!TextUtils.isEmpty(area)) {
                roleInfo += "|" + area;
            }
            if (!TextUtils.isEmpty(roleName)) {
                roleInfo += "|" + roleName;
            }
        }
        return roleInfo;
    }

    /**
     * Returns HTML used as a local tip message, with roleName coloured by the theme colour.
     */
    public static String buildTipHtml(String roleName, int themeColorInt) {
        // The mask drops the alpha byte, so 0xFFFF8800 becomes "ff8800" for the font colour
        // attribute.
        String rColor = Integer.toHexString(0x00FFFFFF & themeColorInt);
        String tpl = "通过角色<font color=\"#%s\">%s</font>跟对方聊天,<br />消息讲同步到游戏内。";
        return String.format(tpl, rColor, roleName);
    }


    /**
     * Shows the change-role bar only when all of these hold: a peer account is known, there are at
     * least two pending peer roles, and the current game's f_param JSON has changeRole equal to 1.
     * In every other case it returns or hides the bar.
     */
    private void refreshChangeRoleButton() {
        if (this.chatPresenter2 == null || getActivity() == null || getView() == null) return;
        final View changeRoleBar = getView().findViewById(ChatResourceIds.changeRoleBar);
        // For gather games outside NZIP it returns without changing the bar's visibility at all.
        if (!GameManager.isNZIP() && GameManager.isGatherGame()) {
            return;
        }
        // With one or no pending role there is nothing to switch to, so the bar stays hidden.
        if (chatPresenter2.getAppContact2() == null
                || chatPresenter2.getPendingContacts() == null
                || chatPresenter2.getPendingContacts().size() <= 1) {
            changeRoleBar.setVisibility(View.GONE);
            return;
        }
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameInfo != null) {
            // The bar is hidden first, so a missing changeRole key (getInt throws JSONException),
            // a bad JSON string or any value other than 1 all leave it hidden.
            changeRoleBar.setVisibility(View.GONE);
            try {
                org.json.JSONObject config = new org.json.JSONObject(currentGameInfo.f_param);
                if (config.getInt("changeRole") == 1) {
                    changeRoleBar.setVisibility(View.VISIBLE);
                    ImageView avatarView = (ImageView) changeRoleBar.findViewById(ChatResourceIds.changeRoleAvatar);
                    // Appending "" turns a null avatar into a string before it is handed to
                    // ImageLoader.
                    String avatar = chatPresenter2.getAppContact2().f_avatar + "";
                    ImageLoader.load(avatar, avatarView, VangoghConfigs.primaryConfig);
                    changeRoleBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatStatReporter.reportChangeRoleClick();
                            // The bar hides while the role popup is open, and the dismiss listener
                            // shows it again.
                            changeRoleBar.setVisibility(View.GONE);
                            Contact currentRoleContact = PrivateChatFragment.this.chatPresenter2.getContact2();

                            // Passes the current peer role id, or 0 when there is none, together
                            // with the pending roles, so the popup can list the choices.
                            RolePopupWindow popupWindow = new RolePopupWindow(view.getContext(),
                                    PrivateChatFragment.this.getView(),
                                    (currentRoleContact != null) ? currentRoleContact.f_roleId : 0,
                                    PrivateChatFragment.this.chatPresenter2.getPendingContacts(),
                                    new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView parent, View view, int position, long id) {
                                            // Rows without a Contact tag are ignored, so only real
                                            // role rows switch the chat.
                                            if (view.getTag(ChatResourceIds.contactTag) == null || !(view.getTag(ChatResourceIds.contactTag) instanceof Contact)) {
                                                return;
                                            }

                                            Contact newRole = (Contact) view.getTag(ChatResourceIds.contactTag);
                                            if (PrivateChatFragment.this.chatPresenter2 != null) {
                                                // Switches the presenter's peer role before any
                                                // hints are added, so the system messages belong to
                                                // the new role's conversation.
                                                PrivateChatFragment.this.chatPresenter2.switchToContact(newRole);
                                                // Example: the first switch to a role finds no entry
                                                // and gets [0,0,0]. Index 0 becomes 1 and the
                                                // "switched" notice is added. Switching back to that
                                                // role later finds [1,...] and adds no second
                                                // notice.
                                                int[] hintFlags = (int[]) PrivateChatFragment.this.contactHintFlags.get(newRole.f_roleId);
                                                if (hintFlags == null) {
                                                    // 0: switch flag, 1: online flag, 2: offline flag
                                                    hintFlags = new int[3];
                                                }
                                                if (hintFlags[0] == 0) {
                                                    hintFlags[0] = 1;
                                                    PrivateChatFragment.this.contactHintFlags.put(newRole.f_roleId, hintFlags);
                                                    // The system message is attributed to the self
                                                    // account's user id, or to the own role id when no
                                                    // self account is set.
                                                    PrivateChatFragment.this.chatPresenter2.addSystemMessage("你已切换对方" + newRole.f_roleName + "角色聊天", PrivateChatFragment.this.chatPresenter2.getPeerAppContact() == null ? PrivateChatFragment.this.chatPresenter2.getCurrentRole3().f_roleId : PrivateChatFragment.this.chatPresenter2.getPeerAppContact().f_userId);
                                                }
                                                // Online and offline hints are added only when the
                                                // own role and the new peer role are friends with
                                                // type 0.
                                                RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(PrivateChatFragment.this.chatPresenter2.getCurrentRole3().f_roleId, newRole.f_roleId);
                                                if (roleFriendShip != null && roleFriendShip.f_type == 0) {
                                                    // Status 3 or 4 takes the online branch and uses
                                                    // flag index 1. Any other status takes the offline
                                                    // branch and uses index 2.
                                                    if (newRole.f_onlineStatus == 3 || newRole.f_onlineStatus == 4) {
                                                        if (hintFlags[1] == 0) {
                                                            hintFlags[1] = 1;
                                                            PrivateChatFragment.this.contactHintFlags.put(newRole.f_roleId, hintFlags);
                                                            PrivateChatFragment.this.chatPresenter2.addSystemMessage("对方角色游戏在线，跟游戏内的Ta对话吧", PrivateChatFragment.this.chatPresenter2.getPeerAppContact() == null ? PrivateChatFragment.this.chatPresenter2.getCurrentRole3().f_roleId : PrivateChatFragment.this.chatPresenter2.getPeerAppContact().f_userId);
                                                        }
                                                    } else {
                                                        if (hintFlags[2] == 0) {
                                                            hintFlags[2] = 1;
                                                            PrivateChatFragment.this.contactHintFlags.put(newRole.f_roleId, hintFlags);
                                                            PrivateChatFragment.this.chatPresenter2.addSystemMessage("对方角色游戏不在线，给Ta留个言吧", PrivateChatFragment.this.chatPresenter2.getPeerAppContact() == null ? PrivateChatFragment.this.chatPresenter2.getCurrentRole3().f_roleId : PrivateChatFragment.this.chatPresenter2.getPeerAppContact().f_userId);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    },
                                    new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            changeRoleBar.setVisibility(View.VISIBLE);
                                        }
                                    });
                            popupWindow.show();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads both sides' ids from the launch intent into the presenter. It resolves or stubs each
     * party, starts background lookups for missing data, then loads the first messages. A false
     * return makes onViewCreated finish the activity.
     */
    private boolean initFromIntent(Intent intent) {
        // Each id defaults to -1 when absent, and the checks below treat any value of 0 or below
        // as "not given".
        long selfId = intent.getLongExtra("KEY_CHAT_RECEIVED_USER_ID", -1);
        long selfRoleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        long friendId = intent.getLongExtra("KEY_CHAT_FRIEND_USER_ID", -1);
        long friendRoleId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        // The "gameId" extra becomes the chat type, defaulting to 0, and stubbed roles and
        // contacts take it as their game id.
        int chatType = intent.getIntExtra("gameId", 0);
        ArrayList<Contact> contacts = null;
        // A wrong extra type is swallowed and contacts stays null, which later reads as no pending
        // roles.
        try {
            contacts = (ArrayList<Contact>) intent.getSerializableExtra("KEY_CHAT_CONTACT_LIST");
        } catch (Exception e) {
        }
        // Pending roles are stored before validation because refreshChangeRoleButton and the
        // peer-contact lookup below read them.
        chatPresenter2.setPendingContacts(contacts);
        // Each side needs at least a user id or a role id. For example, self (-1, 5) with friend
        // (9, -1) is valid, but self (-1, -1) fails whatever the friend values are.
        boolean invalidParam = ((selfId <= 0 && selfRoleId <= 0) || (friendId <= 0 && friendRoleId <= 0));
        if (invalidParam) {
            TGTToast.showToast("聊天参数错误！");
            return false;
        }

        AppContact mySelf = null;
        try {
            mySelf = AppContactManager.getInstance().getMySelfContact();
        } catch (Exception e) {
        }
        // With no self account it returns false without a toast.
        if (mySelf == null) return false;
        // The self account is installed only when a self user id was passed, so role-only chats
        // leave it null.
        if (selfId > 0) {
            this.chatPresenter2.setPeerAppContact(mySelf);
        }
        if (selfRoleId > 0) {
            Role currentRole = RoleManager.getInstance().getRoleByRoleId(selfRoleId);
            // An unknown own role becomes a stub carrying only the id and the chat type as its
            // game id.
            if (currentRole == null) {
                currentRole = new Role();
                currentRole.f_roleId = selfRoleId;
                currentRole.f_gameId = chatType;
            }
            this.chatPresenter2.setRole(currentRole);
            // Role-only chats whose role has f_vest 1 also make it the current role through
            // updateCurrentRole.
            if (selfId <= 0 && currentRole.f_vest == 1) {
                updateCurrentRole(currentRole);
            }
        }
        if (friendId > 0) {
            AppFriendShip ship = AppFriendShipManager.getInstance().getShip(friendId, mySelf.f_userId);
            // A friendship of type 2 on the account level blocks the chat with a toast and a false
            // return.
            if (ship != null && ship.f_type == 2) {
                TGTToast.showToast("该联系人已被拉入黑名单");
                return false;
            }
            // An unknown peer account becomes a stub holding only its user id until the request
            // below fills it in.
            AppContact friendContact = AppContactManager.getInstance().getAppContact(friendId);
            if (friendContact == null) {
                friendContact = new AppContact();
                friendContact.f_userId = friendId;
            }
            this.chatPresenter2.setAppContact(friendContact);
            // The bar is refreshed now with whatever is known, and again once the peer profile
            // arrives.
            refreshChangeRoleButton();
            // The peer profile is fetched unless the friendship exists with type 0 or 1. If no
            // request factory is registered, nothing is fetched.
            if (ship == null || (ship.f_type != 0 && ship.f_type != 1)) {
                ChatProviders.ChatRequestFactory factory = ChatProviders.getRequestFactory();
                if (factory != null) {
                    BaseNetScene scene = factory.createRequest(friendId, null);
                    scene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int subCmd, int errCode, String errMsg, JSONObject data, Object response) {
                            if (subCmd != 0 || errCode != 0 || PrivateChatFragment.this.getActivity() == null) {
                                return;
                            }

                            PrivateChatFragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The result is read back from AppContactManager rather than
                                    // from data. If the contact is still absent, the title and bar
                                    // stay as they were.
                                    AppContact contact = AppContactManager.getInstance().getAppContact(friendId);
                                    if (contact != null) {
                                        PrivateChatFragment.this.chatPresenter2.setAppContact(contact);
                                        PrivateChatFragment.this.initActionBar();
                                        refreshChangeRoleButton();
                                    }
                                }
                            });
                        }
                    });
                    EventDispatcher.getInstance().sendWithPriority(scene);
                }
            }
        }
        if (friendRoleId > 0) {
            // The peer role is resolved in this order: the contact cache, then a known Role
            // converted to a Contact, then a stub when there are no pending roles, then a match by
            // role id among the pending roles. With no match, contact stays null and is stored as
            // null.
            Contact contact = ContactManager.getInstance().getContact(friendRoleId);
            if (contact == null) {
                Role contactRole = RoleManager.getInstance().getRoleByRoleId(friendRoleId);
                if (contactRole != null) {
                    contact = Contact.convertFrom(contactRole);
                } else if (CollectionUtil.isEmpty(this.chatPresenter2.getPendingContacts())) {
                    contact = new Contact();
                    contact.f_roleId = friendRoleId;
                    contact.f_gameId = chatType;
                } else {
                    for (Contact item : this.chatPresenter2.getPendingContacts()) {
                        if (item.f_roleId == friendRoleId) {
                            contact = item;
                            break;
                        }
                    }
                }
            }
            this.chatPresenter2.setContact(contact);
            // The friendship check runs only for role-only peers, because an account peer is
            // handled by the branch above.
            if (friendId <= 0) {
                List<RoleFriendShip> contactFriendShips = RoleFriendShipManager.getInstance().getShipByContact(friendRoleId);
                hasFriendShip = false;
                for (RoleFriendShip ship : contactFriendShips) {
                    if (ship.f_type == 0) {
                        hasFriendShip = true;
                    }
                }
                // Without a type-0 friendship the peer's role info is requested so the header can
                // show fresher data.
                if (!hasFriendShip) {
                    BaseNetScene scene = new RoleInfosScene(friendRoleId, null);
                    scene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int subCmd, int errCode, String errMsg, JSONObject data, Object response) {
                            if (subCmd != 0 || errCode != 0 || PrivateChatFragment.this.getActivity() == null) {
                                return;
                            }

                            PrivateChatFragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Contact oldContact = ContactManager.getInstance().getContact(friendRoleId);
                                    // The refreshed contact is applied only if the presenter is
                                    // still on the same peer role. A switch made in the meantime
                                    // is therefore not overwritten.
                                    if (oldContact != null && PrivateChatFragment.this.chatPresenter2 != null && PrivateChatFragment.this.chatPresenter2.getContact2() != null && PrivateChatFragment.this.chatPresenter2.getContact2().f_roleId == oldContact.f_roleId) {
                                        PrivateChatFragment.this.chatPresenter2.setContact(oldContact);
                                        PrivateChatFragment.this.initActionBar();
                                    }
                                }
                            });
                        }
                    });
                    EventDispatcher.getInstance().sendWithPriority(scene);
                }
            }
        }

        // The presenter settles on the current role before the adapter is given the four
        // identities, so the message rows render against the final participants.
        chatPresenter2.switchToCurrentRole();
        this.chatAdapter.setAppContact(chatPresenter2.getPeerAppContact());
        this.chatAdapter.setRole(chatPresenter2.getCurrentRole3());
        this.chatAdapter.setSecondAppContact(chatPresenter2.getAppContact2());
        this.chatAdapter.setContact(chatPresenter2.getContact2());

        // Runs after the identities are set, because the prompt depends on the peer account and
        // its friendship.
        refreshAddFriendButton();

        // Loading indicators are hidden only on success. On failure isLoading stays true.
        chatPresenter2.loadInitialMessages(new ChatPresenter.LoadCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    isLoading = false;
                    chatListView.findViewById(ChatResourceIds.loadingProgress).setVisibility(View.GONE);
                    chatListView.findViewById(ChatResourceIds.loadingText).setVisibility(View.GONE);
                }
            }
        }, chatPresenter2.getPeerAppContact(), chatPresenter2.getCurrentRole3(), chatPresenter2.getAppContact2(), chatPresenter2.getContact2());
        // Depends on imagePager and pageIndicator, which initSubGameFunctionView set up before
        // this method runs.
        emojiPages = EmojiManager.getInstance(AppContextHolder.getContext()).loadEmojis().getPages();
        imagePager.setAdapter(new EmojiPagerAdapter(emojiPages, emojiClickListener, AppContextHolder.getContext()));
        pageIndicator.setViewPager(imagePager);

        if (pkgMoneyEnabled) {
            // The cache key is the current game id followed by PKG_MONEY_JSON. For example, game
            // 20 checks "20PKG_MONEY_JSON", and the config is requested only when that key is
            // absent and a current role exists.
            if (!MmkvPrefs.getDefault().contains2(AccountMgr.getInstance().getCurrentGameInfo().f_gameId + "PKG_MONEY_JSON")) {
                Role currentRole = AccountMgr.getInstance().getCurrentRole();
                if (currentRole != null) {
                    requestPkgMoney(AccountMgr.getInstance().getCurrentGameInfo(), false, -1, currentRole, -1, null, null);
                }
            }
        }
        return true;
    }

    /**
     * Opens the settings screen with the same four id keys and the gameId key that initFromIntent
     * reads, using 0 for any missing party. Request code 1 comes back to onActivityResult, which
     * handles blacklisting and friend removal.
     */
    private void openChatSetting() {
        if (chatPresenter2 == null) return;
        Intent chatSettingIntent = new Intent(getActivity(), PrivateChatSettingActivity.class);
        chatSettingIntent.putExtra("KEY_CHAT_RECEIVED_USER_ID", chatPresenter2.getPeerAppContact() == null ? 0 : chatPresenter2.getPeerAppContact().f_userId);
        chatSettingIntent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", chatPresenter2.getCurrentRole3() == null ? 0 : chatPresenter2.getCurrentRole3().f_roleId);
        chatSettingIntent.putExtra("KEY_CHAT_FRIEND_USER_ID", chatPresenter2.getAppContact2() == null ? 0 : chatPresenter2.getAppContact2().f_userId);
        chatSettingIntent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", chatPresenter2.getContact2() == null ? 0 : chatPresenter2.getContact2().f_roleId);
        chatSettingIntent.putExtra("gameId", chatPresenter2.getChatType());

        // The pending roles are passed on only when present.
        ArrayList<Contact> tpContacts = (ArrayList<Contact>) chatPresenter2.getPendingContacts();
        if (tpContacts != null) {
            chatSettingIntent.putExtra("KEY_CHAT_CONTACT_LIST", tpContacts);
        }
        startActivityForResult(chatSettingIntent, 1);
    }

    /**
     * Opens the peer-role chooser for the given peer account id. A picked role goes on to
     * matchRole.
     */
    private void showRoleSelector(final long chatGroupId) {

        int chatType = 0;
        // The chooser's chat type stays 0 unless the game is new-common and the own role is known,
        // in which case it uses that role's game id.
        if (GameManager.isNewCommon() && chatPresenter2.getCurrentRole3() != null) {
            chatType = chatPresenter2.getCurrentRole3().f_gameId;
        }
        roleSelector = ChatProviders.getUiFactory().createRoleSelector(getContext(), chatGroupId, chatType);
        roleSelector.showMessage("选择对方接收双端信息的游戏角色");
        roleSelector.bindContact(new OnRoleSelectedListener() {
            @Override
            public void onRoleSelected(Role contact) {
                if (contact != null) {
                    // The picked role's own id is sent as the role to match, and the picked Role
                    // is kept as the peer role for applyRoles.
                    matchRole(contact, chatGroupId, contact.f_roleId);
                }
                roleSelector.trackEvent("friend_chat", null);
            }
        });
        roleSelector.setState(true, "对方没有支持双端聊天的角色呢~", false, true);
    }

    /**
     * 匹配角色
     */
    private void matchRole(final Role role, long chatGroupId, long roleId) {
        final TGTProgressDialog progress = TGTProgressDialog.show(getContext(), "正在匹配角色...");
        BaseNetScene scene = new MatchChatRolesScene(chatGroupId, roleId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int subCmd, final int errCode, final String errMsg, final JSONObject data, final Object response) {
                if (isDetached() || isDestroyedOrFinishing()) {
                    return;
                }
                MainThreadHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.cancel();
                        // A failure shows the server's message, or a generic retry message when
                        // that message is empty.
                        if (subCmd != 0 || errCode != 0) {
                            if (!TextUtils.isEmpty(errMsg)) {
                                TGTToast.showToast(errMsg, 0);
                            } else {
                                TGTToast.showToast("匹配失败，请重试！", 0);
                            }
                            return;
                        }

                        // A success without a data object, or without a "data" field inside it,
                        // closes the progress dialog and does nothing else.
                        if (data == null) {
                            return;
                        }
                        JSONObject body = data.optJSONObject("data");
                        if (body == null) {
                            return;
                        }

                        final JSONArray roleArray = body.optJSONArray("roles");
                        final List<Role> roleList = new ArrayList<>();
                        if (roleArray != null) {
                            for (int index = 0; index < roleArray.length(); ++index) {
                                // Entries that RoleParser cannot turn into a Role are skipped
                                // rather than failing the whole list.
                                Role tpRole = RoleParser.parseRole(roleArray.optJSONObject(index));
                                if (tpRole != null) {
                                    roleList.add(tpRole);
                                }
                            }
                        }

                        MainThreadHandler.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Zero matching roles shows a toast. Exactly one is applied
                                // directly. Two or more open the picker dialog.
                                if (CollectionUtil.isEmpty(roleList)) {
                                    TGTToast.showToast("您没有符合发送游戏消息条件的角色！", 0);
                                } else if (roleList.size() == 1) {
                                    applyRoles(role, roleList.get(0));
                                } else {
                                    showRolePicker(role, roleList);
                                }
                            }
                        });
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Posts a pay-order message for a finished red packet, using the current identities and chat
     * type. onActivityResult and PkgSendReceiver both feed it.
     */
    private void sendOrderMessage(String orderId, String pkgMsg) {
        if (chatPresenter2 == null) return;

        ChatModel.sendPayOrderMsg(chatPresenter2.getPeerAppContact(), chatPresenter2.getCurrentRole3(), chatPresenter2.getAppContact2(), chatPresenter2.getContact2(), chatPresenter2.getChatType(), orderId, pkgMsg, false, "", null);
    }

    /**
     * Makes the given role the peer contact and shows its game|area|role label. A missing game
     * name falls back to GameManager.
     */
    private void updateRoleInfo(Role newRole) {
        chatPresenter2.setContact(Contact.convertFrom(newRole));
        //更新角色信息
        if (chatPresenter2.getContact2() != null) {
            String gameName = newRole.f_gameName;
            if (TextUtils.isEmpty(gameName)) {
                GameItem gameItem = GameManager.getInstance().getGameItemById(newRole.f_gameId);
                if (gameItem != null) {
                    gameName = gameItem.f_gameName;
                }
            }
            // Built with String.format instead of buildRoleLabel, so all three parts always
            // appear. For example, "G", "A" and "R" give "G|A|R".
            String interType = String.format("%s|%s|%s", gameName, newRole.f_areaName, newRole.f_roleName);
            roleInfoText.setText(interType);
        }
        roleInfoText.setVisibility(chatPresenter2.getContact2() == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Installs the matched own role and the chosen peer role, then posts a local tip naming the
     * own role. oldRole is the peer role and rawSelectedRole is the own role returned by the
     * match.
     */
    private void applyRoles(Role oldRole, Role rawSelectedRole) {
        // The cached Role is preferred because it carries more fields than the freshly parsed one.
        Role cacheRole = RoleManager.getInstance().getRoleByRoleId(rawSelectedRole.f_roleId);
        if (cacheRole != null) {
            rawSelectedRole = cacheRole;
        }
        chatPresenter2.setRole(rawSelectedRole);
        updateRoleInfo(oldRole);
        String roleDesc = buildRoleLabel(rawSelectedRole, "");
        // The tip is skipped when the label comes out empty.
        if (!TextUtils.isEmpty(roleDesc)) {

            int innerColor = SkinThemeManager.getInstance().getThemeColor(getContext(), ChatResourceIds2.highlightColor);
            String sLabelHtml = buildTipHtml(roleDesc, innerColor);
            chatPresenter2.addSystemTextMessage(sLabelHtml, chatPresenter2.getCurrentRole3().f_roleId);
        }
    }

    /**
     * Rebuilds the "not a friend yet, add friend?" prompt. It is hidden first, and shown again
     * only if every check below passes.
     */
    private void refreshAddFriendButton() {
        if (getView() == null || getActivity() == null) {
            return;
        }
        Button addFriendBtn = (Button) getView().findViewById(ChatResourceIds.addFriendButton);
        addFriendBtn.setVisibility(View.GONE);
        if (chatPresenter2 == null || chatPresenter2.getAppContact2() == null) {
            return;
        }
        long myId = StringUtil.parseLongSafe(AccountManager.getUserId());
        AppFriendShip newShip = AppFriendShipManager.getInstance().getShip(chatPresenter2.getAppContact2().f_userId, myId);
        // An existing account friendship of type 0 means the peer is already a friend, so the
        // prompt stays hidden.
        if (newShip != null && newShip.f_type == 0)
            return;
        List<AppFriendShip> appFriendShipList = AppFriendShipManager.getInstance().getAppFriendShipByUserId(myId);
        int limit = MmkvPrefs.getDefault().getInt2("MAX_APPFRIEND_NUM");
        // When the user's friend count is at or above the stored MAX_APPFRIEND_NUM, the limit tip
        // shows for 3 seconds instead and the prompt stays hidden.
        if (appFriendShipList != null && appFriendShipList.size() >= limit) {
            getView().findViewById(ChatResourceIds.friendLimitTip).setVisibility(View.VISIBLE);
            mainHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task rechecks the view, because the fragment may have lost it
                    // within those 3 seconds.
                    if (getView() != null && getView().findViewById(ChatResourceIds.friendLimitTip) != null) {
                        getView().findViewById(ChatResourceIds.friendLimitTip).setVisibility(View.GONE);
                    }
                }
            }, 3000);
            return;
        }
        // Outside NZIP, the prompt also requires RoleManager's function check 6 to pass.
        if (!GameManager.isNZIP() && !RoleManager.getInstance().checkFunctionLimit(6)) {
            return;
        }
        addFriendBtn.setVisibility(View.VISIBLE);
        int maxStrangerChatNum = GameSettingCacheManager.getInt("strangerChatNum");
        String tips = "";
        // A positive strangerChatNum adds the message cap to the text. For example, 5 reads "only
        // 5 messages can be sent".
        if (maxStrangerChatNum > 0) {
            tips = String.format(Locale.CHINA, "对方还不是好友，只能发送%d条消息，是否 ", maxStrangerChatNum);
        } else {
            tips = "对方还不是好友，是否 ";
        }
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        String key = "加好友";
        SpannableString ss = new SpannableString(key);
        // Only the "加好友" part is clickable. It calls addFriend and has its default underline
        // removed.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                addFriend();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 15 is in dip, because the second argument is true.
        ss.setSpan(new AbsoluteSizeSpan(15, true), 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TypedValue typedValue = new TypedValue();
        // The link colour comes from a theme attribute, so it follows the active theme.
        getContext().getTheme().resolveAttribute(ChatAnimIds.linkColorAttr, typedValue, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(typedValue.resourceId));
        ss.setSpan(foregroundColorSpan, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.append(tips).append(ss);
        // Without LinkMovementMethod the ClickableSpan would not receive taps inside the button.
        addFriendBtn.setMovementMethod(LinkMovementMethod.getInstance());
        addFriendBtn.setText(strBuilder);
    }

    /**
     * Shows a 260x290dp dialog listing the own roles that matched. Confirming dismisses it and
     * applies the choice with the peer role captured when the dialog was built.
     */
    private void showRolePicker(final Role rawSelectedRole, List<Role> roleList) {
        final CommonDialog panel = new CommonDialog(getContext());
        roleListPanel = new RoleSelectDialog(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.dismiss();

                // Closing without a selection dismisses the dialog and changes nothing.
                if (roleListPanel != null && roleListPanel.getSelectedRole() != null) {
                    applyRoles(rawSelectedRole, roleListPanel.getSelectedRole());
                }
            }
        });
        panel.setWidth(DeviceInfoUtils.dpToPx(getContext(), 260));
        panel.setHeight(DeviceInfoUtils.dpToPx(getContext(), 290));
        roleListPanel.setRoleList(roleList);
        panel.setContentView(roleListPanel.createView(null, true));
        panel.show();
    }

    /**
     * Header change-role tap. An open selector is hidden once a peer role is set. Otherwise the
     * selector opens for the peer account. With neither a selector nor a peer account, nothing
     * happens.
     */
    private void onRoleSelectClick() {
        if (roleSelector != null && chatPresenter2.getContact2() != null) {
            roleSelector.hide();
            return;
        } else if (chatPresenter2.getAppContact2() != null) {
            showRoleSelector(chatPresenter2.getAppContact2().f_userId);
        }
    }

    /**
     * Called before every send. When the presenter switches back to the current role it returns
     * true, and the adapter is rebound with -1 so the list does not scroll.
     */
    private void refreshAfterSend() {
        if (chatPresenter2 == null) return;
        if (chatPresenter2.switchToCurrentRole()) {
            onItemRangeChanged(-1, -1, -1);
        }
    }

    /**
     * Every row gives the same answer, the inherited selectable flag.
     */
    @Override
    public boolean isItemSelectable(int position) {
        return itemSelectable;
    }

    /**
     * The body is empty, so any list passed here is ignored. Rows reach the adapter through the
     * presenter instead.
     */
    @Override
    public void setDataList(List dataList) {

    }

    /**
     * Redraws only the action bar. Message rows are refreshed through onItemRangeChanged.
     */
    @Override
    public void onChatRefresh() {
        initActionBar();
    }

    /**
     * Looks up and wires the list, input bar, emoji pager, more panel and image strip from the
     * panel root. initFromIntent later relies on chatAdapter and imagePager being set here.
     */
    @Override
    protected void initSubGameFunctionView(View panelRoot) {
        super.initSubGameFunctionView(panelRoot);
        newMessageCountView = (TextView) panelRoot.findViewById(ChatResourceIds.newMessageCount);
        newMessageCountView.setOnClickListener(this);
        chatListView = (ListView) panelRoot.findViewById(ChatResourceIds.chatList);
        // Loading starts as true and is cleared only by a successful initial load in
        // initFromIntent.
        isLoading = true;
        View header = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsLarge.chatListHeaderLayout, null);
        // The header is added before setAdapter. It shifts every message one position down, which
        // onItemRangeChanged corrects with +1.
        chatListView.addHeaderView(header);
        chatAdapter = new ContactChatAdapter();
        chatListView.setAdapter(chatAdapter);

        chatListView.setOnScrollListener(chatScrollListener);
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still scroll, while any touch closes the panels
                // and the keyboard.
                hideMorePanel();
                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                return false;
            }
        });

        // set up submit bar
        inputEditText = (EditText) panelRoot.findViewById(ChatResourceIds.chatInput);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);
        inputEditText.addTextChangedListener(emojiTextWatcher);

        sendButton = (TextView) panelRoot.findViewById(ChatResourceIds.sendButton);
        sendButton.setOnClickListener(this);
        // Starts disabled, and stays so until the input watchers enable it.
        sendButton.setEnabled(false);

        imagePager = (ViewPager) panelRoot.findViewById(ChatResourceIds.emojiPager);
        pageIndicator = (CirclePageIndicator) panelRoot.findViewById(ChatResourceIds.emojiIndicator);
        emojiToggleBox = (CheckBox) panelRoot.findViewById(ChatResourceIds.emojiToggle);
        emojiToggleBox.setOnClickListener(this);
        moreToggleBox = (CheckBox) findChildView(ChatResourceIds.moreToggle);
        moreToggleBox.setOnClickListener(this);
        panelView = panelRoot.findViewById(ChatResourceIds.emojiPanel);

        gameIcon = (ImageView) panelRoot.findViewById(ChatResourceIds.gameIcon);
        subGameIcon = (ImageView) panelRoot.findViewById(ChatResourceIds.subGameIcon);
        panelRoot.findViewById(ChatResourceIds.photoButton).setOnClickListener(this);
        panelRoot.findViewById(ChatResourceIds.locationButton).setOnClickListener(this);
        panelRoot.findViewById(ChatResourceIds.albumButton).setOnClickListener(this);
        panelRoot.findViewById(ChatResourceIds.diceButton).setOnClickListener(this);
        // The extra function item is always hidden on this screen.
        panelRoot.findViewById(ChatResourceIds.extraFunctionItem).setVisibility(View.GONE);
        sendPhotoButton = (TextView) panelRoot.findViewById(ChatResourceIds.sendPhotoButton);
        sendPhotoButton.setOnClickListener(this);
        sendPhotoButton.setEnabled(false);

        moreToggleBox = (CheckBox) panelRoot.findViewById(ChatResourceIds.moreToggle);
        moreToggleBox.setOnClickListener(this);

        morePanelView = panelRoot.findViewById(ChatResourceIds.morePanel);
        showInputRow();   // the input row's views start hidden: each chat kind shows the ones it binds
        horzScrollView = (HorzScrollView) panelRoot.findViewById(ChatResourceIds.imageScrollView);
        emptyListView = panelRoot.findViewById(ChatResourceIds.imageEmptyView);
        horzScrollView.setSpacing(DensityUtils.dpToPx(getActivity().getApplicationContext(), 3));

        // Shared with the image adapter. onActivityResult reads it by index for request code 6.
        selectedImagePaths = new ArrayList<String>();
        imageSelectAdapter = new SelectableImageAdapter(getActivity().getApplicationContext(), selectedImagePaths);
        imageSelectAdapter.setOnSelectListener(imageSelectListener);
        horzScrollView.setListAdapter(imageSelectAdapter);
        horzScrollView.setOnItemClickListener(imageItemClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(sendButtonWatcher);
        inputEditText.setOnTouchListener(inputTouchListener);

        //聚合游戏需要隐藏“+”内的功能
        if (GameManager.isGatherGame()) {
            panelRoot.findViewById(ChatResourceIds.moreFunctionPanel).setVisibility(View.GONE);
        }
    }

    /**
     * position is not used. oldCount and the four current identities tell the presenter which
     * older messages to fetch.
     */
    @Override
    protected void loadHistoryMessages(int position, ChatPresenter.LoadCallback callback, int oldCount) {
        chatPresenter2.loadMoreAppContactMessages(callback, oldCount, chatPresenter2.getPeerAppContact(), chatPresenter2.getCurrentRole3(), chatPresenter2.getAppContact2(), chatPresenter2.getContact2());
    }

    /**
     * Stores the camera output path that pickImagePath returns in pageTitle. onActivityResult
     * sends it for request code 10001.
     */
    public void pickImage() {
        pageTitle = chatPresenter2.pickImagePath(getActivity(), this, true);
    }

    /**
     * Runs after location permission is granted. It aligns the role first, then shares the
     * location with the current identities.
     */
    @Override
    public void onLocationPermissionGranted() {
        refreshAfterSend();
        chatPresenter2.shareCurrentLocation((BaseActivity) getActivity(), chatPresenter2.getPeerAppContact(), chatPresenter2.getCurrentRole3(), chatPresenter2.getAppContact2(), chatPresenter2.getContact2(), chatPresenter2.getChatType(), false);
    }

    /**
     * Places the hint at x = anchor left + width/2 - 160dp + 32dp, which is 128dp left of centre,
     * and y = anchor bottom - 10dp. For example, at density 3 with left 600, width 100 and bottom
     * 300: x = 600 + 50 - 480 + 96 = 266 and y = 270.
     */
    public void showChangeRoleHint(View anchorView) {
        if (!isDestroyedOrFinishing()) {
            if (changeRolePopup == null) {
                changeRolePopup = createHintPopup();
            }
            Rect screenSize = ViewUtils.getScreenBounds(anchorView);
            // Nothing is shown when the anchor's screen bounds cannot be read.
            if (screenSize != null) {
                changeRolePopup.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, screenSize.left + anchorView.getWidth() / 2 - popupOffsetPx + DeviceInfoUtils.dpToPx(AppContextHolder.getContext(), 32), screenSize.bottom - DeviceInfoUtils.dpToPx(AppContextHolder.getContext(), 10));
            }
        }
    }

    /**
     * Rebinds the adapter to the presenter's current identities before refreshing. A selection of
     * -1 refreshes without scrolling.
     */
    @Override
    public void onItemRangeChanged(int positionStart, int selection, int topOffset) {
        if (chatPresenter2 != null) {
            chatAdapter.setAppContact(chatPresenter2.getPeerAppContact());
            chatAdapter.setRole(chatPresenter2.getCurrentRole3());
            chatAdapter.setSecondAppContact(chatPresenter2.getAppContact2());
            chatAdapter.setContact(chatPresenter2.getContact2());
        }
        chatAdapter.notifyDataSetChanged();
        if (selection >= 0) {
            // +1 skips the list header
            chatListView.setSelectionFromTop(selection + 1, topOffset);
            // Despite its name, this holds the total message count. When the selected row is the
            // last message the badge is cleared. For example, with 20 messages a selection of 19
            // hides it and resets the unread count to 0.
            int unreadCount = chatPresenter2.getMessages().size();
            if (unreadCount == 0)
                return;

            if (unreadCount - 1 == selection) {
                newMessageCountView.setVisibility(View.GONE);
                chatPresenter2.setUnreadCount(0);
            }
        }
    }

    /**
     * Shows the unread badge while the presenter reports unread messages, capped in text at "99+".
     * For example, 150 unread shows "99+" and 7 shows "7".
     */
    @Override
    public void onItemRemoved(int position) {
        if (chatPresenter2 != null && chatPresenter2.getUnreadCount() > 0) {
            newMessageCountView.setVisibility(View.VISIBLE);
            if (chatPresenter2.getUnreadCount() > 99) {
                newMessageCountView.setText("99+");
            } else {
                newMessageCountView.setText(chatPresenter2.getUnreadCount() + "");
            }
        } else {
            newMessageCountView.setVisibility(View.GONE);
        }
    }

    /**
     * After 500ms it shows the change-role hint once per install. The hint appears only if the
     * button is visible and the stored flag is unset, and the flag is written synchronously right
     * after.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainThreadHandler.getSharedInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached() || isDestroyedOrFinishing()) {
                    return;
                }
                if (changeRoleView != null && changeRoleView.getVisibility() == View.VISIBLE && !MmkvPrefs.getDefault().getBoolean4("isShowChangeRoleHintWindow")) {
                    showChangeRoleHint(changeRoleView);
                    MmkvPrefs.getDefault().putBooleanSync("isShowChangeRoleHintWindow", true);
                }
            }
        }, 500);
    }

    /**
     * Request code 1 is the settings screen. RESULT_OK means the peer was blacklisted: a local
     * broadcast tells listeners, a toast shows, and the screen closes. Result code 2 means the
     * friend was deleted and also closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.setAction("set_to_blacklist_selection");
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
                ToastUtil.makeToast(AppContextHolder.getContext(),"黑名单添加成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                return;
            } else if (resultCode == 2) {
                ToastUtil.makeToast(AppContextHolder.getContext(),"好友删除成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                return;
            }
        }

        // Code 10000 is the album: the picked image's path is resolved from data and sent. An
        // empty path sends nothing.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            String path = ImageUtil.getPathFromIntent(getActivity().getApplicationContext(), data);
            if (!TextUtils.isEmpty(path)) {
                sendPhotoUrl(path);
                return;
            }
        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            sendPhotoUrl(pageTitle);
            return;
        } else if(requestCode == 6 && resultCode == Activity.RESULT_OK) {
            // Code 6 returns an index into selectedImagePaths. An index outside the list is
            // ignored.
            int position =  data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
            if (position >= 0 && position < selectedImagePaths.size()) {
                sendPhotoUrl((String) selectedImagePaths.get(position));
                return;
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Codes 1000, 2000 and 3000 are red-packet screens. Their order id and message are
            // posted as a pay-order message.
            if(requestCode == 1000 || requestCode == 2000 || requestCode == 3000){
                String pkgId = data.getStringExtra("PKG_ORDER_ID");
                String pkgMsg = data.getStringExtra("PKG_MSG");
                sendOrderMessage(pkgId, pkgMsg);
            }
        }
    }

    /**
     * Central click handler for the header, input bar and panels. checkFunctionItemClick gets the
     * first chance and may consume the click.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(interceptFunctionClick(viewId))
            return;

        if(viewId == ChatResourceIds.sendButton) {
            // The input and emoji links are cleared only when sendMessage reports success, so a
            // failed send keeps the typed text.
            if (inputEditText != null && inputEditText.getEditableText() != null
                    && sendMessage(inputEditText.getEditableText().toString(), emojiLinks, 1)) {
                inputEditText.setText("");
                emojiLinks.clear();
            }
        } else if (viewId == ChatResourceIds.backButton) {
            getActivity().finish();
        } else if(viewId == ChatResourceIds.settingButton) {
                openChatSetting();
        } else if (viewId == ChatResourceIds.newMessageCount) {
            // Jumping to position equal to the message count lands on the last message, because
            // the list header takes position 0. Example: 20 messages puts position 20 at the top.
            int unreadCount = chatPresenter2.getMessages().size();
            chatListView.setSelectionFromTop(unreadCount, 0);
            newMessageCountView.setVisibility(View.GONE);
            chatPresenter2.setUnreadCount(0);
        } else if (viewId == ChatResourceIds.emojiToggle){//Emoji
            // The emoji toggle swaps between the emoji panel and the soft keyboard, and closes the
            // more panel when opening emoji.
            if (panelView.getVisibility() == View.VISIBLE) {
                SoftKeyboardUtils.showSoftKeyboard(inputEditText);
                panelView.setVisibility(View.GONE);
            } else {
                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                morePanelView.setVisibility(View.GONE);
                postShowPanel(0);
            }
            onCheckBoxChecked(emojiToggleBox);
        } else if (viewId == ChatResourceIds.photoButton){
            hideMorePanel();
            // The camera opens only after permission is granted. A denial does nothing.
            // hideAllPanels runs straight away without waiting for the answer.
            GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    pickImage();
                }
                @Override
                public void onDeny(boolean isChecked) {
                }
            });

            hideAllPanels();
        } else if (viewId == ChatResourceIds.albumButton) {
            chatPresenter2.openAlbum(getActivity(), this, true);
            hideMorePanel();
        } else if (v.getId() == ChatResourceIds.moreToggle) {
            // If panel permission is denied, the toggle's checked state is reset instead of
            // opening the panel.
            GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    toggleMorePanel();
                }

                @Override
                public void onDeny(boolean isChecked) {
                    refreshMoreCheckBox();
                }
            });
            onCheckBoxChecked(moreToggleBox);
        } else if (viewId == ChatResourceIds.locationButton) {
            hideMorePanel();
            requestLocationPermission();
        } else if (viewId == ChatResourceIds.gameIcon) {//子游戏图片
            hideMorePanel();
            refreshAfterSend();
            GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            if(GameManager.isNZIP()){
                gameInfo= AccountMgr.getInstance().getCurrentSubGame();
            }
            Role role = RoleManager.getInstance().getCurrentSubGameRole();
            if (role == null) {
                showToast("使用该功能请先绑定游戏角色");
                return;
            }
            // With no peer account this is a role-only chat. The peer role must belong to the
            // current game, or a toast shows and nothing is sent.
            if (chatPresenter2 == null || chatPresenter2.getAppContact2() == null) {
                if (chatPresenter2 != null && chatPresenter2.getCurrentRole3() != null && chatPresenter2.getContact2() != null) {
                    if (chatPresenter2.getContact2().f_gameId == gameInfo.f_gameId) {
                        RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(chatPresenter2.getCurrentRole3().f_roleId, chatPresenter2.getContact2().f_roleId);
                        // A missing role friendship is replaced by an unsaved record of type 4
                        // linking the two roles, so the red-packet request always receives one.
                        if(roleFriendShip == null) {
                            roleFriendShip = new RoleFriendShip();
                            roleFriendShip.f_belongToRoleId = chatPresenter2.getCurrentRole3().f_roleId;
                            roleFriendShip.f_roleId = chatPresenter2.getContact2().f_roleId;
                            roleFriendShip.f_type = 4;
                        }
                        requestPkgMoney(gameInfo, true, 0, chatPresenter2.getCurrentRole3(), chatPresenter2.getContact2().f_roleId, roleFriendShip, chatPresenter2.getContact2());
                    } else {
                        TGTToast.showToast("对方为非当前游戏角色，发送失败");
                        return;
                    }
                }
            } else {
                // With a peer account but a different chat type, the chat moves to the current
                // game. The own sub-game role and the first pending peer role are used. With no
                // pending roles it stops with a toast.
                if (chatPresenter2.getChatType() != gameInfo.f_gameId) {
                    List<Contact> pendingContacts = chatPresenter2.getPendingContacts();
                    if (pendingContacts == null || pendingContacts.size() <= 0) {
                        TGTToast.showToast("对方在当前业务没有角色，或者游戏账号信息仅自己可见，发送失败");
                        return;
                    }
                    Contact targetContact = pendingContacts.get(0);
                    chatPresenter2.setChatType(gameInfo.f_gameId);
                    chatPresenter2.setRole(role);
                    chatPresenter2.setContact(targetContact);
                }
                if (chatPresenter2.getCurrentRole3() != null && chatPresenter2.getContact2() != null) {
                    RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(chatPresenter2.getCurrentRole3().f_roleId, chatPresenter2.getContact2().f_roleId);
                    if(roleFriendShip == null) {
                        roleFriendShip = new RoleFriendShip();
                        roleFriendShip.f_belongToRoleId = chatPresenter2.getCurrentRole3().f_roleId;
                        roleFriendShip.f_roleId = chatPresenter2.getContact2().f_roleId;
                        roleFriendShip.f_type = 4;
                    }
                    requestPkgMoney(gameInfo ,true, 0, chatPresenter2.getCurrentRole3(), chatPresenter2.getContact2().f_roleId, roleFriendShip, chatPresenter2.getContact2());
                } else {
                    TGTToast.showToast("对方在当前业务没有角色，或者游戏账号信息仅自己可见，发送失败");
                    return;
                }
            }
        } else if (viewId == ChatResourceIds.sendPhotoButton) {
            // The photo strip sends only its selected image, then clears the selection. With
            // nothing selected it asks the user to choose one.
            String path = imageSelectAdapter.getSelectedPath();
            if (TextUtils.isEmpty(path)) {
                showToast("请选择图片");
                return;
            }
            sendPhotoUrl(path);
            imageSelectAdapter.clearSelection();
        } else if (viewId == ChatResourceIds.diceButton) {
            // A dice message is sent after aligning the role, and the keyboard is closed.
            if (chatPresenter2 != null) {
                refreshAfterSend();
                chatPresenter2.sendDice();
                if (inputEditText != null) {
                    SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                }
            }
        } else if (viewId == ChatResourceIds.changeRoleButton) {
            onRoleSelectClick();
        }

    }


    /**
     * Receives the local red-packet success broadcast that onViewCreated registers. The message is
     * posted only if the packet's receiver role is the current peer role. A missing role id reads
     * as -1.
     */
    private class PkgSendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long receiverRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1);
            if (chatPresenter2 != null && chatPresenter2.getContact2() != null && chatPresenter2.getContact2().f_roleId == receiverRoleId) {
                String orderId = intent.getStringExtra("PKG_ORDER_ID");
                String pkgMsg = intent.getStringExtra("PKG_MSG");
                sendOrderMessage(orderId, pkgMsg);
            }
        }
    }

    /**
     * Inflates the header, adjusts it for the status bar, wires its buttons and sets the title. It
     * returns null when the fragment has no activity.
     */
    @Override
    protected View getActionBarCustomView() {
        if (this.getActivity() == null) {
            return null;
        }
        View headerRoot = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.privateChatHeaderLayout, null);
        View actionBarLayout = (View) headerRoot.findViewById(ChatResourceIds.actionBarLayout);
		StatusBarUtil.adjustViewsForStatusBar(requireContext(), headerRoot, actionBarLayout);
        headerRoot.findViewById(ChatResourceIds.backButton).setOnClickListener(this);
        headerRoot.findViewById(ChatResourceIds.settingButton).setOnClickListener(this);
        changeRoleView = headerRoot.findViewById(ChatResourceIds.changeRoleButton);
        changeRoleView.setOnClickListener(this);
        roleInfoText = (TextView) headerRoot.findViewById(ChatResourceIds.roleInfoText);
        titleView = (TextView) headerRoot.findViewById(ChatResourceIds.titleText);

        //聊天对象昵称
        String appNickName = "";
        // The title is the remark for the peer account when there is one. Otherwise it is the
        // display remark for the peer role.
        if (chatPresenter2 != null && chatPresenter2.getAppContact2() != null) {
            appNickName = RemarkManager.getInstance().getRemarkByUserId(chatPresenter2.getAppContact2().f_userId, chatPresenter2.getAppContact2().f_nickname);
            titleView.setText(appNickName + "");
        } else if (chatPresenter2 != null && chatPresenter2.getContact2() != null) {
            appNickName = OnlineStatusUtils.getDisplayRemark(chatPresenter2.getContact2(), chatPresenter2.getContact2().f_roleName);
            titleView.setText(appNickName + "");
        }

        // The change-role button stays hidden unless the gather-game branch below shows it.
        changeRoleView.setVisibility(View.GONE);
        if (GameManager.isGatherGame()) {
            //展示角色信息
            String roleName = "--";
            Contact contact = chatPresenter2.getContact2();
            if (contact != null) {
                roleName = contact.f_roleName;
            }
            Role role = chatPresenter2.getCurrentRole3();
            // The role label is blank unless a role friendship was found and an own role with a
            // non-zero id exists. Otherwise it is the own role's label with the peer role's name.
            if (!hasFriendShip || role == null || role.f_roleId == 0) {
                roleName = "";
            } else {
                roleName = buildRoleLabel(role, TextUtils.isEmpty(roleName) ? "" : roleName);
            }
            roleInfoText.setText(roleName);
            if (chatPresenter2.getContact2() != null) {
                int onlineStatus = chatPresenter2.getContact2().f_onlineStatus;
                roleInfoText.setVisibility(!TextUtils.isEmpty(roleName) ? View.VISIBLE : View.GONE);
            }
            //show change role button
            boolean hideRole = (chatPresenter2.getAppContact2() == null || role == null || role.f_roleId == 0);
            // The button is hidden for CF-type gather games, and whenever the peer account or a
            // non-zero own role is missing.
            if (GameManager.isCFTypeGatherGame() || hideRole) {
                hideRole = true;
            } else {
                hideRole = false;
            }
            changeRoleView.setVisibility(hideRole ? View.GONE : View.VISIBLE);
        }
        return headerRoot;
    }

    /**
     * Releases the presenter, then clears unread counts for the session. The first matching pair
     * wins: self account with peer account uses code 1, self account with peer role uses 8, own
     * role with peer account uses 9, own role with peer role uses 0.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatPresenter2 != null)
            chatPresenter2.release();
        if (chatPresenter2 != null && chatPresenter2.getPeerAppContact() != null && chatPresenter2.getAppContact2() != null) {
            clearSessionNewMsg(1, chatPresenter2.getAppContact2().f_userId, chatPresenter2.getPeerAppContact().f_userId);
        } else if (chatPresenter2 != null && chatPresenter2.getPeerAppContact() != null && chatPresenter2.getContact2() != null) {
            clearSessionNewMsg(8, chatPresenter2.getContact2().f_roleId, chatPresenter2.getPeerAppContact().f_userId);
        } else if (chatPresenter2 != null && chatPresenter2.getCurrentRole3() != null && chatPresenter2.getAppContact2() != null) {
            clearSessionNewMsg(9, chatPresenter2.getAppContact2().f_userId, chatPresenter2.getCurrentRole3().f_roleId);
        } else if (chatPresenter2 != null && chatPresenter2.getCurrentRole3() != null && chatPresenter2.getContact2() != null) {
            clearSessionNewMsg(0, chatPresenter2.getContact2().f_roleId, chatPresenter2.getCurrentRole3().f_roleId);
        }

        // pkgSendReceiver is still null when onViewCreated returned early, and any exception from
        // unregistering is ignored.
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(pkgSendReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks a chat as open and records the peer ids while this screen is in front. onStop
        // clears the flag.
        MmkvPrefs.getDefault().putBooleanSync("KEY_STATE_PLATFORM_CHATTING", true);
        if (chatPresenter2 != null && chatPresenter2.getAppContact2() != null) {
            MmkvPrefs.getDefault().putLongSync("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID", chatPresenter2.getAppContact2().f_userId);
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification ids are the peer ids cast to int, which keeps only the low 32 bits of
            // the long.
            notificationManager.cancel((int) chatPresenter2.getAppContact2().f_userId);
        }
        if (chatPresenter2 != null && chatPresenter2.getContact2() != null) {
            MmkvPrefs.getDefault().putLongSync("KEY_CHATTING_FRINED_ROLE_ID", chatPresenter2.getContact2().f_roleId);
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel((int) chatPresenter2.getContact2().f_roleId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MmkvPrefs.getDefault().putBooleanSync("KEY_STATE_PLATFORM_CHATTING", false);
    }

    /**
     * The order matters: the presenter first, then the views, then the intent data, because
     * initFromIntent uses all of them. If the intent is invalid the activity finishes before any
     * receiver is registered.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chatPresenter2 = new ChatRolePresenter(this);
        initialized = false;
        initSubGameFunctionView(view);

        if (!initFromIntent(getActivity().getIntent())) {
            getActivity().finish();
            return;
        }
		initActionBar();
        handleShareIntent(getActivity().getIntent());

        // 注册本地广播监听红包发送消息
        pkgSendReceiver = new PkgSendReceiver();
        IntentFilter filter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(pkgSendReceiver, filter);
        registerDuplicateSceneReceiver();
    }

    /**
     * Returns false for an empty url or no network. Otherwise it aligns the role and sends the
     * image through the presenter with the current identities.
     */
    @Override
    protected boolean sendPhoto(String url, Map contentMap) {
        if (TextUtils.isEmpty(url)) return false;
        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }

        refreshAfterSend();
        chatPresenter2.sendAppMessage(url, chatPresenter2.getPeerAppContact(), chatPresenter2.getCurrentRole3(), chatPresenter2.getAppContact2(), chatPresenter2.getContact2(), chatPresenter2.getChatType(), contentMap);
        return true;
    }

    /**
     * The presenter builds the payload from the text, emoji links and type. A null payload returns
     * false, so onClick keeps the input text.
     */
    @Override
    protected boolean sendMessageWithExtra(String msg, List links, int msgType, Map contentMap) {
        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        EmojiPayload payload = chatPresenter2.buildChatMessage(msg, links, msgType, null, contentMap);
        if (payload == null) return false;
        refreshAfterSend();
        chatPresenter2.sendMessageData(payload, chatPresenter2.getPeerAppContact(), chatPresenter2.getCurrentRole3(), chatPresenter2.getAppContact2(), chatPresenter2.getContact2(), chatPresenter2.getChatType());
        return true;
    }
    /**
     * Returns the fixed scene key for this chat screen.
     */
    @Override
    public String getChatSceneKey() {
        return "UU_CHAT_SCENES";
    }

}
