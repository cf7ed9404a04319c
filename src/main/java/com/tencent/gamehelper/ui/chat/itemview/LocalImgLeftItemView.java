/*
 * Shows a received message whose body is a bundled animated emoji. The message's first emoji link
 * names a drawable in the app package, which plays in the GIF view; the avatar and sender header
 * are then bound according to message type and group. Message types other than 0, 1, 4 and 5 hide
 * the header area and drop the GIF's margins so the image sits flush.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.view.GifView;
import com.tencent.gamehelper.utils.ViewUtils;

public class LocalImgLeftItemView extends ChatItemView {

    /**
     * Held for resolving the app package name in drawable lookups.
     */
    private Context context;

    private GifView gifImage;

    /**
     * Margins the GIF view had before they were dropped; null until then.
     */
    private int[] gifMargins;

    public LocalImgLeftItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }

        MsgInfo msgInfo = item.msgInfo;
        TextLink link = ChatMessageUtils.getFirstEmoji(msgInfo);
        if (link != null) {
            // getIdentifier returns 0 when no drawable has that name. In that case the GIF view
            // keeps its previous image and long-click setup.
            final int res = getResources().getIdentifier(link.info, "drawable", context.getPackageName());
            if (res != 0) {
                gifImage.setGifResource(res);
                gifImage.setTag(msgInfo);
                gifImage.setOnLongClickListener(longClickListener);
            }
        }
        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);

        if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
            contentView.setVisibility(View.VISIBLE);
            if (gifMargins != null) {
                ViewUtils.setMargins(gifImage, gifMargins[0], gifMargins[1], gifMargins[2], gifMargins[3]);
            }
            // Group id 0 takes the self binding. Inside a group only type 0 is bound, chosen by
            // sender rank, so group messages of types 1, 4 and 5 get no header binding here.
            if (msgInfo.f_groupId == 0) {
                bindSelfMessage(msgInfo);
            } else {
                if (msgInfo.f_msgType == 0) {
                    if (msgInfo.f_fromRoleRank == 5) {
                        bindOtherMessage(msgInfo);
                    } else {
                        bindGroupMessage(msgInfo);
                        this.nickNameGroup.setNickNameColor(null, getResources().getColor(ChatColorIds.groupNickNameColor));
                    }
                }
            }
        } else {
            contentView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gifImage.getLayoutParams();
            if (gifMargins == null) {
                gifMargins = new int[] {params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
            }
            params.setMargins(0, 0, 0, 0);
            gifImage.setLayoutParams(params);
        }

    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.localImgLeftItem;
    }

    @Override
    protected void initLayout() {
        bindViews();

        contentView = findViewById(ChatResourceIds.contentView);
        gifImage = findViewById(ChatResourceIds.localGifLeft);
    }
}
