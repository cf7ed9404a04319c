/*
 * Builds the share handlers for every channel and registers them with ShareManager under integer
 * ids, so that a later share request for an id runs the matching handler. Most channels use an
 * anonymous BaseShareHandler with two entry points: shareImages receives TextShareParams whose
 * text is an image path, and shareRich receives GameShareParams with a title, link and images.
 * Each override checks its inputs, may rewrite the link or title, and then calls one ShareUtil
 * method. Rich shares then record the channel id through reportShareType. The static helpers below
 * handle image shrinking, toasts, save results and stats, and are shared by all handlers.
 */
package com.tencent.gamehelper.bridge.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.tencent.common.util.MtaHelper;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.imagecompress.ImageCompressUtils;
import com.tencent.gamehelper.share.GameShareParams;
import com.tencent.gamehelper.share.ImageSaveHelper;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.share.ShareManager;
import com.tencent.gamehelper.share.ShareHandler;
import com.tencent.gamehelper.share.ShareParams;
import com.tencent.gamehelper.share.TextShareParams;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.util.Properties;

import kotlin.Unit;

/**
 * 注册各分享渠道的处理逻辑。
 */
public class ShareChannelRegistry {

    /**
     * Must run before any share is dispatched, because ShareManager only knows the ids registered
     * here. The Context passed in resolves the label strings, and the handlers also capture it for
     * later getString and image-compression calls, so it stays referenced for as long as
     * ShareManager keeps the handlers.
     */
    public static void registerShareChannels(Context context) {

        // 注册 QQ 好友渠道
        ShareManager.getInstance().register(1, new ShareHandler(
                R.drawable.ic_share_channel_qq,
                context.getResources().getString(R.string.share_qq),
                new BaseShareHandler() {
                    @Override
                    protected void shareImages(Activity context, TextShareParams params, ShareListener listener) {
                        // Every single-image channel uses the same guard. When params hold more
                        // than one text, it shows a toast and returns without calling the
                        // listener, so the caller gets no success or failure callback.
                        if (!params.isSingleText()) {
                            showMultiImageUnsupported();
                            return;
                        }
                        ShareUtil.getInstance().shareImageToQQ(params.getText(), listener);
                    }

                    @Override
                    protected void shareRich(Activity activity, boolean icon, GameShareParams params, ShareListener listener) {
                        // Copies the link into a local so the suffix change is not written back
                        // into params. When icon is true, "&to=1" is appended as-is, with no check
                        // for an existing query string.
                        String link = params.link;
                        if (icon) {
                            link += "&to=1";
                        }
                        ShareUtil.getInstance().shareLinkToQQ(params.title, params.imageUrl, link, params.getFirstImageUrl(), listener);
                        // The report runs right after the share call returns, whatever the outcome
                        // later passed to the listener.
                        reportShareType(params, 1);
                    }
                }));

        // 注册 QQ 空间渠道
        ShareManager.getInstance().register(2, new ShareHandler(
                R.drawable.ic_share_channel_qzone,
                context.getResources().getString(R.string.share_qzone),
                new BaseShareHandler() {
                    @Override
                    protected void shareImages(Activity context, TextShareParams params, ShareListener listener) {
                        if (!params.isSingleText()) {
                            showMultiImageUnsupported();
                            return;
                        }
                        ShareUtil.getInstance().shareImageToQzone(params.getText(), listener);
                    }

                    @Override
                    protected void shareRich(Activity activity, boolean icon, GameShareParams params, ShareListener listener) {
                        String link = params.link;
                        if (icon) {
                            link += "&to=1";
                        }
                        String title = params.title;
                        // A QR-code share replaces the caller's title with share_default_title
                        // formatted through share_default_title_format. Both strings come from the
                        // registration Context, not from the activity argument.
                        if (params.extras != null && params.extras.getBoolean("isQRCodeShare")) {
                            String titleFormat = context.getString(R.string.share_default_title);
                            title = context.getString(R.string.share_default_title_format, titleFormat);
                        }
                        // Passes the int stored under "showDIY" only when that key exists.
                        // Otherwise it passes 0, so a missing key and an explicit 0 behave the
                        // same.
                        if (params.extras != null && params.extras.containsKey("showDIY")) {
                            ShareUtil.getInstance().shareLinkToQzone(title, params.imageUrl, link, params.getFirstImageUrl(), params.extras.getInt("showDIY"), listener);
                        } else {
                            ShareUtil.getInstance().shareLinkToQzone(title, params.imageUrl, link, params.getFirstImageUrl(), 0, listener);
                        }
                        reportShareType(params, 2);
                    }
                }));

        // 注册微信好友渠道
        ShareManager.getInstance().register(3, new ShareHandler(
                R.drawable.ic_share_channel_wechat,
                context.getResources().getString(R.string.share_wechat),
                new BaseShareHandler() {
                    @Override
                    protected void shareImages(Activity activity, TextShareParams params, ShareListener listener) {
                        // Unlike the QQ handlers, the WeChat and app channels return silently on a
                        // null activity, and the listener is never invoked.
                        if (activity == null) {
                            return;
                        }

                        if (!params.isSingleText()) {
                            showMultiImageUnsupported();
                            return;
                        }
                        // Applies two limits in turn. First, an image whose first or second size
                        // value exceeds 15000 is rescaled into a new file. Then the resulting path
                        // goes through ImageCompressUtils with a cap of 5 * 1024 * 1024 = 5242880
                        // bytes.
                        String url = compressImageIfNeeded(context,params.getText(),15000);
                        url = ImageCompressUtils.compressIfNeeded(url, 5 * 1024 * 1024);// 压缩到不超过 5M
                        ShareUtil.getInstance().shareImageToWechat(activity, url, listener);

                    }

                    @Override
                    protected void shareRich(Activity context, boolean icon, GameShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }
                        String link = params.link;
                        if (icon) {
                            link += "&to=1";
                        }
                        ShareUtil.getInstance().shareLinkToWechat(context, params.title, params.imageUrl, link, params.getFirstImageUrl(), listener);
                        reportShareType(params, 3);
                    }
                }));

        // 注册微信朋友圈渠道
        ShareManager.getInstance().register(4, new ShareHandler(
                R.drawable.ic_share_channel_wechat_timeline,
                context.getResources().getString(R.string.share_wechat_timeline),
                new BaseShareHandler() {
                    @Override
                    protected void shareImages(Activity activity, TextShareParams params, ShareListener listener) {
                        // The timeline uses a 12000 dimension limit instead of 15000, and it
                        // applies no byte-size cap.
                        if(activity == null) return;
                        if (!params.isSingleText()) {
                            showMultiImageUnsupported();
                            return;
                        }
                        String url = compressImageIfNeeded(context, params.getText(), 12000);
                        ShareUtil.getInstance().shareImageToWechatTimeline(activity, url, listener);
                    }

                    @Override
                    protected void shareRich(Activity context, boolean icon, GameShareParams params, ShareListener listener) {
                        if(context == null) return;
                        String link = params.link;
                        if (icon) {
                            link += "&to=1";
                        }
                        // The only rich share that passes the whole imageUrls collection instead
                        // of only the first image.
                        ShareUtil.getInstance().shareLinkToWechatTimeline(context, params.title, params.imageUrl, link, params.imageUrls, listener);
                        reportShareType(params, 4);
                    }
                }));

        // 注册APP渠道
        ShareManager.getInstance().register(5, new ShareHandler(
                R.drawable.ic_share_channel_xplay,
                context.getResources().getString(R.string.share_moments),
                new BaseShareHandler() {
                    @Override
                    protected void shareImages(Activity context, TextShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }

                        if (!params.isSingleText()) {
                            showMultiImageUnsupported();
                            return;
                        }

                        // roleId is taken from the params by the base class. The app, other and
                        // mini-game channels all forward it with extras to ShareUtil.
                        String roleId = getRoleId(params);
                        ShareUtil.getInstance().shareImageToApp(context, params.getText(), params.extras, roleId, listener);

                    }

                    @Override
                    protected void shareRich(Activity context, boolean icon, GameShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }

                        String roleId = getRoleId(params);

                        String link = params.link;
                        if (icon) {
                            // The app, other and mini-game channels append "&to=0" when icon is
                            // set, while the QQ and WeChat channels append "&to=1".
                            link += "&to=0";
                        }


                        ShareUtil.getInstance().shareLinkToApp(context, params.title, params.imageUrl, link, params.getFirstImageUrl(), params.extras, roleId, listener);
                        reportShareType(params, 5);
                    }
                }));

        // 注册OTHER渠道
        ShareManager.getInstance().register(6, new ShareHandler(
                R.drawable.ic_share_channel_xplay,
                context.getResources().getString(R.string.share_other),
                new BaseShareHandler() {
                    @Override
                    protected void shareImages(Activity context, TextShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }

                        if (!params.isSingleText()) {
                            showMultiImageUnsupported();
                            return;
                        }

                        String roleId = getRoleId(params);
                        ShareUtil.getInstance().shareImageToOther(context, params.getText(), params.extras, roleId, listener);
                    }

                    @Override
                    protected void shareRich(Activity context, boolean icon, GameShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }

                        String roleId = getRoleId(params);

                        String link = params.link;
                        if (icon) {
                            link += "&to=0";
                        }

                        ShareUtil.getInstance().shareLinkToOther(context, params.title, params.imageUrl, link, params.getFirstImageUrl(), params.extras, roleId, listener);
                        reportShareType(params, 6);
                    }
                }));

        // 注册 微信小游戏 渠道
        ShareManager.getInstance().register(7, new ShareHandler(
                R.drawable.ic_share_channel_wx,
                context.getResources().getString(R.string.share_wechat_xiaochengxu),
                new BaseShareHandler() {
                    @Override
                    protected void shareImages(Activity context, TextShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }

                        if (!params.isSingleText()) {
                            showMultiImageUnsupported();
                            return;
                        }
                        String roleId = getRoleId(params);
                        ShareUtil.getInstance().shareImageToMiniGame(context, params.getText(), params.extras, roleId, listener);

                    }

                    @Override
                    protected void shareRich(Activity context, boolean icon, GameShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }
                        String roleId = getRoleId(params);
                        String link = params.link;
                        if (icon) {
                            link += "&to=0";
                        }

                        ShareUtil.getInstance().shareLinkToMiniGame(context, params.title, params.imageUrl, link, params.getFirstImageUrl(), params.extras, roleId, listener);
                        reportShareType(params, 7);
                    }
                }));

        // 注册 群聊 渠道
        ShareManager.getInstance().register(8, new ShareHandler(
                R.drawable.ic_share_channel_wxarch,
                context.getResources().getString(R.string.share_qun_tao_tu_xiao_zu),
                new BaseShareHandler() {
                    @Override
                    protected void shareImages(Activity context, TextShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }

                        // The only image handler without the single-text guard: it passes all
                        // texts, so several images can go to group chat at once.
                        ShareUtil.getInstance().shareImagesToGroupChat(context, params.getTexts(), params.extras, listener);

                    }

                    @Override
                    protected void shareRich(Activity context, boolean icon, GameShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }

                        // The link share takes only the title, the first image and extras. Both
                        // the link and imageUrl fields of params are ignored here.
                        ShareUtil.getInstance().shareLinkToGroupChat(context, params.title, params.getFirstImageUrl(), params.extras, listener);

                        reportShareType(params, 8);
                    }
                }));

        // 注册 通用 渠道
        ShareManager.getInstance().register(12, new ShareHandler(
                R.drawable.ic_share_channel_more,
                context.getResources().getString(R.string.share_tong_yong),
                (dialog, type, platform, listener) -> shareToDefault(dialog, type, platform, listener)));

        // 注册 微信空间 渠道
        ShareManager.getInstance().register(10, new ShareHandler(
                R.drawable.ic_share_channel_wx_space,
                context.getResources().getString(R.string.share_wechat_space),
                new BaseShareHandler() {
                    @Override
                    protected void shareImages(Activity activity, TextShareParams params, ShareListener listener) {
                        if (activity == null) {
                            return;
                        }
                        // Compresses with a 10000 limit. The listener is not passed on, so this
                        // handler never reports success or failure.
                        String url = compressImageIfNeeded(context, params.getText(), 10000);
                        ShareUtil.getInstance().shareImageToWechatSpace(activity, url);

                    }

                    @Override
                    protected void shareRich(Activity context, boolean icon, GameShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }
                        boolean isQRCodeShare = false;
                        // For a QR-code share, the title field of the caller's params object is
                        // overwritten with imageUrl. That change stays visible to anyone still
                        // holding params after the call. The link is used without any "&to"
                        // suffix, even when icon is set.
                        if(params.extras != null && params.extras.getBoolean("isQRCodeShare")) {
                            isQRCodeShare = params.extras.getBoolean("isQRCodeShare");
                            params.title = params.imageUrl;
                        }
                        ShareUtil.getInstance().shareLinkToWechatSpace(context, params.title, params.imageUrl, params.link, params.getFirstImageUrl(), isQRCodeShare);
                        reportShareType(params, 10);
                    }
                }));

        // 注册 保存到本地 渠道
        ShareManager.getInstance().register(11, new ShareHandler(
                R.drawable.ic_share_save,
                context.getResources().getString(R.string.share_baocun),
                new BaseShareHandler() {
                    @Override
                    protected void shareImages(Activity context, TextShareParams params, ShareListener listener) {
                        if (context == null) {
                            return;
                        }
                        // The cast requires the activity to be a FragmentActivity, otherwise a
                        // ClassCastException is thrown. There is no single-text check, so every
                        // text in params is handed to the save helper.
                        showShareDialog((FragmentActivity) context, params, listener);
                    }

                    // Left empty, so a rich share on the save channel neither reports stats nor
                    // calls the listener.
                    @Override
                    protected void shareRich(Activity context, boolean icon, GameShareParams params, ShareListener listener) {
                        //图文暂不支持
                    }
                }));
    }

    /**
     * Backs channel 12. It reuses the group-chat link share of channel 8 with the dialog argument
     * as the Activity, but it does not call reportShareType.
     */
    private static void shareToDefault(
            Context context,
            int type,
            ShareParams params,
            ShareListener listener) {
        // The toast and early return happen when params are not GameShareParams or the context
        // is not an Activity. Only otherwise does the code go on to the casts.
        if (!(params instanceof GameShareParams) || !(context instanceof Activity)) {
            TGTToast.showToast("分享错误");
            return;
        }
        GameShareParams shareParams = (GameShareParams) params;
        ShareUtil.getInstance().shareLinkToGroupChat((Activity) context, shareParams.title, shareParams.getFirstImageUrl(), params.extras, listener);
    }

    /**
     * Converts a save result into listener callbacks: true calls onComplete, and false calls onError
     * with an empty message. It returns null as the Unit value the callback lambda expects.
     */
    private static Unit onShareAuthResult(final ShareListener listener, Boolean result) {
        if (result) {
            listener.onComplete();
        } else {
            listener.onError("");
        }
        return null;
    }

    /**
     * Returns the input path unchanged unless it names an existing file whose size array has at
     * least two values, one of which is above maxLength. In that case the image is compressed into
     * a new JPEG and the new path is returned. For example, with maxLength 15000, sizes of 16000
     * and 9000 produce a compressed file, while 12000 and 9000 return the original path.
     */
    private static String compressImageIfNeeded(Context context, String path, int maxLength) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                int[] size = ImageUtil.getImageSize(file.getAbsolutePath());
                if (size != null && size.length > 1) {
                    if (size[0] > maxLength || size[1] > maxLength) {// 图片尺寸过大，对它进行压缩
                        // Writes into the cache directory from ImageUtil, or into the app's files
                        // directory when that is null.
                        String cacheDir = ImageUtil.getCacheDirPath(context);
                        if (cacheDir == null) {
                            cacheDir = context.getFilesDir().toString();
                        }
                        // The name comes from the current millisecond time, and any file of that
                        // name is deleted first, so compressImage always writes to a fresh target.
                        // These files are not removed afterwards.
                        File targetFile = new File(cacheDir, System.currentTimeMillis() + "_compressed.jpg");
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        ImageUtil.compressImage(path, maxLength, targetFile.getAbsolutePath());
                        path = targetFile.getAbsolutePath();
                    }
                }
            }
        }
        return path;
    }

    /**
     * The single hook that every single-text guard calls for the multi-image toast.
     */
    private static void showMultiImageUnsupported() {
        showMultiImageToast();
    }

    /**
     * 上报分享类型
     */
    private static void reportShareType(ShareParams shareParams, int type) {
        // -1 marks "no info id". A report is sent only when extras hold "__infoId" with a value
        // other than -1. For example, extras with __infoId = 42 on channel 3 send infoId 42 and
        // shareType 3, while a missing key or a stored -1 sends nothing.
        long infoId = -1;
        if (shareParams.extras != null && shareParams.extras.containsKey("__infoId")) {
            infoId = shareParams.extras.getLong("__infoId");
        }

        if (infoId != -1) {
            // Builds the property set with StatsReporter's "540" argument, adds the two fields,
            // and sends event "22605" through MtaHelper using the application context.
            Properties props = StatsReporter.createProperties("540");
            props.put("infoId", infoId);
            props.put("shareType", type);
            MtaHelper.reportEvent(AppContextHolder.getContext(), "22605", props);
        }
    }

    /**
     * Public, so it is also reachable outside the registry. It saves the images through an
     * ImageSaveHelper bound to this activity and routes the Boolean result to the listener through
     * onShareAuthResult.
     */
    public static void showShareDialog(FragmentActivity fragmentActivity, TextShareParams params, ShareListener listener) {
        ImageSaveHelper helper = new ImageSaveHelper(fragmentActivity);
        helper.saveImages(params, result -> onShareAuthResult(listener, result));
    }

    private static void showMultiImageToast() {
        TGTToast.showToast("不支持多张图片分享!");
    }
}
