/*
 * Renders another user's image message in a live-room chat and controls its download by network
 * type and a stored preference. loadImage shows the thumbnail at a clamped size in three cases:
 * the network type is 10, the KEY_AUTO_LOAD_IMG_WITHOUT_WIFI preference is true, or the message's
 * extra already carries display. Otherwise it shows a square tap-to-load placeholder. A tap goes
 * through imageClickListener, which on first use asks whether to load once or always, saves the
 * answer and opens the gallery. When a load starts, imageLoadListener writes display into the
 * message and saves it, so later binds load directly.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStringIds;
import com.tencent.gamehelper.router.ImagePreviewRouter;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.elem.ImageElement;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomNetImgChatItemView extends com.tencent.gamehelper.ui.chat.itemview.ChatItemView {
    private View statusBackground;
    private CircleImageView avatarView;
    private ImageView contentImage;
    private ProgressBar loadProgress;
    private Context viewContext;
    private ImageConfig imageOptions;
    /**
     * Image data parsed from the current message in loadImage. The click and retry listeners read
     * its thumb, so they rely on a bind having run first.
     */
    private ImageElement imageElem;

    /**
     * Attached both to the tap-to-load placeholder and to a loaded image, so every tap goes
     * through the same network and preference checks.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isContain says whether the preference has ever been stored, and autoNetLoad gives
            // its value.
            boolean isContain = MmkvPrefs.getDefault().contains2("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
            boolean autoNetLoad = MmkvPrefs.getDefault().getBoolean4("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
            int netType = NetTools.getInstance().updateNetworkType();
            // Network type 10 or a stored true opens the gallery directly, without reloading the
            // cell.
            if (netType == 10 || autoNetLoad) {
                openImageGallery();
            } else {
                // A stored false, written by the load-once button, loads the thumb into this cell
                // and opens the gallery without showing the dialog.
                if (isContain) {
                    ImageLoader.displayImage(imageElem.thumb, contentImage, imageOptions, imageLoadListener);
                    openImageGallery();
                } else {
                    // Asks only while no preference is stored. Both buttons open the gallery, load
                    // the thumb, save the choice synchronously, show a toast and close the dialog.
                    final Dialog dialog = new Dialog(LiveRoomNetImgChatItemView.this.viewContext,
                            ResourceIdsTertiary.custom_dialog);
                    dialog.setContentView(ChatStringIds.dialog_auto_load_img);
                    dialog.findViewById(ChatResourceIds.btn_load_once).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openImageGallery();
                            ImageLoader.displayImage(imageElem.thumb, contentImage, imageOptions, imageLoadListener);
                            // Saving false still makes the key present, so later taps take the
                            // isContain branch instead of the dialog, while loadImage keeps
                            // showing the placeholder.
                            MmkvPrefs.getDefault().putBooleanSync("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", false);
                            TGTToast.showToast(viewContext.getString(ResourceIdsSecondary.auto_load_img_setting_saved));
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(ChatResourceIds.btn_load_always).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openImageGallery();
                            ImageLoader.displayImage(imageElem.thumb, contentImage, imageOptions, imageLoadListener);
                            // Saving true makes loadImage load images on later binds on any
                            // network, and later taps open the gallery directly.
                            MmkvPrefs.getDefault().putBooleanSync("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", true);
                            TGTToast.showToast(viewContext.getString(ResourceIdsSecondary.auto_load_img_setting_saved));
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    };

    /**
     * These options also set the loading and failed images, so displayImage is given placeholders
     * for both states.
     */
    public LiveRoomNetImgChatItemView(Context context) {
        super(context);
        viewContext = context;
        int radius = DensityUtils.dpToPx(AppContextHolder.getContext(), 7f);
        imageOptions = new ImageConfig().setCornerRadius(radius)
                .setLoadingImage(ResourceIdsPrimary.img_loading).setFailedImage(ResourceIdsPrimary.img_load_failed);
    }

    /**
     * Reads the current message's extra JSON, replaces imageElem on every bind, and chooses
     * between a real load and the tap-to-load placeholder.
     */
    private void loadImage() {
        JSONObject extra = ChatMessageUtils.getMsgExtraJson(item.msgInfo);
        imageElem = new ImageElement(extra);

        int netType = NetTools.getInstance().updateNetworkType();
        boolean autoNetLoad = MmkvPrefs.getDefault().getBoolean4("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        // display is the flag that onImageStarted writes, so an image that has started loading
        // once is loaded again on later binds even when the other two conditions fail. optBoolean
        // gives false when the key is absent.
        if (netType == 10 || autoNetLoad || extra.optBoolean("display")) {
            if (imageElem != null) {
                ViewGroup.LayoutParams layoutParams = contentImage.getLayoutParams();
                // Here each dimension is truncated to whole pixels before the 70% factor, so 300.6
                // becomes 300 and then 210.
                float maxHeight = (int) viewContext.getResources().getDimension(ChatIntegerIds.chat_img_max_height) * 0.7f;
                float maxWidth = (int) viewContext.getResources().getDimension(ChatIntegerIds.chat_img_max_width) * 0.7f;
                float minHeigth = (int) viewContext.getResources().getDimension(ChatIntegerIds.chat_img_min_height) * 0.7f;
                float minWidth = (int) viewContext.getResources().getDimension(ChatIntegerIds.chat_img_min_width) * 0.7f;

                layoutParams.width = (int) (imageElem.width * imageElem.scale);
                layoutParams.height = (int) (imageElem.height * imageElem.scale);

                // The smaller ratio scales both sides of an oversized image: 300×900 against a
                // limit of 420 gives heightScale about 0.467, so the result is 140×420. Short
                // sides are raised to their minimum one at a time.
                if (layoutParams.width > maxWidth || layoutParams.height > maxHeight) {
                    float widthScale = 1.0f;
                    float heightScale = 1.0f;
                    if (layoutParams.width > maxWidth) {
                        widthScale = maxWidth * 1.0f / layoutParams.width;
                    }
                    if (layoutParams.height > maxHeight) {
                        heightScale = maxHeight * 1.0f / layoutParams.height;
                    }
                    float scale = widthScale < heightScale ? widthScale : heightScale;
                    layoutParams.width = (int) (layoutParams.width * scale);
                    layoutParams.height = (int) (layoutParams.height * scale);
                } else if (layoutParams.width < minWidth || layoutParams.height < minHeigth) {
                    if (layoutParams.width < minWidth) {
                        layoutParams.width = (int) minWidth;
                    }
                    if (layoutParams.height < minHeigth) {
                        layoutParams.height = (int) minHeigth;
                    }
                }

                contentImage.setLayoutParams(layoutParams);
                // The tap is cleared and the spinner shown until the listener reports the result.
                contentImage.setOnClickListener(null);
                loadProgress.setVisibility(View.VISIBLE);

                ImageLoader.displayImage(imageElem.thumb, contentImage,
                        imageOptions, imageLoadListener);
            }
        } else {
            // Placeholder branch: a square of net_img_placeholder_size with the tap-to-load image
            // centered and unscaled, whose tap goes through imageClickListener.
            int width = (int) viewContext.getResources().getDimension(ChatIntegerIds.net_img_placeholder_size);
            ViewGroup.LayoutParams layoutParams = contentImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            contentImage.setLayoutParams(layoutParams);
            contentImage.setOnClickListener(imageClickListener);
            contentImage.setImageResource(ResourceIdsPrimary.img_tap_to_load);
            contentImage.setScaleType(ImageView.ScaleType.CENTER);
            loadProgress.setVisibility(View.GONE);
        }
    }

    private ImageLoadListener imageLoadListener = new ImageLoadListener() {

        @Override
        public void onImageLoaded(String uri, Object object) {
            onImageReady(uri, (Bitmap) object);
        }

        @Override
        public void onImageProgress(String uri, float progress) {

        }

        // Besides turning off taps during the load, this marks the message so it loads
        // automatically on later binds.
        @Override
        public void onImageStarted(String uri) {
            contentImage.setOnClickListener(null);
            contentImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            try {

                MsgInfo msgInfo = item.msgInfo;
                JSONObject jsonObject = ChatMessageUtils.getMsgExtraJson(msgInfo);
                // Only the first start writes. display is set on the extra JSON, the JSON is
                // stored as a string at index 3 (4 - 1) of the first inner array of f_emojiLinks,
                // and the message is saved with MsgStorage.update.
                if (!jsonObject.has("display")) {
                    jsonObject.put("display", true);
                    final String EMOJILINKS = msgInfo.f_emojiLinks;
                    final JSONArray jsonArrayExtra = new JSONArray(EMOJILINKS);
                    final JSONArray arrayExtra = jsonArrayExtra.optJSONArray(0);
                    arrayExtra.put(4 - 1, jsonObject.toString());
                    msgInfo.f_emojiLinks = jsonArrayExtra.toString();
                    MsgStorage.getInstance().update(msgInfo, false);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Called from onImageLoaded. It hides the spinner, center-crops the bitmap and turns on
        // the gallery tap.
        public void onImageReady(String uri, Bitmap bitmap) {
            contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadProgress.setVisibility(View.GONE);
            contentImage.setOnClickListener(imageClickListener);
        }

        @Override
        public void onImageFailed(String uri, Exception e) {
            loadProgress.setVisibility(View.GONE);
            contentImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (imageElem != null) {
                        ImageLoader.displayImage(imageElem.thumb, contentImage,
                                imageOptions, imageLoadListener);
                    }
                }
            });
        }
    };

    /**
     * Collects the chat's image messages into a gallery and opens it at this message. It returns
     * with no effect when the chat-id tag is missing, is not an Integer or is not positive, or
     * when the message type is not 0.
     */
    private void openImageGallery() {
        MsgInfo msgInfo = item.msgInfo;
        if (getTag(ChatResourceIds.tag_friend_chart_id) == null || !(getTag(ChatResourceIds.tag_friend_chart_id) instanceof Integer)) {
            return;
        }
        int friendChartId = (Integer) getTag(ChatResourceIds.tag_friend_chart_id);
        if (friendChartId <= 0) {
            return;
        }
        List<MsgInfo> msgInfoList = null;
        if (msgInfo != null && msgInfo.f_msgType == 0) {
            RoleFriendShip rfs = friendShip;
            if (rfs != null) {
                if (rfs.f_type == 9 || rfs.f_type == 10) {
                    msgInfoList = ChatModel.getHostMsgList(rfs, friendChartId, 0, 0xB);
                } else {
                    msgInfoList = ChatModel.getMsgListByTypeFilter(rfs, friendChartId, 0, 0xB);
                }
            }
        }
        if (msgInfoList != null && msgInfoList.size() > 0) {
            // Reverses the list in place before building. ImgUri ids use the reversed index j,
            // while startIndex uses i, which counts only added entries.
            Collections.reverse(msgInfoList);
            ArrayList<ImgUri> galleryList = new ArrayList<ImgUri>();
            int startIndex = 0;
            int i = 0;
            for (int j = 0; j < msgInfoList.size(); j++) {
                MsgInfo tempMsg = (MsgInfo) msgInfoList.get(j);
                JSONObject tempExtra = ChatMessageUtils.getMsgExtraJson(tempMsg);
                ImageElement extra = new ImageElement(tempExtra);
                if (tempExtra != null) {
                    if (TextUtils.isEmpty(extra.thumb) && TextUtils.isEmpty(extra.origin) && TextUtils.isEmpty(extra.local)) {
                        continue;
                    }
                    // An existing local file is used before the origin URL. Entries with a null
                    // extra, or with no thumb, origin and local, are skipped.
                    String tempImgPath = !TextUtils.isEmpty(extra.local) && FileUtil.fileExists(extra.local) ? ("file://" +extra.local) : extra.origin;
                    galleryList.add(new ImgUri("" + j, extra.thumb, tempImgPath, 0));
                    // If this message is not in the list, startIndex stays 0 and the gallery opens
                    // at its first image.
                    if (msgInfo.f_msgId == tempMsg.f_msgId) {
                        startIndex = i;
                    }
                    i++;
                }
            }
            ImagePreviewRouter.openImagePreview(viewContext, startIndex, false, galleryList);
        }
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        contentImage.setTag(ChatResourceIds.tag_msg_info, item.msgInfo);
        contentImage.setOnLongClickListener(longClickListener);

        loadImage();

        final MsgInfo msgInfo = item.msgInfo;
        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);
        // Rank 5 uses bindOtherMessage. Other ranks use bindGroupMessage and then set the nickname
        // color to -1, the int value of Color.WHITE.
        if (msgInfo.f_fromRoleRank == 5) {
            bindOtherMessage(msgInfo);
        } else {
            bindGroupMessage(msgInfo);
            nickNameGroup.setNickNameColor(null, -1);
        }
        statusBackground.setBackgroundResource(ResourceIdsPrimary.msg_bubble_bg);
    }

    @Override
    protected int getLayoutId() {
        return ChatStringIds.live_room_net_img_chat_item;
    }

    @Override
    protected void initLayout() {
        bindViews();
        avatarView = (CircleImageView) findViewById(ChatResourceIds.avatar);
        avatarView.setBorderWidth(0);
        ImageView ivMedalIcon = (ImageView) findViewById(ChatResourceIds.medal_icon);
        ImageView ivAvatarBorder = (ImageView) findViewById(ChatResourceIds.avatar_border);
        ImageView ivAvatarAuthTagHeart = (ImageView) findViewById(ChatResourceIds.auth_tag_heart);
        ImageView ivAvatarAuthTagDot = (ImageView) findViewById(ChatResourceIds.auth_tag_dot);
        contentView = (LinearLayout) findViewById(ChatResourceIds.content_layout);

        contentImage = (ImageView) findViewById(ChatResourceIds.net_img);
        statusBackground = findViewById(ChatResourceIds.msg_bubble);
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10f);
        nickNameGroup.setNickNameColor(null, Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);

        loadProgress = (ProgressBar) findViewById(ChatResourceIds.net_img_progress);
        // Resizes the avatar, medal and badges in dp. An exception at any step stops the remaining
        // resizes, is caught here, and leaves the inflated sizes in place.
        try {
            avatarView.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 30f);
            avatarView.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 30f);
            ivMedalIcon.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 30f);
            ivMedalIcon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivAvatarBorder.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 9f);
            ivAvatarBorder.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9f);
            ivAvatarAuthTagHeart.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 12.75f);
            ivAvatarAuthTagHeart.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9.75f);
            ivAvatarAuthTagDot.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 12.75f);
            ivAvatarAuthTagDot.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9.75f);
        }catch (Exception ex){

        }
    }
}
