/*
 * Shows every game in a grid for selection and returns a result to the caller. On creation it
 * fills the shared gameList from GameManager. If a current game id is set, it immediately submits
 * that game through GameListUpdateScene and closes once the reply arrives, keeping the screen open
 * at least 1.5 seconds after construction. The done and back buttons return RESULT_OK only when
 * the adapter counts at least one selected game.
 */
package com.tencent.gamehelper.ui.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.Ids;
import com.tencent.gamehelper.Layouts;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GameListUpdateScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.adapter.GameListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择游戏界面
 */
public class GameSelectActivity extends BaseActivity {

    private GridView gridView;
    private GameListAdapter gridAdapter;
    private List gameList = new ArrayList();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Taken when the activity object is constructed, not in onCreate; submitGames measures its
     * minimum display time from here.
     */
    private long startTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.gameSelectActivity);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        setTitle("选择游戏");

        gridView = (GridView) findViewById(Ids.gameGrid);
        gridAdapter = new GameListAdapter(this, gameList);
        gridView.setAdapter(gridAdapter);

        TextView doneButton = (TextView) findViewById(Ids.doneButton);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText("完成");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing selected, the toast blocks closing and no result is set.
                if (gridAdapter.countSelected() <= 0) {
                    showToast("至少要选中一款游戏");
                    return;
                }
                setResult(RESULT_OK);
                finish();
            }
        });

        loadGames();
    }

    /**
     * 加载游戏列表
     */
    private void loadGames() {
        List<GameItem> gameItems = GameManager.getInstance().getAllGameByOrder();
        gameList.addAll(gameItems);
        gridAdapter.notifyDataSetChanged();

        selectCurrentGame();
    }

    /**
     * 提交当前游戏
     */
    private void selectCurrentGame() {
        // Returns without submitting when the list is empty or the current game id is 0. Each item
        // whose id matches sends its own one-element request.
        if (gameList != null && !gameList.isEmpty() && GameRegistry.getCurrentGameId() != 0) {
            for (Object obj : gameList) {
                GameItem item = (GameItem) obj;
                if (GameRegistry.getCurrentGameId() == item.f_gameId) {
                    List<Integer> selectGames = new ArrayList<>();
                    selectGames.add(item.f_gameId);
                    submitGames((ArrayList)selectGames);
                }
            }
        }
    }

    /**
     * 提交所选游戏
     */
    private void submitGames(ArrayList selectGames) {
        showProgress("请稍候……");

        BaseNetScene gameListUpdateScene = new GameListUpdateScene(selectGames);
        gameListUpdateScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int  subCode, final String errMsg, JSONObject resp, Object extra) {

                // 延迟处理完成
                Runnable delayTask = new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (errCode == 0 && subCode == 0) {
                            setResult(RESULT_OK);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                };

                // Pads the close to 1500 ms after startTime. A reply at 400 ms is delayed by 1100
                // ms, while one at 2000 ms runs at once. Both paths run delayTask on the main
                // thread, and the result is RESULT_OK only when errCode and subCode are both 0.
                long passTime = System.currentTimeMillis() - startTime;
                if (passTime >= 1500) {
                    runOnUiThread(delayTask);
                } else {
                    handler.postDelayed(delayTask, 1500 - passTime);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(gameListUpdateScene);
    }

    @Override
    public void onBackPressed() {
        // Back with no selection leaves the result unset; otherwise RESULT_OK is set first. If the
        // default back handling throws, finish() is called instead.
        if (gridAdapter.countSelected() <= 0) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
            return;
        }

        setResult(RESULT_OK);
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }
}
