/*
 * Shows the user's subscriptions as one list split into a subscribed section and an unsubscribed
 * section, each headed by a title row. onCreate builds the views and then requests the list.
 * Pull-to-refresh and every successful subscribe toggle request the list again, and every response
 * goes through subscribeCallback. That callback clears and refills the shared subscribeItems list
 * on the UI thread and then notifies the adapter. Tapping a game row opens the item's jump target,
 * and the row's button sends a subscribe or cancel request whose success triggers a full reload.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.util.SafeClickListener;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.ViewIds;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ManageSubscribeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetUserGameViewScene;
import com.tencent.gamehelper.netscene.SubscribeActiveScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveSubscribeManageActivity extends BaseActivity {
    private ListView listView;
    private SubscribeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * Backing list shared by reference with the adapter. It is only ever cleared and refilled,
     * never replaced, so notifyDataSetChanged always sees the new rows.
     */
    private List<ActiveSubscribeItem> subscribeItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订阅");
        setContentView(LayoutIds.activityActiveSubscribeManage);
        
        // Views must exist before loadSubscribeList, because the callback writes to adapter,
        // emptyView, listView and refreshLayout.
        initViews();
        loadSubscribeList();
    }

    private void initViews() {
        listView = (ListView) findViewById(ViewIds.subscribeListView);
        adapter = new SubscribeAdapter(this,subscribeItems);
        listView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSubscribeList();
            }
        });

        emptyView = (View) findViewById(ViewIds.emptyView);
    }

    /**
     * Handles the list response for the first load and for every refresh. Success needs flag and
     * errCode both 0 and a non-null response. Anything else shows msg as a toast, switches to the
     * empty view and stops the refresh spinner.
     */
    private SceneResultListener subscribeCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, final int errCode, final String msg, final JSONObject response, Object addition) {
            if (flag == 0 && errCode == 0 && response != null) {
                // The result may arrive off the main thread, so all list and view changes are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = response.optJSONObject("data");
                        JSONArray subscribeList = jsonObject.optJSONArray("subscribeList");
                        // A section header is added only when its array is non-empty, and its rows
                        // follow it. Example: 2 subscribed and 0 unsubscribed entries give 3 rows
                        // (header, item, item) and no second header.
                        subscribeItems.clear();
                        if (subscribeList != null && subscribeList.length() > 0) {
                            subscribeItems.add(new ActiveSubscribeItem("已订阅"));
                            for (int i = 0; i < subscribeList.length(); i++) {
                                JSONObject obj = subscribeList.optJSONObject(i);
                                // Rows from subscribeList get TYPE_SUBSCRIBE, which turns their
                                // button into cancel. Rows from unsubscribeList below get
                                // TYPE_CANCEL, which turns it into subscribe.
                                ActiveSubscribeItem activeItem = new ActiveSubscribeItem(obj, ActiveSubscribeItem.TYPE_SUBSCRIBE);
                                subscribeItems.add(activeItem);
                            }
                        }

                        JSONArray unsubscribeList = jsonObject.optJSONArray("unsubscribeList");
                        if (unsubscribeList != null && unsubscribeList.length() > 0) {
                            subscribeItems.add(new ActiveSubscribeItem("未订阅"));
                            for (int i = 0; i < unsubscribeList.length(); i++) {
                                JSONObject obj = unsubscribeList.optJSONObject(i);
                                ActiveSubscribeItem activeItem = new ActiveSubscribeItem(obj, ActiveSubscribeItem.TYPE_CANCEL);
                                subscribeItems.add(activeItem);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // If both arrays are missing or empty, the list stays empty and the empty
                        // view replaces it.
                        if (subscribeItems.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }

                        // Stops the pull-to-refresh spinner; this step runs on the initial load
                        // too.
                        refreshLayout.setRefreshing(false);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TGTToast.showToast(msg);
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    };

    /**
     * Sends the list request for the current user with priority. The result always comes back
     * through subscribeCallback.
     */
    private void loadSubscribeList() {
        long userId = AccountManager.getUserIdAsLong();
        BaseNetScene scene = new ManageSubscribeScene(userId);
        scene.setCallback(subscribeCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Adapter for the list. Its items field is the activity's subscribeItems instance, so it
     * reflects every rebuild without being handed a new list.
     */
    class SubscribeAdapter extends BaseAdapter {
        private Context context;

        private List<ActiveSubscribeItem> items = new ArrayList<>();

        public SubscribeAdapter(Context context, List<ActiveSubscribeItem> objects) {
            this.context = context;
            this.items = objects;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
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
            // Each of the three layouts is recycled separately. item.type values 0, 1 and 2 are
            // used directly as view types, so they must stay within 0 to 2.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            ActiveSubscribeItem item = (ActiveSubscribeItem) getItem(position);
            // Returns the item's current type, which a successful toggle flips between
            // TYPE_SUBSCRIBE and TYPE_CANCEL. Both of those map to the same row layout.
            return item.type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int type = getItemViewType(position);
            ItemViewHolder holder = null;
            SectionHeaderHolder sectionHolder = null;
            final ActiveSubscribeItem subscribeItem = (ActiveSubscribeItem) getItem(position);
            // ListView recycles rows per view type, so a non-null convertView matches the
            // requested type and the tag cast below yields the matching holder.
            if (view == null) {
                switch (type) {
                    case ActiveSubscribeItem.TYPE_SUBSCRIBE:
                    case ActiveSubscribeItem.TYPE_CANCEL:
                        view = LayoutInflater.from(context).inflate(LayoutIds.itemActiveSubscribe, parent, false);
                        holder = new ItemViewHolder(view);
                        view.setTag(holder);
                        break;
                    case ActiveSubscribeItem.TYPE_SECTION:
                        view = LayoutInflater.from(context).inflate(LayoutIds.itemActiveSubscribeSection, parent, false);
                        sectionHolder = new SectionHeaderHolder(view);
                        view.setTag(sectionHolder);
                        break;
                }
            } else {
                switch (type) {
                    case ActiveSubscribeItem.TYPE_SUBSCRIBE:
                    case ActiveSubscribeItem.TYPE_CANCEL:
                        holder = (ItemViewHolder) view.getTag();
                        break;
                    case ActiveSubscribeItem.TYPE_SECTION:
                        sectionHolder = (SectionHeaderHolder) view.getTag();
                        break;
                }
            }

            // Listeners are set again on every bind, so a recycled row never keeps the handlers of
            // the item it showed before.
            switch (type) {
                case ActiveSubscribeItem.TYPE_SUBSCRIBE:
                case ActiveSubscribeItem.TYPE_CANCEL:
                    holder.bind(subscribeItem);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the game id is filled in the GameItem passed along with the
                            // jump target. The tap is then reported through SetUserGameViewScene
                            // with 1002 and the game id as text.
                            GameItem gameItem = new GameItem();
                            gameItem.f_gameId = subscribeItem.gameId;
                            JumpRouter.jump(context, subscribeItem.jumpUrl, gameItem);

                            SetUserGameViewScene scene = new SetUserGameViewScene(AccountManager.getUserIdAsLong(), 1002, String.valueOf(gameItem.f_gameId));
                            SceneCenter.getInstance().sendWithPriority(scene);
                        }
                    });

                    holder.actionButton.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onSafeClick(View v) {
                            final long userId = AccountManager.getUserIdAsLong();
                            // TYPE_CANCEL marks an item that is not subscribed yet, so the tap
                            // subscribes (action 1 below). Any other type cancels (action 2).
                            String message = subscribeItem.type == ActiveSubscribeItem.TYPE_CANCEL ? "订阅中..." : "取消订阅中...";
                            showProgress(message);

                            BaseNetScene scene = new SubscribeActiveScene(userId, subscribeItem.gameId, subscribeItem.type == ActiveSubscribeItem.TYPE_CANCEL ? 1 : 2, String.valueOf(subscribeItem.gameId));
                            scene.setCallback(new SceneResultListener() {
                                @Override
                                public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userData) {
                                    // On success the item's type is flipped at once and
                                    // ON_GAME_SUBSCRIBE_OR_CANCEL is broadcast. The list is then
                                    // reloaded on the main thread, and the rebuilt list replaces
                                    // this item. On failure only msg is shown and the item keeps
                                    // its state. Progress is hidden on the main thread in both
                                    // cases.
                                    if (errType == 0 && errCode == 0) {
                                        if (subscribeItem.type == ActiveSubscribeItem.TYPE_CANCEL) {
                                            subscribeItem.type = ActiveSubscribeItem.TYPE_SUBSCRIBE;
                                        } else {
                                            subscribeItem.type = ActiveSubscribeItem.TYPE_CANCEL;
                                        }
                                        EventCenter.getInstance().postEventWithData(EventId.ON_GAME_SUBSCRIBE_OR_CANCEL, null);
                                        MainThreadHandler.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadSubscribeList();
                                                hideProgress();
                                            }
                                        });
                                    } else {
                                        MainThreadHandler.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TGTToast.showToast(msg);
                                                hideProgress();
                                            }
                                        });
                                    }
                                }
                            });
                            SceneCenter.getInstance().sendWithPriority(scene);
                        }
                    });

                    break;
                case ActiveSubscribeItem.TYPE_SECTION:
                    sectionHolder.bind(subscribeItem);
                    break;
            }

            return view;
        }
    }

    /**
     * Holds the widgets of a game row. All fields stay null if it is constructed with a null view.
     */
    class ItemViewHolder {
        ImageView icon;
        TextView nameText;
        TextView activeNameText;
        TextView moreNewText;
        TextView actionButton;
        View itemView;

        public ItemViewHolder(View view) {
            if (view != null) {
                icon = (ImageView)view.findViewById(ViewIds.gameIcon);
                nameText = (TextView)view.findViewById(ViewIds.gameName);
                activeNameText = (TextView) view.findViewById(ViewIds.activeName);
                moreNewText = (TextView) view.findViewById(ViewIds.moreNew);
                actionButton = (TextView) view.findViewById(ViewIds.subscribeButton);
                itemView = view;
            }
        }

        public void bind(ActiveSubscribeItem item) {
            if (item != null) {
                nameText.setText(item.gameName);
                ImageUtils.loadImage(item.gameIcon,icon);
                moreNewText.setText(item.moreNew);
                activeNameText.setText(item.activeName);
                // TYPE_SUBSCRIBE shows the cancel label and the moreNew text. Any other type shows
                // the subscribe label and hides moreNew.
                if (item.type == ActiveSubscribeItem.TYPE_SUBSCRIBE) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("取消订阅");
                    moreNewText.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setText("订阅");
                    actionButton.setVisibility(View.VISIBLE);
                    moreNewText.setVisibility(View.GONE);
                }
            }
        }
    }

    class SectionHeaderHolder {
        TextView titleText;

        public SectionHeaderHolder(View view) {
            titleText = (TextView)view.findViewById(ViewIds.sectionTitle);
        }

        public void bind(ActiveSubscribeItem item) {
            if (item != null) {
                titleText.setText(item.title);
            }
        }
    }

    /**
     * One list row. It is either a section header that carries only title, or a game entry that
     * carries the game fields and a subscribe state.
     */
    class ActiveSubscribeItem {
        public static final int TYPE_SUBSCRIBE = 0;
        public static final int TYPE_SECTION = 1;
        public static final int TYPE_CANCEL = 2;
        public int type;
        public String title;

        public String gameIcon;
        public int gameId;
        public String gameName;
        public String activeName;
        public String moreNew;
        public JSONObject jumpUrl;

        /**
         * Missing keys give optInt 0, optString empty text and a null jumpUrl. With a null object
         * nothing is set, so type keeps its default 0, which is TYPE_SUBSCRIBE.
         */
        public ActiveSubscribeItem(JSONObject object, int type) {
            if (object != null) {
                gameId = object.optInt("gameId");
                gameIcon = object.optString("gameIcon");
                gameName = object.optString("gameName");
                activeName = object.optString("activeName");
                moreNew = object.optString("moreNew");
                jumpUrl = object.optJSONObject("jumpUrl");
                this.type = type;
            }
        }

        /**
         * Header rows have no game fields; only title is read when they are bound.
         */
        public ActiveSubscribeItem(String title) {
            this.title = title;
            this.type = TYPE_SECTION;
        }
    }
}
