/*
 * Shows a received distance or location message as an image, with an optional sender header chosen
 * by message type and group. Tapping the image checks location permission. Once granted, it opens
 * ChatDistanceActivity with the message and either friendShip or an array of the contacts the view
 * holds. The message travels through the image's tag, which onDataChanged sets and the click
 * listener reads.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.utils.CommonUtils;

public class DistanceLeftChatItemView extends ChatItemView {
    private ImageView imageView;

    public DistanceLeftChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item != null && item.msgInfo != null) {
            final MsgInfo msgInfo = item.msgInfo;
            UserProfile userProfile = ProfileConverter.createFromMsgInfo(msgInfo);
            bindAvatar(userProfile, avatarGroup);
            imageView.setTag(msgInfo);
            imageView.setOnLongClickListener(longClickListener);
            // The tag must be set for clickListener2 to work, since that listener rejects views
            // whose tag is not a MsgInfo.
            imageView.setOnClickListener(clickListener2);
            // Types 0, 1, 4 and 5 bind a header, and in groups only type 0 does. Any other type
            // hides the header entirely.
            if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1
                    || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
                if (msgInfo.f_groupId == 0) {
                    bindSelfMessage(msgInfo);
                } else if (msgInfo.f_msgType == 0) {
                    if (msgInfo.f_fromRoleRank == 5) {
                        bindOtherMessage(msgInfo);
                    } else {
                        bindGroupMessage(msgInfo);
                    }
                }
            } else {
                contentView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutDistanceLeft;
    }

    @Override
    protected void initLayout() {
        bindViews();
        imageView = (ImageView) findViewById(ChatResourceIds.distance_img);
        contentView = (LinearLayout) findViewById(ChatResourceIds.user_info_layout);
    }

    /**
     * The activity is resolved from the tapped view, and only a BaseActivity proceeds. friendShip
     * and the contact fields are read when permission is granted: friendShip is used when
     * non-null, otherwise an array of mySelfContact, role, userContact and contact in that order.
     * Denial does nothing.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Activity activity = CommonUtils.getActivity(v);
            if (v == null || v.getTag() == null || !(v.getTag() instanceof MsgInfo) || activity == null) {
                return;
            }
            if (activity instanceof BaseActivity) {
                final MsgInfo msgInfo = (MsgInfo) v.getTag();
                ChatDistanceActivity.checkLocationPermission((BaseActivity) activity, new ChatDistanceActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ChatDistanceActivity.start((BaseActivity) activity, msgInfo, friendShip != null ? friendShip : new Object[]{mySelfContact, role, userContact, contact});
                    }

                    @Override
                    public void onDenied() {
                        // 权限被拒绝，不处理
                    }
                });
            }
        }
    };

}
