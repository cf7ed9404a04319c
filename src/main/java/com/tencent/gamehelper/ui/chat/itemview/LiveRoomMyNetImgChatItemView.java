/*
 * Renders the current user's own image message in a live-room chat list and shows its send state.
 * On each rebind, onDataChanged sizes the image cell from the message's extra JSON. It then shows
 * either the remote thumbnail or the local file, and when no thumbnail exists it starts an upload
 * with a progress overlay. After that it binds the avatar, the nickname and either the status
 * spinner or the retry button. imageLoadListener switches the scale type and turns on the gallery
 * tap only once a bitmap arrives. imageClickListener collects the chat's image messages into an
 * ordered gallery and opens it at the tapped message.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStringIds;
import com.tencent.gamehelper.router.ImagePreviewRouter;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.chat.ChatImageUploader;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.elem.ImageElement;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomMyNetImgChatItemView extends com.tencent.gamehelper.ui.chat.itemview.ChatItemView {
    private View statusBackground;
    private ProgressBar sendingProgress;
    private ImageView retryButton;
    private CircleImageView avatarView;
    private ImageView contentImage;
    private ProgressBar loadProgress;
    private TextView progressText;
    private Context viewContext;
    /**
     * Shared options for every displayImage call in this view, built once in the constructor with
     * a 7dp corner radius converted to pixels.
     */
    private ImageConfig imageOptions;

    /**
     * Opens the chat's image gallery. It is attached only in onImageReady and removed on start or
     * failure, so tapping a placeholder or a failed image does nothing.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgInfo msgInfo = item.msgInfo;
            // The chat id comes from this item view's own tag. A missing tag, a non-Integer value
            // or a value of zero or less ends the tap without opening anything.
            if (getTag(ChatResourceIds.tag_friend_chart_id) == null || !(getTag(ChatResourceIds.tag_friend_chart_id) instanceof Integer)) {
                return;
            }
            int friendChartId = (Integer) getTag(ChatResourceIds.tag_friend_chart_id);
            if (friendChartId <= 0) {
                return;
            }
            List<MsgInfo> msgInfoList = null;
            // Only messages with f_msgType 0 build a list. For any other type, msgInfoList stays
            // null and the tap is ignored.
            if (msgInfo != null && msgInfo.f_msgType == 0) {
                RoleFriendShip rfs = friendShip;
                if (rfs != null && friendChartId > 0) {
                    // f_type 9 or 10 uses the host message query and every other relationship uses
                    // the type-filtered query. Both get the same chat id and the arguments 0 and
                    // 0xB.
                    if (rfs.f_type == 9 || rfs.f_type == 10) {
                        msgInfoList = ChatModel.getHostMsgList(rfs, friendChartId, 0, 0xB);
                    } else {
                        msgInfoList = ChatModel.getMsgListByTypeFilter(rfs, friendChartId, 0, 0xB);
                    }
                }
            }
            if (msgInfoList != null && msgInfoList.size() > 0) {
                // Reverses the returned list in place, so the gallery order is the opposite of the
                // order ChatModel returns.
                Collections.reverse(msgInfoList);
                ArrayList<ImgUri> galleryList = new ArrayList<ImgUri>();
                int startIndex = 0;
                int i = 0;
                // j indexes the reversed list and becomes the ImgUri id, counting skipped messages
                // too, while i counts only added entries, so startIndex is a position in
                // galleryList. Example: if entry 0 has no image and entry 1 is the tapped message,
                // that message gets id "1" and startIndex 0.
                for (int j = 0; j < msgInfoList.size(); j++) {
                    MsgInfo tempMsg = (MsgInfo) msgInfoList.get(j);
                    JSONObject tempExtra = ChatMessageUtils.getMsgExtraJson(tempMsg);
                    ImageElement extra = new ImageElement(tempExtra);
                    // A message is left out, and i does not advance, when its extra JSON is null
                    // or when its thumb, origin and local are all empty.
                    if (tempExtra != null) {
                        if (TextUtils.isEmpty(extra.thumb) && TextUtils.isEmpty(extra.origin) && TextUtils.isEmpty(extra.local)) {
                            continue;
                        }
                        String tempImgPath = !TextUtils.isEmpty(extra.local) && FileUtil.fileExists(extra.local) ? ("file://" +extra.local) : extra.origin;
                        galleryList.add(new ImgUri("" + j, extra.thumb, tempImgPath, 0));
                        // msgInfo cannot be null here, because a non-empty list is built only when
                        // msgInfo is non-null. If no entry matches, startIndex stays 0 and the
                        // gallery opens at the first image.
                        if (msgInfo.f_msgId == tempMsg.f_msgId) {
                            startIndex = i;
                        }
                        i++;
                    }
                }
                ImagePreviewRouter.openImagePreview(viewContext, startIndex, false, galleryList);
            }
        }
    };

    /**
     * Keeps the context used for resources, the gallery and the resend dialog.
     */
    public LiveRoomMyNetImgChatItemView(Context context) {
        super(context);
        viewContext = context;
        int radius = DensityUtils.dpToPx(AppContextHolder.getContext(), 7f);
        imageOptions = new ImageConfig().setCornerRadius(radius);
    }

    /**
     * Sizes contentImage from the extra's width, height and scale, then picks a source. It uses
     * the remote thumb when one is present. Otherwise it uses the local file, starting an upload
     * first unless the status is 2. The last bound path is kept in the tag_image_path tag so that
     * rebinding the same image does not flash the placeholder.
     */
    private void bindImage(JSONObject extraJson) {
        if (extraJson == null) {
            return;
        }

        ImageElement imageExtra = new ImageElement(extraJson);
        ViewGroup.LayoutParams layoutParams = contentImage.getLayoutParams();
        // Each bound is 70% of the matching chat image dimension resource.
        float maxHeight = viewContext.getResources().getDimension(ChatIntegerIds.chat_img_max_height) * 0.7f;
        float maxWidth = viewContext.getResources().getDimension(ChatIntegerIds.chat_img_max_width) * 0.7f;
        float minHeigth = viewContext.getResources().getDimension(ChatIntegerIds.chat_img_min_height) * 0.7f;
        float minWidth = viewContext.getResources().getDimension(ChatIntegerIds.chat_img_min_width) * 0.7f;

        // Natural display size before clamping. The int casts truncate, so 333 × 1.5 gives 499.
        layoutParams.width = (int)(imageExtra.width * imageExtra.scale);
        layoutParams.height = (int)(imageExtra.height * imageExtra.scale);

        // An oversized image shrinks by the smaller of the two ratios, which keeps its aspect
        // ratio. Example: 800×400 against a limit of 420 gives widthScale 0.525 and heightScale 1,
        // so the result is 420×210.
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
            layoutParams.width = (int)(layoutParams.width * scale);
            layoutParams.height = (int)(layoutParams.height * scale);
        } else  if (layoutParams.width < minWidth || layoutParams.height < minHeigth) {
            if (layoutParams.width < minWidth) {
                layoutParams.width = (int)minWidth;
            }
            if (layoutParams.height < minHeigth) {
                layoutParams.height = (int)minHeigth;
            }
        }

        contentImage.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(imageExtra.thumb)) {
            Object localPathObj = contentImage.getTag(ChatResourceIds.tag_image_path);
            // If the view last showed this message's local file, it keeps that bitmap and does not
            // switch to the thumb URL, so no reload happens.
            if (localPathObj != null && localPathObj.equals(imageExtra.local)) {
                loadProgress.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                contentImage.setTag(ChatResourceIds.tag_image_path, imageExtra.local);
            } else {
                loadProgress.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                // show the placeholder only when the view was bound to another image
                if (!imageExtra.thumb.equals(contentImage.getTag(ChatResourceIds.tag_image_path))) {
                    contentImage.setImageResource(ResourceIdsPrimary.img_loading);
                }
                contentImage.setTag(ChatResourceIds.tag_image_path, imageExtra.thumb);
                ImageLoader.displayImage(imageExtra.thumb, contentImage, imageOptions, imageLoadListener);
            }
            return;
        }
        // There is no thumb yet. Unless the status is 2, the upload overlay is sized to the image
        // and filled from the extra's progress value (optInt gives 0 when it is absent).
        // ChatImageUploader is called on every bind that reaches this point.
        if (item.msgInfo.f_status != 2) {
            ViewGroup.LayoutParams lp = loadProgress.getLayoutParams();
            lp.width = layoutParams.width;
            lp.height = layoutParams.height;
            loadProgress.setLayoutParams(lp);

            int progress = extraJson.optInt("progress");
            loadProgress.setProgress(progress);
            loadProgress.setVisibility(View.VISIBLE);
            progressText.setText(progress + "%");
            progressText.setVisibility(View.VISIBLE);
            ChatImageUploader.uploadChatImage(item.msgInfo, imageExtra.local);
        }

        String localPath = imageExtra.local;
        if (!imageExtra.local.startsWith("file://")) {
            localPath = "file://" + imageExtra.local;
        }

        // show the placeholder only when the view was bound to another image
        if (!imageExtra.local.equals(contentImage.getTag(ChatResourceIds.tag_image_path))) {
            contentImage.setImageResource(ResourceIdsPrimary.img_loading);
        }
        contentImage.setTag(ChatResourceIds.tag_image_path, imageExtra.local);
        ImageLoader.displayImage(localPath, contentImage, imageOptions, imageLoadListener);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        // Tags the image view with the message it now shows before attaching longClickListener.
        contentImage.setTag(ChatResourceIds.tag_msg_info, item.msgInfo);
        contentImage.setOnLongClickListener(longClickListener);

        final MsgInfo msgInfo = item.msgInfo;
        // The extra JSON is read once and captured by the retry callback below, so a retry uses
        // the values from this bind.
        final JSONObject json = ChatMessageUtils.getMsgExtraJson(msgInfo);
        bindImage(json);

        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);
        // Rank 5 uses bindOtherMessage. Every other rank uses bindGroupMessage and then sets the
        // nickname color to -1, which is the ARGB int of Color.WHITE.
        if (msgInfo.f_fromRoleRank == 5) {
            bindOtherMessage(msgInfo);
        } else {
            bindGroupMessage(msgInfo);
            nickNameGroup.setNickNameColor(null, -1);
        }

        statusBackground.setBackgroundResource(ResourceIdsPrimary.my_msg_bubble_bg);
        // Status 0 hides both indicators, status 1 shows the spinner and status 2 shows the retry
        // button. Any other value leaves their visibility as the previous bind set it.
        switch (msgInfo.f_status) {
            case 0:
                sendingProgress.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                break;
            case 1:
                sendingProgress.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                break;
            case 2:
                sendingProgress.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatUtils.showResendDialog(viewContext, () -> {
                            // A null extra makes the retry do nothing. Without a thumb, status
                            // becomes 1 and onDataChanged runs again, so bindImage takes the
                            // no-thumb branch (the status is no longer 2) and calls
                            // ChatImageUploader.
                            if (json == null) {
                                return null;
                            }
                            String imageUrl = json.optString("thumb");
                            if (TextUtils.isEmpty(imageUrl)) {
                                msgInfo.f_status = 1;
                                onDataChanged();
                                return null;
                            }
                            MsgInfo message = msgInfo;
                            // With a thumb present, types 0, 1, 4 and 5 are resent through
                            // resendMsgNoReport and type 3 through sendPlainMsg. Other types do
                            // nothing.
                            if (message.f_msgType == 0 ||
                                    message.f_msgType == 1 ||
                                    message.f_msgType == 4 ||
                                    message.f_msgType == 5) {
                                ChatModel.resendMsgNoReport(message);
                            } else if (message.f_msgType == 3) {
                                ChatModel.sendPlainMsg(message);
                            }
                            return null;
                        }); // ChatUtils.showResendDialog
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return ChatStringIds.live_room_my_net_img_chat_item;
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
        sendingProgress = (ProgressBar) findViewById(ChatResourceIds.send_progress);
        retryButton = (ImageView) findViewById(ChatResourceIds.resend_button);
        contentImage = (ImageView) findViewById(ChatResourceIds.my_net_img);
        contentView = (View) findViewById(ChatResourceIds.content_layout);
        loadProgress = (ProgressBar) findViewById(ChatResourceIds.upload_progress);
        progressText = (TextView) findViewById(ChatResourceIds.upload_progress_text);
        statusBackground = findViewById(ChatResourceIds.my_msg_bubble);
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10f);
        nickNameGroup.setNickNameColor(null, Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);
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

    /**
     * Although declared after the constructor, this field initializer runs before the constructor
     * body, so the listener exists for every bind.
     */
    private ImageLoadListener imageLoadListener = new ImageLoadListener() {

        @Override
        public void onImageLoaded(String uri, Object object) {
            onImageReady(uri, (Bitmap) object);
        }

        @Override
        public void onImageProgress(String uri, float progress) {

        }

        @Override
        public void onImageStarted(String uri) {
            contentImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            contentImage.setOnClickListener(null);
        }

        // This is not an interface override. onImageLoaded calls it, and it switches to
        // center-crop and enables the gallery tap once a bitmap exists.
        public void onImageReady(String uri, Bitmap bitmap) {
            contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            contentImage.setOnClickListener(imageClickListener);
        }

        @Override
        public void onImageFailed(String uri, Exception e) {
            contentImage.setOnClickListener(null);
            contentImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    };
}
