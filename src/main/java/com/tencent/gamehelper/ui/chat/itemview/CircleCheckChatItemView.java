/*
 * Renders a game-circle review message from the "param" object of the message's link JSON.
 * Send-type tickets show the applicant's avatar, nickname, role, time and circle name, with either
 * approve/refuse buttons or a greyed result label. Receipt-type tickets show only one text line,
 * with the circle name coloured. initLayout must find container before onDataChanged runs, because
 * every lookup goes through it. The buttons come from createActionListener, which sends a network
 * scene and deletes the message from MsgStorage on success or shows a toast on failure.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.util.DateFormatUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.ViewUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.ApproveCircleAdminScene;
import com.tencent.gamehelper.netscene.ApproveScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏圈审核消息
 */
public class CircleCheckChatItemView extends ChatItemView {
    /**
     * The context passed to the constructor, used for routing, resources and the progress dialog.
     * The click handlers cast it to BaseActivity or Activity, so a non-activity context throws
     * ClassCastException when tapped.
     */
    private Context context2;
    /**
     * Content layout found in initLayout. It is the root for every findViewById in onDataChanged
     * and carries the bound MsgInfo as its tag.
     */
    private ViewGroup container;
    /**
     * 空白点击回调
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public CircleCheckChatItemView(Context context) {
        super(context);
        context2 = context;
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // With no item or message, nothing is rebound and the views keep their earlier state.
        if (item == null || item.msgInfo == null) {
            return;
        }
        final MsgInfo msgInfo = item.msgInfo;
        // Tagged before the JSON checks, so even a message with no usable link JSON is attached to
        // the container.
        container.setTag(msgInfo);
        container.setOnClickListener(emptyClickListener);

        // 以下是布局处理
        final View layoutOper = container.findViewById(ChatResourceIds.circle_chat_item_oper_layout);
        final View layoutOk = container.findViewById(ChatResourceIds.circle_chat_item_oper_ok_layout);
        final View layoutReceipt = container.findViewById(ChatResourceIds.circle_chat_item_oper_receipt_layout);
        final ComAvatarViewGroup avatar = container.findViewById(ChatResourceIds.iconImg);

        // A missing link JSON or "param" object returns early, leaving layout visibility as set by
        // an earlier bind or the layout file.
        JSONObject info = MsgInfo.getLink12JSONObject(msgInfo);
        // 处理详情
        if (info == null) {
            return;
        }
        final JSONObject param = info.optJSONObject("param");
        if (param == null) {
            return;
        }

        // Defaults to empty, which matches neither ticket group below, so an unknown or absent
        // type changes no views.
        final String ticketType = param.optString("ticketType", "");

        final long cleId = StringUtil.getJsonLongOrZero(param, "cleId");
        // optInt yields 0 when "cleGamId" is absent, and that 0 is passed on to CircleRouter.
        final int cleGameId = param.optInt("cleGamId");
        final long applyId = StringUtil.getJsonLongOrZero(param, "applyId");

        // 以下处理状态
        if ("applySend".equalsIgnoreCase(ticketType)
                || "approveSend".equalsIgnoreCase(ticketType)
                || "applyAdminSend".equalsIgnoreCase(ticketType)
                || "approveAdminSend".equalsIgnoreCase(ticketType)) {
            layoutOper.setVisibility(View.VISIBLE);
            layoutOk.setVisibility(View.VISIBLE);
            layoutReceipt.setVisibility(View.GONE);

            TextView cleNameText = (TextView) container.findViewById(ChatResourceIds.circle_item_title_tv);
            // Tapping the circle title opens that circle with cleId and cleGameId, unless the
            // activity is already destroyed.
            cleNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((BaseActivity) context2).isDestroyed_()) {
                        return;
                    }

                    // 跳Circle
                    CircleRouter.openCircleWithGame(context2, cleId, 0L, cleGameId);
                }
            });

            final TextView messageText = (TextView) container.findViewById(ChatResourceIds.circle_item_message_tv);
            final TextView roleText = (TextView) container.findViewById(ChatResourceIds.circle_item_desc_tv);
            final TextView timeText = (TextView) container.findViewById(ChatResourceIds.circle_item_time_tv);

            final TextView colorTv = (TextView) container.findViewById(ChatResourceIds.circle_check_color_tv);
            final TextView yesTv = (TextView) container.findViewById(ChatResourceIds.circle_item_yes_tv);

            final TextView applyNickText = (TextView) container.findViewById(ChatResourceIds.circle_item_nick_tv);
            final View imgVipView = (TextView) container.findViewById(ChatResourceIds.iv_botschat_vip);
            final TextView applyTypeText = (TextView) container.findViewById(ChatResourceIds.circle_item_apply_tv);

            String cleName = param.optString("cleName", "");
            String message = param.optString("message", "");

            String roleDesc = param.optString("roleDesc", "");
            String roleName = param.optString("roleName", "");
            String applyMessage = param.optString("applyMessage", "");
            String applyNick = param.optString("nickname", "");

            // cf
            if(GameManager.isCFIP()){
                yesTv.setBackgroundResource(ResourceIdsPrimary.agreeBackground);
                colorTv.setBackgroundResource(ResourceIdsPrimary.refusedBackground);
                colorTv.setTextColor(getResources().getColor(ChatColorIds.cfRefuseTextColor));
            }

            // 拼接职业信息
            if (!TextUtils.isEmpty(roleDesc)) {
                roleDesc = roleName + " | " + roleDesc;
            }
            // 处理时间
            long time = StringUtil.getJsonLongOrZero(param, "time") * 1000;

            // 处理用户头像
            JSONObject msgExtra = ChatMessageUtils.getMsgExtraJson(msgInfo);
            // The extra JSON's "param" takes priority for the avatar. Only when there is no extra
            // JSON at all is a profile built from the message, with showIdentity on. An extra JSON
            // without "param" leaves the avatar untouched.
            if (msgExtra != null) {
                JSONObject userJson = msgExtra.optJSONObject("param");
                if (userJson != null) {
                    UserProfile userProfile = ProfileConverter.createFromJson(userJson);
                    avatar.updateView(container.getContext(), userProfile);
                }
            } else {
                UserProfile userProfile = ProfileConverter.createFromMsgInfo(msgInfo);
                userProfile.showIdentity = true;
                avatar.updateView(container.getContext(), userProfile);
            }

            cleNameText.setText(cleName);
            roleText.setText(roleDesc);
            timeText.setText(DateFormatUtil.formatRelativeTime(time));
            applyNickText.setText(applyNick);

            // Admin ticket types label the request "申请成为" and show the VIP marker; other types
            // show "申请加入" and hide it.
            if ("applyAdminSend".equalsIgnoreCase(ticketType)
                    || "approveAdminSend".equalsIgnoreCase(ticketType)) {
                applyTypeText.setText("申请成为");
                imgVipView.setVisibility(View.VISIBLE);
            } else {
                applyTypeText.setText("申请加入");
                imgVipView.setVisibility(View.GONE);
            }


            // An empty message falls back to applyMessage for applyAdminSend and to the literal
            // "（空）" for the other types.
            if (TextUtils.isEmpty(message)) {
                if ("applyAdminSend".equalsIgnoreCase(ticketType)) {
                    message = applyMessage;
                } else {
                    message = "（空）";
                }
            }

            // Application tickets are actionable: both buttons are visible, and each gets a
            // listener differing only in isOk. gameId is the account's current game, not
            // cleGameId.
            if ("applySend".equalsIgnoreCase(ticketType)
                    || "applyAdminSend".equalsIgnoreCase(ticketType)) {
                // 申请消息
                // 显示正常按钮
                messageText.setText(message);
                colorTv.setVisibility(View.VISIBLE);

                yesTv.setText("同意");
                yesTv.setEnabled(true);
                yesTv.setTextColor(0xFFFFFFFF);

                int gameId = AccountMgr.getInstance().getCurrentGameId();
                yesTv.setOnClickListener(createActionListener(gameId, cleId, applyId,
                        true, ticketType));
                colorTv.setOnClickListener(createActionListener(gameId, cleId, applyId,
                        false, ticketType));
            } else {
                // 通知消息
                // 显示不可点击的结果
                messageText.setText(applyMessage);
                // Approval tickets are outcomes: the refuse button is hidden, and the agree button
                // becomes a disabled grey label showing message, with applyMessage as the body
                // text.
                colorTv.setVisibility(View.GONE);

                yesTv.setEnabled(false);
                yesTv.setTextColor(0xFF9A9A9A);
                yesTv.setOnClickListener(null);
                yesTv.setText(message);

                // Under CF the disabled label uses the refuse background instead of the agree
                // background set earlier.
                if(GameManager.isCFIP()){
                    yesTv.setBackgroundResource(ResourceIdsPrimary.refusedBackground);
                }
            }

        } else if ("applyReceipt".equalsIgnoreCase(ticketType)
                || "approveReceipt".equalsIgnoreCase(ticketType)
                || "applyAdminReceipt".equalsIgnoreCase(ticketType)
                || "approveAdminReceipt".equalsIgnoreCase(ticketType)) {
            // 回执信息
            if (container instanceof LinearLayout) {
                ((LinearLayout) container).setGravity(Gravity.CENTER_VERTICAL);
            }
            // Receipt group: besides swapping layouts, a LinearLayout container is re-centred
            // vertically.
            layoutOper.setVisibility(View.GONE);
            layoutOk.setVisibility(View.GONE);
            layoutReceipt.setVisibility(View.VISIBLE);

            final TextView infoTextView = (TextView) container.findViewById(ChatResourceIds.circle_check_receipt_tv);
            // LinkMovementMethod is what lets the ClickableSpan added below receive taps; without
            // it the circle name would only be coloured.
            infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence charSequence = null;

            String cleName = param.optString("cleName", "");
            String message = param.optString("message", "");
            // If message holds the token "XXX", the token is replaced by cleName, which is then
            // coloured but not clickable. Example: message "join XXX now", cleName "Abc" gives
            // nameIndex 5, builder "join Abc now", span [5, 8). The +3 skips the token's three
            // characters.
            int nameIndex = message.indexOf("XXX");
            if (nameIndex != -1) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                int nameLength = cleName.length();
                int endIndex = nameIndex + nameLength;
                builder.append(message.substring(0, nameIndex));
                builder.append(cleName);
                builder.append(message.substring(nameIndex + 3));
                builder.setSpan(new ForegroundColorSpan(context2.getResources().getColor(ChatColorIds.circleNameColor)),
                        nameIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                charSequence = builder;
            } else {
                // With no token, the first literal occurrence of cleName is coloured and made
                // clickable. An empty cleName matches at index 0 and yields zero-length spans, so
                // the text looks unchanged.
                nameIndex = message.indexOf(cleName);
                if (nameIndex != -1) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    final int nameLength = cleName.length();
                    final int endIndex = nameIndex + nameLength;
                    builder.append(message.substring(0, nameIndex));
                    builder.append(cleName);
                    builder.append(message.substring(nameIndex + cleName.length()));
                    builder.setSpan(new ForegroundColorSpan(context2.getResources().getColor(ChatColorIds.circleNameColor)),
                            nameIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Unlike the title listener, this checks the context type before
                            // casting.
                            if (context2 instanceof BaseActivity && !((BaseActivity) context2).isDestroyed_()) {
                                // 跳Circle
                                CircleRouter.openCircleWithGame(context2, cleId, 0L, cleGameId);
                            }
                        }
                    }, nameIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    charSequence = builder;
                }
            }
            // When neither the token nor cleName is found, the message is shown as plain text.
            if (charSequence == null) {
                charSequence = new SpannableStringBuilder(message);
            }
            infoTextView.setText(charSequence);
        }

    }

    /**
     * 创建点击事件
     */
    private View.OnClickListener createActionListener(final int gameId,
                                                      final long clubId, final long id,
                                                      final boolean isOk,
                                                      final String ticketType) {
        // Parameters are captured when the view is bound. The message is taken from item when the
        // button is tapped, so the callback acts on the message that was tapped.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = (Activity) context2;
                final MsgInfo handledMsgInfo = item.msgInfo;
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showProgress("正在加载...");
                }

                BaseNetScene scene;

                // Only applyAdminSend uses the admin scene, which takes isOk as 1 or 0. Every
                // other actionable type uses ApproveScene with the boolean.
                if ("applyAdminSend".equalsIgnoreCase(ticketType)) {
                    scene = new ApproveCircleAdminScene(clubId, "", gameId,
                            isOk ? 1 : 0, id);
                } else {
                    scene = new ApproveScene(gameId, clubId, id, isOk, null);
                }

                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject jsonObject, Object data) {
                        // The progress dialog is hidden before the result is checked, so it closes
                        // on both success and failure.
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).hideProgress();
                        }
                        // Success requires both errorType and errorCode to be 0. The handled
                        // message is then removed through MsgStorage.delList with a one-element
                        // list.
                        if (errorType == 0 && errorCode == 0) {
                            List<MsgInfo> list = new ArrayList<>();
                            list.add(handledMsgInfo);
                            MsgStorage.getInstance().delList(list, true);

                            // Deletion happens before this check, so it still runs if the activity
                            // has died.
                            if (ViewUtils.isActivityDead(activity)) {
                                return;
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ViewUtils.isActivityDead(activity)) {
                                        return;
                                    }
                                }
                            });

                            return;
                        }

                        // Any non-zero errorType or errorCode shows the server's errorMsg as a
                        // toast.
                        TGTToast.showToast(errorMsg);
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutCircleCheck;
    }

    @Override
    protected void initLayout() {
        // container must be set here, because onDataChanged dereferences it without a null check.
        // CF builds also swap its background.
        container = (ViewGroup) findViewById(ChatResourceIds.circle_content_layout);
        if (GameManager.isCFIP()) {
            container.setBackgroundResource(ResourceIdsPrimary.containerBackground);
        }
    }
}
