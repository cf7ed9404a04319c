/*
 * Uploads an image and sets it as the icon of the given role (/game/setroleavatar).
 */
package com.tencent.gamehelper.imagescene;

import android.content.Context;

import com.tencent.gamehelper.netscene.BaseNetScene;

public class RoleAvatarUpload extends BaseImageUpload {
    private final String roleId;

    public RoleAvatarUpload(Context context, String path, String roleId) {
        super(context, path);
        this.roleId = roleId;
    }

    @Override
    protected BaseNetScene createScene(String url) {
        return new BaseNetScene.SceneBuilder()
                .setSceneCmd("/game/setroleavatar")
                .putParam("roleId", roleId)
                .putParam("avatar", url)
                .build();
    }
}
