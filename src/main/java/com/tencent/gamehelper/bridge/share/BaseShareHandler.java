/*
 * Base share handler plugged into ShareCenter. execute records the session id, then routes the
 * params by runtime type to the subclass's shareRich or shareImages, and image params are first
 * turned into text params holding saved file paths. Subclasses supply only the two share methods,
 * and execute is final, so they cannot alter the dispatch.
 */
package com.tencent.gamehelper.bridge.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.gamehelper.share.ImageShareParams;
import com.tencent.gamehelper.share.ShareCenter;
import com.tencent.gamehelper.share.TextShareParams;
import com.tencent.gamehelper.share.ShareListenerRegistry;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.share.ShareParams;
import com.tencent.gamehelper.share.GameShareParams;
import com.tencent.gamehelper.ui.share.ShareUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 分享基础实现，按参数类型分派到 shareRich / shareImages；
 * ImageShareParams 中的位图先保存为文件路径再分享。
 */
public abstract class BaseShareHandler implements ShareCenter.ShareHandler {

    /**
     * Saves each bitmap through ShareUtil.saveBitmap and keeps only non-empty paths; null params
     * or no images give null, while failing every save gives params with an empty path list.
     */
    private TextShareParams convertToImageContent(ImageShareParams imageParams) {
        if (imageParams == null) {
            return null;
        }
        ArrayList bitmapList = imageParams.getImages();
        if (bitmapList == null || bitmapList.isEmpty()) {
            return null;
        }
        ArrayList<String> pathList = new ArrayList<>();
        Iterator it = bitmapList.iterator();
        while (it.hasNext()) {
            Bitmap bitmap = (Bitmap) it.next();
            String path = ShareUtil.saveBitmapToShareFile(bitmap);
            if (!TextUtils.isEmpty(path)) {
                pathList.add(path);
            }
        }
        return new TextShareParams(pathList);
    }

    @Override
    public final void execute(Context context, int sessionId, ShareParams params, ShareListener listener) {
        // The session id is stored in the registry before any share method is called.
        ShareListenerRegistry.getInstance().setSessionId(sessionId);
        // A context that is not an Activity is passed on as a null activity, so subclasses must
        // cope with null.
        Activity activity = context instanceof Activity ? (Activity) context : null;

        if (params instanceof GameShareParams) {
            // The group flag is true only when extras exist and hold "toFlag" set to true; missing
            // extras mean false.
            boolean value = (((GameShareParams) params).extras != null
                    && ((GameShareParams) params).extras.getBoolean("toFlag", false));
            shareRich(activity, value, (GameShareParams) params, listener);
        } else if (params instanceof ImageShareParams) {
            TextShareParams converted = convertToImageContent((ImageShareParams) params);
            // When conversion yields null nothing is shared and the listener is not called from
            // here; params of any other type are likewise ignored.
            if (converted != null) {
                shareImages(activity, converted, listener);
            }
        } else if (params instanceof TextShareParams) {
            shareImages(activity, (TextShareParams) params, listener);
        }
    }

    protected abstract void shareRich(Activity activity, boolean isGroup,
                                       GameShareParams params, ShareListener listener);

    protected abstract void shareImages(Activity activity, TextShareParams params, ShareListener listener);

    protected static String getRoleId(ShareParams params) {
        // Returns "-1" unless extras are present and contain "__roleId"; params itself must not be
        // null.
        if (params.extras != null && params.extras.containsKey("__roleId")) {
            return String.valueOf(params.extras.getLong("__roleId"));
        }
        return "-1";
    }
}
