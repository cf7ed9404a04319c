/*
 * Lets the user send another role a packet of game currency: they enter an amount and a wish, the
 * app creates a paid order on the server, and MidasPayManager takes the payment. onCreate wires
 * the views, then initData reads the role ids and loads the game's PkgCurrencyInfo. amountWatcher
 * checks the amount as it is typed, and the send button calls sendCreateOrder. The server reply
 * goes to netCallback, which starts payment. MidasPayCallBack then leads to returnResult, which
 * reports the order as an activity result or as a local broadcast.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.common.util.Callback;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatAttrIds;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.ActivityPkgSingleBinding;
import com.tencent.gamehelper.biz.chat.utils.ChatHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.OrderManager;
import com.tencent.gamehelper.midas.MidasPayManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MoneyOrderScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.comm.APLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

public class PkgSingleActivity extends BaseActivity implements View.OnClickListener, IAPMidasPayCallBack {
    /**
     * initViews copies this binding's children into the fields below, so it must run before
     * initData, which writes text into them.
     */
    private ActivityPkgSingleBinding binding;
    TextView ticketLink;
    TextView currencyNameView;
    TextView totalPriceView;
    TextView errorTipView;
    TextView countLabelView;
    EditText amountInput;
    EditText wishInput;
    Button sendButton;
    ImageView moreButton;
    TextView ruleLink;
    CheckBox agreeCheckBox;
    /**
     * Both ids come from the launching intent and default to 0. Both go into the order request;
     * sendRoleId is also used for payment and stat reports.
     */
    private long sendRoleId;
    private long receiveRoleId;
    private int gameId;
    /**
     * Holds the limits and price for the current game. initData closes the screen when this is
     * null.
     */
    private PkgCurrencyInfo currencyInfo;
    private LoadingDialog loadingDialog;
    /**
     * These are the two parts from StringUtil.toFractionParts(price). A total is amount *
     * unitValue / unitCount: with unitValue 1, unitCount 10 and amount 25, the total is 2.5.
     */
    private int unitValue;
    private int unitCount;
    private int amount;
    private String message;
    private String orderId;
    private Handler handler = new Handler();
    /**
     * Closes this screen when an ACTION_PKG_RESEND_SUCCESS local broadcast arrives. It is
     * registered in initViews and unregistered in onDestroy.
     */
    private PkgResendReceiver resendReceiver = new PkgResendReceiver() {
        @Override
        public void onResendSuccess(Intent intent) {
            finish();
        }
    };

    /**
     * On success, reads orderId and urlParams from the nested "data" object, starts goods payment
     * and records the order in OrderManager. Code -30112 re-runs ChatHelper.init and then
     * sendCreateOrder, at most three times in a row. Any other failure, or a fourth -30112, shows
     * the server message. Only a code other than -30112 resets the counter, so later -30112
     * replies keep showing the toast.
     */
    private SceneResultListener netCallback = new SceneResultListener() {
        // 票据校验失败后已重新创建订单的次数
        private volatile int resendCount = 0;
        @Override
        public void onNetEnd(final int ret, final int code, final String msg, final JSONObject data, Object callbackData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    if (ret == 0 && code == 0) {
                        if (data != null) {
                            JSONObject dataJson = data.optJSONObject("data");
                            // A success reply with no nested data object ends here: no payment is
                            // started and no order is recorded.
                            if (dataJson != null) {
                                orderId = dataJson.optString("orderId");
                                String param = dataJson.optString("urlParams");
                                MidasPayManager.getInstance().launchGoodsPay(PkgSingleActivity.this, orderId, param, sendRoleId, PkgSingleActivity.this);
                                OrderManager.getInstance().addOrder(orderId, 0, gameId);
                            }
                        }
                    } else if (code == -30112 && resendCount < 3) {
                        // 由于ticket校验错误导致创建订单失败
                        // 重新发起创建订单流程
                        resendCount++;
                        showProgress("票据失效，重新发起创建订单请求...");
                        // sendCreateOrder runs only after ChatHelper.init calls back, so the new
                        // request is built after re-initialisation.
                        ChatHelper.init(getApplicationContext(), new Callback() {
                            @Override
                            public void callback(Object... objects) {
                                sendCreateOrder();
                                hideProgress();
                            }
                        });
                    } else {
                        showToast("" + msg);
                    }

                    if (code != -30112) {
                        resendCount = 0;
                    }
                }
            });
        }
    };

    /**
     * Runs after every edit of amountInput. It strips a leading zero, parses the amount, enables
     * sendButton only when the value parses and is at most maxOne, and refreshes the total price.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 去掉开头的0
            String text = amountInput.getText().toString();
            // setText fires this watcher again, so "007" becomes "07" and then "7" through nested
            // calls. The outer call then reads the stripped text. A lone "0" becomes empty.
            if (text.startsWith("0")) {
                int textLength = text.length();
                amountInput.setText(text.substring(1, textLength));
            }

            int newTotalAmount = 0;
            boolean error = false;
            String errorTip = "";
            int colorId = 0;
            try {
                // Empty text, or a value outside int range, throws here. The button is disabled
                // and the total shows 0, because newTotalAmount is still 0.
                newTotalAmount = Integer.valueOf(amountInput.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                sendButton.setEnabled(false);
                totalPriceView.setText(getString(ResourceIdsSecondary.totalPriceFormat, newTotalAmount * unitValue * 1.0 / unitCount));
                return;
            }
            // Only the per-person maximum is checked while typing; minAmount is checked in
            // sendCreateOrder. The tip is formatted with maxOne * price, for example 200 * 0.1
            // gives about 20.
            if (newTotalAmount > currencyInfo.maxOne) {
                colorId = getResources().getColor(ChatColorIds.errorTextColor);
                error = true;
                errorTip = getString(ResourceIdsSecondary.overMaxTipFormat, currencyInfo.maxOne * currencyInfo.price);
            } else {
                colorId = getResources().getColor(ChatColorIds.normalTextColor);
            }
            if (error) {
                sendButton.setEnabled(false);
                errorTipView.setText(errorTip);
                errorTipView.setVisibility(View.VISIBLE);
            } else {
                sendButton.setEnabled(true);
                errorTipView.setVisibility(View.GONE);
            }

            countLabelView.setTextColor(colorId);
            amountInput.setTextColor(colorId);
            currencyNameView.setTextColor(colorId);

            totalPriceView.setText(getString(ResourceIdsSecondary.totalPriceFormat, newTotalAmount * unitValue * 1.0 / unitCount));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.layoutPkgSingle);
        binding = ActivityPkgSingleBinding.bind(findViewById(android.R.id.content));
        // Payment is set up before any view can send an order. initViews must come before
        // initData.
        MidasPayManager.getInstance().init(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resendReceiver);
    }

    private void initData() {
        Intent intent = getIntent();
        sendRoleId = intent.getLongExtra("PKG_SEND_ROLE_ID", 0);
        receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", 0);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // For gather-type games the sub-game replaces the current game, so gameId, the config and
        // the reports all use the sub-game.
        if (GameManager.isCFTypeGatherGame()) {
            gameItem = AccountMgr.getInstance().getCurrentSubGame();
        }
        gameId = gameItem == null ? -1 : gameItem.f_gameId;
        currencyInfo = PkgMoneyUtils.loadPkgConfig(gameId);
        // With no config the screen closes; the return stops the rest of setup from using the null
        // value.
        if (currencyInfo == null) {
            finish();
            return;
        }
        currencyNameView.setText(currencyInfo.currencyName);
        sendButton.setText(getString(ResourceIdsSecondary.sendButtonFormat, currencyInfo.currencyName));
        TextView viewLicenseTipsView = findViewById(ChatResourceIds.licenseTipsView);
        viewLicenseTipsView.setText(getString(ResourceIdsSecondary.licenseTipsFormat, currencyInfo.currencyName));
        ticketLink.setText(getString(ResourceIdsSecondary.ticketLinkFormat, currencyInfo.currencyName));
        ticketLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ticketLink.getPaint().setAntiAlias(true);
        ruleLink.setText(getString(ResourceIdsSecondary.ruleLinkFormat, PkgMoneyUtils.getCurrencyName(gameId)));
        ruleLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleLink.getPaint().setAntiAlias(true);

        // The price is split once here, and amountWatcher and sendCreateOrder both use these two
        // ints.
        int[] parts = StringUtil.toFractionParts(currencyInfo.price);
        unitValue = parts[0];
        unitCount = parts[1];

        ChatStatReporter.reportRoleEvent21805(gameId, sendRoleId);
    }

    private void initViews() {
        getSupportActionBar().setCustomView(ResourceIdsLarge.layoutPkgActionBar);

        ticketLink = binding.label6;
        currencyNameView = binding.label3;
        totalPriceView = binding.label5;
        errorTipView = binding.label1;
        countLabelView = binding.label4;
        // In the layout the binding's messageInput is the number field and its amountInput the
        // wish.
        amountInput = binding.messageInput;
        wishInput = binding.amountInput;
        sendButton = binding.submitButton;
        ruleLink = binding.label2;
        agreeCheckBox = binding.checkBox;
        moreButton = findViewById(ChatResourceIds.moreButton);

        ticketLink.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        amountInput.addTextChangedListener(amountWatcher);

        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
        ruleLink.setOnClickListener(this);
        currencyNameView.setOnClickListener(this);

        // Must exist before any order is sent, because sendCreateOrder and netCallback show and
        // dismiss it.
        loadingDialog = new LoadingDialog(this);

        findViewById(ChatResourceIds.backButton).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter("ACTION_PKG_RESEND_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(resendReceiver, intentFilter);
    }

    /**
     * Dispatches on the clicked view's id. Sending needs the agreement box checked; otherwise a
     * toast is shown and no request goes out.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ChatResourceIds.licenseEntry) {
            PkgSingleActivity.this.doOpenLicenseView();
        } else if (id == ChatResourceIds.sendButton) {
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(ResourceIdsSecondary.agreeLicenseTips));
                return;
            }
            sendCreateOrder();
            ChatStatReporter.reportRoleEvent21806(gameId, sendRoleId);
        } else if (id == ChatResourceIds.moreButton) {
            new PkgMoreDialog(this).show();
            ChatStatReporter.reportRoleEvent21807(gameId, sendRoleId);
        } else if (id == ChatResourceIds.ruleEntry) {
            PkgSingleActivity.this.doOpenPkgRule();
        } else if (id == ChatResourceIds.amountArea) {
            amountInput.requestFocus();
            CommonUtils.showSoftInput(this, true);
        } else if (id == ChatResourceIds.backButton) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The caller sees RESULT_CANCELED. If the framework's back handling throws, the activity
        // is finished directly instead.
        setResult(RESULT_CANCELED);
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every way of closing the screen passes through here and gets the finish transition,
        // including back, the resend broadcast and returnResult.
        super.finish();
        overridePendingTransition(ChatAttrIds.finishEnterAnim, ChatAttrIds.finishExitAnim);
    }

    /**
     * An empty wish becomes the default wish. An amount below minAmount shows an inline tip and
     * sends nothing. Otherwise a non-cancelable dialog is shown and a MoneyOrderScene is sent with
     * priority, and the reply goes to netCallback. netCallback's retry path also calls this
     * method.
     */
    private void sendCreateOrder() {
        try {
            amount = Integer.valueOf(amountInput.getText().toString());
            message = wishInput.getText().toString();
            message = TextUtils.isEmpty(message) ? getString(ResourceIdsSecondary.defaultWish) : message;

            if (amount < currencyInfo.minAmount) {
                String tips = getString(ResourceIdsSecondary.underMinTipFormat, currencyInfo.minAmount, currencyInfo.currencyName);
                errorTipView.setText(tips);
                errorTipView.setVisibility(View.VISIBLE);
                return;
            }

            loadingDialog.setTips(getString(ResourceIdsSecondary.creatingOrderTips));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // Rounds the total to two decimals and parses it back: amount 25, unitValue 1 and
            // unitCount 10 give "2.50", then 2.5f.
            float totalMoney = Float.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount * unitValue * 1.0 / unitCount));
            BaseNetScene baseNetScene = new MoneyOrderScene(sendRoleId, 1, receiveRoleId, 1, totalMoney, amount, currencyInfo.currencyType, gameId, message);
            baseNetScene.setCallback(netCallback);
            SceneCenter.getInstance().sendWithPriority(baseNetScene);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            showToast(getString(ResourceIdsSecondary.invalidAmountTips));
        }
    }

    /**
     * Both link handlers format a URL resource with gameId and open it through PageRouter.
     */
    private void doOpenLicenseView() {
        String uri = getString(ResourceIdsSecondary.licenseUrlFormat, gameId);
        PageRouter.openUrl(PkgSingleActivity.this, uri);
    }

    private void doOpenPkgRule() {
        String uri = getString(ResourceIdsSecondary.ruleUrlFormat, gameId);
        PageRouter.openUrl(PkgSingleActivity.this, uri);
    }

    /**
     * Result handling is posted 10 ms later, but delOrder runs at once, so the order is always
     * removed before the result is handled. Only resultCode 0 with payState 0 reaches
     * returnResult; every other outcome shows a toast and keeps the screen open.
     */
    @Override
    public void MidasPayCallBack(final APMidasResponse response) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (response.resultCode) {
                    // 根据支付状态处理
                    case 0:
                        switch (response.payState) {
                            case 0:
                                returnResult();
                                break;
                            case 1:
                                showToast("取消支付");
                                break;
                            case 2:
                                showToast("" + response.resultMsg);
                                break;
                            default:
                                showToast("" + response.resultMsg);
                                break;
                        }
                        break;
                    // 取消支付
                    case 2:
                        showToast("取消支付");
                        break;
                    default:
                        showToast("" + response.resultMsg);
                        break;
                }
            }
        }, 10);
        OrderManager.getInstance().delOrder(orderId, 0);
    }

    @Override
    public void MidasPayNeedLogin() {
        showToast("登录态失效");
        ChatHelper.attach(getApplicationContext());
        APLog.i("MidasPayCallBack", "NeedLogin");
        OrderManager.getInstance().delOrder(orderId, 0);
    }

    /**
     * Callers that did not set PKG_ENTER_FROM_LICENSE get RESULT_OK with the order id and message.
     * Otherwise the same data, plus the receiver role id, goes out as a local broadcast. Both
     * paths then finish; an empty order id only shows a toast.
     */
    private void returnResult() {
        if (!TextUtils.isEmpty(orderId)) {
            boolean fromLicense = getIntent().getBooleanExtra("PKG_ENTER_FROM_LICENSE", false);
            if (!fromLicense) {
                Intent intent = new Intent();
                intent.putExtra("PKG_ORDER_ID", orderId);
                intent.putExtra("PKG_MSG", message);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
                intent.putExtra("PKG_ORDER_ID", orderId);
                intent.putExtra("PKG_MSG", message);
                intent.putExtra("PKG_RECEIVE_ROLE_ID", receiveRoleId);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            finish();
        } else {
            showToast("红包订单号有误");
        }
    }
}
