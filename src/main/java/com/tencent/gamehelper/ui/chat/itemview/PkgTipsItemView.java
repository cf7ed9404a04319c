/*
 * Draws the system tip shown after a red packet is claimed. onDataChanged works out sender and
 * receiver display names from the MsgInfo, its extra JSON and the current role, formats them with
 * pkgTipsFormat, and appends a colored, clickable currency-name label. Tapping that label runs
 * clickSpan, which repeats the current-game check used by the sent-packet bubble and then opens
 * PkgReceiveDetailActivity for the packet's moneyId. gameNameText receives the same label but
 * stays hidden.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.PkgReceivedTipsBinding;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.pkg.PkgMoneyUtils;
import com.tencent.gamehelper.ui.chat.pkg.PkgReceiveDetailActivity;
import com.tencent.gamehelper.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 红包领取后系统通知
 */
public class PkgTipsItemView extends ChatItemView implements View.OnClickListener{
    TextView gameNameText;
    TextView  contentText;
    private PkgReceivedTipsBinding binding;
    public PkgTipsItemView(Context context) {
        super(context);
        this.context =context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutPkgTips;
    }

    @Override
    protected void initLayout() {
        // The binding wraps the row the constructor inflated into this view (its only child). The
        // second text view carries the tip and the first carries the game label.
        binding = PkgReceivedTipsBinding.bind(getChildAt(0));
        contentText = binding.secondTextView;
        gameNameText = binding.firstTextView;
    }

    /**
     * A single span instance is reused across binds. It reads item when tapped, not when it is
     * attached, so it always acts on the current message.
     */
    private ClickableSpan clickSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            if (item.msgInfo != null) {
                // Picks the game to compare the same way as the sent-packet bubble: the current
                // game, or the current sub-game under NZIP (except f_gameId 1008) or a CF-type
                // gather game.
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                // NZIP 下除 1008 外按子游戏判断
                if (GameManager.isNZIP()&&item.msgInfo.f_gameId!= 1008){
                    currentGameInfo = AccountMgr.getInstance().getCurrentSubGame();
                }
                if (GameManager.isCFTypeGatherGame()){
                    currentGameInfo = AccountMgr.getInstance().getCurrentSubGame();
                }
                if (currentGameInfo == null)
                    return;
                // On a mismatch, only a dismiss-only dialog is shown and the detail screen is not
                // opened.
                if (currentGameInfo.f_gameId != item.msgInfo.f_gameId) {
                    Activity activity = CommonUtils.getActivity(view);
                    if (activity != null) {
                        new AlertDialog.Builder(activity)
                                .setMessage("该红包不是当前游戏红包，请切换到对应的游戏查看红包详情")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                    return;
                }
                // Without extra JSON the tap does nothing. Otherwise the context must be a
                // ChatActivity to start the screen with request code 3000.
                JSONObject msgJson = ChatMessageUtils.getMsgExtraJson(item.msgInfo);
                if (msgJson != null) {
                        Intent intent  = new Intent(context ,PkgReceiveDetailActivity.class);
                        intent.putExtra("PKG_MONEY_ID",msgJson.optString("moneyId"));
                        ((ChatActivity)context).startActivityForResult(intent,3000);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };
    private Context context;

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (null == item || null == item.msgInfo) {
            return;
        }

        MsgInfo msg = item.msgInfo;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // The sender name defaults to f_fromRoleName and is replaced by the JSON "senderName" when
        // that is non-empty. isReceived stays false without JSON.
        JSONObject extJson = ChatMessageUtils.getMsgExtraJson(msg);
        String senderName = msg.f_fromRoleName;
        String codeString = "";
        boolean isReceived = false;
        if (extJson != null) {
            codeString = extJson.optString("senderName");
            if (!TextUtils.isEmpty(codeString)) {
                senderName = codeString;
            }
            isReceived = extJson.optBoolean("isReceived");
        }

        String receiverName = "";
        // With no current role, both names end up empty, so the tip is formatted with two blanks.
        if (currentRole != null) {
            // Group branch, used for f_msgType 0 with f_groupId above 0. The checks below compare
            // sender, receiver and current role ids.
            if (msg.f_msgType == 0 && msg.f_groupId > 0) {
                // A packet claimed by its own sender: the receiver reads "自己", and the sender
                // becomes "你" only if the current role sent it.
                if (msg.f_fromRoleId == msg.f_toRoleId) {
                    if (currentRole.f_roleId == msg.f_fromRoleId) {
                        senderName = "你";
                    }
                    receiverName = "自己";
                }else if(msg.f_fromRoleId != currentRole.f_roleId){
                    Role role = RoleManager.getInstance().getRoleByRoleId(msg.f_fromRoleId);
                    if(role != null){
                        if(isReceived){
                            receiverName = senderName;
                            senderName = role.f_roleName;
                        }else{
                            Role toRole = RoleManager.getInstance().getRoleByRoleId(msg.f_toRoleId);
                            if(msg.f_toRoleId == currentRole.f_roleId){
                                receiverName = "你";
                            }else if(toRole != null){
                                receiverName = toRole.f_roleName;
                            }
                        }
                    }else if(msg.f_toRoleId == currentRole.f_roleId){
                        receiverName = "你";
                    }else{
                        Role toRole = RoleManager.getInstance().getRoleByRoleId(msg.f_toRoleId);
                        if(toRole != null){
                            receiverName = toRole.f_roleName;
                        }
                    }
                }else{
                    // The current role sent the packet. When isReceived is false, the receiver is
                    // replaced by the target role's local name, or empty if that role is unknown.
                    receiverName = senderName;
                    if(!isReceived){
                        Role role = RoleManager.getInstance().getRoleByRoleId(msg.f_toRoleId);
                        if(role != null){
                            receiverName = role.f_roleName;
                        }else{
                            receiverName = "";
                        }
                    }
                    senderName = "你";
                }
            } else {
                // Outside groups, && binds tighter than ||, so either a matching f_fromUserId on
                // mySelfContact or a matching f_fromRoleId on the inherited role field marks the
                // message as the user's own.
                if (msg.f_fromUserId > 0 && mySelfContact != null && msg.f_fromUserId == mySelfContact.f_userId
                        || msg.f_fromRoleId > 0 && role != null && msg.f_fromRoleId == role.f_roleId) {
                    receiverName = senderName;
                    senderName = "你";
                } else {
                    receiverName = "你";
                }
            }
        } else {
            senderName = "";
        }
        // pkgTipsFormat takes the sender then the receiver. For example, a self-claim by the
        // current role formats with "你" and "自己".
        String tips = context.getString(ResourceIdsSecondary.pkgTipsFormat, senderName, receiverName);
        String gameName = context.getString(ResourceIdsSecondary.pkgGameNameFormat, PkgMoneyUtils.getCurrencyName(item.msgInfo.f_gameId));
        SpannableString gameSpan = new SpannableString(gameName);
        // Both spans cover the whole label, so the entire currency name is tappable and drawn in
        // the fixed color.
        gameSpan.setSpan(clickSpan,0, gameName.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        gameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9831")), 0, gameName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText followed by append makes only the appended label clickable. The
        // LinkMovementMethod set below is what lets the ClickableSpan receive taps.
        contentText.setText(tips);
        contentText.append(gameSpan);
        // 设置背景色
        contentText.setHighlightColor(getResources().getColor(ChatColorIds.tipsHighlightColor));
        // 将TextView的Movement设置成LinkMovementMethod
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // The plain-text copy of the label is set but kept hidden, so only the appended span is
        // visible.
        gameNameText.setText(gameName);
        gameNameText.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
    }
}
