/*
 * Shows a received network image or sticker in a chat bubble. The constructor prepares an
 * ImageConfig with a placeholder, an error image and rounded corners, and initLayout finds the
 * child views. onDataChanged resets the recruit badge, lets NetImgDisplayHelper load the image and
 * return the ImageElement used later for tap-to-preview, then binds the avatar and header. A
 * recruit badge is shown when the message carries a group id and the friendship type allows it.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.elem.ImageElement;
import com.tencent.gamehelper.utils.ViewUtils;

import pl.droidsonroids.gif.GifImageView;

public class NetImgLeftItemView extends ChatItemView {

    private Context context;
    private ImageConfig imageOptions;
    /**
     * Replaced on every bind. The click listener reads this field at tap time, so it always uses
     * the element from the latest bind.
     */
    private ImageElement elem;

    private GifImageView image;
    private View contentView5;
    private int[] imageMargins;
    private ProgressBar progressBar;
    private View groupView;
    private ImageView groupIcon;
    private TextView groupText;

    public NetImgLeftItemView(Context context) {
        super(context);
        this.context = context;
        // getDimension returns pixels as a float and the cast truncates, so 10.5 px becomes a 10
        // px radius. The first corner argument is 0, while the other three use that radius.
        int round = (int)context.getResources().getDimension(ChatIntegerIds.chatImageCorner);
        imageOptions = new ImageConfig().placeholder(ResourceIdsPrimary.chatImagePlaceholder).errorImage(ResourceIdsPrimary.chatImageError)
                .cornerRadius(0, round, round, round);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        // The badge is hidden and its listener cleared first, so only a message that meets the
        // conditions below shows it.
        groupView.setVisibility(View.GONE);
        groupView.setOnClickListener(null);
        // The message is stored under a key id rather than as the plain tag.
        image.setTag(ChatResourceIds.msgInfoTag, item.msgInfo);
        image.setOnLongClickListener(longClickListener);

        final MsgInfo msgInfo = item.msgInfo;
        elem = NetImgDisplayHelper.bindEmojiImage(msgInfo, image, contentView5, imageOptions, progressBar);

        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NetImgDisplayHelper.clickImage(image, msgInfo, elem, NetImgLeftItemView.this, officialAccount,
                        mySelfContact, role, userContact, contact, friendShip, imageOptions, null);
            }
        });
        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);

        if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
            contentView.setVisibility(View.VISIBLE);
            ViewUtils.setMargins(contentView5, imageMargins[0], imageMargins[1], imageMargins[2], imageMargins[3]);
            if (msgInfo.f_groupId == 0) {
                bindSelfMessage(msgInfo);
            } else {
                if (msgInfo.f_msgType == 0) {
                    if (msgInfo.f_fromRoleRank == 5) {
                        bindOtherMessage(msgInfo);
                    } else {
                        bindGroupMessage(msgInfo);
                        // Applied after bindGroupMessage so that the group nickname color is the
                        // last one set.
                        this.nickNameGroup.setNickNameColor(null, getResources().getColor(ChatColorIds.groupNickNameColor));
                    }
                }
            }
        } else {
            // Types other than 0, 1, 4 and 5 hide the header and zero the image container's
            // margins.
            contentView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView5.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            contentView5.setLayoutParams(params);
        }

        // Friendship type 13 never shows the badge. Otherwise any f_btGroupId above 0 shows it:
        // for example, 0 keeps it hidden while 123 shows it.
        if (this.friendShip == null || this.friendShip.f_type != 13) {
            if (this.item.msgInfo.f_btGroupId > 0) {
                groupView.setVisibility(View.VISIBLE);
                groupIcon.setImageResource(ResourceIdsPrimary.groupRecruitBadge);
                groupText.setText("开黑招募中");

                // The group id travels in the tag, where the shared clickListener can read it.
                groupView.setTag(this.item.msgInfo.f_btGroupId);
                groupView.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.netImgLeftItem;
    }

    @Override
    protected void initLayout() {
        bindViews();
        contentView = findViewById(ChatResourceIds.contentView);
        contentView5 = findViewById(ChatResourceIds.imageContainerLeft);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView5.getLayoutParams();
        imageMargins = new int[] {params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
        image = findViewById(ChatResourceIds.netImageLeft);
        progressBar = findViewById(ChatResourceIds.imageProgressLeft);
        groupView = findViewById(ChatResourceIds.groupRecruitLayout);
        groupIcon = findViewById(ChatResourceIds.groupRecruitIcon);
        groupText = findViewById(ChatResourceIds.groupRecruitText);
    }
}
