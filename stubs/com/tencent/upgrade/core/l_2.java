// Stand-in for Shiply upgrade (com.tencent.upgrade.core): the upgrade manager. No upgrade service is reachable, so a
// check answers "no newer version" unless a setting names one: the system property shiply.upgrade.strategy, or the
// file <filesDir>/shiply_upgrade_strategy.json, holding a JSON strategy (versionCode, versionName, title,
// description, downloadUrl, apkSize, apkMd5, remindType, extra, diff{downloadUrl, size, md5, baseMd5}) that is
// offered when its versionCode is above the installed one.
package com.tencent.upgrade.core;

import android.content.Context;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.bean.DiffPkgInfo;
import com.tencent.upgrade.bean.UpgradeConfig;
import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.callback.UpgradeListener;
import com.tencent.upgrade.thread.ThreadPoolManager;
import com.tencent.upgrade.util.LogUtil2;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class l_2 {
    private static final String TAG = "UpgradeManager";
    private static final l_2 instance = new l_2();

    private volatile String userId;

    public static l_2 t() {
        return instance;
    }

    /** Initialises with the app's config. */
    public void x(Context context, UpgradeConfig config) {
        UpgradeSdk.getInstance().init(context, config);
        userId = config.userId;
        LogUtil2.i(TAG, "init " + config);
    }

    /** Switches the user. */
    public void P(String newUserId) {
        userId = newUserId;
    }

    /** The strategy of the last check, or null. */
    public UpgradeStrategy n() {
        return UpgradeSdk.getInstance().getStrategy();
    }

    public Context o() {
        return UpgradeSdk.getInstance().getContext();
    }

    /** Asks for an upgrade strategy; the answer goes to callback on a worker thread. */
    public void d(boolean force, Map<String, String> params, UpgradeListener callback) {
        ThreadPoolManager.getInstance().executePrimary(() -> {
            UpgradeSdk sdk = UpgradeSdk.getInstance();
            if (!sdk.isInitialized()) {
                callback.onFail(-1, "upgrade sdk not initialised");
                return;
            }
            UpgradeStrategy strategy;
            try {
                strategy = readStrategy(sdk.getContext());
            } catch (Exception e) {
                LogUtil2.e(TAG, "bad strategy setting: " + e);
                callback.onFail(-2, "bad strategy setting: " + e.getMessage());
                return;
            }
            if (strategy != null && strategy.getApkBasicInfo().getVersionCode() > sdk.getVersionCode()) {
                sdk.setStrategy(strategy);
                LogUtil2.i(TAG, "check for user " + userId + " params " + params + ": " + strategy);
                callback.onStrategy(strategy);
            } else {
                sdk.setStrategy(null);
                LogUtil2.i(TAG, "check for user " + userId + " params " + params + ": no newer version");
                callback.onNoUpdate();
            }
        });
    }

    private static UpgradeStrategy readStrategy(Context context) throws Exception {
        String path = System.getProperty("shiply.upgrade.strategy");
        File file = path != null ? new File(path) : new File(context.getFilesDir(), "shiply_upgrade_strategy.json");
        if (!file.isFile()) {
            return null;
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONObject diff = json.optJSONObject("diff");
        DiffPkgInfo diffPkg = diff == null ? null : new DiffPkgInfo(diff.optString("downloadUrl"), diff.optLong("size"),
                diff.optString("md5"), diff.optString("baseMd5"));
        ApkBasicInfo apk = new ApkBasicInfo(json.getInt("versionCode"), json.optString("versionName"),
                json.optString("downloadUrl"), json.optLong("apkSize"), json.optString("apkMd5"), diffPkg);
        Map<String, String> extra = null;
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<>();
            for (Iterator<String> it = extraJson.keys(); it.hasNext(); ) {
                String key = it.next();
                extra.put(key, extraJson.optString(key));
            }
        }
        return new UpgradeStrategy(new UpgradeStrategy.ClientInfo(json.optString("title"), json.optString("description")),
                apk, json.optInt("remindType", 1), extra);
    }
}
