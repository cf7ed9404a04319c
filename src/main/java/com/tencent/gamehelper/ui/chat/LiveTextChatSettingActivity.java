/*
 * Shows the settings screen of a live-room group chat: an online host preview with avatar rows, an
 * online member preview, a notice entry with an unread badge, and a pin-to-top switch. onCreate
 * reads group, role, game and the host and guest JSON lists from the launching Intent, then hands
 * those lists to applyMemberData, which parses them into hostMembers and guestMembers and binds
 * them through bindAvatarRow and refreshHostRows. Network results arrive in SceneResultListener
 * callbacks and are posted back with runOnUiThread before any view is touched. On restart the
 * notice state and the member list are fetched again; the fresh lists replace the old ones and
 * pass through the same applyMemberData path. A long press on a host avatar can move that host to
 * the lower screen, and the local lists and counters are then patched in place instead of being
 * reloaded.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.GetGroupHostsNetScene;
import com.tencent.gamehelper.netscene.GroupNoticeScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetGroupHostScene;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播会话设置界面
 */
public class LiveTextChatSettingActivity extends BaseActivity {
    private View noticeView;
    private CheckBox pushTopCheckBox;
    private View noticeBadge;

    /**
     * Holds the "data" object of the last successful notice response as a JSON string; it stays
     * null until that response arrives and is passed unchanged to AnnounceBoardActivity.
     */
    private String noticeData;
    /**
     * groupId and roleId both come from the launching Intent and default to 0 when the extra is
     * absent; nearly every lookup and request on this screen is keyed by them.
     */
    private long groupId;
    private long roleId;
    private int gameId;

    /**
     * Raw JSON array strings for guests and hosts. They come first from the Intent extras
     * "guestlist" and "hostlist", and requestMemberList replaces them after a reload.
     */
    private String guestList;
    private String hostList;
    /**
     * Parsed ChatMember lists shared by the binding code, the move-to-lower-screen callback and
     * the reload path; applyMemberData only appends to them, so the reload path clears them first.
     */
    private List hostMembers = new ArrayList();
    private List guestMembers = new ArrayList();
    /**
     * A single number is shown both as the online member count and as the member total. It starts
     * from the "guestTotal" extra, is replaced by the server's "onlineNum" on reload, and grows by
     * one when a host is moved down.
     */
    private int guestTotal;

    private TextView hostOnlineText;
    private TextView hostCountText;
    private TextView memberOnlineText; // 当前在线
    private TextView memberCountText; // 总共
    /**
     * Preview row for hosts, found by hostPreviewContainer; the full multi-row host grid is a
     * different container, hostRowsContainer, looked up whenever it is needed.
     */
    private LinearLayout hostContainer;
    private LinearLayout memberContainer;

    /**
     * Toggles the host grid: with more than one row it removes every row after the first, leaving
     * one row of six, and otherwise it rebuilds all rows through refreshHostRows.
     */
    private View.OnClickListener toggleListListener = new View.OnClickListener() {
        public void onClick(View v) {
            LinearLayout hostContainer = findViewById(ChatResourceIds.hostRowsContainer);
            if (hostContainer.getChildCount() > 1) {
                int childCount = hostContainer.getChildCount();
                // Rows are removed from the end, and the child count is read again after each
                // removal, until only index 0 is left.
                while (childCount > 1) {
                    hostContainer.removeViewAt(childCount - 1);
                    childCount = hostContainer.getChildCount();
                }
            } else {
                refreshHostRows();
            }
        }
    };

    /**
     * 点击"群成员"跳转
     */
    private View.OnClickListener memberListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The member list opens only when a friendship record exists for this role and group;
            // otherwise the click does nothing.
            RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, groupId);
            if (roleFriendShip != null) {
                Intent memberListIntent = new Intent(LiveTextChatSettingActivity.this, ChatMembersActivity.class);
                memberListIntent.putExtra("CHAT_ROLE_FRIEND_SHIP", roleFriendShip);
                memberListIntent.putExtra("CAN_LONG_PRESS", true);
                memberListIntent.putExtra("groupId", groupId);
                memberListIntent.putExtra("roleId", roleId);
                startActivity(memberListIntent);
            }
        }
    };

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set by bindAvatarRow to the ChatMember shown in that slot, so a slot
            // without a bound member is ignored.
            Object tag = v.getTag(ChatResourceIds.avatarClickTag);
            if (tag instanceof ChatMember) {
                UserProfile profile = ProfileConverter.createFromLiveSetting((ChatMember) tag);
                ComAvatarViewGroup.jumpTo(LiveTextChatSettingActivity.this, profile);
            }
        }
    };

    /**
     * A long press offers "move to lower screen" only when the group contact has f_hostType 2 and
     * the pressed member has hostType 1. Every path returns true, so the long press is always
     * consumed, even when no popup is shown.
     */
    private View.OnLongClickListener avatarLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            Object obj = v.getTag(ChatResourceIds.avatarLongClickTag);
            if (obj instanceof ChatMember) {

                Contact contact = ContactManager.getInstance().getContact(groupId);
                // With no cached contact for the group, the long press is consumed and nothing is
                // shown.
                if (contact == null) {
                    return true;
                }
                // Only a group contact whose f_hostType is 2 may change host placement from here.
                if (contact.f_hostType != 2) {
                    return true;
                }

                final ChatMember member = (ChatMember) obj;
                // A hostType below 0 includes the -1 default that ChatMember uses when the JSON
                // has no "hostType" key.
                if (member.hostType < 0) {
                    return true;
                }

                // The popup layout is shared with other menus. The next lines hide every item
                // except the single action text, which is then restyled as a white label with
                // padding.
                View content = LayoutInflater.from(LiveTextChatSettingActivity.this).inflate(ResourceIdsLarge.popupLayout, null);
                final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                // A non-null background together with outside-touchable lets a touch outside the
                // window dismiss the popup; being fully transparent, it leaves the content's own
                // background visible.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

                content.findViewById(ChatResourceIds.recallItem).setVisibility(View.GONE);
                content.findViewById(ChatResourceIds.recallDivider).setVisibility(View.GONE);
                content.findViewById(ChatResourceIds.muteItem).setVisibility(View.GONE);
                content.findViewById(ChatResourceIds.muteDivider).setVisibility(View.GONE);
                content.findViewById(ChatResourceIds.adminItem).setVisibility(View.GONE);
                content.findViewById(ChatResourceIds.adminDivider).setVisibility(View.GONE);
                content.findViewById(ChatResourceIds.privateChatItem).setVisibility(View.GONE);
                content.findViewById(ChatResourceIds.privateChatDivider).setVisibility(View.GONE);
                content.setBackgroundResource(ResourceIdsPrimary.popupBackground);
                content.findViewById(ChatResourceIds.popupDivider).setVisibility(View.GONE);

                TextView tv = content.findViewById(ChatResourceIds.popupActionText);

                int px5 = DensityUtils.dpToPx(AppContextHolder.getContext(), 10);
                int px3 = DensityUtils.dpToPx(AppContextHolder.getContext(), 5);
                tv.setPadding(px5, px3, px5, px3);

                tv.setTextColor(0xFFFFFFFF);

                // The content is measured with UNSPECIFIED specs so that getMeasuredWidth and
                // getMeasuredHeight hold real values before the popup is shown; the offsets below
                // are computed from them.
                content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // A popup is built for other non-negative host types, but it is only filled in and
                // shown for hostType 1.
                if (member.hostType == 1) {
                    tv.setText("移至下屏");
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();

                            showProgress("请稍后...");
                            // The final argument 0 is the host type requested for the target
                            // member; success is later mirrored locally by setting member.hostType
                            // to 0.
                            BaseNetScene setGroupHostScene = new SetGroupHostScene(roleId, groupId, member.roleId, 0);
                            setGroupHostScene.setCallback(new SceneResultListener() {
                                @Override
                                public void onNetEnd(final int errType, final int errCode, final String errMsg, JSONObject jsonObject, Object args) {
                                    // The scene result may arrive off the main thread, so all list
                                    // and view updates are posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            if (errType == 0 && errCode == 0) {
                                                //更新上 主持列表数据
                                                member.hostType = 0;
                                                // The member is looked up by roleId through
                                                // ChatMember.equals, so a different ChatMember
                                                // instance with the same roleId also matches.
                                                int pos = -1;
                                                for (int i = 0; i < hostMembers.size(); i++) {
                                                    ChatMember chatMember = (ChatMember) hostMembers.get(i);
                                                    if (chatMember.equals(member)) {
                                                        pos = i;
                                                        break;
                                                    }
                                                }
                                                if (pos >= 0) {
                                                    // The host views are refreshed only when the member
                                                    // was actually found in hostMembers; the guest
                                                    // update below runs either way.
                                                    hostMembers.remove(pos);

                                                    //刷新上屏显示
                                                    TextView hostOnlineText = findViewById(ChatResourceIds.hostOnlineText);
                                                    TextView hostCountText = findViewById(ChatResourceIds.hostCountText);
                                                    // The online count is taken after the removal. For
                                                    // example, with three hosts of which two are online,
                                                    // moving an online host down shows "1 online" and
                                                    // "2" in total.
                                                    int onlineNum = countOnlineHosts();
                                                    hostOnlineText.setText("主持" + onlineNum + "人在线");
                                                    hostCountText.setText(hostMembers.size() + "人");

                                                    // Sorts by hostType in descending order, so [0, 2,
                                                    // 1] becomes [2, 1, 0] and hostType 2 members come
                                                    // first.
                                                    Collections.sort(hostMembers, new Comparator() {
                                                        @Override
                                                        public int compare(Object o1, Object o2) {
                                                            ChatMember member1 = (ChatMember) o1;
                                                            ChatMember member2 = (ChatMember) o2;
                                                            return compareHostType(member1, member2);
                                                        }

                                                        private int compareHostType(ChatMember member1, ChatMember member2) {
                                                            return member2.hostType - member1.hostType;
                                                        }
                                                    });

                                                    bindAvatarRow(hostMembers, LiveTextChatSettingActivity.this.hostContainer);
                                                    LinearLayout hostContainer = findViewById(ChatResourceIds.hostRowsContainer);
                                                    if (hostMembers.size() > 0) {
                                                        hostContainer.setVisibility(View.VISIBLE);
                                                        hostContainer.removeAllViews();

                                                        // This is a ceiling division into rows of six: 13
                                                        // hosts give 13 / 6 = 2 with remainder 1, so there
                                                        // are 3 rows.
                                                        int rowCount = hostMembers.size() / 6;
                                                        if (hostMembers.size() % 6 > 0) {
                                                            rowCount++;
                                                        }
                                                        for (int i = 0; i < rowCount; i++) {
                                                            LinearLayout childItem = (LinearLayout) LayoutInflater.from(AppContextHolder.getContext()).inflate(
                                                                    ResourceIdsLarge.itemLayout, null);
                                                            // The last row takes everything from i*6 to the end;
                                                            // bindAvatarRow draws at most the first six entries
                                                            // of whatever list it is given.
                                                            List subList = i == (rowCount - 1) ?
                                                                    hostMembers.subList(i * 6, hostMembers.size()) :
                                                                    hostMembers.subList(i * 6, i * 6 + 7);
                                                            bindAvatarRow(subList, childItem);
                                                            hostContainer.addView(childItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                                                        }
                                                    } else {
                                                        hostContainer.removeAllViews();
                                                        hostContainer.setVisibility(View.GONE);
                                                    }
                                                }

                                                //更新下屏显示
                                                boolean inGuests = false;
                                                // The member counts as already present only if a
                                                // guest with the same roleId exists, which keeps it
                                                // from being inserted twice.
                                                for (int i = 0; i < guestMembers.size(); i++) {
                                                    ChatMember chatMember = (ChatMember) guestMembers.get(i);
                                                    if (chatMember.equals(member)) {
                                                        inGuests = true;
                                                        break;
                                                    }
                                                }

                                                // Only an online member is added, and it goes to the
                                                // front so that it lands in the first guest slot;
                                                // guestTotal is raised only when the member is
                                                // actually inserted.
                                                if (!inGuests && member.online) {
                                                    guestMembers.add(0, member);
                                                    guestTotal += 1;
                                                }
                                                TextView memberOnlineText = findViewById(ChatResourceIds.memberOnlineText);
                                                TextView memberCountText = findViewById(ChatResourceIds.memberCountText);
                                                // Both the online label and the total label show
                                                // guestTotal.
                                                memberOnlineText.setText("成员" + guestTotal + "人在线");
                                                memberCountText.setText(guestTotal + "人");
                                                // Only the single guest row is rebound, so after the
                                                // insert it shows the first six guests.
                                                bindAvatarRow(guestMembers, findViewById(ChatResourceIds.memberContainer));

                                                TGTToast.showToast("移至下屏成功");
                                            } else {
                                                // On failure the server message is shown;
                                                // concatenation with "" turns a null message into
                                                // the text "null" instead of throwing.
                                                TGTToast.showToast("" + errMsg);
                                            }
                                        }
                                    });
                                }
                            });
                            EventDispatcher.getInstance().sendWithPriority(setGroupHostScene);
                        }
                    });
                    // xoff centres the popup horizontally over the avatar. yoff moves it up by the
                    // avatar's height plus the popup's height, so it sits just above the avatar
                    // instead of below it.
                    int xoff = (v.getWidth() - content.getMeasuredWidth()) / 2;
                    int yoff = 0;
                    yoff -= v.getHeight();
                    yoff -= content.getMeasuredHeight();
                    popupWindow.showAsDropDown(v, xoff, yoff);
                }
            }
            return true;
        }
    };

    /**
     * Saves the checkbox state as a pin-to-top time in seconds, with 0 meaning not pinned, into
     * the contact properties of type 10 for this group and role, and copies the same value onto
     * the matching session. An existing properties record is updated; otherwise a new one is
     * created with f_roleId set to the group id and f_belongToRoleId set to the role.
     */
    private void savePushTop() {
        boolean isPushTop = pushTopCheckBox.isChecked();
        ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(groupId, roleId, 10);
        if (contactProperties != null) {
            if (isPushTop) {
                // The time is stored in seconds, and onCreate treats any nonzero value as pinned.
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
                ChatStatReporter.reportChatSent(21418, 501);
            } else {
                contactProperties.f_pushTopTime = 0;
                ChatStatReporter.reportChatSent(21419, 501);
            }
        } else {
            contactProperties = new ContactProperties();
            contactProperties.f_properType = 10;
            contactProperties.f_belongToRoleId = roleId;
            contactProperties.f_roleId = groupId;

            if (isPushTop) {
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
                ChatStatReporter.reportChatSent(21418, 501);
            } else {
                contactProperties.f_pushTopTime = 0;
                ChatStatReporter.reportChatSent(21419, 501);
            }
        }
        // The record is written whether it was found or newly created, so the first toggle also
        // creates the stored row.
        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);

        Session session = null;
        // A group type above 0 that maps to a chat group looks up the session by type 10 and
        // gameId; any other group uses type 0 and roleId. An unknown group therefore falls back to
        // the role-keyed session.
        int groupType = ContactManager.getInstance().getGroupTypeFromGroupId(groupId);
        if (groupType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true))) {
            session = SessionMgr.getInstance().getSession(10, groupId, gameId);
        } else {
            session = SessionMgr.getInstance().getSession(0, groupId, roleId);
        }

        // When no session is found, only the contact properties are updated.
        if (session != null) {
            session.f_pushTopTime = contactProperties.f_pushTopTime;
            SessionStorage.getInstance().update(session);
        }
    }

    /**
     * Counts hosts whose online flag is set; that flag is true when either gameOnline or appOnline
     * is 1.
     */
    private int countOnlineHosts() {
        int onlineNum = 0;
        if (hostMembers != null) {
            for (Object hostMember1 : hostMembers) {
                ChatMember hostMember = (ChatMember) hostMember1;
                if (hostMember.online) {
                    onlineNum++;
                }
            }
        }
        return onlineNum;
    }

    /**
     * Binds up to six members onto the fixed avatar and icon slots 1 to 6 inside the container;
     * entries beyond the sixth are ignored. An empty or null list hides the whole container. Every
     * exception is swallowed, so a layout lacking these views fails silently.
     */
    private void bindAvatarRow(List data, ViewGroup contianer) {
        try {
            if (data != null && data.size() > 0) {
                contianer.setVisibility(View.VISIBLE);

                // The border width starts at 0 for every slot because views are reused across
                // rebinds; only hostType 2 members get the 2dp orange border back below.
                int px2 = DensityUtils.dpToPx(AppContextHolder.getContext(), 2);
                CircleImageView avatar1 = contianer.findViewById(ChatResourceIds.avatar1);
                ImageView sex1 = contianer.findViewById(ChatResourceIds.sexIcon1);
                avatar1.setBorderWidth(0);
                CircleImageView avatar2 = contianer.findViewById(ChatResourceIds.avatar2);
                ImageView sex2 = contianer.findViewById(ChatResourceIds.sexIcon2);
                avatar2.setBorderWidth(0);
                CircleImageView avatar3 = contianer.findViewById(ChatResourceIds.avatar3);
                ImageView sex3 = contianer.findViewById(ChatResourceIds.sexIcon3);
                avatar3.setBorderWidth(0);
                CircleImageView avatar4 = contianer.findViewById(ChatResourceIds.avatar4);
                ImageView sex4 = contianer.findViewById(ChatResourceIds.sexIcon4);
                avatar4.setBorderWidth(0);
                CircleImageView avatar5 = contianer.findViewById(ChatResourceIds.avatar5);
                ImageView sex5 = contianer.findViewById(ChatResourceIds.sexIcon5);
                avatar5.setBorderWidth(0);
                CircleImageView avatar6 = contianer.findViewById(ChatResourceIds.avatar6);
                ImageView sex6 = contianer.findViewById(ChatResourceIds.sexIcon6);
                avatar6.setBorderWidth(0);

                // Each slot is filled when the list has more entries than the slot index. For
                // example, with 4 members, slots 1 to 4 are bound and slots 5 and 6 are made
                // invisible.
                if (data.size() > 0) {
                    avatar1.setVisibility(View.VISIBLE);
                    ChatMember chatMember = (ChatMember) data.get(0);
                    ImageLoader.loadImage(chatMember.avatarUrl, avatar1, VangoghConfigs.primaryConfig);
                    // The same member is stored under both tag keys; the click and long-click
                    // listeners read their own key to find it.
                    avatar1.setTag(ChatResourceIds.avatarClickTag, chatMember);
                    avatar1.setOnClickListener(avatarClickListener);
                    avatar1.setTag(ChatResourceIds.avatarLongClickTag, chatMember);
                    avatar1.setOnLongClickListener(avatarLongClickListener);
                    // A hostType of 2 marks the member with the orange border.
                    if (chatMember.hostType == 2) {
                        avatar1.setBorderColor(0xfff95a08);
                        avatar1.setBorderWidth(px2);
                    }

                    sex1.setVisibility(View.VISIBLE);
                    // sex 1 and 2 choose one of two icons; any other value, including the 0
                    // default, hides the icon.
                    if (chatMember.sex == 1) {
                        sex1.setImageResource(ResourceIdsPrimary.levelOneIcon);
                    } else if (chatMember.sex == 2) {
                        sex1.setImageResource(ResourceIdsPrimary.levelTwoIcon);
                    } else {
                        sex1.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // An unused slot is made INVISIBLE instead of GONE so that the row keeps its
                    // spacing, and its listeners are cleared so that a tap does not act on the
                    // member bound there before.
                    avatar1.setVisibility(View.INVISIBLE);
                    avatar1.setOnClickListener(null);
                    avatar1.setOnLongClickListener(null);
                    sex1.setVisibility(View.INVISIBLE);
                }

                if (data.size() > 1) {
                    avatar2.setVisibility(View.VISIBLE);
                    ChatMember chatMember = (ChatMember) data.get(1);
                    ImageLoader.loadImage(chatMember.avatarUrl, avatar2, VangoghConfigs.primaryConfig);
                    avatar2.setTag(ChatResourceIds.avatarClickTag, chatMember);
                    avatar2.setOnClickListener(avatarClickListener);
                    avatar2.setTag(ChatResourceIds.avatarLongClickTag, chatMember);
                    avatar2.setOnLongClickListener(avatarLongClickListener);
                    if (chatMember.hostType == 2) {
                        avatar2.setBorderColor(0xfff95a08);
                        avatar2.setBorderWidth(px2);
                    }

                    sex2.setVisibility(View.VISIBLE);
                    if (chatMember.sex == 1) {
                        sex2.setImageResource(ResourceIdsPrimary.levelOneIcon);
                    } else if (chatMember.sex == 2) {
                        sex2.setImageResource(ResourceIdsPrimary.levelTwoIcon);
                    } else {
                        sex2.setVisibility(View.INVISIBLE);
                    }
                } else {
                    avatar2.setVisibility(View.INVISIBLE);
                    avatar2.setOnClickListener(null);
                    avatar2.setOnLongClickListener(null);
                    sex2.setVisibility(View.INVISIBLE);
                }

                if (data.size() > 2) {
                    avatar3.setVisibility(View.VISIBLE);
                    ChatMember chatMember = (ChatMember) data.get(2);
                    ImageLoader.loadImage(chatMember.avatarUrl, avatar3, VangoghConfigs.primaryConfig);
                    avatar3.setTag(ChatResourceIds.avatarClickTag, chatMember);
                    avatar3.setOnClickListener(avatarClickListener);
                    avatar3.setTag(ChatResourceIds.avatarLongClickTag, chatMember);
                    avatar3.setOnLongClickListener(avatarLongClickListener);
                    if (chatMember.hostType == 2) {
                        avatar3.setBorderColor(0xfff95a08);
                        avatar3.setBorderWidth(px2);
                    }

                    sex3.setVisibility(View.VISIBLE);
                    if (chatMember.sex == 1) {
                        sex3.setImageResource(ResourceIdsPrimary.levelOneIcon);
                    } else if (chatMember.sex == 2) {
                        sex3.setImageResource(ResourceIdsPrimary.levelTwoIcon);
                    } else {
                        sex3.setVisibility(View.INVISIBLE);
                    }
                } else {
                    avatar3.setVisibility(View.INVISIBLE);
                    avatar3.setOnClickListener(null);
                    avatar3.setOnLongClickListener(null);
                    sex3.setVisibility(View.INVISIBLE);
                }

                if (data.size() > 3) {
                    avatar4.setVisibility(View.VISIBLE);
                    ChatMember chatMember = (ChatMember) data.get(3);
                    ImageLoader.loadImage(chatMember.avatarUrl, avatar4, VangoghConfigs.primaryConfig);
                    avatar4.setTag(ChatResourceIds.avatarClickTag, chatMember);
                    avatar4.setOnClickListener(avatarClickListener);
                    avatar4.setTag(ChatResourceIds.avatarLongClickTag, chatMember);
                    avatar4.setOnLongClickListener(avatarLongClickListener);
                    if (chatMember.hostType == 2) {
                        avatar4.setBorderColor(0xfff95a08);
                        avatar4.setBorderWidth(px2);
                    }

                    sex4.setVisibility(View.VISIBLE);
                    if (chatMember.sex == 1) {
                        sex4.setImageResource(ResourceIdsPrimary.levelOneIcon);
                    } else if (chatMember.sex == 2) {
                        sex4.setImageResource(ResourceIdsPrimary.levelTwoIcon);
                    } else {
                        sex4.setVisibility(View.INVISIBLE);
                    }
                } else {
                    avatar4.setVisibility(View.INVISIBLE);
                    avatar4.setOnClickListener(null);
                    avatar4.setOnLongClickListener(null);
                    sex4.setVisibility(View.INVISIBLE);
                }

                if (data.size() > 4) {
                    avatar5.setVisibility(View.VISIBLE);
                    ChatMember chatMember = (ChatMember) data.get(4);
                    ImageLoader.loadImage(chatMember.avatarUrl, avatar5, VangoghConfigs.primaryConfig);
                    avatar5.setTag(ChatResourceIds.avatarClickTag, chatMember);
                    avatar5.setOnClickListener(avatarClickListener);
                    avatar5.setTag(ChatResourceIds.avatarLongClickTag, chatMember);
                    avatar5.setOnLongClickListener(avatarLongClickListener);
                    if (chatMember.hostType == 2) {
                        avatar5.setBorderColor(0xfff95a08);
                        avatar5.setBorderWidth(px2);
                    }

                    sex5.setVisibility(View.VISIBLE);
                    if (chatMember.sex == 1) {
                        sex5.setImageResource(ResourceIdsPrimary.levelOneIcon);
                    } else if (chatMember.sex == 2) {
                        sex5.setImageResource(ResourceIdsPrimary.levelTwoIcon);
                    } else {
                        sex5.setVisibility(View.INVISIBLE);
                    }
                } else {
                    avatar5.setVisibility(View.INVISIBLE);
                    avatar5.setOnClickListener(null);
                    avatar5.setOnLongClickListener(null);
                    sex5.setVisibility(View.INVISIBLE);
                }

                if (data.size() > 5) {
                    avatar6.setVisibility(View.VISIBLE);
                    ChatMember chatMember = (ChatMember) data.get(5);
                    ImageLoader.loadImage(chatMember.avatarUrl, avatar6, VangoghConfigs.primaryConfig);
                    avatar6.setTag(ChatResourceIds.avatarClickTag, chatMember);
                    avatar6.setOnClickListener(avatarClickListener);
                    avatar6.setTag(ChatResourceIds.avatarLongClickTag, chatMember);
                    avatar6.setOnLongClickListener(avatarLongClickListener);
                    if (chatMember.hostType == 2) {
                        avatar6.setBorderColor(0xfff95a08);
                        avatar6.setBorderWidth(px2);
                    }

                    sex6.setVisibility(View.VISIBLE);
                    if (chatMember.sex == 1) {
                        sex6.setImageResource(ResourceIdsPrimary.levelOneIcon);
                    } else if (chatMember.sex == 2) {
                        sex6.setImageResource(ResourceIdsPrimary.levelTwoIcon);
                    } else {
                        sex6.setVisibility(View.INVISIBLE);
                    }
                } else {
                    avatar6.setVisibility(View.INVISIBLE);
                    avatar6.setOnClickListener(null);
                    avatar6.setOnLongClickListener(null);
                    sex6.setVisibility(View.INVISIBLE);
                }
            } else {
                // A null or empty list hides the container entirely.
                contianer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses the host and guest JSON strings and appends them to hostMembers and guestMembers,
     * sorts the hosts by hostType, updates the labels and previews, and rebuilds the full host
     * grid. Because it only appends, calling it again without clearing the lists would duplicate
     * members.
     */
    private void applyMemberData(String hosts, String guest) {
        try {
            JSONArray hostList = hosts != null ? new JSONArray(hosts) : new JSONArray();
            for (int i = 0; i < hostList.length(); i++) {
                JSONObject hostJson = hostList.optJSONObject(i);
                // Non-object entries are skipped. A JSONException stops parsing but keeps the
                // members already added, and the rest of the method still runs.
                if (hostJson == null) {
                    continue;
                }
                ChatMember hostMember = new ChatMember(hostJson);
                hostMembers.add(hostMember);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same descending hostType order as in the move callback, so hostType 2 members lead the
        // preview and the grid.
        Collections.sort(hostMembers, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ChatMember member1 = (ChatMember) o1;
                ChatMember member2 = (ChatMember) o2;
                return compareHostType(member1, member2);
            }

            private int compareHostType(ChatMember member1, ChatMember member2) {
                return member2.hostType - member1.hostType;
            }
        });

        try {
            JSONArray guestList = guest != null ? new JSONArray(guest) : new JSONArray();

            for (int i = 0; i < guestList.length(); i++) {
                JSONObject guestJson = guestList.optJSONObject(i);
                if (guestJson == null) {
                    continue;
                }
                ChatMember guestMember = new ChatMember(guestJson);
                guestMembers.add(guestMember);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //添加 主持在线人数、主持列表
        int onlineNum = countOnlineHosts();
        // The label shows how many hosts are online, and the count text shows all parsed hosts.
        hostOnlineText.setText("主持" + onlineNum + "人在线");
        hostCountText.setText(hostMembers.size() + "人");
        bindAvatarRow(hostMembers, hostContainer);

        //添加 群成员在线人数、群成员列表
        memberOnlineText.setText("成员" + guestTotal + "人在线");
        // guestTotal comes from the Intent or the server's onlineNum, not from the number of
        // parsed guests.
        memberCountText.setText(guestTotal + "人");
        bindAvatarRow(guestMembers, memberContainer);

        // The preview binds only the first six hosts; the full grid in hostRowsContainer is
        // rebuilt here from the same sorted list.
        refreshHostRows();
    }

    /**
     * Fetches the group notice. On success it keeps the data for the announce board, wires the
     * notice entry's click and shows the unread badge for non-managers when the server's
     * noticeTime is newer than the last time the board was opened. On failure noticeView gets no
     * click listener and the badge keeps its current state.
     */
    private void loadNoticeState() {
        BaseNetScene groupNoticeScene = new GroupNoticeScene(gameId, roleId, groupId);
        groupNoticeScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errorType, int errorCode, String errMsg, JSONObject jsonObject, Object o) {
                if (errorType == 0 && errorCode == 0) {
                    try {
                        JSONObject body = jsonObject.getJSONObject("data");
                        noticeData = body.toString();
                        final boolean isCurrentManager = body.optBoolean("isManager");
                        // noticeTime is read with optInt and widened to long; a missing key gives
                        // 0, which is never newer than the stored value, so no badge is shown.
                        long lastNoticeTime = body.optInt("noticeTime");
                        long lastSettingNoticeTime = MmkvPrefs.getDefault().getLong2("KEY_CHAT_CLICK_NOTICE_CONFIG");
                        // The stored value is the time in seconds written by openAnnounceBoard;
                        // the badge shows only for a notice newer than that last visit.
                        final boolean needShowRedBubble = lastNoticeTime > lastSettingNoticeTime;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                noticeView.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        openAnnounceBoard();
                                    }
                                });
                                // A manager never sees the badge.
                                if (!isCurrentManager && needShowRedBubble) {
                                    noticeBadge.setVisibility(View.VISIBLE);
                                } else {
                                    noticeBadge.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        EventDispatcher.getInstance().sendWithPriority(groupNoticeScene);
    }

    /**
     * Opens the announce board with the cached notice data, then records the current time in
     * seconds so that the next loadNoticeState hides the badge until a newer notice arrives.
     */
    private void openAnnounceBoard() {
        Intent announceIntent = new Intent(this, AnnounceBoardActivity.class);
        announceIntent.putExtra("data", noticeData);
        announceIntent.putExtra("groupId", groupId);
        startActivity(announceIntent);

        long time = System.currentTimeMillis() / 1000;
        // The write is synchronous, so the value is stored before the next check reads it.
        MmkvPrefs.getDefault().putLongSync("KEY_CHAT_CLICK_NOTICE_CONFIG", time);
    }

    /**
     * Reads the Intent extras before any view is bound. It resolves views, starts the notice
     * request, restores the pin checkbox from stored properties and binds the member lists passed
     * in the Intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.chatSettingLayout);

        // A missing groupId extra gives 0, and the stat report and every later lookup then run
        // with 0.
        groupId = getIntent().getLongExtra("groupId", 0L);
        ChatStatReporter.reportGroupEvent23205(groupId);
        roleId = getIntent().getLongExtra("roleId", 0L);
        gameId = getIntent().getIntExtra("gameId", 0);
        // The host and guest list strings may be null when the extras are absent.
        hostList = getIntent().getStringExtra("hostlist");
        guestList = getIntent().getStringExtra("guestlist");
        guestTotal = getIntent().getIntExtra("guestTotal", 0);

        setTitle(getString(ResourceIdsSecondary.titleRes));

        // The member container and the separate member entry view share one listener, so both open
        // the member list.
        hostContainer = findViewById(ChatResourceIds.hostPreviewContainer);
        memberContainer = findViewById(ChatResourceIds.memberContainer);
        memberContainer.setOnClickListener(memberListClickListener);
        View memberIndicator = findViewById(ChatResourceIds.memberEntry);
        memberIndicator.setOnClickListener(memberListClickListener);

        hostOnlineText = findViewById(ChatResourceIds.hostOnlineText);
        hostCountText = findViewById(ChatResourceIds.hostCountText);
        memberOnlineText = findViewById(ChatResourceIds.memberOnlineText);
        memberCountText = findViewById(ChatResourceIds.memberCountText);


        noticeView = findViewById(ChatResourceIds.noticeEntry);
        loadNoticeState();

        noticeBadge = findViewById(ChatResourceIds.noticeBadge);

        pushTopCheckBox = findViewById(ChatResourceIds.pushTopCheckBox);
        pushTopCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                savePushTop();
            }
        });
        // The checkbox is only set to checked, never cleared, because a fresh layout starts
        // unchecked; a stored time of 0 counts as not pinned.
        ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(groupId, roleId, 10);
        if (contactProperties != null && contactProperties.f_pushTopTime != 0) {
            pushTopCheckBox.setChecked(true);
        }

        // Runs last, so all text and container fields are assigned before applyMemberData uses
        // them.
        applyMemberData(hostList, guestList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Coming back from another screen, such as the notice board or the member list, both the
     * notice badge and the online lists are fetched again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadNoticeState();
        requestMemberList();
    }

    /**
     * Rebuilds hostRowsContainer from hostMembers in rows of six, using the same ceiling count as
     * the move callback. With 0 hosts the row count is 0, so the container is simply emptied.
     */
    private void refreshHostRows() {
        LinearLayout hostContainer = findViewById(ChatResourceIds.hostRowsContainer);
        int rowCount = hostMembers.size() / 6;
        if (hostMembers.size() % 6 > 0) {
            rowCount++;
        }
        // Existing rows are removed first, so calling this twice does not stack duplicate rows.
        hostContainer.removeAllViews();
        for (int i = 0; i < rowCount; i++) {
            LinearLayout childItem = (LinearLayout) LayoutInflater.from(AppContextHolder.getContext()).inflate(
                    ResourceIdsLarge.itemLayout, null);
            List subList = i == (rowCount - 1) ?
                    hostMembers.subList(i * 6, hostMembers.size()) :
                    hostMembers.subList(i * 6, i * 6 + 7);
            bindAvatarRow(subList, childItem);

            hostContainer.addView(childItem,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 拉取直播间用户在线列表
     */
    private void requestMemberList() {
        // Fetches the current host and online member lists for the group, resets the local state
        // and then rebinds through applyMemberData on the UI thread. A failed request or a missing
        // "data" object leaves the current lists and views unchanged.
        BaseNetScene getGroupHostsNetScene = new GetGroupHostsNetScene(groupId);
        getGroupHostsNetScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resdata, Object o) {
                if (errType == 0 && errCode == 0 && resdata != null) {
                    final JSONObject data = resdata.optJSONObject("data");
                    if (data != null) {
                        // The state is reset before parsing because applyMemberData appends to
                        // hostMembers and guestMembers.
                        guestTotal = 0;
                        hostList = null;
                        guestList = null;
                        hostMembers.clear();
                        guestMembers.clear();

                        JSONArray hosts = data.optJSONArray("hosts");
                        JSONArray guests = data.optJSONArray("list");
                        // The server's onlineNum becomes guestTotal, which is shown as both the
                        // online count and the total.
                        guestTotal = data.optInt("onlineNum");
                        JSONArray limitList = new JSONArray();
                        if (hosts != null) {
                            hostList = hosts.toString();
                        }
                        if (guests != null) {
                            // Entries are appended only while limitList holds 200 or fewer, so the
                            // guest string ends with at most 201 members; entries that are not
                            // objects are skipped and do not count.
                            for (int i = 0; i < guests.length(); i++) {
                                JSONObject member = guests.optJSONObject(i);
                                if (member == null) {
                                    continue;
                                }
                                // 列表超过200个成员后不再加入
                                if (limitList.length() > 200) {
                                    continue;
                                }
                                limitList.put(member);
                            }
                            // When "hosts" or "list" is absent, the matching string stays null.
                            guestList = limitList.toString();
                        }

                        // The lists were already cleared on the callback thread; the views are
                        // rebound on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                applyMemberData(hostList, guestList);
                            }
                        });
                    }
                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(getGroupHostsNetScene);
    }

    /**
     * A member parsed from one JSON entry of the host or guest list. Identity is the roleId alone,
     * which the move logic relies on to find the same person in both lists.
     */
    public static class ChatMember {
        public long roleId;
        public String roleName;
        public String avatarUrl;
        public int hostType;
        public int sex;
        public boolean online;
        public long userId;
        public String rawJson;
        public int vest;
        public int jumpType;

        /**
         * A null JSON leaves every field at its default, with hostType 0 rather than -1, because
         * the -1 default applies only to parsed input.
         */
        public ChatMember(JSONObject json) {
            if (json != null) {
                // The full source JSON is kept as a string next to the extracted fields.
                rawJson = json.toString();

                roleId = StringUtil.getJsonLongOrZero(json, "roleId");
                roleName = json.optString("roleName");
                avatarUrl = json.optString("avatar");
                // An absent "hostType" gives -1, which the long-press handler treats as not
                // eligible.
                hostType = json.optInt("hostType", -1);
                sex = json.optInt("sex");
                // The member counts as online if either gameOnline or appOnline equals 1; with
                // both at 0 or missing, online stays false.
                if (json.optInt("gameOnline") == 1) {
                    online = true;
                }
                if (json.optInt("appOnline") == 1) {
                    online = true;
                }

                userId = StringUtil.getJsonLongOrZero(json, "userId");
                vest = json.optInt("vest");

                jumpType = json.optInt("jumpType");
            }
        }

        /**
         * Two members are equal when they have the same class and the same roleId; name, host type
         * and online state are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ChatMember that = (ChatMember) o;

            return roleId == that.roleId;
        }

        /**
         * Folds the 64-bit roleId into an int by XOR-ing its high and low halves, matching equals,
         * which compares roleId alone.
         */
        @Override
        public int hashCode() {
            return (int) (roleId ^ (roleId >>> 32));
        }
    }
}
