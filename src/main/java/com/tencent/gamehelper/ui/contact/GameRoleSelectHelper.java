/*
 * Shows a bottom-sheet dialog for picking one game role, with the roles grouped by game. The
 * helper builds a game list and a map from game id to roles. It reads them from the local managers
 * when userId is the logged-in account, and otherwise from an all-roles network scene. It passes
 * both to GameRoleSelectDialog.setGameListView. The dialog shows a game grid only when there is
 * more than one game, plus a role list. Tapping a game refills the role list. Tapping a role goes
 * through the dialog's listener to the helper, which calls the caller's listener and reports the
 * switch. The dialog is built once in the constructor, so setSelectRole2 and setTitle2 affect
 * every later load.
 */
package com.tencent.gamehelper.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.base.ui.WrapContentGridView;
import com.tencent.bible.utils.CollectionUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.NumberUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.dslist.DsBaseAdapter;
import com.tencent.dslist.ViewHolder2;
import com.tencent.dslist.WrapContentListView;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.StyleRes;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.cfip.EmptyViewHelper;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AllRoleListScene2;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.role.RoleParser;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRoleSelectHelper {

    /**
     * Caller's callback; while it is null, dialog selections are neither forwarded nor reported,
     * because the report call sits inside the same null check.
     */
    private OnRoleSelectedListener roleSelectListener;
    /**
     * Created once per helper and reused for every load, so the adapters and the selected role
     * carry over between shows; null only when the context was null.
     */
    private GameRoleSelectDialog roleDialog;

    /**
     * Account whose roles are listed; comparing it with the logged-in account chooses local versus
     * network data and whether the dialog shows its manage button.
     */
    private long userId = 0;
    /**
     * Zero lists every selected game; a positive value limits the list to that one game and is
     * narrowed to int wherever it is used.
     */
    private long gameId = 0;
    private Context context;

    /**
     * Report data passed to RoleSwitchView.reportRoleSwitch on each forwarded selection; both
     * fields stay null until setReportInfo is called.
     */
    private Properties reportProps;
    private String reportSource;

    /**
     * Uses the logged-in account with gameId 0, so the local path lists all selected games.
     */
    public GameRoleSelectHelper(Context context) {
        this.userId = AccountManager.getUserIdAsLong();
        initHelper(context);
    }

    public GameRoleSelectHelper(Context context, long gameId) {
        this.gameId = gameId;
        this.userId = AccountManager.getUserIdAsLong();
        initHelper(context);
    }

    /**
     * With a userId other than the logged-in one, showRoleDialog loads roles from the network
     * instead of the local RoleManager.
     */
    public GameRoleSelectHelper(Context context,long userId, long gameId) {
        this.gameId = gameId;
        this.userId = userId;
        initHelper(context);
    }

    /**
     * With a null context this returns without a dialog, leaving roleDialog null; showDialog then
     * shows a toast and the other methods skip their work.
     */
    private void createDialog() {
        if (context == null) {
            return;
        }
        roleDialog = new GameRoleSelectDialog(context, userId);
        if (roleDialog == null) {
            return;
        }
        // Forwards the choice first, then reports it; isCurrentUin tells the report whether the
        // role belongs to the logged-in account.
        roleDialog.setOnRoleSelectPopupListener(new OnRoleSelectedListener() {
            @Override
            public void onRoleSelected(Role role) {
                if (roleSelectListener != null) {
                    roleSelectListener.onRoleSelected(role);
                    //上报数据
                    RoleSwitchView.reportRoleSwitch(role, reportSource, reportProps, AccountManager.isCurrentUin(userId));
                }
            }
        });

    }

    /**
     * The context must be stored before createDialog runs, because createDialog reads the field.
     */
    private void initHelper(Context context) {
        this.context = context;
        createDialog();
    }

    // 刷新游戏列表
    private void refreshGameList() {
        // Fills the dialog from local data only; it never shows the dialog, so the caller still
        // has to call showDialog.
        List<GameItem> games = new ArrayList<>();
        final HashMap<Integer, List<Role>> gameIdToRoleMap = new HashMap<>();

        // A single target game is built with only f_gameId set, so its name is null and the
        // dialog's game-name label is left unchanged for it.
        if (gameId > 0) {
            GameItem game = new GameItem();
            game.f_gameId = (int) gameId;
            games.add(game);
        } else {
            List<GameItem> tmpGames = null;
            if (GameManager.getInstance().isGatherGame()) {
                tmpGames = GameManager.getInstance().getSelectedGatherSubGameItems();
            } else {
                tmpGames = GameManager.getInstance().getSelectedGameList();
            }
            // The manager lists may be null; the isEmpty check below covers that, and the dialog
            // then gets an empty list and shows its empty view.
            games = tmpGames;
        }

        List<GameItem> validGames = new ArrayList<>();
        if (!CollectionUtil.isEmpty(games)) {
            // 只显示有角色的游戏
            for (GameItem game : games) {
                List<Role> roles = RoleManager.getInstance().getRolesByGameId(game.f_gameId);
                if (!CollectionUtil.isEmpty(roles)) {
                    gameIdToRoleMap.put(game.f_gameId, roles);
                    validGames.add(game);
                }
            }
        }
        if (roleDialog != null) {
            // Passing true lets the dialog pick a default role and report it at once when its role
            // adapter has nothing selected yet.
            roleDialog.setGameListView(validGames, gameIdToRoleMap, true);
        }
    }


    /**
     * 加载角色列表：当前登录账号使用本地角色数据，否则从网络请求。
     */
    public void showRoleDialog() {
        // Neither path shows the dialog: the network path is called with showProgress false, so
        // the caller must show it afterwards.
        if (AccountManager.isCurrentUin(userId)) {
            refreshGameList();
        } else {
            requestRolesWithHint(false,true);
        }
    }

    /**
     * @param showProgress     是否显示进度条
     * @param emptyTips        空列表提示
     * @param immediateCallback      是否在请求回来之后立即回调（默认角色）
     */
    public void requestRoles(boolean showProgress, final String emptyTips, final boolean immediateCallback, final boolean changeRole) {
        // One scene fetches roles for userId, sent as a string, and gameId; the result is handled
        // in onNetEnd below.
        BaseNetScene allRoleListScene2 = new AllRoleListScene2(NumberUtil.longToString(userId), (int) gameId);
        // Created only when showProgress is set; both result branches cancel it on the main
        // thread.
        final TGTProgressDialog progressDialog = showProgress ? TGTProgressDialog.show(context, "正在加载数据。。。") : null;
        allRoleListScene2.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, int subErrCode, final String errMsg, JSONObject resp, Object scene) {
                // Only when both codes are zero is the data parsed; any other code takes the error
                // branch below.
                if (errCode == 0 && subErrCode == 0) {
                    final List<GameItem> gameList = new ArrayList<>();
                    final HashMap<Integer, List<Role>> gameIdToRoleMap = new HashMap<>();
                    JSONObject data = resp.optJSONObject("data");
                    if (data != null) {
                        // Each key of data is a game id string, and its value is read as that
                        // game's array of role objects.
                        Iterator<String> iterator = data.keys();
                        // 解析游戏列表
                        while (iterator.hasNext()) {
                            String sGameId = iterator.next();
                            int iGameId = NumberUtil.parseInt(sGameId);
                            // Games that the local GameManager does not know are dropped, together
                            // with their roles.
                            GameItem game = GameManager.getInstance().getGameItemById(iGameId);
                            if (game == null) {
                                continue;
                            }

                            // When changeRole is set, a game stays only if its f_param JSON has
                            // changeRole equal to 1. A missing key reads as 0 and drops the game.
                            // An empty f_param, or JSON that fails to parse (the error is only
                            // printed), keeps the game.
                            if (changeRole && !TextUtils.isEmpty(game.f_param)) {
                                try {
                                    JSONObject jsonparam = new JSONObject(game.f_param);
                                    int changeVisiable = jsonparam.optInt("changeRole");
                                    if (changeVisiable != 1) {
                                        continue;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            // The game is added before its roles are read, so a game without an
                            // array is listed but has no map entry, and selecting it passes a null
                            // role list.
                            gameList.add(game);

                            // 解析角色列表
                            JSONArray array = data.optJSONArray(NumberUtil.integerToString(iGameId));
                            if (array != null) {
                                List<Role> roles = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Entries that RoleParser cannot turn into a Role are left
                                    // out.
                                    Role role = RoleParser.parseRole(array.optJSONObject(i));
                                    if (role != null) {
                                        roles.add(role);
                                    }
                                }
                                gameIdToRoleMap.put(game.f_gameId, roles);
                            }
                        }
                    }

                    // UI work is posted to the main thread; the destroyed-activity check stops the
                    // dialog and progress views from being used after the activity is gone.
                    MainThreadHandler.getSharedInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                                return;
                            }
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            if (roleDialog != null) {
                                // With immediateCallback this may already report a default role
                                // through the dialog listener, and the call below then passes
                                // getSelectRole to the caller's listener again without reporting.
                                roleDialog.setGameListView(gameList, gameIdToRoleMap, immediateCallback);
                            }
                            if (roleSelectListener != null && immediateCallback) {
                                roleSelectListener.onRoleSelected(roleDialog.getSelectRole());
                            }
                            // The dialog is shown here only in progress mode; otherwise the caller
                            // decides when to show it.
                            if (showProgress && roleDialog != null) {
                                //游戏列表为空时显示空界面
                                if (CollectionUtil.isEmpty(gameList)) {
                                    // Replaces the fixed empty text that setGameListView has just
                                    // set with the caller's emptyTips.
                                    roleDialog.showEmptyView(emptyTips);
                                }
                                roleDialog.show();
                            }
                        }
                    });
                } else {
                    // On failure, progress mode shows the message inside the dialog; otherwise it
                    // shows a toast. A null errMsg prints as "null".
                    MainThreadHandler.getSharedInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                                return;
                            }
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            if (showProgress && roleDialog != null) {
                                roleDialog.showEmptyView("" + errMsg);
                                roleDialog.show();
                            } else {
                                TGTToast.showToast("" + errMsg);
                            }
                        }
                    });
                }
            }
        });
        // Only queues the request; everything above runs later, when onNetEnd is called.
        EventDispatcher.getInstance().sendWithPriority(allRoleListScene2);
    }

    /**
     * @param showProgress     是否显示进度条
     */
    public void requestRolesWithHint(boolean showProgress,boolean immediateCallback) {
        // Uses the standard empty-list text and turns off the changeRole filter on f_param.
        requestRoles(showProgress, "当前没有游戏角色，快来添加吧!",immediateCallback,false);
    }

    public void setOnRoleSelectListener(OnRoleSelectedListener listener) {
        this.roleSelectListener = listener;
    }

    /**
     * 设置上报数据
     */

    public void setReportInfo(String source, Properties props) {
        // Read on each later selection, so changes apply from the next role picked.
        this.reportProps = props;
        this.reportSource = source;
    }

    /**
     * The stored role picks the first game shown by setGameListView and, with immediateCallback,
     * is kept as the default role.
     */
    public void setSelectRole2(Role role) {
        if (roleDialog == null || role == null) {
            return;
        }
        roleDialog.setSelectRole(role);
    }

    /**
     * An empty title is ignored, so the title view keeps its earlier text and visibility.
     */
    public void setTitle2(String title) {
        if (roleDialog == null || TextUtils.isEmpty(title)) {
            return;
        }
        roleDialog.setTitle(title);
    }

    public void showDialog() {
        if (roleDialog != null) {
            roleDialog.show();
        } else {
            TGTToast.showToast(context, "没有相关游戏数据！", 0);
        }
    }

    /**
     * Bottom-aligned dialog with a game grid and a role list. selectRole holds the preset or
     * default role, while roleAdapter keeps the role the user tapped.
     */
    public static class GameRoleSelectDialog extends CommonDialog {
        View dividerGrid;
        View dividerTitle;
        TextView tvGameName;
        WrapContentGridView gameListView;
        WrapContentListView roleListView;
        GameAdapter gameAdapter;
        RoleAdapter roleAdapter;
        private Role selectRole;
        private OnRoleSelectedListener onRoleSelectPopupListener;
        private EmptyViewHelper mPageHelper;
        private TextView addRole;
        private long userId;
        private TextView tvTitle;

        public GameRoleSelectDialog(Context context, long userId) {
            super(context);
            this.userId = userId;
            initPopup();
        }

        /**
         * Sets the scroll area to the screen height minus 200dp and the role content to 80dp less
         * than that. For example, a 1920px screen at density 3 gives 1920 − 600 = 1320px and 1320
         * − 240 = 1080px.
         */
        private void initPopup() {
            setContentView(LayoutRes.dialog_game_role_select);
            gameListView = (WrapContentGridView) findViewById(IdRes.game_list_view);
            roleListView = (WrapContentListView) findViewById(IdRes.role_list_view);
            tvTitle = (TextView) findViewById(IdRes.tv_title);

            ScrollView sv = (ScrollView) findViewById(IdRes.scroll_view);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sv.getLayoutParams();
            lp.height = (int)(ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.dip2px(getContext(), 200));
            sv.setLayoutParams(lp);

            FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) findViewById(IdRes.role_content).getLayoutParams();
            frameLp.height = lp.height - ScreenUtil.dip2px(getContext(), 80);
            findViewById(IdRes.role_content).setLayoutParams(frameLp);

            mPageHelper = new EmptyViewHelper(findViewById(IdRes.page_container), true);
            tvGameName = (TextView) findViewById(IdRes.tv_game_name);
            dividerGrid = (View) findViewById(IdRes.divider_grid);
            dividerTitle = (View) findViewById(IdRes.divider_title);

            // Hidden until setGameListView receives more than one game; nothing hides them again,
            // and the dialog is reused, so once shown they stay visible.
            gameListView.setVisibility(View.GONE);
            dividerGrid.setVisibility(View.GONE);
            // 设置Window属性
            Window window = getWindow();
            WindowManager.LayoutParams lParams = window.getAttributes();
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setGravity(Gravity.BOTTOM);
            setDimAcount(0.5f);
            window.setAttributes(lParams);
            window.setWindowAnimations(StyleRes.dialog_bottom_animation);

            addRole = (TextView) findViewById(IdRes.add_role);
            addRole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToRoleManagerPage();
                }
            });
            // Only the logged-in account's own roles can be managed from here, so the button is
            // hidden for other users.
            addRole.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        }

        public boolean isSelf() {
            return AccountManager.isCurrentUin(userId);
        }

        /**
         * Opens the add-game screen with an empty list of existing games.
         */
        private void goToGameManagerPage() {
            List<String> existGameItems = new ArrayList<String>();
            AddGameActivity.start(getContext(), existGameItems);
        }

        /**
         * Picks the game from the grid selection, or else from the first gathered sub-game, or
         * else shows a toast. Any Throwable is logged so that a failed launch does not escape the
         * click handler.
         */
        private void goToRoleManagerPage() {
            try {
                if (userId != AccountManager.getUserIdAsLong()) {
                    TGTToast.showToast(getContext(), "暂不支持非登录账号!", 0);
                    return;
                }
                int gameId = 0;
                if (gameAdapter != null && gameAdapter.getSelectedGame() != null) {
                    gameId = gameAdapter.getSelectedGame().f_gameId;
                } else if (!CollectionUtil.isEmpty(GameManager.getInstance().getSelectedGatherSubGameItems())) {
                    gameId = GameManager.getInstance().getSelectedGatherSubGameItems().get(0).f_gameId;
                } else {
                    TGTToast.showToast(getContext(), "没有添加任何游戏", 0);
                    return;
                }
                AccountManageActivity2.launch(getContext(), gameId);
            } catch (Throwable e) {
                TLog.printStackTrace(e);
            }
        }

        /**
         * 设置选中项
         */
        public void setSelectRole(Role role) {
            this.selectRole = role;
        }

        public Role getSelectRole() {
            return selectRole;
        }

        public void setOnRoleSelectPopupListener(OnRoleSelectedListener l) {
            onRoleSelectPopupListener = l;
        }

        /**
         * Rebuilds the game grid for each load. It chooses the first game and shows that game's
         * roles, reporting a default role when immediateCallback asks for it.
         */
        public void setGameListView(List<GameItem> games, final HashMap<Integer, List<Role>> gameIdToRoleMap,final boolean immediateCallback) {
            if (CollectionUtil.isEmpty(games)) {
                showEmptyView("当前没有游戏角色，快来添加吧!");
                if (isSelf()) {
                    addRole.setText("添加游戏角色");
                    addRole.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToGameManagerPage();
                        }
                    });
                }
                // With no games, an immediate callback reports null so the caller learns that no
                // role exists.
                if(immediateCallback && onRoleSelectPopupListener != null){
                    onRoleSelectPopupListener.onRoleSelected(null);
                }
                return;
            }

            // Restores the manage-roles label and action, which a previous empty load may have
            // changed to add-game.
            if (isSelf()) {
                addRole.setText("大小号管理");
                addRole.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToRoleManagerPage();
                    }
                });
            }

            showContentView();

            if (games.size() > 1) {
                gameListView.setVisibility(View.VISIBLE);
                dividerGrid.setVisibility(View.VISIBLE);
                tvGameName.setVisibility(View.VISIBLE);
            }
            // The adapter gets its own copy of the list, and each call creates a new adapter whose
            // click handler reads the roles from this call's map.
            List<GameItem> gameList = new ArrayList<>(games);
            gameAdapter = new GameAdapter(getContext(), gameList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameItem selectedGame = gameAdapter.getSelectedGame();
                    List<Role> roles = gameIdToRoleMap.get(selectedGame.f_gameId);
                    setSelectRoleByGameId(selectedGame, roles,immediateCallback);
                }
            });
            gameListView.setAdapter(gameAdapter);

            // Starts on the preset role's game when GameManager knows it, and otherwise on the
            // first game in the list.
            GameItem selectedGame = null;
            if (selectRole != null && selectRole.f_gameId > 0) {
                selectedGame = GameManager.getInstance().getGameItemById(selectRole.f_gameId);
            }
            if (selectedGame == null) {
                selectedGame = games.get(0);
            }
            gameAdapter.setSelectedGame(selectedGame);
            List<Role> roles = gameIdToRoleMap.get(selectedGame.f_gameId);
            setSelectRoleByGameId(selectedGame, roles,immediateCallback);
        }

        /**
         * Shows the game's name and roles. roleAdapter is created once and its items are swapped
         * on later calls, so a role tapped earlier stays selected across game switches.
         */
        private void setSelectRoleByGameId(GameItem game, List<Role> list,boolean immediateCallback) {
            if (game.f_gameName != null) {
                tvGameName.setText(game.f_gameName);
            }
            if (roleAdapter == null) {
                // Tapping a role passes the adapter's selection to the listener and closes the
                // dialog.
                roleAdapter = new RoleAdapter(getContext(), list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRoleSelectPopupListener != null) {
                            onRoleSelectPopupListener.onRoleSelected(roleAdapter.getSelectedRole());
                        }
                        dismiss();
                    }
                });
                roleListView.setAdapter(roleAdapter);
            }
            roleAdapter.setItems(list);
            // This runs only while no role has been tapped or preset in the adapter. A preset
            // selectRole is kept. A null selectRole takes the list's first role, and stays null
            // only when the list is empty, so the listener then receives null.
            if (roleAdapter.getSelectedRole() == null && immediateCallback) {
                if (selectRole == null && !CollectionUtils.isEmpty(list)) {
                    selectRole = list.get(0);
                }
                roleAdapter.setSelectedRole(selectRole);
                if (onRoleSelectPopupListener != null) {
                    onRoleSelectPopupListener.onRoleSelected(selectRole);
                }
            }
        }

        /**
         * Shows the title and its divider only for non-empty text; empty input changes nothing.
         */
        public void setTitle(String title) {
            if (tvTitle != null && !TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                dividerTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            }
        }

        public void showEmptyView(String emptyTips) {
            // Uses error code 0 with the given text and hides the game-name label while the empty
            // view is up.
            mPageHelper.showError(0, emptyTips);
            tvGameName.setVisibility(View.GONE);
        }

        public void showContentView() {
            mPageHelper.hide();
            tvGameName.setVisibility(View.VISIBLE);
        }

        /**
         * Marks the selected game by setting its name view to selected; a tap first updates the
         * selection and then calls the dialog's handler, which reads getSelectedGame.
         */
        static class GameAdapter extends DsBaseAdapter {

            private View.OnClickListener itemClickListener;
            private GameItem selectedGame;

            public GameAdapter(Context context, List<GameItem> list, View.OnClickListener onClickListener) {
                super(context, (List) list, LayoutRes.item_role_select_game);
                this.itemClickListener = onClickListener;
            }

            @Override
            public void bindItem(ViewHolder2 holder, Object item, int position, int itemType, boolean itemValid) {
                bindGameItem(holder, (GameItem) item, position, itemType, itemValid);
            }

            public void bindGameItem(ViewHolder2 holder, final GameItem item, final int position, int itemType, boolean itemValid) {
                holder.setText2(IdRes.item_game_name, item.f_gameName);
                holder.findView(IdRes.item_game_name).setSelected(selectedGame != null && item.f_gameId == selectedGame.f_gameId);
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedGame(item);
                        if (itemClickListener != null) {
                            itemClickListener.onClick(v);
                        }
                    }
                });
            }


            /**
             * Rebinds all rows so the highlight moves to the new game.
             */
            public void setSelectedGame(GameItem game) {
                selectedGame = game;
                notifyDataSetChanged();
            }

            public GameItem getSelectedGame() {
                return selectedGame;
            }
        }

        public static class RoleAdapter extends DsBaseAdapter {
            private View.OnClickListener itemClickListener;
            private Role selectedRole;

            public RoleAdapter(Context context, List<Role> list, View.OnClickListener onClickListener) {
                super(context, (List) list, LayoutRes.item_role_select_role);
                this.itemClickListener = onClickListener;
            }

            @Override
            public void bindItem(ViewHolder2 holder, Object item, int position, int itemType, boolean itemValid) {
                bindRoleItem(holder, (Role) item, position, itemType, itemValid);
            }

            /**
             * Subtitle joins the non-empty area, server and job values with " | " and trims the
             * last three characters. For example, area "A", an empty server and job "B" give "A |
             * B | ", which becomes "A | B". f_roleDesc is used only when all three are empty.
             */
            public void bindRoleItem(ViewHolder2 holder, final Role item, final int position, int itemType, boolean itemValid) {
                holder.setText2(IdRes.role_name, item.f_roleName);
                StringBuffer sb = new StringBuffer("");
                if (!TextUtils.isEmpty(item.f_areaName)) {
                    sb.append(item.f_areaName).append(" | ");
                }
                if (!TextUtils.isEmpty(item.f_serverName)) {
                    sb.append(item.f_serverName).append(" | ");
                }
                if (!TextUtils.isEmpty(item.f_roleJob)) {
                    sb.append(item.f_roleJob).append(" | ");
                }
                String roleDesc = sb.toString();
                if (roleDesc.length() > 0) {
                    roleDesc = roleDesc.substring(0, roleDesc.length() - 3);
                }
                holder.setVisibility2(IdRes.main_role_tag, item.f_isMainRole ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(roleDesc) && !TextUtils.isEmpty(item.f_roleDesc)) {
                    roleDesc = item.f_roleDesc;
                }
                holder.setText2(IdRes.role_desc, roleDesc);
                // With nothing selected the id compared is 0, so only a role whose f_roleId is 0
                // would show the mark.
                long selectedRoleId = 0;
                if (selectedRole != null) {
                    selectedRoleId = selectedRole.f_roleId;
                }
                holder.setVisibility2(IdRes.selected_mark, item.f_roleId == selectedRoleId ? View.VISIBLE : View.GONE);
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is updated before the outer click handler runs, because
                        // that handler reads getSelectedRole.
                        setSelectedRole(item);
                        if (itemClickListener != null) {
                            itemClickListener.onClick(v);
                        }
                    }
                });
            }

            public Role getSelectedRole() {
                return selectedRole;
            }

            /**
             * Rebinds the rows so that the selected mark follows the new role.
             */
            public void setSelectedRole(Role selectedRole) {
                this.selectedRole = selectedRole;
                notifyDataSetChanged();
            }
        }
    }
}
