/*
 * Shows the user's own sent animated emoji. Like the left-side view, it resolves the first emoji
 * link to a bundled drawable for the GIF view, binds the header by message type and group, and
 * reflects send status with a spinner or failure icon. All binding, including avatar and status,
 * sits under the emoji-link check, so a message without a link leaves every view as the previous
 * bind left it. A failed send makes the whole item tappable to resend.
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
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.view.GifView;
import com.tencent.gamehelper.utils.ViewUtils;

public class LocalImgRightItemView extends ChatItemView {

    private Context context;

    private GifView gifImage;
    private ProgressBar progressBar;
    private ImageView failIcon;
    private int gifMarginLeft, gifMarginTop, gifMarginRight, gifMarginBottom;

    public LocalImgRightItemView(Context context) {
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
            // A name with no matching drawable yields 0 and skips the image and long-press setup,
            // but the rest of the binding still runs.
            final int res = getResources().getIdentifier(link.info, "drawable", context.getPackageName());
            if (res != 0) {
                gifImage.setGifResource(res);
                gifImage.setTag(msgInfo);
                gifImage.setOnLongClickListener(longClickListener);
            }

            bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);

            if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
                ViewUtils.setMargins(gifImage, gifMarginLeft, gifMarginTop, gifMarginRight, gifMarginBottom);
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
                // Types other than 0, 1, 4 and 5 use role binding and lose the GIF margins.
                bindRoleMessage(msgInfo);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gifImage.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                gifImage.setLayoutParams(params);
            }

            // INVISIBLE, rather than GONE, keeps the indicators' space reserved as the status
            // changes. Status values other than 0, 1 and 2 change nothing.
            if (msgInfo.f_status == 0) {
                progressBar.setVisibility(View.INVISIBLE);
                failIcon.setVisibility(View.INVISIBLE);
                setOnClickListener(null);
            } else if (msgInfo.f_status == 1) {
                progressBar.setVisibility(View.VISIBLE);
                failIcon.setVisibility(View.INVISIBLE);
                setOnClickListener(null);
            } else if (msgInfo.f_status == 2) {
                progressBar.setVisibility(View.INVISIBLE);
                failIcon.setVisibility(View.VISIBLE);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the dialog runs the callback, every message type is resent through
                        // the reporting resend path and null is returned as the Unit result.
                        ChatUtils.showResendDialog(context, () -> {
                            ChatModel.resendMsgWithReport(msgInfo);
                            return null;
                        });
                    }
                });
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.localImgRightItem;
    }

    @Override
    protected void initLayout() {
        bindViews();

        progressBar = findViewById(ChatResourceIds.sendProgress);
        failIcon = findViewById(ChatResourceIds.failIcon);
        gifImage = findViewById(ChatResourceIds.localGifRight);
        LinearLayout.LayoutParams gifParams = (LinearLayout.LayoutParams) gifImage.getLayoutParams();
        gifMarginLeft = gifParams.leftMargin;
        gifMarginTop = gifParams.topMargin;
        gifMarginRight = gifParams.rightMargin;
        gifMarginBottom = gifParams.bottomMargin;
        contentView = findViewById(ChatResourceIds.contentView);
    }
}
