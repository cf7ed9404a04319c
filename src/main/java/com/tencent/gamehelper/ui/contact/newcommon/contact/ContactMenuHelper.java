/*
 * Builds the long-press popup menus for the contact list and sends the network requests that fill
 * its categories, always working for one BaseContactListFragment. Each show…Menu method fills two
 * lists, one of labels and one of click listeners, and hands them to PopupMenuHelper. It stores
 * the returned popup in the fragment's popupWindow so every listener can dismiss it first.
 * Deleting a friend first asks for confirmation in a shared dialog, then sends a scene through
 * SceneCenter, and the callbacks update local storage, reload strangers or post EventCenter
 * events. The request methods map a category's type to the scene that loads its members and pass
 * the caller's listener through unchanged.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CacheableScene;
import com.tencent.gamehelper.netscene.DelFriendScene;
import com.tencent.gamehelper.netscene.DeleteBlacklistScene;
import com.tencent.gamehelper.netscene.DeleteFriendScene;
import com.tencent.gamehelper.netscene.DeleteStrangerScene;
import com.tencent.gamehelper.netscene.FriendListScene;
import com.tencent.gamehelper.netscene.GameFriendsScene;
import com.tencent.gamehelper.netscene.GetBlacklistScene;
import com.tencent.gamehelper.netscene.GroupMembersScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetMessageScene;
import com.tencent.gamehelper.netscene.SnsFriendsScene;
import com.tencent.gamehelper.netscene.StrangersScene;
import com.tencent.gamehelper.router.RemarkRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.contact.newcommon.CommunityChatMenuScene;
import com.tencent.gamehelper.ui.contact.newcommon.GameChatMenuScene;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactItem;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameGroup;
import com.tencent.gamehelper.view.PopupMenuHelper;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 联系人列表菜单
 */
public class ContactMenuHelper {
    /**
     * Log tag, used only by the debug line in requestGameFriends.
     */
    private static final String TAG = "c";
    /**
     * The owning fragment. Its gameItem, role, activity and fragment manager are read here, and
     * its popupWindow field is written so each listener dismisses the popup that was shown last.
     */
    public BaseContactListFragment fragment;
    /**
     * Holds only the most recently shown confirm dialog. showConfirmDialog overwrites it on every
     * call, so a confirm listener dismisses whichever dialog is current, which matches its own as
     * long as only one is open.
     */
    CustomDialogFragment confirmDialog;

    public ContactMenuHelper(BaseContactListFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Creates a new dialog on every call with a fixed title and the given message. The confirm
     * listeners in this class dismiss the dialog themselves before doing their work.
     */
    private void showConfirmDialog(String text, View.OnClickListener clickListener) {
        confirmDialog = new CustomDialogFragment();
        confirmDialog.setTitleText("提示");
        confirmDialog.setMessage(text);
        confirmDialog.setConfirmClickListener(clickListener);
        // Shown through the fragment's fragment manager under the tag "confirm_dialog".
        confirmDialog.show(fragment.getFragmentManager(), "confirm_dialog");
    }

    /**
     * Menu for an app-level friend (AppContact) with two entries, delete and remark. Labels and
     * listeners are matched by index, so each label must be added together with its listener.
     */
    protected void showFriendMenu(View v, final AppContact appContact, final ContactCategory category) {
        List<String> items = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();

        items.add("删除好友");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the popup first keeps it from staying open over the confirm dialog or
                // the next screen. The null check covers the case where no popup was stored.
                if (fragment.popupWindow != null) {
                    fragment.popupWindow.dismiss();
                }
                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        // Deletion is keyed by the contact's user id. The fragment's current
                        // gameItem and the menu's category are passed along unchanged.
                        BaseNetScene scene = new DeleteFriendScene(appContact.f_userId, fragment.gameItem, category);
                        scene.setCallback(new SceneResultListener() {
                            @Override
                            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object callbackData) {
                                // The stranger list is requested again only on full success,
                                // meaning errType and errCode are both zero. It uses the
                                // fragment's game id, or 0 when no gameItem is set, and this
                                // refresh has no callback of its own.
                                if (errType == 0 && errCode == 0) {
                                    int gameId = fragment.gameItem != null ? fragment.gameItem.f_gameId : 0;
                                    StrangersScene scene = new StrangersScene(gameId);
                                    SceneCenter.getInstance().sendWithPriority(scene);
                                }
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(scene);
                        // The delete event is posted as soon as the request is queued rather than
                        // from the callback, so it fires whatever the server answers.
                        EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, null);
                    }
                };
                showConfirmDialog("请确认是否删除好友", confirmListener);
            }
        });
        items.add("备注");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.popupWindow != null) {
                    fragment.popupWindow.dismiss();
                }
                // Reports a statistics event before opening the remark page. Every remark entry in
                // this class uses the same pair of codes.
                GameStat.reportEventInverted("23217", "501");
                //跳转到备注页面
                RemarkRouter.startRemark(fragment.getActivity(), appContact.f_userId);
            }
        });
        // Stores the new popup so the listeners above, which run later, dismiss this instance.
        fragment.popupWindow = PopupMenuHelper.showButtonPopup(fragment.getActivity(), v, items, listeners);
    }

    /**
     * Menu for a blacklisted app contact with two entries: remove from the blacklist, or add a
     * remark.
     */
    protected void showBlacklistMenu(View v, final AppContact appContact) {
        List<String> items = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();
        items.add("取消黑名单");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.popupWindow != null) {
                    fragment.popupWindow.dismiss();
                }
                // Removal from the blacklist is sent right away, with no confirm dialog, unlike
                // friend deletion.
                BaseNetScene deleteBlacklistScene = new DeleteBlacklistScene(appContact.f_userId);
                deleteBlacklistScene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object callbackData) {
                        if (errType == 0 && errCode == 0) {
                            // On success the game id comes from the account's current game rather
                            // than from the fragment, falling back to 0. The stranger list is
                            // reloaded before the blacklist-removal event is posted.
                            int gameId = AccountMgr.getInstance().getCurrentGameInfo() != null ? AccountMgr.getInstance().getCurrentGameInfo().f_gameId : 0;
                            StrangersScene strangersScene = new StrangersScene(gameId);
                            SceneCenter.getInstance().sendWithPriority(strangersScene);
                            EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND_FROM_BLACKLIST, null);
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(deleteBlacklistScene);
            }
        });

        items.add("备注");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.popupWindow != null) {
                    fragment.popupWindow.dismiss();
                }
                GameStat.reportEventInverted("23217", "501");
                fragment.popupWindow.dismiss();
                //跳转到备注页面
                RemarkRouter.startRemark(fragment.getActivity(), appContact.f_userId);
            }
        });
        fragment.popupWindow = PopupMenuHelper.showButtonPopup(fragment.getActivity(), v,
                items, listeners);
    }

    /**
     * Menu for an in-game friend. Entries are added conditionally, so the order is: online
     * reminder (if its state is known), delete (if allowed), then remark, which is always present.
     */
    protected void showGameFriendMenu(View v, final GameItem gameItem, int gameCategoryId, final Contact contact) {
        List<String> items = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();
        // An f_noitfyOnlie of -1 leaves out the reminder entry. With 1 the label is 取消提醒 and a
        // click sends 0; with 0 the label is 上线提醒 and a click sends 1.
        if (contact.f_noitfyOnlie != -1) {
            final Boolean enabled = contact.f_noitfyOnlie == 1 ? true : false;
            items.add(enabled ? "取消提醒" : "上线提醒");
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment.popupWindow != null) {
                        fragment.popupWindow.dismiss();
                    }
                    GameStat.reportEventInverted("23218", "501");
                    // Sends the inverse of the value captured when the menu was built, not the
                    // contact's value at click time.
                    int f_noitfyOnlie = enabled ? 0 : 1;
                    int gameId = gameItem != null ? gameItem.f_gameId : 0;
                    // The sender role defaults to the account's current role id, or 0 if there is
                    // none. In a gather game the fragment's own role takes over whenever it has
                    // one.
                    long sendRoleId = AccountMgr.getInstance().getCurrentRole() != null ? AccountMgr.getInstance().getCurrentRole().f_roleId : 0;
                    Role role = fragment.getRole();
                    if (role != null && GameManager.getInstance().isGatherGame()) {
                        sendRoleId = role.f_roleId;
                    }
                    // The contact is addressed by its role id, together with the game id and
                    // sender role worked out above and the fixed type string "friend".
                    BaseNetScene setScene = new SetMessageScene(gameId, sendRoleId, contact.f_roleId, -1, f_noitfyOnlie, -1, "friend");
                    setScene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(final int resultType, final int errCode, final String errMsg, JSONObject responseData, Object callbackData) {
                            // The contact and its stored copy change only on success. The toast is
                            // posted through MainThreadHandler so it runs on the main thread
                            // whatever thread calls onNetEnd.
                            if (resultType == 0 && errCode == 0) {
                                contact.f_noitfyOnlie = enabled ? 0 : 1;
                                ContactStorage.getInstance().addOrUpdate(contact);
                            }
                            MainThreadHandler.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (resultType == 0 && errCode == 0) {
                                        fragment.showToast("设置成功");
                                    } else {
                                        // Concatenating an empty string turns a null error message
                                        // into the text "null" instead of throwing.
                                        fragment.showToast(errMsg + "");
                                    }
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(setScene);
                }
            });
        }
        // notDel starts at 0 and stays 0 when there is no current role or no stored friendship
        // record, so deletion is offered in those cases.
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        int notDel = 0;
        if (currentRole != null) {
            RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(currentRole.f_roleId, contact.f_roleId);
            if (roleFriendShip != null) {
                notDel = roleFriendShip.f_notDel;
            }
        }

        // Delete is offered only when gameCategoryId is 1 and f_notDel is 0. For example, a
        // friendship record with f_notDel 1 hides the entry.
        if (notDel == 0 && gameCategoryId == 1) {
            items.add("删除游戏好友");
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment.popupWindow != null) {
                        fragment.popupWindow.dismiss();
                    }
                    View.OnClickListener confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                            // The game and role are read again from AccountMgr at confirm time,
                            // not taken from the method's arguments. A missing role is sent as -1.
                            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                            Role currentRole = AccountMgr.getInstance().getCurrentRole();
                            BaseNetScene delFriendScene = new DelFriendScene(gameItem.f_gameId, currentRole == null ? -1 : currentRole.f_roleId, contact.f_roleId);
                            delFriendScene.setCallback(new SceneResultListener() {
                                @Override
                                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object callbackData) {
                                    if (errType == 0 && errCode == 0) {
                                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                                        if (currentRole != null) {
                                            // On success the local friendship record is looked up
                                            // again and deleted with the extra true flag, then the
                                            // delete event is posted. On failure a global toast
                                            // shows the server message.
                                            RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(currentRole.f_roleId, contact.f_roleId);
                                            if (roleFriendShip != null) {
                                                RoleFriendShipStorage.getInstance().del(roleFriendShip, true);
                                            }
                                        }
                                        EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, null);
                                    } else {
                                        TGTToast.showToast(errMsg + "");
                                    }
                                }
                            });
                            SceneCenter.getInstance().sendWithPriority(delFriendScene);
                        }
                    };
                    showConfirmDialog("请确认是否删除好友", confirmListener);
                }
            });
        }
        // The remark page opens with both user id and role id, unlike the app-friend menu, which
        // passes only the user id.
        items.add("备注");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.popupWindow != null) {
                    fragment.popupWindow.dismiss();
                }
                GameStat.reportEventInverted("23217", "501");
                //跳转到备注页面
                RemarkRouter.startRemarkWithTitle(fragment.getActivity(), contact.f_userId, contact.f_roleId);
            }
        });

        fragment.popupWindow = PopupMenuHelper.showButtonPopup(fragment.getActivity(), v, items, listeners);
    }

    /**
     * Loads chat menu data through a CacheableScene. Game id 1002 uses the community scene keyed
     * by the logged-in user id; any other game needs a role and uses the game scene for that role
     * and game.
     */
    public void requestFriendList(GameItem gameItem, Role role, CacheableScene.ResultCallback callback) {
        if (gameItem != null && gameItem.f_gameId == 1002) {
            long userId = AccountManager.getUserIdAsLong();
            CacheableScene chatMenuScene = new CommunityChatMenuScene(userId);
            chatMenuScene.setCallback(callback);
            chatMenuScene.doScene();
        } else if (gameItem != null && gameItem.f_gameId != 1002 && role != null) {
            CacheableScene gameChatMenuScene = new GameChatMenuScene(role, gameItem.f_gameId);
            gameChatMenuScene.setCallback(callback);
            gameChatMenuScene.doScene();
        } else {
            // The callback still fires, with null, when there is no game or, for a game other than
            // 1002, no role.
            callback.onResult(null);
        }
    }

    /**
     * Picks the scene by category type. Type 0 pages game friends with the category id as page
     * token, type 8 loads social friends for the role's id and openId, and type 1 loads a group's
     * members when the category is a GameGroup. Any other type, or a null role, sends nothing, and
     * the listener is never called.
     */
    public void requestGameFriends(ContactCategory category, Role role, SceneResultListener resultListener, int filteType) {
        TLog.d(TAG, "requestGameFriends:" + role + " sort:" + filteType + " cat:" + category);
        if (role != null) {
            if (category.categoryType == 0) {
                GameFriendsScene gameFriendsScene = new GameFriendsScene(role, filteType);
                gameFriendsScene.setCallback(resultListener);
                gameFriendsScene.pageToken = category.categoryId;
                SceneCenter.getInstance().sendWithPriority(gameFriendsScene);
            } else if (category.categoryType == 8) {
                SnsFriendsScene snsFriendsScene = new SnsFriendsScene(role.f_roleId, role.f_openId, filteType);
                snsFriendsScene.setCallback(resultListener);
                // sortValue receives the role's game id, while the filter type has already gone
                // into the constructor. The category id is copied onto the scene as well.
                snsFriendsScene.sortValue = role.f_gameId;
                snsFriendsScene.categoryId = category.categoryId;
                SceneCenter.getInstance().sendWithPriority(snsFriendsScene);
            } else if (category.categoryType == 1 && category instanceof GameGroup) {
                GameGroup gameGroup = (GameGroup) category;
                GroupMembersScene scene = new GroupMembersScene(role, gameGroup);
                scene.setCallback(resultListener);
                // The numeric group id is converted to text for the scene's groupName field.
                scene.groupName = String.valueOf(gameGroup.groupId);
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        }
    }

    /**
     * The same kind of dispatch for categories that need no role, only the caller's game id. Type
     * 4 loads the friend list with the filter, 5 loads strangers and 6 loads the blacklist, each
     * tagged with the category id. Other types send nothing.
     */
    public void requestCategoryContacts(ContactCategory category, SceneResultListener resultListener, int filterType, int gameId) {
        if (category.categoryType == 4) {
            FriendListScene friendListScene = new FriendListScene(gameId, filterType);
            friendListScene.categoryId = category.categoryId;
            friendListScene.setCallback(resultListener);
            SceneCenter.getInstance().sendWithPriority(friendListScene);
        } else if (category.categoryType == 5) {
            StrangersScene scene = new StrangersScene(gameId);
            scene.setCallback(resultListener);
            scene.categoryId = category.categoryId;
            SceneCenter.getInstance().sendWithPriority(scene);
        } else if (category.categoryType == 6) {
            GetBlacklistScene getBlacklistScene = new GetBlacklistScene(gameId);
            getBlacklistScene.categoryId = category.categoryId;
            getBlacklistScene.setCallback(resultListener);
            SceneCenter.getInstance().sendWithPriority(getBlacklistScene);
        }
    }

    /**
     * Stranger menu with a single remark entry, opened with both user id and role id.
     */
    protected void showStrangerMenu(View v, final Contact contact) {
        List<String> items = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();
        items.add("备注");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.popupWindow != null) {
                    fragment.popupWindow.dismiss();
                }
                GameStat.reportEventInverted("23217", "501");
                //跳转到备注页面
                RemarkRouter.startRemarkWithTitle(fragment.getActivity(), contact.f_userId, contact.f_roleId);
            }
        });
        fragment.popupWindow = PopupMenuHelper.showButtonPopup(fragment.getActivity(), v, items, listeners);
    }

    /**
     * 显示陌生人菜单
     *
     * @param v           选中的Item
     * @param contactItem 联系人，目前是陌生人（AppContact）、游戏好友（Contact）
     * @param category    所属分类
     */
    protected void showContactItemMenu(View v, final ContactItem contactItem, final ContactCategory category) {
        // Two-button popup, delete stranger and remark, whose actions depend on the runtime type
        // of contactItem. An item that is neither a CommunityFriend nor a GameFriend makes both
        // buttons only close the popup.
        fragment.popupWindow = PopupMenuHelper.showDoubleButtonPopup(fragment.getActivity(), v,
                "删除陌生人", "备注",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.popupWindow.dismiss();
                        // A community stranger is deleted on the server by user id, with the
                        // fragment's gameItem and the category passed along. No event is posted in
                        // this branch, unlike the game branch.
                        if (contactItem instanceof CommunityFriend) {
                            AppContact appContact = ((CommunityFriend) contactItem).appContact;
                            DeleteStrangerScene scene = new DeleteStrangerScene(appContact.f_userId, fragment.gameItem, category);
                            SceneCenter.getInstance().sendWithPriority(scene);
                        } else if (contactItem instanceof GameFriend) {
                            Contact contact = ((GameFriend) contactItem).gameContact;
                            // A game stranger is removed only from local friendship storage,
                            // looked up with the fragment's role rather than the account's current
                            // role. The stranger-delete event is posted even when there is no
                            // role.
                            Role currentRole = fragment.getRole();
                            if (currentRole != null) {
                                RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(currentRole.f_roleId, contact.f_roleId);
                                RoleFriendShipStorage.getInstance().del(roleFriendShip);
                            }
                            EventCenter.getInstance().postEventWithData(EventId.ON_DEL_STRANGER, null);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.popupWindow.dismiss();
                        // Remark keys differ by type: the user id alone for a community contact,
                        // and the user id plus role id for a game contact.
                        if (contactItem instanceof CommunityFriend) {
                            AppContact appContact = ((CommunityFriend) contactItem).appContact;
                            RemarkRouter.startRemark(fragment.getActivity(), appContact.f_userId);
                        } else if (contactItem instanceof GameFriend) {
                            Contact contact = ((GameFriend) contactItem).gameContact;
                            //跳转到备注页面
                            RemarkRouter.startRemarkWithTitle(fragment.getActivity(), contact.f_userId, contact.f_roleId);
                        }
                    }
                });
    }
}
