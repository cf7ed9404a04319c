/*
 * Shows the logged-in account and its roles for one game, and lets the user set a main role,
 * toggle a role's hidden (vest) flag, delete a role, or switch games from a second list. onCreate
 * resolves the game id from the intent extra, then from a scheme URI, then from the current game.
 * It then loads gameList and the flat items list and binds the views. roleAdapter draws each item
 * by its type field. The separate listener classes read items, gameId, currentGame and
 * selectedRole directly. Role store events trigger a delayed reload plus a local broadcast.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Layer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResAttrs;
import com.tencent.gamehelper.ResBools;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetRoleVestScene;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.router.GameRouter;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.main.GameListAdapter;
import com.tencent.gamehelper.ui.main.SlideMenuFirstFragment;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.PopupMenuHelper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManageActivity2 extends BaseActivity {

    // type：0 账号，1 角色，2 底部项
    static class ListItem {

        /**
         * Also used as the adapter view type, so it must stay in 0..2 to match getViewTypeCount.
         * Only the field that matches the type is set; the footer row has both role and account
         * null.
         */
        int type;

        Role role;

        Account account;

        public ListItem(int type, Role role, Account account) {
            this.type = type;
            this.role = role;
            this.account = account;
        }
    }

    /**
     * Rows backing roleAdapter: always one account header first, then roles with main roles ahead,
     * then an optional footer. loadRoleItems rebuilds it from scratch, and MainRoleClickListener
     * scans it for the current main role.
     */
    List items = new ArrayList();

    /**
     * -1 means not yet resolved. initGameId replaces it, and selectCurrentGame or a game tab pick
     * can change it later.
     */
    int gameId = -1;

    private LinearLayout listLayout;

    GameItem currentGame;

    private ListView accountListView;

    /**
     * Despite its name this holds gameAdapter, the game picker. It is visible only while
     * isNormalMode is false.
     */
    private ListView roleListView;

    private GameListAdapter gameAdapter;

    /**
     * groupCFGatherGames may replace this with a new list. loadGameList runs before initViews, so
     * the adapter is built on whichever list is current by then.
     */
    private List gameList = new ArrayList();

    /**
     * True while the role panel (listLayout) is shown and the game picker is hidden;
     * toggleEditMode flips it.
     */
    private boolean isNormalMode = true;

    private boolean needHideProgress;

    /**
     * Must run after initGameId, because it reads currentGame and gameList that initGameId already
     * loaded.
     */
    private void initViews() {

        // For CF gather games the title shows the game name with a down arrow, and tapping it
        // opens the game picker through toggleEditMode.
        if (GameManager.isCFTypeGatherGame()) {
            if (currentGame != null) {
                setTitle(currentGame.f_gameName);
            }
            TextView titleView = getTitleView();
            titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(getApplicationContext(), 5.0F));
            titleView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(ResDrawables.titleArrowDown), null);

            getTitleView().setOnClickListener((view) -> onTitleClick(view));
        } else {
            setTitle("大小号管理");
        }
        TextView functionView = getFunctionView();
        functionView.setText("角色恢复");
        functionView.setVisibility(View.VISIBLE);
        // Opens role recovery, but only after the authorization check in onFunctionClick answers.
        functionView.setOnClickListener((view) -> onFunctionClick(view));

        listLayout = findViewById(IdRes.accountListLayout);
        accountListView = listLayout.findViewById(IdRes.accountList);
        // The role rows go into accountListView inside listLayout; the game picker is a separate
        // list that overlays it.
        accountListView.setAdapter(roleAdapter);

        roleListView = findViewById(IdRes.gameList);
        gameAdapter = new GameListAdapter(this, gameList);
        gameAdapter.setCurrentGame(currentGame);
        roleListView.setAdapter(gameAdapter);
        // gameIndex is a position in gameList; onGameTabSelected ignores indexes past its end.
        gameAdapter.setOnGameSelectListener((gameIndex) -> onGameTabSelected(gameIndex));
        FrameLayout addAccount = findViewById(IdRes.doneButton);
        addAccount.setVisibility(View.VISIBLE);
        addAccount.setOnClickListener((view) -> onAddAccountDone(view));
    }

    /**
     * Tries three sources for the game id in order: the "gameId" extra, the gameId query parameter
     * of an app-scheme URI, then AccountMgr's current game.
     */
    private void initGameId() {
        gameId = getIntent().getIntExtra("gameId", -1);

        // When the new bind flow is enabled, the Flutter manager page is opened, focused on the
        // requested game, and this activity is finished.
        if (AccountManager.isUseNewBindAccount()) {
            // 新绑定页面
            Map params = new HashMap();
            params.put("focusGameId", gameId);
            FlutterSchemeRouter.openFlutterPageWithParams(this, "account_role_manager_page", params);
            finish();
        }

        if (gameId == -1) {
            Uri uri = getIntent().getData();
            // Only a URI with the app's own scheme is read. A missing or non-numeric parameter
            // throws inside parseInt and is swallowed, leaving -1 for the next fallback; for
            // example "?gameId=abc" falls through.
            if (uri != null && getString(ResStrings.appScheme).equals(uri.getScheme())) {
                try {
                    gameId = Integer.parseInt(uri.getQueryParameter("gameId"));
                } catch (Throwable e) {
                }
            }
        }

        // If there is still no id and no current game, the activity closes and returns before any
        // list is loaded.
        if (gameId == -1) {
            GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
            if (item == null) {
                finish();
                return;
            }
            gameId = item.f_gameId;
        }

        Log.d("AccountManageActivity22", "mGameId:" + gameId);

        // The game list loads first because in CF gather mode it can overwrite gameId. The role
        // items then use the final id.
        loadGameList();
        loadRoleItems();
    }

    /**
     * Marks only the game whose id matches AccountMgr's current sub game. As a side effect it
     * moves gameId and currentGame to that game, so the selection follows the sub game rather than
     * the intent value.
     */
    private void selectCurrentGame(GameItem item) {
        if (item.f_gameId == AccountMgr.getInstance().getCurrentSubGameId()) {
            item.f_isSelected = true;
            currentGame = item;
            gameId = currentGame.f_gameId;
        } else {
            item.f_isSelected = false;
        }
    }

    BaseAdapter roleAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // One layout per ListItem.type: header, role row and footer.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            ListItem item = (ListItem) getItem(position);
            return item.type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(AccountManageActivity2.this);
            int type = getItemViewType(position);
            // Because getItemViewType is reported, a recycled view always comes from the same
            // type, so inflating only when convertView is null is enough.
            if (convertView == null) {
                if (type == 2) {
                    convertView = inflater.inflate(ResLayouts.itemRoleFooter, parent, false);
                } else if (type == 0) {
                    convertView = inflater.inflate(ResLayouts.itemAccountHeader, parent, false);
                } else {
                    convertView = inflater.inflate(ResLayouts.itemRole, parent, false);
                }
            }

            ListItem item = (ListItem) getItem(position);
            if (type == 0) {
                Account account = item.account;

                // The avatar falls back to the user icon when empty, and the name falls back to
                // the nickname. Login types 1 to 3 get a label; any other type keeps whatever text
                // the recycled view had.
                ImageView accountIconImageView = (ImageView) ViewCacheUtils.findViewCached(convertView, IdRes.accountAvatar);
                ImageLoader.display(
                        TextUtils.isEmpty(account.getAvatar()) ? account.getUserIcon()
                                : account.getAvatar(), accountIconImageView, VangoghConfigs.secondaryConfig);

                TextView userName = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.accountName);
                userName.setText(TextUtils.isEmpty(account.getUserName()) ? account.getNickName()
                        : account.getUserName());

                TextView wechatFlag = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.accountType);
                switch (account.getLoginAccountType()) {
                    case 1:
                        wechatFlag.setText("(QQ账号)");
                        break;
                    case 2:
                        wechatFlag.setText("(微信账号)");
                        break;
                    case 3:
                        wechatFlag.setText("(Steam账号)");
                        break;
                }
                // 点击账号加载该账号下的角色
                Layer accountNameLayer = (Layer) ViewCacheUtils.findViewCached(convertView, IdRes.accountLayer);
                // The account is stored as the tag so AccountRoleClickListener can read which
                // account was tapped.
                accountNameLayer.setTag(account);
                accountNameLayer.setOnClickListener(accountClickListener);
            } else if (type == 1) {
                final Role role = item.role;
                TextView roleName = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.roleName);
                roleName.setText(role.f_roleName);

                LinearLayout listForm = (LinearLayout) convertView.findViewById(IdRes.roleTagContainer);
                // Rows are recycled, so old tags are cleared first. f_roleText is parsed as a JSON
                // array; a parse failure only logs and leaves the container empty.
                listForm.removeAllViews();
                try {
                    if (!TextUtils.isEmpty(role.f_roleText)) {
                        JSONArray roleTextArray = new JSONArray(role.f_roleText);
                        SlideMenuFirstFragment.addRoleTags(AccountManageActivity2.this, roleTextArray, listForm, 12, false, AppContextHolder.getContext().getResources().getColor(ResColors.textDefault), AppContextHolder.getContext().getResources().getColor(ResColors.textDefault));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 设马甲按钮
                TextView vestButton = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.vestButton);
                TextView mainRoleButton = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.mainRoleButton);
                TextView currentRole = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.currentRoleLabel);
                currentRole.setVisibility(View.GONE);

                if (GameManager.isCFIP()) {
                    vestButton.setVisibility(View.GONE);
                } else {
                    vestButton.setVisibility(View.GONE);
                }

                // 标识正大号
                if (role.f_isMainRole) {
                    vestButton.setTextColor(getResources().getColor(ResColors.textDefault));
                    vestButton.setBackgroundResource(ResDrawables.bgHighlighted);
                    mainRoleButton.setTextColor(getResources().getColor(ResColors.textMainRole));
                    SkinThemeManager.getInstance().registerSkinView(mainRoleButton, new int[]{ResAttrs.mainRoleButtonBackground}, SkinSupportType.Background);
                    vestButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TGTToast.showToast("该角色已为大号，无法设置为马甲");
                        }
                    });
                    mainRoleButton.setOnClickListener(null);
                    convertView.setOnLongClickListener(null);
                } else {
                    // f_vest 0 means not hidden (highlighted vest button); any other value means
                    // hidden (muted style).
                    if (role.f_vest == 0) {
                        vestButton.setTextColor(getResources().getColor(ResColors.textDefault));
                        vestButton.setBackgroundResource(ResDrawables.bgHighlighted);
                        mainRoleButton.setTextColor(getResources().getColor(ResColors.textDefault));
                        mainRoleButton.setBackgroundResource(ResDrawables.bgNormal);
                    } else {
                        vestButton.setTextColor(getResources().getColor(ResColors.textVestSet));
                        vestButton.setBackgroundResource(ResDrawables.bgMuted);
                        mainRoleButton.setTextColor(getResources().getColor(ResColors.textDefault));
                        mainRoleButton.setBackgroundResource(ResDrawables.bgNormal);
                    }
                    vestButton.setOnClickListener(vestClickListener);
                    // The role is stored as each button's tag because one shared listener serves
                    // every row and reads the role back with getTag.
                    vestButton.setTag(role);
                    mainRoleButton.setOnClickListener(mainRoleClickListener);
                    mainRoleButton.setTag(role);

                    // A long press records the role in selectedRole for RoleDeleteClickListener
                    // and shows a one-button delete popup. It returns false, so the event is not
                    // consumed.
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            selectedRole = role;
                            deletePopup = PopupMenuHelper.showSingleButtonPopup(AccountManageActivity2.this, v, 0, 0, "删除", deleteClickListener);
                            return false;
                        }
                    });
                }
            }
            return convertView;
        }
    };

    /**
     * Popup and role are shared with RoleDeleteClickListener, which dismisses the popup and
     * deletes selectedRole; only the long-press handler sets them.
     */
    PopupWindow deletePopup;

    Role selectedRole;

    private View.OnClickListener accountClickListener = new AccountRoleClickListener(this);

    /**
     * Flips f_vest between 1 and 0; for example a hidden role (1) sends 0 and shows the "cancel"
     * progress text. The local role is changed only when both code and subCode are 0; otherwise
     * the server message is shown.
     */
    private View.OnClickListener vestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Role role = (Role) v.getTag();
            final int vest = role.f_vest == 1 ? 0 : 1;
            String title = vest == 0 ? "取消隐藏身份..." : "设置隐藏身份...";
            showProgress(title);
            BaseNetScene netScene = new SetRoleVestScene(role, vest);
            netScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(final int code, final int subCode, final String msg, JSONObject jsonObject, Object data) {
                    // The callback may arrive off the UI thread. Results are dropped once the
                    // activity is destroyed; otherwise they are posted to the UI thread.
                    if (!isDestroyed_()) {
                        AccountManageActivity2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                if (code == 0 && subCode == 0) {
                                    role.f_vest = vest;
                                    if (vest == 0) {
                                        AccountManageActivity2.this.showToast("已取消马甲号设置");
                                    } else {
                                        AccountManageActivity2.this.showToast("已设为马甲号，其他人只看到你的游戏账号信息，\n无法查看社区账号信息");
                                    }
                                } else {
                                    AccountManageActivity2.this.showToast(msg);
                                }
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(netScene);
        }
    };

    private View.OnClickListener mainRoleClickListener = new MainRoleClickListener(this);

    private View.OnClickListener deleteClickListener = new RoleDeleteClickListener(this);

    /**
     * Main roles go to index 0 and the rest are appended. For example [A, M, B] with M main
     * becomes [M, A, B]; with several main roles, the last one found ends up first.
     */
    private List getSortedRoles(String uin) {
        List<Role> roles = RoleManager.getInstance().getRoleByGameIdAndUin(gameId, uin);
        List temp = new ArrayList();
        for (Role role : roles) {
            if (role.f_isMainRole) {
                temp.add(0, role);
            } else {
                temp.add(role);
            }
        }
        return temp;
    }

    private boolean isGameSelected(GameItem g) {
        return g.f_gameId == gameId;
    }

    /**
     * Returns false only when the login type is 2, the game is known, its f_gameType is 0 and the
     * wechatRoleEnabled flag is off. Every other case returns true.
     */
    final boolean canUseAccount(Account account, GameItem game) {
        if (account.getLoginAccountType() != 2) {
            return true;
        }
        if (game == null) {
            return true;
        }
        if (game.f_gameType != 0) {
            return true;
        }
        if (ResourceAccess.getBoolean(this, ResBools.wechatRoleEnabled)) {
            return true;
        }
        return false;
    }

    /**
     * Always starts with a header built from the logged-in account, or an empty one, so items is
     * never empty after this runs.
     */
    private void loadRoleItems() {
        items.clear();
        Account account = AccountManager.getLoginAccountOrEmpty();
        items.add(new ListItem(0, null, account));
        CollectionUtil.forEach(getSortedRoles(account.getUin()), (p) -> addRoleItem((Role) p));

        // The footer row appears only for this one game id under the CF IP check.
        if (GameManager.isCFIP() && gameId == 10011) {
            items.add(new ListItem(2, null, null));
        }
    }

    /**
     * In CF gather mode the games are grouped first. If gameId is a gather game, the selection
     * follows AccountMgr's sub game; otherwise the first game with a matching id is chosen.
     * currentGame stays null when nothing matches.
     */
    private void loadGameList() {
        gameList.clear();
        List temp = GameManager.getInstance().getSelectedGameListByOrder();

        gameList.addAll(temp);

        if (GameManager.isCFTypeGatherGame()) {
            gameList = AddGameActivity.groupCFGatherGames(gameList);
            if (GameManager.isCFTypeGatherGame(gameId)) {
                CollectionUtil.forEach(gameList, (p) -> selectCurrentGame((GameItem) p));
            } else {
                currentGame = (GameItem) CollectionUtil.find(gameList, (p) -> isSelectedGame((GameItem) p));
            }
        } else {
            currentGame = (GameItem) CollectionUtil.find(gameList, (p) -> isGameSelected((GameItem) p));
        }
    }

    private boolean isSelectedGame(GameItem g) {
        return g.f_gameId == gameId;
    }

    /**
     * Sets gameId from the tapped position, then looks currentGame up by id and rebuilds the role
     * rows. It toggles back to the role panel, because the picker was open when the tap happened.
     */
    private void onGameTabSelected(int gameIndex) {
        if (gameIndex >= gameList.size()) {
            return;
        }
        gameId = ((GameItem) gameList.get(gameIndex)).f_gameId;
        currentGame = (GameItem) CollectionUtil.find(gameList, (p) -> matchesGameId((GameItem) p));
        gameAdapter.setCurrentGame(currentGame);
        gameAdapter.notifyDataSetChanged();

        refreshRoleList();
        if (currentGame != null) {
            setTitle(currentGame.f_gameName);
        }
        toggleEditMode();
    }

    /**
     * Posts the finish and game-tab refresh events before closing, so listeners elsewhere can
     * reload.
     */
    private void onAddAccountDone(View view) {
        EventCenter.getInstance().postEventWithData(EventId.ON_ADD_ACCOUNT_FINISH, null);
        EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);

        finish();
    }

    private void onTitleClick(View view) {
        toggleEditMode();
    }

    /**
     * true opens the authorization flow through GameRouter; false goes straight to
     * RemovedRoleActivity.
     */
    private void onAuthResult(boolean needAuthorized) {
        if (needAuthorized) {
            GameRouter.openRoleManager(this, gameId);
        } else {
            RemovedRoleActivity.launch(this, gameId);
        }
    }

    private void onFunctionClick(View view) {
        AuthorizationManager.instance.checkIsNeedShowAuthorizationPage(gameId, (isNeedAuthorized) -> onAuthResult(isNeedAuthorized));
    }

    private boolean matchesGameId(GameItem g) {
        return g.f_gameId == gameId;
    }

    /**
     * Flips between the role panel (down arrow, "角色恢复" function text) and the game picker (up
     * arrow, empty function text) by swapping the visibility of the two lists.
     */
    private void toggleEditMode() {
        if (isNormalMode) {
            TextView textView = getTitleView();
            textView.setCompoundDrawablePadding(DensityUtils.dpToPx(getApplicationContext(), 5.0F));
            textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(ResDrawables.titleArrowUp), null);
            isNormalMode = false;
            getFunctionView().setText("");
            listLayout.setVisibility(View.INVISIBLE);
            roleListView.setVisibility(View.VISIBLE);
        } else {
            TextView textView = getTitleView();
            textView.setCompoundDrawablePadding(DensityUtils.dpToPx(getApplicationContext(), 5.0F));
            textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(ResDrawables.titleArrowDown), null);
            isNormalMode = true;
            getFunctionView().setText("角色恢复");
            listLayout.setVisibility(View.VISIBLE);
            roleListView.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshRoleList() {
        loadRoleItems();
        roleAdapter.notifyDataSetChanged();
    }

    /**
     * While the game picker is open, back only closes it; otherwise the activity handles back
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (roleListView.getVisibility() == View.VISIBLE) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A null context is ignored. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
     * activity.
     */
    public static void launch(Context context, int gameId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AccountManageActivity2.class);
        intent.putExtra("gameId", gameId);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Passing -1 makes initGameId fall back to the URI or the current game.
     */
    public static void launchDefault(Context context) {
        launch(context, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up views by id. A missing intent
        // closes the activity before initGameId reads it.
        setContentView(ResLayouts.activityAccountManage);
        if (getIntent() == null) {
            finish();
            return;
        }
        initGameId();
        initViews();

        registerEventListeners();
    }

    private void addRoleItem(Role role) {
        items.add(new ListItem(1, role, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while the flag is set, then resets it, so later resumes skip the progress and
        // keyboard cleanup.
        if (needHideProgress) {
            hideProgress();
            needHideProgress = false;

            SoftKeyboardUtils.hideSoftKeyboard(findViewById(IdRes.keyboardHost));
        }
    }

    private void registerEventListeners() {
        // Handles role add, change and delete events with this activity as owner, so they are tied
        // to its lifetime.
        EventHandleHelper.createForOwner(this).registerEventIds(EventId.ON_STG_ROLE_ADD, EventId.ON_STG_ROLE_MOD, EventId.ON_STG_ROLE_DEL).addEventIdHandler((eventId, data) -> onRoleDataChanged((EventId) eventId, data));
    }

    private Unit onRoleDataChanged(EventId id, Object data) {
        // The reload waits 200 ms, on the main thread as it redraws the list. refreshAccounts checks
        // for a destroyed or finishing activity before touching the views. The return value is null
        // because the handler is a Kotlin lambda returning Unit.
        ThreadPool.postDelayed(() -> refreshAccounts(), 200L);
        return null;
    }

    private void refreshAccounts() {
        if (isDestroyed_() || isFinishing()) {
            return;
        }
        refreshRoleList();
        sendRefreshBroadcast();
    }

    /**
     * A local broadcast lets other in-app screens reload their roles after this list changes.
     */
    private void sendRefreshBroadcast() {
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(this);
        Intent it = new Intent(getString(ResStrings.actionRolesChanged));
        lm.sendBroadcast(it);
    }
}
