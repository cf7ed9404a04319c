/*
 * Shows a game's label groups in a three-column grid, with an overlay that moves from loading to
 * an empty tip with a retry button. onCreate resolves the game id, builds the grid and overlay,
 * then requestLabels sends a TypeLabelListScene. The callback parses the data array into
 * NetbarDistrictGroup objects and flattens them into adapter rows with LabRow.buildRows. It then
 * updates the adapter and overlay through ThreadPool.runOnUiThread. The retry button sends the
 * same request again, and start launches the screen with the game id extra.
 */
package com.tencent.gamehelper.ui.momentnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.TypeLabelListScene;
import com.tencent.gamehelper.ui.momentnew.adapter.MomentAllTypeLabItemAdapter;
import com.tencent.gamehelper.ui.momentnew.data.NetbarDistrictGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentAllTypeLabActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MomentAllTypeLabItemAdapter adapter;
    private View emptyView;
    private int gameId;

    private void requestLabels() {
        BaseNetScene scene = new TypeLabelListScene(gameId, AccountManager.getUserIdAsLong());
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseJson, Object extraData) {
                // On failure the empty state shows only when the adapter has no rows yet, so rows
                // from an earlier success stay visible.
                if (flag != 0 || errCode != 0) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setEmptyState(adapter.getItemCount() == 0);
                        }
                    });
                    return;
                }
                ArrayList<NetbarDistrictGroup> list = new ArrayList<>(0);
                // Expects data to be an array of group objects; entries that
                // NetbarDistrictGroup.fromJson turns into null are dropped.
                JSONArray data = responseJson.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    list.clear();
                    for (int i = 0; i < data.length(); i++) {
                        NetbarDistrictGroup group = NetbarDistrictGroup.fromJson(data.optJSONObject(i));
                        if (group != null) {
                            list.add(group);
                        }
                    }
                }
                // Rows are built before posting, so only the finished list is handed to the UI
                // thread.
                final ArrayList rows = MomentAllTypeLabItemAdapter.LabRow.buildRows(list);
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(rows);
                        // A null or empty row list shows the empty tip and retry button; otherwise
                        // the overlay is hidden.
                        setEmptyState(rows == null ? true : rows.isEmpty());
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(MomentResIds.labelRecyclerView);

        adapter = new MomentAllTypeLabItemAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                // Items of view type 1 take one column, all others span the full row.
                if (itemViewType == 1) {
                    return 1;
                }
                // 3 equals the grid's span count, so these rows fill the full width.
                return 3;
            }
        });
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(MomentResIds.emptyView);
        // Until the first response the overlay shows only the loading view.
        emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.VISIBLE);
        emptyView.findViewById(MomentResIds.emptyTip).setVisibility(View.GONE);
        emptyView.findViewById(MomentResIds.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only sends the request; the overlay keeps the empty tip until the response
                // updates it.
                requestLabels();
            }
        });
    }

    public static void start(Context context, int gameId) {
        // A null context is ignored. The extra key is the one onCreate reads.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MomentAllTypeLabActivity.class);
        intent.putExtra("ALL_LAB_INFO_GAMEID", gameId);
        context.startActivity(intent);
    }

    /**
     * true hides the loading view and shows the tip and retry button. false hides the whole
     * overlay and leaves its children's visibility as it was.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.GONE);
            emptyView.findViewById(MomentResIds.emptyTip).setVisibility(View.VISIBLE);
            emptyView.findViewById(MomentResIds.retryButton).setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MomentIdRes.activityAllLabel);
        setTitle("全部分类");

        Intent intent = getIntent();
        if (intent != null) {
            try {
                gameId = intent.getIntExtra("ALL_LAB_INFO_GAMEID", -1);
            } catch (Exception e) {
            }
        }
        // A missing extra (-1), 0, or any negative id falls back to the account's current game.
        if (gameId <= 0) {
            gameId = AccountMgr.getInstance().getCurrentGameId();
        }

        // The adapter and overlay must exist before requestLabels, since its callback uses both.
        initRecyclerView();

        requestLabels();
    }

}
