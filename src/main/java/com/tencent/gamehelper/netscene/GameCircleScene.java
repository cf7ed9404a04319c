/*
 * Requests the game circle list for the current game and mirrors the reply into local caches. The
 * constructor fills the gameId and the timestamp JSON from MyCircleListScene once, and
 * getRequestParams returns that same map on every call. On a successful reply, onNetEnd turns each
 * entry of "data" into three things: a recommended circle, a stored Circle, and a membership ship
 * for the logged-in user. It hands the recommended list to CircleMomentManager, then writes the
 * circles and ships through saveCircles.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.storage.CircleShipStorage;
import com.tencent.gamehelper.storage.CircleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCircleScene extends BaseNetScene
{
    private Map	requestParams = new HashMap();

    public GameCircleScene()
    {
        requestParams.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        requestParams.put("timeStamp", MyCircleListScene.buildCircleTimeJson());
    }

    /**
     * Each list is written only when it is non-null, and empty lists are still passed on.
     */
    private void saveCircles(List<Circle> circles, List<CircleShip> myShips) {
        if(circles != null) {
            CircleStorage.getInstance().addOrUpdateList(circles);
        }
        if(myShips != null) {
            CircleShipStorage.getInstance().addOrUpdateList(myShips);
        }
    }

    @Override
    protected Map getRequestParams() 
    {
        return requestParams;
    }

    @Override
    public String getSceneCmd() 
    {
        return "/circle/getgamecircle";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) 
    {
        // Any result other than 0/0 leaves all storage untouched, and the method still returns 0.
        if (resultCode == 0 && returnCode == 0) {
            List<RecommentCircle> list = new ArrayList<RecommentCircle>(0);

            //存本地
            List<Circle> storeCircleList = new ArrayList<Circle>();
            List<CircleShip> storeCircleShipList = new ArrayList<CircleShip>();
            long userId = AccountManager.getUserIdAsLong();

            if (json != null) {
                try {
                    JSONArray circles = json.optJSONArray("data");
                    if (circles != null && circles.length() > 0) {
                        for (int j = 0; j < circles.length(); j++) {
                            JSONObject jSCircle = circles.optJSONObject(j);
                            if (jSCircle != null) {
                                RecommentCircle c = RecommentCircle.parse(jSCircle);
                                // A count below 1 falls back to oriMomentnum; for example,
                                // newMomentNum 0 with oriMomentnum 5 gives 5.
                                if(c.newMomentNum < 1){
                                    c.newMomentNum = c.oriMomentnum;
                                }
                                list.add(c);

                                //存数据库
                                List<Circle> circleStorage = CircleStorage.getInstance().getAllItem() ;
                                Circle circle = c.parseCircle();
                                Circle.transcircle(circleStorage, circle);
                                storeCircleList.add(circle);

                                // The third argument is 0 when isIn equals 1, and 1 for any other
                                // isIn value.
                                CircleShip circleShip = CircleShip.getShip(circle, userId, (c.isIn == 1) ? 0 : 1);
                                circleShip.f_score = c.score;
                                storeCircleShipList.add(circleShip);
                            }
                        }
                    }

                    // This also runs when "data" is missing or empty, passing an empty list. An
                    // exception anywhere in the loop skips both this call and saveCircles, so
                    // nothing is stored for that reply.
                    CircleMomentManager.getInstance(AppContextHolder.getContext()).saveAndDelAllCircleCache(list, true);

                    //存本地数据库
                    saveCircles(storeCircleList, storeCircleShipList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return 0;
    }
}
