/*
 * Shows the user's own sent image with upload progress, send status and an optional recruit badge.
 * initLayout builds the corner config and finds the views. onDataChanged resets the badge, hands
 * image loading, upload progress and tap-to-preview to NetImgDisplayHelper, binds the header by
 * message type, then updates the spinner and failure icon from f_status. Tapping the failure icon
 * opens a resend dialog; its callback, openOrRetryImage, either resends the message or marks it as
 * sending again and rebinds this view.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.utils.ViewUtils;

import kotlin.Unit;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class NetImgRightItemView extends ChatItemView {

    /**
     * Set in initLayout rather than the constructor, and it carries only corner radii.
     */
    private ImageConfig imageOptions;

    private ProgressBar progressBar;
    private ProgressBar uploadProgress;
    private TextView progressText;
    private ImageView failIcon;
    private GifImageView image;
    private View contentView6;
    private int[] imageMargins;
    private Context context;

    private View groupView;
    private ImageView groupIcon;
    private TextView groupText;

    public NetImgRightItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }

        // Reset on every bind so that a badge from an earlier message does not stay visible or
        // clickable.
        groupView.setVisibility(View.GONE);
        groupView.setOnClickListener(null);
        image.setTag(ChatResourceIds.msgInfoTag, item.msgInfo);
        image.setOnLongClickListener(longClickListener);
        final MsgInfo msgInfo = item.msgInfo;
        // The upload progress views go to the helper; progressBar below is driven only by
        // f_status.
        NetImgDisplayHelper.bindEmojiMessage(msgInfo, contentView6, image, progressText, uploadProgress, imageOptions);
        NetImgDisplayHelper.bindClickPreview(image, msgInfo, this, officialAccount, mySelfContact, role, userContact, contact, friendShip);

        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);

        if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
            ViewUtils.setMargins(contentView6, imageMargins[0], imageMargins[1], imageMargins[2], imageMargins[3]);
            if (msgInfo.f_groupId == 0) {
                bindSelfMessage(msgInfo);
            } else {
                if (msgInfo.f_msgType == 0) {
                    if (msgInfo.f_fromRoleRank == 5) {
                        bindOtherMessage(msgInfo);
                    } else {
                        bindGroupMessage(msgInfo);
                    }
                }

            }
        } else {
            // Types other than 0, 1, 4 and 5 use role binding and zero the image container's
            // margins.
            bindRoleMessage(msgInfo);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView6.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            contentView6.setLayoutParams(params);
        }

        // Same badge rule as the received view: friendship type 13 suppresses the badge; otherwise
        // a positive f_btGroupId shows it, with the id as the tag.
        if (this.friendShip == null || this.friendShip.f_type != 13) {
            if (this.item.msgInfo.f_btGroupId > 0) {
                groupView.setVisibility(View.VISIBLE);
                groupIcon.setImageResource(ResourceIdsPrimary.groupRecruitBadge);
                groupText.setText("开黑招募中");
                groupView.setTag(this.item.msgInfo.f_btGroupId);
                groupView.setOnClickListener(clickListener);
            }
        }

        // Status 1 shows the spinner, 2 shows the failure icon with a resend tap, and 0 hides
        // both. There is no default case, so other values leave the indicators unchanged.
        switch (msgInfo.f_status) {
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                failIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                progressBar.setVisibility(View.INVISIBLE);
                failIcon.setVisibility(View.VISIBLE);
                failIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog callback runs openOrRetryImage with the message captured at
                        // this bind.
                        ChatUtils.showResendDialog(context, () -> openOrRetryImage(msgInfo));
                    }
                });
                break;
            case 0:
                progressBar.setVisibility(View.INVISIBLE);
                failIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }



    /**
     * Returns null as the Unit result in every path, and does nothing when the message has no
     * extra JSON. A non-empty thumb resends by type: types 0, 1, 4 and 5 without reporting, type 3
     * as a plain message, other types not at all. optString returns an empty string when the key
     * is missing, so such a message takes the last branch.
     */
    private Unit openOrRetryImage(MsgInfo msgInfo) {
        JSONObject jsonObject = ChatMessageUtils.getMsgExtraJson(msgInfo);
        if (jsonObject == null) {
            return null;
        }
        if (!TextUtils.isEmpty(jsonObject.optString("thumb"))) {
            MsgInfo itemMsg = msgInfo;
            if (itemMsg.f_msgType == 0 || itemMsg.f_msgType == 1 || itemMsg.f_msgType == 4 || itemMsg.f_msgType == 5) {
                ChatModel.resendMsgNoReport(itemMsg);
            } else if (itemMsg.f_msgType == 3) {
                ChatModel.sendPlainMsg(itemMsg);
            }
        } else {
            // Setting status 1 and rebinding switches the indicators to the spinner, and
            // onDataChanged reapplies every binding for the message.
            msgInfo.f_status = 1;
            NetImgRightItemView.this.onDataChanged();
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.netImgRightItem;
    }

    @Override
    protected void initLayout() {
        // The corners are built before bindViews. Here the second corner argument is 0, unlike the
        // received view, so a 12 px radius gives (12, 0, 12, 12).
        int round = (int)this.getContext().getResources().getDimension(ChatIntegerIds.chatImageCorner);
        imageOptions = new ImageConfig().cornerRadius(round, 0, round, round);
        bindViews();

        this.progressBar = findViewById(ChatResourceIds.sendProgress);
        this.failIcon = findViewById(ChatResourceIds.failIcon);
        this.image = findViewById(ChatResourceIds.netImageRight);
        this.contentView = findViewById(ChatResourceIds.contentView);
        this.uploadProgress = findViewById(ChatResourceIds.uploadProgress);
        this.progressText = findViewById(ChatResourceIds.progressText);
        this.contentView6 = findViewById(ChatResourceIds.imageContainerRight);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView6.getLayoutParams();
        imageMargins = new int[] {params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
        groupView = findViewById(ChatResourceIds.groupRecruitLayout);
        groupIcon = findViewById(ChatResourceIds.groupRecruitIcon);
        groupText = findViewById(ChatResourceIds.groupRecruitText);
    }
}
