/*
 * Lists the official accounts stored for the current game and opens their settings or a chat when
 * one is tapped. onCreate resolves gameId, sends an OfficialAccountsScene, shows what
 * OfficialAccountManager already holds and registers for add, modify and delete events. Rows
 * change only in loadAccounts, which runs at creation and on each of those events. Pull-to-refresh
 * sends the scene again and only stops the spinner when it answers.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.OfficialAccountsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.OfficialSettingActivity;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.ContactSwipeRefreshLayout;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * 订阅的官方账号列表
 */
public class OfficialAccountsActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate; the adapter inflates rows and starts activities with it.
     */
    private Context context = null;

    private ListView listView = null;

    private ContactSwipeRefreshLayout refreshLayout = null;

    /**
     * Stays -1 when no current game is known, and that value is then used both for the scene and
     * for the stored lookup.
     */
    private int gameId = -1;


    /**
     * Rows shown by accountAdapter, refilled as a whole by loadAccounts.
     */
    private List<OfficialAccountsItem> accountItems = new ArrayList<>();

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A new scene is built on each pull; the spinner stops on any result, success or
            // failure, posted to the main thread.
            final BaseNetScene accountsScene = new OfficialAccountsScene(AccountManager.getUserId(), gameId);
            accountsScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseObj, Object extraData) {
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendWithPriority(accountsScene);
        }
    };

    private BaseAdapter accountAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return accountItems.size();
        }

        @Override
        public Object getItem(int position) {
            return accountItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            OfficialAccountsItem item = accountItems.get(position);
            // A recycled row view is reused and only a missing one is inflated; the icon and name
            // are set every time, so reused rows never keep old content.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(ResourceIdsLarge.item_official_account, null);
            }
            ImageView iconView = view.findViewById(ChatResourceIds.official_account_icon);
            ImageLoader.loadImage(item.f_icon, iconView, VangoghConfigs.secondaryConfig);

            TextView nameView = view.findViewById(ChatResourceIds.official_account_name);
            nameView.setText(item.f_name);
            return view;
        }
    };

    private void registerEvents() {
        // The three account events share one handler, which reloads the whole list.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_OFFICIAL_ADD, EventId.ON_STG_OFFICIAL_MOD, EventId.ON_STG_OFFICIAL_DEL)
                .addEventIdHandler((id, data) -> handleEvent(id, data));
    }

    private Unit handleEvent(EventId id, Object data) {
        switch (id) {
            case ON_STG_OFFICIAL_ADD:
            case ON_STG_OFFICIAL_MOD:
            case ON_STG_OFFICIAL_DEL: {
                loadAccounts();
            }
        }
        // Returning null satisfies the Unit return type the lambda expects.
        return null;
    }

    private void loadAccounts() {
        // Clearing first keeps a reload from duplicating rows; the elements are copied into this
        // activity's own list, which the adapter reads.
        accountItems.clear();
        List<OfficialAccountsItem> items = OfficialAccountManager.getInstance().getOfficialAccountListByGameId(gameId);
        for (OfficialAccountsItem accountsItem : items) {
            accountItems.add(accountsItem);
        }
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.activity_official_accounts);
        setTitle("订阅");

        context = this;

        listView = findViewById(ChatResourceIds.official_account_list);
        listView.setAdapter(accountAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfficialAccountsItem accountsItem = accountItems.get(position);
                Intent intent;
                // f_follow 0 opens the settings screen for the account; any other value opens a
                // chat, and the scene key passed to it depends on whether f_type is 3.
                if (accountsItem.f_follow == 0) {
                    intent = new Intent(context, OfficialSettingActivity.class);
                    intent.putExtra("accountId", accountsItem.f_accountId);
                } else {
                    intent = new Intent(context, ChatActivity.class);
                    if (accountsItem.f_type == 3) {
                        intent.putExtra("KEY_CHAT_SCENES", "NEARBY_BATTLE_CHAT_SESSION_SCENES");
                    } else {
                        intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
                    }
                    intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", accountsItem.f_accountId);
                }
                startActivity(intent);
            }
        });

        refreshLayout = findViewById(ChatResourceIds.official_account_refresh);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setListViews(listView, listView);

        // gameId must be set before the scene is sent and before loadAccounts reads the stored
        // list.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            gameId = gameItem.f_gameId;
        }
        final OfficialAccountsScene accountsScene = new OfficialAccountsScene(AccountManager.getUserId(), gameId);
        SceneCenter.getInstance().sendWithPriority(accountsScene);

        // Shows the stored list at once, without waiting for the scene, which has no callback
        // here.
        loadAccounts();

        registerEvents();
    }
}
