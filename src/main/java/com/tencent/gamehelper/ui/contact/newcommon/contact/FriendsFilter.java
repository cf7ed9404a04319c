/*
 * Builds two list dialogs anchored to the bottom of the screen for the contact list. One narrows a
 * friend category to the friends who played a chosen game. The other picks a sort order. Both use
 * the same dialog and row layouts through GameFilterViewHolder and tick the current choice with a
 * check icon. They report the pick to a listener, then close 100 ms later so the new tick is drawn
 * first. The game dialog fills itself later: friends for the given game, role and category are
 * read from the database in the background, grouped by played game id, and turned into rows with
 * counts.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.bible.db.sqlite.SqlQuery;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.ContactCategory.SortItem;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.utils.AsyncRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FriendsFilter {

    /**
     * The constructor builds the whole dialog, so only show() is left to call. currentGameId is
     * the row to tick, while gameId and roleId scope the friend query.
     */
    public static void showFilterDialog(final Context context, final int currentGameId, int gameId, long roleId, ContactCategory contactCategory, OnGameSelectedListener listener) {
        FriendsFilterDialog filterDialog = new FriendsFilterDialog(context, currentGameId, gameId, roleId, contactCategory, listener);
        filterDialog.show();
    }

    public static void showSorterDialog(final Context context, List<SortItem> sortItems, int sortId, OnSortSelectedListener listener) {
        FriendSorterDialog sorterDialog = new FriendSorterDialog(context, sortItems, sortId, listener);
        sorterDialog.show();
    }

    public static class FriendsFilterDialog extends CommonDialog {
        /**
         * Id of the game whose row shows the check icon; 0 stands for the "all games" row built in
         * initDatas.
         */
        private int currentSelectedGameId;
        private OnGameSelectedListener listener;
        private TextView title;
        private ListAdapterEx<GameFilterViewHolder, GameFilterItem> listAdapterEx;
        private int gameId;
        private long roleId;
        private ContactCategory contactCategory;
        /**
         * Stays null until the background load in initDatas delivers rows; the click handler
         * checks this so taps before then do nothing.
         */
        private List<GameFilterItem> mDatas;
        /**
         * Used both as the first window height and as the cap when the height is recomputed from
         * the row count.
         */
        private static final int max_height_dp = 450;


        public FriendsFilterDialog(final Context context, final int currentGameId, int gameId, long roleId, ContactCategory contactCategory, OnGameSelectedListener listener) {
            super(context);
            this.listener = listener;
            this.gameId = gameId;
            this.roleId = roleId;
            this.contactCategory = contactCategory;
            this.currentSelectedGameId = currentGameId;
            init();
        }

        private void init() {
            View contentView = LayoutInflater.from(getContext()).inflate(ResourceIdsLarge.friends_filter_dialog, null);
            title = (TextView) contentView.findViewById(ChatResourceIds.filter_title);
            title.setText("筛选玩过该游戏的好友");

            ListView listView = (ListView) contentView.findViewById(ChatResourceIds.filter_list);
            // The listener is told first. The local selection is then updated so the rebind moves
            // the check to the tapped row, and dismissal waits 100 ms so that change is visible.
            // Taps with no listener or no loaded rows are ignored.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if(mDatas != null && position >= 0 && position < mDatas.size() && listener != null) {
                    GameFilterItem item = mDatas.get(position);
                    listener.onGameSelected(item.gameId);
                    FriendsFilterDialog.this.currentSelectedGameId = item.gameId;
                    listAdapterEx.notifyDataSetChanged();
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    },100);
                }
            });

            listAdapterEx = new ListAdapterEx<GameFilterViewHolder, GameFilterItem>() {
                @Override
                public void refreshItemViewWithData(GameFilterViewHolder viewHolder, GameFilterItem data, int position) {
                    viewHolder.nameView.setText(data.gameName+"("+data.count+")");
                    // INVISIBLE rather than GONE keeps the icon's space in every row, so only the
                    // ticked row shows it without shifting the layout.
                    viewHolder.checkView.setVisibility(currentSelectedGameId == data.gameId ? View.VISIBLE : View.INVISIBLE);
                }
            };
            listView.setAdapter(listAdapterEx);
            // The load starts before the content view is set. Its result is applied only if the
            // dialog is showing when the result arrives, otherwise it is dropped.
            initDatas();
            setContentView(contentView);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog starts at the full 450 dp height; applyResult shrinks it once the number
            // of rows is known.
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(DisplayUtils.dpToPx(getContext(),max_height_dp));
            setGravity(Gravity.BOTTOM);
            setDimAcount(0.5f);
            window.setAttributes(params);
            window.setWindowAnimations(ResourceIdsTertiary.bottom_dialog_animation);
        }


        /**
         * The query and grouping run inside the supplier task, and the callback applies the rows
         * on the UI thread. The gameId, roleId and contactCategory fields must therefore be set
         * before init runs.
         */
        private void initDatas() {
            AsyncRunner.runSupplierOnUi(null, new AsyncRunner.SupplierTask<List<GameFilterItem>>() {
                @Override
                public List<GameFilterItem> run() {
                    SqlQuery query = SqlQuery.create()
                            .where("gameId", "=", gameId)
                            .and("roleId", "=", roleId)
                            .and("categoryId", "=", contactCategory.categoryId);
                    List<CommunityFriend> friendList = CommunityFriend.getEntityManager().findAll(query);
                    HashMap<Integer, List<CommunityFriend>> mapDatas = new HashMap<>();
                    List<CommunityFriend> keyAll = new ArrayList<>();
                    // Every friend is added under key 0, so the "all games" row count always
                    // equals the total number of friends in the category.
                    mapDatas.put(0, keyAll);//所有人的游戏Id为0

                    for (int index = 0; index < friendList.size(); index++) {
                        CommunityFriend friend = friendList.get(index);
                        keyAll.add(friend);
                        AppContact contact = friend.appContact;
                        // parsePlayedGameIds fills playedGameIds from the contact's f_gameIds, and
                        // the friend is listed once under each game played. Example: A played 1
                        // and 2, B played 2, giving {0:[A,B], 1:[A], 2:[A,B]}.
                        AppContact.parsePlayedGameIds(contact, contact.f_gameIds);
                        for (Integer playedId : contact.playedGameIds) {
                            List<CommunityFriend> friendListByGameId = mapDatas.get(playedId);
                            if (friendListByGameId == null) {
                                friendListByGameId = new ArrayList<>();
                                mapDatas.put(playedId, friendListByGameId);
                            }
                            friendListByGameId.add(friend);
                        }
                    }
                    List<GameFilterItem> results = new ArrayList<>();

                    for(Integer gameId : mapDatas.keySet()) {
                        String gameName = GameManager.getInstance().getGameNameById(gameId);
                        // Only id 0 gets a fixed label when GameManager has no name for it. Any
                        // other id with an empty name gets no row at all, though its friends still
                        // count under 0.
                        if(TextUtils.isEmpty(gameName) && gameId.intValue() == 0) {
                            gameName = "全部游戏";
                        }
                        if(!TextUtils.isEmpty(gameName)) {
                            GameFilterItem item = new GameFilterItem();
                            item.gameName = gameName;
                            item.gameId = gameId;
                            item.count =  mapDatas.get(gameId).size();
                            results.add(item);
                        }
                    }
                    GameManager.getInstance().getSelectedGameIdList();
                    // The "all games" row goes first, then the rest by friend count, largest
                    // first. Counts 3 and 5 sort as 5 then 3; the subtraction cannot overflow
                    // because counts are list sizes.
                    Collections.sort(results, new Comparator<GameFilterItem>() {
                        @Override
                        public int compare(GameFilterItem o1, GameFilterItem o2) {
                            if(o1.gameId == 0) {//全部游戏置顶
                                return -1;
                            }
                            if(o2.gameId == 0) {//全部游戏置顶
                                return 1;
                            }
                            return o2.count - o1.count;
                        }
                    });
                    return results;
                }
            }, new AsyncRunner.ResultCallback<List<GameFilterItem>>() {
                @Override
                public void run(List<GameFilterItem> data) {
                    applyResult(data);
                }

                // Replaces the adapter list with the new rows and resizes the window to fit them.
                public void applyResult(List<GameFilterItem> results) {
                    if (isShowing()) {
                        mDatas = results;
                        listAdapterEx.setList(mDatas);
                        listAdapterEx.notifyDataSetChanged();
                        // The height is 52 dp plus 44 dp per row, capped at max_height_dp.
                        // Example: 3 rows give 52+132=184 dp, while 10 rows give 492 dp, which is
                        // capped to 450.
                        int listViewHeiht = 52 + 44 * results.size();
                        int height = Math.min(listViewHeiht, max_height_dp);
                        setHeight(DisplayUtils.dpToPx(getContext(), height));
                    }
                }
            });
        }
    }


    /**
     * Same click-then-delayed-dismiss flow as the game dialog, but the rows come straight from the
     * caller's list, so there is no background load and the height stays fixed at 300 dp.
     */
    public static class FriendSorterDialog extends CommonDialog {
        private int currentSelectedSortId;
        private OnSortSelectedListener listener;
        private TextView title;
        private ListAdapterEx listAdapterEx;
        private List<SortItem> sortItems;

        public FriendSorterDialog(Context context, List<SortItem> sortItems, int currentSortId, OnSortSelectedListener listener) {
            super(context);
            this.sortItems = sortItems;
            this.currentSelectedSortId = currentSortId;
            this.listener = listener;
            init();
        }

        private void init() {
            View contentView = LayoutInflater.from(getContext()).inflate(ResourceIdsLarge.friends_filter_dialog, null);
            title = (TextView) contentView.findViewById(ChatResourceIds.filter_title);
            title.setText("选择排序");
            ListView listView = (ListView) contentView.findViewById(ChatResourceIds.filter_list);
            // The adapter is given this same sortItems list, so a row position indexes directly
            // into it.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if(sortItems != null && position >= 0 && position < sortItems.size() && listener != null) {
                    SortItem item = sortItems.get(position);
                    listener.onSortSelected(item);
                    FriendSorterDialog.this.currentSelectedSortId = item.id;
                    listAdapterEx.notifyDataSetChanged();
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    },100);
                }
            });
            listAdapterEx = new ListAdapterEx<GameFilterViewHolder, SortItem>() {
                @Override
                public void refreshItemViewWithData(GameFilterViewHolder viewHolder, SortItem data, int position) {
                    viewHolder.nameView.setText(data.name);
                    // The row whose SortItem id matches currentSelectedSortId gets the check; this
                    // id is updated on click before the rebind.
                    viewHolder.checkView.setVisibility(currentSelectedSortId == data.id ? View.VISIBLE : View.INVISIBLE);
                }
            };
            listView.setAdapter(listAdapterEx);
            listAdapterEx.setList(sortItems);
            setContentView(contentView);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(DisplayUtils.dpToPx(getContext(),300));
            setGravity(Gravity.BOTTOM);
            setDimAcount(0.5f);
            window.setAttributes(params);
            window.setWindowAnimations(ResourceIdsTertiary.bottom_dialog_animation);
        }
    }

    /**
     * Row holder shared by both dialogs: a name text and a check icon, looked up in onViewCreated2
     * from the friends_filter_item layout.
     */
    public static class GameFilterViewHolder extends BaseViewHolder {
        protected TextView nameView;
        protected ImageView checkView;

        @Override
        public int getLayoutId() {
            return ResourceIdsLarge.friends_filter_item;
        }

        @Override
        protected void onViewCreated2() {
            nameView = (TextView)findViewById2(ChatResourceIds.item_name);
            checkView = (ImageView)findViewById2(ChatResourceIds.item_check);
        }
    }

    /**
     * One game row: the count is the number of friends grouped under gameId, with 0 meaning all
     * friends.
     */
    private static class GameFilterItem{
        private String gameName;
        private int gameId;
        private int count;
    }

    /**
     * Receives the picked game id, 0 for the "all games" row, before the dialog closes.
     */
    public interface OnGameSelectedListener {
        void onGameSelected(int gameId);
    }

    public interface OnSortSelectedListener {
        void onSortSelected(SortItem sortItem);
    }
}
