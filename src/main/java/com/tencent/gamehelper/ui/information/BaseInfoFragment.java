/*
 * Base for information fragments that load a game's channel configuration and let subclasses show
 * it. requestChannels asks the server for the config of the game, button and request type. On
 * success it passes the JSON to onChannelsLoaded with cacheData false and then runs
 * requestNewChannels, which reports the ids of channels with new content to onNewChannelsFound. On
 * failure it shows a retry button if nothing is shown yet. loadCachedChannels feeds the first
 * stored row to the same hook with cacheData true, or shows progress when none is stored.
 * Subclasses fill channels, and hasChannelChanges compares it with a fresh list.
 */
package com.tencent.gamehelper.ui.information;

import android.view.View;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InfoChannels;
import com.tencent.gamehelper.model.InformationChannel;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.CheckNewNewsScene;
import com.tencent.gamehelper.netscene.NewsConfigScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.storage.InfoChannelStorage;
import com.tencent.gamehelper.ui.adapter.InformationReporter;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInfoFragment extends BaseContentFragment implements View.OnClickListener {
    private static final String logTag = "BaseInfoFragment";

    protected List<Channel> channels = new ArrayList<>();

    protected InfoStateView emptyView;

    protected int buttonId;
    protected int requestType;
    protected GameItem gameItem;
    /**
     * Filled with the current game id and user id by getTabIndexKey.
     */
    private String tabIndexKeyFormat = "main_activity_tab_index_gameid_%s_userid_%s";

    @Override
    public void loadData() {

    }

    /**
     * True only when the item's f_param JSON has checkNewChannel equal to 1. A null item, a
     * missing key (optInt gives 0) or malformed JSON all give false.
     */
    private boolean needsNewChannelCheck(GameItem item) {
        if (item == null)
            return false;

        boolean supportCheckNew = false;
        try {
            JSONObject object = new JSONObject(item.f_param);
            int checkNewChannel = object.optInt("checkNewChannel");
            supportCheckNew = checkNewChannel == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return supportCheckNew;
    }

    /**
     * Returns null when returnCode is missing (default -1) or not 0, and also when "data" is
     * absent. Otherwise it builds the channels and stores their last-update values before
     * returning them.
     */
    protected static InfoChannels parseChannels(JSONObject jsonObj) {
        TLog.v(logTag, "infofragment:" + jsonObj.toString());

        int returnCode = jsonObj.optInt("returnCode", -1);
        if (0 != returnCode) {
            return null;
        }

        InfoChannels infoChannels= null;
        JSONObject jsonData = jsonObj.optJSONObject("data");
        if (jsonData != null) {
           infoChannels = InfoChannels.createWithJson(jsonData);
            // save info cache data lastUpdate
            InformationDataHelper.saveAllLastUpdates(infoChannels);
        }

        return infoChannels;
    }

    protected void onNewChannelsFound(Set newChannels) {
    }

    /**
     * A null list on either side counts as unchanged. Different sizes count as changed, and
     * otherwise items are compared pairwise in order, so a pure reordering also counts as a
     * change.
     */
    protected boolean channelsChanged(List oldSubchannels, List newSubchannels) {
        if (oldSubchannels == null || newSubchannels == null)
            return false;

        if (oldSubchannels.size() != newSubchannels.size())
            return true;

        for (int i = 0; i < oldSubchannels.size(); i++) {
            Channel oldItem = (Channel) oldSubchannels.get(i);
            Channel newItem = (Channel) newSubchannels.get(i);
            if (oldItem.compareTo(newItem) != 0)
                return true;
        }
        return false;
    }

    protected void requestNewChannels() {
        // Skipped without a game item or when its config does not turn the check on.
        if (gameItem == null || !needsNewChannelCheck(gameItem))
            return;

        CheckNewNewsScene scene = new CheckNewNewsScene(gameItem.f_gameId, buttonId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject jsonObj, Object reserveData) {
                // Any network or server error is dropped silently; onNewChannelsFound is never
                // called.
                if (flag != 0 || errCode != 0) {
                    return;
                }

                JSONObject jsonData = jsonObj.optJSONObject("data");
                if (jsonData == null) {
                    return;
                }

                JSONArray jsonArray = jsonData.optJSONArray("hasNewChannels");
                if (jsonArray == null)
                    return;

                Set newChannels = new HashSet();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        Object item = jsonArray.get(i);
                        // JSON numbers may come back as Integer or Long, and both are stored as
                        // Long so the set holds one type. Other types are skipped, and duplicate
                        // ids collapse in the set.
                        if (item instanceof Integer) {
                            newChannels.add(((Integer) item).longValue());
                        } else if (item instanceof Long) {
                            newChannels.add((Long) item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                onNewChannelsFound(newChannels);
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    protected String getTabIndexKey() {
        // For example, game 1 and user 2 give "main_activity_tab_index_gameid_1_userid_2".
        return  String.format(tabIndexKeyFormat,  AccountMgr.getInstance().getCurrentGameId(), AccountManager.getUserIdAsLong());
    }

    protected void showRetry() {
        // Retry is offered only when no channels are shown, so a failed refresh keeps the current
        // list on screen. Tapping retry runs requestChannels again.
        if (channels.size() == 0) {
            emptyView.showRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestChannels();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pending report ids are flushed when the fragment becomes hidden.
        if (!isVisibleToUser) {
            InformationReporter.getInstance().flushPendingIds();
        }
    }

    protected void onChannelsLoaded(JSONObject jsonObject, boolean cacheData) {
    }

    protected void requestChannels() {
        // Without a game item, the game id comes from GameRegistry.
        NewsConfigScene scene = new NewsConfigScene(gameItem == null ? GameRegistry.getCurrentGameId() : gameItem.f_gameId, buttonId, requestType);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int flag, int errCode, String errMsg, JSONObject jsonObj, Object reserveData) {
                if (flag == 0 && errCode == 0) {
                    onChannelsLoaded(jsonObj, false);
                    // The new-channel check runs only after a fresh load that succeeded, never
                    // after a cache load.
                    requestNewChannels();
                } else {
                    // show error page
                    showRetry();
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    protected void loadCachedChannels() {
        List<InformationChannel>
                list = InfoChannelStorage.getInstance().getChannels("f_gameId = ? AND f_buttonId = ?", new String[]{(gameItem == null ? 0 : gameItem.f_gameId) + "", buttonId + ""});
        if (list == null || list.size() == 0) {
            emptyView.showProgress();
            return;
        }

        try {
            // Malformed cached JSON is only logged; in that case no progress indicator is shown.
            onChannelsLoaded(new JSONObject(list.get(0).f_channelInfo), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void saveInfoCache(JSONObject json) {
        // Saves 1000 ms later on the thread pool. gameItem is read when the task runs, so nothing
        // is saved if it is null by then.
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameItem != null) {
                    InformationDataHelper.saveInfoChannel(gameItem, buttonId, json);
                }
            }
        }, 1000L);
    }

    /**
     * True when sizes differ, or when any pair differs at the top level or in its subchannels.
     * Pairs are checked in order and the first difference returns. Null subchannel lists count as
     * unchanged, through channelsChanged.
     */
    protected boolean hasChannelChanges(List newChannels) {
        boolean changed = false;
        if(channels.size() == newChannels.size()) {
            for (int i = 0; i < channels.size(); i++) {
                Channel oldItem = (Channel) channels.get(i);
                Channel newItem = (Channel) newChannels.get(i);
                if (oldItem.compareTo(newItem) != 0) {
                    return true;
                }
                else {
                    changed = channelsChanged(oldItem.subChannels, newItem.subChannels);
                    if(changed) return changed;
                }
            }
        }
        else {
            return true;
        }
        return changed;
    }
}
