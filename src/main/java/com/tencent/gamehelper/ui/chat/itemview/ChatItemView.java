/*
 * Provides the base view for one row of a chat list. A static factory picks a concrete row
 * subclass from the item's state code, and that subclass supplies its layout and wires its widgets
 * while the constructor inflates it. Callers then pass in the message and its context through one
 * of three setters (plain chat, official account, or friendship/group), and each setter ends by
 * calling the onDataChanged hook. Subclasses draw the sender header through the bind methods,
 * which merge message fields, account contacts and stored roles into a UserProfile before updating
 * the avatar, nickname and role-description groups. A long press opens a message menu, and
 * buildTextArray collects nearby text and images into a JSON object.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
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
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.chat.ChatMessageMenu;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatMsgItem;
import com.tencent.gamehelper.ui.chat.presenter.ChatPresenter;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.MultiClickGuard;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.BannedChatItemView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must assign contentView and fill the three header groups before any bind method runs.
 * Apart from bindRoleMessage, these methods dereference those fields without null checks.
 */
public abstract class ChatItemView extends FrameLayout {
    protected static final String TAG = "ChatItemView";
    /**
     * Only setMsgData sets this. The long-press handler passes it to the personal-chat menu.
     */
    protected Contact contact;
    /**
     * Only setFriendShipData sets this. When it is non-null, avatar click reporting, badge choice,
     * the relation icon lookup and the copy-info admin check all follow their group branches.
     */
    protected RoleFriendShip friendShip;

    /**
     * bindViews fills these by view id. They stay null if the subclass layout lacks those ids.
     */
    protected ComAvatarViewGroup avatarGroup;
    protected ComNickNameGroup nickNameGroup;
    protected ComRoleDescGroup roleDescGroup;

    /**
     * Returns true when role-description auth is off, the profile is null, or the profile lacks
     * vip tips or an avatar. roleDescGroup is read before the null check on the profile, so the
     * group must exist even when the profile is null.
     */
    protected boolean isInfoIncomplete(UserProfile userProfile) {
        return !roleDescGroup.isAuthEnabled()
                || userProfile == null
                || TextUtils.isEmpty(userProfile.vipTips)
                || TextUtils.isEmpty(userProfile.avatar);
    }

    /**
     * Never assigned in this class. Every bind method makes it visible, and only bindRoleMessage
     * tolerates it being null.
     */
    protected View contentView;
    protected Context context;
    protected ChatMsgItem item;
    /**
     * Holds the current user's own contact. Self-authored headers and the menus use it.
     */
    protected AppContact mySelfContact;
    /**
     * Holds the other user's contact in a one-to-one chat. bindSelfMessage merges it only when
     * GameManager.isGatherGame() is true.
     */
    protected AppContact userContact;
    protected OfficialAccountsItem officialAccount;
    /**
     * Used by fillRoleFromCurrent as a fallback role when the message's role id finds no stored
     * role.
     */
    protected Role role;
    protected ChatPresenter presenter;

    /**
     * initLayout runs inside the superclass constructor. Subclass field initializers have
     * therefore not run yet, and any value they set overwrites what initLayout assigned to the
     * same field.
     */
    public ChatItemView(Context context) {
        super(context);
        this.context = context;
        int id = getLayoutId();
        // With a null root, the layout_ attributes on the inflated root are ignored. The child
        // takes FrameLayout's default layout params instead.
        addView(LayoutInflater.from(context).inflate(id, null));
        initLayout();
    }

    protected abstract int getLayoutId();

    protected abstract void initLayout();

    /**
     * Maps item.state to a row subclass. States 3/48 and 4/49 share the left and right text rows,
     * and 17/18 are the network image rows that appendTextItem and buildTextArray treat as images.
     * Any unlisted state falls through to EmptyChatItemView, so the result is never null.
     */
    public static ChatItemView createItemView(ChatMsgItem item, Context context) {
        int type = item.state;
        TLog.d(TAG, "createChatItemView type:" + type);
        switch (type) {
            case 1:
                return new TimeChatItemView(context);
            case 2:
                return new SystemChatItemView(context);
            case 3:
            case 48:
                return new TextLeftChatItemView(context);
            case 4:
            case 49:
                return new TextRightChatItemView(context);
            case 5:
                return new LocalImgLeftItemView(context);
            case 6:
                return new LocalImgRightItemView(context);
            case 7:
                return new LinkLeftChatItemView(context);
            case 8:
                return new LinkRightChatItemView(context);
            case 9:
                return new BannedChatItemView(context);
            case 10:
                return new PkgLeftItemView(context);
            case 11:
                return new PkgRightItemView(context);
            case 12:
                return new PkgTipsItemView(context);
            case 13:
                return new TipChatItemView(context);
            case 14:
                return new SelfGroupTipChatItemView(context);
            case 15:
                return new DistanceLeftChatItemView(context);
            case 16:
                return new DistanceRightChatItemView(context);
            case 17:
                return new NetImgLeftItemView(context);
            case 18:
                return new NetImgRightItemView(context);
            case 19:
                return new TextStyleTextChatItemView(context);
            case 20:
                return new TextStyleLocalImgItemView(context);
            case 21:
                return new TextStyleLinkChatItemView(context);
            case 22:
                return new TextStylePkgChatItemView(context);
            case 23:
                return new TextStyleDistanceChatItemView(context);
            case 24:
                return new TextStyleNetImgChatItemView(context);

            case 30:
                return new OfficialChatItemView(context);
            case 31:
                return new RoleTipItemView(context);
            case 32:
                return new DiceLeftItemView(context);
            case 33:
                return new DiceRightItemView(context);
            case 35:                        // 直播间礼物消息
                return new LiveRoomGiftChatItemView(context);
            case 36:
                return new LiveRoomTextChatItemView(context);
            case 37:
                return new LiveRoomNetImgChatItemView(context);
            case 38:
                return new LiveRoomDistanceChatItemView(context);
            case 39:
                return new LiveRoomMyNetImgChatItemView(context);
            case 40:
                return new OfficialRemindMsgChatItemView(context);
            case 41:
                return new LiveRoomDiceChatItemView(context);

            case 42:
                return new RemoteLeftChatItemView(context);
            case 43:
                return new RemoteRightChatItemView(context);

            case 46:
                return new CircleCheckChatItemView(context);
            case 47:
                return new TipsChatHtmlItemView(context);
            case 50:
                return new MakeTeamChatRightItemView(context);
            case 51:
                return new MakeTeamChatLeftItemView(context);
            case 52:
                return new EquipmentShareRightItemView(context);
            case 53:
                return new EquipmentShareLeftItemView(context);
            default:
                return new EmptyChatItemView(context);
        }
    }

    /**
     * Empty hook that each of the three data setters calls after storing its fields. Subclasses
     * override it to render the new item.
     */
    protected void onDataChanged() {
    }

    /**
     * 复制消息
     */
    private boolean appendTextItem(List<ChatMsgItem> dataList, List<String> resultList, int position, boolean previous) {
        // Adds the text at position to resultList and returns whether that message type counts.
        // previous=true inserts at the front, otherwise at the end. Null lists return false
        // without touching anything.
        if (dataList == null || resultList == null) {
            return false;
        }
        ChatMsgItem mItem = dataList.get(position);
        MsgInfo mMsgInfo = mItem.msgInfo;
        // A null msgInfo or an f_type outside the isUnsupportedType whitelist is skipped and not
        // counted.
        if (isUnsupportedType(mMsgInfo)) {
            return false;
        }
        // For network image rows, the "origin" field of the message's extra JSON is wrapped in an
        // img tag instead of copying the text content.
        if (mItem.state == 17 || mItem.state == 18) {
            JSONObject image = ChatMessageUtils.getMsgExtraJson(mMsgInfo);
            String url = image.optString("origin");
            String html = "<img src='" + url + "' />";
            // While walking backwards from the current message, inserting at index 0 leaves the
            // earlier messages in their original list order.
            if (previous) {
                resultList.add(0, html);
            } else {
                resultList.add(html);
            }
        } else if (mMsgInfo != null && mMsgInfo.f_content != null) {
            String content = mMsgInfo.f_content;
            // Emoji links are appended after a space unless the field is empty or the literal
            // "[]".
            if (!TextUtils.isEmpty(mMsgInfo.f_emojiLinks) && !"[]".equals(mMsgInfo.f_emojiLinks)) {
                // 有链接，全都拼接进去
                content += " " + mMsgInfo.f_emojiLinks;
            }
            if (previous) {
                resultList.add(0, content);
            } else {
                resultList.add(content);
            }
        }
        // Returns true for any supported type, even when f_content was null and nothing was added.
        // buildTextArray counts these true results toward its limit of ten.
        return true;
    }

    /**
     * Aligns the profile with the role the message was sent from. If the message names a different
     * positive role id, the old name and description are cleared and reloaded from the stored
     * contact. Non-empty message fields then override them, except the literal string "null".
     */
    private void fillRoleInfo(UserProfile userProfile, MsgInfo msgInfo) {
        if (userProfile == null || msgInfo == null) return;

        // Example: the profile holds role 7 and the message says role 9. The profile switches to 9
        // with empty name and description, and contact 9's values fill them if that contact
        // exists.
        if (msgInfo.f_fromRoleId > 0 && userProfile.roleId != msgInfo.f_fromRoleId) {
            userProfile.roleId = msgInfo.f_fromRoleId;
            userProfile.roleName = "";
            userProfile.roleDesc = "";
            // 重新查找
            Contact contact = ContactManager.getInstance().getContact(msgInfo.f_fromRoleId);
            if (contact != null) {
                userProfile.roleName = TextUtils.isEmpty(contact.f_roleName) ? "" : contact.f_roleName;
                userProfile.roleDesc = TextUtils.isEmpty(contact.f_roleDesc) ? "" : contact.f_roleDesc;
            }
        }

        // msgInfo 的角色名和desc优先
        if (!TextUtils.isEmpty(msgInfo.f_fromRoleName) && !"null".equals(msgInfo.f_fromRoleName)){
            userProfile.roleName = msgInfo.f_fromRoleName;
        }
        if (!TextUtils.isEmpty(msgInfo.f_fromRoleDesc) && !"null".equals(msgInfo.f_fromRoleDesc)) {
            userProfile.roleDesc = msgInfo.f_fromRoleDesc;
        }
        // A non-positive game id in the message keeps whatever game id the profile already had.
        if (msgInfo.f_gameId > 0) {
            userProfile.gameId = msgInfo.f_gameId;
        }
    }

    /**
     * Fills only the missing role name, description and game id, and returns at once when all
     * three are already present.
     */
    private void fillRoleFromCurrent(UserProfile userProfile, MsgInfo info) {
        if (userProfile == null) {
            return;
        }
        if (!TextUtils.isEmpty(userProfile.roleName)
                && !TextUtils.isEmpty(userProfile.roleDesc)
                && userProfile.gameId > 0) {
            return;
        }
        Role role = null;
        // Role lookup order: the stored role matching the message's role id, then the role passed
        // to setMsgData, then the current sub-game role.
        if (info != null && info.f_fromRoleId > 0) {
            role = RoleManager.getInstance().getRoleByRoleId(info.f_fromRoleId);
        }
        if (role == null) {
            if (this.role != null) {
                role = this.role;
            } else {
                role = RoleManager.getInstance().getCurrentSubGameRole();
            }
        }
        if (role == null) {
            return;
        }
        // A fallback role whose positive id conflicts with the message's positive role id is
        // rejected, so another role's name is never shown for this message.
        if (info != null && info.f_fromRoleId > 0 && role.f_roleId > 0 && role.f_roleId != info.f_fromRoleId) {
            return;
        }
        // Existing non-empty values are never overwritten here, unlike bindRoleMessage, which
        // replaces them.
        if (TextUtils.isEmpty(userProfile.roleName) && !TextUtils.isEmpty(role.f_roleName)) {
            userProfile.roleName = role.f_roleName;
        }
        if (TextUtils.isEmpty(userProfile.roleDesc) && !TextUtils.isEmpty(role.f_roleDesc)) {
            userProfile.roleDesc = role.f_roleDesc;
        }
        if (userProfile.gameId <= 0 && role.f_gameId > 0) {
            userProfile.gameId = role.f_gameId;
        }
    }

    /**
     * Renders the avatar and installs a click callback. The callback only reports a chatroom
     * statistic and reports nothing outside chat groups.
     */
    protected void bindAvatar(final UserProfile userProfile, final ComAvatarViewGroup avatarViewGroup) {
        if (avatarViewGroup == null) return;
        avatarViewGroup.updateView(context, userProfile);
        avatarViewGroup.setClickCallback(new ComAvatarViewGroup.AvatarClickCallback() {
            @Override
            public void onClick2() {
                if (RoleFriendShip.isChatGroup(friendShip)) {
                    Contact contact = ContactManager.getInstance().getContact(friendShip.f_roleId);
                    if (contact == null) {
                        return;
                    }
                    // A sub-hall reports under its parent group's id and name, found through
                    // f_parentGroupId. If the parent contact is missing, nothing is reported.
                    if (!RoleFriendShip.isSubHall(friendShip)) {
                        ChatStatReporter.reportChatroomEvent91021(contact.f_roleId, contact.f_roleName);
                    } else {
                        Contact parent = ContactManager.getInstance().getContact(contact.f_parentGroupId);
                        if (parent != null) {
                            ChatStatReporter.reportChatroomEvent91021(parent.f_roleId, parent.f_roleName);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the header for a message that may come from the current user. It starts from message
     * fields, merges contact data, then fills in role data. The role step comes last so that
     * fillRoleInfo's message values override the contact values.
     */
    protected void bindSelfMessage(final MsgInfo item) {
        contentView.setVisibility(VISIBLE);
        // 角色信息拿不到情况，使用个人信息
        boolean isMe = item.f_fromUserId > 0
                && AccountManager.isCurrentUin(item.f_fromUserId);
        // isMe requires a positive sender user id, so a zero id is always treated as someone else.
        UserProfile userProfile = ProfileConverter.createFromMsgInfo(item);
        if (isMe) {
            if (mySelfContact != null) {
                Log.d(TAG, "buildMy:" + mySelfContact.f_mainRoleDesc + ", roleName:" + mySelfContact.f_mainRoleName);
                userProfile = ProfileConverter.fillFromAppContact(userProfile, mySelfContact, false);
            }
        } else if (userContact != null && GameManager.isGatherGame()) {
            Log.d(TAG, "mUserContact:" + userContact);
            // The message's ext info is captured before the app-contact merge and applied again
            // afterwards, so it is kept on the merged profile.
            JSONObject extInfo = userProfile.getExtInfo();
            userProfile = ProfileConverter.fillFromAppContact(userProfile, userContact, false);
            if (extInfo != null) {
                userProfile.setUserExtInfo(extInfo, item.f_fromUserId);
            }
        }
        // 使用角色信息补充
        fillRoleInfo(userProfile, item);
        // The current-role fallback applies only to the user's own messages. Filling another
        // sender's header from the local user's roles would show the wrong role.
        if (isMe) {
            fillRoleFromCurrent(userProfile, item);
        }


        // The literal "null" role name is cleared only when there is no positive role id. The
        // description is cleared regardless.
        if (userProfile.roleId <= 0 && !TextUtils.isEmpty(userProfile.roleName)) {
            if ("null".equals(userProfile.roleName)) {
                userProfile.roleName = "";
            }
        }
        if ("null".equals(userProfile.roleDesc)) {
            userProfile.roleDesc = "";
        }

        // Each bind method sets the "chat" placeholder before updating the header groups.
        userProfile.placeholder = "chat";
        nickNameGroup.updateView(context, userProfile);
        roleDescGroup.updateView(context, userProfile);

        // Hiding happens after updateView. This method never sets the group back to visible, so a
        // GONE set by an earlier binding of this view stays in place.
        if (isRoleDescHidden(userProfile, item.f_fromRoleId)) {
            roleDescGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the description only when all three hold: the info is incomplete,
     * GameManager.isDNFIP() is true, and the message has no positive role id.
     */
    protected boolean isRoleDescHidden(final UserProfile userProfile, long relatedRoleId) {
        if (isInfoIncomplete(userProfile) && GameManager.isDNFIP() && relatedRoleId <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds the header for a group chat. It also picks the avatar badge and shows either a
     * friend-relation icon or a group-position icon.
     */
    protected void bindGroupMessage(MsgInfo item) {
        contentView.setVisibility(VISIBLE);

        // The black-group flag applies only when the group has it turned on and this row is the
        // user's own message. It is passed into the profile conversion.
        boolean blackGroup = RoleFriendShip.isOpenBlackGroup(friendShip) && ChatItemView.this.item.isSelf;
        UserProfile userProfile = null;
        //自己发送的消息, 自己不会拿到自己的角色信息
        if (item.f_fromRoleId == 0 && item.f_fromUserId == StringUtil.parseLongSafe(AccountManager.getUserId())) {
            // A message with role id 0 whose sender id equals the logged-in user id is treated as
            // the user's own, and the profile comes from mySelfContact.
            userProfile = ProfileConverter.createFromAppContactFlag(mySelfContact, true);
        } else {
            userProfile = ProfileConverter.createFromMsgInfoFlag(item, blackGroup);
        }

        userProfile.placeholder = "chat";

        nickNameGroup.updateView(context, userProfile);
        roleDescGroup.updateView(context, userProfile);
        // Self and small groups choose between two fixed badges based on f_from equal to 1. Other
        // chats derive the badge from the sender's sex.
        if(friendShip != null && (RoleFriendShip.isSelfGroup(friendShip.f_type) || RoleFriendShip.isSmallGroup(friendShip.f_type))){
            if(item.f_from == 1){
                avatarGroup.setBadgeImage(ResourceIdsPrimary.sourceBadge);
            }else {
                avatarGroup.setBadgeImage(ResourceIdsPrimary.defaultBadge);
            }
        }else {
            avatarGroup.updateBadge(item.f_sex);
        }

        // The relation lookup runs only when the icon view exists and the sender is not the role
        // that owns the chat.
        int friendRelationType = 0;
        ImageView f_friendType = (ImageView) findViewById(ChatResourceIds.friendTypeIcon);
        if (f_friendType != null) {
            f_friendType.setVisibility(GONE);
            if (friendShip != null && friendShip.f_belongToRoleId != item.f_fromRoleId) {
                List<RoleFriendShip> list = RoleFriendShipManager.getInstance().getGameFriendShipList(friendShip.f_belongToRoleId);
                // The whole friendship list is scanned without breaking, so when role ids repeat
                // the last match wins.
                for (RoleFriendShip myRole : list) {
                    if (myRole.f_roleId == item.f_fromRoleId) {
                        friendRelationType = myRole.f_relationType;
                    }
                }
                if (friendRelationType > 0) {
                    f_friendType.setVisibility(VISIBLE);
                    // The image name is built from the relation type. For example, type 3 loads
                    // the file ending "20001_3.png".
                    ImageLoader.displayImageWithOptions(
                            "https://yoyo.qq.com/images/snsrelation/20001_" + friendRelationType + ".png", f_friendType, VangoghConfigs.primaryConfig);
                }
            }
        }
        // The group-position icon appears only when no relation icon was shown, so the two never
        // appear together.
        if (friendRelationType <= 0) {
            ImageView groupPosView = (ImageView) findViewById(ChatResourceIds.groupPosIcon);
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            Contact fromContact = ContactManager.getInstance().getContact(item.f_fromRoleId);
            if (gameItem != null && fromContact != null) {
                showGroupPosIcon(groupPosView, item.f_groupId, gameItem.f_gameId, fromContact.f_teamPosData);
            }
        }
    }

    /**
     * Same header flow as bindGroupMessage without the self-user check or badge. Role id 0 always
     * takes the profile from mySelfContact, and the badge is always hidden.
     */
    protected void bindOtherMessage(MsgInfo item) {
        contentView.setVisibility(VISIBLE);
        UserProfile userProfile = null;
        if (item.f_fromRoleId == 0) {
            userProfile = ProfileConverter.createFromAppContact(mySelfContact);
        } else {
            userProfile = ProfileConverter.createFromMsgInfo(item);
        }
        userProfile.placeholder = "chat";
        nickNameGroup.updateView(context, userProfile);
        roleDescGroup.updateView(context, userProfile);
        avatarGroup.setBadgeVisibility(View.GONE);

        int friendRelationType = 0;
        ImageView f_friendType = (ImageView) findViewById(ChatResourceIds.friendTypeIcon);
        if (f_friendType != null) {
            f_friendType.setVisibility(GONE);
            if (null != friendShip && friendShip.f_belongToRoleId != item.f_fromRoleId) {
                List<RoleFriendShip> list = RoleFriendShipManager.getInstance().getGameFriendShipList(friendShip.f_belongToRoleId);
                for (RoleFriendShip myRole : list) {
                    if (myRole.f_roleId == item.f_fromRoleId) {
                        friendRelationType = myRole.f_relationType;
                    }
                }
                if (friendRelationType > 0) {
                    f_friendType.setVisibility(VISIBLE);
                    ImageLoader.displayImageWithOptions(
                            "https://yoyo.qq.com/images/snsrelation/20001_" + friendRelationType + ".png", f_friendType, VangoghConfigs.primaryConfig);
                }
            }
        }
        if (friendRelationType <= 0) {
            ImageView groupPosView = (ImageView) findViewById(ChatResourceIds.groupPosIcon);
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            Contact fromContact = ContactManager.getInstance().getContact(item.f_fromRoleId);
            if (gameItem != null && fromContact != null) {
                showGroupPosIcon(groupPosView, item.f_groupId, gameItem.f_gameId, fromContact.f_teamPosData);
            }
        }
    }

    /**
     * Reads the nickname style from the current message and applies it only when non-empty. A
     * non-empty value is parsed with StringUtil.parseIntOrZero.
     */
    public void updateNickNameStyle() {
        UserProfile userProfile = ProfileConverter.createFromMsgInfo(ChatItemView.this.item.msgInfo);
        if (!TextUtils.isEmpty(userProfile.nickNameStyle)) {
            int style = StringUtil.parseIntOrZero(userProfile.nickNameStyle);
            nickNameGroup.setNickNameStyle(style);
        }
    }

    /**
     * Returns false for a null message. Otherwise returns true only when f_fromRoleRank equals 5.
     */
    public static boolean isOwnerRank(MsgInfo msgInfo) {
        return msgInfo != null && msgInfo.f_fromRoleRank == 5;
    }

    /**
     * The view is hidden first, so it stays hidden on empty data, when no entry exists for the
     * group, or on malformed JSON.
     */
    public static void showGroupPosIcon(ImageView groupPosView, long groupId, int game_id, String f_teamPosData) {
        if (groupPosView != null) {
            groupPosView.setVisibility(GONE);
            if (!TextUtils.isEmpty(f_teamPosData)) {
                try {
                    JSONObject jo = new JSONObject(f_teamPosData);
                    // f_teamPosData is a JSON object keyed by the group id as a string. For
                    // example, groupId 123 with {"123":"2"} and game 10 loads the image named
                    // "10_2.png".
                    String groupPos = jo.optString("" + groupId);
                    if (!TextUtils.isEmpty(groupPos)) {
                        String groupPosImg = "https://yoyo.qq.com/images/grouppos/" + game_id + "_" + groupPos + ".png";
                        ImageLoader.displayImage(groupPosImg, groupPosView);
                        groupPosView.setVisibility(VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the header purely from the message's role fields. It guards every view and the item
     * against null, so it is usable before all header views exist.
     */
    protected void bindRoleMessage(MsgInfo item) {
        if (contentView == null || item == null) {
            return;
        }
        contentView.setVisibility(VISIBLE);
        UserProfile userProfile = ProfileConverter.createFromMsgInfo(item);
        if ("null".equals(userProfile.roleName)) {
            userProfile.roleName = "";
        }
        if ("null".equals(userProfile.roleDesc)) {
            userProfile.roleDesc = "";
        }
        // When the game id, name or description is missing, the current sub-game role's non-empty
        // values overwrite the profile's fields, including ones that were already filled.
        if (!hasRoleInfo(userProfile)) {
            Role role = RoleManager.getInstance().getCurrentSubGameRole();
            if(null != role){
                if (!TextUtils.isEmpty(role.f_roleName)){
                    userProfile.roleName = role.f_roleName;
                }
                if(!TextUtils.isEmpty(role.f_roleDesc)){
                    userProfile.roleDesc = role.f_roleDesc;
                }
                if (role.f_gameId > 0) {
                    userProfile.gameId = role.f_gameId;
                }
            }
        }
        userProfile.placeholder = "chat";
        if (nickNameGroup != null) {
            nickNameGroup.updateView(context, userProfile);
        }
        if (roleDescGroup != null) {
            // The group is made visible before the hide check, so a row hidden by an earlier
            // binding is shown again when the check passes.
            roleDescGroup.setVisibility(View.VISIBLE);
            roleDescGroup.updateView(context, userProfile);

            if (isRoleDescHidden(userProfile, item.f_fromRoleId)) {
                roleDescGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts as complete only with a positive game id and a non-empty role name and description.
     */
    private boolean hasRoleInfo(UserProfile userProfile) {
        return userProfile.gameId > 0 && !TextUtils.isEmpty(userProfile.roleName) && !TextUtils.isEmpty(userProfile.roleDesc);
    }

    /**
     * Fills the three shared header fields from the subclass layout. It must run after inflation
     * and before the bind methods use those fields.
     */
    protected void bindViews() {
        avatarGroup = (ComAvatarViewGroup) findViewById(ChatResourceIds.avatarGroup);
        nickNameGroup = (ComNickNameGroup) findViewById(ChatResourceIds.nickNameGroup);
        roleDescGroup = (ComRoleDescGroup)  findViewById(ChatResourceIds.roleDescGroup);
    }


    /**
     * Whitelist of message f_type values whose content can be collected. A null message counts as
     * unsupported.
     */
    private boolean isUnsupportedType(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return true;
        } else {
            switch (msgInfo.f_type) {
                case 0:
                case 1:
                case 2:
                case 11:
                case 55:
                    return false;
                default:
                    return true;
            }
        }
    }

    /**
     * Installs a guard on the user layout that fires after 5 clicks within 2000 ms and copies the
     * sender's ids and role text to the clipboard.
     */
    protected void setupCopyInfo(View userLayout) {
        MultiClickGuard clickGuard = new MultiClickGuard();
        int clickCount = 5;
        clickGuard.setupMultiClickGuard(userLayout, clickCount, 2000L, new Callback() {
            @Override
            public void callback(Object... objects) {
                //只有群成员、自己的只有是管理员的时候才复制
                if(friendShip != null){
                    // In a group, copying is blocked when the group contact has f_belongToAdmin
                    // equal to 0. If the contact is missing, copying goes ahead.
                    Contact contact = ContactManager.getInstance().getContact(friendShip.f_roleId);
                    if(contact != null && contact.f_belongToAdmin == 0){
                        return;
                    }
                }else{
                    AppContact appContact = AppContactManager.getInstance().getMySelfContact();
                    // Outside a group, copying is blocked unless the user's own contact has
                    // f_isAdmin equal to 1. A missing contact lets copying go ahead.
                    if(appContact != null && appContact.f_isAdmin != 1){
                        return;
                    }
                }

                if (ChatItemView.this.item != null) {
                    MsgInfo msgInfo = ChatItemView.this.item.msgInfo;
                    // Only messages with f_msgType 0 are copied.
                    if (msgInfo != null && msgInfo.f_msgType == 0) {
                        long userId = msgInfo.f_fromUserId;
                        long roleId = msgInfo.f_fromRoleId;
                        String roleName = msgInfo.f_fromRoleName;
                        String level = msgInfo.f_userLevel;
                        String desc = msgInfo.f_fromRoleDesc;

                        // No separator is placed between the user id and "RoleID", so the two run
                        // together on the first line.
                        String copyInfo = "UserId：" + userId + "RoleID：" + roleId + "\nName：" + roleName
                                + "\nUserLevel：" + level + "\nDesc：" + desc;
                        // The text is Base64-encoded with DEFAULT flags, which wrap the output
                        // with line breaks, before it reaches the clipboard. getBytes uses the
                        // platform default charset.
                        String transedInfo = Base64.encodeToString(copyInfo.getBytes(), Base64.DEFAULT);
                        CommonUtils.copyText(getContext(), transedInfo);
                    }
                }
            }
        });
    }

    /**
     * Shared long-press handler for message views. It reads the MsgInfo from the view's plain tag
     * first, then from the keyed msgInfoTag.
     */
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            MsgInfo msgInfo = null;
            if (v != null && v.getTag() != null && v.getTag() instanceof MsgInfo) {
                msgInfo = (MsgInfo) v.getTag();
            } else if (v != null && v.getTag(ChatResourceIds.msgInfoTag) != null
                    && v.getTag(ChatResourceIds.msgInfoTag) instanceof MsgInfo) {
                msgInfo = (MsgInfo) v.getTag(ChatResourceIds.msgInfoTag);
            }
            // The press is always consumed, even when no message is found or no menu matches its
            // type.
            if (msgInfo == null) {
                return true;
            }
            // Group messages (type 0 with a positive group id) get the group menu, built with the
            // group contact, the account's current role and friendShip.
            if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {
                Contact contact = ContactManager.getInstance().getContact(msgInfo.f_groupId);
                ChatMessageMenu messageMenu = new ChatMessageMenu(getContext(), msgInfo, contact,
                        AccountMgr.getInstance().getCurrentRole(), friendShip);
                messageMenu.setItemView(ChatItemView.this);
                messageMenu.showMenu(v);
            } else if (msgInfo.f_msgType == 0 ||
                    msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4 ||
                    msgInfo.f_msgType == 5) {
                // Types 0, 1, 4 and 5 outside groups get the personal menu built from the fields
                // set by setMsgData.
                ChatMessageMenu messageMenu = new ChatMessageMenu(getContext(), msgInfo, mySelfContact, role, userContact, contact);
                messageMenu.setItemView(ChatItemView.this);
                messageMenu.showMenu(v);
            } else if (msgInfo.f_msgType == 3) {
                // Type 3 gets the official-account menu. Unlike the others, the menu is not linked
                // back to this row through setItemView.
                ChatMessageMenu messageMenu = new ChatMessageMenu(getContext(), msgInfo, AppContactManager.getInstance().getMySelfContact(), officialAccount);
                messageMenu.showMenu(v);
            }

            return true;
        }
    };

    /**
     * A no-op listener. Attaching it consumes clicks without doing anything.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Posts a data-less event so that any other listener can react to the click.
     */
    protected void onUpToWallClick() {
        EventCenter.getInstance().postEventWithoutData(EventId.ON_UP_TO_WALL_CLICK);
    }

    /**
     * Overwrites only the fields it owns. Official or friendship data from an earlier binding of
     * this view stays in place.
     */
    public void setMsgData(ChatMsgItem item, AppContact mySelfContact, Role role,
                                AppContact userContact, Contact contact, ChatPresenter presenter) {
        this.item = item;
        this.mySelfContact = mySelfContact;
        this.role = role;
        this.userContact = userContact;
        this.contact = contact;
        this.presenter = presenter;
        onDataChanged();
    }

    /**
     * Leaves mySelfContact, role, userContact, contact and friendShip as they were.
     */
    public void setOfficialData(ChatMsgItem item, OfficialAccountsItem officialAccount, ChatPresenter presenter) {
        this.item = item;
        this.officialAccount = officialAccount;
        this.presenter = presenter;
        onDataChanged();
    }

    /**
     * Leaves the plain-chat and official-account fields untouched.
     */
    public void setFriendShipData(ChatMsgItem item, RoleFriendShip friendShip, ChatPresenter presenter) {
        this.item = item;
        this.friendShip = friendShip;
        this.presenter = presenter;
        onDataChanged();
    }

    /**
     * 获取文本消息的json串
     */
    public JSONObject buildTextArray() {
        // Returns null without a presenter or a message list. Otherwise it always returns an
        // object, even when the list inside is empty.
        if (presenter == null) {
            return null;
        }
        List<ChatMsgItem> dataList = presenter.getMessages();
        if (dataList == null) {
            return null;
        }
        List<String> resultList = new ArrayList<String>();
        // 图片下载链接
        if (ChatItemView.this.item.state == 17 || ChatItemView.this.item.state == 18) {
            // A network image row yields only its own img tag, with no nearby messages.
            JSONObject image = ChatMessageUtils.getMsgExtraJson(ChatItemView.this.item.msgInfo);
            String url = image.optString("origin");
            String html = "<img src='" + url + "' />";
            resultList.add(html);
        } else {
            // 当前的Index
            int i = dataList.indexOf(item);

            // Resulting order is the current message first, then up to ten earlier counted
            // messages in list order, then up to ten later ones. For example, with the current
            // item at index 5 and all items supported, the order is 5, 0–4, 6–15.
            int dataCount = 0;
            // 在index前面的数据
            for (int pre = i - 1; pre >= 0; pre--) {
                // Unsupported types do not count toward the limit of ten, so the walk can reach
                // past them to further messages.
                if (appendTextItem(dataList, resultList, pre, true))
                dataCount++;
                if (dataCount >= 10) {
                    break;
                }
            }
            dataCount = 0;
            // 在index后面的数据
            for (int next = i + 1; next < dataList.size(); next++) {
                if (appendTextItem(dataList, resultList, next, false))
                dataCount++;
                if (dataCount >= 10) {
                    break;
                }
            }
            //最后把index放到第一个
            appendTextItem(dataList, resultList, i, true);
        }

        // The strings are stored under "textArr". A JSONException is only printed, leaving the
        // object empty.
        JSONObject textArray = new JSONObject();
        try {
            textArray.put("textArr", new JSONArray(resultList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return textArray;
    }
}
