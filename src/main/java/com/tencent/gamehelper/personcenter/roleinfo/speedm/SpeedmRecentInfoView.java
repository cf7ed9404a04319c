/*
 * Item holder that shows the recent-battles block. initViews inflates the layout; bind then fills
 * a reused LinearLayout with one BattleListItemView per record and trims leftover rows, or shows
 * the empty stub when there are no records. The more button opens the block's jump target. The
 * toggle icon sends a SetPrivilegeStatusScene to flip match-list visibility and, on success, flips
 * the local flag on the UI thread. The bound RecentInfoData is kept in view tags (the plain tag on
 * the more button, a keyed tag on the toggle), so the shared click listener reads the data current
 * at click time.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.games.GameLayoutIds;
import com.tencent.gamehelper.games.GameResIds;
import com.tencent.gamehelper.games.GameViewIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.personcenter.battle.base.ViewTypeAdapter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedmRecentInfoView extends ViewTypeAdapter.ItemHolder {
    private LinearLayout listContainer;
    private View expandButton;
    private View emptyView;
    private ImageView toggleIcon;
    private TextView matchListLabel;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == expandButton) {
                RecentInfoData data = (RecentInfoData) v.getTag();
                openBattleDetail(data);
            } else if (v == toggleIcon) {
                // Disabled to block repeated requests while one is pending; updateToggle or a
                // failed reply makes it clickable again.
                toggleIcon.setClickable(false);
                RecentInfoData data = (RecentInfoData) v.getTag(GameViewIds.recentInfoTag);
                toggleMatchList(data);
            }
        }
    };

    /**
     * "rn_param" holds a JSON string whose "gameId" is returned. When jump is null this returns 0.
     * When the key is missing, optString gives "" and the JSONObject constructor throws on it, so
     * this also returns 0.
     */
    private int parseGameId(JSONObject jump) {
        if (jump != null) {
            String rnParams = jump.optString("rn_param");
            try {
                JSONObject paramJson = new JSONObject(rnParams);
                return paramJson.optInt("gameId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Reuses the child at index when it is a BattleListItemView. Any other child there is removed
     * and null is returned, so the caller inserts a new row at that index.
     */
    private BattleListItemView getBattleItemView(int index) {
        if (listContainer.getChildCount() > index) {
            View itemView = listContainer.getChildAt(index);
            if (itemView instanceof BattleListItemView) {
                return (BattleListItemView) itemView;
            } else {
                listContainer.removeViewAt(index);
            }
        }
        return null;
    }

    private void openBattleDetail(RecentInfoData data) {
        if (data != null) {
            AccountMgr.getInstance().getCurrentGameInfo();
            HomePageFunction function = new HomePageFunction(data.jump);
            int gameId = parseGameId(function.param);
            // Only for game id 20006, navigation is blocked with a toast when no role is bound for
            // that game.
            if (gameId == 20006 && !RoleManager.getInstance().isGameBindRole(gameId)) {
                TGTToast.showToast("当前游戏下未绑定角色，不能查看全部战绩");
                return;
            }
            JumpRouter.jumpWithJsonObject(getContext2(), data.jump);
        }
    }

    /**
     * Collects the children first and removes them afterwards, because removing by index while
     * looping would shift later children. For example, with 5 children and startIndex 3, children
     * 3 and 4 are removed.
     */
    private void removeExtraViews(int startIndex) {
        int count = listContainer.getChildCount();
        if (count > startIndex) {
            ArrayList<View> toDelete = new ArrayList<>();
            for (int i = startIndex; i < count; i++) {
                toDelete.add(listContainer.getChildAt(i));
            }
            for (View view : toDelete) {
                if (view == null) continue;
                listContainer.removeView(view);
            }
        }
    }

    private void toggleMatchList(final RecentInfoData data) {
        if (data != null) {
            // Flips 0 to 1 and 1 to 0, sent under the "matchlist" key for the block's role.
            int newValue = 1 - data.hideMatchList;
            SetPrivilegeStatusScene scene = new SetPrivilegeStatusScene("matchlist", newValue, data.roleId);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errCode, int extCode, final String errMsg, JSONObject participant, Object object) {
                    // Only a zero error code changes local state; on any other code the flag and
                    // icon image are left as they were and the toggle is made clickable again.
                    if (errCode == 0) {
                        //修改成功
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Flips the captured data the request was sent for; the icon is
                                // refreshed only while that data is still bound to the toggle.
                                data.hideMatchList = 1 - data.hideMatchList;
                                if (toggleIcon.getTag(GameViewIds.recentInfoTag) == data) {
                                    updateToggle(data);
                                }
                            }
                        });
                    } else {
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toggleIcon.setClickable(true);
                                if (errMsg != null) {
                                    TGTToast.showToast(errMsg);
                                }
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * The stub is inflated once, on the first show; later calls reuse emptyView.
     */
    private void showEmpty(boolean show) {
        if (!show) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView == null) {
                ViewStub viewStub = (ViewStub) findView(GameViewIds.emptyStub);
                emptyView = viewStub.inflate();
            }
            TextView titleView = emptyView.findViewById(GameViewIds.emptyText);
            titleView.setText("暂无战绩数据");
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideAll() {
        expandButton.setTag(null);
        expandButton.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);
        showEmpty(true);
    }

    private void updateToggle(RecentInfoData data) {
        // The icon is visible only when showToggle is set and hideMatchList is 0 or 1. The data is
        // stored under the keyed tag for the click handler.
        if (data != null && data.showToggle) {
            if (data.hideMatchList == 0) {
                toggleIcon.setVisibility(View.VISIBLE);
                toggleIcon.setImageResource(GameResIds.matchListShownIcon);
            } else if (data.hideMatchList == 1) {
                toggleIcon.setVisibility(View.VISIBLE);
                toggleIcon.setImageResource(GameResIds.matchListHiddenIcon);
            } else {
                toggleIcon.setVisibility(View.GONE);
            }
            toggleIcon.setClickable(true);
            toggleIcon.setTag(GameViewIds.recentInfoTag, data);
        } else {
            toggleIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bind(int position, Object data) {
        bindData(position, (RecentInfoData) data);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before the findView calls below.
        setContentView(GameLayoutIds.recentInfoBlock);
        listContainer = (LinearLayout) findView(GameViewIds.battleList);
        expandButton = findView(GameViewIds.moreButton);
        expandButton.setOnClickListener(clickListener);
        toggleIcon = (ImageView) findView(GameViewIds.matchListToggle);
        toggleIcon.setOnClickListener(clickListener);
        matchListLabel = (TextView) findView(GameViewIds.matchListText);
    }

    /**
     * Rows are reused by index. For example, with 3 records and 5 existing children, rows 0 to 2
     * are rebound and removeExtraViews(3) drops children 3 and 4. Null data or no records hides
     * the list and more button and shows the empty view.
     */
    protected void bindData(int position, RecentInfoData data) {
        if (data != null) {
            updateToggle(data);
            matchListLabel.setText(data.matchListText);
            if (data.records != null && data.records.size() > 0) {
                showEmpty(false);
                expandButton.setTag(data);
                expandButton.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < data.records.size(); i++) {
                    BattleListItemView itemView = getBattleItemView(i);
                    if (itemView == null) {
                        itemView = new BattleListItemView(getContext2());
                        listContainer.addView(itemView, i);
                    }
                    itemView.bindData((BattleRecord) data.records.get(i));
                }
                removeExtraViews(data.records.size());
            } else {
                hideAll();
            }
        } else {
            hideAll();
        }
    }

}
