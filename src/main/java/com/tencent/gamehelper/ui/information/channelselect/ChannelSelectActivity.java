/*
 * Lets the user choose and order channels for the current game, then sends the choice to the
 * server. loadChannels requests the data and builds one flat list made of category headers, each
 * followed by its channels, with the fixed "my channels" group first. It also marks channels not
 * seen before, then installs a drag-enabled ChannelSelectAdapter3 with a span lookup.
 * originalChannels keeps the loaded selection, so isChannelsChanged can compare it against the
 * adapter's current list. The confirm button either closes the screen or calls saveChannels, which
 * checks the server-given minimum count, sends the ids and posts ON_CHANNEL_SELECT.
 */
package com.tencent.gamehelper.ui.information.channelselect;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.ChannelCateEntity;
import com.tencent.gamehelper.model.ChannelEntity;
import com.tencent.gamehelper.netscene.GetChannelsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetChannelsScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelSelectActivity extends BaseActivity {
    private RecyclerView channelList;
    private InfoStateView stateView;
    /**
     * Stays null until a load succeeds, and while it is null isChannelsChanged always reports no
     * change.
     */
    private List originalChannels = null;
    private int channelId;
    private TextView confirmView;
    /**
     * Starts at 4 and is replaced by the server's "limit" value on each successful load.
     */
    private int minSelectCount = 4;

    /**
     * Order counts, because ids are compared position by position. Example: original [5, 7]
     * against current [7, 5] has equal sizes, but the ids differ at index 0, so the result is
     * true.
     */
    private boolean isChannelsChanged() {
        if (originalChannels == null || (channelList == null || channelList.getAdapter() == null)) {
            return false;
        }
        List<ChannelEntity> cache = ((ChannelSelectAdapter3) channelList.getAdapter()).getMyChannels();
        if (cache == null) {
            return false;
        }
        if (cache.size() != originalChannels.size()) {
            return true;
        }
        for (int i = 0; i < originalChannels.size(); i++) {
            ChannelEntity entity = (ChannelEntity) originalChannels.get(i);
            if (entity.id != cache.get(i).id) {
                return true;
            }
        }
        return false;
    }

    private void loadChannels() {
        stateView.showProgress();
        BaseNetScene scene = new GetChannelsScene(GameRegistry.getCurrentGameId(), channelId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject data, Object extraData) {
                // If the activity is already destroyed, the response is dropped and no views are
                // touched.
                if (isDestroyed_()) {
                    return;
                }
                // The callback may arrive off the main thread, so all view and list work is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && subCode == 0 && data != null && data.optJSONObject("data") != null) {
                            JSONObject json = data.optJSONObject("data");
                            // If the response has no "limit", the minimum falls back to 4.
                            minSelectCount = json.optInt("limit", 4);
                            stateView.hide();
                            List<ChannelEntity> originChannels = new ArrayList<>();
                            List<ChannelEntity> remain = new ArrayList<ChannelEntity>();
                            List<ChannelCateEntity> categories = new ArrayList<>();
                            List<ChannelEntity> recyclerData = new ArrayList<>();
                            // 添加 "我的频道" 的条目，固定属于第一个
                            ChannelCateEntity selected = new ChannelCateEntity();
                            // Integer.MIN_VALUE marks the "my channels" group. That marker keeps
                            // the group in the list even when it is empty.
                            selected.cateId = Integer.MIN_VALUE;
                            categories.add(selected);

                            JSONArray cate = json.optJSONArray("cate");
                            if (cate != null && cate.length() > 0) {
                                for (int i = 0; i < cate.length(); i++) {
                                    ChannelCateEntity temp = ChannelCateEntity.parseChannelEntity(cate.optJSONObject(i));
                                    if (temp != null) {
                                        categories.add(temp);
                                    }
                                }
                            }

                            {
                                // Disabled channels are parsed with the flag set to true and
                                // placed first in the "my channels" group, ahead of the selected
                                // ones. They count toward originChannels, and so toward the size
                                // comparison.
                                JSONArray disable = json.optJSONArray("disable");
                                if (disable != null && disable.length() > 0) {
                                    for (int i = 0; i < disable.length(); i++) {
                                        ChannelEntity temp = ChannelEntity.parseChannelEntity(disable.optJSONObject(i), true);
                                        originChannels.add(temp);
                                        selected.channelEntities.add(temp);
                                    }
                                }
                                JSONArray selects = json.optJSONArray("select");
                                if (selects != null && selects.length() > 0) {
                                    for (int i = 0; i < selects.length(); i++) {
                                        ChannelEntity temp = ChannelEntity.parseChannelEntity(selects.optJSONObject(i), false);
                                        originChannels.add(temp);
                                        //选中的频道添加到分组中
                                        selected.channelEntities.add(temp);
                                    }
                                }
                                JSONArray remains = json.optJSONArray("remain");
                                if (remains != null && remains.length() > 0) {
                                    for (int i = 0; i < remains.length(); i++) {
                                        // A remaining channel whose parse returns null is skipped.
                                        // Any other is added to remain, even if addToCategory
                                        // finds no matching category for it.
                                        ChannelEntity temp = ChannelEntity.parseChannelEntity(remains.optJSONObject(i), false);
                                        if (temp != null) {
                                            // 未见过的频道标红
                                            boolean res = MmkvPrefs.getDefault().getBoolean("CH_SE_TI_" + temp.id);
                                            if (!res) {
                                                temp.red = true;
                                            }
                                            remain.add(temp);
                                            //更新频道到对应的分类
                                            addToCategory(categories, temp);
                                        }
                                    }
                                }
                            }

                            // 将分组整理成可以回收的列表
                            for (ChannelCateEntity entity : categories) {
                                // Categories with no channels are dropped, but the "my channels"
                                // group is always kept. Example: mine(2), A(0), B(3) becomes
                                // [mine, m1, m2, B, b1, b2, b3].
                                if (Integer.MIN_VALUE == entity.cateId || !entity.channelEntities.isEmpty()) {
                                    recyclerData.add(entity);
                                    for (ChannelEntity temp : entity.channelEntities) {
                                        recyclerData.add(temp);
                                    }
                                }
                            }

                            // Every channel now listed is marked as seen, but only after the red
                            // flags above were worked out. This way a channel shows red on the
                            // first load that lists it and not on later loads.
                            for (ChannelEntity entity : originChannels) {
                                MmkvPrefs.getDefault().putBooleanSync("CH_SE_TI_" + entity.id, true);
                            }
                            for (ChannelEntity entity : remain) {
                                MmkvPrefs.getDefault().putBooleanSync("CH_SE_TI_" + entity.id, true);
                            }

                            // Three columns: channel cells take one column each, and everything
                            // else fills a whole row.
                            final GridLayoutManager layoutManager = new GridLayoutManager(ChannelSelectActivity.this, 3);
                            channelList.setLayoutManager(layoutManager);
                            ItemDragHelperCallback callback = new ItemDragHelperCallback();
                            final ItemTouchHelper helper = new ItemTouchHelper(callback);
                            helper.attachToRecyclerView(channelList);
                            // Kept as the baseline that isChannelsChanged compares against; it is
                            // also passed to the adapter.
                            originalChannels = originChannels;
                            final ChannelSelectAdapter3 adapter = new ChannelSelectAdapter3(ChannelSelectActivity.this, helper, recyclerData, originChannels, categories);
                            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // View types 1 and 3 take a single column; any other type
                                    // takes all 3 columns.
                                    int viewType = adapter.getItemViewType(position);
                                    // 频道条目占一格，其余占满一行
                                    if (viewType == 1 ||
                                            viewType == 3) {
                                        return 1;
                                    }
                                    return 3;
                                }
                            });
                            channelList.setAdapter(adapter);
                            // The confirm button appears only after a successful load, so a save
                            // can't be attempted before the data exists.
                            confirmView.setVisibility(View.VISIBLE);
                        } else {
                            // On failure, the retry button reruns the whole load, including the
                            // progress state.
                            stateView.showRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadChannels();
                                }
                            });
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    // 将相应的频道添加到 cateId 相同的分组中
    private void addToCategory(List<ChannelCateEntity> categories, ChannelEntity entity) {
        // The first category with an equal cateId takes the channel. If no category matches, the
        // channel is left out of every category.
        for (int i = 0; i < categories.size(); i++) {
            ChannelCateEntity temp = categories.get(i);
            if (temp.cateId == entity.cateId) {
                temp.channelEntities.add(entity);
                return;
            }
        }
    }

    private void saveChannels() {
        // When nothing changed, no request is sent.
        if (!isChannelsChanged()) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        List<ChannelEntity> cache = ((ChannelSelectAdapter3) channelList.getAdapter()).getMyChannels();
        for (ChannelEntity entity : cache) {
            // Disabled channels are left out of the ids that are sent.
            if (!entity.disable) {
                ids.add(entity.id);
            }
        }
        // The minimum is checked against the full list size, which includes disabled channels.
        // Example: with a limit of 4, one disabled channel plus 3 selected ones passes, and 3 ids
        // are sent.
        if (cache.size() < minSelectCount) {
            showToast(String.format("至少要选择%d个频道", minSelectCount));
            return;
        }
        showProgress("正在更新...");
        BaseNetScene scene = new SetChannelsScene(GameRegistry.getCurrentGameId(), ids);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject data, Object extraData) {
                // The progress indicator is hidden on both success and failure.
                hideProgress();
                if (errCode == 0 && subCode == 0) {
                    // On success, listeners are notified before the screen closes.
                    EventCenter.getInstance().postEventWithData(EventId.ON_CHANNEL_SELECT, null);
                    finish();
                } else {
                    // Concatenating with an empty string turns a null message into text instead of
                    // passing null.
                    TGTToast.showToast("" + errMsg);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, and is passed on to GetChannelsScene.
        channelId = getIntent().getIntExtra("KEY_INFORMATION_BUTTON_ID", 0);
        setContentView(ViewIds.activityChannelSelect);
        // The action bar is hidden; the layout supplies its own back button.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        channelList = (RecyclerView) findViewById(BizInfoResourceIds.channelSelectList);
        stateView = new InfoStateView(this, (LinearLayout) findViewById(BizInfoResourceIds.stateContainer), channelList);
        confirmView = (TextView) findViewById(BizInfoResourceIds.confirmButton);
        // The load starts only after the views are found, because its callback uses stateView,
        // channelList and confirmView.
        loadChannels();
        findViewById(BizInfoResourceIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is no change, the screen just closes without sending a request.
                if (isChannelsChanged()) {
                    saveChannels();
                } else {
                    finish();
                }
            }
        });
    }
}
