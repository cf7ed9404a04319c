/*
 * Runs the form for sending a currency packet: it reads sender, receiver and game from the host
 * intent, checks the per-packet amount and packet count typed by the user, creates a money order
 * on the server, and opens Midas payment for that order. Setup must run in order: onViewCreated
 * calls initViews to bind the widgets, then loadIntentData to load the game's PkgCurrencyInfo
 * limits and price ratio. Text watchers and setUserVisibleHint re-run the validators, which enable
 * the submit button and show totals. A confirmed payment ends in finishWithResult, which returns
 * the order id to the caller.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.common.util.Callback;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.R;
import com.tencent.gamehelper.biz.chat.databinding.FragmentPkgNormalBinding;
import com.tencent.gamehelper.biz.chat.utils.ChatHelper;
import com.tencent.gamehelper.manager.AccountMgr;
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

public class PkgNormalFragment extends BaseFragment implements View.OnClickListener, IAPMidasPayCallBack {
    private Activity activity;
    private Context appContext;
    private FragmentPkgNormalBinding binding;
    private boolean dataLoaded;
    private int errorColor;
    private int gameId;
    /**
     * Limits and price for the current game, from PkgMoneyUtils.loadPkgConfig; the validators and
     * submitOrder read it on every pass.
     */
    private PkgCurrencyInfo goodsInfo;
    /**
     * Set at the end of initViews; together with dataLoaded it keeps setUserVisibleHint from
     * validating before widgets and limits exist.
     */
    private boolean viewInitialized;
    private LoadingDialog loadingDialog;
    private String message;
    private int normalColor;
    /**
     * Set from the create-order reply and later used to drop the pending order and to build the
     * result in finishWithResult.
     */
    private String orderId;
    private int packCount;
    /**
     * Price ratio parts from StringUtil.toFractionParts on goodsInfo.price; money is amount times
     * ratioNumerator divided by ratioDenominator.
     */
    private int ratioDenominator;
    private int ratioNumerator;
    private long receiveRoleId;
    private long sendRoleId;
    private int unitAmount;
    private TextView errorText;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper;
     * MidasPayCallBack uses it to run its UI work there.
     */
    private Handler mainHandler3 = new Handler();
    private SceneResultListener netCallback = new SceneResultListener() {
        // Lives in the listener, so it counts consecutive expired-ticket replies across resubmits;
        // any other error code sets it back to zero.
        private volatile int retryCount = 0;

        @Override
        public void onNetEnd(final int type, final int errorCode, final String errorMsg, final JSONObject resultMap, Object extData) {
            // The reply may come off the UI thread, so dialog and toast work is moved onto the
            // activity's UI thread.
            PkgNormalFragment.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissed first on every outcome, because submitOrder shows this dialog as
                    // non-cancelable before sending.
                    PkgNormalFragment.this.loadingDialog.dismiss();
                    if (type == 0 && errorCode == 0) {
                        if (resultMap != null) {
                            JSONObject data = resultMap.optJSONObject("data");
                            if (data != null) {
                                PkgNormalFragment.this.orderId = data.optString("orderId");
                                // Payment starts with the new order id and the server's urlParams,
                                // and this fragment receives the Midas callbacks.
                                MidasPayManager.getInstance().launchGoodsPay(PkgNormalFragment.this.activity, PkgNormalFragment.this.orderId, data.optString("urlParams"), PkgNormalFragment.this.sendRoleId, PkgNormalFragment.this);
                                // The order is recorded as pending; both Midas callbacks remove it
                                // again with delOrder.
                                OrderManager.getInstance().addOrder(PkgNormalFragment.this.orderId, 0, PkgNormalFragment.this.gameId);
                            }
                        }
                    } else if (errorCode == -30112 && retryCount < 3) {
                        // Expired ticket: refresh it and resubmit the order, at most three times in a row
                        retryCount++;
                        if (PkgNormalFragment.this.activity instanceof BaseActivity) {
                            ((BaseActivity) PkgNormalFragment.this.activity).showProgress("票据失效，重新发起创建订单请求...");
                        } else {
                            PkgNormalFragment.this.showToast("票据失效，重新发起创建订单请求...");
                        }
                        // After ChatHelper.init reports back, submitOrder re-reads and re-checks
                        // the inputs and sends a new order scene. With four expired replies in a
                        // row, retryCount goes 1, 2, 3 and the fourth reply falls through to the
                        // toast.
                        ChatHelper.init(PkgNormalFragment.this.appContext, new Callback() {
                            @Override
                            public void callback(Object... args) {
                                PkgNormalFragment.this.submitOrder();
                                if (PkgNormalFragment.this.activity instanceof BaseActivity) {
                                    ((BaseActivity) PkgNormalFragment.this.activity).hideProgress();
                                }
                            }
                        });
                    } else {
                        PkgNormalFragment.this.showToast("" + errorMsg);
                    }
                    // Any other code ends the run of expirations, so a later expiry gets three
                    // fresh retries.
                    if (errorCode != -30112) {
                        retryCount = 0;
                    }
                }
            });
        }
    };
    EditText countInput;
    TextView groupMemberLabel;
    TextView countLabel;
    EditText unitInput;
    TextView rulesText;
    EditText messageInput;
    TextView totalPriceText;
    Button submitButton;
    TextView protocolLink;
    TextView helpLink;
    TextView countHint;
    TextView guideLink;
    CheckBox agreeCheckBox;
    /**
     * Both watchers act only after the edit is applied, so the validators always read the final
     * text.
     */
    TextWatcher unitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            validateUnitInput();
        }
    };
    TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            validateCountInput();
        }
    };

    /**
     * Needs a non-empty orderId; otherwise it only shows a toast and the activity stays open.
     */
    private void finishWithResult() {
        if (!TextUtils.isEmpty(this.orderId)) {
            // Callers that did not come in through the license flow get the order id and message
            // back as the activity result, with -1 being Activity.RESULT_OK. License-flow callers
            // instead get a local broadcast that also carries the receiver role id.
            if (!this.activity.getIntent().getBooleanExtra("PKG_ENTER_FROM_LICENSE", false)) {
                Intent intent = new Intent();
                intent.putExtra("PKG_ORDER_ID", this.orderId);
                intent.putExtra("PKG_MSG", this.message);
                this.activity.setResult(-1, intent);
            } else {
                Intent intent = new Intent("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
                intent.putExtra("PKG_ORDER_ID", this.orderId);
                intent.putExtra("PKG_MSG", this.message);
                intent.putExtra("PKG_RECEIVE_ROLE_ID", this.receiveRoleId);
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
            }
            this.activity.finish();
            return;
        }
        showToast("订单号有误");
    }

    private void initViews(View root) {
        this.activity = getActivity();
        this.appContext = this.activity.getApplicationContext();
        // onCreateView normally sets binding already; binding from root covers the case where it
        // is null.
        if (this.binding == null) {
            this.binding = FragmentPkgNormalBinding.bind(root);
        }
        this.countInput = this.binding.editText2;
        this.groupMemberLabel = this.binding.textView2;
        this.countLabel = this.binding.textView3;
        this.unitInput = this.binding.editText3;
        this.rulesText = this.binding.textView5;
        this.messageInput = this.binding.editText1;
        this.totalPriceText = this.binding.textView8;
        this.submitButton = this.binding.button;
        this.protocolLink = this.binding.textView7;
        this.helpLink = this.binding.textView6;
        this.countHint = this.binding.textView1;
        this.guideLink = this.binding.textView4;
        this.agreeCheckBox = this.binding.checkBox;
        // Looked up in the host activity's view tree, not in this fragment's binding, so the
        // activity layout must contain it.
        this.errorText = (TextView) this.activity.findViewById(R.id.ll_currency_error);
        this.protocolLink.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.unitInput.addTextChangedListener(this.unitWatcher);
        this.countInput.addTextChangedListener(this.countWatcher);
        this.guideLink.setOnClickListener(this);
        this.helpLink.setOnClickListener(this);
        this.rulesText.setOnClickListener(this);
        // The group member text comes straight from the PKG_GROUP_MEMBER intent extra.
        this.groupMemberLabel.setText(getString(R.string.pkg_group_member, this.activity.getIntent().getStringExtra("PKG_GROUP_MEMBER")));
        this.loadingDialog = new LoadingDialog(this.activity);
        this.viewInitialized = true;
    }

    private void loadIntentData() {
        Intent intent = this.activity.getIntent();
        this.sendRoleId = intent.getLongExtra("PKG_SEND_ROLE_ID", 0L);
        this.receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", 0L);
        // -1 marks a missing extra; then the account's current game is used, and -1 stays if that
        // is absent too.
        this.gameId = intent.getIntExtra("PKG_SEND_GAME_ID", -1);
        if (this.gameId == -1) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            this.gameId = gameItem != null ? gameItem.f_gameId : -1;
        }
        this.normalColor = getResources().getColor(R.color.pkg_color_text_high);
        this.errorColor = getResources().getColor(R.color.pkg_color_error);
        this.goodsInfo = PkgMoneyUtils.loadPkgConfig(this.gameId);
        // Without a config for this game the screen cannot validate anything, so the activity
        // closes; dataLoaded stays false.
        if (this.goodsInfo == null) {
            this.activity.finish();
            return;
        }
        this.rulesText.setText(this.goodsInfo.currencyName);
        this.submitButton.setText(getString(R.string.pkg_submit, this.goodsInfo.currencyName));
        this.protocolLink.setText(getString(R.string.pkg_agree_protocol, this.goodsInfo.currencyName));
        this.protocolLink.getPaint().setFlags(8);
        this.protocolLink.getPaint().setAntiAlias(true);
        this.countHint.setText(getString(R.string.pkg_count_hint, this.goodsInfo.currencyName));
        // This label takes its currency name from gameId, which may have come from the account's
        // current game.
        this.guideLink.setText(getString(R.string.pkg_guide_text, new Object[]{PkgMoneyUtils.getCurrencyName(this.gameId)}));
        this.guideLink.getPaint().setFlags(8);
        this.guideLink.getPaint().setAntiAlias(true);
        this.dataLoaded = true;
        // Ratio parts are derived after the UI text is set; the validators and submitOrder divide
        // by ratioDenominator.
        int[] pi = StringUtil.toFractionParts(this.goodsInfo.price);
        this.ratioNumerator = pi[0];
        this.ratioDenominator = pi[1];
        // Logs that the form was opened for this game and sender role.
        ChatStatReporter.reportRoleEvent21805(this.gameId, this.sendRoleId);
    }

    /**
     * Any field that is not a whole number throws NumberFormatException, which is caught below:
     * the dialog is dismissed and a parameter-error toast appears.
     */
    private void submitOrder() {
        try {
            this.unitAmount = Integer.valueOf(this.unitInput.getText().toString());
            this.packCount = Integer.valueOf(this.countInput.getText().toString());
            this.message = this.messageInput.getText().toString();
            // An empty message is replaced with the default greeting string, and that text is what
            // is sent and returned.
            this.message = TextUtils.isEmpty(this.message) ? getString(R.string.pkg_default_greetings) : this.message;
            int amount = this.packCount * this.unitAmount;
            // Checks run in this order and only the first failure is shown. For example, with
            // count 2, unit 5 and minAmount 20, amount is 10, so the minimum-amount notice appears
            // even if unit is also below minOne.
            if (this.packCount < this.goodsInfo.minNum) {
                this.errorText.setText(getString(R.string.pkg_send_notice4, Integer.valueOf(this.goodsInfo.minNum)));
                this.errorText.setVisibility(View.VISIBLE);
            } else if (amount < this.goodsInfo.minAmount) {
                this.errorText.setText(getString(R.string.pkg_send_notice1, Integer.valueOf(this.goodsInfo.minAmount), this.goodsInfo.currencyName));
                this.errorText.setVisibility(View.VISIBLE);
            } else if (this.unitAmount < this.goodsInfo.minOne) {
                this.errorText.setText(getString(R.string.pkg_send_notice3, Integer.valueOf(this.goodsInfo.minOne), this.goodsInfo.currencyName));
                this.errorText.setVisibility(View.VISIBLE);
            } else {
                this.loadingDialog.setTips(getString(R.string.create_order_during));
                this.loadingDialog.setCanceledOnTouchOutside(false);
                this.loadingDialog.setCancelable(false);
                this.loadingDialog.show();
                // Money is rounded to two decimals through DecimalFormat and parsed back. With
                // ratio 1/3 and amount 10, 3.333… formats as "3.33", giving 3.33f.
                float realMoney = Float.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(this.ratioNumerator * amount * 1.0 / this.ratioDenominator));
                BaseNetScene scene = new MoneyOrderScene(this.sendRoleId, 2, this.receiveRoleId, this.packCount, realMoney, amount, this.goodsInfo.currencyType, this.gameId, this.message);
                scene.setCallback(this.netCallback);
                // The reply arrives in netCallback, which dismisses the dialog and starts payment.
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            this.loadingDialog.dismiss();
            showToast(getString(R.string.param_error));
        }
    }

    @Override
    public void MidasPayCallBack(final APMidasResponse response) {
        // The result is handled after a 10 ms delay on mainHandler3. The delOrder call below runs
        // at once, for every result code.
        this.mainHandler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only resultCode 0 with payState 0 counts as paid and finishes the screen; cancel
                // states show the fixed cancel text, and the rest show resultMsg.
                switch (response.resultCode) {
                    case 0:
                        switch (response.payState) {
                            case 0:
                                PkgNormalFragment.this.finishWithResult();
                                break;
                            case 1:
                                PkgNormalFragment.this.showToast("取消支付");
                                break;
                            case 2:
                                PkgNormalFragment.this.showToast("" + response.resultMsg);
                                break;
                            default:
                                PkgNormalFragment.this.showToast("" + response.resultMsg);
                                break;
                        }
                        break;
                    case 1:
                    default:
                        PkgNormalFragment.this.showToast("" + response.resultMsg);
                        break;
                    case 2:
                        PkgNormalFragment.this.showToast("取消支付");
                        break;
                }
            }
        }, 10L);
        OrderManager.getInstance().delOrder(this.orderId, 0);
    }

    @Override
    public void MidasPayNeedLogin() {
        // On a login-required reply, ChatHelper.attach is called with the app context, a toast
        // appears, and the pending order is dropped.
        ChatHelper.attach(this.appContext);
        showToast("登录态失效");
        APLog.i("MidasPayCallBack", "NeedLogin");
        OrderManager.getInstance().delOrder(this.orderId, 0);
    }

    /**
     * Runs on each count edit. It sets the submit button's enabled state, the error line, the
     * field colors and the total from both fields.
     */
    public synchronized void validateCountInput() {
        String input = this.countInput.getText().toString();
        // Drop a leading zero
        if (input.startsWith("0")) {
            this.countInput.setText(input.substring(1, input.length()));
        }
        int count = 0;
        int unit = 0;
        int countColor = this.normalColor;
        int unitColor = this.normalColor;
        try {
            // Empty or non-numeric text leaves count at 0 and disables submit; the later check
            // unit > 0 && count > 0 then keeps it disabled.
            count = Integer.valueOf(this.countInput.getText().toString());
            // Exceeding maxNum returns early, so unit limits and the total are not recomputed on
            // this pass.
            if (count > this.goodsInfo.maxNum) {
                countColor = this.errorColor;
                this.submitButton.setEnabled(false);
                this.countHint.setTextColor(countColor);
                this.countInput.setTextColor(countColor);
                this.helpLink.setTextColor(countColor);
                this.countLabel.setTextColor(unitColor);
                this.unitInput.setTextColor(unitColor);
                this.rulesText.setTextColor(unitColor);
                this.errorText.setText(getString(R.string.pkg_send_notice5, Integer.valueOf(this.goodsInfo.maxNum)));
                this.errorText.setVisibility(View.VISIBLE);
                return;
            }
        } catch (NumberFormatException e1) {
            this.submitButton.setEnabled(false);
            e1.printStackTrace();
        }
        try {
            unit = Integer.valueOf(this.unitInput.getText().toString());
        } catch (NumberFormatException e12) {
            this.submitButton.setEnabled(false);
            e12.printStackTrace();
        }
        boolean error = false;
        String errorMsg = "";
        if (unit > this.goodsInfo.maxOne) {
            error = true;
            unitColor = this.errorColor;
            errorMsg = getString(R.string.pkg_send_notice8, Float.valueOf(this.goodsInfo.maxOne * this.goodsInfo.price));
        }
        // Checked after maxOne, so when both limits are exceeded the max-amount message is the one
        // shown.
        if (unit * count > this.goodsInfo.maxAmount) {
            error = true;
            unitColor = this.errorColor;
            errorMsg = getString(R.string.pkg_send_notice7, Integer.valueOf((int) (this.goodsInfo.maxAmount * this.goodsInfo.price)));
        }
        if (error) {
            this.submitButton.setEnabled(false);
            this.errorText.setText(errorMsg);
            this.errorText.setVisibility(View.VISIBLE);
        } else if (unit > 0 && count > 0) {
            this.submitButton.setEnabled(true);
            this.errorText.setVisibility(View.GONE);
        } else {
            this.submitButton.setEnabled(false);
            this.errorText.setVisibility(View.GONE);
        }
        this.countHint.setTextColor(countColor);
        this.countInput.setTextColor(countColor);
        this.helpLink.setTextColor(countColor);
        this.countLabel.setTextColor(unitColor);
        this.unitInput.setTextColor(unitColor);
        this.rulesText.setTextColor(unitColor);
        // The product is taken as long before the ratio is applied. With unit 100, count 3 and
        // ratio 1/10, the total shown is 30.0.
        this.totalPriceText.setText(getString(R.string.pkg_all_amount, Double.valueOf((long) unit * count * this.ratioNumerator * 1.0 / this.ratioDenominator)));
    }

    /**
     * Same checks as validateCountInput, run on unit edits. At the end it recolors only the
     * unit-side views; the count-side colors change here only on the early maxNum return.
     */
    public synchronized void validateUnitInput() {
        String input = this.unitInput.getText().toString();
        // Drop a leading zero
        if (input.startsWith("0")) {
            this.unitInput.setText(input.substring(1, input.length()));
        }
        int count = 0;
        int unit = 0;
        int countColor = this.normalColor;
        int unitColor = this.normalColor;
        try {
            count = Integer.valueOf(this.countInput.getText().toString());
            if (count > this.goodsInfo.maxNum) {
                countColor = this.errorColor;
                this.submitButton.setEnabled(false);
                this.countHint.setTextColor(countColor);
                this.countInput.setTextColor(countColor);
                this.helpLink.setTextColor(countColor);
                this.countLabel.setTextColor(unitColor);
                this.unitInput.setTextColor(unitColor);
                this.rulesText.setTextColor(unitColor);
                this.errorText.setText(getString(R.string.pkg_send_notice5, Integer.valueOf(this.goodsInfo.maxNum)));
                this.errorText.setVisibility(View.VISIBLE);
                return;
            }
        } catch (NumberFormatException e1) {
            this.submitButton.setEnabled(false);
            e1.printStackTrace();
        }
        try {
            unit = Integer.valueOf(this.unitInput.getText().toString());
        } catch (NumberFormatException e12) {
            this.submitButton.setEnabled(false);
            e12.printStackTrace();
        }
        boolean error = false;
        String errorMsg = "";
        if (unit > this.goodsInfo.maxOne) {
            error = true;
            unitColor = this.errorColor;
            errorMsg = getString(R.string.pkg_send_notice8, Float.valueOf(this.goodsInfo.maxOne * this.goodsInfo.price));
        }
        if (unit * count > this.goodsInfo.maxAmount) {
            error = true;
            unitColor = this.errorColor;
            errorMsg = getString(R.string.pkg_send_notice7, Integer.valueOf((int) (this.goodsInfo.maxAmount * this.goodsInfo.price)));
        }
        if (error) {
            this.submitButton.setEnabled(false);
            this.errorText.setText(errorMsg);
            this.errorText.setVisibility(View.VISIBLE);
        } else if (unit > 0 && count > 0) {
            this.submitButton.setEnabled(true);
            this.errorText.setVisibility(View.GONE);
        } else {
            this.submitButton.setEnabled(false);
            this.errorText.setVisibility(View.GONE);
        }
        this.countLabel.setTextColor(unitColor);
        this.unitInput.setTextColor(unitColor);
        this.rulesText.setTextColor(unitColor);
        this.totalPriceText.setText(getString(R.string.pkg_all_amount, Double.valueOf((long) unit * count * this.ratioNumerator * 1.0 / this.ratioDenominator)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Branches match binding ids: textView4 is guideLink, textView7 protocolLink, textView5
        // rulesText and textView1 countHint. Both links open game-specific URLs.
        if (id == R.id.textView4) {
            PageRouter.openUrl(this.activity, getString(R.string.pkg_help_url, new Object[]{Integer.valueOf(this.gameId)}));
        } else if (id == R.id.button) {
            // Submitting needs the agreement box ticked; otherwise a hint toast shows and no order
            // is made.
            if (!this.agreeCheckBox.isChecked()) {
                showToast(getString(R.string.pkg_agree_hint));
                return;
            }
            submitOrder();
            // Reported after every agreed submit attempt, whether or not submitOrder passed its
            // checks.
            ChatStatReporter.reportRoleEvent21806(this.gameId, this.sendRoleId);
        } else if (id == R.id.pkg_normal_text_view7) {
            PageRouter.openUrl(this.activity, getString(R.string.pkg_protocol_url, new Object[]{Integer.valueOf(this.gameId)}));
        } else if (id == R.id.textView1) {
            this.countInput.requestFocus();
            CommonUtils.setSoftInputVisible(this.activity, true);
        } else if (id == R.id.textView5) {
            this.unitInput.requestFocus();
            CommonUtils.setSoftInputVisible(this.activity, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentPkgNormalBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding when the view goes away; initViews binds again from the root if it
        // is null.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadIntentData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-validates once the page is visible, but only after both widgets and goodsInfo exist,
        // since the validators dereference both.
        if (isVisibleToUser && this.viewInitialized && this.dataLoaded) {
            validateCountInput();
            validateUnitInput();
        }
    }
}
