/*
 * Fetches the privacy documents' update times from the server and keeps, per document type, the
 * time the user last opened it in the PrivacyInfo table, so the settings screen can show a dot for
 * each document updated since it was read.
 */
package com.tencent.gamehelper.ui.setting;

import com.tencent.bible.db.EntityManager;
import com.tencent.gamehelper.components.db.EntityManagerFactory;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.BaseNetScene;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PrivacyInfoManager {

    public interface PrivacyInfoCallback {
        void onSuccess(ArrayList list);

        void onFailed(int type, String code);
    }

    private static volatile PrivacyInfoManager instance;

    public static PrivacyInfoManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyInfoManager.class) {
                if (instance == null) {
                    instance = new PrivacyInfoManager();
                }
            }
        }
        return instance;
    }

    private EntityManager getDao() {
        return EntityManagerFactory.getInstance(AppContextHolder.getContext()).getDao(PrivacyInfo.class, null);
    }

    /**
     * Each item of the reply's "list" becomes a PrivacyInfo carrying the read time stored for its
     * type (0 when never read).
     */
    public void requestPrivacyInfos(final PrivacyInfoCallback callback) {
        new BaseNetScene.SceneBuilder()
                .setSceneCmd("/game/getprivacystate")
                .setCallback2((resultCode, returnCode, msg, json, obj) -> {
                    if (resultCode != 0 || returnCode != 0 || json == null) {
                        if (callback != null) {
                            callback.onFailed(resultCode, String.valueOf(returnCode));
                        }
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    JSONArray array = data != null ? data.optJSONArray("list") : json.optJSONArray("data");
                    ArrayList<PrivacyInfo> list = new ArrayList<>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            if (item == null) {
                                continue;
                            }
                            PrivacyInfo stored = (PrivacyInfo) getDao().findByKey(item.optInt("type"));
                            list.add(PrivacyInfo.creat(item, stored != null ? stored.readtimestamp : 0L));
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                })
                .build()
                .doScene();
    }

    /**
     * Records now as the read time of the item's type, in the item and in the table.
     */
    public void markAsRead(PrivacyInfo info) {
        if (info == null) {
            return;
        }
        info.readtimestamp = Math.max(System.currentTimeMillis() / 1000, info.servertimestamp);
        getDao().saveOrUpdate(info);
    }
}
