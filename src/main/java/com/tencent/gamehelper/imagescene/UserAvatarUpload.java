/*
 * Uploads an image and adds it to the logged-in user's avatars (/user/addavatar).
 */
package com.tencent.gamehelper.imagescene;

import android.content.Context;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.netscene.BaseNetScene;

public class UserAvatarUpload extends BaseImageUpload {

    public UserAvatarUpload(Context context, String path) {
        super(context, path);
    }

    /**
     * The user id is read when the scene is built, which happens after the file upload succeeds,
     * so it is the account logged in at that moment, not when upload() was called.
     */
    @Override
    protected BaseNetScene createScene(String url) {
        return new BaseNetScene.SceneBuilder()
                .setSceneCmd("/user/addavatar")
                .putParam("userId", AccountManager.getUserId())
                .putParam("avatar", url)
                .build();
    }
}
