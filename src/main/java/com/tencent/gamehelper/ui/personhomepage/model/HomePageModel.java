/*
 * Sends the home page's network requests. Each public method builds a scene, attaches a
 * HomePageCallback tagged with a HomePageScene value and sends it with priority through
 * SceneCenter. When the request ends, the callback passes the result, the extra object set with
 * setObject and the tag to the presenter's dispatchResult. The presenter tells responses apart by
 * tag and extra. hasMomentGame is the one method that answers locally, from cached game
 * configuration.
 */
package com.tencent.gamehelper.ui.personhomepage.model;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AddBlacklistScene;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.AllRoleListScene2;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DeleteBlacklistScene;
import com.tencent.gamehelper.netscene.DeleteFriendScene;
import com.tencent.gamehelper.netscene.GetLastMomentNetScene;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.LastFeedScene;
import com.tencent.gamehelper.netscene.QrCodeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SendProposeFriendNetScene;
import com.tencent.gamehelper.netscene.StrangersScene;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageModel {

    /**
     * Tags telling the presenter which request a result belongs to. USER_INFO is shared by both
     * user-info requests, which differ only in the extra object.
     */
    public enum HomePageScene {
        USER_INFO,
        GAME_ALL_ROLE_LIST,
        ADD_FRIEND,
        DEL_BLACLLIST,
        USER_STRANGER,
        LAST_MOMENT,
        TWO_DIMENSION,
        LAST_FEED,
        ADD_GAME_FRIEND,
        ADD_BLACKLIST,
        DEL_FRIEND,
    }

    /**
     * May be null. The callback then drops results instead of dispatching them.
     */
    private HomePagePresenter presenter;

    public HomePageModel(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    public void addBlacklist(long userId) {
        BaseNetScene scene = new AddBlacklistScene(userId);
        scene.setCallback(new HomePageCallback(HomePageScene.ADD_BLACKLIST));
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void addFriend(long userId, long executorRoleId, long roleId) {
        // The user id is sent as a decimal string.
        BaseNetScene scene = new AddFriendScene(userId + "", executorRoleId, roleId, -1L);
        scene.setCallback(new HomePageCallback(HomePageScene.ADD_FRIEND));

        // Both role ids must be positive to mark the request with a true extra. With
        // executorRoleId 0, for example, the extra stays unset.
        if (executorRoleId > 0 && roleId > 0) {
            scene.setObject(true);
        }

        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void addGameFriend(long executorUserId, long friendUserId) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to game id 0 when there is no current game.
        BaseNetScene scene = new SendProposeFriendNetScene(gameItem != null ? gameItem.f_gameId : 0, friendUserId, executorUserId, 3);
        scene.setCallback(new HomePageCallback(HomePageScene.ADD_GAME_FRIEND));
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void delBlacklist(long userId, SceneResultListener listener) {
        BaseNetScene scene = new DeleteBlacklistScene(userId);
        // With no listener, the result goes to the presenter tagged DEL_BLACLLIST. A given
        // listener receives it instead, and the presenter is not told through this model.
        if(listener == null){
            scene.setCallback(new HomePageCallback(HomePageScene.DEL_BLACLLIST));
        } else {
            scene.setCallback(listener);
        }
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void delFriend(long userId) {
        BaseNetScene scene = new DeleteFriendScene(userId);
        scene.setCallback(new HomePageCallback(HomePageScene.DEL_FRIEND));
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void getLastFeed(int page, int pageSize) {
        BaseNetScene scene = new LastFeedScene(page, pageSize);
        scene.setCallback(new HomePageCallback(HomePageScene.LAST_FEED));
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void getLastMoment(int time, long userId, int count) {
        BaseNetScene scene = new GetLastMomentNetScene(time, userId, count);
        scene.setCallback(new HomePageCallback(HomePageScene.LAST_MOMENT));
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void getAllRoleList(long userId) {
        BaseNetScene scene = new AllRoleListScene2(userId + "");
        scene.setCallback(new HomePageCallback(HomePageScene.GAME_ALL_ROLE_LIST));
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void getAllRoleList(int gameId, HomePageInfo userInfo) {
        BaseNetScene scene = new AllRoleListScene2(userInfo.userId + "", gameId);
        scene.setCallback(new HomePageCallback(HomePageScene.GAME_ALL_ROLE_LIST));
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void getUserInfo(long userId) {
        getUserInfo(userId, 0);
    }

    public void getTwoDimension() {
        BaseNetScene scene = new QrCodeScene();
        scene.setCallback(new HomePageCallback(HomePageScene.TWO_DIMENSION));
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void getUserInfo(long userId, int gameId) {
        BaseNetScene scene = new GetUserInfo(userId, gameId);
        scene.setCallback(new HomePageCallback(HomePageScene.USER_INFO));
        // The extra is the user id here and the role id in the role variant, with the same
        // USER_INFO tag in both.
        scene.setObject(userId);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void getUserInfoWithRole(long userId, long roleId, int gameId) {
        BaseNetScene scene = new GetUserInfo(userId, roleId, gameId);
        scene.setCallback(new HomePageCallback(HomePageScene.USER_INFO));
        scene.setObject(roleId);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Returns true as soon as one listed game has openMoment equal to 1 in its f_param JSON. For
     * [1, 2], where game 1 has 0 and game 2 has 1, the loop stops at game 2 with true. A null list
     * returns false. Ids with no cached game and games with malformed JSON are skipped.
     */
    public boolean hasMomentGame(List gameIds) {
        boolean isMoment = false;
        if (gameIds == null) {
            return isMoment;
        }
        // Every element is cast to Integer, so a list holding another type throws
        // ClassCastException.
        for (Integer gameId : (List<Integer>)gameIds) {
            GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
            if (gameItem == null) {
                continue;
            }
            try {
                JSONObject jsonObject = new JSONObject(gameItem.f_param);
                isMoment = jsonObject.optInt("openMoment") == 1;
                if (isMoment) {
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isMoment;
    }

    public void getUserStranger(int gameId, HomePageInfo info) {
        BaseNetScene scene = new StrangersScene(gameId, false);
        scene.setCallback(new HomePageCallback(HomePageScene.USER_STRANGER));
        // The caller's info object travels as the extra, so the result handler can fill that same
        // object.
        scene.setObject(info);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * An inner class, so it reads the outer presenter when the result arrives, not when the
     * callback is created.
     */
    private class HomePageCallback implements SceneResultListener {

        private HomePageScene scene;

        public HomePageCallback(HomePageScene scene) {
            this.scene = scene;
        }

        @Override
        public void onNetEnd(int flag, int errCode, String msg, JSONObject responseJson, Object extra) {
            if (presenter != null) {
                presenter.dispatchResult(flag, errCode, msg, responseJson, extra, scene);
            }
        }
    }
}
