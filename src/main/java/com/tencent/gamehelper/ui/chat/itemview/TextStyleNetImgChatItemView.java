/*
 * Renders a chat message that carries an image as one line of styled text: the sender name, a
 * fixed notice that a picture was sent, a view link and, when the message status is 2, a small
 * picture icon. onDataChanged also starts an upload whenever the message's extra JSON has no
 * thumbnail yet. Clicks depend on that same status. Status 2 goes through the resend dialog to
 * handleImageLoad. Any other status opens a preview of the conversation's recent images, with the
 * tapped one selected.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.router.ImagePreviewRouter;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.ChatImageUploader;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.elem.ImageElement;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

public class TextStyleNetImgChatItemView extends ChatItemView {
    private TextView nameView;
    private TextView contentView11;
    /**
     * Kept from the constructor for the resend dialog, the dp conversions and the image preview
     * launcher.
     */
    private Context context21;

    public TextStyleNetImgChatItemView(Context context) {
        super(context);
        context21 = context;
    }

    /**
     * Callback for the resend dialog. With a non-empty "thumb" in the extra JSON, the message is
     * resent without a report. Otherwise f_status becomes 1 and onDataChanged runs again, which
     * retries the upload because the thumbnail is still empty, and rebinds the click to
     * imageClickListener because the status is no longer 2. Returns null as the Unit value the
     * dialog lambda expects.
     */
    private Unit handleImageLoad(JSONObject imageContent, MsgInfo msgInfo) {
        if (imageContent != null) {
            if (!TextUtils.isEmpty(imageContent.optString("thumb"))) {
                ChatModel.resendMsgNoReport(msgInfo);
            } else {
                msgInfo.f_status = 1;
                onDataChanged();
            }
        }
        return null;
    }

    private void checkImageAndLoad(JSONObject imageContent, MsgInfo msgInfo, View view) {
        ChatUtils.showResendDialog(context21, () -> handleImageLoad(imageContent, msgInfo));
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item != null && item.msgInfo != null) {
            MsgInfo msgInfo = item.msgInfo;
            JSONObject imageContent = ChatMessageUtils.getMsgExtraJson(msgInfo);
            if (imageContent != null) {
                ImageElement imageElement = new ImageElement(imageContent);
                // No thumbnail yet: upload the local image
                if (TextUtils.isEmpty(imageElement.thumb)) {
                    ChatImageUploader.uploadChatImage(item.msgInfo, imageElement.local);
                }
            }

            // Concatenating with an empty string turns a null role name into the text "null"
            // instead of throwing. Names over 16 characters keep their first 16 and gain "...", so
            // a 20-character name becomes 19 characters before " : " is added.
            String name = "" + msgInfo.f_fromRoleName;
            if (name.length() > 16) {
                name = name.substring(0, 16) + "...";
            }
            name = name + " : ";

            nameView.setText(name);
            // The name view holds the same text but draws it transparent; the visible, coloured
            // name is the prefix span built below in the content view.
            nameView.setTextColor(Color.TRANSPARENT);
            int color = item.isSelf ? 0xfff95a08 : 0xff575757;
            SpannableStringBuilder sp = new SpannableStringBuilder(name);
            sp.setSpan(new ForegroundColorSpan(color), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString spannableString = new SpannableString("发了一张图片");
            spannableString.setSpan(new ForegroundColorSpan(0xff5cbced), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.append(spannableString);

            SpannableString spannableString2 = new SpannableString("【查看图片】");
            spannableString2.setSpan(new ForegroundColorSpan(0xff5cbced), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.append(spannableString2);

            // Status 2 appends the picture icon: an ImageSpan scaled to 15dp square covers both
            // placeholder characters.
            if (msgInfo.f_status == 2) {
                Drawable drawable = getResources().getDrawable(ResourceIdsPrimary.iconPicture);
                int size = DensityUtils.dpToPx(context21, 15.0F);
                drawable.setBounds(0, 0, size, size);
                String emoji = "图片";
                SpannableString spannableString3 = new SpannableString(emoji);
                spannableString3.setSpan(new ImageSpan(drawable), 0, spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.append(spannableString3);
            }
            contentView11.setText(sp);


            // The message goes into the tag, and both click listeners are rebound on every bind so
            // the click action follows the current status.
            contentView11.setTag(msgInfo);
            if (msgInfo.f_status == 2) {
                contentView11.setOnClickListener(view -> checkImageAndLoad(imageContent, msgInfo, view));
            } else {
                contentView11.setOnClickListener(imageClickListener);
            }
            contentView11.setOnLongClickListener(longClickListener);
        }

    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutTextStyle;
    }

    @Override
    protected void initLayout() {
        nameView =  (TextView) findViewById(ChatResourceIds.nameText);
        contentView11 = (TextView) findViewById(ChatResourceIds.contentText);
    }

    /**
     * Opens the image preview. The message id is read from this item view's msgIdTag, not from the
     * clicked view. Only a positive Integer id with f_msgType 0 and a non-null friendShip yields a
     * list; f_type 9 or 10 selects getNonHostMsgList over getMsgListByTypeFilter. A null or empty
     * list ends the click with no preview.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MsgInfo msgInfo = item.msgInfo;
            List<MsgInfo> list = null;
            if (getTag(ChatResourceIds.msgIdTag) != null
                    && getTag(ChatResourceIds.msgIdTag) instanceof Integer) {
                int id = (Integer) getTag(ChatResourceIds.msgIdTag);
                if (id > 0) {
                    if (msgInfo != null && msgInfo.f_msgType == 0) {
                        if (friendShip != null) {
                            if (friendShip.f_type == 9 || friendShip.f_type == 10) {
                                list = ChatModel.getNonHostMsgList(friendShip, id, 0, 11);
                            } else {
                                list = ChatModel.getMsgListByTypeFilter(friendShip, id, 0, 11);
                            }
                        }
                    }
                }
            }
            if (list == null || list.size() <= 0) {
                return;
            }
            // Reversed before indexing, so preview order is the reverse of the order ChatModel
            // returned.
            Collections.reverse(list);
            ArrayList<ImgUri> imgUris = new ArrayList<>();
            int currentIndex = 0;
            int index = 0;
            // Only messages with a thumbnail, origin or local path become preview entries, and
            // currentIndex counts entries rather than list positions. Example: with three messages
            // where the first has no image data and the tapped one is third, entries come from i=1
            // and i=2, currentIndex ends as 1, and that entry's id is "2".
            for (int i = 0; i < list.size(); i++) {
                MsgInfo curMsg = list.get(i);
                JSONObject msgContent = ChatMessageUtils.getMsgExtraJson(curMsg);
                ImageElement imageElement = new ImageElement(msgContent);
                if (msgContent != null) {
                    if (!TextUtils.isEmpty(imageElement.thumb) ||
                            !TextUtils.isEmpty(imageElement.origin) ||
                            !TextUtils.isEmpty(imageElement.local)
                    ) {
                        String origin = imageElement.origin;
                        // Prefer the local file when it still exists
                        if (!TextUtils.isEmpty(imageElement.local) &&
                                FileUtil.fileExists(imageElement.local))
                        {
                            origin = "file://" + imageElement.local;
                        }
                        imgUris.add(new ImgUri("" + i, imageElement.thumb, origin, 0));
                        if (msgInfo.f_msgId == curMsg.f_msgId) {
                            currentIndex = index;
                        }
                        index++;
                    }
                }
            }
            ImagePreviewRouter.openImagePreview(context21,currentIndex, false, imgUris);
        }
    };
}
