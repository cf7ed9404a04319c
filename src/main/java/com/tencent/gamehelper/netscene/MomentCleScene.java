/*
 * Extends the like request with an extra cleId parameter; everything else comes from
 * MomentLikeScene.
 */
package com.tencent.gamehelper.netscene;

public class MomentCleScene extends MomentLikeScene {
    public MomentCleScene(int gameId, long roleId, String fopenId, long momentId, long commentId, int type, long cleId) {
        super(gameId, roleId, fopenId, momentId, commentId, type);

        params.put("cleId", cleId);
    }
}
