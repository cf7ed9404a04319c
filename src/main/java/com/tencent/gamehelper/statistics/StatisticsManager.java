/*
 * Single process-wide entry that wires statistics and push support. init installs a
 * StatContextProvider whose properties come from StatsReporter.createProperties, plus a
 * BehaviorUserInfo. That user info reads user id, uin and current game id on every call, so later
 * account or game changes show up without calling init again. Both providers hand out the
 * application context of the context given to init. registerPush and startPush pass straight
 * through to PushTokenStore.
 */
package com.tencent.gamehelper.statistics;

import android.content.Context;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.moment.stat.BehaviorEnv;
import com.tencent.gamehelper.moment.stat.BehaviorUserInfo;
import com.tencent.gamehelper.stat.StatContextHolder;
import com.tencent.gamehelper.stat.StatContextProvider;
import com.tencent.gamehelper.xgpassthrough.PushTokenStore;

import java.util.Properties;

/**
 * 维护统计最上层的入口
 */

public class StatisticsManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile StatisticsManager instance = null;

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    public void init(final Context context, String moduleName) {
        StatContextHolder.setProvider(new StatContextProvider() {
            @Override
            public Properties getPropertiesFor(String eventId) {
                return StatsReporter.createProperties(eventId);
            }

            @Override
            public Context getContext() {
                return context.getApplicationContext();
            }
        });

        BehaviorEnv.setUserInfo(new BehaviorUserInfo() {
            @Override
            public long getUserId() {
                return AccountManager.getUserIdAsLong();
            }

            @Override
            public int getGameId() {
                return GameRegistry.getCurrentGameId();
            }

            @Override
            public String getUin() {
                return AccountManager.getUin();
            }

            @Override
            public Context getContext() {
                return context.getApplicationContext();
            }
        });
    }

    public void registerPush(Context context, String appInfo) {
        PushTokenStore.getInstance().register(context, appInfo);
    }

    public void startPush() {
        // Takes the context from AppContextHolder and the channel from ChannelUtils.getChannel()
        // instead of from the caller.
        PushTokenStore.getInstance().start(AppContextHolder.getContext(), ChannelUtils.getChannel());
    }
}
