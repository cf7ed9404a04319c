/*
 * Builds the circle modify request from a CircleManagerData: either one field chosen by a type
 * code or all editable fields at once. On a successful reply it posts that same data object
 * through EventCenter. The params map and circleData are filled only in the constructors, so a
 * null data object leaves both empty, sends no fields and posts no event.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.circle.CircleManagerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyCircleScene extends BaseNetScene {
    private Map params = new HashMap();
    private CircleManagerActivity.CircleManagerData circleData;

    public ModifyCircleScene(CircleManagerActivity.CircleManagerData circleDataBean, int type) {
        if (circleDataBean != null) {
            circleData = circleDataBean;
            params.put("cleId", circleDataBean.mCircleId);
            // A circlegameid below 1 falls back to the current account game id; e.g. circlegameid
            // 0 sends the current game id, while 20 sends 20.
            params.put("gameId", circleData.circlegameid < 1 ? AccountMgr.getInstance().getCurrentGameId() : circleData.circlegameid);
            // type selects which single field is modified
            switch (type) {
                case 1001:
                    params.put("name", circleDataBean.mCircleName);
                    break;
                case 1002:
                    params.put("icon", circleDataBean.mAvatar);
                    break;
                case 1003:
                    params.put("desc", circleDataBean.mCircleDescription);
                    break;
                case 1004:
                    params.put("longitude", circleDataBean.mLongitude);
                    params.put("latitude", circleDataBean.mLatitude);
                    params.put("location", circleDataBean.mLocation);
                    break;
                case 1005:
                    params.put("verifyType", circleDataBean.mEnterWay);
                    break;
                // Any other type code sends only cleId and gameId.
                default:
                    break;
            }
        }
    }

    /**
     * Sends every editable field; unlike the typed constructor, gameId here is always the current
     * account game id, whatever circlegameid holds.
     */
    public ModifyCircleScene(CircleManagerActivity.CircleManagerData circleManagerData) {
        if (circleManagerData != null) {
            circleData = circleManagerData;
            params.put("cleId", circleManagerData.mCircleId);
            params.put("name", circleManagerData.mCircleName);
            params.put("icon", circleManagerData.mAvatar);
            params.put("desc", circleManagerData.mCircleDescription);
            params.put("longitude", circleManagerData.mLongitude);
            params.put("latitude", circleManagerData.mLatitude);
            params.put("location", circleManagerData.mLocation);
            params.put("verifyType", circleManagerData.mEnterWay);
            params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/modify";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        // The event carries the locally held data rather than anything parsed from the reply, and
        // the method returns 0 in every case.
        if (errType == 0 && errCode == 0 && circleData != null) {
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_CIRCLE_DATA_CHANGE, circleData);
        }
        return 0;
    }
}
