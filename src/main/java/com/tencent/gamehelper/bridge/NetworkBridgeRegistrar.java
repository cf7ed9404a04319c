/*
 * Wires NetSceneModule to the app before any network scene runs. It stores the context and
 * installs providers for channel and environment names, host mapping through HttpDnsManager, the
 * current game, login credentials and per-request parameters. Each provider queries its source on
 * every call, so values follow login, game switches and environment changes without registering
 * again. The context passed to register is captured by the host mapping callbacks and handed to
 * HttpDnsManager.getInstance on each call.
 */
package com.tencent.gamehelper.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.SceneHolder;
import com.tencent.gamehelper.netscene.SceneResultDispatcher;
import com.tencent.gamehelper.netscene.CipherHandler;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.netscene.SceneCodeSource;
import com.tencent.gamehelper.netscene.SceneDescriptor;
import com.tencent.gamehelper.netscene.SceneParamsProvider;
import com.tencent.gamehelper.netscene.AuthInfoProvider;
import com.tencent.gamehelper.utils.PackageUtil;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.httpdns.HttpDnsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 网络模块注册器。
 */
public class NetworkBridgeRegistrar {

    public static void register(Context context) {
        // Set first so the module already holds a context when the providers that follow are
        // installed.
        NetSceneModule.setContext(context);
        SceneHolder.getInstance().setDispatcher(new SceneResultDispatcher());
        NetSceneModule.setChannelProvider(new SceneDescriptor() {
            @Override
            public String getTitle() { return ChannelUtils.getOriginalChannel(); }
            @Override
            public String getContent() { return GlobalConfig.getEnvironmentName(); }
        });
        NetSceneModule.setPlatformProvider(new CipherHandler() {
            @Override
            public String encrypt(String domain) {
                // No ciphering happens here: encrypt maps a domain through getHost2, and decrypt
                // maps a host back through resolveDomain.
                return HttpDnsManager.getInstance(context).getHost2(domain);
            }
            @Override
            public String decrypt(String host) {
                return HttpDnsManager.getInstance(context).resolveDomain(host);
            }
            @Override
            public boolean isEnabled() {
                return HttpDnsManager.getInstance(context).isEnabled();
            }
        });
        NetSceneModule.setGameInfoProvider(new SceneCodeSource() {
            @Override
            public int getResultCode() {
                GameItem game;
                // For a CF-type gather game the current sub game is used in place of the current
                // game; if the chosen one is unset the result is 0.
                if (GameManager.isCFTypeGatherGame()) {
                    game = AccountMgr.getInstance().getCurrentSubGame();
                } else {
                    game = AccountMgr.getInstance().getCurrentGameInfo();
                }
                return game == null ? 0 : game.f_gameId;
            }
            @Override
            public int getRetryCount() {
                // Returns GameRegistry's current game id unchanged.
                return GameRegistry.getCurrentGameId();
            }
        });
        NetSceneModule.setAccountProvider(new AuthInfoProvider() {
            @Override
            public String getAccountId() {
                Account account = AccountManager.getLoginAccount();
                // login account type 2 is WeChat
                if (account != null && account.getLoginAccountType() == 2) {
                    // Any other account type, or no logged in account at all, yields "qqConnect".
                    return "weixin";
                }
                return "qqConnect";
            }
            @Override
            public String getToken() { return AccountManager.getToken(); }
            @Override
            public String getUserId() { return AccountManager.getUserId(); }
        });
        NetSceneModule.setSceneProvider(new SceneParamsProvider() {
            @Override
            public Map getCommonParams() {
                if (EnvironmentManager.isRelease()) {
                    // In release builds no common params are supplied at all, and callers receive
                    // null rather than an empty map.
                    return null;
                }
                HashMap params = new HashMap<>();
                // A new random UUID on every call gives each request its own x-request-id.
                params.put("x-request-id", UUID.randomUUID().toString());
                Map headers = EnvironmentManager.getConfig().getExtraHeaders();
                if (headers != null) {
                    params.putAll(headers);
                }
                // Put after the extra headers, so a configured "game-stag" header is overwritten
                // by the current game id.
                params.put("game-stag", String.valueOf(AccountMgr.getInstance().getCurrentGameId()));
                return params;
            }
            @Override
            public Map getExtraParams() {
                Account account = AccountManager.getLoginAccount();
                Map map = new HashMap();
                if (account != null) {
                    // cUin is added only when someone is logged in; without a login and with both
                    // flags off the map is empty but never null.
                    map.put("cUin", account.getUin());
                }
                if (ResourceAccess.getBoolean(AppContextHolder.getContext(), ResColors.commonFlag)) {
                    map.put("cIsInCommon", 1);
                }
                if (ResourceAccess.getBoolean(AppContextHolder.getContext(), ResColors.gameChannelFlag)) {
                    String channelKey = AppContextHolder.getContext().getString(ResStrings.gameChannelKey);
                    if (!TextUtils.isEmpty(channelKey)) {
                        String channelId = PackageUtil.getAppChannel(AppContextHolder.getContext(), channelKey, "");
                        // cGameChannelId is written only when the resource flag is on and the
                        // channel key is non-empty; an empty channel lookup still stores an empty
                        // string.
                        map.put("cGameChannelId", TextUtils.isEmpty(channelId) ? "" : channelId);
                    }
                }
                return map;
            }
        });
    }
}
