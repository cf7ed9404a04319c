/*
 * Static helpers for moment data. They keep a string of max from-ids in UserConfigManager under
 * one fixed key, and they request the moment question status from the server. A JSONObject reply
 * is handed to the shared MomentQuestion instance to parse.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.MomentQuestion;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import org.json.JSONObject;

public class MomentDataManager {
    private static final String MOMENT_MAX_FROMIDS = "moment_max_fromids";

    /**
     * Stores the string as given; getMomentMaxFromIds reads it back from the same key.
     */
    public static void saveMomentMaxFromIds(String ids) {
        UserConfigManager.getInstance().putString(MOMENT_MAX_FROMIDS, ids);
    }

    public static String getMomentMaxFromIds() {
        return UserConfigManager.getInstance().getString(MOMENT_MAX_FROMIDS);
    }

    /**
     * Nothing is returned and a failed request is ignored, so results appear only through
     * MomentQuestion.getInstance(); a reply that is not a JSONObject is ignored as well.
     */
    public static void requestMomentQuesData() {
        MapParamNetScene.Builder builder = new MapParamNetScene.Builder();
        builder.setCmd("/moment/getmomentquesstatus");
        builder.setProtocolRequestListener(new ProtocolRequestListener() {
            @Override
            public void onRequestFailed(String cmd, ProtocolRequest protocolRequest, ProtocolResponse protocolResponse) {

            }

            @Override
            public void onRequestSucessed(String cmd, ProtocolRequest protocolRequest, ProtocolResponse protocolResponse) {
                if (protocolResponse != null) {
                    Object object = protocolResponse.getBusiResponse();
                    if (object instanceof JSONObject) {
                        MomentQuestion momentQuestion = MomentQuestion.getInstance();
                        momentQuestion.parseFromJson((JSONObject) object);
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(builder.build());
    }
}
