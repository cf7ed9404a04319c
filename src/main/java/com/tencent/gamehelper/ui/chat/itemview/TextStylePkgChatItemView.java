/*
 * Renders a red-packet chat message as one styled line: the sender name, the packet's "message"
 * text, a packet icon and a coloured claim label, plus a picture icon when the status is 2. A
 * status-2 tap goes through the resend dialog to resendPayMsg. Any other tap goes to
 * clickListener7. That listener debounces, checks that the packet's game matches the current game,
 * and hands the packet JSON from the view tag to PkgLeftItemView.openPacket.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.utils.CommonUtils;

import kotlin.Unit;

import org.json.JSONObject;

public class TextStylePkgChatItemView extends ChatItemView {
    private TextView nameView;
    private TextView packetView;
    private Context context22;

    public TextStylePkgChatItemView(Context context) {
        super(context);
        context22 = context;
    }

    /**
     * Dialog callback that resends the pay message under the message's own game id. Returns null
     * as the Unit value the lambda needs.
     */
    private Unit openPackageDetail(MsgInfo msgInfo) {
        ChatModel.resendPayMsg(msgInfo, msgInfo.f_gameId, false);
        return null;
    }

    private void onPackageClick(View view) {
        final MsgInfo msgInfo = item.msgInfo;
        ChatUtils.showResendDialog(context22, () -> openPackageDetail(msgInfo));
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item != null && item.msgInfo != null) {
            MsgInfo msgInfo = item.msgInfo;
            String name = "" + msgInfo.f_fromRoleName;
            if (name.length() > 16) {
                name = name.substring(0, 16) + "...";
            }

            name = name + " : ";

            nameView.setText(name);
            nameView.setTextColor(Color.TRANSPARENT);

            int color = item.isSelf ? 0xfff95a08 : 0xff575757;

            JSONObject packetContent = ChatMessageUtils.getMsgExtraJson(msgInfo);
            if (packetContent != null) {
                // The trailing space separates the message from the icon. The spans below are
                // placed by character offset into the fixed suffix. Its first two characters are
                // replaced by the 19dp icon, and the next eight, the bracketed label, are
                // coloured. For message "Hi" the prefix "Hi " has length 3, so the icon covers 3
                // to 5 and the colour 5 to 13. Changing the suffix text means moving these
                // offsets.
                String message = packetContent.optString("message") + " ";
                SpannableString spannableString = new SpannableString(message + "图片【领取点券红包】");
                Drawable drawable = getResources().getDrawable(ResourceIdsPrimary.iconPackage);
                int size = DensityUtils.dpToPx(context22, 19.0F);
                drawable.setBounds(0, 0, size, size);
                spannableString.setSpan(new ImageSpan(drawable), message.length(), message.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xff5cbced), message.length() + 2, message.length() + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder sp = new SpannableStringBuilder(name);
                sp.setSpan(new ForegroundColorSpan(color), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                sp.append(spannableString);

                if (msgInfo.f_status == 2) {
                    Drawable drawableRate = getResources().getDrawable(ResourceIdsPrimary.iconPicture);
                    int sizeRate = DensityUtils.dpToPx(context22, 15.0F);
                    drawableRate.setBounds(0, 0, sizeRate, sizeRate);
                    String emojiRate = "图片";
                    SpannableString spannableStringRate = new SpannableString(emojiRate);
                    spannableStringRate.setSpan(new ImageSpan(drawableRate), 0, spannableStringRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.append(spannableStringRate);
                }
                // Without extra JSON the content text is cleared, but the tag and listeners
                // below are still updated, with a null tag.
                packetView.setText(sp);
            } else {
                packetView.setText("");
            }
            // clickListener7 reads this JSON back through v.getTag() and passes it to openPacket.
            packetView.setTag(packetContent);
            if (msgInfo.f_status == 2) {
                packetView.setOnClickListener(view -> onPackageClick(view));
            } else {
                packetView.setOnClickListener(clickListener7);
            }

            packetView.setOnLongClickListener(longClickListener);

        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutTextStyle;
    }

    @Override
    protected void initLayout() {
        nameView =  (TextView) findViewById(ChatResourceIds.nameText);
        packetView = (TextView) findViewById(ChatResourceIds.contentText);
    }

    /**
     * Time of the last accepted click, shared by all clicks on this item view.
     */
    private long lastClickTime;
    private View.OnClickListener clickListener7 = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Clicks are dropped while BaseChatFragment.isAutoScrollEnabled() returns false.
            if (!BaseChatFragment.isAutoScrollEnabled())
                return;
            // Ignore repeated clicks within one second
            if (System.currentTimeMillis() - lastClickTime < 1000L) {
                // An ignored click also refreshes lastClickTime, so steady tapping stays ignored
                // until a full second passes without a click.
                lastClickTime = System.currentTimeMillis();
                return;
            }
            if (item.msgInfo == null) {
                return;
            }

            // The comparison starts from the current game. Under isNZIP, a packet whose game is
            // not 1008 is compared with the current sub-game, and isCFTypeGatherGame always uses
            // the sub-game. A null game ends the click.
            GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            if (GameManager.isNZIP() && (item.msgInfo.f_gameId != 1008)) {
                gameInfo = AccountMgr.getInstance().getCurrentSubGame();
            }
            if (GameManager.isCFTypeGatherGame()) {
                gameInfo = AccountMgr.getInstance().getCurrentSubGame();
            }
            if (gameInfo == null) {
                return;
            }
            // A packet from another game only shows an informational dialog, and only when an
            // activity can be found from the view; it is never opened.
            if (gameInfo.f_gameId != item.msgInfo.f_gameId) {
                Activity activity = CommonUtils.getActivityFromView(v);
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("该红包不是当前游戏红包，请切换到对应的游戏查看红包详情");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                return;
            }
            // The debounce time is stamped only after every check has passed.
            lastClickTime = System.currentTimeMillis();
            JSONObject data = (JSONObject) v.getTag();

            final Role role = AccountMgr.getInstance().getCurrentRole();
            // isMyPkg is false when there is no current role, and the role event is reported only
            // when a role exists.
            boolean isMyPkg = role != null && role.f_roleId == item.msgInfo.f_fromRoleId;
            PkgLeftItemView.openPacket(context22, role, data, TextStylePkgChatItemView.this, null, packetView, isMyPkg);
            if (role != null) {
                ChatStatReporter.reportRoleEvent(role.f_gameId, role.f_roleId);
            }

        }
    };
}
