/*
 * Sets up a three-column grid with an empty MomentAllTypeLabItemAdapter for one game, then
 * requests that game's topic labels. onCreate resolves the game id from the launching intent,
 * falling back to the account's current game, and must do so before loadLabelList builds the
 * request with it. The response callback parses the label entries into NetbarDistrict objects.
 */
package com.tencent.gamehelper.ui.momentnew.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.TopicLabelListScene;
import com.tencent.gamehelper.ui.momentnew.adapter.MomentAllTypeLabItemAdapter;
import com.tencent.gamehelper.ui.momentnew.data.NetbarDistrict;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class MomentAllLablistActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MomentAllTypeLabItemAdapter adapter;
    private int gameId;

    /**
     * The request is sent with priority through SceneCenter; the callback returns early on any
     * non-zero flag or errCode.
     */
    private void loadLabelList() {
        BaseNetScene scene = new TopicLabelListScene(gameId, AccountManager.getUserIdAsLong());
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseJson, Object extraData) {
                if (flag != 0 || errCode != 0) {
                    return;
                }
                // The parsed labels are not shown on this screen.
                ArrayList<NetbarDistrict> list = new ArrayList<>(0);
                JSONObject dataJson = responseJson.optJSONObject("data");
                if (dataJson != null) {
                    // Reads data.labelInfoList and skips entries for which NetbarDistrict.fromJson
                    // returns null.
                    JSONArray labelInfoListJsonArray = dataJson.optJSONArray("labelInfoList");
                    if (labelInfoListJsonArray != null && labelInfoListJsonArray.length() > 0) {
                        list.clear();
                        for (int i = 0; i < labelInfoListJsonArray.length(); i++) {
                            NetbarDistrict dictrict = NetbarDistrict.fromJson(labelInfoListJsonArray.optJSONObject(i));
                            if (dictrict != null) {
                                list.add(dictrict);
                            }
                        }
                    }
                }

            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(MomentResIds.labelRecyclerView);

        adapter = new MomentAllTypeLabItemAdapter(this);
        recyclerView.setAdapter(adapter);

        // Three equal columns; no span lookup is set, so every item takes one column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MomentIdRes.activityAllLabel);
        setTitle("全部分类");

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A missing extra gives -1 and therefore the current game; 0 passes the check and
                // is kept. An exception while reading leaves gameId at 0.
                gameId = intent.getIntExtra("ALL_LAB_INFO_GAMEID", -1);
                if (gameId < 0) {
                    gameId = AccountMgr.getInstance().getCurrentGameId();
                }
            } catch (Exception e) {
            }
        }

        // The grid is built before the request is sent.
        initRecyclerView();

        loadLabelList();
    }

}
