/*
 * Shows and edits the settings of a one-to-one chat: pinning, message shielding, online
 * notification, blacklisting, deleting a friend and inviting to a group chat. The intent names an
 * owner (received user id or role primary key) and a peer (friend user id or contact primary key),
 * and initView closes the screen unless one of each is positive. buildContactProperties turns that
 * pair into the key of a ContactProperties record, which initView, togglePushTop and
 * saveContactProperties read or write. Checkbox changes go to the server as net scenes first;
 * their callbacks revert the box on failure or save local state on success. App friendship storage
 * events re-check whether the delete button should show.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.ViewUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.GameListItem;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.AddBlacklistScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.FriendSetting;
import com.tencent.gamehelper.netscene.SetFriend;
import com.tencent.gamehelper.netscene.DeleteBlacklistScene;
import com.tencent.gamehelper.netscene.DeleteFriendScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SetMessageScene;
import com.tencent.gamehelper.netscene.StrangersScene;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Private chat setting page.
 */
public class PrivateChatSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound only in initView when both mReceivedUserId and mFriendUserId are positive; otherwise
     * it stays null.
     */
    private Button mAddBlackButton;
    /**
     * Bound only if the two users were app friends when initView ran, so refreshDeleteButton can
     * hide or re-show it but never create it.
     */
    private Button mDelFriendButton;
    private CheckBox mSetTopCheckBox;
    private CheckBox mShieldCheckBox;
    private CheckBox mOnLineNotifyCheckBox;
    /**
     * Owner and peer ids from the intent; 0 means absent, because missing extras default to 0.
     */
    private long mReceivedUserId;
    private long mRolePrimaryKey;
    private long mFriendUserId;
    private long mContactPrimaryKey;
    private int mGameId;
    /**
     * Decides which confirm dialog toggleBlacklist shows, and is flipped only after the server
     * call succeeds.
     */
    private boolean mBlackList;
    /**
     * Set only when the single-switch form of the online notify row is shown; only then does
     * saveContactProperties write f_olineAwake from the checkbox.
     */
    private boolean mShowOnlineNotify;

    /**
     * Raw list of Contact objects from the KEY_CHAT_CONTACT_LIST extra; it stays empty outside the
     * friend-user path and is passed unchanged to OnlineNotifyActivity.
     */
    private ArrayList mContactList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.privateChatSettingLayout);
        initView();

        // The handler moves to the UI thread before touching the delete button, and returns null
        // as the handler signature needs.
        EventCenter.newHelperFor(this)
                .registerEventIds(EventId.ON_STG_APPFRIENDSHIP_ADD,
                        EventId.ON_STG_APPFRIENDSHIP_DEL,
                        EventId.ON_STG_APPFRIENDSHIP_MOD)
                .addEventIdHandler((eventId, o) -> {
                    runOnUiThread(() -> refreshDeleteButton());
                    return null;
                });
    }

    private void initView() {
        Intent intent = getIntent();
        mReceivedUserId = intent.getLongExtra("KEY_CHAT_RECEIVED_USER_ID", 0);
        mRolePrimaryKey = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 0);
        mFriendUserId = intent.getLongExtra("KEY_CHAT_FRIEND_USER_ID", 0);
        mContactPrimaryKey = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0);
        mGameId = intent.getIntExtra("gameId", -1);

        // Example: received user 5 with friend 0 and contact 0 fails the second clause, so the
        // activity finishes before any view is bound.
        if ((mReceivedUserId <= 0 && mRolePrimaryKey <= 0) || (mFriendUserId <= 0 && mContactPrimaryKey <= 0)) {
            finish();
            return;
        }

        // The avatar image inside this layout is routed to onClick, which opens the peer's
        // profile.
        findViewById(ChatResourceIds.resIdVc).setVisibility(View.GONE);
        RelativeLayout view = findViewById(ChatResourceIds.resIdZa);
        view.setVisibility(View.VISIBLE);
        ImageView avatarImageView = view.findViewById(ChatResourceIds.resIdl5);
        avatarImageView.setOnClickListener(this);

        findViewById(ChatResourceIds.resIdYc).setVisibility(View.GONE);
        setTitle(getString(GameListItem.chatSettingTitle));

        View onlineNotifyLayout = findViewById(ChatResourceIds.resIdUc);
        mOnLineNotifyCheckBox = findViewById(ChatResourceIds.resIdSc);
        View onlineNotifyNagent = findViewById(ChatResourceIds.resIdj6);

        // Online notify settings are offered only when the current game's f_param JSON has
        // changeRole equal to 1; a missing game or unparsable JSON leaves this false.
        boolean needSetting = false;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            try {
                JSONObject jsonObject = new JSONObject(gameItem.f_param);
                int changeRole = jsonObject.optInt("changeRole");
                if (changeRole == 1) {
                    needSetting = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // -1: hide the online notify row, 0: show the switch, 1: open the notify list
        int notifyType = -1;
        // Friend-user path: the avatar comes from the AppContact, and the notify form depends on
        // the contact list passed in the intent.
        if (mFriendUserId > 0) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(mFriendUserId);
            if (appContact != null) {
                ImageLoader.loadImage(appContact.f_avatar, avatarImageView);
            }
            if (needSetting && onlineNotifyLayout != null && intent.hasExtra("KEY_CHAT_CONTACT_LIST")) {
                Serializable serializable = intent.getSerializableExtra("KEY_CHAT_CONTACT_LIST");
                if (serializable != null) {
                    mContactList = (ArrayList) serializable;

                    // Keeps only the passed contacts that already have a role friendship with
                    // mRolePrimaryKey.
                    List<Contact> contactList = new ArrayList<>();
                    for (Contact contact : (ArrayList<Contact>)mContactList) {
                        if (RoleFriendShipManager.getInstance().getShipByRoleContact(mRolePrimaryKey, contact.f_roleId) != null) {
                            contactList.add(contact);
                        }
                    }

                    // Example: three passed contacts with two of them friends gives form 1; one
                    // passed contact that is a friend gives form 0; no friends leaves -1 and the
                    // row is hidden.
                    if (contactList.size() > 0 && mContactList.size() > 1) {
                        notifyType = 1;
                    } else if (contactList.size() == 1) {
                        mShowOnlineNotify = true;
                        notifyType = 0;
                    }
                }
            }
        } else if (mContactPrimaryKey > 0) {
            Contact contact = ContactManager.getInstance().getContact(mContactPrimaryKey);
            if (contact != null) {
                ImageLoader.loadImage(contact.f_roleIcon, avatarImageView);
            }
            if (needSetting) {
                notifyType = 0;
                mShowOnlineNotify = true;
            }
        }

        if (onlineNotifyLayout != null) {
            if (notifyType == 1) {
                onlineNotifyLayout.setVisibility(View.VISIBLE);
                onlineNotifyLayout.setOnClickListener(this);
                if (mOnLineNotifyCheckBox != null) {
                    mOnLineNotifyCheckBox.setVisibility(View.INVISIBLE);
                }
                if (onlineNotifyNagent != null) {
                    onlineNotifyNagent.setVisibility(View.VISIBLE);
                }
            } else if (notifyType == 0) {
                onlineNotifyLayout.setVisibility(View.VISIBLE);
                if (mOnLineNotifyCheckBox != null) {
                    mOnLineNotifyCheckBox.setVisibility(View.VISIBLE);
                    mOnLineNotifyCheckBox.setOnClickListener(this);
                    // The starting checked state comes from the Contact stored under
                    // mContactPrimaryKey; with no such contact the checkbox keeps its layout
                    // default.
                    Contact contact = ContactManager.getInstance().getContact(mContactPrimaryKey);
                    if (contact != null) {
                        mOnLineNotifyCheckBox.setChecked(contact.f_noitfyOnlie == 1);
                    }
                }
                if (onlineNotifyNagent != null) {
                    onlineNotifyNagent.setVisibility(View.GONE);
                }
            } else {
                onlineNotifyLayout.setVisibility(View.GONE);
            }
        }

        mSetTopCheckBox = findViewById(ChatResourceIds.resIdRc);
        mSetTopCheckBox.setOnClickListener(this);
        mShieldCheckBox = findViewById(ChatResourceIds.resIdTc);
        mShieldCheckBox.setOnClickListener(this);

        ImageView inviteChatImageView = findViewById(ChatResourceIds.resIde6);
        inviteChatImageView.setVisibility(View.GONE);
        // The invite button starts hidden and is shown only for an app friend with a positive
        // f_mainRoleId, when the current game id is neither 1001 nor 1002; the friend's user id is
        // kept as a view tag for onClick.
        if (mFriendUserId > 0 && GameRegistry.getCurrentGameId() != 1001
                && GameRegistry.getCurrentGameId() != 1002) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(mFriendUserId);
            if (appContact != null && appContact.f_mainRoleId > 0) {
                inviteChatImageView.setOnClickListener(this);
                inviteChatImageView.setVisibility(View.VISIBLE);
                inviteChatImageView.setTag(ChatResourceIds.resIdKf, appContact.f_userId);
            }
        }

        // Both user ids are needed because the blacklist and friendship lookups take the pair.
        if (mReceivedUserId > 0 && mFriendUserId > 0) {
            mAddBlackButton = findViewById(ChatResourceIds.resIdh);
            mAddBlackButton.setOnClickListener(this);
            mAddBlackButton.setVisibility(View.VISIBLE);
            mBlackList = AppFriendShipManager.getInstance().isAppBlacklist(mFriendUserId, mReceivedUserId);
            if (mBlackList) {
                // An already blacklisted peer gets the removal label; updateButtonText swaps it
                // after later server calls.
                mAddBlackButton.setText("取消黑名单");
            }
            boolean appFriend = AppFriendShipManager.getInstance().isAppFriend(mFriendUserId, mReceivedUserId);
            if (appFriend) {
                mDelFriendButton = findViewById(ChatResourceIds.resIdU2);
                mDelFriendButton.setVisibility(View.VISIBLE);
                mDelFriendButton.setOnClickListener(this);
            }
        } else {
            findViewById(ChatResourceIds.resIdh).setVisibility(View.GONE);
            findViewById(ChatResourceIds.resIdU2).setVisibility(View.GONE);
        }
        // The built object only supplies the lookup key; the stored record replaces it. A nonzero
        // f_pushTopTime means pinned, and f_notifyState 1 means shielded.
        ContactProperties contactProperties = buildContactProperties();
        contactProperties = ContactPropertiesManager.getInstance().getContactProperties(contactProperties.f_roleId, contactProperties.f_belongToRoleId, contactProperties.f_properType);
        if (contactProperties != null) {
            if (contactProperties.f_pushTopTime != 0) {
                mSetTopCheckBox.setChecked(true);
            }
            if (contactProperties.f_notifyState == 1) {
                mShieldCheckBox.setChecked(true);
            }
        }

        // Local state is shown first; the server's shield value may then overwrite the checkbox
        // asynchronously.
        loadShieldStatus();
    }

    /**
     * Only friend-user chats have a server shield state. A reply whose data.shield is 1 checks the
     * box, and saveContactProperties then writes the result locally; a nonzero scene id or error
     * code, or a null body, leaves the local value in place.
     */
    private void loadShieldStatus() {
        if (mFriendUserId > 0) {
            BaseNetScene setFriend = new FriendSetting("" + mFriendUserId);
            setFriend.setCallback(new SceneResultListener() {

                @Override
                public void onNetEnd(int sceneId, int errorCode, String errorMsg, JSONObject responseContent, Object reserve) {
                    // The callback posts to the UI thread because it touches the checkbox.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sceneId != 0 || errorCode != 0 || responseContent == null) {
                                return;
                            }

                            JSONObject resData = responseContent.optJSONObject("data");
                            if (resData != null) {
                                boolean shield = (resData.optInt("shield") == 1);
                                mShieldCheckBox.setChecked(shield);
                                saveContactProperties();
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendWithPriority(setFriend);
        }
    }

    /**
     * Shows an add or remove confirm dialog chosen by mBlackList. Confirming sends the matching
     * scene, and only a reply with scene id and error code both 0 flips mBlackList, relabels the
     * button and sets the activity result.
     */
    private void toggleBlacklist() {
        if (mFriendUserId > 0) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setConfirmTextColor(ChatColorIds.colorIdB);
            View.OnClickListener onClickListener = null;
            if (!mBlackList) {
                dialog.setTitleText("加入黑名单");
                dialog.setMessage(getResources().getText(GameListItem.addBlacklistMessage));
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showProgress("加入黑名单");
                        BaseNetScene addBlacklistScene = new AddBlacklistScene(mFriendUserId);
                        addBlacklistScene.setCallback(new SceneResultListener() {

                            @Override
                            public void onNetEnd(int sceneId, int errorCode, String errorMsg, JSONObject responseContent, Object reserve) {
                                hideProgress();
                                // On failure the message is toasted; appending an empty string
                                // turns a null message into the text null.
                                if (sceneId != 0 || errorCode != 0) {
                                    TGTToast.showToast(errorMsg + "");
                                    return;
                                }

                                mBlackList = true;
                                // updateButtonText posts to the UI thread, because this callback
                                // does not do so itself.
                                updateButtonText(mAddBlackButton, "取消黑名单");
                                // The result records the latest outcome, with the original intent
                                // as data: RESULT_OK after adding, RESULT_CANCELED after removing.
                                setResult(RESULT_OK, getIntent());
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(addBlacklistScene);
                    }
                };
            } else {
                dialog.setTitleText("取消黑名单");
                dialog.setMessage(getResources().getText(GameListItem.removeBlacklistMessage));
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showProgress("取消黑名单");
                        BaseNetScene delBlacklistScene = new DeleteBlacklistScene(mFriendUserId);
                        delBlacklistScene.setCallback(new SceneResultListener() {

                            @Override
                            public void onNetEnd(int sceneId, int errorCode, String errorMsg, JSONObject responseContent, Object reserve) {
                                hideProgress();
                                if (sceneId != 0 || errorCode != 0) {
                                    TGTToast.showToast(errorMsg + "");
                                    return;
                                }

                                mBlackList = false;
                                updateButtonText(mAddBlackButton, "加入黑名单");
                                setResult(RESULT_CANCELED, getIntent());
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(delBlacklistScene);
                    }
                };
            }

            dialog.setConfirmClickListener(onClickListener);
            dialog.show(getSupportFragmentManager(), "add_or_del_blacklist");
        }
    }

    /**
     * Posts the change to the UI thread and skips it when button or text is null, which covers a
     * blacklist button that was never bound.
     */
    private void updateButtonText(final Button button, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (button != null && text != null) {
                    button.setText(text);
                }
            }
        });
    }

    /**
     * Runs after the click has already toggled the box, so isChecked is the new state. Pinning
     * stores the current time in seconds (12345678 ms becomes 12345) and unpinning stores 0. A
     * stored record is reused so its other fields survive; otherwise the key-only record is saved.
     * No server call is made.
     */
    private void togglePushTop() {
        boolean setTop = mSetTopCheckBox.isChecked();

        ContactProperties contactProperties = buildContactProperties();
        ContactProperties tempContactProperties = ContactPropertiesManager.getInstance().getContactProperties(contactProperties.f_roleId, contactProperties.f_belongToRoleId, contactProperties.f_properType);
        if (tempContactProperties != null) {
            contactProperties = tempContactProperties;
            if (setTop) {
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
            } else {
                contactProperties.f_pushTopTime = 0L;
            }
        } else {
            if (setTop) {
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
            } else {
                contactProperties.f_pushTopTime = 0L;
            }
        }

        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);
        // The Session with the same type and ids gets the same pin time, so both stores agree.
        Session session = SessionMgr.getInstance().getSession(contactProperties.f_properType, contactProperties.f_roleId, contactProperties.f_belongToRoleId);
        if (session != null) {
            session.f_pushTopTime = contactProperties.f_pushTopTime;
            SessionStorage.getInstance().update(session);
        }
    }

    /**
     * After confirmation the delete scene is sent. On success, when NetTools reports network type
     * 10, a StrangersScene is also sent for the current game id (0 if there is none); the activity
     * then returns result code 2 with the original intent and closes.
     */
    private void confirmDeleteFriend() {
        if (mFriendUserId > 0) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitleText("删除好友");
            dialog.setMessage(getResources().getText(GameListItem.deleteFriendMessage));
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    BaseNetScene delFriendScene = new DeleteFriendScene(mFriendUserId);
                    delFriendScene.setCallback(new SceneResultListener() {

                        @Override
                        public void onNetEnd(int sceneId, int errorCode, String errorMsg, JSONObject responseContent, Object reserve) {
                            int networkType = NetTools.getInstance().getNetworkType();
                            if (sceneId != 0 || errorCode != 0) {
                                TGTToast.showToast(errorMsg + "");
                                return;
                            }

                            if (networkType == 10) {
                                int gameId = 0;
                                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                                if (gameItem != null) {
                                    gameId = gameItem.f_gameId;
                                }
                                StrangersScene strangersScene = new StrangersScene(gameId);
                                SceneCenter.getInstance().sendWithPriority(strangersScene);
                            }
                            setResult(2, getIntent());
                            finish();
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(delFriendScene);
                }
            });
            dialog.show(getSupportFragmentManager(), "del_friend_dialog");
        }
    }

    /**
     * Maps the owner and peer pair to a record key. The first matching pair wins, so a received
     * user id beats a role key and a friend user id beats a contact key: user and friend give type
     * 1, user and contact 8, role and friend 9, role and contact 0. Example: received 5, role 7,
     * contact 9 gives type 8, f_belongToRoleId 5, f_roleId 9. With no match the fields keep their
     * defaults.
     */
    private ContactProperties buildContactProperties() {
        ContactProperties contactProperties = new ContactProperties();
        if (mReceivedUserId > 0 && mFriendUserId > 0) {
            contactProperties.f_belongToRoleId = mReceivedUserId;
            contactProperties.f_roleId = mFriendUserId;
            contactProperties.f_properType = 1;
        } else if (mReceivedUserId > 0 && mContactPrimaryKey > 0) {
            contactProperties.f_belongToRoleId = mReceivedUserId;
            contactProperties.f_roleId = mContactPrimaryKey;
            contactProperties.f_properType = 8;
        } else if (mRolePrimaryKey > 0 && mFriendUserId > 0) {
            contactProperties.f_belongToRoleId = mRolePrimaryKey;
            contactProperties.f_roleId = mFriendUserId;
            contactProperties.f_properType = 9;
        } else if (mRolePrimaryKey > 0 && mContactPrimaryKey > 0) {
            contactProperties.f_belongToRoleId = mRolePrimaryKey;
            contactProperties.f_roleId = mContactPrimaryKey;
            contactProperties.f_properType = 0;
        }

        return contactProperties;

    }

    /**
     * Re-reads the friendship on each storage event; it can only affect a button bound in
     * initView.
     */
    private void refreshDeleteButton() {
        if (mFriendUserId > 0 && mReceivedUserId > 0) {
            boolean appFriend = AppFriendShipManager.getInstance().isAppFriend(mFriendUserId, mReceivedUserId);
            if (mDelFriendButton != null) {
                if (appFriend) {
                    mDelFriendButton.setVisibility(View.VISIBLE);
                } else {
                    mDelFriendButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs after the click has toggled the box; offline, the toggle is undone at once. Otherwise
     * SetFriend sends shield 1 or 0, and its UI-thread callback either undoes the toggle and
     * toasts the error or saves through saveContactProperties. Chats without a friend user id send
     * nothing.
     */
    private void toggleShield() {
        if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            mShieldCheckBox.setChecked(!mShieldCheckBox.isChecked());
            showToast("设置失败，请检查网络");
            return;
        }

        if (mFriendUserId > 0) {
            int shield = mShieldCheckBox.isChecked() ? 1 : 0;
            BaseNetScene setFriendScene = new SetFriend("" + mFriendUserId, shield, -1);
            setFriendScene.setCallback(new SceneResultListener() {

                @Override
                public void onNetEnd(int sceneId, int errorCode, String errorMsg, JSONObject responseContent, Object reserve) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sceneId != 0 || errorCode != 0) {
                                mShieldCheckBox.setChecked(!mShieldCheckBox.isChecked());
                                showToast(errorMsg + "");
                                return;
                            }

                            saveContactProperties();
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendWithPriority(setFriendScene);
        }
    }

    /**
     * Writes the checkbox states into the stored record for the current key, creating one that
     * holds only the key fields when none exists.
     */
    private void saveContactProperties() {
        ContactProperties contactProperties = buildContactProperties();
        ContactProperties tempContactProperties = ContactPropertiesManager.getInstance().getContactProperties(contactProperties.f_roleId, contactProperties.f_belongToRoleId, contactProperties.f_properType);

        if (tempContactProperties == null) {
            tempContactProperties = new ContactProperties();
            tempContactProperties.f_belongToRoleId = contactProperties.f_belongToRoleId;
            tempContactProperties.f_roleId = contactProperties.f_roleId;
            tempContactProperties.f_properType = contactProperties.f_properType;
        }

        if (mShieldCheckBox.isChecked()) {
            tempContactProperties.f_notifyState = 1;
        } else {
            tempContactProperties.f_notifyState = 0;
        }

        // Without the switch form, any stored f_olineAwake is kept as it is.
        if (mShowOnlineNotify) {
            tempContactProperties.f_olineAwake = mOnLineNotifyCheckBox.isChecked() ? 1 : 0;
        }
        ContactPropertiesStorage.getInstance().addOrUpdate(tempContactProperties, false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; every listener on this page is this activity.
        int i = v.getId();
        if (i == ChatResourceIds.resIdl5) {
            if (mFriendUserId > 0) {
                AppContact appContact = AppContactManager.getInstance().getAppContact(mFriendUserId);
                if (appContact != null) {
                    UserProfile userProfile = ProfileConverter.createFromAppContact(appContact);
                    userProfile.placeholder = "chat";
                    ComAvatarViewGroup.jumpTo(this, userProfile);
                }
            } else if (mContactPrimaryKey > 0) {
                Contact contact = ContactManager.getInstance().getContact(mContactPrimaryKey);
                if (contact != null) {
                    ComAvatarViewGroup.jumpTo(this, ProfileConverter.createFromContact(contact));
                }
            }

        } else if (i == ChatResourceIds.resIdRc) {
            togglePushTop();
        } else if (i == ChatResourceIds.resIdTc) {
            toggleShield();
        } else if (i == ChatResourceIds.resIdh) {
            toggleBlacklist();
        } else if (i == ChatResourceIds.resIdU2) {
            confirmDeleteFriend();
        } else if (i == ChatResourceIds.resIde6) {
            // The tag is set in initView only when the invite button is shown; these checks stop
            // the unboxing below from failing on a missing or non-Long tag.
            if (v.getTag(ChatResourceIds.resIdKf) == null) {
                return;
            }

            if (!(v.getTag(ChatResourceIds.resIdKf) instanceof Long)) {
                return;
            }

            long userId = (Long) v.getTag(ChatResourceIds.resIdKf);
            Intent intent = new Intent(getApplicationContext(), InvokeGroupChatActivity.class);
            intent.putExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", userId);
            // mContactPrimaryKey is sent as well, and is 0 when the intent had no contact key.
            intent.putExtra("REQUEST_INVOKE_GROUP_WITH_GAME_FRIEND", mContactPrimaryKey);
            startActivity(intent);
        } else if (i == ChatResourceIds.resIdUc) {
            // Form 1 row: opens the list screen with the full passed contact list, not the
            // filtered one.
            OnlineNotifyActivity.start(this, mRolePrimaryKey, mContactList);
        } else if (i == ChatResourceIds.resIdSc) {
            boolean checked = mOnLineNotifyCheckBox.isChecked();
            setOnlineNotify(checked);
        }
    }

    /**
     * Called after the click has toggled the box, so checked is the new state. Offline, or when
     * the scene reports a nonzero scene id or error code, the toggle is undone. SetMessageScene
     * uses the current game id, or 0 if there is none.
     */
    private void setOnlineNotify(final boolean checked) {
        if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            mOnLineNotifyCheckBox.setChecked(!mOnLineNotifyCheckBox.isChecked());
            showToast("设置失败，请检查网络");
            return;
        }

        int gameId = 0;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            gameId = gameItem.f_gameId;
        }
        BaseNetScene setMessageScene = new SetMessageScene(gameId, mRolePrimaryKey, mContactPrimaryKey, -1, checked ? 1 : 0, -1, "friend");
        setMessageScene.setCallback(new SceneResultListener() {

            @Override
            public void onNetEnd(int sceneId, int errorCode, String errorMsg, JSONObject responseContent, Object reserve) {
                // A reply that arrives after the activity has died is dropped, so no view is
                // touched.
                if (ViewUtils.isActivityDead(PrivateChatSettingActivity.this)) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sceneId != 0 || errorCode != 0) {
                            mOnLineNotifyCheckBox.setChecked(!mOnLineNotifyCheckBox.isChecked());
                            showToast("设置失败，请稍候重试");
                            return;
                        }

                        // On success the properties record is saved and the cached Contact's
                        // f_noitfyOnlie is updated, which is what initView reads to check this box
                        // next time.
                        saveContactProperties();
                        Contact contact = ContactManager.getInstance().getContact(mContactPrimaryKey);
                        if (contact != null) {
                            contact.f_noitfyOnlie = checked ? 1 : 0;
                            ContactStorage.getInstance().addOrUpdate(contact);
                        }
                    }
                });
            }
        });

        SceneCenter.getInstance().sendWithPriority(setMessageScene);
    }
}
