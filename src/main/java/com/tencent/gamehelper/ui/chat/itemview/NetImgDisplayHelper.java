/*
 * Binds image messages in chat cells and opens a full-screen gallery when one of them is tapped.
 * bindEmojiImage and bindEmojiMessage both take the first link of a message and hide the container
 * unless that link has type 7. They then size the GifImageView from the element's width, height
 * and scale, clamped between the max and min dimension resources, and load either a GIF or a
 * static image. Click handling either opens previewImage directly or, depending on network type
 * and the stored auto-load flag, first shows a confirm dialog that also rewrites that flag.
 * previewImage depends on two tags already set on the container: the loaded message count and the
 * host type.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.router.ImagePreviewRouter;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.utils.GifImageLoader;
import com.tencent.gamehelper.dialog.ConfirmDialogs;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatImageUploader;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.elem.ImageElement;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds only static helpers and no fields; all per-cell state lives on the passed views, in their
 * tags and layout params.
 */
public class NetImgDisplayHelper {

    /**
     * 绑定图片消息cell的显示。<br>
     *
     * <p>通过{@link ChatMessageUtils#getFirstEmoji(MsgInfo)}方法获取图片信息，
     * 不是图片类型（type为7）的消息则隐藏容器并返回null。
     *
     * @param info          消息
     * @param contentBox    容器，用于控制显示和隐藏
     * @param imageView     图片消息显示容器
     * @param loadProgress  图片加载进度条显示
     * @see NetImgDisplayHelper#bindEmojiMessage(MsgInfo, View, GifImageView, TextView, ProgressBar, ImageConfig)
     */
    static ImageElement bindEmojiImage(final MsgInfo info,   final GifImageView imageView,
                                       final View contentBox, final ImageConfig imageConfig,
                                       final ProgressBar loadProgress) {
        Context context = imageView.getContext();
        // Only the first link of the message is used; any further links are not read here.
        TextLink emojiBean = ChatMessageUtils.getFirstEmoji(info);

        ImageElement imgElement;
        // 没有找到第一个表情，则直接返回
        if (emojiBean == null ||
                emojiBean.type != 7) {
            // GONE rather than INVISIBLE, so a recycled cell showing a non-image message takes no
            // space.
            contentBox.setVisibility(View.GONE);
            return null;
        }

        // Visibility is set explicitly because the view may come from a recycled cell where it was
        // hidden.
        contentBox.setVisibility(View.VISIBLE);

        JSONObject extraJson  = emojiBean.extraJson;
        imgElement = new ImageElement(extraJson);

        ImageLoadListener loadListener = new ImageLoadListener() {
            @Override
            public void onImageStarted(String url) {
                // CENTER_INSIDE applies while loading; onImageLoaded switches to CENTER_CROP once
                // the bitmap arrives.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                try {
                    JSONObject json = ChatMessageUtils.getMsgExtraJson(info);
                    // Marks the message as displayed once. Later binds then show the image even
                    // when the network and preference checks below would not, and the has check
                    // limits the storage write to the first load.
                    if (!json.has("display")) {
                        json.put("display", true);
                        String jsonString = info.f_emojiLinks;
                        JSONArray jsonArray = new JSONArray(jsonString);
                        // The first entry of the stored link array is itself an array; its slot 3
                        // is overwritten with the extra JSON that now carries display.
                        JSONArray itemArray = jsonArray.optJSONArray(0);
                        itemArray.put(3, json.toString()); // 放进去display属性
                        info.f_emojiLinks = jsonArray.toString();
                        // Writes the updated message back so later binds that read from storage
                        // see the display flag.
                        MsgStorage.getInstance().update(info, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onImageLoaded(String url, Object bitmapObj) {
                Bitmap bitmap = (Bitmap) bitmapObj;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The spinner is hidden on both success and failure, so a finished request, loaded
                // or failed, leaves no spinner up.
                loadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onImageFailed(String url, Exception error) {
                loadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onImageProgress(String url, float progress) {

            }
        };

        boolean showPreview;
        int networkType = NetTools.getInstance().updateNetworkType();
        boolean autoloadImage = MmkvPrefs.getDefault().getBooleanSync("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        // Any one of three conditions allows loading: network type 10, the stored auto-load
        // preference, or a display flag written by an earlier load. Example: on another network
        // type, with the preference off and no display flag, showPreview is false and only the
        // placeholder sizing below runs.
        showPreview = networkType == 10 || autoloadImage || emojiBean.extraJson.optBoolean("display");
        if (!showPreview) {
            // The placeholder becomes a square of placeholderImageSize with CENTER scale, and no
            // load starts. The parsed element is still returned so the caller has it for later
            // use.
            int px = (int) context.getResources().getDimension(ChatIntegerIds.placeholderImageSize);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = px;
            params.height = px;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            loadProgress.setVisibility(View.GONE);
            return imgElement;
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // 动态修改拍的尺寸
        float photographPortraitImageHeight  = (int) context.getResources().getDimension(ChatIntegerIds.maxImageHeight);
        float photographLandscapeImageWidth  = (int) context.getResources().getDimension(ChatIntegerIds.maxImageWidth);
        float minPhotographImageHeight = (int) context.getResources().getDimension(ChatIntegerIds.minImageHeight);
        float minPhotographImageWidth  = (int) context.getResources().getDimension(ChatIntegerIds.minImageWidth);

        // 设置默认大小
        params.width = (int) (imgElement.width * imgElement.scale);
        params.height = (int) (imgElement.height * imgElement.scale);

        // When either side is too large, both sides are multiplied by the smaller of the two
        // ratios, so the aspect ratio is kept and both sides fit. Example: 600 by 450 against a
        // max of 300 by 300 gives ratios 0.5 and 0.667; 0.5 is used and the view becomes 300 by
        // 225.
        if (params.width > photographLandscapeImageWidth || params.height > photographPortraitImageHeight) {
            float widthRate = 1;
            float heightRate =1;
            if (params.width > photographLandscapeImageWidth) {
                widthRate = photographLandscapeImageWidth * 1.0F / params.width;
            }
            if (params.height > photographPortraitImageHeight) {
                heightRate = photographPortraitImageHeight * 1.0F / params.height;
            }
            float minRate = Math.min(widthRate, heightRate);
            // The compound *= casts back to int, truncating toward zero.
            params.width *= minRate;
            params.height *= minRate;
        } else if (params.width < minPhotographImageWidth || params.height < minPhotographImageHeight) {
            if (params.width < minPhotographImageWidth) {
                params.width = (int) minPhotographImageWidth;
            }
            if (params.height < minPhotographImageHeight) {
                params.height = (int) minPhotographImageHeight;
            }
        }
        imageView.setLayoutParams(params);


        // The spinner stays visible until the listener's loaded or failed callback hides it.
        loadProgress.setVisibility(View.VISIBLE);
        if ("gif".equals(imgElement.picType)) {
            GifImageLoader.displayGifImageWithLoop(imgElement.origin, imageView, loadListener, 35, 14);
        } else {
            if (!TextUtils.isEmpty(imgElement.thumb)) {
                ImageLoader.load(imgElement.thumb, imageView, imageConfig, loadListener);
            } else if (!TextUtils.isEmpty(imgElement.local)){
                String url = imgElement.local;
                if (!url.startsWith("file://")) {
                    url = "file://" + url;
                }
                ImageLoader.load(url, imageView, imageConfig, loadListener);
            }
        }

        return imgElement;
    }

    // 已上传的图片加载网络缩略图，未发送成功的图片显示本地文件和上传进度
    public static void bindEmojiMessage(final MsgInfo info,
                                        final View contentBox, final GifImageView imageView,
                                        final TextView loadingProgress, final ProgressBar progressBar,
                                        final ImageConfig imageConfig) {
        // Only re-enables the view once a bitmap arrives; the start, failure and progress
        // callbacks do nothing.
        ImageLoadListener loadListener = new ImageLoadListener() {
            @Override
            public void onImageStarted(String url) {

            }

            @Override
            public void onImageLoaded(String url, Object bitmmapObj) {
                Bitmap bitmap = (Bitmap) bitmmapObj;
                imageView.setEnabled(true);
            }

            @Override
            public void onImageFailed(String url, Exception error) {

            }

            @Override
            public void onImageProgress(String url, float progress) {

            }
        };

        Context context = imageView.getContext();

        TextLink emojiBean = ChatMessageUtils.getFirstEmoji(info);

        // 没有找到第一个表情，则直接返回
        if (emojiBean == null || emojiBean.type != 7) {
            contentBox.setVisibility(View.GONE);
            return;
        }
        contentBox.setVisibility(View.VISIBLE);

        JSONObject emojiJson = emojiBean.extraJson;
        final ImageElement imgElement = new ImageElement(emojiJson);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // 动态修改拍的尺寸
        float photographPortraitImageHeight  = context.getResources().getDimension(ChatIntegerIds.maxImageHeight);
        float photographLandscapeImageWidth  = context.getResources().getDimension(ChatIntegerIds.maxImageWidth);
        float minPhotographImageHeight = context.getResources().getDimension(ChatIntegerIds.minImageHeight);
        float minPhotographImageWidth  = context.getResources().getDimension(ChatIntegerIds.minImageWidth);

        // 设置默认大小
        params.width = (int) (imgElement.width * imgElement.scale);
        params.height = (int) (imgElement.height * imgElement.scale);

        if (params.width > photographLandscapeImageWidth || params.height > photographPortraitImageHeight) {
            float widthRate = 1;
            float heightRate =1;
            if (params.width > photographLandscapeImageWidth) {
                widthRate = photographLandscapeImageWidth / params.width;
            }
            if (params.height > photographPortraitImageHeight) {
                heightRate = photographPortraitImageHeight / params.height;
            }
            float minRate = Math.min(widthRate, heightRate);
            params.width *= minRate;
            params.height *= minRate;
        } else if (params.width < minPhotographImageWidth || params.height < minPhotographImageHeight) {
            if (params.width < minPhotographImageWidth) {
                params.width = (int) minPhotographImageWidth;
            }
            if (params.height < minPhotographImageHeight) {
                params.height = (int) minPhotographImageHeight;
            }
        }
        imageView.setLayoutParams(params);

        // The branch is chosen by whether thumb is set; without a thumb, the local file is shown
        // instead of a network image.
        if (!TextUtils.isEmpty(imgElement.thumb)) {
            // tagLoadedImage records the path or URL last requested for this view, which lets a
            // rebind of the same view skip reloading.
            Object hasLoadTag = imageView.getTag(ChatResourceIds.tagLoadedImage);
            // A tag equal to the local path means this view already requested the local file, so
            // no reload starts and the tag is kept on local.
            if (hasLoadTag != null && hasLoadTag.equals(imgElement.local)) {
                loadingProgress.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imageView.setTag(ChatResourceIds.tagLoadedImage, imgElement.local);
            } else {
                loadingProgress.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // The placeholder is set only when the tag differs from thumb, so rebinding the
                // same thumb does not flash the placeholder before the loader answers.
                if (!imgElement.thumb.equals(hasLoadTag)) {
                    imageView.setImageResource(ResourceIdsPrimary.placeholderImage);
                }
                // The tag is set before the load starts, so a rebind that arrives during loading
                // already sees the thumb and keeps the current drawable.
                imageView.setTag(ChatResourceIds.tagLoadedImage, imgElement.thumb);
                if ("gif".equals(imgElement.picType)) {
                    GifImageLoader.displayGifImageWithLoop(imgElement.origin, imageView, loadListener, 35, 13);
                } else {
                    ImageLoader.load(imgElement.thumb, imageView, imageConfig, loadListener);
                }
            }
        } else {
            // Status 2 skips both the progress display and the upload. Any other status shows the
            // stored progress and calls the uploader with the local path each time this branch
            // runs.
            if (info.f_status != 2) {

                ViewGroup.LayoutParams progressParams = progressBar.getLayoutParams();
                // The progress bar is given the same computed width and height as the image view.
                progressParams.width = params.width;
                progressParams.height = params.height;
                progressBar.setLayoutParams(progressParams);
                // 显示进度内容
                JSONObject extraJson = emojiBean.extraJson;
                if (extraJson != null) {
                    // optInt yields 0 when progress is absent, so the bar and label then read 0%.
                    int progress = extraJson.optInt("progress");
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(View.VISIBLE);
                    loadingProgress.setText(progress + "%");
                    loadingProgress.setVisibility(View.VISIBLE);

                }
                ChatImageUploader.uploadChatImage(info, imgElement.local);
            }

            String url = imgElement.local;
            if (!imgElement.local.startsWith("file://")) {
                url = "file://" + imgElement.local;
            }

            // This is the same placeholder rule as in the thumb branch, keyed on the local path.
            if (!imgElement.local.equals(imageView.getTag(ChatResourceIds.tagLoadedImage))) {
                imageView.setImageResource(ResourceIdsPrimary.placeholderImage);
            }
            imageView.setTag(ChatResourceIds.tagLoadedImage, imgElement.local);

            String picType = "";
            try {
                // 根据本地文件内容判断图片类型
                picType = ImageUtil.getImageType(new FileInputStream(imgElement.local));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if ("gif".equals(picType)) {
                GifImageLoader.displayGifImageWithLoop(url, imageView, loadListener, 35, 13);
            } else {
                ImageLoader.load(url, imageView, imageConfig, loadListener);
            }
        }
    }

    public static void bindClickPreview(final ImageView view,
                                        final MsgInfo msgInfo, final View contentBox,
                                        final OfficialAccountsItem itemInfo, final AppContact contact, final Role role,
                                        final AppContact chatRequest, final Contact friend, final RoleFriendShip groupChatInfo) {
        // Taps open previewImage directly, with none of the network or preference checks done in
        // clickImage.
        view.setOnClickListener(v -> previewImage(view.getContext(), msgInfo, contentBox, itemInfo, contact, role, chatRequest, friend, groupChatInfo));
    }

    static void clickImage(final GifImageView view, final MsgInfo msgInfo, final ImageElement imgElement,
                            final View contentBox, final OfficialAccountsItem itemInfo, final AppContact contact, final Role role,
                            final AppContact chatRequest, final Contact friend, final RoleFriendShip groupChatInfo,
                            final ImageConfig imageConfig, ImageLoadListener loadListener) {
        Context context = view.getContext();

        MmkvPrefs.getDefault().contains2("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        boolean isAutoLoadImage = MmkvPrefs.getDefault().getBooleanSync("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        int networkType = NetTools.getInstance().updateNetworkType();
        Log.d("NetImgDisplayHelper", "clickImage hasAutoLoadKey:false, isAutoLoadImage:" + isAutoLoadImage + ",  networkType:" + networkType);

        // Network type 10 or the auto-load preference opens the preview at once. Otherwise a
        // dialog offers manual loading or turning auto-load on.
        if (networkType == 10 || isAutoLoadImage) {
            previewImage(context, msgInfo, contentBox, itemInfo, contact, role, chatRequest, friend, groupChatInfo);
            return;
        }

        ConfirmDialogs.showConfirmDialog(context, null, context.getString(ResourceIdsSecondary.nonWifiLoadImageTip), "手动加载", "非Wifi下自动加载",
                view1 -> {
                    previewImage(context, msgInfo, contentBox, itemInfo, contact, role, chatRequest, friend, groupChatInfo);
                    // The first button loads a GIF from thumb and the second from origin; static
                    // images use thumb in both.
                    if ("gif".equals(imgElement.picType)) {
                        GifImageLoader.displayGifImage(imgElement.thumb, view, loadListener, 35);
                    } else {
                        ImageLoader.load(imgElement.thumb, view, imageConfig, loadListener);
                    }
                    MmkvPrefs.getDefault().putBooleanSync("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", false);
                    TGTToast.showToast(context.getString(ResourceIdsSecondary.autoLoadSettingToast));
                    return null;
                },
                view12 -> {
                    previewImage(context, msgInfo, contentBox, itemInfo, contact, role, chatRequest, friend, groupChatInfo);
                    if ("gif".equals(imgElement.picType)) {
                        GifImageLoader.displayGifImage(imgElement.origin, view, loadListener, 35);
                    } else {
                        ImageLoader.load(imgElement.thumb, view, imageConfig, loadListener);
                    }
                    MmkvPrefs.getDefault().putBooleanSync("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", true);
                    TGTToast.showToast(context.getString(ResourceIdsSecondary.autoLoadSettingToast));
                    return null;
                });
    }

    private static void previewImage(Context context, MsgInfo msgInfo, View contentBox,
                                     OfficialAccountsItem itemInfo, AppContact contact, Role role,
                                     AppContact chatRequest, Contact friend, RoleFriendShip groupChatInfo) {
        // The container must carry an Integer under tagLoadedMsgSize. A missing or non-Integer
        // value returns without opening anything, and so does a non-positive one, checked below.
        // The value is passed as the count to every ChatModel query.
        Object obj = contentBox.getTag(ChatResourceIds.tagLoadedMsgSize);
        if (obj == null || !(obj instanceof Integer)) {
            return;
        }
        int loadeddMsgSize = (int) obj;
        Object objHostTag = contentBox.getTag(ChatResourceIds.tagHostType);
        // A missing host type counts as 0, which selects the non-host list for group types 9 and
        // 10.
        int hostTag = objHostTag instanceof Integer ? (int) objHostTag : 0;
        if (loadeddMsgSize <= 0) {
            return;
        }
        Log.d("NetImgDisplayHelper", "previewImage loadeddMsgSize:" + loadeddMsgSize + ", hostTag:" + objHostTag);

        List<MsgInfo> allMsgList = null;
        // 群聊
        if (msgInfo != null && msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {
            if (groupChatInfo != null) {
                if (groupChatInfo.f_type == 9 || groupChatInfo.f_type == 10) {
                    if (hostTag == 0) { // 非主聊
                        allMsgList = ChatModel.getNonHostMsgList(groupChatInfo, loadeddMsgSize, 0, 11);
                    } else {
                        allMsgList = ChatModel.getHostMsgList(groupChatInfo, loadeddMsgSize, 0, 11);
                    }
                }
                else {
                    allMsgList = ChatModel.getMsgListByTypeFilter(groupChatInfo, loadeddMsgSize, 0, 11);
                }
            }
        } else if (msgInfo != null && (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5)) {  // 私聊
            allMsgList = ChatModel.getMsgListByType(contact, role, chatRequest, friend, loadeddMsgSize, 0, 11);
        } else if (msgInfo != null && msgInfo.f_msgType == 3) {     // 公众号
            AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
            // The official-account query needs both the own contact and the account item; if
            // either is null, the method returns.
            if (mySelf == null || itemInfo == null) {
                return;
            }
            allMsgList = ChatModel.getOfficialMsgList(mySelf, itemInfo.f_accountId, loadeddMsgSize, 0, 11);
        }

        if (allMsgList != null && allMsgList.size() > 0) {
            // 逆序一下
            Collections.reverse(allMsgList);

            ArrayList<ImgUri> imgUris = new ArrayList<>();
            // 图片消息计数
            int sendImgedAlreadyCount = 0;

            // 当前点击的图片的index
            int currentIndex = 0;

            // 预览所有图片，点击那张作为第一张图片显示,显示到手机屏幕上
            for (int i = 0;i < allMsgList.size();i++) {
                MsgInfo yMsg = allMsgList.get(i);
                JSONObject msgJsonObj = ChatMessageUtils.getMsgExtraJson(yMsg);
                if (null == msgJsonObj) {
                    continue;
                }
                ImageElement imgElement = new ImageElement(msgJsonObj);
                // A message counts as an image if any of thumb, origin or local is set. Others are
                // skipped without changing the count, so currentIndex is a position in imgUris,
                // not in allMsgList. Example: entries image, text, image (tapped) give two imgUris
                // and currentIndex 1.
                if (!TextUtils.isEmpty(imgElement.thumb)
                    || !TextUtils.isEmpty(imgElement.origin)
                    || !TextUtils.isEmpty(imgElement.local)) {
                    sendImgedAlreadyCount++;
                    String originUrl = !TextUtils.isEmpty(imgElement.local) && FileUtil.fileExists(imgElement.local) ? "file://" + imgElement.local : imgElement.origin;
                    // The id is the position in allMsgList, so ids skip the numbers held by
                    // non-image messages.
                    imgUris.add(new ImgUri(i + "", imgElement.thumb, originUrl, 0));

                    // Matching uses f_msgId. If the tapped message is not among the loaded ones,
                    // currentIndex stays 0 and the preview opens at the first image.
                    if (msgInfo.f_msgId == yMsg.f_msgId) {
                        currentIndex = sendImgedAlreadyCount - 1;
                    }
                }
            }

            ImagePreviewRouter.openImagePreview(context, currentIndex, false, imgUris);
        }
    }
}
