/*
 * Reports a position string to the /user/reportdata command and turns each event the server
 * returns into a GameStat event. Both public entry points first request moment data. The delayed
 * variant waits 1000 ms on the thread pool before it reports "switch-business". Reports are sent
 * only when GameManager.isCFIP is true.
 */
package com.tencent.gamehelper.ui.game;

import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.MomentDataManager;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.stat.GameStat;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchReporter {

    private static void reportSwitchBusiness() {
        String pos = "switch-business";
        reportPosition(pos);
    }

    public static void reportLogin() {
        MomentDataManager.requestMomentQuesData();
        reportPosition("login");
    }

    public static void reportSwitchBusinessDelayed() {
        MomentDataManager.requestMomentQuesData();
        // Sends no report for one second; the moment-data request above is made at once.
        ThreadPool.scheduleDelayed(() -> {
            reportSwitchBusiness();
        }, 1000);
    }

    private static void reportPosition(String pos) {
        // Drops the report outright with no request when isCFIP is false or pos is empty.
        if (!GameManager.isCFIP() || TextUtils.isEmpty(pos)) {
            return;
        }
        MapParamNetScene.Builder builder = new MapParamNetScene.Builder();
        // The listener is attached before build, so every response to this request runs through
        // it.
        builder.setCmd("/user/reportdata")
                .putParam("pos", pos)
                .setProtocolRequestListener(new ProtocolRequestListener() {
                    @Override
                    public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse response) {

                    }

                    @Override
                    public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                        // Acts only when the business response is a JSONArray. Entries that are
                        // not objects, or that have an empty eventId, are skipped. For example,
                        // {"eventId":"e1","modId":"m","ext":""} becomes
                        // reportEventWithProperties("m", "e1", null), because an empty ext leaves
                        // properties null.
                        if (response != null) {
                            Object obj = response.getBusiResponse();
                            if (obj instanceof JSONArray) {
                                JSONArray array = (JSONArray) obj;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObj = array.optJSONObject(i);
                                    if (jsonObj != null) {
                                        String eventId = jsonObj.optString("eventId");
                                        if (!TextUtils.isEmpty(eventId)) {
                                            String modId = jsonObj.optString("modId");
                                            String eventExt = jsonObj.optString("ext");
                                            Properties properties = null;
                                            if (!TextUtils.isEmpty(eventExt)) {
                                                properties = new Properties();
                                                properties.put("ext", eventExt);
                                            }
                                            GameStat.reportEventWithProperties(modId, eventId, properties);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
        // Hands the built scene to the shared dispatcher through its priority send path.
        EventDispatcher.getInstance().sendWithPriority(builder.build());
    }
}
