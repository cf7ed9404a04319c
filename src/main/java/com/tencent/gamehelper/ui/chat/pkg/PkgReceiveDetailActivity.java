/*
 * Shows the detail of one currency package, named by the PKG_MONEY_ID extra: a header with the
 * sender's role, counts and status, and a paged list of the people who took a share. onCreate
 * inflates the binding, initViews wires the views, and initData reads the current game and role
 * and sends two requests, one for the package detail and one for the first page of receivers. Both
 * callbacks run on the UI thread and share fields such as expired, receivers and lastIndex.
 * resendPackage sends the package message again and closes the screen on success, as does a resend
 * broadcast.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatDrawables;
import com.tencent.gamehelper.biz.chat.ChatLayouts;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.ActivityPkgReceiveDetailBinding;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GetMoneyInfo;
import com.tencent.gamehelper.netscene.GetMoneyReceiverListScene;
import com.tencent.gamehelper.netscene.RoleInfosScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick method handles every registered tap by checking
 * the view id.
 */
public class PkgReceiveDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View fields are assigned in initViews from the binding. Several names do not match the
     * binding member they hold: areaNameText is binding.titleText and levelText is
     * binding.statusText. Follow initViews when changing the layout.
     */
    ImageView roleAvatar;
    ImageView statusIcon;
    ImageView luckyIcon;
    TextView messageText;
    TextView infoText;
    TextView roleNameText;
    TextView levelText;
    TextView jobText;
    TextView serverNameText;
    TextView areaNameText;
    TextView takeButton;
    TextView actionButton;

    ListView receiverList;
    private LoadingFooterView footerLoadingView;

    View emptyView;
    View footerActionView;
    View allTakenView;
    View warningView;

    TextView listTitleText;
    TextView statusText;
    TextView extraText;
    TextView extraButton;
    TextView leftButton;
    TextView rightButton;
    TextView bottomButton;
    TextView emptyHintText;

    private PkgReceiverAdapter adapter;

    /**
     * Raw list shared with the adapter. listCallback appends PkgReceiverInfo entries to this same
     * instance and then notifies the adapter, so it must not be replaced after initData.
     */
    private List receivers;
    /**
     * Paging cursor taken from the receiver-list response. It is 0 before the first request, and
     * once a response sets it to 0 the scroll listener stops loading more.
     */
    private int lastIndex;
    private String pkgMoneyId;
    private String orderId;
    private GameItem currentGame;
    private Role currentRole;
    /**
     * True while a receiver-list request is in flight. requestReceiverList sets it and
     * listCallback clears it, which stops the scroll listener from sending a second request for
     * the same page.
     */
    private boolean loading;
    /**
     * Main-looper handler, used only to delay the resend result so the loading dialog stays up for
     * a minimum time.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set from the detail response's isExpire. It stays false until that response is applied, and
     * listCallback reads it when deciding whether to show the empty view.
     */
    private boolean expired;

    /**
     * jumpType, roleId, userId and vest come from senderInfo and feed both the avatar jump and
     * resendPackage. receiverId, sendTime and message come from info. All stay 0 or null until the
     * detail response arrives.
     */
    private int jumpType;
    private long receiverId;
    private long sendTime;
    private String message;
    private long roleId;
    private long userId;
    private int vest;
    private ActivityPkgReceiveDetailBinding binding;

    /**
     * Must run after initViews because it uses receiverList and listTitleText. Under NZIP it takes
     * the sub-game, otherwise the current game. Both requests skip themselves when the game or
     * role is null.
     */
    private void initData() {
        lastIndex = 0;
        if (GameManager.isNZIP()) {
            currentGame = AccountMgr.getInstance().getCurrentSubGame();
        } else {
            currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        }

        currentRole = AccountMgr.getInstance().getCurrentRole();
        receivers = new ArrayList();
        adapter = new PkgReceiverAdapter(this, receivers);
        receiverList.setAdapter(adapter);
        // The title is built in three pieces: a prefix with the currency name, a clickable colored
        // span, and a suffix. append keeps the spans of the SpannableString.
        listTitleText.setText(getString(ResourceIdsSecondary.receivedTitlePrefix, PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
        // Both spans cover indices 0 to 2, which is the whole two-character literal, so changing
        // the word means changing the span end as well.
        SpannableString text = new SpannableString("提取");
        text.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PkgReceiveDetailActivity.this, PkgPickActivity.class);
                PkgReceiveDetailActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }


        }, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#d65645")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        listTitleText.append(text);
        listTitleText.append(getString(ResourceIdsSecondary.receivedTitleSuffix));
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        listTitleText.setMovementMethod(LinkMovementMethod.getInstance());

        Intent intent = getIntent();
        // Without the package id nothing can be requested, so the screen shows an error toast and
        // closes.
        if (intent.hasExtra("PKG_MONEY_ID")) {
            pkgMoneyId = intent.getStringExtra("PKG_MONEY_ID");
            // The two requests are sent back to back, and their callbacks may run in either order.
            requestDetail();
            requestReceiverList();
        } else {
            showToast("参数错误");
            finish();
        }
    }

    /**
     * Maps layout views to fields and registers listeners. actionButton is looked up inside the
     * custom action bar view, so that lookup only works after setCustomView.
     */
    private void initViews() {
        getSupportActionBar().setCustomView(ChatLayouts.pkgDetailTitleBar);

        emptyView = binding.emptyLayout.getRoot();
        infoText = binding.nameText;
        messageText = binding.wishText;
        roleNameText = binding.footerText1;
        serverNameText = binding.footerText3;
        areaNameText = binding.titleText;
        levelText = binding.statusText;
        jobText = binding.timeText;
        listTitleText = binding.footerText4;
        emptyHintText = binding.emptyLayout.hintText;
        luckyIcon = binding.firstImage;
        roleAvatar = binding.avatar;
        receiverList = binding.list;
        takeButton = binding.footerText2;
        statusIcon = binding.secondImage;
        actionButton = (TextView) findViewById(ChatResourceIds.actionText);
        allTakenView = binding.expireLayout.getRoot();
        footerActionView = binding.infoLayout;
        statusText = binding.amountText;
        extraText = binding.countText;
        extraButton = binding.footerText5;
        warningView = binding.bottomView;
        leftButton = binding.emptyLayout.leftButton;
        rightButton = binding.emptyLayout.rightButton;
        bottomButton = binding.emptyLayout.bottomText;
        findViewById(ChatResourceIds.titleRightContainer).setVisibility(View.VISIBLE);


        findViewById(ChatResourceIds.backButton).setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        extraButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        roleAvatar.setOnClickListener(this);

        // The loading footer is added as a list footer, so it sits at position getCount() just
        // after the last entry. The scroll listener uses that position to detect the end of the
        // list.
        footerLoadingView = new LoadingFooterView(getApplicationContext());
        footerLoadingView.setVisibility(View.GONE);
        receiverList.addFooterView(footerLoadingView);
        receiverList.setOnScrollListener(scrollListener);
        // When the screen is opened with FROM_RECORD true, the record button is hidden and never
        // gets a click listener.
        if (getIntent().getBooleanExtra("FROM_RECORD", false)) {
            findViewById(ChatResourceIds.recordButton).setVisibility(View.GONE);
        } else {
            findViewById(ChatResourceIds.recordButton).setOnClickListener(this);
        }

        // Registered here and unregistered in onDestroy. A matching local broadcast closes this
        // screen.
        IntentFilter filter = new IntentFilter("ACTION_PKG_RESEND_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(resendReceiver, filter);
    }

    /**
     * Requests the package detail for the current role and game; detailCallback handles the
     * result.
     */
    private void requestDetail() {
        if (currentGame == null || currentRole == null) {
            return;
        }
        BaseNetScene scene = new GetMoneyInfo(currentRole.f_roleId, currentGame.f_gameId, pkgMoneyId);
        scene.setCallback(detailCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Parses data.info and data.senderInfo on the UI thread and sets the header, status stamp,
     * footer panels and buttons. A nonzero flag or error code only shows errorMsg as a toast.
     */
    private SceneResultListener detailCallback = new SceneResultListener() {

        @Override
        public void onNetEnd(int flag, int errorCode, String errorMsg, final JSONObject responseData, final Object castObjData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (flag == 0 && errorCode == 0) {
                        if (responseData != null) {
                            JSONObject data = responseData.optJSONObject("data");
                            if (data != null) {
                                JSONObject info = data.optJSONObject("info");
                                JSONObject senderInfo = data.optJSONObject("senderInfo");
                                // Counts default to 0 when info is absent, which makes leftNum ==
                                // num true in the sender checks further down.
                                int num = 0;
                                int leftNum = 0;
                                if (info != null) {
                                    sendTime = StringUtil.getJsonLongOrZero(info, "sendTime");
                                    receiverId = StringUtil.getJsonLongOrZero(info, "receiver");
                                    orderId = info.optString("orderId");
                                    message = info.optString("message");
                                    num = info.optInt("number");
                                    leftNum = info.optInt("leftNum");
                                    int leftCurrency = info.optInt("leftCurrency");
                                    // Shows shares taken against the total. With number 10 and
                                    // leftNum 3, the format receives 7 and 10.
                                    infoText.setText(getString(ResourceIdsSecondary.receivedCountFormat, num - leftNum, num));
                                    messageText.setText(message);
                                    int receiverType = info.optInt("receiverType");
                                    // receiverType is passed to the adapter unchanged. The value 3
                                    // also shows the lucky icon.
                                    adapter.setSelectedIndex(receiverType);
                                    if (receiverType == 3) {
                                        luckyIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        luckyIcon.setVisibility(View.GONE);
                                    }
                                    boolean selfPkg = false;
                                    // Only the sender sees the remaining currency appended to the
                                    // count line. Only the sender gets the footer panels in the
                                    // expired branch.
                                    if (AccountManager.matchesCurrentUin(info.optString("senderUserId"))) {
                                        selfPkg = true;
                                        infoText.append("，剩余" + leftCurrency + PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId));
                                    }

                                    expired = info.optBoolean("isExpire");
                                    String currency = PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                                    // For an expired package this shows the stamp and a refund
                                    // text with the remaining amount, and hides the empty view. If
                                    // nobody took a share (leftNum == num), allTakenView replaces
                                    // the list. If only some shares remain and the package is the
                                    // sender's own, the warning and footer panel appear.
                                    if (expired) {
                                        infoText.append("，已过期");
                                        statusIcon.setImageResource(ChatDrawables.expiredStamp);
                                        statusIcon.setVisibility(View.VISIBLE);
                                        statusText.setText(getString(ResourceIdsSecondary.expiredRefundFormat, currency, "" + leftCurrency + currency));
                                        emptyView.setVisibility(View.GONE);
                                        // Depends on whether receivers have already arrived. If
                                        // the list response comes later and has entries,
                                        // listCallback shows the title again.
                                        if (receivers.size() == 0) {
                                            listTitleText.setVisibility(View.GONE);
                                        }
                                        if (leftNum == num) {
                                            receiverList.setVisibility(View.GONE);
                                            allTakenView.setVisibility(View.VISIBLE);
                                            if (selfPkg) {
                                                footerActionView.setVisibility(View.VISIBLE);
                                            }
                                        } else if (leftNum > 0 && selfPkg) {
                                            warningView.setVisibility(View.VISIBLE);
                                            footerActionView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // A live package with leftNum 0 has been fully taken. The
                                        // count line is replaced by the full summary (number
                                        // twice, total currency, currency name, duration) and the
                                        // finished stamp is shown.
                                        if (leftNum == 0) {
                                            infoText.setText(getString(ResourceIdsSecondary.allReceivedFormat, num, num, info.optInt("currency"), currency, info.optString("duration")));
                                            statusIcon.setImageResource(ChatDrawables.finishedStamp);
                                            statusIcon.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                if (senderInfo != null) {
                                    String roleName = senderInfo.optString("roleName");
                                    roleNameText.setText(roleName);
                                    levelText.setText("Lv" + senderInfo.optString("level"));
                                    jobText.setText(senderInfo.optString("roleJob"));
                                    ImageLoader.displayImage(senderInfo.optString("roleIcon"), roleAvatar);
                                    String serverName = senderInfo.optString("serverName", "");
                                    serverNameText.setText(serverName);
                                    String areaName = senderInfo.optString("areaName", "");
                                    areaNameText.setText(areaName);
                                    // The area name is hidden when it equals the server name, so
                                    // the same text is not shown twice.
                                    if (serverName.equals(areaName)) {
                                        areaNameText.setVisibility(View.GONE);
                                    } else {
                                        areaNameText.setVisibility(View.VISIBLE);
                                    }
                                    roleId = StringUtil.getJsonLongOrZero(senderInfo, "roleId");
                                    userId = StringUtil.getJsonLongOrZero(senderInfo, "userId");
                                    vest = senderInfo.optInt("vest");
                                    jumpType = senderInfo.optInt("jumpType");
                                    // The sender is the current role. The take button appears only
                                    // while shares remain and the package is not expired, and the
                                    // action text becomes send-again.
                                    if (currentRole != null && currentRole.f_roleId == roleId) {
                                        if (leftNum > 0 && !info.optBoolean("isExpire")) {
                                            takeButton.setVisibility(View.VISIBLE);
                                        }
                                        actionButton.setText(getString(ResourceIdsSecondary.sendAgainText));
                                    } else {
                                        // The sender is another of the user's own roles. sendTime
                                        // 0 on a live package means it was never sent: the footer
                                        // panel says so, the list becomes invisible and the action
                                        // becomes resend. If the package is live and untouched
                                        // (leftNum == num), the right button is hidden and a
                                        // suffix is added to the bottom text.
                                        if (RoleManager.getInstance().containsRole(roleId)) {
                                            if (!expired && sendTime == 0) {
                                                footerActionView.setVisibility(View.VISIBLE);
                                                statusText.setText(getString(ResourceIdsSecondary.notSentFormat, roleName));
                                                extraButton.setVisibility(View.GONE);
                                                extraText.setVisibility(View.GONE);
                                                emptyView.setVisibility(View.GONE);
                                                receiverList.setVisibility(View.INVISIBLE);
                                                infoText.append("，未发送");
                                                actionButton.setText(getString(ResourceIdsSecondary.resendText));
                                            } else if (!expired && leftNum == num) {
                                                rightButton.setVisibility(View.GONE);
                                                bottomButton.append(getString(ResourceIdsSecondary.unreceivedSuffix));
                                            }
                                        } else {
                                            // The sender role is not one of the user's roles. The
                                            // action text becomes resend and the empty view's
                                            // right button is disabled.
                                            actionButton.setText(getString(ResourceIdsSecondary.resendText));
                                            rightButton.setEnabled(false);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        showToast("" + errorMsg);
                    }
                }
            });
        }
    };

    /**
     * Resends the package message to receiverId. When the contact is not cached, resendId allows
     * one fetch of the receiver's role info, followed by a retry with false. Direct contacts
     * (f_groupType <= 0) go through sendPayOrderMsg and others through sendPayMsgWithCallback
     * using the role friendship. Both paths show a dialog that cannot be cancelled and finish the
     * screen on success.
     */
    private void resendPackage(boolean resendId) {
        Contact contact = ContactManager.getInstance().getContact(receiverId);
        if (contact == null && resendId) {
            BaseNetScene scene = new RoleInfosScene(receiverId, null);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userData) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Retried with false whatever the lookup returned, so at most one
                            // lookup is made.
                            resendPackage(false);
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
            return;
        }
        // If the contact is still unknown after the lookup, nothing is sent and no message is
        // shown.
        if (contact == null) {
            return;
        }
        if (contact.f_groupType <= 0) {
            final Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            AppContact sender = AppContactManager.getInstance().getMySelfContact();
            if (role != null && sender != null) {
                AppContact receiver = null;
                // An app-level receiver is looked up only when the contact's f_vest is not 1 and
                // its f_userId is positive. If that lookup fails, the resend stops before the
                // dialog opens.
                if (contact.f_vest != 1 && contact.f_userId > 0) {
                    receiver = AppContactManager.getInstance().getAppContact(contact.f_userId);
                    if (receiver == null) {
                        return;
                    }
                }

                final LoadingDialog dialog = new LoadingDialog(this);
                dialog.setTips("正在发送，请稍候...");
                dialog.setCancelable(false);
                dialog.show();
                // The delay below is 500 minus the elapsed time. A reply after 180 ms waits
                // another 320 ms. A reply after 700 ms gives -200, which Handler treats as 0, so
                // the result runs at once.
                final long startTime = System.currentTimeMillis();
                ChatModel.sendPayOrderMsg(sender, role, receiver, contact, role.f_gameId, orderId, message, true, pkgMoneyId, new SceneResultListener() {
                    @Override
                    public void onNetEnd(final int dwFlag, final int dwError, final String strErrMsg, final JSONObject jsonObject, final Object pVoid) {
                        // keep the loading dialog on screen for at least 500 ms
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (dwFlag == 0 && dwError == 0) {
                                    showToast("重发成功！");
                                    finish();
                                } else {
                                    showToast("" + strErrMsg);
                                }
                            }
                        }, 500 - (System.currentTimeMillis() - startTime));
                    }
                });
            }
        } else {
            // Group-type contacts need the friendship between the sender role and the receiver;
            // without it nothing is sent.
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, receiverId);
            if (ship == null) {
                return;
            }

            final Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.setTips("正在发送，请稍候...");
            dialog.setCancelable(false);
            dialog.show();
            final long startTime = System.currentTimeMillis();
            ChatModel.sendPayMsgWithCallback(contact, role, ship, orderId, message, true, pkgMoneyId, new SceneResultListener() {

                @Override
                public void onNetEnd(final int dwFlag, final int dwError, final String strErrMsg, final JSONObject jsonObject, final Object pVoid) {
                    // Dismisses the dialog and reports the outcome on the main looper, with the
                    // same minimum display time as the direct-contact branch. On success the
                    // screen closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (dwFlag == 0 && dwError == 0) {
                                showToast("重发成功！");
                                finish();
                            } else {
                                showToast("" + strErrMsg);
                            }
                        }
                    }, 500 - (System.currentTimeMillis() - startTime));
                }
            });
        }
    }

    /**
     * Fetches one page starting at lastIndex. When the game or role is missing it returns without
     * setting loading.
     */
    private void requestReceiverList() {
        if (currentGame == null || currentRole == null) {
            return;
        }
        loading = true;
        BaseNetScene scene = new GetMoneyReceiverListScene(currentRole.f_roleId, currentGame.f_gameId, pkgMoneyId, lastIndex);
        scene.setCallback(listCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }


    /**
     * Stores the next lastIndex, appends each entry of data.list, and then chooses between the
     * list and the empty view. loading is cleared and the footer hidden first, even when the
     * response is null or has no data.
     */
    private SceneResultListener listCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(final int flag, final int errorCode, final String errorMsg, final JSONObject responseData, final Object castObjData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    footerLoadingView.setVisibility(View.GONE);
                    if (responseData != null) {
                        JSONObject data = responseData.optJSONObject("data");
                        if (data != null) {
                            // Overwritten on every page. A response without lastIndex yields 0,
                            // which ends paging.
                            lastIndex = data.optInt("lastIndex");
                            JSONArray list = data.optJSONArray("list");
                            if (list != null && list.length() > 0) {
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject object = list.optJSONObject(i);
                                    PkgReceiverInfo info = new PkgReceiverInfo(object);
                                    receivers.add(info);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Any entries, including ones from earlier pages, keep the list and title
                    // visible.
                    if (receivers.size() > 0) {
                        receiverList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        listTitleText.setVisibility(View.VISIBLE);
                    } else {
                        receiverList.setVisibility(View.GONE);
                        // Expired packages never show the empty view here, but only if the detail
                        // response has already set expired.
                        if (!expired) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyHintText.setText(getString(ResourceIdsSecondary.emptyReceiverHint, PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
                        }
                    }
                }
            });
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getLastVisiblePosition equals getCount only when the footer row is visible. For
            // example, with 20 entries the footer is at position 20. A nonzero lastIndex means
            // more can be loaded.
            if (lastIndex > 0 && view.getLastVisiblePosition() == adapter.getCount()) {
                if (!loading) {
                    footerLoadingView.setVisibility(View.VISIBLE);
                    requestReceiverList();
                }
            } else if (lastIndex == 0) {
                // setContentVisibility hides the footer's content, not the footer view itself.
                footerLoadingView.setContentVisibility(View.GONE);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Dispatches by view id. Both resend ids call resendPackage(true), which allows one contact
     * lookup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ChatResourceIds.backButton) {
            finish();
        } else if (id == ChatResourceIds.receivedRecordButton) {
            Intent intent = new Intent(this, PkgRecordActivity.class);
            intent.putExtra("PKG_RECORD_TYPE", 2);
            startActivity(intent);
        } else if (id == ChatResourceIds.recordButton) {
            startActivity(new Intent(this, PkgRecordActivity.class));
            if (currentRole != null) {
                ChatStatReporter.reportRoleEvent21821(currentRole.f_gameId, currentRole.f_roleId);
            }
        } else if (id == ChatResourceIds.resendButton || id == ChatResourceIds.footerResendButton) {
            resendPackage(true);
            if (currentRole != null) {
                ChatStatReporter.reportRoleEvent21822(currentRole.f_gameId, currentRole.f_roleId);
            }
        } else if (id == ChatResourceIds.pickButton) {
            startActivity(new Intent(this, PkgPickActivity.class));
        } else if (id == ChatResourceIds.senderAvatar) {
            // Opens the sender's profile from values stored by detailCallback; before that
            // response they are all 0.
            ComAvatarViewGroup.jumpTo(this, ProfileConverter.create(userId, roleId, vest, jumpType));
        }
    }

    /**
     * The binding must exist before initViews reads it, and initViews must run before initData,
     * which uses the list and title views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPkgReceiveDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        initData();
        // The view event is reported only when a current role exists.
        if (currentRole != null) {
            ChatStatReporter.reportRoleEvent21820(currentRole.f_gameId, currentRole.f_roleId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resendReceiver);
    }

    /**
     * Closes this screen when a resend-success broadcast arrives, without re-reading any state.
     */
    private PkgResendReceiver resendReceiver = new PkgResendReceiver() {
        @Override
        public void onResendSuccess(Intent intent) {
            finish();
        }
    };
}
