/*
 * Asks the server to remove a user from a circle and, when requested, mirrors the change in local
 * caches. The constructors fill the request map, taking the game id from the current account when
 * the scene is built, and keep cleId and updateLocal for the reply. onNetEnd acts only when the
 * reply fully succeeds and updateLocal is set. It then deletes the signed-in user's stored
 * membership and marks the cached recommended circle as not joined.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.storage.CircleShipStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退出圈子
 */
public class LeaveCircleScene extends BaseNetScene {
    private Map params = new HashMap();
    private boolean updateLocal;
    private long cleId;
    public LeaveCircleScene(long cleId, long friendUserId, boolean updateLocal) {
        params.put("cleId", cleId) ;
        params.put("friendUserId", friendUserId) ;
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        this.updateLocal = updateLocal;
        this.cleId = cleId;
    }

    /**
     * Sends the same request plus the moment id, reason type and free-text reason. A null
     * reasonType or reason is stored in the map as a null value.
     */
    public LeaveCircleScene(long cleId,long friendUserId,boolean updateLocal, long momentId, String reasonType, String reason) {
        params.put("cleId", cleId) ;
        params.put("friendUserId", friendUserId) ;
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        params.put("momentId", momentId) ;
        params.put("reasonType", reasonType);
        params.put("reason", reason);
        this.updateLocal = updateLocal;
        this.cleId = cleId;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/leave";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetCode, String msg, JSONObject response) {
        // The do-while(false) lets each failed check break straight to the shared return, which
        // gives 0 in every case.
        do {
            if(retCode != 0 || businessRetCode != 0) {
                break;
            }
            if(updateLocal == false) {
                break;
            }
            // The membership is looked up by the signed-in user, not by the friendUserId that was
            // sent.
            long userId = StringUtil.parseLongSafe(AccountManager.getUserId());
            CircleShip ship = CircleShipManager.getInstance().getCircleShipByUserIdAndCleId(userId, cleId);
            if(ship != null) {
                CircleShipStorage.getInstance().del(ship);
            }
            RecommentCircle recommentCircle = CircleMomentManager.getInstance(AppContextHolder.getContext()).getRecCircleCacheByid(cleId);
            if(recommentCircle != null){
                // Setting isIn to 0 marks the cached circle as not joined before it is written
                // back.
                recommentCircle.isIn = 0;
                CircleMomentManager.getInstance(AppContextHolder.getContext()).updateRecCircleCache(recommentCircle);
            }
        } while(false);
        return 0;
    }
}
