/*
 * Shows a distance message inside a live room as a fixed image, with the sender's avatar and name
 * and the send status. Like the other live-room rows, initLayout shrinks the avatar parts and
 * makes the name text white. onDataChanged chooses the selected image or the default image from
 * item.selected and tags the image with the message. Tapping the image checks location permission
 * and, if it is granted, opens ChatDistanceActivity for that message. A failed send makes the row
 * clickable to resend.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.view.CircleImageView;

import kotlin.Unit;

/**
 * 直播间距离消息视图
 */
public class LiveRoomDistanceChatItemView extends ChatItemView {

    /**
     * No context is stored here. The resend dialog uses the context field of the superclass.
     */
    public LiveRoomDistanceChatItemView(Context context) {
        super(context);
    }

    private CircleImageView avatar;
    private ImageView contentImage;
    private ProgressBar progressBar;
    private ImageView failIcon;

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.liveRoomDistanceLayout;
    }

    @Override
    protected void initLayout() {
        bindViews();
        avatar = (CircleImageView) findViewById(ChatResourceIds.avatar);
        avatar.setBorderWidth(0);
        ImageView headBorder = (ImageView) findViewById(ChatResourceIds.avatarBorder);

        ImageView badgeIcon = (ImageView) findViewById(ChatResourceIds.badgeIcon);
        ImageView leftcrown = (ImageView) findViewById(ChatResourceIds.leftCrown);
        ImageView rightcrown = (ImageView) findViewById(ChatResourceIds.rightCrown);

        contentImage = (ImageView) findViewById(ChatResourceIds.distanceImage);
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10f);
        nickNameGroup.setNickNameColor(null, Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);

        contentView = (View) findViewById(ChatResourceIds.contentLayout);

        progressBar = (ProgressBar) findViewById(ChatResourceIds.msgProgress);
        failIcon = (ImageView) findViewById(ChatResourceIds.msgFailIcon);

        try {
            avatar.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            avatar.getLayoutParams().height =  DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            headBorder.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 30);
            headBorder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            badgeIcon.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 9);
            badgeIcon.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9);
            leftcrown.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 12.75f);
            leftcrown.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9.75f);
            rightcrown.getLayoutParams().width = DensityUtils.dpToPx(AppContextHolder.getContext(), 12.75f);
            rightcrown.getLayoutParams().height = DensityUtils.dpToPx(AppContextHolder.getContext(), 9.75f);
        }catch (Exception e){}
    }


    /**
     * The listener does something only when the tag is a MsgInfo and the view's activity is a
     * BaseActivity; otherwise the tap is ignored.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final Activity activity = CommonUtils.getActivity(view);
            if (view != null && view.getTag() != null && view.getTag() instanceof MsgInfo && activity != null && activity instanceof BaseActivity) {
                final MsgInfo msgInfo = (MsgInfo) view.getTag();
                ChatDistanceActivity.checkLocationPermission((BaseActivity) activity, new ChatDistanceActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // friendShip is passed when it is not null. Otherwise an array is built
                        // from the inherited mySelfContact, role, userContact and contact fields.
                        ChatDistanceActivity.start(((BaseActivity) activity), msgInfo, friendShip != null ? friendShip :new Object[] {
                                mySelfContact, role, userContact, contact
                        });
                    }

                    // When permission is denied, nothing happens.
                    @Override
                    public void onDenied() {

                    }
                });
            }
        }
    };


    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        final MsgInfo msgInfo = item.msgInfo;
        if (msgInfo != null) {
            bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo),avatarGroup);
            contentImage.setTag(msgInfo);
            contentImage.setOnLongClickListener(longClickListener);
            // Both the long press and the tap read the MsgInfo tag set above.
            contentImage.setOnClickListener(contentClickListener);

            contentImage.setImageResource(ResourceIdsPrimary.defaultImage);
            if (msgInfo.f_fromRoleRank == 5) {
                // 根据roleRank绑定
                bindOtherMessage(msgInfo);
            } else {
                bindGroupMessage(msgInfo);
                // 昵称强制改成白色
                nickNameGroup.setNickNameColor(null, Color.WHITE);
            }
            // A selected item shows selectedImage and any other item shows defaultImage. Because
            // both branches set the image, a recycled row cannot keep the previous row's state.
            if(item.selected){
                contentImage.setImageResource(ResourceIdsPrimary.selectedImage);
            }else {
                contentImage.setImageResource(ResourceIdsPrimary.defaultImage);
            }

            // The row click is cleared on every bind. Only status 2 installs the resend handler
            // again.
            setOnClickListener(null);

            // Statuses 0 and 1 hide the fail icon with GONE, so it takes no space. Any other
            // status leaves both views as they were.
            if (msgInfo.f_status == 0) {
                progressBar.setVisibility(GONE);
                failIcon.setVisibility(GONE);
            } else if (msgInfo.f_status == 1) {
                progressBar.setVisibility(VISIBLE);
                failIcon.setVisibility(GONE);
            } else if (msgInfo.f_status == 2) {// 失败
                progressBar.setVisibility(GONE);
                failIcon.setVisibility(VISIBLE);

                setOnClickListener(view -> onRetryClicked(view));
            }
        }
    }

    /**
     * Only f_msgType 0 is resent, with a report. Any other type returns without sending. The null
     * return fills the Unit result that the dialog callback expects. onRetryClicked takes
     * item.msgInfo at the tap.
     */
    private Unit retrySend(MsgInfo msgInfo) {
        if (msgInfo.f_msgType == 0) {
            ChatModel.resendMsgWithReport(msgInfo);
        }
        return null;
    }

    private void onRetryClicked(View view) {
        // The dialog calls retrySend only after the user confirms.
        final MsgInfo msgInfo = item.msgInfo;
        ChatUtils.showResendDialog(context, () -> retrySend(msgInfo));
    }
}
