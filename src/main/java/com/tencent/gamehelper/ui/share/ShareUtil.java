/*
 * Builds and sends share requests for images, web links and in-app posts: WeChat chat and
 * timeline, QQ and Qzone through their SDK objects, an in-app friends screen, and the moment
 * publishing screen. getInstance lazily fills the static context, IWXAPI, Tencent SDK object and
 * app name that every instance method reads, so instance methods must be reached through
 * getInstance. Before a link is sent, shareUrlRewrite blanks listed query values or forces
 * cGameId, and appendGameId usually runs after it. Most entry points first register the caller's
 * ShareListener in ShareListenerRegistry under an integer key so the result can be routed back.
 * The static helpers turn views and bitmaps into JPEG files in the app cache and compress them
 * under size limits, and WeChat thumbnails are shrunk to roughly 32 KB before sending.
 */
package com.tencent.gamehelper.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.tencent.common.util.StringUtil;
import com.tencent.base.ui.ResultCallback;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.log.TLog;
import com.tencent.common.util.BitmapUtil;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.account.WechatAuthUtils;
import com.tencent.gamehelper.account.QQLoginUtils;
import com.tencent.gamehelper.biz.share.ShareDrawableIds;
import com.tencent.gamehelper.biz.share.ShareStringIds;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CGameManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.share.ShareListenerRegistry;
import com.tencent.gamehelper.share.QqShareListener;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity;
import com.tencent.gamehelper.ui.share.qrmodel.QRCodeParamModel;
import com.tencent.gamehelper.ui.smoba.view.SmobaShareBottomView;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.StringBytesUtils;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.ShareUiListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton with a constructor that does nothing; all SDK state lives in static fields that are
 * set once inside getInstance.
 */
public class ShareUtil {
    /**
     * 分享行为
     */
    public enum ShareAction {
        SHARE_ACTION_NULL(0, "NULL"),
        SHARE_ACTION_INFO(1, "shareInfo"), //资讯详情分享
        SHARE_ACTION_VIDEO(2, "shareVideo"), // 视频详情分享
        SHARE_ACTION_BATTLE(3, "shareMatch"), // 比赛详情分享
        SHARE_ACTION_WEB(4, "shareH5"), // Web页面分享
        ;

        /**
         * Unknown names yield SHARE_ACTION_NULL; a null name throws NullPointerException, because
         * a switch on a null String does.
         */
        public static ShareAction get(String name) {
            ShareAction action = SHARE_ACTION_NULL;
            switch (name) {
                case "shareInfo":
                    action = SHARE_ACTION_INFO;
                    break;
                case "shareVideo":
                    action = SHARE_ACTION_VIDEO;
                    break;
                case "shareMatch":
                    action = SHARE_ACTION_BATTLE;
                    break;
                case "shareH5":
                    action = SHARE_ACTION_WEB;
                    break;
                default:
                    break;
            }
            return action;
        }

        public String getName() {
            return name;
        }

        private String name;

        public int getValue() {
            return value;
        }

        private int value;

        ShareAction(int value, String name) {
            this.value = value;
            this.name = name;
        }
    }

    /**
     * 根据分享行为的值获取其名称
     */
    public static String getShareActionName(int value) {
        // Falls back to SHARE_ACTION_NULL, so any unmatched value returns "NULL"; for example 3
        // returns "shareMatch" and 9 returns "NULL".
        ShareAction action = ShareAction.SHARE_ACTION_NULL;
        if (ShareAction.SHARE_ACTION_INFO.getValue() == value) {
            action = ShareAction.SHARE_ACTION_INFO;
        } else if (ShareAction.SHARE_ACTION_VIDEO.getValue() == value) {
            action = ShareAction.SHARE_ACTION_VIDEO;
        } else if (ShareAction.SHARE_ACTION_BATTLE.getValue() == value) {
            action = ShareAction.SHARE_ACTION_BATTLE;
        } else if (ShareAction.SHARE_ACTION_WEB.getValue() == value) {
            action = ShareAction.SHARE_ACTION_WEB;
        }
        return action.getName();
    }

    /**
     * Created once by getInstance; the four fields below are filled in the same block and stay
     * null until then.
     */
    private static ShareUtil instance = null;
    private static Context appContext;
    /**
     * Taken from WechatAuthUtils in getInstance; isWxApiSupported and every WeChat send use it
     * without a null check.
     */
    private static IWXAPI wxApi;
    /**
     * QQ SDK entry, created in getInstance from the app id and the file provider authority below.
     */
    private static Tencent tencent;
    private static String appName;
    /**
     * Computed when the class is loaded, so AppContextHolder must already hold a context before
     * ShareUtil is first touched; the same authority serves FileProvider URIs and the QQ SDK.
     */
    public static final String fileProviderAuthority =
            AppContextHolder.getContext().getPackageName() + ".tmsdk_wifi_file_provider";

    /**
     * Uses a timestamp file name and caps the bitmap's height, returning the cache path or null.
     */
    public static String saveBitmapToShareFile(Bitmap bitmap) {
        return saveBitmapWithName(bitmap, "", false);
    }

    /**
     * When keepOriginSize is false, the bitmap is first capped at 4096 pixels high. The result
     * then goes through BitmapUtil.limitBitmapSize and is written as a quality-100 JPEG to
     * <name>.jpg in the cache directory. An empty name becomes the current millisecond time, so
     * two calls in the same millisecond write the same file.
     */
    public static String saveBitmapWithName(Bitmap bitmap, String name, boolean keepOriginSize) {
        if (!keepOriginSize) {
            bitmap = scaleBitmapToMaxHeight(bitmap);
        }

        // With keepOriginSize false this catches both a null input and a recycled bitmap, since
        // scaleBitmapToMaxHeight returns null for either; with keepOriginSize true only a null
        // input is caught here.
        if (bitmap == null) {
            return null;
        }

        Bitmap limitBitmap = BitmapUtil.limitBitmapSize(bitmap);
        if (TextUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + "";
        }
        String path = FileUtil.getCacheFilePath(AppContextHolder.getContext(), name + ".jpg");
        File file = FileUtil.createFile(path, false);
        boolean result = false;
        // Any failure while writing is logged and reported as a null return instead of being
        // thrown.
        try {
            result = compressBitmapToFile(limitBitmap, file, Bitmap.CompressFormat.JPEG, 100);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        if (result) {
            return path;
        } else {
            return null;
        }
    }

    /**
     * 压缩图片到指定大小（限制在maxSize以内）
     *
     * @param filePath 图片文件路径
     * @param fileName 存储的文件名（不带适配符）
     * @param maxSize 要压缩到的文件大小（单位byte，只能限制到quality等于5的大小）
     * @return 压缩后的文件路径，NULL表示压缩出错
     */
    public static String compressImageFileToLimit(String filePath, String fileName, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        // A missing or unreadable file makes decodeFile return null, which ends the method before
        // any output file is created.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }

        // Empty file names fall back to the current time in milliseconds.
        String storeFileName = TextUtils.isEmpty(fileName) ? System.currentTimeMillis() + "" : fileName;
        String mOutputPath = FileUtil.getCacheFilePath(AppContextHolder.getContext(), storeFileName + ".jpg");
        File output = FileUtil.createFile(mOutputPath, false);
        boolean result = false;
        try {
            // Rewrites the same output file at quality 100, 95, 90 and so on, stopping at the
            // first size within maxSize or at quality 5, so at most 20 writes happen. For example,
            // with maxSize 200000, outputs of 500000, 320000 and 190000 bytes stop at quality 90.
            // If even quality 5 is larger than maxSize, that last file is kept and its path is
            // still returned.
            int quality = 100;
            while (true) {
                result = compressBitmapToFile(bitmap, output, Bitmap.CompressFormat.JPEG, quality);
                if (output.length() <= maxSize || quality <= 5) {
                    break;
                }
                quality -= 5;
            }

        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        // result holds only the outcome of the last write; earlier passes were overwritten.
        if (result) {
            return mOutputPath;
        } else {
            return null;
        }
    }

    /**
     * 执行压缩
     *
     * @param compressTo 目标路径
     * @param format 压缩格式
     */
    public static boolean compressBitmapToFile(Bitmap src, File compressTo, Bitmap.CompressFormat format,
            int quality) {
        // A null bitmap or target returns false without touching the file system.
        if (src == null || compressTo == null) {
            return false;
        }
        FileOutputStream os = null;
        try {
            // Missing parent directories are created first; if that fails, nothing is written and
            // false is returned.
            File folder = compressTo.getParentFile();
            if (folder != null && !folder.exists()) {
                boolean success = folder.mkdirs();
                if (!success) {
                    return false;
                }
            }
            os = new FileOutputStream(compressTo.getAbsolutePath());
            // A null format defaults to JPEG and a quality outside 0..100 becomes 100, so callers
            // may pass loose values.
            if (format == null) {
                format = Bitmap.CompressFormat.JPEG;
            }
            if (quality < 0 || quality > 100) {
                quality = 100;
            }
            src.compress(format, quality, os);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 将图片缩放至最大4096高度
     *
     * @param bitmap 原始图片
     */
    public static Bitmap scaleBitmapToMaxHeight(Bitmap bitmap) {
        // Null or recycled input returns null, which saveBitmapWithName treats as a failed save.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        final int maxHeight = 4096;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Only height is capped, and width scales by the same ratio: 1080 x 8192 becomes 540 x
        // 4096, while 1080 x 2000 keeps its size.
        if (height > maxHeight) {
            width = (int) (width * ((float) maxHeight / height));
            height = maxHeight;
        }
        // A scaled copy is requested even when no resizing was needed.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 把View转为图片并分享
     */
    private static void shareViewBitmap(final Context context, final String title, final int[] shareTypes,
            final int entityType, final String entityId, final ResultCallback callback, final View view,
            final Bitmap bitmap, final QRCodeParamModel qrModel) {
        // Writing the file runs off the main thread, and the image share screen is started from
        // this background thread with the saved path.
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                String path = saveBitmapToShareFile(bitmap);
                final boolean result;
                if (path != null) {
                    // A null shareTypes array falls back to ImageShareFragment.getShareTypes().
                    ImageShareActivity.shareImageWithQrModel(context, title, shareTypes == null ?
                            ImageShareFragment.getShareTypes() : shareTypes, path, true, entityType, entityId,
                            qrModel);
                    result = true;
                } else {
                    result = false;
                }

                // Posting back to the view runs the cleanup and the callback on the view's thread,
                // after the share screen has been launched or the save has failed; the callback
                // receives true only when a file was saved.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setDrawingCacheEnabled(false);
                        view.destroyDrawingCache();
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The type 5, 6 and 7 variants differ only in the integer passed to startShareToFriends, which
     * is both the listener key and the SHARE_TYPE extra; the plain forms pass a null listener.
     */
    public void shareImageType5(Activity activity, String imgUrl, Bundle resultBundle, long roleId) {
        shareImageType5WithListener(activity, imgUrl, resultBundle, roleId, null);
    }

    public void shareImageType5WithListener(Activity activity, String imgUrl, Bundle resultBundle, long roleId,
            ShareListener listener) {
        startShareToFriends(activity, resultBundle, imgUrl, roleId, 5, listener);
    }

    public void shareImageType6(Activity activity, String imgUrl, Bundle resultBundle, long roleId) {
        shareImageType6WithListener(activity, imgUrl, resultBundle, roleId, null);
    }

    public void shareImageType6WithListener(Activity activity, String imgUrl, Bundle resultBundle, long roleId,
            ShareListener listener) {
        startShareToFriends(activity, resultBundle, imgUrl, roleId, 6, listener);
    }

    public void shareImageType7(Activity activity, String imgUrl, Bundle resultBundle, long roleId) {
        shareImageType7WithListener(activity, imgUrl, resultBundle, roleId, null);
    }

    public void shareImageType7WithListener(Activity activity, String imgUrl, Bundle resultBundle, long roleId,
            ShareListener listener) {
        startShareToFriends(activity, resultBundle, imgUrl, roleId, 7, listener);
    }

    /**
     * Registers the listener first. It then fills the caller's bundle, or a new one, with the
     * image URL and data type 1, and opens ShareToFriendsActivity with the type and role id.
     */
    private void startShareToFriends(Context context, Bundle resultBundle, String imgUrl, long roleId,
            int type, ShareListener listener) {
        // 注册listener
        ShareListenerRegistry.getInstance().register(type, listener);

        // A caller-supplied bundle is changed in place, so its other keys travel along with the
        // share data.
        Bundle bundle = resultBundle;
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("KEY_SHARE_IMG_URL", imgUrl);
        bundle.putInt("KEY_SHARE_DATA_TYPE", 1);

        Intent intent = new Intent(context, ShareToFriendsActivity.class);
        intent.putExtra("KEY_SHARE_BUNDLE", bundle);
        intent.putExtra("SHARE_TYPE", type);
        intent.putExtra("SHARE_ROLEID", roleId);
        context.startActivity(intent);
    }

    /**
     * Qzone and QQ image shares both go through shareImageToQQInternal, with flag 1 for Qzone and
     * 2 for QQ; the two-argument forms supply a new ShareResultNotifier as the listener.
     */
    public void shareImageToQzone(Activity activity, String path) {
        shareImageToQzoneWithListener(activity, path, new ShareResultNotifier());
    }

    public void shareImageToQzoneWithListener(Activity activity, String path, ShareListener listener) {
        shareImageToQQInternal(activity, path, 1, listener);
    }

    public void shareImageToQQ(Activity activity, String path) {
        shareImageToQQWithListener(activity, path, new ShareResultNotifier());
    }

    public void shareImageToQQWithListener(Activity activity, String path, ShareListener listener) {
        shareImageToQQInternal(activity, path, 2, listener);
    }

    /**
     * Always true; getShareableImagePath checks it together with the WeChat API level.
     */
    public boolean isShareEnabled() {
        return true;
    }

    /**
     * Registers under key 1, rewrites the URL, sends to the WeChat chat scene and reports the
     * share; the report runs even when WeChat is missing and nothing was sent.
     */
    public void shareWxWebpageSession(String title, String summary, String url, String thumbUrl,
            ShareListener listener) {
        // 注册listener
        ShareListenerRegistry.getInstance().register(1, listener);
        // 链接入口改造
        url = shareUrlRewrite(url);

        shareWxWebpage(title, summary, url, thumbUrl, SendMessageToWX.Req.WXSceneSession);
        StatsReporter.reportShareLinkToWxSession(url, title, summary);
    }

    /**
     * 判断客户端版本是否支持API
     */
    public boolean isWxApiSupported() {
        // Compares the API level reported by the installed WeChat with a fixed threshold; it reads
        // wxApi, so getInstance must have run.
        return wxApi.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * Same flow as the chat share, but it registers under key 2 and forwards hideTitle, which
     * shareWxWebpage honours only for the timeline scene.
     */
    public void shareWxWebpageTimeline(String title, String summary, String url, String thumbUrl,
            final Integer hideTitle, ShareListener listener) {
        // 注册listener
        ShareListenerRegistry.getInstance().register(2, listener);
        // 链接入口改造
        url = shareUrlRewrite(url);

        shareWxWebpage(title, summary, url, thumbUrl, SendMessageToWX.Req.WXSceneTimeline, hideTitle);
        StatsReporter.reportShareLinkToWxTimeline(url, title, summary);
    }

    /**
     * Chat and timeline image shares differ only in the scene passed to shareWxImageInternal.
     */
    public void shareImageToWechatSession(String path) {
        shareImageToWechatSessionWithListener(path, null);
    }

    public void shareImageToWechatSessionWithListener(String path, ShareListener listener) {
        shareWxImageInternal(path, SendMessageToWX.Req.WXSceneSession, listener);
    }

    public void shareImageToWechatTimeline(String path) {
        shareImageToWechatTimelineWithListener(path, null);
    }

    public void shareImageToWechatTimelineWithListener(String path, ShareListener listener) {
        shareWxImageInternal(path, SendMessageToWX.Req.WXSceneTimeline, listener);
    }

    /**
     * 分享本地图片到微信，缩略图在后台线程中逐步缩小直到不超过上限
     */
    private void shareWxImageInternal(final String path, final int scene, ShareListener listener) {
        // When WeChat is missing, the method shows a toast and returns before registering the
        // listener.
        if (!CommonUtils.isAppInstalled(AppContextHolder.getContext(), "com.tencent.mm")) {
            TGTToast.showToast(appContext, appContext.getString(ShareStringIds.wechatNotInstalled), 0);
            return;
        }
        // 注册listener
        ShareListenerRegistry.getInstance().register(1, listener);
        // An empty path leaves the listener registered but sends nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Thumbnail work runs in an AsyncTask, so decoding and repeated compression stay off the
        // main thread; onPostExecute then builds and sends the request on the main thread.
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... voids) {
                try {
                    // A failed decode returns null, so getWidth throws and the catch returns a
                    // null thumbnail, which is still sent.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    byte[] thumb = BitmapUtil.bitmapToBytes(bitmap);
                    int originLength = thumb.length;
                    long startTime = System.currentTimeMillis();
                    // Shrinking starts only when the first encoding is over 32768 bytes. The ratio
                    // begins at 0.8 and each pass lowers it by 0.1/step; an output above 327680
                    // bytes first divides the ratio by 5 and multiplies step by 5, so later drops
                    // are finer. Example: a 400000-byte pass at 0.8 turns the ratio into 0.16 and
                    // then 0.14, and following passes lower it by 0.02.
                    if (thumb.length > 32768) {
                        float ratio = (float) (1.0F - 0.2);
                        int step = 1;
                        while (thumb.length > 32768 && ratio >= 1e-05) {
                            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (width * ratio),
                                    (int) (height * ratio), true);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Each pass re-encodes as a quality-100 JPEG, so only the pixel
                            // dimensions make the thumbnail smaller.
                            scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            thumb = baos.toByteArray();
                            // The scaled copy is recycled at once; only the source bitmap is kept
                            // for the next pass.
                            scaled.recycle();
                            if (thumb.length > 327680) {
                                ratio /= 5.0F;
                                step *= 5;
                            }
                            double nextRatio = ratio - 0.1 / step;
                            // A step that would take the ratio to 0.001 or lower is skipped,
                            // leaving the ratio as it was.
                            if (nextRatio > 0.001) {
                                ratio = (float) nextRatio;
                            }
                            Logger2.debug("compress",
                                    "size: " + thumb.length + "\t ratio: " + ratio + "\t scale: "
                                    + thumb.length * 1.0 / originLength
                                    + "\t useTime: " + (System.currentTimeMillis() - startTime));
                        }
                    }
                    bitmap.recycle();
                    return thumb;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(byte[] thumbData) {
                super.onPostExecute(thumbData);
                WXImageObject imageObject = new WXImageObject();
                // The full image is passed as a content URI when one can be made and as the raw
                // path otherwise; thumbData is the byte array computed in the background.
                imageObject.imagePath = getShareableImagePath(path);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                msg.thumbData = thumbData;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "img" + System.currentTimeMillis();
                req.message = msg;
                req.scene = scene;
                wxApi.sendReq(req);
            }
        }.execute();
    }

    /**
     * 底层分享接口. 支持Qzone，Qfriend
     */
    public void shareImageToQQInternal(Activity activity, String path, int flag, ShareListener listener) {
        // QQ must be installed; otherwise a toast is shown and nothing is sent.
        if (!CommonUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
            TGTToast.showToast(appContext, appContext.getString(ShareStringIds.qqNotInstalled), 0);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", path);
        bundle.putString("appName", appName);
        bundle.putInt("req_type", 5);
        // The caller's flag, sent as cflag, is the only difference between the Qzone and QQ
        // routes.
        bundle.putInt("cflag", flag);
        // SDK exceptions are caught and turned into a toast plus a log entry holding the path, so
        // a failing QQ component does not propagate to the caller.
        try {
            tencent.shareToQQ(activity, bundle, new QqShareListener(listener));
        } catch (Exception e) {
            TGTToast.showToast("QQ分享组件异常");
            TLog.e("shareImageToQQ", "QQ分享组件异常：" + e + "  imgUrl = " + path);
        }
    }

    /***
     * 链接入口改造
     *
     * 添加一个“ignoreFilterShareParam”参数，
     * 收集分享url时，如果 ignoreFilterShareParam===1 则无需过滤分享 参数，原样透传。
     */
    private String shareUrlRewrite(String url) {
        // Empty or null URLs are returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String filterParam = uri.getQueryParameter("ignoreFilterShareParam");
            // Blanking is on by default and is turned off only by ignoreFilterShareParam=1 in the
            // URL itself.
            boolean filterFlag = true;
            if (!TextUtils.isEmpty(filterParam) && filterParam.equals("1")) {
                filterFlag = false;
            }
            try {
                LinkedHashMap<String, String> params = queryParamsToMap(uri);

                // cGameId is rewritten only when it already appears in the query and CGameManager
                // reports that the feature is enabled.
                boolean cloudFlag = CGameManager.isEnabled() && params.containsKey("cGameId");
                // When neither step applies, the original string is returned untouched, keeping
                // its encoding and order exactly. Otherwise the query is rebuilt in its original
                // key order: roleId=5&page=2 becomes roleId=&page=2.
                if (filterFlag || cloudFlag) {
                    if (filterFlag) {
                        params = clearSensitiveParams(params);
                    }
                    if (cloudFlag) {
                        params = addCGameId(params);
                    }
                    url = rebuildUri(uri, params);
                }
            } catch (Exception e) {
                TLog.e("ShareUtil", "rewriteShareUrlParams error:" + e.getMessage(), e);
            }
        }
        return url;
    }

    private void shareWxWebpage(String title, String summary, String url, String thumbUrl, int wxScene,
            Integer... wxFlags) {
        // WeChat must be installed; otherwise a toast is shown and nothing is sent.
        if (!CommonUtils.isAppInstalled(AppContextHolder.getContext(), "com.tencent.mm")) {
            TGTToast.showToast(appContext, appContext.getString(ShareStringIds.wechatNotInstalled), 0);
            return;
        }

        // Title and summary are cut to 512 and 1024 UTF-8 bytes before use.
        title = StringBytesUtils.limitUtf8Length(title, 512);
        summary = StringBytesUtils.limitUtf8Length(summary, 1024);
        // shareUrlRewrite runs here as well as in the public callers; gameId is then appended if
        // it is absent.
        url = shareUrlRewrite(url);
        WXWebpageObject wxPage = new WXWebpageObject();
        wxPage.webpageUrl = appendGameId(url);
        WXMediaMessage msg = new WXMediaMessage(wxPage);
        msg.title = title;
        // An empty summary makes the description repeat the title.
        if (!TextUtils.isEmpty(summary)) {
            msg.description = summary;
        } else {
            msg.description = title;
        }

        // Only timeline shares read the optional flag: a first flag equal to 1 replaces the title
        // with the summary, and a null or any other value leaves the title as it is.
        if (wxScene == SendMessageToWX.Req.WXSceneTimeline && wxFlags != null && wxFlags.length >= 1) {
            // 设置flag为1的时候，隐藏标题
            if (wxFlags[0] != null && wxFlags[0] == 1) {
                msg.title = summary;
            }
        }

        // Without a thumbnail URL, the cached default logo is used. With one, the image is loaded
        // asynchronously and the request is sent from the loader callback, so this method returns
        // before anything is sent.
        if (TextUtils.isEmpty(thumbUrl) && !TextUtils.isEmpty(url)) {
            sendWxMessageWithThumb(msg, wxScene);
        } else {
            ImageLoader.loadImage(thumbUrl, new ImageLoadListener() {

                @Override
                public void onImageProgress(String url, float progress) {
                }

                @Override
                public void onImageStarted(String url) {
                }

                @Override
                public void onImageLoaded(String key, Object bitmap) {
                    compressAndSend(key, (Bitmap) bitmap);
                }

                // Encodes at JPEG quality 100, then 90, 80 and so on down to 0, until the output
                // is at most 32000 bytes; for instance, sizes of 50000, 36000 and 28000 bytes stop
                // at quality 80.
                private void compressAndSend(String key, Bitmap bmp) {
                    byte[] thumb = null;
                    final int MAX_LENGTH = 32 * 1000;// 缩略图大小上限
                    try {
                        ByteArrayOutputStream baos = null;
                        if (bmp != null && !bmp.isRecycled()) {
                            // 对微信缩略图进行处理
                            baos = new ByteArrayOutputStream();
                            // 默认质量100
                            int qua = 100;
                            bmp.compress(Bitmap.CompressFormat.JPEG, qua, baos);
                            // 超过32kb则循环压缩
                            while (baos.toByteArray().length > MAX_LENGTH && qua > 0) {
                                baos.reset();
                                qua -= 10;
                                bmp.compress(Bitmap.CompressFormat.JPEG, qua, baos);
                            }
                            thumb = baos.toByteArray();
                            try {
                                baos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // 如果未处理成功or超过32kb则使用默认图标兜底
                        if (thumb == null || thumb.length > MAX_LENGTH) {
                            Bitmap imgResBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                                    ShareDrawableIds.defaultShareLogo);
                            baos = new ByteArrayOutputStream();
                            imgResBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            int qua = 100;
                            while (baos.toByteArray().length > MAX_LENGTH && qua > 0) {
                                baos.reset();
                                qua -= 10;
                                imgResBitmap.compress(Bitmap.CompressFormat.JPEG, qua, baos);
                            }
                            imgResBitmap.recycle();
                            thumb = baos.toByteArray();
                            baos.close();
                        }
                        // The thumbnail is set on the message built by the enclosing method, so
                        // this callback changes that object before sending it.
                        msg.thumbData = thumb;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        req.scene = wxScene;
                        wxApi.sendReq(req);

                    } catch (IOException e) {
                        e.printStackTrace();
                        TGTToast.showToast(appContext, appContext.getString(ShareStringIds.shareFailed), 0);
                    }
                }

                @Override
                public void onImageFailed(String key, Exception exception) {
                    // 图片加载失败, 使用默认图标
                    sendWxMessageWithThumb(msg, wxScene);
                }
            });
        }
    }

    /**
     * Sends msg with the default logo as its thumbnail when the logo can be made small enough, and
     * without a thumbnail otherwise; the request is sent in both cases.
     */
    private void sendWxMessageWithThumb(WXMediaMessage msg, int scene) {
        try {
            ByteArrayOutputStream baos = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            String path = getDefaultLogoPath();
            if (!TextUtils.isEmpty(path)) {
                Bitmap imgResBitmap = BitmapFactory.decodeFile(path, options);
                // getByteCount measures decoded pixel memory, not file size. inSampleSize rises by
                // one per pass, and the decoder rounds it down to a power of two, so some passes
                // repeat a size. A 200 x 200 ARGB_8888 logo of 160000 bytes stays the same at
                // sample 1, becomes 100 x 100 (40000 bytes) at 2 and 3, and 50 x 50 (10000 bytes)
                // at 4, where the loop stops.
                while (imgResBitmap != null && imgResBitmap.getByteCount() > 32 * 1000) {
                    options.inSampleSize++;
                    imgResBitmap = BitmapFactory.decodeFile(path, options);
                    if (imgResBitmap != null) {
                        Log.d("COMPRESS_TEST", "after compress" + imgResBitmap.getByteCount() +
                                " width：" + imgResBitmap.getWidth() + " height：" + imgResBitmap.getHeight() +
                                " sample：" + options.inSampleSize);
                    } else {
                        Log.d("COMPRESS_TEST", "compress fail ");
                    }

                }
                // A decode failure leaves thumbData unset instead of stopping the send.
                if (imgResBitmap != null && imgResBitmap.getByteCount() <= 32 * 1000) {
                    baos = new ByteArrayOutputStream();
                    // The accepted bitmap is stored as PNG, so the thumbnail's byte length is not
                    // the byteCount checked above.
                    imgResBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    imgResBitmap.recycle();
                    byte[] thumb = baos.toByteArray();
                    baos.close();
                    msg.thumbData = thumb;
                }
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene;
            wxApi.sendReq(req);
        } catch (IOException e) {
            e.printStackTrace();
            TGTToast.showToast(appContext, appContext.getString(ShareStringIds.shareFailed), 0);
        }
    }

    /**
     * Returns a FileProvider content URI granted to WeChat when the file exists and the installed
     * WeChat passes isWxApiSupported; a missing file or an older client gets the original path
     * back.
     */
    public String getShareableImagePath(String originPath) {
        if (!TextUtils.isEmpty(originPath) && isWxApiSupported() && isShareEnabled()) {
            File imageFile = new File(originPath);
            String uri = getFileProviderUri(appContext, imageFile);
            if (!TextUtils.isEmpty(uri)) {
                return uri;
            }
        }
        return originPath;
    }

    public String getDefaultLogoPath() {
        String cachePath;
        // The external cache is used when storage is mounted or not removable, with the literal
        // "/cache" used if that directory is unavailable; otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File file = appContext.getExternalCacheDir();
            cachePath = file != null ? file.getPath() : "/cache";
        } else {
            // 当sd卡不存在或者无法使用或者出现拔的状态时调用的，用于获取内部缓存
            cachePath = appContext.getCacheDir().getPath();
        }

        // The logo is written once as a PNG under a fixed name and reused on later calls; null is
        // returned only when the file is absent and saving it fails.
        String path = cachePath + File.separator + "share_default_logo_2.png";
        File file = new File(path);
        if (file.exists()) {
            return Uri.fromFile(file).getPath();
        } else {
            Bitmap imgResBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                    ShareDrawableIds.defaultShareLogo);
            if (FileUtil.saveBitmap(imgResBitmap, path, Bitmap.CompressFormat.PNG)) {
                return Uri.fromFile(file).getPath();
            }
        }
        return null;
    }

    /**
     * Read permission is granted to the WeChat package only, for the URI built from the shared
     * authority; a null or missing file returns null.
     */
    public String getFileProviderUri(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        } else {
            Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
            context.grantUriPermission("com.tencent.mm", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    private ShareUtil() {
    }

    /**
     * Lazily builds the singleton and, in the same block, the static context, QQ SDK object,
     * WeChat API and app name. The method is synchronized, so only one thread at a time reaches
     * the inner lock. QQLoginUtils.init runs before Tencent.createInstance.
     */
    public static synchronized ShareUtil getInstance() {
        if (instance == null) {
            synchronized (ShareUtil.class) {
                if (instance == null) {
                    instance = new ShareUtil();
                    appContext = AppContextHolder.getContext();
                    String mAppId = QQLoginUtils.getAppId();
                    QQLoginUtils.init();
                    tencent = Tencent.createInstance(mAppId, appContext, fileProviderAuthority);
                    wxApi = WechatAuthUtils.INSTANCE.getWxApi();
                    appName = appContext.getResources().getString(ShareStringIds.shareAppName);
                }
            }
        }
        return instance;
    }

    /**
     * 压缩图片到指定大小
     *
     * @param sourcePath 压缩文件路径
     * @param maxSize 压缩上限
     * @return 压缩后的文件路径
     */
    public static String compressImageToSize(String sourcePath, int maxSize) {
        // Writes to a new timestamp-named JPEG in the cache; a result of -1 or lower from
        // ImageUtil.saveScaledJpegWithQuality, or an exception, gives null.
        String storeFileName = System.currentTimeMillis() + "";
        String mOutputPath = FileUtil.getCacheFilePath(AppContextHolder.getContext(), storeFileName + ".jpg");
        File output = FileUtil.createFile(mOutputPath, false);
        try {
            if (ImageUtil.saveScaledJpegWithQuality(sourcePath, maxSize, output.getAbsolutePath(), 100) > -1) {
                return mOutputPath;
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * 判断是否是网络图片
     */
    private boolean isHttpUrl(String url) {
        // 支持 Ftp、HTTP、HTTPS 及本地文件路径
        String reg =
                "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern urlPattern = Pattern.compile(reg);
        Matcher matcher = urlPattern.matcher(url);
        return matcher.matches();
    }

    /**
     * 把指定view转存为图片并分享
     *
     * @param activity 上下文，仅用于在UI线程中更新界面
     * @param view 待分享的view
     * @param shareTypes 分享方式（格式为：2,4,7）
     * @param entityId 分享实体ID
     * @param entityType 分享实体Type
     */
    public static void shareViewAsImage(Activity activity, View view, String shareTypes, String entityId,
            int entityType) {
        // Empty or malformed type text gives null, which later means the default share types.
        int[] types = parseIntArray(shareTypes);
        // The dialog can be cancelled with back but not by touching outside; it is shown through
        // runOnUiThread.
        final TGTProgressDialog dialog = new TGTProgressDialog(activity, "图片生成中...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        activity.runOnUiThread(() -> dialog.show());

        // No QR model is passed, and the callback result is cast to Boolean for
        // onShareImageResult.
        shareViewOnScreen(view, "分享", types, entityType, entityId,
                result -> onShareImageResult(activity, dialog, (Boolean) result), null);
    }

    /**
     * Appends "subGameId=<gameId>" to url, after "&" when the URL already has a query and after
     * "?&" otherwise.
     */
    private static String withSubGameId(String url, int gameId) {
        return url + (url != null && url.indexOf('?') >= 0 ? "&" : "?&") + String.format("subGameId=%d", gameId);
    }

    private static void onShareImageResult(Activity activity, TGTProgressDialog dialog, Boolean result) {
        // result is unboxed, so a null result would throw; a false result shows a toast before the
        // dialog is dismissed.
        if (!result) {
            TGTToast.showToast("分享失败");
        }

        activity.runOnUiThread(() -> dialog.dismiss());
    }

    /**
     * 把字符串（格式为：2,4,7）解析为整型数组
     */
    public static int[] parseIntArray(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                // Spaces are stripped before splitting, so "2, 4,7" gives [2, 4, 7]. Any piece
                // that is not an integer, such as the empty piece in "2,,4", makes the whole call
                // return null.
                String[] strings = text.replaceAll(" ", "").split(",");
                int len = strings.length;
                int[] ints = new int[len];
                for (int i = 0; i < len; i++) {
                    ints[i] = Integer.parseInt(strings[i]);
                }

                return ints;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 把view变成图片并用指定方式分享
     *
     * @param title 分享标题（仅在浮层分享方式时使用）
     * @param shareTypes 分享方式（格式为[2,4,7],为NULL或空时使用系统默认）
     * @param view 待分享的view
     * @param entityType 分享实体Type
     * @param entityId 分享实体ID
     * @param callback 分享结果回调
     */
    public static void shareViewOnScreen(View view, String title, final int[] shareTypes, int entityType,
            String entityId, final ResultCallback callback, String qrModel) {
        // A null view fails immediately and synchronously through the callback.
        if (view == null) {
            if (callback != null) {
                callback.onResult(false);
            }

            return;
        }

        final String theQrModel = qrModel;
        // Capture runs later on the view's thread through post, so the callback always fires
        // asynchronously for a non-null view.
        view.post(new Runnable() {

            @Override
            public void run() {
                try {
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap bitmap = view.getDrawingCache();
                    if (bitmap != null) {
                        // 裁剪
                        final int screenHeight = DeviceInfoUtils.getDensityDpi(view.getContext());
                        final int bitmapCompatHeight = bitmap.getHeight();
                        Log.d("shareViewOnScreen",
                                "screenHeight:" + screenHeight + " bitmapHeight:" + bitmapCompatHeight);
                        // The crop starts at the top-left corner, and each side is clamped with
                        // Math.min to the bitmap's own size, so the requested region never exceeds
                        // the source.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                Math.min(DeviceInfoUtils.getStatusBarHeight(view.getContext()),
                                        bitmap.getWidth()),
                                Math.min(screenHeight, bitmapCompatHeight));
                        // The drawing cache is released once the cropped copy exists;
                        // shareViewBitmap disables caching again after the share.
                        view.destroyDrawingCache();

                        // 构造二维码参数对象
                        final QRCodeParamModel qrCodeModel = !TextUtils.isEmpty(theQrModel) ?
                                new QRCodeParamModel(theQrModel) : null;

                        shareViewBitmap(view.getContext(), title, shareTypes, entityType, entityId, callback,
                                view, bitmap, qrCodeModel);
                    } else {
                        // A null drawing cache reports false.
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                } catch (Exception e) {
                    TLog.e("ShareUtil", "shareViewOnScreen error", e);
                }
            }
        });
    }

    /**
     * 合并截图和分享底部栏
     */
    public static Bitmap mergeBitmapWithShareBottom(Context context, Bitmap bitmap, Bitmap shareImg) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int topHeight = DeviceInfoUtils.getStatusBarHeight(context);
        // widthScale is the bitmap width divided by getStatusBarHeight, and the bottom bar's
        // height is scaled by the same factor; with a width of 1080, a value of 360 and a dpToPx
        // of 100, the scale is 3 and 300 rows are added.
        float widthScale = (float) width / topHeight;
        int mergeDefaultHeight = (int) (SmobaShareBottomView.dpToPx(context) * widthScale);
        // The output uses RGB_565 on a white fill, so any transparency in either image becomes
        // white.
        Bitmap analysisBtmpMerge = Bitmap.createBitmap(width, height + mergeDefaultHeight, Bitmap.Config.RGB_565);
        Canvas anaysisCanvas = new Canvas(analysisBtmpMerge);
        anaysisCanvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        anaysisCanvas.drawBitmap(bitmap, 0, 0, paint);

        // Translating by the screenshot height makes everything drawn afterwards land directly
        // below it.
        anaysisCanvas.translate(0, height);
        LinearLayout mMerge = new LinearLayout(context);
        mMerge.setOrientation(LinearLayout.VERTICAL);
        mMerge.setBackgroundColor(Color.WHITE);
        int mCurrentHeight = SmobaShareBottomView.dpToPx(context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(DeviceInfoUtils.getStatusBarHeight(context), mCurrentHeight);
        // The static flag is set before construction and is not reset here.
        SmobaShareBottomView.useCompactLayout = true;
        SmobaShareBottomView mCompactSharedLayout = new SmobaShareBottomView(context);
        mCompactSharedLayout.setShareImage(shareImg);
        mMerge.addView(mCompactSharedLayout, layoutParams);

        Canvas canvas = new Canvas();
        // Measuring with UNSPECIFIED lets the container take its child's requested size, which is
        // then used for layout before the drawing cache is read.
        int widthMeasureSpec = LinearLayout.MeasureSpec.makeMeasureSpec(0, LinearLayout.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = LinearLayout.MeasureSpec.makeMeasureSpec(0, LinearLayout.MeasureSpec.UNSPECIFIED);
        mMerge.measure(widthMeasureSpec, heightMeasureSpec);
        mMerge.layout(0, 0, mMerge.getMeasuredWidth(), mMerge.getMeasuredHeight());

        mMerge.draw(canvas);
        mMerge.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = mMerge.getDrawingCache();

        // The cached rendering is drawn through a matrix scaled by widthScale; if no cache is
        // produced, the result is just the screenshot on a taller white canvas.
        if (cacheBmp != null) {
            Matrix matrix = new Matrix();
            matrix.preScale(widthScale, widthScale);
            anaysisCanvas.drawBitmap(cacheBmp, matrix, paint);
        }

        return analysisBtmpMerge;
    }

    /**
     * Returns a new map in the same key order: keys found in the comma-separated list keep their
     * place with an empty value and other keys keep their value, so the rebuilt URL still lists
     * every parameter.
     */
    private LinkedHashMap clearSensitiveParams(LinkedHashMap<String, String> params) {
        LinkedHashMap<String, String> result = new LinkedHashMap();
        String sensitiveDic = "serverName,appid,areaName,roleName,gameName,nickname,isMainRole,roleJob,areaId,"
                + "roleId,uin,toUin,serverId,token,uniqueRoleId,e_code,acctype,roleLevel,userId";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (("," + sensitiveDic + ",").contains("," + entry.getKey() + ",")) {
                result.put(entry.getKey(), "");
            } else {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private LinkedHashMap addCGameId(LinkedHashMap<String, String> params) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>(params);
        // Calling put on an existing key keeps its position in a LinkedHashMap, so cGameId stays
        // where it was and only its value changes to GameRegistry.cgameKeyId.
        result.put("cGameId", String.valueOf(GameRegistry.cgameKeyId));
        return result;
    }

    /**
     * Adds gameId only when the URL has none, using the current game's f_gameId, or 0 when no game
     * is selected; an existing gameId is never overwritten.
     */
    private String appendGameId(String url) {
        try {
            Uri uri = Uri.parse(url);
            Set<String> params = uri.getQueryParameterNames();
            if (params != null && !params.contains("gameId")) {
                GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
                long gameId = (item == null ? 0 : item.f_gameId);
                uri = uri.buildUpon().appendQueryParameter("gameId", gameId + "").build();
                return uri.toString();
            }
        } catch (Exception e) {
            TLog.e("ShareUtil", e + "");
        }
        return url;
    }

    private LinkedHashMap<String, String> queryParamsToMap(Uri uri) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        // Uri decodes each value and getQueryParameter returns the first one, so repeated names
        // collapse to one entry holding their first value.
        for (String param : uri.getQueryParameterNames()) {

            params.put(param, uri.getQueryParameter(param));
        }
        return params;
    }

    private String rebuildUri(Uri uri, LinkedHashMap<String, String> query) {
        Uri.Builder builder =
                uri.buildUpon();
        // The whole query is dropped and re-added in map order; appendQueryParameter re-encodes
        // each key and value, so the output encoding may differ from the input.
        builder.clearQuery();
        for (Map.Entry<String, String> entry : query.entrySet()){
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Always asks the moment screen to compress the images.
     */
    public void shareImagesToMoment(final Activity activity, final List<String> imagePaths, Bundle properties,
            ShareListener listener) {
        shareImagesToMomentWithCompress(activity, imagePaths, properties, true, listener);
    }

    public void shareImagesToMomentWithCompress(final Activity activity, final List<String> imagePaths,
            Bundle properties, boolean needCompress, ShareListener listener) {
        // 注册listener
        ShareListenerRegistry.getInstance().register(8, listener);

        // The listener stays registered under key 8 even when the current game lacks the moment
        // feature and the method returns early.
        final GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        if (!GameManager.getInstance().hasMomentFunction(item)) {
            TGTToast.showToast(activity.getString(ShareStringIds.momentNotSupported));
            return;
        }

        // 构造动态请求参数JSON
        JSONObject request = new JSONObject();
        JSONArray images = new JSONArray();
        // Properties and images go into the JSON only when at least one path is given; otherwise
        // publishData is the empty object "{}".
        if (imagePaths != null && imagePaths.size() > 0) {
            for (String mPath : imagePaths) {
                // 图片
                images.put(mPath);
            }
            try {
                // 附带属性
                if (properties != null && properties.keySet() != null) {
                    Iterator<String> iterator = properties.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Bundle values are copied as they are with Bundle.get; a JSONException
                        // skips the remaining keys and the images array.
                        request.put(key, properties.get(key));
                    }
                }
                // 内容
                request.put("images", images);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 跳转到动态发表页
        Intent intent = new Intent(activity, SubmitMomentActivity.class);
        intent.putExtra("NEED_COMPRESS", needCompress);
        intent.putExtra("FROM_SHARE", true);
        intent.putExtra("PUBLISH_MODE", 0);
        // topic and highLightIds are also passed as separate extras, read with getString, so
        // values that are not Strings arrive as null.
        if (properties != null && properties.containsKey("topic")) {
            intent.putExtra("topic", properties.getString("topic"));
        }
        if (properties != null && properties.containsKey("highLightIds")) {
            intent.putExtra("highLightIds", properties.getString("highLightIds"));
        }
        intent.putExtra("publishData", request.toString());

        activity.startActivity(intent);
    }

    public void shareLinkToQQ(Activity activity, String title, String summary, String url, String imgUrl, ShareListener listener) {
        if (!CommonUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
            TGTToast.showToast(appContext, appContext.getString(ShareStringIds.qqNotInstalled), 0);
            return;
        }
        // A missing listener is replaced with a ShareUiListener, so QqShareListener always wraps a
        // non-null listener here.
        if (listener == null) {
            listener = new ShareUiListener();
        }
        // 链接入口改造
        String shareUrl = shareUrlRewrite(url);

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("targetUrl", appendGameId(shareUrl));
        if (!TextUtils.isEmpty(summary)) {
            bundle.putString("summary", summary);
        } else {
            bundle.putString("summary", title);
        }

        // An empty image URL, or one that isHttpUrl rejects, is replaced by the cached default
        // logo path; if even that is unavailable, the method returns without sharing or reporting.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = getDefaultLogoPath();
        } else {
            if (!isHttpUrl(imgUrl)) {
                imgUrl = getDefaultLogoPath();
            }
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        if (imgUrl.startsWith("file://")) {
            imgUrl = imgUrl.replace("file://", "");
        } else {
            imgUrl = imgUrl.replace("|", "%7C");
        }
        bundle.putString("imageUrl", imgUrl);
        bundle.putString("appName", appName);
        // SDK exceptions are logged and shown as a toast; the statistics report below runs either
        // way.
        try {
            tencent.shareToQQ(activity, bundle, new QqShareListener(listener));
        } catch (Exception e) {
            TGTToast.showToast("QQ分享组件异");
            TLog.e("shareLinkToQQ", "QQ分享组件异常：" + e + "  title = " + title + "  targetUrl = " + shareUrl + "  imgUrl = "
                    + imgUrl);
        }

        StatsReporter.reportShareLinkToQQ(shareUrl, title, summary);
    }

    public void shareLinkToQZone(Activity activity, String title, String summary, String url, ArrayList<String> imgUrl, ShareListener listener) {
        // QQ must be installed. No default listener is created in this method, so a null listener
        // reaches QqShareListener as it is.
        if (!CommonUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
            TGTToast.showToast(appContext, appContext.getString(ShareStringIds.qqNotInstalled), 0);
            return;
        }
        Bundle bundle = new Bundle();
        // 链接入口改造
        String shareUrl = shareUrlRewrite(url);

        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("targetUrl", appendGameId(shareUrl));
        if (!TextUtils.isEmpty(summary)) {
            bundle.putString("summary", summary);
        } else {
            bundle.putString("summary", title);
        }
        // A null or empty image list is replaced by a single entry holding the default logo path.
        if (imgUrl == null || imgUrl.size() == 0) {
            imgUrl = new ArrayList<>();
            imgUrl.add(getDefaultLogoPath());
        }
        ArrayList<String> shareImgs = new ArrayList<>();
        String defaultUrl = "";
        // Paths that isHttpUrl accepts are used as given, and other paths fall back to the default
        // logo. After an http path, defaultUrl returns to its earlier value, while a default logo
        // looked up for another path is kept for later entries.
        for (String path : imgUrl) {
            // 本次循环结束后恢复的默认地址
            String keptUrl;
            if (isHttpUrl(path)) {
                keptUrl = defaultUrl;
                defaultUrl = path;
            } else {
                if (TextUtils.isEmpty(defaultUrl)) {
                    defaultUrl = getDefaultLogoPath();
                }
                keptUrl = defaultUrl;
            }
            if (defaultUrl.startsWith("file://")) {
                defaultUrl = path.replace("file://", "");
            }
            shareImgs.add(defaultUrl);
            defaultUrl = keptUrl;
        }

        bundle.putStringArrayList("imageUrl", shareImgs);

        try {
            tencent.shareToQzone(activity, bundle, new QqShareListener(listener));
        } catch (Exception e) {
            TGTToast.showToast("QQ分享组件异常");
            TLog.e("shareLinkToQZone", "QQ分享组件异常：" + e + "  title = " + title + "  targetUrl = " + shareUrl);
        }

        StatsReporter.reportShareLinkToQZone(shareUrl, title, summary);
    }

    public void shareLinkUnsupported(Activity activity, String tip, String title, String summary, String imgUrl, boolean flag) {

    }

    /**
     * Registers the listener, may append subGameId, rewrites the URL, opens ShareToFriendsActivity
     * and then reports the share; only the key and SHARE_TYPE 5 differ from the type 6 and 7
     * methods.
     */
    public void shareLinkType5(Activity activity, String title, String summary, String url, String imgUrl, Bundle resultBundle, long roleId, ShareListener listener) {
        // 注册listener
        ShareListenerRegistry.getInstance().register(5, listener);

        Bundle bundle = resultBundle;
        if (bundle == null) {
            bundle = new Bundle();
        }

        // When GameManager.isNewCommon() is true and the role exists, "subGameId=<f_gameId>" is
        // appended before rewriting (withSubGameId), so a role with f_gameId 3 adds "subGameId=3"
        // for the rewrite to parse.
        if (GameManager.isNewCommon()) {
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            if (role != null) {
                url = withSubGameId(url, role.f_gameId);
            }
        }

        // 链接入口改造
        String shareUrl = shareUrlRewrite(url);

        bundle.putString("KEY_SHARE_TITLE", title);
        bundle.putString("KEY_SHARE_SUMMARY", summary);
        // The link stored for the friends screen is the rewritten one, without appendGameId.
        bundle.putString("KEY_SHARE_LINK", shareUrl);
        bundle.putString("KEY_SHARE_IMG_URL", imgUrl);

        Intent intent = new Intent(activity, ShareToFriendsActivity.class);
        intent.putExtra("KEY_SHARE_BUNDLE", bundle);
        intent.putExtra("SHARE_TYPE", 5);
        intent.putExtra("SHARE_ROLEID", roleId);

        activity.startActivity(intent);

        StatsReporter.reportShareLinkToFriends(shareUrl, title, summary);
    }

    /**
     * Same flow as shareLinkType5, with key and SHARE_TYPE 6.
     */
    public void shareLinkType6(Activity activity, String title, String summary, String url, String imgUrl, Bundle resultBundle, long roleId, ShareListener listener) {
        // 注册listener
        ShareListenerRegistry.getInstance().register(6, listener);

        Bundle bundle = resultBundle;
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (GameManager.isNewCommon()) {
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            if (role != null) {
                url = withSubGameId(url, role.f_gameId);
            }
        }

        // 链接入口改造
        String shareUrl = shareUrlRewrite(url);

        bundle.putString("KEY_SHARE_TITLE", title);
        bundle.putString("KEY_SHARE_SUMMARY", summary);
        bundle.putString("KEY_SHARE_LINK", shareUrl);
        bundle.putString("KEY_SHARE_IMG_URL", imgUrl);

        Intent intent = new Intent(activity, ShareToFriendsActivity.class);
        intent.putExtra("KEY_SHARE_BUNDLE", bundle);
        intent.putExtra("SHARE_TYPE", 6);
        intent.putExtra("SHARE_ROLEID", roleId);

        activity.startActivity(intent);

        StatsReporter.reportShareLinkToFriends(shareUrl, title, summary);
    }

    /**
     * Same flow as shareLinkType5, with key and SHARE_TYPE 7.
     */
    public void shareLinkType7(Activity activity, String title, String summary, String url, String imgUrl, Bundle resultBundle, long roleId, ShareListener listener) {
        // 注册listener
        ShareListenerRegistry.getInstance().register(7, listener);

        Bundle bundle = resultBundle;
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (GameManager.isNewCommon()) {
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            if (role != null) {
                url = withSubGameId(url, role.f_gameId);
            }
        }

        // 链接入口改造
        String shareUrl = shareUrlRewrite(url);

        bundle.putString("KEY_SHARE_TITLE", title);
        bundle.putString("KEY_SHARE_SUMMARY", summary);
        bundle.putString("KEY_SHARE_LINK", shareUrl);
        bundle.putString("KEY_SHARE_IMG_URL", imgUrl);

        Intent intent = new Intent(activity, ShareToFriendsActivity.class);
        intent.putExtra("KEY_SHARE_BUNDLE", bundle);
        intent.putExtra("SHARE_TYPE", 7);
        intent.putExtra("SHARE_ROLEID", roleId);
        activity.startActivity(intent);

        StatsReporter.reportShareLinkToFriends(shareUrl, title, summary);
    }


    /**
     * Uses listener key 8, the same key that shareImagesToMomentWithCompress uses.
     */
    public void shareMoment(Activity activity, String text, String path, Bundle bundle, ShareListener listener) {
        shareMomentWithType(activity, text, path, bundle, 8, listener);
    }

    public void shareMomentWithType(Activity activity, String text, String path, Bundle bundle, int type, ShareListener listener) {
        // 注册listener
        ShareListenerRegistry.getInstance().register(type, listener);

        // The listener was registered before these checks, so it stays registered when either
        // check ends the method.
        final GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        if (!GameManager.getInstance().hasMomentFunction(item)) {
            TGTToast.showToast(activity.getString(ShareStringIds.momentNotSupported));
            return;
        }

        // A true result from TeamCodeUtil.isTeamCodeAllowed ends the method without opening the
        // publish screen.
        if (com.tencent.gamehelper.utils.TeamCodeUtil.isTeamCodeAllowed(activity)) {
            return;
        }

        // An empty image path is replaced by the default logo path, which may itself be null.
        if (TextUtils.isEmpty(path)) {
            // 图片不存在, 使用默认图标
            path = getDefaultLogoPath();
        }

        // 跳转到动态发表页
        Intent intent = new Intent(activity, SubmitMomentActivity.class);
        // Text, image path and bundle are packed into the intent by
        // SubmitMomentBaseActivity.putPublishExtras.
        SubmitMomentBaseActivity.putPublishExtras(intent, text, path, bundle);
        intent.putExtra("FROM_SHARE", true);
        activity.startActivity(intent);
    }

    /** Sets up what sharing needs from the first activity (the Weibo helper); the QQ and WeChat
     * entries are made in getInstance. */
    public void init(Activity activity) {
        initSinaShare(activity);
    }

    public void initSinaShare(Activity activity) {
        try {
            // The implementation is loaded by name through reflection and built with the
            // application context, so if the class is absent at run time the method only logs a
            // message.
            Class clazz = Class.forName("com.tencent.gamehelper.share.SinaShareImpl");
            Constructor constructor = clazz.getConstructor(Context.class);
            Object sinaShare = constructor.newInstance(activity.getApplication());
            // The new instance is passed to bolts.d_2.a before the dialog's helper is set to null.
            bolts.d_2.a(sinaShare);
            ShareDialog.setSinaShareHelper(null);
        } catch (Exception e) {
            e.printStackTrace();
            TLog.i("ShareUtil", "不支持分享到微博");
        }
    }

    public void shareImageUnsupported(Activity activity, String path) {

    }

    /*
     * The share channels (bridge.share.ShareChannelRegistry) call the methods below by the channel's
     * name; each leads to the method above that does the work. The QQ calls that get no activity
     * use the activity in front.
     */
    public void shareImageToQQ(String path, ShareListener listener) {
        shareImageToQQWithListener(com.tencent.gamehelper.BaseActivity.getCurrentActivity(), path, listener);
    }

    public void shareLinkToQQ(String title, String summary, String url, String imgUrl, ShareListener listener) {
        shareLinkToQQ(com.tencent.gamehelper.BaseActivity.getCurrentActivity(), title, summary, url, imgUrl, listener);
    }

    public void shareImageToQzone(String path, ShareListener listener) {
        shareImageToQzoneWithListener(com.tencent.gamehelper.BaseActivity.getCurrentActivity(), path, listener);
    }

    public void shareLinkToQzone(String title, String summary, String url, String imgUrl, int showDIY, ShareListener listener) {
        ArrayList<String> imgUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(imgUrl)) {
            imgUrls.add(imgUrl);
        }
        shareLinkToQZone(com.tencent.gamehelper.BaseActivity.getCurrentActivity(), title, summary, url, imgUrls, listener);
    }

    public void shareImageToWechat(Activity activity, String path, ShareListener listener) {
        shareImageToWechatSessionWithListener(path, listener);
    }

    public void shareLinkToWechat(Activity activity, String title, String summary, String url, String thumbUrl, ShareListener listener) {
        shareWxWebpageSession(title, summary, url, thumbUrl, listener);
    }

    public void shareImageToWechatTimeline(Activity activity, String path, ShareListener listener) {
        shareImageToWechatTimelineWithListener(path, listener);
    }

    public void shareLinkToWechatTimeline(Activity activity, String title, String summary, String url, List<String> imageUrls, ShareListener listener) {
        String thumbUrl = imageUrls != null && imageUrls.size() > 0 ? imageUrls.get(0) : null;
        shareWxWebpageTimeline(title, summary, url, thumbUrl, null, listener);
    }

    public void shareImageToApp(Activity activity, String path, Bundle extras, String roleId, ShareListener listener) {
        shareImageType5WithListener(activity, path, extras, StringUtil.parseLongSafe(roleId), listener);
    }

    public void shareLinkToApp(Activity activity, String title, String summary, String url, String imgUrl, Bundle extras, String roleId, ShareListener listener) {
        shareLinkType5(activity, title, summary, url, imgUrl, extras, StringUtil.parseLongSafe(roleId), listener);
    }

    public void shareImageToOther(Activity activity, String path, Bundle extras, String roleId, ShareListener listener) {
        shareImageType6WithListener(activity, path, extras, StringUtil.parseLongSafe(roleId), listener);
    }

    public void shareLinkToOther(Activity activity, String title, String summary, String url, String imgUrl, Bundle extras, String roleId, ShareListener listener) {
        shareLinkType6(activity, title, summary, url, imgUrl, extras, StringUtil.parseLongSafe(roleId), listener);
    }

    public void shareImageToMiniGame(Activity activity, String path, Bundle extras, String roleId, ShareListener listener) {
        shareImageType7WithListener(activity, path, extras, StringUtil.parseLongSafe(roleId), listener);
    }

    public void shareLinkToMiniGame(Activity activity, String title, String summary, String url, String imgUrl, Bundle extras, String roleId, ShareListener listener) {
        shareLinkType7(activity, title, summary, url, imgUrl, extras, StringUtil.parseLongSafe(roleId), listener);
    }

    public void shareImagesToGroupChat(Activity activity, List<String> paths, Bundle extras, ShareListener listener) {
        shareImagesToMoment(activity, paths, extras, listener);
    }

    public void shareLinkToGroupChat(Activity activity, String title, String imgUrl, Bundle extras, ShareListener listener) {
        shareMoment(activity, title, imgUrl, extras, listener);
    }

    public void shareImageToWechatSpace(Activity activity, String path) {
        shareImageUnsupported(activity, path);
    }

    public void shareLinkToWechatSpace(Activity activity, String title, String summary, String url, String imgUrl, boolean isQRCodeShare) {
        shareLinkUnsupported(activity, url, title, summary, imgUrl, isQRCodeShare);
    }

    /**
     * Shares a bare link through the share dialog (the web tool bar's type "2"); without a title
     * the link stands for the title and summary too.
     */
    public static void share(Activity activity, View view, String title, String url, int shareAction) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        String text = TextUtils.isEmpty(title) ? url : title;
        ShareUiListener listener = new ShareUiListener();
        listener.setShareAction(getShareActionName(shareAction));
        listener.setShareUrl(url);
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setWebShareParams(new int[]{5, 1, 2, 3, 4}, text, text, url, new ArrayList<>(), new Bundle());
        shareDialog.setMyShareUIListener(listener);
        shareDialog.show();
    }
}
