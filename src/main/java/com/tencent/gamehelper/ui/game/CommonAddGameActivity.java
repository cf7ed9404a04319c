/*
 * Shows a list of games grouped under section headers, loaded once from a CommonGamesScene
 * request, and opens a role-selection screen when a game row is tapped. onCreate resolves the
 * account id, builds the views and calls loadGames, which sends the request with netCallback. On
 * success, netCallback flattens the JSON sections into gameItems on the UI thread as a header
 * entry followed by its game entries. GameListAdapter reads that same list and picks a layout from
 * each entry's viewType. The screen closes itself when an ON_COMMON_TWO_ROLE_CHANGE event arrives.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CommonGamesScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.RoleServerActivity;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonAddGameActivity extends BaseActivity {

    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private GameListAdapter adapter;
    private View emptyView;
    /**
     * Shared by reference with the adapter, so entries added in netCallback appear once
     * notifyDataSetChanged runs; assigning a new list here would detach the adapter from it.
     */
    private List gameItems = new ArrayList();
    /**
     * Passed to whichever role screen a tapped game opens.
     */
    private String accountId;

    private void initViews() {
        listView = (ListView)findViewById(IdRes.gameList);
        refreshLayout = (SwipeRefreshLayout)findViewById(IdRes.swipeRefreshLayout);
        // The pull gesture is turned off; the list is loaded only once, from onCreate.
        refreshLayout.setEnabled(false);
        adapter = new GameListAdapter(this, gameItems);
        listView.setAdapter(adapter);
        emptyView = findViewById(IdRes.emptyView);
    }

    // viewType 0 is a game row, viewType 1 is a section header
    class GameEntry {
        public int viewType;
        public String title;
        public String gameId;
        public String gameName;
        public String icon;

        /**
         * Builds a section header; only title is set, and the game fields stay null.
         */
        public GameEntry(String name) {
            title = name;
            viewType = 1;
        }

        /**
         * Builds a game row; optString yields "" for missing keys, and a null json leaves every
         * field at its default, including viewType 0.
         */
        public GameEntry(JSONObject json) {
            if (json != null) {
                gameId = json.optString("gameId");
                icon = json.optString("icon3");
                gameName = json.optString("gameName");
                viewType = 0;
            }
        }
    }

    class GameViewHolder {
        public View itemView;
        ImageView icon;
        TextView name;

        /**
         * Looks up the child views once so bind does not repeat findViewById on recycled rows;
         * itemView is kept for attaching the click listener.
         */
        public GameViewHolder(View view) {
            if (view != null) {
                icon = (ImageView)view.findViewById(IdRes.gameIcon);
                name = (TextView)view.findViewById(IdRes.gameName);
                itemView = view;
            }
        }

        /**
         * Sets the name text and hands the icon URL to ImageUtils for loading into the image view.
         */
        public void bind(GameEntry entry) {
            if (entry != null) {
                name.setText(entry.gameName);
                ImageUtils.loadImage(entry.icon, icon);
            }
        }
    }

    class SectionViewHolder {
        TextView title;

        public SectionViewHolder(View view) {
            title = (TextView)view.findViewById(IdRes.sectionTitle);
        }

        public void bind(GameEntry entry) {
            if (entry != null) {
                title.setText(entry.title);
            }
        }
    }

    class GameListAdapter extends BaseAdapter {

        private Context context;
        private List items = new ArrayList();

        public GameListAdapter(Context context, List<GameEntry> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Returns 0 when the list reference is null, so an empty or missing list shows no rows.
         */
        public int getCount() {
            if(items != null) {
                return items.size();
            } else {
                return 0;
            }
        }


        public Object getItem(int position) {
            return items.get(position);
        }


        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Every item must be a GameEntry, or this cast throws.
            Object object = getItem(position);
            GameEntry entry = (GameEntry)object;
            return entry.viewType;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct viewType values (0 and 1), so ListView only passes
            // back a convertView of the same type and the tag casts below hold.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            GameViewHolder gameViewHolder = null;
            SectionViewHolder sectionViewHolder = null;

            int viewType = getItemViewType(position);
            final GameEntry entry = (GameEntry)getItem(position);

            // For a new row, inflate the layout that matches the type and store its holder in the
            // view tag for later reuse.
            if (convertView == null) {
                if (viewType == 0) {
                    view = LayoutInflater.from(context).inflate(LayoutRes.itemAddedGame, parent, false);
                    gameViewHolder = new GameViewHolder(view);
                    view.setTag(gameViewHolder);
                } else if (viewType == 1) {
                    view = LayoutInflater.from(context).inflate(LayoutRes.itemAddedGameSection, parent, false);
                    sectionViewHolder = new SectionViewHolder(view);
                    view.setTag(sectionViewHolder);
                }
            } else {
                // A recycled row already carries a holder of the matching type in its tag.
                if (viewType == 0) {
                    gameViewHolder = (GameViewHolder) view.getTag();
                } else if (viewType == 1) {
                    sectionViewHolder = (SectionViewHolder) view.getTag();
                }
            }

            switch (viewType) {
            case 0:
                gameViewHolder.bind(entry);
                // The listener is set again on every bind because a recycled row would otherwise
                // keep the listener, and the captured entry, of the row it last showed.
                gameViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsReporter.reportRawEvent("550", "22798");
                        // PC games always open RoleServerActivity. Mobile games open it only when
                        // their GameItem has f_loadRoleModeLikePc == 1, and otherwise open
                        // GameRoleListActivity. A game that is neither only sends the report.
                        if (GameRegistry.isPcGame(Integer.parseInt(entry.gameId))) {
                            RoleServerActivity.start(context, Integer.parseInt(entry.gameId), entry.gameName, accountId);
                        } else if (GameRegistry.isMobileGame(Integer.parseInt(entry.gameId))) {
                            GameItem item = GameManager.getInstance().getGameItemById(Integer.parseInt(entry.gameId));
                            if (item != null && item.f_loadRoleModeLikePc == 1) {
                                RoleServerActivity.start(context, Integer.parseInt(entry.gameId), entry.gameName, accountId);
                            } else {
                                GameRoleListActivity.start(context, Integer.parseInt(entry.gameId), entry.gameName, accountId, 1, 0);
                            }
                        }
                    }
                });
                break;
            case 1:
                sectionViewHolder.bind(entry);
                break;
            default:
                break;
            }

            return view;
        }
    }

    /**
     * Treats the call as a success only when flag and errCode are both 0 and data is non-null;
     * every other outcome takes the error branch.
     */
    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, final String errMsg, final JSONObject data,
                             Object extra) {
            if (flag == 0 && errCode == 0 && data != null) {
                // The list and views are changed only on the UI thread, because the adapter reads
                // gameItems from there.
                CommonAddGameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, data [{field:"A", list:[g1,g2]}, {field:"B", list:[]}]
                        // turns gameItems into [header A, g1, g2], and B is dropped.
                        JSONArray array = data.optJSONArray("data");
                        for (int i = 0;i < array.length();i++) {
                            JSONObject object = array.optJSONObject(i);
                            GameEntry sectionEntry = new GameEntry(object.optString("field"));
                            JSONArray innerArray = object.optJSONArray("list");
                            // sections without games get no header
                            if (innerArray != null && innerArray.length() > 0) {
                                // Appends without clearing, which is fine because loadGames runs
                                // only from onCreate.
                                gameItems.add(sectionEntry);

                                for (int j = 0;j < innerArray.length();j++) {
                                    GameEntry gameEntry = new GameEntry(innerArray.optJSONObject(j));
                                    gameItems.add(gameEntry);
                                }
                            }
                        }
                        // Notifies the adapter before the visibility switch, so the list is
                        // current when it is shown.
                        adapter.notifyDataSetChanged();
                        // A response whose sections all lack games leaves gameItems empty and
                        // shows the empty view.
                        if (gameItems.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // Matches the showProgress in loadGames; both branches hide it.
                        hideProgress();
                    }
                });
            } else {
                // On failure, the server message is shown and the list is replaced by the empty
                // view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TGTToast.showToast(errMsg);
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        hideProgress();
                    }
                });
            }
        }
    };

    private void loadGames() {
        // The progress indicator stays up until one of the netCallback branches hides it.
        showProgress("加载中...");
        BaseNetScene scene = new CommonGamesScene();
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }


    /**
     * Stores accountId under the same extra key that onCreate reads back.
     */
    public static void start(Context context, String accountId) {
        if (context != null) {
            Intent intent = new Intent(context, CommonAddGameActivity.class);
            intent.putExtra("com/tencent/gamehelper/account", accountId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountId = getIntent().getStringExtra("com/tencent/gamehelper/account");
        if (TextUtils.isEmpty(accountId)) {
            // With no id in the intent, the current account's uin is used.
            accountId = AccountManager.getUin();
        }

        setTitle("手动添加的游戏");
        setContentView(LayoutRes.activityCommonAddGame);
        initViews();
        loadGames();
        StatsReporter.reportRawEvent("550", "22799");

        // Registered with this activity as owner, so the handler is tied to this screen.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_COMMON_TWO_ROLE_CHANGE)
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    /**
     * Returns kotlin.Unit to match the Kotlin handler signature; null is returned and the result
     * is not used here.
     */
    private kotlin.Unit handleEvent(EventId eventId, Object data) {
        switch (eventId) {
            case ON_COMMON_TWO_ROLE_CHANGE:
                finish();
                break;
            default:
                break;
        }
        return null;
    }

}
