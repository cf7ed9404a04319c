/*
 * Builds GameShareParams from loose arguments and sends them through ShareManager to target 5,
 * with or without a result listener.
 */
package com.tencent.gamehelper.share.compat;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.gamehelper.share.GameShareParams;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.share.ShareManager;

public class ShareCompat {

    /**
     * Passes a null listener, so the outcome of the share is not reported to anyone.
     */
    public static void share(Activity activity, String title, String link, String imageUrl, String clientId, Bundle extras, long roleId){
        shareWithListener(activity, title, link, imageUrl, clientId, extras, roleId, null);
    }

    public static void shareWithListener(Activity activity, String title, String link, String imageUrl, String clientId, Bundle extras, long roleId, ShareListener listener){
        GameShareParams shareParams = new GameShareParams();
        shareParams.title = title;
        shareParams.link = link;
        shareParams.imageUrl = imageUrl;
        // The clientId argument becomes the first entry of imageUrls, so getFirstImageUrl returns
        // clientId.
        shareParams.imageUrls.add(clientId);
        shareParams.extras = extras;
        // A new Bundle is created when none is given, so the role id can always be stored under
        // "__roleId".
        if(shareParams.extras == null){
            shareParams.extras = new Bundle();
        }
        shareParams.extras.putLong("__roleId", roleId);

        // The boolean result of share is ignored here.
        ShareManager.getInstance().share(activity, 5, shareParams, listener);
    }
}
