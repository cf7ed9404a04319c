/*
 * Shows a dice message from another user: avatar, an optional name and role header, and a dice
 * image. The static showDiceResult, also used by DiceRightItemView, reads diceValue and isPlayed
 * from the message's extra JSON. On first display it plays a looping roll animation for two
 * seconds, then shows the face and writes isPlayed back into the stored message, so later binds
 * show the face at once. initLayout must run before onDataChanged so the views exist.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiceLeftItemView extends ChatItemView {
    private ImageView imageView;
    private int[] imageMargins;

    public DiceLeftItemView(Context context) {
        super(context);
        this.context3 = context;
    }

    public static void showDiceResult(Context context, MsgInfo msgInfo, ImageView imageView) {
        // Both image and background are cleared first, so neither a previous face nor a running
        // animation background remains.
        imageView.setImageResource(0);
        imageView.setBackgroundResource(0);
        JSONObject jsonObject = ChatMessageUtils.getMsgExtraJson(msgInfo);
        if (jsonObject != null) {
            int resultValue = jsonObject.optInt("diceValue");
            // The face drawable is looked up by name: diceValue 3 gives "dice3", and a missing
            // value gives optInt's 0, so "dice0". getIdentifier returns 0 when no such drawable
            // exists, which the resId > 0 checks treat as "show nothing".
            int resId = context.getResources().getIdentifier("dice" + resultValue, "drawable", context.getPackageName());
            boolean isPlayed = jsonObject.optBoolean("isPlayed");
            if (!isPlayed) {
                // The cast assumes the roll resource is an animation-list drawable;
                // setOneShot(false) keeps it cycling until stopped.
                imageView.setBackgroundResource(ResourceIdsPrimary.diceRollAnimation);
                final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
                // After 2000 ms the animation stops, the face is shown and the played flag is
                // saved.
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.stop();
                        if (resId > 0 && imageView.getBackground() == animationDrawable) {
                            imageView.setImageResource(resId);
                        }
                        try {
                            // f_emojiLinks is parsed as a JSON array. Its first element is an
                            // array whose index 3 is replaced with the updated extra JSON string.
                            // Any parse failure is caught and printed, so the face still shows but
                            // isPlayed is not saved and the roll replays on the next bind.
                            jsonObject.put("isPlayed", true);
                            String extraJson = msgInfo.f_emojiLinks;
                            JSONArray jsonArray = new JSONArray(extraJson);
                            JSONArray paramJson = jsonArray.optJSONArray(0);
                            paramJson.put(3, jsonObject.toString());
                            msgInfo.f_emojiLinks = jsonArray.toString();
                            // A positive server id selects update; otherwise the message is
                            // updated by its local message id.
                            if (msgInfo.f_svrId > 0) {
                                MsgStorage.getInstance().update(msgInfo);
                            } else {
                                MsgStorage.getInstance().updateByMsgId(msgInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000l);
            } else {
                if (resId > 0) {
                    imageView.setImageResource(resId);
                }
            }
        }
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
        // A header is bound only for message types 0, 1, 4 and 5. Group 0 uses the self layout. In
        // a group, only type 0 is bound: rank 5 gets the other-user style, and everyone else gets
        // group style with the group nickname colour. Types 1, 4 and 5 inside a group bind no
        // header.
        if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
            contentView.setVisibility(VISIBLE);
            ViewUtils.setMargins(imageView, imageMargins[0], imageMargins[1], imageMargins[2], imageMargins[3]);
            if (msgInfo.f_groupId == 0) {
                bindSelfMessage(msgInfo);
            } else if (msgInfo.f_msgType == 0) {
                if (msgInfo.f_fromRoleRank == 5) {
                    bindOtherMessage(msgInfo);
                } else {
                    bindGroupMessage(msgInfo);
                    nickNameGroup.setNickNameTextColor(getResources().getColor(ChatColorIds.groupNickColor));
                }
            }
        } else {
            // Other types hide the header and clear the dice image margins so the image sits
            // flush.
            contentView.setVisibility(GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            imageView.setLayoutParams(params);
        }
        // Runs after header binding in every path, so the dice face is always refreshed.
        showDiceResult(context3, msgInfo, imageView);
    }

    private Context context3;

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutDiceLeft;
    }

    @Override
    protected void initLayout() {
        bindViews();
        imageView = (ImageView) findViewById(ChatResourceIds.dice_img);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageMargins = new int[] {params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
        contentView = (LinearLayout) findViewById(ChatResourceIds.user_info_layout);
        setupCopyInfo(imageView);
    }

    @Override
    protected void bindSelfMessage(MsgInfo msgInfo) {
        contentView.setVisibility(View.VISIBLE);
        UserProfile userProfile = ProfileConverter.createFromMsgInfo(msgInfo);
        if ((this.userContact != null)) {
            if (GameManager.getInstance().isGatherGame()) {
                userProfile = ProfileConverter.createFromAppContact(this.userContact);
            }
        }
        userProfile.placeholder = "chat";
        this.nickNameGroup.updateView(context3, userProfile);
        this.roleDescGroup.updateView(context3, userProfile);
        //DNF特殊处理RoleDesc
        if (GameManager.isDNFIP() && msgInfo.f_fromRoleId <= 0) {
            this.roleDescGroup.setVisibility(View.GONE);
        }
    }
}
