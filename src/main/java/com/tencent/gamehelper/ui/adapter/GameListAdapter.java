/*
 * Shows selectable games in a grid, where tapping a game adds it to or removes it from the user's
 * game list on the server. Each row binds a GameItem and sets click handlers that call addGames or
 * removeGames; these send a GameListUpdateScene and, on success, update f_isSelected on the UI
 * thread, post ON_REFRESH_GAME_TAB and refresh the grid. For CF-type gather games the checkbox
 * toggles the game and the cell opens the account page, adding the game first if it is not yet
 * selected. At least one game must stay selected.
 */
package com.tencent.gamehelper.ui.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GameListUpdateScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.utils.CachedImageLoader;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameListAdapter extends BaseAdapter {
    private static class GameHolder {
        public View container;
        public ImageView checkBox;
        public TextView nameText;
        public ImageView logo;
    }

    /**
     * Not read or written by the shown code.
     */
    private SparseArray cache = new SparseArray<>();
    private List games;
    /**
     * Single shared holder that getView reassigns on each call.
     */
    private GameHolder holder;
    private BaseActivity activity;

    public GameListAdapter(BaseActivity activity, List<GameItem> items) {
        games = items;
        this.activity = activity;
    }

    /**
     * The image comes from the game's own logo URL, or from the stored config value for this game
     * id when that URL is empty.
     */
    private void loadBackground(ImageView logoImageView, String logoUrl, final int gameId) {
        final String backgroundKey = "slide_menu_game_item_bg_" + gameId;

        String url = null;
        if (TextUtils.isEmpty(logoUrl)) {
            url = ConfigStore.getInstance().getString(backgroundKey);
        } else {
            url = logoUrl;
        }
        // The key combines URL and game id, so the same URL used by two games gets two cache
        // entries.
        String imageKey = url + "_" + gameId;
        CachedImageLoader.loadImage(url, imageKey, backgroundKey, new WeakReference<ImageView>(logoImageView), VangoghConfigs.secondaryConfig, null);
    }

    @Override
    public int getCount() {
        if (games == null) return 0;
        return games.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is used only when its tag is a GameHolder; fresh views get their tag set
        // below.
        if(convertView != null && convertView.getTag() != null && convertView.getTag() instanceof GameHolder) {
            holder = (GameHolder) convertView.getTag();
        }
        else {
            convertView = LayoutInflater.from(activity).inflate(ResLayouts.gameItem, parent, false);
            holder = new GameHolder();
            holder.container = convertView.findViewById(IdRes.gameContainer);
            holder.logo = (ImageView) convertView.findViewById(IdRes.gameLogo);
            holder.checkBox = (ImageView) convertView.findViewById(IdRes.gameCheck);
            holder.nameText = (TextView) convertView.findViewById(IdRes.gameName);
            convertView.setTag(holder);

            // three cells per row, height kept at a 276:218 ratio to the width
            int cellWidth = (int) ((activity.getResources().getDisplayMetrics().widthPixels - DeviceInfoUtils.dpToPx(activity, 26.0F) * 2) / 3.0);
            // Worked example: a 218 px wide cell gets a height of 276 px.
            int height = (int) (cellWidth * 276.0F / 218.0);

            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            // When the inflated view has no params, a ListView-style params object with full width
            // is created.
            if(params != null) {
                params.height = height;
            } else {
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            }
            convertView.setLayoutParams(params);
        }

        final GameItem info = (GameItem) games.get(position);
        if (info != null) {
            holder.nameText.setText(info.f_gameName);
            ImageView logoImageView = holder.logo;
            loadBackground(logoImageView, info.f_bigGameLogo, info.f_gameId);

            // Selection drives the container's selected state, used for its checked look.
            if(info.f_isSelected) {
                holder.container.setSelected(true);
            }
            else {
                holder.container.setSelected(false);
            }

            // Toggles the game: a selected game is removed and an unselected one added, and
            // f_isSelected changes only when the server confirms.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == IdRes.gameContainer || id == IdRes.gameCheck) {
                        if(info.f_isSelected) {  //删除
                            // Here the item itself is selected, so a count of 1 means it is the
                            // last one; removing it is refused with a toast.
                            if(countSelected() == 1) {
                                TGTToast.showToast(activity, "至少要选中一款游戏", Toast.LENGTH_SHORT);

                                return;
                            }

                            ArrayList idList = new ArrayList();
                            idList.add(info.f_gameId);

                            removeGames(info, idList);
                        } else {
                            ArrayList idList = new ArrayList();
                            idList.add(info.f_gameId);

                            addGames(info, idList);
                        }

                        // Reports the current list right away, before the server answers.
                        StatsReporter.reportEvent20801(games);
                    }

                    notifyDataSetChanged();
                }
            };

            // Used only for CF-type gather games: a tap on a selected game opens its account page,
            // and a tap on an unselected one selects and adds it.
            View.OnClickListener cfOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!GameManager.isCFTypeGatherGame()) {
                        return;
                    }

                    if (info.f_isSelected) { //游戏选中，打开账号管理界面
                        openAccountPage(info);
                    } else {
                        // Unlike the checkbox path, this marks the game selected before the
                        // request returns.
                        info.f_isSelected = true;
                        ArrayList idList = new ArrayList();
                        idList.add(info.f_gameId);
                        addGames(info, idList);

                        notifyDataSetChanged();
                    }
                }
            };

            // CF-type gather games split the actions across two views; other games toggle on the
            // whole cell.
            if (GameManager.isCFTypeGatherGame()) {
                holder.checkBox.setOnClickListener(onClickListener);
                holder.container.setOnClickListener(cfOnClickListener);
            } else {
                holder.container.setOnClickListener(onClickListener);
            }
        }

        return convertView;
    }

    @Override
    public GameItem getItem(int position) {
        if (games == null) return null;
        return (GameItem) games.get(position);
    }

    /**
     * Counts games with f_isSelected set; returns 0 for a null or empty list.
     */
    public int countSelected() {
        int count = 0;
        if(games == null || games.isEmpty()) {
            return count;
        }

        for(Iterator it=games.iterator();it.hasNext();) {
            GameItem item = (GameItem) it.next();
            if(item.f_isSelected) {
                count++;
            }
        }

        return count;
    }

    /**
     * Sends a single-game add request with a progress indicator, and on success marks the game
     * selected, opens its account page for CF-type gather games, and asks the game tab to refresh.
     */
    private void addGames(final GameItem info, ArrayList list) {
        if (info == null || list == null) {
            return;
        }
        activity.showProgress("正在添加游戏...");

        BaseNetScene netScene = new GameListUpdateScene(list);
        netScene.setCallback(new SceneResultListener() {

            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object errObj) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                activity.hideProgress();
                if (errType == 0 && errCode == 0) {
                    // Item and adapter changes are posted to the UI thread because the callback
                    // does not promise to run there.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            info.f_isSelected = true;

                            if (GameManager.isCFTypeGatherGame()) {
                                openAccountPage(info);
                            }
                            EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);

                            notifyDataSetChanged();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            info.f_isSelected = false;
                            notifyDataSetChanged();
                            // Concatenating with "" turns a null message into the text "null"
                            // instead of throwing.
                            TGTToast.showToast(activity, ""+ errMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    /**
     * Sends a removal request for the listed game ids and, on success, clears the selection and
     * shows a confirmation toast.
     */
    private void removeGames(final GameItem info, ArrayList list) {
        activity.showProgress("正在删除游戏...");

        BaseNetScene netScene = new GameListUpdateScene(list, 2);
        netScene.setCallback(new SceneResultListener() {

            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object errObj) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                activity.hideProgress();
                if(errType == 0 && errCode == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            info.f_isSelected = false;
                            notifyDataSetChanged();
                            TGTToast.showToast(activity, "业务屏蔽成功", Toast.LENGTH_SHORT);
                        }
                    });
                    // Unlike addGames, this event is posted from the callback directly, not from
                    // the UI-thread runnable.
                    EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            TGTToast.showToast(activity, "" + errMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    /**
     * Opens the role manager focused on this game, either as the Flutter page or as the older
     * activity, depending on AccountManager.isUseNewBindAccount().
     */
    private void openAccountPage(GameItem info) {
        if (info == null) {
            return;
        }

        if (AccountManager.isUseNewBindAccount()) {
            Map<String, Object> map = new HashMap<>();
            map.put("focusGameId", info.f_gameId);
            FlutterSchemeRouter.openFlutterPageWithParams(activity, "account_role_manager_page", map);
        } else {
            AccountManageActivity2.launch(activity, info.f_gameId);
        }
    }
}
