/*
 * Shows a dice message sent by the current user, together with its send status. f_status selects
 * the indicator: 0 shows none, 1 shows progress and 2 shows the error icon. In state 2, tapping
 * the whole item opens a resend dialog. The header binding mirrors DiceLeftItemView, and the dice
 * face comes from DiceLeftItemView.showDiceResult.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.utils.ViewUtils;

import kotlin.Unit;

public class DiceRightItemView extends ChatItemView {
    private ImageView imageView;
    private int[] imageMargins;
    private ProgressBar progressBar;
    private ImageView errorIcon;

    public DiceRightItemView(Context context) {
        super(context);
        this.context4 = context;
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }

        final MsgInfo msgInfo = item.msgInfo;
        UserProfile userProfile = ProfileConverter.createFromMsgInfo(msgInfo);
        bindAvatar(userProfile, avatarGroup);
        imageView.setTag(msgInfo);
        imageView.setOnLongClickListener(longClickListener);
        // Cleared first so a resend listener from an earlier failed bind does not remain once the
        // status is 0 or 1.
        setOnClickListener(null);
        // Status values other than 0, 1 and 2 leave both indicators as they were.
        switch (msgInfo.f_status) {
            case 0:
                progressBar.setVisibility(INVISIBLE);
                errorIcon.setVisibility(INVISIBLE);
                break;
            case 1:
                progressBar.setVisibility(VISIBLE);
                errorIcon.setVisibility(INVISIBLE);
                break;
            case 2:
                progressBar.setVisibility(INVISIBLE);
                errorIcon.setVisibility(VISIBLE);
                setOnClickListener(new View.OnClickListener() {

                    // Returns Unit (null) to satisfy the Kotlin callback. Types 0, 1, 4 and 5
                    // resend with a report, type 3 resends plainly, and other types do nothing.
                    // The message bound with this listener is the one resent.
                    private Unit resend() {
                        if (msgInfo.f_msgType == 0
                                || msgInfo.f_msgType == 1
                                || msgInfo.f_msgType == 4
                                || msgInfo.f_msgType == 5) {

                            ChatModel.resendMsgWithReport(msgInfo);

                        } else if (msgInfo.f_msgType == 3) {
                            ChatModel.resendMsg(msgInfo);
                        }
                        return null;
                    }

                    @Override
                    public void onClick(View v) {
                        ChatUtils.showResendDialog(context4, ()->resend());
                    }
                });
                break;
        }
        // Types 0, 1, 4 and 5 follow the self, other or group rule; in a group only type 0 binds a
        // header. All remaining types use the role header and have the dice image margins cleared.
        if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
            ViewUtils.setMargins(imageView, imageMargins[0], imageMargins[1], imageMargins[2], imageMargins[3]);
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
            bindRoleMessage(msgInfo);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            imageView.setLayoutParams(params);
        }
        DiceLeftItemView.showDiceResult(context4, msgInfo, imageView);
    }

    private Context context4;

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutDiceRight;
    }

    @Override
    protected void initLayout() {
        bindViews();
        imageView = (ImageView) findViewById(ChatResourceIds.dice_img);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageMargins = new int[] {params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
        // Progress bar and error icon are the status indicators toggled by f_status above.
        progressBar = (ProgressBar) findViewById(ChatResourceIds.send_progress);
        errorIcon = (ImageView) findViewById(ChatResourceIds.send_fail_img);
        contentView = (LinearLayout) findViewById(ChatResourceIds.user_info_layout);
        setupCopyInfo(imageView);
    }
}
