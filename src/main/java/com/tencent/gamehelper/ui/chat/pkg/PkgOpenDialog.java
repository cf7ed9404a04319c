/*
 * Shows a dialog for an opened packet message, filling its views from a JSON payload given at
 * construction and scaling the ticket area in with a short bounce. onCreate sets the layout, then
 * initViews binds views and starts the animation, then initDatas fills them, so views must exist
 * before data is applied. The payload field "get" picks one of four layouts, and state 2 also
 * starts a fly animation that onStop halts. Clicks close the dialog, open a receive-detail screen
 * or jump to the sender's profile, and both jumps first check that the message's game id matches
 * the current game.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONObject;

/**
 * Holds one packet payload and the game id of the message it came from; that game id is compared
 * with the current game before any navigation.
 */
public class PkgOpenDialog extends Dialog implements View.OnClickListener {
    private View mTicketView;
    private TextView mTvNone;
    private TextView mTvMsg;
    private TextView mTvMoney;
    private TextView mTvCurrency;
    private TextView mTvLucky;
    private TextView mTvArea;
    private TextView mTvServer;
    private TextView mTvName;
    private TextView mTvLevel;
    private TextView mTvJob;
    private ImageView mIvAvatar;

    private Context mContext;
    /**
     * Payload from the message; may be null, in which case initDatas dismisses the dialog at once.
     */
    private JSONObject mData;
    /**
     * Game id of the originating message, matched in onClick against the current game or sub game.
     */
    private int mMsgGameId;
    private ImageView mIvPing;
    /**
     * Created in initViews, used by initDatas for state 2 and stopped in onStop.
     */
    private RedPacketFlyController mPkgFlyController;
    public PkgOpenDialog(Context context, JSONObject data, int gameId) {
        super(context, ResourceIdsTertiary.pkgDialogTheme);
        this.mData = data;
        this.mContext = context;
        this.mMsgGameId = gameId;
    }

    /**
     * Must run after initViews, since every view field it touches is bound there.
     */
    private void initDatas() {
        // With no payload the lucky button's listener is removed, so no click on it reaches
        // onClick, whose lucky branch reads mData without a null check.
        if (mData == null) {
            TGTToast.showToast(getContext(), "link 为空", 0);
            mTvLucky.setOnClickListener(null);
            dismiss();
            return;
        }
        // A missing "get" yields -1, which matches no case and leaves the ticket and none views at
        // their layout defaults.
        int state = mData.optInt("get", -1);
        switch (state) {
            // States 0 and 3 hide the ticket and show a text formatted with the current game's
            // currency name; they differ only in the string resource used.
            case 0:
                mTicketView.setVisibility(View.GONE);
                mTvNone.setVisibility(View.VISIBLE);
                mTvNone.setText(getContext().getString(ResourceIdsSecondary.pkgNoneTextState0, PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
                break;
            // States 1 and 2 show the ticket with message and amount; the amount is read as an
            // int, so a missing "packet" shows 0.
            case 1:
                mTicketView.setVisibility(View.VISIBLE);
                mTvNone.setVisibility(View.GONE);
                mTvCurrency.setText(PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId));
                mTvMsg.setText(mData.optString("message"));
                mTvMoney.setText(mData.optInt("packet") + "");
                break;
            case 2:
                // Only state 2 plays the fly animation, before the same ticket setup as state 1.
                mPkgFlyController.showNext();
                mTicketView.setVisibility(View.VISIBLE);
                mTvNone.setVisibility(View.GONE);
                mTvCurrency.setText(PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId));
                mTvMsg.setText(mData.optString("message"));
                mTvMoney.setText(mData.optInt("packet") + "");
                break;
            case 3:
                mTicketView.setVisibility(View.GONE);
                mTvNone.setVisibility(View.VISIBLE);
                mTvNone.setText(getContext().getString(ResourceIdsSecondary.pkgNoneTextState3, PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
                break;
        }
        // These fields are filled for every state, including unknown ones.
        mTvArea.setText(mData.optString("areaName"));
        mTvServer.setText(mData.optString("serverName"));
        mTvJob.setText(mData.optString("desc"));
        mTvLevel.setVisibility(View.GONE);
        mTvName.setText(mData.optString("name"));
        // Currency text is set again whatever the state, so it is filled even when the ticket is
        // hidden.
        mTvCurrency.setText(PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId));
        // receiverType 3 shows the ping icon and the alternate lucky text; any other value,
        // including a missing one (-1), uses the normal text.
        if (mData.optInt("receiverType", -1) == 3) {
            mIvPing.setVisibility(View.VISIBLE);
            mTvLucky.setText(mContext.getString(ResourceIdsSecondary.luckyTextPing));
        } else {
            mIvPing.setVisibility(View.GONE);
            mTvLucky.setText(mContext.getString(ResourceIdsSecondary.luckyTextNormal));
        }
        ImageLoader.loadImage(mData.optString("icon"), mIvAvatar);
    }

    /**
     * Binds views and wires clicks; the fly layout gets a reference to this dialog before the
     * controller wraps it.
     */
    private void initViews() {
        mTicketView = findViewById(ChatResourceIds.ticketView);
        mTvNone = findViewById(ChatResourceIds.tvNone);
        mTvMsg = findViewById(ChatResourceIds.tvMsg);
        mTvMoney = findViewById(ChatResourceIds.tvMoney);
        mTvCurrency = findViewById(ChatResourceIds.tvCurrency);
        mTvLucky = findViewById(ChatResourceIds.tvLucky);
        mTvLucky.setOnClickListener(this);
        mTvArea = findViewById(ChatResourceIds.tvArea);
        mTvServer = findViewById(ChatResourceIds.tvServer);
        mTvName = findViewById(ChatResourceIds.tvName);
        mTvLevel = findViewById(ChatResourceIds.tvLevel);
        mTvJob = findViewById(ChatResourceIds.tvJob);
        mIvAvatar = findViewById(ChatResourceIds.ivAvatar);
        mIvAvatar.setOnClickListener(this);
        mIvPing = findViewById(ChatResourceIds.ivPing);
        findViewById(ChatResourceIds.btnClose).setOnClickListener(this);

        PkgFlyLayout flyLayout = findViewById(ChatResourceIds.flyLayout);
        flyLayout.setDialog(this);
        mPkgFlyController = new RedPacketFlyController(getContext(), flyLayout);
        //动画
        RelativeLayout ticketLayout = findViewById(ChatResourceIds.ticketLayout);
        AnimatorSet set = new AnimatorSet();
        // Scale goes 0.4 to 1.01 in 160 ms, then 1.01 to 0.98 in 130 ms, then 0.98 to 1 in 140 ms:
        // a 430 ms overshoot and settle, with the decelerate interpolator applied to each step.
        ObjectAnimator openAnim = ObjectAnimator.ofPropertyValuesHolder(ticketLayout, PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1.01f), PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1.01f)).setDuration(160);
        ObjectAnimator lowAnim1 = ObjectAnimator.ofPropertyValuesHolder(ticketLayout, PropertyValuesHolder.ofFloat("scaleX", 1.01f, 0.98f), PropertyValuesHolder.ofFloat("scaleY", 1.01f, 0.98f)).setDuration(130);
        ObjectAnimator lowAnim2 = ObjectAnimator.ofPropertyValuesHolder(ticketLayout, PropertyValuesHolder.ofFloat("scaleX", 0.98f, 1f), PropertyValuesHolder.ofFloat("scaleY", 0.98f, 1f)).setDuration(140);
        set.playSequentially(openAnim, lowAnim1, lowAnim2);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ChatResourceIds.btnClose) {
            dismiss();
        } else if (id == ChatResourceIds.tvLucky) {
            // Picks the game to compare with: the current game by default, the sub game under the
            // NZIP check unless the message game id is 1008, and the sub game for CF-type gather
            // games, which is checked last and so wins.
            GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
            if (GameManager.isNZIP() && mMsgGameId != 1008) {
                currGame = AccountMgr.getInstance().getCurrentSubGame();
            }
            if (GameManager.isCFTypeGatherGame()) {
                currGame = AccountMgr.getInstance().getCurrentSubGame();
            }
            // If no game resolves, the click does nothing and the dialog stays open.
            if (currGame != null) {
                // A mismatch shows a notice and closes this dialog instead of opening details.
                if (currGame.f_gameId != mMsgGameId) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("该红包不是当前游戏红包，请切换到对应的游戏查看红包详情")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                    dismiss();
                    return;
                }
                // Passes the receiver type, money id and sender role id to the detail screen.
                Intent intent = new Intent(mContext, PkgReceiveDetailActivity.class);
                intent.putExtra("PKG_TYPE", mData.optInt("receiverType"));
                intent.putExtra("PKG_MONEY_ID", mData.optString("moneyId"));
                intent.putExtra("PKG_SEND_ROLE_ID", StringUtil.getJsonLongOrZero(mData, "roleId"));
                // Inside ChatActivity the detail screen is started for a result with request code
                // 3000 so that activity can receive it; other contexts start it plainly.
                if (mContext instanceof ChatActivity) {
                    ((ChatActivity) mContext).startActivityForResult(intent, 3000);
                } else {
                    mContext.startActivity(intent);
                }
                // Reports the detail click with the current game id and the sender role id, then
                // closes the dialog.
                ChatStatReporter.reportRoleEvent21816(
                    GameManager.getCGameId(), StringUtil.getJsonLongOrZero(mData, "roleId"));

                dismiss();
            }
        } else if (id == ChatResourceIds.ivAvatar) {
            // Unlike the lucky button, this check never consults the sub game, and a mismatch does
            // nothing and keeps the dialog open.
            if (mData != null) {
                GameItem currGame1 = AccountMgr.getInstance().getCurrentGameInfo();
                if (currGame1 != null && currGame1.f_gameId == mMsgGameId) {
                    long roleId = StringUtil.getJsonLongOrZero(mData, "roleId");
                    long userId = StringUtil.getJsonLongOrZero(mData, "userId");
                    int vest= mData.optInt("vest");
                    int jumpType = mData.optInt("jumpType");
                    // Builds the profile from user id, role id, vest and jumpType, then jumps to
                    // it.
                    UserProfile user = ProfileConverter.create(userId, roleId, vest,jumpType);
                    ComAvatarViewGroup.jumpTo(mContext, user);
                    dismiss();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content view comes before initViews so findViewById resolves, and initViews before
        // initDatas so the view fields are set.
        setContentView(ResourceIdsLarge.dialogPkgOpen);
        initViews();
        initDatas();
        // Reports the dialog open with the current game id and the sender role id.
        ChatStatReporter.reportRoleEvent21815(
            GameManager.getCGameId(), StringUtil.getJsonLongOrZero(mData, "roleId"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Halts any fly animation started for state 2 once the dialog is no longer visible.
        mPkgFlyController.stop();
    }
}
