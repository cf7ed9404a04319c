/*
 * Hosts every chat screen and is also the entry point other screens use to open one. The static
 * open and route methods turn a friendship record, a role/user id pair or a contact into an Intent
 * whose KEY_CHAT_SCENES extra names a scene. Some of these paths first fetch roles, group info or
 * a chat-room join over the network and finish in callbacks that post back to the main thread.
 * When launched, the activity checks the login and the scene, picks a fragment for the scene and
 * forwards key, back and restart events to it. The scene string and the primary-key extras are the
 * contract between the static launchers and onCreate.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.MtaHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.AllRoleListScene2;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.GroupInfoScene;
import com.tencent.gamehelper.netscene.RoleInfosScene;
import com.tencent.gamehelper.netscene.RoleRepo;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetGroupOnlineScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.gamehelper.view.TGTToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {
    private static final String TAG = "ChatActivityTag";
    /**
     * The fragment for the current scene, seen through the key/back/restart interface. It is null
     * until createChatFragment runs, and it stays null when onCreate returns early or no scene
     * branch matches, so every use checks it first.
     */
    private LifecycleKeyHandler chatFragment;
    /**
     * Scene name read from the launching Intent's KEY_CHAT_SCENES extra; it drives both the window
     * setup in onCreate and the choice of fragment.
     */
    private String chatScene;

    /**
     * Whitelist checked in onCreate; any scene outside it closes the activity at once. Matching
     * goes through TextUtils.equals, so an absent extra (null) is never accepted.
     */
    private boolean isSupportedScene(String scene) {
        return TextUtils.equals(scene, "GAME_CHAT_SCENES") ||
               TextUtils.equals(scene, "UU_CHAT_SCENES") ||
               TextUtils.equals(scene, "LIVE_TEXT_CHAT_SCENES") ||
               TextUtils.equals(scene, "LIVE_VIDEO_CHAT_SCENES") ||
               TextUtils.equals(scene, "LIVE_VIDEO_CHAT_SCENES") ||
               TextUtils.equals(scene, "HALL_CHAT_SCENES") ||
               TextUtils.equals(scene, "OPENBLACK_CHAT_SCENES") ||
               TextUtils.equals(scene, "OFFICAL_CHAT_SCENES") ||
               TextUtils.equals(scene, "LIVEROOM_CHAT_SCENES") ||
               TextUtils.equals(scene, "NEARBY_BATTLE_CHAT_SESSION_SCENES") ||
               TextUtils.equals(scene, "NEARBY_BATTLE_CHAT_SCENES");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment gets the first chance at every key event; the normal activity dispatch runs
        // only if the fragment does not consume it.
        if (chatFragment != null && chatFragment.dispatchKeyEvent(event)) {
            return true;
        }
        // An IllegalStateException thrown by the framework dispatch is not rethrown. It is
        // reported as an analytics event carrying the event's text, and the key is then treated as
        // unhandled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            if (event != null) {
                Properties prop = new Properties();
                prop.put("KeyEvent", "" + event.toString());
                MtaHelper.sendEvent(AppContextHolder.getContext(), "ChatActivity_dispatchKeyEvent_IllegalStateException", prop);
            }
        }
        // Reached only after the caught exception, so the event counts as not consumed.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume back itself. Otherwise the default back handling runs, and if
        // that throws, the activity simply finishes.
        if (this.chatFragment == null || !this.chatFragment.onBackPressed()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The scene is read before super.onCreate so that the live-room window setup below can run
        // first.
        this.chatScene = getIntent().getStringExtra("KEY_CHAT_SCENES");
        // For the live-room scene, these raw window flags, the soft input mode and the feature
        // request are applied ahead of super.onCreate, because a window feature request has to
        // come before the window's content is set.
        if (TextUtils.equals(this.chatScene, "LIVEROOM_CHAT_SCENES")) {
            getWindow().addFlags(2097152);
            getWindow().addFlags(128);
            getWindow().setSoftInputMode(48);
            requestWindowFeature(1);
            getWindow().setFlags(1024, 1024);
        }
        super.onCreate(savedInstanceState);
        // Without a logged-in account the login screen is opened and this activity closes, so no
        // fragment or connection is created.
        if (isAccountEmpty()) {
            ChatProviders.getEntryHandler().openLogin(this, null);
            finish();
            return;
        }
        if (!isSupportedScene(this.chatScene)) {
            finish();
            return;
        }
        // The fragment is created only after both checks pass, and the long connection is opened
        // for every accepted scene.
        createChatFragment(savedInstanceState);
        ClientLongConnectionService.openConnection(AppContextHolder.getContext());
        // Copies the contact's group type into the launching Intent so that later reads of
        // KEY_CHAT_GROUPTYPE find it. A key of -1 or an uncached contact leaves the extra unset.
        if (getIntent() != null) {
            long contactPrimaryKey = getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
            Contact contact = ContactManager.getInstance().getContact(contactPrimaryKey);
            if (contact != null) {
                getIntent().putExtra("KEY_CHAT_GROUPTYPE", contact.f_groupType);
            }
        }
    }

    private void createChatFragment(Bundle savedInstanceState) {
        Log.d(TAG, "chatScene:" + this.chatScene);
        // The UU scene is the user-to-user private chat launched by startUuChatActivity.
        if (TextUtils.equals(this.chatScene, "UU_CHAT_SCENES")) {
            this.chatFragment = new PrivateChatFragment();
        } else if (TextUtils.equals(this.chatScene, "GAME_CHAT_SCENES")) {
            // For the generic game scene, the real screen is chosen by the friendship between the
            // own role and the contact. Type 6 gives the live chat, 9 or 10 the live text chat, 11
            // the hall and 15 the live room. Anything else, including no stored friendship, gives
            // the game chat. startChatActivity uses the same type-to-scene mapping when it builds
            // the Intent.
            long contactKey = getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
            long roleKey = getIntent().getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleKey, contactKey);
            if (ship != null) {
                Log.d(TAG, "ship type:" + ship.f_type);
            }
            if (ship != null && ship.f_type == 6) {
                this.chatFragment = new LiveChatFragment();
            } else if (ship != null && (ship.f_type == 9 || ship.f_type == 10)) {
                this.chatFragment = new LiveTextChatFragment();
            } else if (ship != null && ship.f_type == 11) {
                this.chatFragment = new HallChatFragment();
            } else if (ship != null && ship.f_type == 15) {
                this.chatFragment = new LiveRoomChatFragment();
            } else {
                this.chatFragment = createGameFragment();
            }
        } else if (TextUtils.equals(this.chatScene, "LIVE_TEXT_CHAT_SCENES")) {
            this.chatFragment = new LiveTextChatFragment();
        } else if (TextUtils.equals(this.chatScene, "LIVE_VIDEO_CHAT_SCENES")) {
            // The two live video scenes also set the status bar mode, posted through ThreadPool
            // instead of being run here.
            applyWindowFlagsAsync();
            this.chatFragment = new LiveChatFragment();
        } else if (TextUtils.equals(this.chatScene, "HALL_CHAT_SCENES")) {
            this.chatFragment = new HallChatFragment();
        } else if (TextUtils.equals(this.chatScene, "OFFICAL_CHAT_SCENES")) {
            this.chatFragment = new OfficialChatFragment();
        } else if (TextUtils.equals(this.chatScene, "LIVEROOM_CHAT_SCENES")) {
            applyWindowFlagsAsync();
            this.chatFragment = new LiveRoomChatFragment();
        }
        // Reached when no branch above matched the scene; only a log line is written and the
        // activity is left without a fragment.
        if (this.chatFragment == null) {
            TLog.e(TAG, "chatFragment is null, WTF?");
            return;
        }
        // A non-null saved state means the activity is being recreated, and only in that case is
        // the fragment switched into floating mode.
        if (savedInstanceState != null) {
            this.chatFragment.setFloatingMode(true);
        } else {
            this.chatFragment.setFloatingMode(false);
        }
        // Only BaseChatFragment subclasses receive the role id. It is the
        // KEY_CHAT_ROLE_PRIMARY_KEY extra, defaulting to 0 here rather than the -1 used above.
        if (this.chatFragment instanceof BaseChatFragment) {
            ((BaseChatFragment) this.chatFragment).setFriendRoleId(getIntent().getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 0));
        }
        Log.d(TAG, "initView createFragment mChatScenes:" + this.chatScene + ", fragment:" + this.chatFragment);
        if (this.chatFragment != null) {
            // Every fragment assigned above must also be a BaseFragment, because the field is cast
            // to it here. commitAllowingStateLoss lets the add go through even after the state was
            // saved.
            getSupportFragmentManager().beginTransaction().add(ChatResourceIds.rid, (BaseFragment) this.chatFragment).commitAllowingStateLoss();
        }
    }

    private GameChatFragment createGameFragment() {
        // GameManager.isNewCommon selects the newer game chat fragment; both fragments share the
        // GameChatFragment type.
        if (GameManager.isNewCommon()) {
            return new NewCommonGameChatFragment();
        }
        return new GameChatFragment();
    }

    /**
     * An empty or null uin counts as logged out.
     */
    private boolean isAccountEmpty() {
        return TextUtils.isEmpty(AccountManager.getUin());
    }

    private void applyWindowFlags() {
        StatusBarUtil.setStatusBarMode(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns session updates back on each time the screen returns to the foreground.
        SessionMgr.getInstance().setStopUpdateSession(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Forwards the restart so the fragment can react when the activity comes back from being
        // stopped.
        if (this.chatFragment != null) {
            this.chatFragment.onRestart();
        }
    }

    private void applyWindowFlagsAsync() {
        // Used by the live video and live room scenes; the status bar change is handed to
        // ThreadPool.post instead of being run during onCreate.
        final ChatActivity activity = this;
        ThreadPool.post(() -> activity.applyWindowFlags());
    }

    /**
     * Resolves a game id for a role. In gather mode it is the game of the given own role, or 0
     * when the id is not positive or the role is unknown. Otherwise the role id is ignored and the
     * currently selected game is used, or 0 when none is selected. Example: in gather mode, roleId
     * 42 whose Role has f_gameId 3 gives 3. Callers treat 0 as no game.
     */
    private static long getGameIdForRole(long roleId) {
        int gameId;
        if (GameManager.getInstance().isGatherGame()) {
            if (roleId <= 0) {
                return 0;
            }
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            if (role == null) {
                return 0;
            }
            gameId = role.f_gameId;
        } else {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem == null) {
                return 0;
            }
            gameId = gameItem.f_gameId;
        }
        return (long) gameId;
    }

    private static void routeGroupChat(Activity activity, long belongRoleId, long contactRoleId, long contactUserId, int gameId, String title, RoleFriendShip headData, JSONObject msgInfoJson, Bundle bundle, int sourceFrom) {
        // In the new-common mode a group chat is first joined on the server through openChatRoom;
        // otherwise the chat screen opens straight away with the caller's source tag.
        if (GameManager.isNewCommon()) {
            openChatRoom(activity, belongRoleId, contactRoleId, contactUserId, gameId, title, headData, msgInfoJson, bundle);
            return;
        }
        startChatActivity(activity, belongRoleId, contactRoleId, headData, bundle, null, sourceFrom);
    }

    /**
     * Used after joining a chat room: the server's data arrives through extras, and the source tag
     * is fixed at 0.
     */
    private static void startChatActivityWithBundle(Activity activity, long belongRoleId, long contactRoleId, RoleFriendShip headData, Bundle shareBundle, Bundle extras) {
        startChatActivity(activity, belongRoleId, contactRoleId, headData, shareBundle, extras, 0);
    }

    private static void startChatActivity(Activity activity, long belongRoleId, long contactRoleId, RoleFriendShip headData, Bundle shareBundle, Bundle extras, int sourceFrom) {
        Intent chatIntent = new Intent(activity, ChatActivity.class);
        // The friendship type decides the scene, matching the choice made in createChatFragment,
        // so headData must not be null here. Types with no mapping fall back to GAME_CHAT_SCENES,
        // where createChatFragment looks the friendship up again.
        if (headData.f_type == 9 || headData.f_type == 10) {
            chatIntent.putExtra("KEY_CHAT_SCENES", "LIVE_TEXT_CHAT_SCENES");
        } else if (headData.f_type == 11) {
            chatIntent.putExtra("KEY_CHAT_SCENES", "HALL_CHAT_SCENES");
        } else if (headData.f_type == 15) {
            chatIntent.putExtra("KEY_CHAT_SCENES", "LIVEROOM_CHAT_SCENES");
        } else {
            chatIntent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
        }
        chatIntent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contactRoleId);
        chatIntent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", belongRoleId);
        chatIntent.putExtra("SOURCE_COME_FROM", sourceFrom);
        // A share payload is marked with KEY_INFORMATION_SHARE so the chat screen can tell a
        // forwarded item from a plain open.
        if (shareBundle != null) {
            chatIntent.putExtra("KEY_INFORMATION_SHARE", true);
            chatIntent.putExtra("KEY_SHARE_BUNDLE", shareBundle);
        }
        // Extras are merged last, so any key they carry replaces the same key set above.
        if (extras != null) {
            chatIntent.putExtras(extras);
        }
        // A failure to start the activity is swallowed, and the caller gets no signal.
        try {
            activity.startActivity(chatIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Progress can only be shown or hidden on BaseActivity hosts; any other activity is left
     * alone.
     */
    private static void hideActivityProgress(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }

    private static void showActivityProgress(Activity activity, String message) {
        // An empty message means no progress dialog is shown.
        if (activity instanceof BaseActivity && !TextUtils.isEmpty(message)) {
            ((BaseActivity) activity).showProgress(message);
        }
    }

    /**
     * Same as routeChatForShip with source tag 0.
     */
    public static void openChatWithExtras(Activity activity, long belongRoleId, long contactRoleId, long contactUserId, int gameId, String title, RoleFriendShip headData, JSONObject msgInfoJson, Bundle bundle) {
        routeChatForShip(activity, belongRoleId, contactRoleId, contactUserId, gameId, title, headData, msgInfoJson, bundle, 0);
    }

    /**
     * Central dispatcher from a friendship record; nothing happens when the activity or the record
     * is null. Group chats go to the live chat for type 6 and to routeGroupChat otherwise.
     * One-to-one types 0 and 4 go through openChatByRoleIds with only the two role ids known.
     * Types 1, 7, 8 and 18 open GAME_CHAT_SCENES directly, and type 2 joins a chat room first. Any
     * other type opens nothing. sourceFrom only reaches the group path.
     */
    public static void routeChatForShip(Activity activity, long belongRoleId, long contactRoleId, long contactUserId, int gameId, String title, RoleFriendShip headData, JSONObject msgInfoJson, Bundle bundle, int sourceFrom) {
        if (activity != null && headData != null) {
            if (RoleFriendShip.isChatGroup(headData)) {
                // Type 6 is joined through LiveChatFragment, which receives the share bundle and,
                // when the message JSON carries it, the liveLinkPlat value.
                if (headData.f_type == 6) {
                    Intent intent = new Intent();
                    if (bundle != null) {
                        intent.putExtra("KEY_INFORMATION_SHARE", true);
                        intent.putExtra("KEY_SHARE_BUNDLE", bundle);
                    }
                    if (msgInfoJson != null && msgInfoJson.has("liveLinkPlat")) {
                        intent.putExtra("liveLinkPlat", msgInfoJson.optString("liveLinkPlat"));
                    }
                    LiveChatFragment.joinLiveChat(activity, intent, contactRoleId, contactUserId, belongRoleId, title);
                    return;
                }
                routeGroupChat(activity, belongRoleId, contactRoleId, contactUserId, gameId, title, headData, msgInfoJson, bundle, sourceFrom);
                return;
            }
            if (headData.f_type == 0 || headData.f_type == 4) {
                // User ids are passed as 0, so openChatByRoleIds derives the own user id from the
                // role and fetches the contact's user id when needed. filterRoleAndUser is true,
                // so the switch to the last message's game is skipped.
                openChatByRoleIds(activity, 0, contactRoleId, 0, belongRoleId, true, bundle);
            } else if (headData.f_type == 1 || headData.f_type == 2 || headData.f_type == 7 || headData.f_type == 8 || headData.f_type == 18) {
                if (headData.f_type == 2) {
                    openChatRoom(activity, belongRoleId, contactRoleId, contactUserId, gameId, title, headData, msgInfoJson, bundle);
                    return;
                }
                // Unlike startChatActivity, this path always uses GAME_CHAT_SCENES and lets
                // exceptions from startActivity propagate.
                Intent intent2 = new Intent();
                intent2.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contactRoleId);
                intent2.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", belongRoleId);
                if (bundle != null) {
                    intent2.putExtra("KEY_INFORMATION_SHARE", true);
                    intent2.putExtra("KEY_SHARE_BUNDLE", bundle);
                }
                intent2.setClass(activity, ChatActivity.class);
                intent2.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
                activity.startActivity(intent2);
            }
        }
    }

    /**
     * This and the other convenience entries below fill the ids, game id and message JSON they do
     * not take with 0 or null before delegating.
     */
    public static void openChatSimple(Activity activity, long belongRoleId, long contactRoleId, long contactUserId, String title, RoleFriendShip headData, Bundle bundle) {
        openChatWithExtras(activity, belongRoleId, contactRoleId, contactUserId, 0, title, headData, null, bundle);
    }

    public static void openPrivateChat(Activity activity, long belongRoleId, long contactRoleId, String title, RoleFriendShip headData, Bundle bundle) {
        openPrivateChatFromSource(activity, belongRoleId, contactRoleId, title, headData, bundle, 0);
    }

    /**
     * Private-chat entry that keeps the caller's source tag; the contact user id and the game id
     * are always 0 here.
     */
    public static void openPrivateChatFromSource(Activity activity, long belongRoleId, long contactRoleId, String title, RoleFriendShip headData, Bundle bundle, int sourceFrom) {
        routeChatForShip(activity, belongRoleId, contactRoleId, 0, 0, title, headData, null, bundle, sourceFrom);
    }

    /**
     * The names the share, search and home-page callers use: a role or group chat from a friendship
     * goes through openPrivateChat, a chat by ids through openChatByRoleIds.
     */
    public static void startRoleChat(Activity activity, long belongRoleId, long contactRoleId, String title, RoleFriendShip headData, Bundle bundle) {
        openPrivateChat(activity, belongRoleId, contactRoleId, title, headData, bundle);
    }

    public static void openGroupFriendChat(Activity activity, long belongRoleId, long contactRoleId, String title, RoleFriendShip headData, Bundle bundle) {
        openPrivateChat(activity, belongRoleId, contactRoleId, title, headData, bundle);
    }

    public static void startAppChat(Activity activity, long contactUserId, long contactRoleId, long userId, long myRoleId, boolean filterRoleAndUser, Bundle bundle) {
        openChatByRoleIds(activity, contactUserId, contactRoleId, userId, myRoleId, filterRoleAndUser, bundle);
    }

    public static void startChat(Activity activity, long contactUserId, long contactRoleId, long userId, long myRoleId, boolean filterRoleAndUser, Bundle bundle) {
        openChatByRoleIds(activity, contactUserId, contactRoleId, userId, myRoleId, filterRoleAndUser, bundle);
    }

    public static void launch(Activity activity, long contactUserId, long contactRoleId, long userId, long myRoleId, boolean filterRoleAndUser, Bundle bundle) {
        openChatByRoleIds(activity, contactUserId, contactRoleId, userId, myRoleId, filterRoleAndUser, bundle);
    }

    public static void openChatWithJson(Activity activity, long belongRoleId, long contactRoleId, String title, RoleFriendShip headData, JSONObject msgInfoJson, Bundle bundle) {
        openChatWithExtras(activity, belongRoleId, contactRoleId, 0, 0, title, headData, msgInfoJson, bundle);
    }

    /**
     * Opens a group chat for an own role and a group id. The friendship is taken from the store or
     * newly created, its type is forced from the group type, and it is saved before opening so
     * routeChatForShip sees a group type.
     */
    public static void openGroupChatForRole(final Activity activity, final long belongRoleId, final long roleId, int groupType) {
        RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(belongRoleId, roleId);
        if (ship == null) {
            ship = new RoleFriendShip();
            ship.f_belongToRoleId = belongRoleId;
            ship.f_roleId = roleId;
        }
        final RoleFriendShip userShip = ship;
        userShip.f_type = RoleFriendShip.getGroupShipType(groupType, false);
        RoleFriendShipStorage.getInstance().addOrUpdate(userShip);
        // When the group's contact is not cached yet, group info is fetched first. The chat opens
        // on the main thread once the request ends, whatever its result, and progress is hidden
        // before that.
        if (ContactManager.getInstance().getContact(roleId) == null) {
            showActivityProgress(activity, "正在拉取群信息");
            BaseNetScene scene = new GroupInfoScene(roleId);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errCode, int errCodeReal, String errString, JSONObject jsonRequest, Object reqObj) {
                    ChatActivity.hideActivityProgress(activity);
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ChatActivity.openPrivateChat(activity, belongRoleId, roleId, "", userShip, null);
                        }
                    });
                }
            });
            EventDispatcher.getInstance().sendWithPriority(scene);
            return;
        }
        openPrivateChat(activity, belongRoleId, roleId, "", userShip, null);
    }

    /**
     * Normalises the ids that identify both sides, then opens the private chat. On the own side, a
     * role whose f_vest is not 1 gets the account user id when none was given, and a role with
     * f_vest 1 always has its user id dropped. Example: userId 0 and myRoleId 500 whose role has
     * f_vest 0 give userId = account id; with f_vest 1, a passed userId of 7 becomes 0.
     */
    public static void openChatByRoleIds(final Activity activity, long contactUserId, final long contactRoleId, long userId, final long myRoleId, final boolean filterRoleAndUser, final Bundle bundle) {
        if (activity == null) {
            return;
        }
        if (userId <= 0 && myRoleId > 0) {
            Role role = RoleManager.getInstance().getRoleByRoleId(myRoleId);
            if (role != null && role.f_vest != 1) {
                userId = AccountManager.getUserIdAsLong();
                // Tells the session manager that this role's sessions now go by user id.
                SessionMgr.getInstance().onRoleChange2UserId(role);
            }
        }
        if (userId > 0 && myRoleId > 0) {
            Role role = RoleManager.getInstance().getRoleByRoleId(myRoleId);
            if (role != null && role.f_vest == 1) {
                userId = 0;
            }
        }
        // Each side needs at least one positive id; otherwise a parameter-error toast is shown and
        // no event is posted.
        if (contactUserId <= 0 && contactRoleId <= 0 || userId <= 0 && myRoleId <= 0) {
            TGTToast.showToast("聊天参数异常！");
            return;
        }
        // After the check above, exactly one of the four branches below applies: both user ids,
        // own user id with the contact role only, own role with the contact user, or own role with
        // the contact role.
        if (userId > 0 && contactUserId > 0) {
            resolveAndOpenChat(activity, contactUserId, contactRoleId, userId, myRoleId, filterRoleAndUser, bundle);
        } else if (userId > 0) {
            // Only the contact's role is known, so role info is fetched first. On success, the
            // cached contact decides whether its user id can be used (f_vest not 1 and positive);
            // otherwise 0 is passed and resolveAndOpenChat continues with the role id.
            showActivityProgress(activity, "正在获取联系人信息");
            BaseNetScene scene = new RoleInfosScene(contactRoleId, null);
            final long realUserId = userId;
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resultObj, Object errorMsg) {
                    if (errType == 0 && errCode == 0 && resultObj != null) {
                        Contact contact = ContactManager.getInstance().getContact(contactRoleId);
                        SessionMgr.getInstance().onContactChange2UserId(contact);
                        // The contact travels in the bundle to resolveAndOpenChat, which reads and
                        // removes it; when the bundle is null, the contact is not passed on.
                        if (bundle != null) {
                            bundle.putSerializable("contact", contact);
                        }
                        if (contact != null && contact.f_vest != 1 && contact.f_userId > 0) {
                            ChatActivity.resolveAndOpenChat(activity, contact.f_userId, contactRoleId, realUserId, myRoleId, filterRoleAndUser, bundle);
                            return;
                        }
                        ChatActivity.resolveAndOpenChat(activity, 0, contactRoleId, realUserId, myRoleId, filterRoleAndUser, bundle);
                        return;
                    }
                    // Progress is hidden here only on failure; on success it is left to
                    // resolveAndOpenChat's later steps.
                    ChatActivity.hideActivityProgress(activity);
                    TGTToast.showToast("" + errMsg);
                }
            });
            EventDispatcher.getInstance().sendWithPriority(scene);
        } else if (myRoleId > 0 && contactUserId > 0) {
            resolveAndOpenChat(activity, contactUserId, contactRoleId, 0, myRoleId, filterRoleAndUser, bundle);
        } else if (myRoleId > 0 && contactRoleId > 0) {
            showActivityProgress(activity, "正在获取联系人信息");
            // Same lookup for an own role without a user id; this variant does not put the contact
            // into the bundle.
            BaseNetScene scene = new RoleInfosScene(contactRoleId, null);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resultObj, Object errorMsg) {
                    if (errType == 0 && errCode == 0 && resultObj != null) {
                        Contact contact = ContactManager.getInstance().getContact(contactRoleId);
                        SessionMgr.getInstance().onContactChange2UserId(contact);
                        if (contact != null && contact.f_vest != 1 && contact.f_userId > 0) {
                            ChatActivity.resolveAndOpenChat(activity, contact.f_userId, contactRoleId, 0, myRoleId, filterRoleAndUser, bundle);
                            return;
                        }
                        ChatActivity.resolveAndOpenChat(activity, 0, contactRoleId, 0, myRoleId, filterRoleAndUser, bundle);
                        return;
                    }
                    ChatActivity.hideActivityProgress(activity);
                    TGTToast.showToast("" + errMsg);
                }
            });
            EventDispatcher.getInstance().sendWithPriority(scene);
        }
        // Posted right after a request is sent or a chat is opened, on every path that passed the
        // check above.
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_HANDLE, null);
    }

    /**
     * Opens a private chat with an app contact by user id only, as the current sub-game role (0
     * when there is none). filterRoleAndUser is false, so the last message may switch the chat to
     * another game.
     */
    public static void openChatWithAppContact(Activity activity, AppContact contact) {
        long roleId = 0;
        Role role = RoleManager.getInstance().getCurrentSubGameRole();
        if (role != null) {
            roleId = role.f_roleId;
        }
        openChatByRoleIds(activity, contact.f_userId, 0, StringUtil.parseLongSafe(AccountManager.getUserId()), roleId, false, null);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_HANDLE, null);
    }

    /**
     * Derives both sides from the contact and the current role. The contact's user id is used only
     * when its f_vest is not 1 and the id is positive, and the own user id is dropped when the
     * current role's f_vest is 1. With no current role, the own role id is 0 and only the account
     * user id identifies this side.
     */
    public static void openChatWithContact(Activity activity, Contact contact) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        openChatByRoleIds(activity, (contact.f_vest == 1 || contact.f_userId <= 0) ? 0 : contact.f_userId, contact.f_roleId, (role == null || role.f_vest != 1) ? StringUtil.parseLongSafe(AccountManager.getUserId()) : 0, role != null ? role.f_roleId : 0, true, null);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_HANDLE, null);
    }

    /**
     * Same derivation for an explicit own role, which is required. The contact is sent along in
     * the bundle so resolveAndOpenChat can use it without looking it up again.
     */
    public static void openChatWithRoleContact(Activity activity, Role belongRole, Contact contact) {
        if (belongRole == null) {
            return;
        }
        long contactUserId = (contact.f_vest == 1 || contact.f_userId <= 0) ? 0 : contact.f_userId;
        long belongUserId = belongRole.f_vest != 1 ? StringUtil.parseLongSafe(AccountManager.getUserId()) : 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        openChatByRoleIds(activity, contactUserId, contact.f_roleId, belongUserId, belongRole.f_roleId, true, bundle);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_HANDLE, null);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_HANDLE, null);
    }

    private static void startUuChatActivity(final Activity activity, final long contactUserId, final long contactRoleId, final long userId, final long belongRoleId, final ArrayList<Contact> contactList, final int gameId, final Bundle bundle) {
        // Runs on the main thread because it is also reached from network callbacks. Progress is
        // hidden first. The Intent is built only if each side has an id and a game is known
        // (gather mode or gameId > 0); otherwise nothing opens.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ChatActivity.hideActivityProgress(activity);
                if (((contactUserId > 0 || contactRoleId > 0) && (userId > 0 || belongRoleId > 0)) && (GameManager.isGatherGame() || gameId > 0)) {
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("KEY_CHAT_FRIEND_USER_ID", contactUserId);
                    intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contactRoleId);
                    intent.putExtra("KEY_CHAT_RECEIVED_USER_ID", userId);
                    intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", belongRoleId);
                    intent.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES");
                    intent.putExtra("gameId", gameId);
                    // A bundle flagged KEY_PRIVATE_CHAT_OPENBLACK is not forwarded; only the flag
                    // is copied. Any other non-null bundle is sent as the share payload.
                    if (bundle == null || !bundle.getBoolean("KEY_PRIVATE_CHAT_OPENBLACK", false)) {
                        if (bundle != null) {
                            intent.putExtra("KEY_INFORMATION_SHARE", true);
                            intent.putExtra("KEY_SHARE_BUNDLE", bundle);
                        }
                    } else {
                        intent.putExtra("KEY_PRIVATE_CHAT_OPENBLACK", true);
                    }
                    // The role list is attached only when it was fetched beforehand.
                    if (contactList != null) {
                        intent.putExtra("KEY_CHAT_CONTACT_LIST", contactList);
                    }
                    activity.startActivity(intent);
                }
            }
        });
    }

    // Picks the roles for a private chat, using the last message of the session when it belongs to another game.
    private static void resolveAndOpenChat(final Activity activity, final long contactUserId, final long contactRoleId, final long userId, final long belongRoleId, boolean filterRoleAndUser, final Bundle bundle) {
        // Despite its name, this is the game of the own role in gather mode, or the selected game
        // otherwise; 0 means none.
        final int contactGameId = (int) getGameIdForRole(belongRoleId);
        Contact contact = null;
        // A contact passed by a caller is taken out and removed from the bundle so it is not
        // forwarded as share data. A bundle left empty is later replaced by null, so no share flag
        // is set.
        if (bundle != null) {
            Serializable obj = bundle.getSerializable("contact");
            if (obj instanceof Contact) {
                contact = (Contact) obj;
            }
            bundle.remove("contact");
        }
        // Case 1: both user ids are known. The last message of their user-to-user session (type 1)
        // decides whether to follow an earlier conversation in another game.
        if (userId > 0 && contactUserId > 0) {
            if (!GameManager.isGatherGame() && contactGameId <= 0) {
                hideActivityProgress(activity);
                TGTToast.showToast("当前没有选中的游戏！");
                return;
            }
            Session session = new Session();
            session.f_belongRoleId = userId;
            session.f_roleId = contactUserId;
            session.f_sessionType = 1;
            final MsgInfo msgInfo = MsgStorage.getInstance().getLastBySession(session);
            if (msgInfo != null && msgInfo.f_gameId > 0 && msgInfo.f_gameId != 1001 && msgInfo.f_gameId != contactGameId
                    && msgInfo.f_fromRoleId > 0 && msgInfo.f_toRoleId > 0 && !filterRoleAndUser) {
                final long myRoleId = msgInfo.f_fromUserId == userId ? msgInfo.f_fromRoleId : msgInfo.f_toRoleId;
                final long friendRoleId = msgInfo.f_fromUserId == userId ? msgInfo.f_toRoleId : msgInfo.f_fromRoleId;
                final int lastGameId = msgInfo.f_gameId;
                showActivityProgress(activity, "正在获取联系人信息");
                // The role list is requested for the message's game, in which the chat also opens.
                int gameId = lastGameId;
                RoleRepo.requestRoleListWithIcon(gameId, contactUserId, item -> Contact.parseContact((JSONObject) item),
                        data -> openUuChatWithRoleList(bundle, activity, contactUserId, friendRoleId, userId, myRoleId, lastGameId, (List) data),
                        (errCode, errString) -> onLastGameRoleListFailed(activity, (Integer) errCode, (String) errString));
                return;
            }
            final int gameId = contactGameId;
            // In gather mode, outside the NZIP and WUXIAIP variants, the chat opens without
            // fetching roles and with game 0, which startUuChatActivity accepts in gather mode.
            if (!GameManager.isNZIP() && GameManager.isGatherGame() && !GameManager.isWUXIAIP()) {
                startUuChatActivity(activity, contactUserId, contactRoleId, userId, belongRoleId, null, 0, bundle != null ? bundle.isEmpty() ? null : bundle : null);
                return;
            }
            // Otherwise the contact's roles in the current game are fetched, and
            // openUuChatWithMatchedRole picks the role matching the given role id or the last
            // message.
            showActivityProgress(activity, "正在获取联系人信息");
            RoleRepo.requestRoleListWithIcon(gameId, contactUserId, item -> Contact.parseContact((JSONObject) item),
                    data -> openUuChatWithMatchedRole(bundle, contactRoleId, msgInfo, userId, activity, contactUserId, belongRoleId, gameId, (List) data),
                    (errCode, errString) -> onCurrentGameRoleListFailed(activity, (Integer) errCode, (String) errString));
            return;
        }
        // Case 2: own user id and the contact's role. The session is keyed by the user id and the
        // contact role (type 8).
        if (userId > 0 && contactRoleId > 0) {
            if (!GameManager.isGatherGame() && contactGameId <= 0) {
                hideActivityProgress(activity);
                TGTToast.showToast("当前没有选中的游戏！");
                return;
            }
            Session session2 = new Session();
            session2.f_belongRoleId = userId;
            session2.f_roleId = contactRoleId;
            session2.f_sessionType = 8;
            MsgInfo msgInfo2 = MsgStorage.getInstance().getLastBySession(session2);
            // An earlier conversation in another game is reopened in that game with the message's
            // roles. My role is its from-role only for a type 4 message sent by me, and the
            // contact's role is its from-role only for a type 5 message sent to me; otherwise each
            // side uses the to-role.
            if (msgInfo2 != null && msgInfo2.f_gameId > 0 && msgInfo2.f_gameId != contactGameId
                    && msgInfo2.f_fromRoleId > 0 && msgInfo2.f_toRoleId > 0 && !filterRoleAndUser) {
                long myRoleId = msgInfo2.f_msgType == 4 && msgInfo2.f_fromUserId == userId ? msgInfo2.f_fromRoleId : msgInfo2.f_toRoleId;
                startUuChatActivity(activity, contactUserId, msgInfo2.f_msgType == 5 && msgInfo2.f_toUserId == userId ? msgInfo2.f_fromRoleId : msgInfo2.f_toRoleId, userId, myRoleId, null, msgInfo2.f_gameId, bundle != null ? bundle.isEmpty() ? null : bundle : null);
                return;
            }
            // With no message to follow, the own role must belong to the account and to the
            // current game, and the contact, taken from the bundle or the cache, must be in that
            // same game.
            if (belongRoleId <= 0 || !RoleManager.getInstance().containsRole(belongRoleId)) {
                hideActivityProgress(activity);
                TGTToast.showToast("当前游戏没有角色，不能私聊");
                return;
            }
            Role role = RoleManager.getInstance().getRoleByRoleId(belongRoleId);
            if (role == null || role.f_gameId != contactGameId) {
                hideActivityProgress(activity);
                TGTToast.showToast("非当前游戏的角色不能私聊");
                return;
            }
            if (contact == null) {
                contact = ContactManager.getInstance().getContact(contactRoleId);
            }
            if (contact != null && contact.f_gameId == contactGameId) {
                if (bundle != null) {
                    bundle.remove("contact");
                }
                startUuChatActivity(activity, contactUserId, contactRoleId, userId, belongRoleId, null, contactGameId, bundle != null && !bundle.isEmpty() ? bundle : null);
                return;
            } else {
                hideActivityProgress(activity);
                TGTToast.showToast("非当前游戏的角色不能私聊");
                if (bundle != null) {
                    bundle.remove("contact");
                    return;
                }
            }
        } else if (belongRoleId > 0 && contactUserId > 0) {
            // Case 3: own role only, plus the contact's user id. All of the contact's roles in the
            // own role's game are fetched, and the chat opens with no own user id.
            final Role role2 = RoleManager.getInstance().getRoleByRoleId(belongRoleId);
            if (role2 == null) {
                hideActivityProgress(activity);
                TGTToast.showToast("聊天角色为空！");
                return;
            }
            Session session3 = new Session();
            session3.f_belongRoleId = belongRoleId;
            session3.f_roleId = contactUserId;
            // Session type 9 is keyed by the own role and the contact user id; its last message
            // helps pick the contact's role.
            session3.f_sessionType = 9;
            final MsgInfo msgInfo3 = MsgStorage.getInstance().getLastBySession(session3);
            BaseNetScene scene = new AllRoleListScene2("" + contactUserId, role2.f_gameId);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object netScene) {
                    if (errType == 0 && errCode == 0) {
                        ArrayList<Contact> list = new ArrayList<>();
                        JSONObject data = responseJson.optJSONObject("data");
                        JSONArray array;
                        long firstRoleId = 0;
                        long msgRoleId = 0;
                        // Roles sit under data, keyed by the game id as text. The first role is
                        // the fallback. A role is preferred if it equals contactRoleId, is the
                        // from-role of a type 4 message from the contact, or is the to-role of a
                        // type 5 message to the contact. Example: roles 31 and 32 with
                        // contactRoleId 32 pick 32; with no match, 31 is used.
                        if (data != null && (array = data.optJSONArray("" + role2.f_gameId)) != null) {
                            for (int i = 0; i < array.length(); i++) {
                                Contact item = Contact.parseContact(array.optJSONObject(i));
                                if (item != null) {
                                    if (firstRoleId <= 0) {
                                        firstRoleId = item.f_roleId;
                                    }
                                    if (msgRoleId <= 0) {
                                        if (contactRoleId > 0 && item.f_roleId == contactRoleId) {
                                            msgRoleId = item.f_roleId;
                                        } else if (msgInfo3 != null && msgInfo3.f_msgType == 4 && msgInfo3.f_fromUserId == contactUserId && msgInfo3.f_fromRoleId == item.f_roleId) {
                                            msgRoleId = item.f_roleId;
                                        } else if (msgInfo3 != null && msgInfo3.f_msgType == 5 && msgInfo3.f_toUserId == contactUserId && msgInfo3.f_toRoleId == item.f_roleId) {
                                            msgRoleId = item.f_roleId;
                                        }
                                    }
                                    // Every parsed role is kept, so the chat receives the whole
                                    // list and not only the chosen role.
                                    list.add(item);
                                }
                            }
                        }
                        // An empty list, or one whose roles all lack a positive id, means the
                        // contact has no role in this game.
                        if (list.size() > 0 && (firstRoleId > 0 || msgRoleId > 0)) {
                            Bundle newBundle = bundle != null && !bundle.isEmpty() ? bundle : null;
                            ChatActivity.startUuChatActivity(activity, contactUserId, msgRoleId > 0 ? msgRoleId : firstRoleId, 0, role2.f_roleId, list, role2.f_gameId, newBundle);
                            return;
                        }
                        ChatActivity.hideActivityProgress(activity);
                        TGTToast.showToast("对方没有当前游戏的角色，不能私聊");
                        return;
                    }
                    // The request failed: the server's message is shown and progress is hidden.
                    TGTToast.showToast("" + errMsg);
                    ChatActivity.hideActivityProgress(activity);
                }
            });
            EventDispatcher.getInstance().sendWithPriority(scene);
        } else if (belongRoleId > 0 && contactRoleId > 0) {
            // Case 4: role ids only, on both sides. The contact must come in the bundle and share
            // the own role's game; no lookup by id happens here.
            Role role3 = RoleManager.getInstance().getRoleByRoleId(belongRoleId);
            if (role3 == null) {
                hideActivityProgress(activity);
                TGTToast.showToast("聊天角色为空！");
                return;
            }
            if (contact != null && role3.f_gameId == contact.f_gameId) {
                startUuChatActivity(activity, 0, contactRoleId, 0, belongRoleId, null, role3.f_gameId, bundle != null ? bundle.isEmpty() ? null : bundle : null);
                return;
            }
            hideActivityProgress(activity);
            TGTToast.showToast("角色信息错误！");
        }
    }

    private static void openChatRoom(final Activity activity, final long belongRoleId, final long contactRoleId, long contactUserId, int gameId, String title, final RoleFriendShip roleFriendShip, JSONObject msgInfoJson, final Bundle bundle) {
        // Shows a blocking dialog while the server is asked to set this role online in the group;
        // the callback dismisses it.
        final LoadingDialog loadingDialog = LoadingDialog.show(activity, "正在进入聊天室，请稍候...");
        SetGroupOnlineScene scene = new SetGroupOnlineScene(String.valueOf(belongRoleId), contactRoleId, 1, -1, gameId, 0, 0);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errCode, int errCodeReal, String errString, JSONObject jsonRequest, Object reqObj) {
                // Results that arrive after the activity is destroyed are dropped, including the
                // dialog dismissal.
                if (activity != null && !activity.isDestroyed()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // On success, the chat opens as the role id returned by the server, not the
                    // one passed in, with the room's game id and the full returned JSON as extras.
                    // A game id that is not a number leaves KEY_CHAT_ROOM_GAME_ID unset.
                    if (errCode == 0 && errCodeReal == 0 && jsonRequest != null) {
                        JSONObject data = jsonRequest.optJSONObject("data");
                        if (data != null) {
                            long bindRoleId = data.optLong("roleId");
                            String chatGameId = data.optString("gameId");
                            Bundle bundleCopy = new Bundle();
                            try {
                                bundleCopy.putInt("KEY_CHAT_ROOM_GAME_ID", Integer.valueOf(chatGameId).intValue());
                            } catch (Exception e) {
                            }
                            bundleCopy.putString("KEY_ENTET_GROUP_CHAT_DATA_JSON", jsonRequest.toString());
                            ChatActivity.startChatActivityWithBundle(activity, bindRoleId, contactRoleId, roleFriendShip, bundle, bundleCopy);
                            return;
                        }
                    }
                    // Any error, or a reply without data, ends in a toast showing the error text.
                    TGTToast.showToast("进入聊天室失败:" + errString);
                }
            }
        });
        // Sent with doScene, unlike the other requests here, which go through EventDispatcher.
        scene.doScene();
    }

    /**
     * Success callback for the other-game path. It returns Unit because RoleRepo takes Kotlin
     * function types, and it always returns null. The fetched list is cast to ArrayList, so
     * RoleRepo has to deliver one.
     */
    private static Unit openUuChatWithRoleList(Bundle bundle, Activity activity, long contactUserId, long contactRoleId, long userId, long belongRoleId, int gameId, List data) {
        Bundle newBundle = bundle != null ? bundle.isEmpty() ? null : bundle : null;
        startUuChatActivity(activity, contactUserId, contactRoleId, userId, belongRoleId, (ArrayList<Contact>) data, gameId, newBundle);
        hideActivityProgress(activity);
        return null;
    }

    /**
     * Failure callback for the other-game path: it toasts the error text and hides progress. The
     * error code is not used.
     */
    private static Unit onLastGameRoleListFailed(Activity activity, Integer errCode, String errString) {
        TGTToast.showToast("" + errString);
        hideActivityProgress(activity);
        return null;
    }

    private static Unit openUuChatWithMatchedRole(Bundle bundle, long contactRoleId, MsgInfo msgInfo, long userId, Activity activity, long contactUserId, long belongRoleId, int gameId, List data) {
        Bundle newBundle = bundle != null ? bundle.isEmpty() ? null : bundle : null;
        long lastMsgFromRole = 0;
        long firstRoleId = 0;
        for (Contact item : (List<Contact>) data) {
            if (firstRoleId <= 0) {
                firstRoleId = item.f_roleId;
            }
            if (lastMsgFromRole <= 0) {
                if (contactRoleId > 0 && item.f_roleId == contactRoleId) {
                    lastMsgFromRole = item.f_roleId;
                } else if (msgInfo != null && msgInfo.f_fromUserId == userId && msgInfo.f_toRoleId == item.f_roleId) {
                    lastMsgFromRole = item.f_roleId;
                } else if (msgInfo != null && msgInfo.f_toUserId == userId && msgInfo.f_fromRoleId == item.f_roleId) {
                    lastMsgFromRole = item.f_roleId;
                }
            }
        }
        startUuChatActivity(activity, contactUserId, lastMsgFromRole > 0 ? lastMsgFromRole : firstRoleId, userId, belongRoleId, (ArrayList<Contact>) data, gameId, newBundle);
        hideActivityProgress(activity);
        return null;
    }

    /**
     * Failure callback for the current-game path, handled the same way as
     * onLastGameRoleListFailed.
     */
    private static Unit onCurrentGameRoleListFailed(Activity activity, Integer errCode, String errString) {
        TGTToast.showToast("" + errString);
        hideActivityProgress(activity);
        return null;
    }
}
