/*
 * Shows a point-recharge screen for the live room. onCreate reads the caller's balance, shortfall,
 * pending gift and pay parameters from the Intent, then sends two requests in parallel: one
 * refreshes the balance and one loads the charge options. When the options arrive, the loading
 * view is swapped for the content, up to six preset tiles are bound, and the amount field, its
 * price preview and the pay button are wired up. A successful Midas payment starts queryBalance,
 * which polls until the server balance rises. It then broadcasts the new balance locally and, if
 * that now covers the pending gift, broadcasts a send-gift request and closes the screen.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.utils.ChatHelper;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.LooperHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.midas.MidasPayManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GetLiveBalance;
import com.tencent.gamehelper.netscene.ChargeConfig;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomChargeActivity extends BaseActivity {

    /**
     * Gift the user was trying to send when sent here; together with selectCount it decides
     * whether a send-gift broadcast follows a successful recharge.
     */
    private LiveroomGiftView.Gift gift;
    private int selectCount;
    /**
     * Last known point balance. It starts from the Intent extra, is overwritten by server
     * responses, and is the baseline handed to queryBalance after a payment.
     */
    private int balance;
    /**
     * Shortfall passed by the caller; when positive it pre-fills the amount field once the options
     * load.
     */
    private int difference;
    /**
     * Points per currency unit, used for the price preview; it defaults to 100 when the extra is
     * absent, so 600 points preview as "¥ 6.00".
     */
    private int rate;
    /**
     * Tile currently showing the selection frame, or null; the pay button falls back to its
     * ChargeItem when the typed amount is not positive.
     */
    private View selectedView;
    /**
     * Forwarded unchanged, together with platform, to both initPay and launchPointsPay.
     */
    private String offerId;
    private String platform;

    /**
     * Binds the six fixed option tiles, in order, to the first entries of the list. Tiles past the
     * end of the list become INVISIBLE rather than GONE, so the grid keeps its layout, and their
     * tag and click listener are cleared so a stale item cannot be picked. Each bound tile starts
     * unselected, with its five highlight views hidden.
     */
    private void updateGiftOptions(List list) {

        List<View> views = new ArrayList<>();
        views.add(findViewById(ChatResourceIds.chargeOption1));
        views.add(findViewById(ChatResourceIds.chargeOption2));
        views.add(findViewById(ChatResourceIds.chargeOption3));
        views.add(findViewById(ChatResourceIds.chargeOption4));
        views.add(findViewById(ChatResourceIds.chargeOption5));
        views.add(findViewById(ChatResourceIds.chargeOption6));

        for (int i=0; i<views.size(); i++) {
            View view = views.get(i);
            if (i <= list.size() - 1) {
                final ChargeItem item = (ChargeItem) list.get(i);
                view.setVisibility(View.VISIBLE);
                view.setTag(item);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tile click first clears the previous tile's highlight, then highlights
                        // this tile and copies its points into the amount field, which then runs
                        // the TextWatcher once it is attached.
                        if (selectedView != null) {
                            selectedView.findViewById(ChatResourceIds.chargeSelectedTop).setVisibility(View.GONE);
                            selectedView.findViewById(ChatResourceIds.chargeSelectedLeft).setVisibility(View.GONE);
                            selectedView.findViewById(ChatResourceIds.chargeSelectedRight).setVisibility(View.GONE);
                            selectedView.findViewById(ChatResourceIds.chargeSelectedBottom).setVisibility(View.GONE);
                            selectedView.findViewById(ChatResourceIds.chargeSelectedText).setVisibility(View.GONE);
                        }
                        selectedView = view;
                        selectedView.findViewById(ChatResourceIds.chargeSelectedTop).setVisibility(View.VISIBLE);
                        selectedView.findViewById(ChatResourceIds.chargeSelectedLeft).setVisibility(View.VISIBLE);
                        selectedView.findViewById(ChatResourceIds.chargeSelectedRight).setVisibility(View.VISIBLE);
                        selectedView.findViewById(ChatResourceIds.chargeSelectedBottom).setVisibility(View.VISIBLE);
                        selectedView.findViewById(ChatResourceIds.chargeSelectedText).setVisibility(View.VISIBLE);
                        // The tag is the ChargeItem set when the tile was bound; the check guards
                        // against tiles whose tag a later call has cleared.
                        if (selectedView != null && selectedView.getTag() != null && selectedView.getTag() instanceof ChargeItem) {
                            ChargeItem obj = (ChargeItem) selectedView.getTag();
                            EditText editText = (EditText) findViewById(ChatResourceIds.chargeAmountInput);
                            editText.setText("" + obj.points);
                        }
                    }
                });
                ImageView icon = (ImageView) view.findViewById(ChatResourceIds.chargeOptionIcon);
                View selectedTop = view.findViewById(ChatResourceIds.chargeSelectedTop);
                View selectedLeft = view.findViewById(ChatResourceIds.chargeSelectedLeft);
                View selectedRight = view.findViewById(ChatResourceIds.chargeSelectedRight);
                View selectedBottom = view.findViewById(ChatResourceIds.chargeSelectedBottom);
                View selectedText = view.findViewById(ChatResourceIds.chargeSelectedText);
                selectedTop.setVisibility(View.GONE);
                selectedLeft.setVisibility(View.GONE);
                selectedRight.setVisibility(View.GONE);
                selectedBottom.setVisibility(View.GONE);
                selectedText.setVisibility(View.GONE);
                ImageLoader.display(item.imageUrl, icon, VangoghConfigs.secondaryConfig);
            } else {
                view.setTag(null);
                view.setVisibility(View.INVISIBLE);
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * Sends the current balance field in an ACTION_UPDATEBALANCE local broadcast and mirrors it in
     * the balance text; the work is posted to the UI thread because network callbacks call this.
     */
    private void broadcastBalanceUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("GIFTBROADCASTACTION");
                intent.putExtra("ACTION_KEY", "ACTION_UPDATEBALANCE");
                intent.putExtra("BALANCE_KEY", balance);
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
                TextView balanceView = findViewById(ChatResourceIds.balanceText);
                balanceView.setText("" + balance);
            }
        });
    }

    /**
     * Polls the server balance after a payment until it exceeds preBalance. Each miss reschedules
     * the call on the net-tool looper 3000 ms later with one fewer retry, so a start value of 5
     * makes at most six requests over about 15 seconds before giving up. A failed request, or one
     * without a data object, is retried or given up on the same way.
     */
    private void queryBalance(final int preBalance, final int hangoverTimes) {
        BaseNetScene netScene = new GetLiveBalance(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object userData) {
                if (errType == 0 && errCode == 0 && responseData != null && responseData.optJSONObject("data") != null) {
                    int newBalance = responseData.optJSONObject("data").optInt("balance");
                    // Only a strictly higher balance counts as credited; an equal value is treated
                    // as not yet arrived.
                    if (newBalance > preBalance) {
                        balance = newBalance;
                        TGTToast.showToast("充值成功");
                        hideProgress();
                        broadcastBalanceUpdate();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EditText editText = (EditText) findViewById(ChatResourceIds.chargeAmountInput);
                                editText.setText("");
                            }
                        });
                        // The gift is auto-sent only when it is fully affordable: for price 10 and
                        // selectCount 3 the balance must be at least 30. Otherwise the screen
                        // stays open showing the new balance.
                        if (gift != null && selectCount > 0 && gift.price > 0 && balance >= gift.price * selectCount) {
                            Intent intent = new Intent("GIFTBROADCASTACTION");
                            intent.putExtra("ACTION_KEY", "ACTION_SENDGIFT");
                            intent.putExtra("GIFT_KEY", gift);
                            intent.putExtra("COUNT_KEY", selectCount);
                            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
                            // The screen closes on a successful recharge only through this branch.
                            finish();
                        }
                    } else if (hangoverTimes > 0 ) {
                        // Balance not updated yet; ask again after a delay
                        new Handler(LooperHolder.getNetToolLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryBalance(preBalance, hangoverTimes - 1);
                            }
                        }, 3000);
                    } else {
                        // Retries are used up, so the progress indicator is dismissed and the
                        // screen closes, even though the payment itself was reported successful.
                        TGTToast.showToast("获取充值结果失败，可能是银行到账有延迟，请稍后重新进入充值页面刷新余额");
                        hideProgress();
                        finish();
                    }
                } else if (hangoverTimes > 0) {
                    new Handler(LooperHolder.getNetToolLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryBalance(preBalance, hangoverTimes - 1);
                        }
                    }, 3000);
                } else {
                    TGTToast.showToast("获取充值结果失败，可能是银行到账有延迟，请稍后重新进入充值页面刷新余额");
                    hideProgress();
                    finish();
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.layoutChargeActivity);
        setTitle("我的账户");
        // All launch parameters are read before any request is sent, because the callbacks below
        // read these fields.
        difference = super.getIntent().getIntExtra("LIVEROOMCHARGEACTIVITY_DIFFERENCE", 0);
        balance = super.getIntent().getIntExtra("LIVEROOMCHARGEACTIVITY_BALANCE", 0);
        gift = (LiveroomGiftView.Gift) super.getIntent().getSerializableExtra("LIVEROOMCHARGEACTIVITY_GIFT");
        selectCount = super.getIntent().getIntExtra("LIVEROOMCHARGEACTIVITY_SELECTCOUNT", 0);
        rate = super.getIntent().getIntExtra("LIVEROOMCHARGEACTIVITY_RATE", 100);
        offerId = super.getIntent().getStringExtra("LIVEROOMCHARGEACTIVITY_OFFERID");
        platform = super.getIntent().getStringExtra("LIVEROOMCHARGEACTIVITY_PF");
        View loading = findViewById(ChatResourceIds.loadingView);
        View contentContainer = findViewById(ChatResourceIds.chargeContent);
        // The content stays hidden behind the loading view until the charge configuration request
        // succeeds.
        loading.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Without a current game neither request can be built, so the screen closes before
        // anything is sent.
        if (game == null) {
            finish();
            return;
        }

        // The balance refresh runs independently of the config request, so its result may arrive
        // before or after the options are shown.
        BaseNetScene balanceNetScene = new GetLiveBalance(game.f_gameId);
        balanceNetScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object userData) {
                if (errType == 0 && errCode == 0 && responseData != null && responseData.optJSONObject("data") != null) {
                    int newBalance = responseData.optJSONObject("data").optInt("balance");
                    // Only a changed value is broadcast. A failed request is ignored and the
                    // balance from the Intent stays in use.
                    if (newBalance != balance) {
                        balance = newBalance;
                        broadcastBalanceUpdate();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView balanceView = findViewById(ChatResourceIds.balanceText);
                                balanceView.setText("" + balance);
                            }
                        });
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(balanceNetScene);

        // Loads the preset options. Success builds the whole interactive UI; any failure shows the
        // server message, or a generic one, and closes the screen.
        BaseNetScene netScene = new ChargeConfig(game.f_gameId);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject responseData, Object userData) {
                // Switches to the UI thread because all of the following work touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errType == 0 && errCode == 0 && responseData != null && responseData.optJSONObject("data") != null) {
                            View loading = findViewById(ChatResourceIds.loadingView);
                            View contentContainer = findViewById(ChatResourceIds.chargeContent);
                            loading.setVisibility(View.GONE);
                            contentContainer.setVisibility(View.VISIBLE);
                            TextView balanceView = findViewById(ChatResourceIds.balanceText);
                            balanceView.setText("" + balance);

                            // Each entry of data.list becomes a ChargeItem in the same order,
                            // which decides which tile it lands on in updateGiftOptions.
                            JSONArray itemArray = responseData.optJSONObject("data").optJSONArray("list");
                            List<ChargeItem> items = new ArrayList<>();
                            for (int i=0; i<itemArray.length(); i++) {
                                items.add(ChargeItem.fromJson(itemArray.optJSONObject(i)));
                            }
                            updateGiftOptions(items);
                            // This runs before the TextWatcher below is attached, so setting the
                            // text here does not go through afterTextChanged; the price preview is set here directly.
                            if (difference > 0) {
                                EditText editText = (EditText) findViewById(ChatResourceIds.chargeAmountInput);
                                editText.setText("" + difference);
                                ((TextView) findViewById(ChatResourceIds.payAmountText)).setText("¥ " + new Formatter().format("%.2f", difference * 1.0 / rate).toString());
                            }
                            findViewById(ChatResourceIds.chargeAmountInput).requestFocus();
                            // Tapping the amount field hides the selected tile's highlight but
                            // leaves selectedView set. The pay button can therefore still fall
                            // back to that tile when the field holds no positive number.
                            findViewById(ChatResourceIds.chargeAmountInput).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (selectedView != null) {
                                        selectedView.findViewById(ChatResourceIds.chargeSelectedTop).setVisibility(View.GONE);
                                        selectedView.findViewById(ChatResourceIds.chargeSelectedLeft).setVisibility(View.GONE);
                                        selectedView.findViewById(ChatResourceIds.chargeSelectedRight).setVisibility(View.GONE);
                                        selectedView.findViewById(ChatResourceIds.chargeSelectedBottom).setVisibility(View.GONE);
                                        selectedView.findViewById(ChatResourceIds.chargeSelectedText).setVisibility(View.GONE);
                                    }
                                }
                            });
                            ((EditText) findViewById(ChatResourceIds.chargeAmountInput)).addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    // Empty or non-numeric text leaves points at 0, which previews
                                    // as "¥ 0.00".
                                    int points = 0;
                                    try {
                                        points = Integer.valueOf(editable.toString());
                                    } catch (Exception e) {
                                    }
                                    // Above the 2,000,000 cap only a toast is shown here; the pay
                                    // button is where the cap is enforced.
                                    if (points > 200 * 10000) {
                                        TGTToast.showToast("最大不能超过2000000点券");
                                    }
                                    TextView payTextView = (TextView) findViewById(ChatResourceIds.payAmountText);
                                    // The price is points divided by rate as a double, formatted
                                    // to two decimals: 1550 points at rate 100 shows "¥ 15.50".
                                    payTextView.setText("¥ " + new Formatter().format("%.2f", points * 1.0 / rate).toString());
                                }
                            });
                            findViewById(ChatResourceIds.payButton).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A typed amount takes priority over the selected tile; a
                                    // parse failure yields 0, which falls through to the tile
                                    // branch.
                                    int points = 0;
                                    EditText editText = (EditText) findViewById(ChatResourceIds.chargeAmountInput);
                                    try {
                                        points = Integer.valueOf(editText.getText().toString());
                                    } catch (Exception e) {
                                    }
                                    if (points > 0) {
                                        if (points > 200 * 10000) {
                                            TGTToast.showToast("最大不能超过2000000点券");
                                        } else if (points % 100 != 0) {
                                            TGTToast.showToast("请输入100的整数倍");
                                        } else {
                                            // initPay is called before every launch, with the same
                                            // offerId and platform.
                                            MidasPayManager.getInstance().initPay(LiveRoomChargeActivity.this, offerId, platform);
                                            MidasPayManager.getInstance().launchPointsPay(LiveRoomChargeActivity.this, points, AccountManager.getUserId(), offerId, platform, new IAPMidasPayCallBack() {
                                                @Override
                                                public void MidasPayCallBack(APMidasResponse response) {
                                                    // resultCode 0 is success, and -1, 2 and 3 each show
                                                    // their own toast; any other code is ignored
                                                    // silently.
                                                    if (response.resultCode == 0) {
                                                        TGTToast.showToast("支付成功");
                                                        LiveRoomChargeActivity.this.showProgress("正在获取充值结果，请耐心等待");
                                                        // The balance field at callback time is the
                                                        // baseline, so the recharge counts as arrived only
                                                        // once the server reports more than that.
                                                        queryBalance(balance, 5);
                                                    } else if (response.resultCode == -1) {
                                                        TGTToast.showToast("支付流程失败");
                                                    } else if (response.resultCode == 2) {
                                                        TGTToast.showToast("用户取消支付");
                                                    } else if (response.resultCode == 3) {
                                                        TGTToast.showToast("支付参数错误参数错误");
                                                    }
                                                }

                                                @Override
                                                public void MidasPayNeedLogin() {
                                                    // An expired session shows a toast and calls
                                                    // ChatHelper.attach with the application context;
                                                    // the payment is not retried.
                                                    LiveRoomChargeActivity.this.showToast("登录态失效，支付失败");
                                                    ChatHelper.attach(getApplicationContext());
                                                }
                                            });
                                        }
                                    } else if (selectedView != null && selectedView.getTag() instanceof ChargeItem) {
                                        ChargeItem item = (ChargeItem) selectedView.getTag();
                                        MidasPayManager.getInstance().initPay(LiveRoomChargeActivity.this, offerId, platform);
                                        MidasPayManager.getInstance().launchPointsPay(LiveRoomChargeActivity.this, item.points, AccountManager.getUserId(), offerId, platform, new IAPMidasPayCallBack() {
                                            @Override
                                            public void MidasPayCallBack(APMidasResponse response) {
                                                if (response.resultCode == 0) {
                                                    TGTToast.showToast("支付成功");
                                                    LiveRoomChargeActivity.this.showProgress("正在获取充值结果，请耐心等待");
                                                    queryBalance(balance, 5);
                                                } else if (response.resultCode == -1) {
                                                    TGTToast.showToast("支付流程失败");
                                                } else if (response.resultCode == 2) {
                                                    TGTToast.showToast("用户取消支付");
                                                } else if (response.resultCode == 3) {
                                                    TGTToast.showToast("支付参数错误参数错误");
                                                }
                                            }

                                            @Override
                                            public void MidasPayNeedLogin() {
                                                LiveRoomChargeActivity.this.showToast("登录态失效，支付失败");
                                                ChatHelper.attach(getApplicationContext());
                                            }
                                        });
                                    } else {
                                        // Reached when there is neither a positive typed amount
                                        // nor a selected tile carrying a ChargeItem.
                                        TGTToast.showToast("请选择需要充值的点券");
                                    }
                                }
                            });
                        } else {
                            // A server errMsg is preferred; an empty one falls back to the generic
                            // failure text.
                            if (TextUtils.isEmpty(errMsg)) {
                                TGTToast.showToast("拉取数据失败");
                            } else {
                                TGTToast.showToast(errMsg);
                            }
                            finish();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One preset recharge option from the config list: points come from "number" and the tile icon
     * from "url".
     */
    public static class ChargeItem {
        public int points;
        public String imageUrl;

        /**
         * Missing fields become 0 and an empty string through optInt and optString; a null object
         * yields null instead of an item.
         */
        public static ChargeItem fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ChargeItem item = new ChargeItem();
            item.points = jsonObject.optInt("number");
            item.imageUrl = jsonObject.optString("url");
            return item;
        }
    }
}
