/*
 * Shows a dialog telling the user they were removed from a room, with the reason, and offers an
 * appeal. Cancel, dismiss and the cancel button all close the activity, while the confirm button
 * opens the appeal page for GROUP_ID and circle_id and then closes it.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.router.AppealRouter;

public class KickOutUserActivity extends AppCompatActivity {

    private long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String reason = getIntent().getStringExtra("punish_reason");
        String tips = getIntent().getStringExtra("punish_detail_reason");
        getIntent().getExtras().getString("kick_out_type");
        final String circleId = getIntent().getExtras().getString("circle_id");
        // Defaults to 0 when the extra is missing; passed to the appeal page.
        groupId = getIntent().getLongExtra("GROUP_ID", 0);
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setActionListener(new CustomDialogFragment.DialogActionListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onDismiss() {
                finish();
            }
        });
        dialog.setHeaderVisibility(View.GONE);
        // A detailed reason, when present, replaces the default message built from punish_reason.
        if (!TextUtils.isEmpty(tips)) {
            dialog.setMessage(tips);
        } else {
            dialog.setMessage("您因【" + reason + "】已被管理员踢出房间。什么！无故被踢？我要申诉！");
        }
        dialog.setCancelText("取消");
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        // The confirm label is colored with a span over its full length.
        SpannableString spanText = new SpannableString("去申诉");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFF95A08);
        spanText.setSpan(colorSpan, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        dialog.setConfirmText(spanText);
        dialog.setConfirmTextColor(ChatColorIds.colorIdB);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppealRouter.openAppeal(KickOutUserActivity.this, groupId, circleId);
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "appeal_dialog");

    }


}
