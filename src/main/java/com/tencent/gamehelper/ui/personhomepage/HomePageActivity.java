/*
 * Opens a user's personal home page and hosts it in one fragment. Every static start method leads
 * into startWithGameId, which picks the target user and blocks visits to users outside the
 * caller's friend lists. It then routes to a Flutter page, PersonCenterActivity or this activity,
 * based on a remote switch and a resource integer. startVestRole opens this activity for a role
 * that is not found locally, sometimes after a network lookup. A created instance announces itself
 * by local broadcast so that older instances for the same user and game close, and fragmentState
 * carries the fragment's state Bundle across pause, save and restore.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.common.util.IntentParams;
import com.tencent.common.util.NumberUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.RoleInfoScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.skin.SkinManager;
import com.tencent.gamehelper.ui.personhomepage.newperson.PersonCenterActivity;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity {
    /**
     * Set to the fragment in init; onBackPressed asks it first and only falls back to the default
     * handling when it returns false.
     */
    private BackPressHandler backPressHandler;
    private HomePageBaseFragment fragment;
    /**
     * Snapshot from fragment.createArgs() taken in onPause and onSaveInstanceState, or the Bundle
     * read back in onRestoreInstanceState; onActivityResult forwards results only while it is
     * non-null.
     */
    private Bundle fragmentState;
    /**
     * Read from the TO_USER_ID extra, with loadUserId as the fallback when that is 0; together
     * with gameId it decides which instances finishReceiver closes.
     */
    private long toUserId;
    /**
     * Comes from the gameId extra and is 0 when that extra is missing, which turns off skin
     * handling through hasGameId.
     */
    private int gameId;

    public interface BackPressHandler {
        boolean onBackPressed();
    }

    /**
     * Only positive ids count, so 0 and negative values both leave skins untouched.
     */
    private boolean hasGameId() {
        return gameId > 0;
    }

    /**
     * The overloads below fill in defaults step by step: roleId 0, tabType "" and gameId 0.
     */
    public static void startByUserId(Context context, long toUserId) {
        startWithIntent(context, null, toUserId);
    }

    public static void startByUserAndRole(Context context, long toUserId, long roleId,
                                          String tabType) {
        startWithIntentAndRole(context, null, toUserId, roleId, tabType);
    }

    public static void startWithIntent(Context context, Intent intent, long toUserId) {
        startWithIntentAndRole(context, intent, toUserId, 0, "");
    }

    public static void startWithIntentAndRole(Context context, Intent intent, long toUserId,
                                              long roleId, String tabType) {
        startWithGameId(context, intent, toUserId, roleId, tabType, 0);
    }

    /**
     * @param context 上下文
     * @param intent  传入的intent，可以为空
     * @param toUserId 访问人物主页的用户的id
     * @param roleId 进主页时选择的角色id
     * @param tabType 默认选择的tab
     * @param gameId 进人物主页所带的id
     */
    public static void startWithGameId(Context context, Intent intent, long toUserId, long roleId,
                                       String tabType, int gameId) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent(context, HomePageActivity.class);
        }

        //未指定用户时默认访问自己的主页
        //检查权限
        long userId = AccountManager.getUserIdAsLong();
        // A toUserId of 0 means the caller's own page, except when isNewCommon() is true; in that
        // case 0 is passed on as is.
        if (!GameManager.isNewCommon() && toUserId == 0) {
            toUserId = userId;
        }
        // The friend checks run only for another user's page and only when checkFunctionLimit(9)
        // returns false.
        if (userId != toUserId && !RoleManager.getInstance().checkFunctionLimit(9)) {
            boolean isAppContact = false;
            List<AppContact> list = AppContactManager.getInstance().getAppFriendsByUserId(userId);
            if (list != null) {
                for (AppContact contact : list) {
                    if (contact == null) {
                        continue;
                    }
                    // A matching app friend counts only when f_isInteract is 1; a matching userId
                    // alone is not enough.
                    if (contact.f_userId == toUserId && contact.f_isInteract == 1) {
                        isAppContact = true;
                        break;
                    }
                }
            }
            boolean isRoleContact = false;
            Role role = AccountMgr.getInstance().getCurrentRole();
            // The role-based lists need a current role, so with no role only the app-friend list
            // can allow the visit.
            if (!isAppContact && role != null) {
                List<Contact> contactList = ContactManager.getInstance().getFriendsByRole(role);
                if (contactList != null) {
                    for (Contact contact : contactList) {
                        if (contact == null) {
                            continue;
                        }
                        if (contact.f_userId == toUserId) {
                            isRoleContact = true;
                            break;
                        }
                    }
                }
            }

            boolean isSnsContact = false;
            // This runs whenever the role-friend search found nothing; any one of the three flags
            // is enough to allow the visit.
            if (!isRoleContact && role != null) {
                List<Contact> snsFriendList = SnsFriendShipManager.getInstance()
                    .getSnsFriend(role);
                if (snsFriendList != null) {
                    for (Contact contact : snsFriendList) {
                        if (contact == null) {
                            continue;
                        }
                        if (contact.f_userId == toUserId) {
                            isSnsContact = true;
                            break;
                        }
                    }
                }

            }

            // Found in no list, so the user sees a toast and nothing opens.
            if (!isAppContact && !isRoleContact && !isSnsContact) {
                TGTToast.showToast(context.getString(R.string.no_help_friend_and_role_msg), 0);
                return;
            }
        }

        // The remote switch wins over the resource setting. For userId 42 and tabType "" the route
        // is personCenter?userId=42&initTab=, and a null tabType would give initTab=null. roleId
        // and gameId are not passed on this path.
        if (RDeliveryManager.isOnByKey("isUseFlutterPersonCenter")) {
            FlutterSchemeRouter.open(context,
                                    "personCenter?userId=" + toUserId + "&initTab=" + tabType,
                                    1);

            return;
        }

        // A value of 1 opens the native PersonCenterActivity and 2 opens the Flutter route; any
        // other value goes on to start this activity.
        int personCenterType = context.getResources()
            .getInteger(R.integer.person_center_type);
        if (personCenterType == 1) {
            //跳转原生版本
            PersonCenterActivity.start(context, toUserId, roleId, tabType);
            return;
        } else if (personCenterType == 2) {
            //跳转flutter版本
            FlutterSchemeRouter.open(context,
                                    "personCenter?userId=" + toUserId + "&initTab=" + tabType,
                                    1);
            return;
        }

        // These extras are set only on the path that starts this activity; onCreate and init read
        // TO_USER_ID and gameId back from them.
        intent.putExtra("TO_USER_ID", toUserId);
        intent.putExtra("roleId", roleId);
        intent.putExtra("PERSONAL_HOMEPAGE_TO_TAB", tabType);

        if (gameId != 0) {
            intent.putExtra("gameId", gameId);
        } else {
            // A guest view is a visit to someone else's page while the current game id is 0. Such
            // an intent gets no gameId extra, so the activity starts with gameId 0 and skips
            // skins.
            boolean isCommonGuest = GameRegistry.getCurrentGameId() == 0
                    && toUserId != AccountManager.getUserIdAsLong();
            intent.putExtra("isCommonGuest", isCommonGuest);
            if (!isCommonGuest) {
                gameId = AccountMgr.getInstance().getCurrentGameId();
                // When isNZIP() is true, the sub game id replaces the current game id.
                if(GameManager.isNZIP()){
                    gameId=AccountMgr.getInstance().getCurrentSubGameId();
                }
                intent.putExtra("gameId", gameId);
            }
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
        // that is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * @param context 上下文
     * @param roleId 进主页时选择的角色id
     * @param toUserId 访问的人物主页的用户的id
     * @param roleName 角色名字
     * @param roleIcon 角色头像
     * @param originRoleId 原始id
     */
    public static void startVestRole(Context context, long roleId, long toUserId, String roleName,String roleIcon,String originRoleId) {
        // Role ids of 0 or below are ignored without any message.
        if (roleId <= 0) {
            return;
        }

        // A role known to RoleManager opens the current user's own page on that role through the
        // general path; toUserId, roleName, roleIcon and originRoleId are then unused.
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if (role!=null){
            startByUserAndRole(context,StringUtil.parseLongSafe(AccountManager.getUserId()),roleId,"");
            return;
        }

        // Declared final so the network callback can fill it in and start it later.
        final Intent intent = new Intent(context, HomePageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With no origin id, the activity starts only inside the callback after RoleInfoScene
        // succeeds; on failure nothing opens and no message is shown.
        if (TextUtils.isEmpty(originRoleId)){
            RoleInfoScene scene = new RoleInfoScene(roleId);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extra) {
                    // flag and errCode must both be 0, and a body must be present, before anything
                    // is read.
                    if(flag!=0||errCode!=0||data==null){
                        return;
                    }
                    try {
                        // getJSONObject throws when "data" is missing and the catch below handles
                        // it; optString gives "" for absent fields.
                        JSONObject info = data.getJSONObject("data");
                        String newOriginalRoleId = info.optString("originalRoleId");
                        // This local roleName hides the parameter, so the server's name is used
                        // instead of the caller's.
                        String roleName = info.optString("roleName");
                        intent.putExtra("roleId", roleId);
                        intent.putExtra("TO_USER_ID", toUserId);
                        intent.putExtra("VEST_ROLE",true);
                        // The "" + concatenation turns a null value into the text "null" rather
                        // than leaving the extra null.
                        intent.putExtra("ROLE_NAME",""+roleName);
                        intent.putExtra("ROLE_ICON",""+roleIcon);
                        intent.putExtra("NEWORIGINALROLEID",""+newOriginalRoleId);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            EventDispatcher.getInstance().sendWithPriority(scene);
        }else {
            intent.putExtra("roleId", roleId);
            intent.putExtra("TO_USER_ID", toUserId);
            intent.putExtra("VEST_ROLE",true);
            intent.putExtra("ROLE_NAME",""+roleName);
            intent.putExtra("ROLE_ICON",""+roleIcon);
            if(!TextUtils.isEmpty(originRoleId))
                intent.putExtra("NEWORIGINALROLEID",""+originRoleId);
            context.startActivity(intent);
        }

    }



    /**
     * Closes this instance when another instance announces the same user and game. For example,
     * instance A showing user 42 in game 7 finishes when B starts with 42 and 7. Its own broadcast
     * is ignored because the hash codes match.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long toUserId = intent.getLongExtra("TO_USER_ID", 0);
            int hashCode = intent.getIntExtra("KEY_HASHCODE", 0);
            int gameId = intent.getIntExtra("gameId", 0);
            if (HomePageActivity.this.hashCode() != hashCode
                    && HomePageActivity.this.toUserId == toUserId
                    && HomePageActivity.this.gameId == gameId) {
                finish();
            }
        }
    };

    private void init() {
        //构造Fragment
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_container);
        boolean restored = shown instanceof HomePageBaseFragment;
        fragment = restored ? (HomePageBaseFragment) shown : new HomePageFragmentV2();
        // The fragment field's type is assignable to BackPressHandler, so the fragment both
        // renders the page and decides how back presses are handled.
        backPressHandler = fragment;

        toUserId = getIntent().getLongExtra("TO_USER_ID", 0);
        // Launches by route rather than by extra pass the id as the "userId" parameter.
        if (toUserId == 0) {
            loadUserId();
        }
        // commitAllowingStateLoss lets the add go through even if the state was already saved, at
        // the cost that it may not be restored.
        if (!restored) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment)
                    .commitAllowingStateLoss();
        }
        // The receiver is registered before the announcement is sent, so this instance also gets
        // its own broadcast and relies on the hashCode check to ignore it.
        IntentFilter intentFilter = new IntentFilter(HomePageActivity.class.getName());
        LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                .registerReceiver(finishReceiver, intentFilter);
        // The announcement carries this instance's user, game and hashCode, which is what
        // finishReceiver in other instances compares.
        Intent intent = new Intent();
        intent.setAction(HomePageActivity.class.getName());
        intent.putExtra("TO_USER_ID", toUserId);
        intent.putExtra("gameId", gameId);
        intent.putExtra("KEY_HASHCODE", this.hashCode());
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);

    }

    /**
     * Entry point that takes a Map of arguments. Missing numeric keys default to 0, and missing
     * context, intent or toTab become null; a null context makes startWithGameId return without
     * doing anything.
     */
    public static void startHomePageActivity(Map obj) {
        Context context = (Context) obj.get("context");
        Intent intent = (Intent) obj.get("intent");
        long toUserId = MapUtils.getLongOrDefault(obj, "homePageUserId", 0);
        long roleId = MapUtils.getLongOrDefault(obj, "roleId", 0);
        int gameId = MapUtils.getIntOrDefault(obj, "gameId", 0);
        String toTab = (String) obj.get("toTab");
        startWithGameId(context, intent, toUserId, roleId, toTab, gameId);
    }

    public static void startRoleAttrActivity(Map obj) {
        if (obj == null) {
            return;
        }
        Context context = (Context) obj.get("context");
        // The values are cast to Long, so a present value of another numeric type throws
        // ClassCastException.
        long roleId = obj.get("friendRoleId") != null ? ((Long) obj.get("friendRoleId")) : 0;
        long toUserId = obj.get("TO_USER_ID") != null ? ((Long) obj.get("TO_USER_ID")) : 0;
        String roleName = (String) obj.get("roleName");
        String roleIcon = (String) obj.get("roleIcon");
        String newOriginalRoleId = (String) obj.get("newOriginalRoleId");
        startVestRole(context,roleId,toUserId,roleName,roleIcon,newOriginalRoleId);
    }

    /**
     * If parsing fails, the exception is printed and toUserId stays at its previous value,
     * normally 0.
     */
    protected void loadUserId() {
        try {
            toUserId = NumberUtil.parseLong(IntentParams.getParam(getIntent(), "userId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // The skin for gameId is applied again when the activity closes, and onDestroy does the
        // same.
        if (hasGameId()) {
            SkinManager.getInstance().applySkin(this, gameId);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results reach the fragment only after a snapshot exists, meaning after onPause or a
        // restore; before that they go only to super.
        if (fragment != null && fragmentState != null) {
            fragment.onFragmentResult(fragmentState, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the default back handling throws, the activity simply finishes instead of crashing.
        if (backPressHandler == null) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                this.finish();
            }
        } else if (!backPressHandler.onBackPressed()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                this.finish();
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Both fields are set from the intent before the skin load and before init, which
        // broadcasts gameId.
        this.toUserId = intent.getLongExtra("TO_USER_ID", 0);
        this.gameId = intent.getIntExtra("gameId", 0);
        super.onCreate(savedInstanceState);
        // This runs even when gameId is 0, unlike the hasGameId-guarded call in onResume.
        SkinManager.getInstance().getSkinResources(this, gameId);
        if (GameManager.isDNFIP()) {
            //dnf主页设置状态栏
            StatusBarUtil.setStatusBarMode(this, false);
        }
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hasGameId()) {
            SkinManager.getInstance().applySkin(this, gameId);
        }
        // Any exception from unregistering is caught and printed, so onDestroy always completes.
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                    .unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        if (fragment != null) {
            // The snapshot is taken here so that onActivityResult, which runs before onResume, has
            // state to pass to the fragment.
            fragmentState = fragment.createArgs();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The key must match the one onSaveInstanceState writes; the fragment is restored only
            // when both it and the Bundle exist.
            fragmentState = savedInstanceState.getBundle("PersonalHomePageFragment");
            if (fragment != null && fragmentState != null) {
                fragment.restoreState(fragmentState);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasGameId()) {
            SkinManager.getInstance().getSkinResources(this, gameId);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment != null) {
            // This also refreshes fragmentState, which onActivityResult uses later.
            fragmentState = fragment.createArgs();
            outState.putBundle("PersonalHomePageFragment", fragmentState);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
