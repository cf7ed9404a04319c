/*
 * Feeds an expandable contact list in which each group is a ContactCategory from the categories
 * field and each child is one of its ContactItem entries, drawn as a community friend, game friend
 * or community group row. setCategories swaps in a filtered copy of the data on the main thread,
 * and every count and lookup reads that list by position through CollectionUtils.getItem. Row,
 * button and header clicks open chats or a share dialog, call the fragment's contactProvider
 * menus, or open the filter and sort dialogs from FriendsFilter. The gameItem, role and gameId
 * fields are read when rows are bound and again when they are clicked, so setGameItem, setRole and
 * setGameId should be called before the list is shown.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.utils.CollectionUtils;
import com.tencent.bible.utils.ViewUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.ActivityUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.chat.ChatLayoutIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityGroup;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactItem;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameGroup;
import com.tencent.gamehelper.utils.OnlineStatusUtils;
import com.tencent.gamehelper.utils.RoleIconBinder;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.GroupNickNameGroup;
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendAdapter extends BaseExpandableListAdapter {

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Callers cast this result and test it for null, so a group position with no category, or
        // a category with a null item list, yields null instead of throwing.
        ContactCategory category = (ContactCategory) CollectionUtils.getItem(categories, groupPosition);
        if (category == null || category.getContactItems() == null) {
            return null;
        }
        return CollectionUtils.getItem(category.getContactItems(), childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the child index, so an item that moves after a data change gets a new id;
        // this fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with attachToRoot false because the list attaches the row itself. A
            // recycled row keeps the text, visibility and listeners that an earlier item gave it,
            // and only the parts set below are refreshed.
            view = LayoutInflater.from(context).inflate(ResourceIdsLarge.childItemLayout, viewGroup, false);
        }
        // 检查数据是否有效
        if (groupPosition < 0 || groupPosition >= getGroupCount() || childPosition < 0 || childPosition >= getChildrenCount(groupPosition)) {
            // For example, groupPosition 3 when getGroupCount() is 3 fails the range test, and the
            // row is returned without binding.
            return view;
        }
        final ContactItem contactItem = (ContactItem) getChild(groupPosition, childPosition);
        TLog.d("FriendAdapter", "getChildView at (" + groupPosition + "," + childPosition + "):" + contactItem);
        // findViewCached looks views up by id on this row, and the later null checks treat any of
        // them as possibly absent from the layout.
        final ComAvatarViewGroup labelHeaderAvatar = (ComAvatarViewGroup) ViewCacheUtils.findViewCached(view, ChatResourceIds.contactAvatar);
        final GroupNickNameGroup labelHeaderContent = (GroupNickNameGroup) ViewCacheUtils.findViewCached(view, ChatResourceIds.contactNickname);
        final RoleGameIconView frequentlyLabel = (RoleGameIconView) ViewCacheUtils.findViewCached(view, ChatResourceIds.contactRoleGameIcon);
        final TextView roleDesc = (TextView) ViewCacheUtils.findViewCached(view, ChatResourceIds.contactRoleDesc);
        final TextView actionBtn = (TextView) ViewCacheUtils.findViewCached(view, ChatResourceIds.actionButton);
        final TextView onlineStatus = (TextView) ViewCacheUtils.findViewCached(view, ChatResourceIds.onlineStatus);
        // 处理不同类型的数据
        UserProfile userProfile = null;
        // Defaults for an item of no known type: the profile stays null, an empty status hides the
        // status view, a null action text hides the button, and drawableId 0 skips the status
        // icon.
        String statusText = "";
        String actionText = null;
        int statusColor = 0;
        int drawableId = 0;
        if (roleDesc != null) {
            roleDesc.setVisibility(View.GONE);
        }
        if (contactItem instanceof CommunityFriend) {
            // 社区好友
            final CommunityFriend communityFriend = (CommunityFriend) contactItem;
            // After conversion, placeholder is set to a fixed value, which replaces whatever the
            // converter left there.
            userProfile = ProfileConverter.createFromAppContact(communityFriend.appContact);
            userProfile.placeholder = "chat";
            actionText = "社区聊天";
            // The click reports a stat event, then opens a chat with the app contact. The context
            // is cast to Activity, so the adapter must be built with an Activity context.
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameStat.reportEventInverted("23215", "501");
                    ChatActivity.openChatWithAppContact((Activity) context, communityFriend.appContact);
                }
            });
            statusText = communityFriend.appContact.getOnlineText();
            statusColor = OnlineStatusUtils.getAppOnlineDescColor(communityFriend.appContact);
            // The value returned by getAppOnlineStatusText is used as a drawable resource id
            // further down, whatever the method's name says.
            drawableId = OnlineStatusUtils.getAppOnlineStatusText(communityFriend.appContact);
        } else if (contactItem instanceof GameFriend) {
            // 游戏好友
            final GameFriend gameFriend = (GameFriend) contactItem;
            userProfile = ProfileConverter.createFromContact(gameFriend.gameContact);
            // The button label comes from the contact itself, and a null label hides the button
            // further down.
            actionText = gameFriend.gameContact.f_chatButtonName;
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChatOrShare(gameFriend.gameContact);
                }
            });
            statusText = gameFriend.gameContact.getOnlineText();
            statusColor = OnlineStatusUtils.getOnlineDescColor(gameFriend.gameContact);
            drawableId = OnlineStatusUtils.getOnlineStatusText(gameFriend.gameContact);
            String roleDescText = gameFriend.gameContact.f_roleDesc;
            if (roleDesc != null) {
                // Example: roleName "A" with desc "B" gives "A | B". With an empty desc, the two
                // parts are simply joined, but the row is hidden anyway, because visibility
                // depends only on roleDescText.
                if (!TextUtils.isEmpty(roleDescText) && !TextUtils.isEmpty(gameFriend.gameContact.f_roleName)) {
                    roleDesc.setText(gameFriend.gameContact.f_roleName + " | " + roleDescText);
                } else {
                    roleDesc.setText(gameFriend.gameContact.f_roleName + roleDescText);
                }
                if (TextUtils.isEmpty(roleDescText)) {
                    roleDesc.setVisibility(View.GONE);
                } else {
                    roleDesc.setVisibility(View.VISIBLE);
                }
            }
            if (frequentlyLabel != null) {
                // Game friend rows hide the role-game icon, even though setGameInfo is still
                // called on it below.
                frequentlyLabel.setVisibility(View.GONE);
            }
        } else if (contactItem instanceof CommunityGroup) {
            // 社区群
            final CommunityGroup communityGroup = (CommunityGroup) contactItem;
            // The group profile is built by hand from the group contact's icon and name. No status
            // values are set, so the status text stays empty and hidden.
            userProfile = new UserProfile();
            userProfile.avatar = communityGroup.groupContact.f_roleIcon;
            userProfile.nickname = communityGroup.groupContact.f_roleName;
            actionText = "聊天";
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroupChat(communityGroup.groupContact);
                }
            });
        }
        // 设置头像和昵称
        if (labelHeaderContent != null) {
            labelHeaderContent.updateView(context, userProfile);
        }
        if(frequentlyLabel != null) {
            frequentlyLabel.setGameInfo(userProfile);
        }

        //群头像特殊处理
        if(userProfile != null && userProfile.avatar != null) {
            if (userProfile.avatar.split("http").length > 2) {
                if (contactItem instanceof CommunityGroup) {
                    CommunityGroup communityGroup = (CommunityGroup) contactItem;
                    // Fills the avatar's grid with one item per URL using the group avatar item
                    // layout, then shows the grid and hides every single-avatar decoration.
                    RoleIconBinder.bindRoleIcons(communityGroup.groupContact,
                            labelHeaderAvatar, ChatLayoutIds.groupAvatarItem);
                    if (labelHeaderAvatar != null) {
                        labelHeaderAvatar.findViewById(ChatResourceIds.groupAvatarGrid).setVisibility(View.VISIBLE);
                        labelHeaderAvatar.findViewById(ChatResourceIds.avatarImage).setVisibility(View.GONE);
                        labelHeaderAvatar.findViewById(ChatResourceIds.avatarFrame).setVisibility(View.GONE);
                        labelHeaderAvatar.findViewById(ChatResourceIds.avatarBorder).setVisibility(View.GONE);
                        labelHeaderAvatar.findViewById(ChatResourceIds.avatarBadge).setVisibility(View.GONE);
                        labelHeaderAvatar.findViewById(ChatResourceIds.avatarPendant).setVisibility(View.GONE);
                        labelHeaderAvatar.findViewById(ChatResourceIds.avatarTag).setVisibility(View.GONE);
                    }
                }
            } else {
                if (labelHeaderAvatar != null) {
                    // The single-avatar path reverses every visibility set in the grid branch,
                    // because a recycled row may last have shown a group grid.
                    labelHeaderAvatar.updateView(context, userProfile);
                    labelHeaderAvatar.findViewById(ChatResourceIds.groupAvatarGrid).setVisibility(View.GONE);
                    labelHeaderAvatar.findViewById(ChatResourceIds.avatarImage).setVisibility(View.VISIBLE);
                    labelHeaderAvatar.findViewById(ChatResourceIds.avatarFrame).setVisibility(View.VISIBLE);
                    labelHeaderAvatar.findViewById(ChatResourceIds.avatarBorder).setVisibility(View.VISIBLE);
                    labelHeaderAvatar.findViewById(ChatResourceIds.avatarBadge).setVisibility(View.VISIBLE);
                    labelHeaderAvatar.findViewById(ChatResourceIds.avatarPendant).setVisibility(View.VISIBLE);
                    labelHeaderAvatar.findViewById(ChatResourceIds.avatarTag).setVisibility(View.VISIBLE);
                }
            }
        }

        // The button and the status are only updated when both views exist in the layout.
        if (actionBtn != null && onlineStatus != null) {
            actionBtn.setText(actionText);
            actionBtn.setVisibility(actionText == null ? View.GONE : View.VISIBLE);
            onlineStatus.setText(statusText);
            onlineStatus.setVisibility(TextUtils.isEmpty(statusText) ? View.GONE : View.VISIBLE);
            onlineStatus.setTextColor(statusColor);
            if (drawableId != 0) {
                // The icon goes on the left and is only replaced when a non-zero id was found.
                onlineStatus.setCompoundDrawablesWithIntrinsicBounds(drawableId,0,0,0);
            }
        }
        // Stores the group and child objects on the row under keys 1 and 2 through
        // ViewUtils.setViewTag.
        ViewUtils.setViewTag(view, 1, getGroup(groupPosition));
        ViewUtils.setViewTag(view, 2, getChild(groupPosition, childPosition));
        //点击跳转
        final UserProfile clickProfile = userProfile;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComAvatarViewGroup.jumpTo(v.getContext(), clickProfile);
            }
        });
        //长按，显示选择菜单
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The category and item are looked up again by position at press time rather than
                // captured, so the menu reflects whatever the list holds then. Every path returns
                // true, so the long press is consumed even when no menu opens.
                ContactCategory category = (ContactCategory) CollectionUtils.getItem(categories, groupPosition);
                if (category == null) return true;
                ContactItem item = (ContactItem) CollectionUtils.getItem(category.getContactItems(), childPosition);
                if (item == null) return true;
                // The menu is chosen by categoryType. Each branch checks the item's class before
                // casting, so an item of the wrong kind is ignored. Type 5 passes the raw item and
                // its category through.
                if (category.categoryType == 4) { // 社区好友
                    if (!(item instanceof CommunityFriend)) return true;
                    CommunityFriend communityFriend = (CommunityFriend) item;
                    listFragment.contactProvider.showFriendMenu(v, communityFriend.appContact, category);
                } else if (category.categoryType == 6) { // 社区好友
                    if (!(item instanceof CommunityFriend)) return true;
                    CommunityFriend communityFriend = (CommunityFriend) item;
                    listFragment.contactProvider.showBlacklistMenu(v, communityFriend.appContact);
                } else if (category.categoryType == 5) {
                    listFragment.contactProvider.showContactItemMenu(v, item, category);
                } else if (category.categoryType == 0) { // 游戏好友
                    if (!(item instanceof GameFriend)) return true;
                    GameFriend gameFriend = (GameFriend) item;
                    // friendReq stays 0 when gameItem is null, when f_param is not valid JSON (the
                    // exception is only printed), or when the key is missing. For example,
                    // '{"friendReq":1}' yields 1.
                    int friendReq = 0;
                    if (gameItem != null) {
                        try {
                            JSONObject param = new JSONObject(gameItem.f_param);
                            friendReq = param.optInt("friendReq", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    listFragment.contactProvider.showGameFriendMenu(v, gameItem, friendReq, gameFriend.gameContact);
                } else if (category.categoryType == 8) {
                    if (!(item instanceof GameFriend)) return true;
                    GameFriend gameFriend = (GameFriend) item;
                    listFragment.contactProvider.showStrangerMenu(v, gameFriend.gameContact);
                }

                return true;
            }
        });

        //设置昵称宽度
        if (labelHeaderContent != null) {
            // The nickname block is forced to full width on every bind. This relies on the
            // inflated view already having layout params.
            ViewGroup.LayoutParams params = labelHeaderContent.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            labelHeaderContent.setLayoutParams(params);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing category or a null item list counts as zero children.
        ContactCategory category = (ContactCategory) CollectionUtils.getItem(categories,groupPosition);
        if (category != null && category.getContactItems() != null) {
            return category.getContactItems().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return CollectionUtils.getItem(categories, groupPosition);
    }

    @Override
    public int getGroupCount() {
        // categories is never null: it starts as an empty list, and setCategories always assigns a
        // new one.
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Uses the parent's context for inflation, not the context field.
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIdsLarge.groupItemLayout, parent, false);
        }
        // 检查数据是否有效
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return convertView;
        }
        TextView nameTV = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.categoryName);
        TextView onlineCount = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.categoryOnlineCount);
        ImageView arrowIV = (ImageView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.categoryArrow);
        TextView groupChat = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.actionButton);
        ContactCategory category = (ContactCategory) getGroup(groupPosition);
        // If the category or any of the four header views is missing, the header is left as
        // inflated or recycled.
        if (category == null || nameTV == null || onlineCount == null || arrowIV == null || groupChat == null) {
            return convertView;
        }
        if (!TextUtils.isEmpty(category.categoryName)) {
            nameTV.setText(category.categoryName);
        } else {
            nameTV.setText("");
        }
        // The online text from the category is replaced a few lines below for game groups that
        // show the group chat button.
        onlineCount.setText(category.getOnlineText());
        TLog.d("FriendAdapter", "getChildView at " + groupPosition + ":" + category);
        // The arrow's background resource follows the expanded state and is reset on every bind.
        arrowIV.setBackgroundResource(isExpanded ? ResourceIdsPrimary.expandedIcon : ResourceIdsPrimary.collapsedIcon);
        bindSortView(isExpanded, category, convertView);
        bindFilterView(convertView, category, isExpanded);
        // Only a GameGroup whose categoryType is 1 gets the group chat button, which opens a group
        // chat for that group's contact. Every other header hides the button.
        if (category instanceof GameGroup && category.categoryType == 1) {
            groupChat.setVisibility(View.VISIBLE);
            final GameGroup gameGroup = (GameGroup) category;
            groupChat.setText("群聊");
            groupChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroupChat(gameGroup.contact);
                }
            });
            onlineCount.setText(gameGroup.getOnlineText());
        } else {
            groupChat.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void openChatOrShare(Contact contact) {
        GameStat.reportEventInverted("23215", "501");
        // chatButtonType 1 opens the share dialog only when gameItem is set. Otherwise, and for
        // every other type, a role chat is opened using the current role field.
        if (contact.f_chatButtonType == 1 && gameItem != null) {
            int[] shareTypes = new int[]{1, 2, 3, 4};
            String title = context.getString(ResourceIdsSecondary.shareTitle);
            // The description resource is formatted with the title, and the URL resource with the
            // game id and the channel from ChannelUtils.
            String description = context.getString(ResourceIdsSecondary.shareDescription, title);
            String channel = ChannelUtils.getChannel();
            String url = context.getString(ResourceIdsSecondary.shareUrl,gameItem.f_gameId,channel);
            ShareDialog dialog = new ShareDialog(context, -1L);
            dialog.setWebShareParams(shareTypes, title, description, url, null, null);
            dialog.show();
        } else if (contact.f_chatButtonType == 2) {
            ChatActivity.openChatWithRoleContact((Activity) context, role, contact);
        } else {
            ChatActivity.openChatWithRoleContact((Activity) context, role, contact);
        }
    }

    private void openGroupChat(Contact contact) {
        if (contact == null) return;
        // A null contact is ignored. When no role has been set, the own role id passed is 0.
        long myRoleId = role != null ? role.f_roleId : 0l;
        ChatActivity.openGroupChatForRole((Activity) context, myRoleId, contact.f_roleId, contact.f_groupType);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (see getGroupId and getChildId), so they are not stable across
        // data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable through the list. All interaction goes through the click and
        // long-click listeners set in getChildView.
        return false;
    }
    protected void bindFilterView(final View convertView, final ContactCategory category,boolean isExpanded) {
        TextView filterTV = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.filterButton);
        boolean visible = false;
        // The filter button shows only for categoryType 4 when gameItem is set and isNewCommon()
        // is true, and only while the group is expanded.
        if (category.categoryType == 4
                && gameItem != null && gameItem.isNewCommon()
                && isExpanded) {
            visible = true;
        }
        filterTV.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) return;
        // The label is the name of the currently filtered gameId. When the lookup gives an empty
        // name, a fixed all-games label is shown.
        String gameName = GameManager.getInstance().getGameNameById(gameId);
        filterTV.setText(TextUtils.isEmpty(gameName) ? "全部游戏" : gameName);
        filterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemGameId = (gameItem != null) ? gameItem.f_gameId : 0;
                long myRoleId = (role != null) ? role.f_roleId : 0;
                // The dialog receives both the current filter id and gameItem's own game id. A
                // selection is only forwarded to filterListener, and the adapter does not refilter
                // itself.
                FriendsFilter.showFilterDialog(context, gameId, itemGameId, myRoleId, category, new FriendsFilter.OnGameSelectedListener() {
                    @Override
                    public void onGameSelected(int gameId) {
                        TLog.d("FriendAdapter", "onFilter gameId:" + gameId);
                        if (filterListener != null) {
                            filterListener.onFilter(gameId);
                        }
                    }
                });
            }
        });
    }

    protected void bindSortView(boolean isExpanded, final ContactCategory category, final View convertView) {
        if (category == null) return;
        boolean visible = true;
        // The sort button shows only for categoryType 0 or 8, with gameItem set and isNewCommon()
        // false, a non-empty sortItems, and the group expanded. The click listener is attached
        // even when the button is hidden.
        if (category.categoryType != 0 &&
                category.categoryType != 8) {
            visible = false;
        }
        if (gameItem == null || gameItem.isNewCommon()) {
            visible = false;
        }
        if (CollectionUtils.isEmpty(category.sortItems)) {
            visible = false;
        }
        TextView sortTV = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.sortButton);
        sortTV.setVisibility((visible && isExpanded) ? View.VISIBLE : View.GONE);
        sortTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = (Activity) convertView.getContext();
                // The row's context is cast to Activity. No dialog opens once ActivityUtils
                // reports that activity as dead.
                if (ActivityUtils.isActivityDead(activity)) return;
                GameStat.reportEventInverted("23213", "501");
                FriendsFilter.showSorterDialog(activity, category.sortItems, category.currentSortItemId, new FriendsFilter.OnSortSelectedListener() {
                    @Override
                    public void onSortSelected(com.tencent.gamehelper.model.ContactCategory.SortItem item) {
                        // The chosen id is written straight into the category object. Only under a
                        // GameContactListFragment is it also saved synchronously to MMKV, under a
                        // key built from the game id and the category id, and the category
                        // refetched.
                        category.currentSortItemId = item.id;
                        TLog.d("FriendAdapter", "onSortChanged:" + item);
                        if (listFragment instanceof GameContactListFragment) {
                            GameContactListFragment fragment = (GameContactListFragment) listFragment;
                            MmkvPrefs defMmkv = MmkvPrefs.getDefault();
                            defMmkv.putIntSync(GameContactListFragment.getSortPrefKey(gameItem.f_gameId, category.categoryId), item.id);
                            fragment.fetchCategoryFriends(category);
                        }
                    }
                });
            }
        });
    }
    public void setGameId(int gameId) {
        // Only stores the id. Header labels pick it up on their next bind.
        this.gameId = gameId;
    }
    public interface GameFilterListener {
        /**
         * Receives the game id picked in the filter dialog.
         */
        void onFilter(int gameId);
    }

    public FriendAdapter(Context context,BaseContactListFragment fragment) {
        // The context is cast to Activity in several click handlers, so an Activity context is
        // expected.
        this.context = context;
        this.listFragment = fragment;
    }

    public void setCategories(final List categories) {
        // The swap and notifyDataSetChanged run together on the main thread, and the caller's list
        // is copied into a fresh ArrayList rather than kept.
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (categories == null) {
                    FriendAdapter.this.categories = new ArrayList();
                } else {
                    FriendAdapter.this.categories = new ArrayList();
                    for (Object item : categories) {
                        ContactCategory category = (ContactCategory) item;
                        // Because && binds tighter than ||, this drops null entries and drops the
                        // "gameGroups" category only when it has no items. An empty category with
                        // any other id is kept.
                        if (category == null
                                || TextUtils.equals(category.categoryId,"gameGroups")
                                && (category.getContactItems() == null || category.getContactItems().isEmpty())) continue;
                        FriendAdapter.this.categories.add(category);
                    }
                }
                notifyDataSetChanged();
            }
        });

    }
    public void setGameItem(GameItem gameItem) {
        this.gameItem = gameItem;
    }

    public void setFilterListener(GameFilterListener listener) {
        this.filterListener = listener;
    }

    private GameFilterListener filterListener;
    /**
     * Package-private; its contactProvider supplies every long-press menu, and its concrete type
     * decides whether sort changes are persisted.
     */
    BaseContactListFragment listFragment;
    private Context context;
    /**
     * A raw list whose elements are cast to ContactCategory wherever they are read.
     */
    private List categories = new ArrayList<>();
    private GameItem gameItem;
    private Role role;
    /**
     * The game id used by the filter label and dialog, kept apart from gameItem.f_gameId.
     */
    private int gameId;

    public void setRole(Role role) {
        // Used for the own role id in group chats and filters, and passed into role chats.
        this.role = role;
    }
}
