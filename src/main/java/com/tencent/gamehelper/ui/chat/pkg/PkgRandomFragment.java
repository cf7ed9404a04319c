/*
 * Lets the user set up a random-split currency packet: enter a total amount, a share count and a
 * message, see the live price, then pay for it. Two text watchers run refreshCountState and
 * refreshAmountState on every edit; these check the inputs against limits from PkgCurrencyInfo,
 * color the fields and enable or disable the confirm button. Confirm runs submitOrder, which sends
 * a MoneyOrderScene. orderCallback then starts payment through MidasPayManager, and
 * MidasPayCallBack reports the outcome. On success, finishWithResult hands orderId back as an
 * activity result or a local broadcast. initViews must run before initData, and viewsReady and
 * dataReady make setUserVisibleHint wait for both.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.FragmentPkgRandomBinding;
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
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.comm.APLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

public class PkgRandomFragment extends BaseFragment implements View.OnClickListener, IAPMidasPayCallBack {
   /**
    * Set in onCreateView and cleared in onDestroyView; initViews binds to the given view only when
    * this is null.
    */
   private FragmentPkgRandomBinding binding;
   EditText amountInput;
   EditText countInput;
   EditText messageInput;
   TextView totalPriceText;
   TextView cancelLink;
   TextView rulesLink;
   TextView gameChangeLink;
   TextView groupMemberText;
   TextView hintText;
   TextView titleText;
   TextView countLabel;
   Button confirmButton;
   CheckBox agreeCheckBox;
   private String message;
   /**
    * amount and count are written only by submitOrder, after parsing the inputs; the live checks
    * parse their own local copies.
    */
   private int amount;
   private int count;
   private int normalTextColor;
   private int errorTextColor;
   /**
    * Looked up in the host activity, not in the binding, so it is a view the activity shares with
    * this fragment.
    */
   private TextView errorTipText;
   private Activity activity;
   private Context context;
   private LoadingDialog loadingDialog;
   /**
    * numerator/denominator hold pkgInfo.price as a fraction. For example, with 1 and 10, an amount
    * of 50 prices at 50 * 1 / 10 = 5.0.
    */
   private int denominator;
   private int numerator;
   private long sendRoleId;
   private long receiveRoleId;
   private PkgCurrencyInfo pkgInfo;
   private int gameId;
   /**
    * Set only by orderCallback on success; finishWithResult and both OrderManager.delOrder calls
    * read it.
    */
   private String orderId;
   /**
    * Set at the end of initViews; dataReady is set only when initData got a config, so a missing
    * config keeps setUserVisibleHint from refreshing.
    */
   private boolean viewsReady;
   private boolean dataReady;
   /**
    * Used only to post the payment result 10 ms after MidasPayCallBack is called.
    */
   private Handler handler = new Handler();

   /**
    * Does all its work in a runnable posted to the UI thread, because it updates the dialog and
    * the views.
    */
   private SceneResultListener orderCallback = new SceneResultListener() {
      // Counts -30112 replies in a row: the first three trigger a ticket refresh and resubmit, and
      // a fourth falls through to the error toast.
      private volatile int retryCount = 0;

      @Override
      public void onNetEnd(final int sceneId, final int errCode, final String errMsg, final JSONObject data, Object replyData) {
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  // Dismissed before any branch runs, so no outcome leaves the blocking dialog on
                  // screen.
                  loadingDialog.dismiss();
                  if (sceneId == 0 && errCode == 0) {
                     if (data != null) {
                        final JSONObject orderInfo = data.optJSONObject("data");
                        if (orderInfo != null) {
                           orderId = orderInfo.optString("orderId");
                           // Passes this fragment as the pay callback, so the payment outcome
                           // later arrives in MidasPayCallBack or MidasPayNeedLogin.
                           MidasPayManager.getInstance().launchGoodsPay(activity, orderId, orderInfo.optString("urlParams"), sendRoleId, PkgRandomFragment.this);
                           // Records the order as pending; both pay callbacks remove it again with
                           // delOrder.
                           OrderManager.getInstance().addOrder(orderId, 0, gameId);
                        }
                     }
                  } else if (errCode == -30112 && retryCount < 3) {
                     // expired ticket: refresh it and resubmit the order, at most 3 times in a row
                     retryCount++;
                     if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showProgress("票据失效，重新发起创建订单请求...");
                     } else {
                        showToast("票据失效，重新发起创建订单请求...");
                     }
                     ChatHelper.init(PkgRandomFragment.this.context, new Callback() {
                        @Override
                        public void callback(Object... params) {
                           // Resubmits by reading the inputs again, so whatever is in the fields
                           // at that moment is sent and checked again.
                           submitOrder();
                           if (activity instanceof BaseActivity) {
                              ((BaseActivity) activity).hideProgress();
                           }
                        }
                     });
                  } else {
                     // The concatenation turns a null errMsg into the text "null" rather than
                     // passing null.
                     showToast("" + errMsg);
                  }
                  // Any result other than -30112, success included, starts the retry budget again.
                  if (errCode != -30112) {
                     retryCount = 0;
                  }
               }
            });
      }
   };

   /**
    * Attached to amountInput in initViews.
    */
   TextWatcher amountInputWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
         refreshAmountState();
      }
   };
   /**
    * Attached to countInput in initViews, despite its name.
    */
   TextWatcher amountWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         
      }

      @Override
      public void afterTextChanged(Editable editable) {
         refreshCountState();
      }
   };

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      initViews(view);
      initData();
   }

   /**
    * With no orderId it only shows a toast and the screen stays open.
    */
   private void finishWithResult() {
      if (!TextUtils.isEmpty(orderId)) {
         // The PKG_ENTER_FROM_LICENSE extra picks the path: without it, the caller gets the result
         // via setResult; with it, a local broadcast is sent that also carries the receiver role
         // id.
         if (!activity.getIntent().getBooleanExtra("PKG_ENTER_FROM_LICENSE", false)) {
            Intent intent = new Intent();
            intent.putExtra("PKG_ORDER_ID", orderId);
            intent.putExtra("PKG_MSG", message);
            activity.setResult(Activity.RESULT_OK, intent);
         } else {
            Intent intent = new Intent("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
            intent.putExtra("PKG_ORDER_ID", orderId);
            intent.putExtra("PKG_MSG", message);
            intent.putExtra("PKG_RECEIVE_ROLE_ID", receiveRoleId);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
         }
         activity.finish();
      } else {
         showToast("订单号有误");
      }
   }

   /**
    * Relies on initViews having filled the view fields, since it writes labels into them.
    */
   private void initData() {
      Intent intent = activity.getIntent();
      sendRoleId = intent.getLongExtra("PKG_SEND_ROLE_ID", 0);
      receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", 0);
      gameId = intent.getIntExtra("PKG_SEND_GAME_ID", -1);
      // -1 marks a missing extra; it falls back to the current game, and stays -1 when there is
      // none.
      if (gameId == -1) {
         GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
         gameId = gameInfo != null ? gameInfo.f_gameId : -1;
      }
      normalTextColor = getResources().getColor(ChatColorIds.pkgNormalText);
      errorTextColor = getResources().getColor(ChatColorIds.pkgErrorText);
      pkgInfo = PkgMoneyUtils.loadPkgConfig(gameId);
      // Without a config no limits or price exist, so the screen closes, and dataReady stays
      // false.
      if (pkgInfo == null) {
         activity.finish();
         return;
      }
      titleText.setText(pkgInfo.currencyName);
      confirmButton.setText(getString(ResourceIdsSecondary.sendPkgButton, pkgInfo.currencyName));
      rulesLink.setText(getString(ResourceIdsSecondary.pkgRulesLink, pkgInfo.currencyName));
      rulesLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      rulesLink.getPaint().setAntiAlias(true);
      hintText.setText(getString(ResourceIdsSecondary.pkgCountHint, pkgInfo.currencyName));
      // Names the currency of the account's current game, which can differ from gameId when the
      // intent supplied one.
      GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
      gameChangeLink.setText(getString(ResourceIdsSecondary.currentCurrencyLink, PkgMoneyUtils.getCurrencyName(currentGameInfo != null ? currentGameInfo.f_gameId : gameId)));
      gameChangeLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      gameChangeLink.getPaint().setAntiAlias(true);
      dataReady = true;
      // price as a fraction: [numerator, denominator]
      int[] numbers = com.tencent.common.util.StringUtil.toFraction(pkgInfo.price);
      numerator = numbers[0];
      denominator = numbers[1];
      ChatStatReporter.reportRoleEvent21805(gameId, sendRoleId);
   }

   private void initViews(View view) {
      // activity and context captured here are used by every later callback, so this must run
      // before initData and before any click.
      activity = getActivity();
      context = activity.getApplicationContext();
      if (binding == null) binding = FragmentPkgRandomBinding.bind(view);
      countInput = binding.editText1;
      countLabel = binding.textView4;
      titleText = binding.textView5;
      amountInput = binding.editText3;
      groupMemberText = binding.textView3;
      messageInput = binding.editText2;
      totalPriceText = binding.textView6;
      confirmButton = binding.button;
      rulesLink = binding.textView8;
      cancelLink = binding.textView7;
      hintText = binding.textView2;
      gameChangeLink = binding.textView1;
      agreeCheckBox = binding.checkBox;
      errorTipText = activity.findViewById(ChatResourceIds.errorTipText);
      rulesLink.setOnClickListener(this);
      confirmButton.setOnClickListener(this);
      // From here on, every edit of either field reruns the live validation.
      amountInput.addTextChangedListener(amountInputWatcher);
      countInput.addTextChangedListener(amountWatcher);
      gameChangeLink.setOnClickListener(this);
      cancelLink.setOnClickListener(this);
      titleText.setOnClickListener(this);
      // The PKG_GROUP_MEMBER extra is shown inside a formatted label.
      groupMemberText.setText(getString(ResourceIdsSecondary.pkgGroupMember, activity.getIntent().getStringExtra("PKG_GROUP_MEMBER")));
      loadingDialog = new LoadingDialog(activity);
      viewsReady = true;
   }

   /**
    * Does nothing if the fragment is detached or has no view, which matters when the
    * ticket-refresh callback resubmits late.
    */
   private void submitOrder() {
      if (getActivity() == null) {
         return;
      }
      if (getView() == null) {
         return;
      }
      try {
         // Empty, non-numeric or out-of-int-range text in amount or count throws here, before the
         // dialog is shown, and ends in the catch.
         amount = Integer.valueOf(amountInput.getText().toString());
         count = Integer.valueOf(countInput.getText().toString());
         message = messageInput.getText().toString();
         // An empty message is replaced by the default message text, and that value is what gets
         // sent and returned.
         message = TextUtils.isEmpty(message) ? getString(ResourceIdsSecondary.pkgDefaultMessage) : message;
         final int finalAmount = amount;
         // Checks run in order (minimum count, minimum total, minimum per share) and only the
         // first failure is shown.
         if (count < pkgInfo.minNum) {
            errorTipText.setText(getString(ResourceIdsSecondary.pkgMinCountTip, pkgInfo.minNum));
            errorTipText.setVisibility(View.VISIBLE);
            return;
         }
         if (amount < pkgInfo.minAmount) {
            errorTipText.setText(getString(ResourceIdsSecondary.pkgMinAmountTip, pkgInfo.minAmount, pkgInfo.currencyName));
            errorTipText.setVisibility(View.VISIBLE);
            return;
         }
         // Integer division rounds down: amount 10 with count 3 gives 3, so a minOne of 4 rejects
         // it.
         if ((amount / count) < pkgInfo.minOne) {
            errorTipText.setText(getString(ResourceIdsSecondary.pkgMinPerOneTip, pkgInfo.minOne, pkgInfo.currencyName));
            errorTipText.setVisibility(View.VISIBLE);
            return;
         }
         loadingDialog.setTips(getString(ResourceIdsSecondary.pkgCreatingOrder));
         loadingDialog.setCanceledOnTouchOutside(false);
         // The dialog cannot be dismissed by the user; only orderCallback or the catch below
         // closes it.
         loadingDialog.setCancelable(false);
         loadingDialog.show();
         DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
         // The price is rounded to two decimals through a formatted string. For example, 1 / 10
         // with amount 55 gives 5.5, formatted as "5.50" and parsed back as 5.5f.
         float icePrice = Float.valueOf(df.format(numerator * finalAmount * 1.0 / denominator));
         BaseNetScene netScene = new MoneyOrderScene(sendRoleId, 3, receiveRoleId, count, icePrice,
                                                     finalAmount, pkgInfo.currencyType, gameId, message);
         // Replies go to orderCallback, which starts the payment.
         netScene.setCallback(orderCallback);
         SceneCenter.getInstance().sendWithPriority(netScene);
      } catch (NumberFormatException e) {
         e.printStackTrace();
         loadingDialog.dismiss();
         showToast(getString(ResourceIdsSecondary.pkgInputInvalid));
      }
   }

   @Override
   public void MidasPayCallBack(final APMidasResponse response) {
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            switch (response.resultCode) {
               case 0:
                  switch (response.payState) {
                     case 0:
                        finishWithResult();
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
               case 2:
                  showToast("取消支付");
                  break;
               default:
                  showToast("" + response.resultMsg);
                  break;
            }
         }
      }, 10);
      // Runs right away, before the posted runnable, and removes the pending record for every
      // outcome.
      OrderManager.getInstance().delOrder(orderId, 0);
   }

   @Override
   public void MidasPayNeedLogin() {
      // Called instead of a result when the payment side needs a fresh login; the pending order is
      // dropped as well.
      ChatHelper.attach(context);
      TGTToast.showToast(context, "登录态失效", 1);
      APLog.i("MidasPayCallBack", "NeedLogin");
      OrderManager.getInstance().delOrder(orderId, 0);
   }

   /**
    * Runs after every edit of countInput, and from setUserVisibleHint.
    */
   public synchronized void refreshCountState() {
      String inputCount = countInput.getText().toString();
      // Only one leading zero is removed, but setText fires the watcher again, so "007" becomes
      // "07" in a nested call and then "7".
      if (inputCount.startsWith("0")) {
         countInput.setText(inputCount.substring(1, inputCount.length()));
      }
      int defaultTextColor = normalTextColor;
      int secondaryTextColor = normalTextColor;
      int orderNum = 0;
      try {
         orderNum = Integer.valueOf(countInput.getText().toString());
         // Too many shares: it colors the count-side views red, shows the max-count tip, disables
         // confirm and returns before the amount checks and the total.
         if (orderNum > pkgInfo.maxNum) {
            secondaryTextColor = this.errorTextColor;
            confirmButton.setEnabled(false);
            hintText.setTextColor(secondaryTextColor);
            countInput.setTextColor(secondaryTextColor);
            cancelLink.setTextColor(secondaryTextColor);
            countLabel.setTextColor(defaultTextColor);
            amountInput.setTextColor(defaultTextColor);
            titleText.setTextColor(defaultTextColor);
            errorTipText.setText(getString(ResourceIdsSecondary.pkgMaxCountTip, pkgInfo.maxNum));
            errorTipText.setVisibility(View.VISIBLE);
            return;
         }
      } catch (NumberFormatException loadConfigFile) {
         confirmButton.setEnabled(false);
         loadConfigFile.printStackTrace();
      }
      boolean exceedsMaxOne = false;

      // Despite its name this holds the parsed amount; 0 when the field cannot be parsed.
      int wrongMessage;
      try {
         wrongMessage = Integer.valueOf(amountInput.getText().toString());
      } catch (NumberFormatException e) {
         confirmButton.setEnabled(false);
         e.printStackTrace();
         wrongMessage = 0;
      }

      String wrongMessage3 = "";
      boolean wrongMessage1 = false;
      if (orderNum > 0 && wrongMessage > 0) {
         // Per-share check with a small tolerance: amount 100 over 3 shares is 33.33, which
         // exceeds a maxOne of 33; amount 99 gives exactly 33 and passes.
         exceedsMaxOne = orderNum > 0 && (wrongMessage * 1.0 / orderNum - (double)pkgInfo.maxOne > 1.0E-6D);
         if (exceedsMaxOne) {
            defaultTextColor = this.errorTextColor;
            wrongMessage3 = getString(ResourceIdsSecondary.pkgMaxPerOneTip, pkgInfo.maxOne * pkgInfo.price);
            wrongMessage1 = true;
         }
      } else if (wrongMessage > pkgInfo.maxOne && orderNum == 0) {
         defaultTextColor = this.errorTextColor;
         wrongMessage3 = getString(ResourceIdsSecondary.pkgMaxPerOneTip, pkgInfo.maxOne * pkgInfo.price);
         wrongMessage1 = true;
      }

      // Checked last, so when both limits fail, the max-amount tip replaces the per-share tip.
      if (wrongMessage > pkgInfo.maxAmount) {
         defaultTextColor = this.errorTextColor;
         wrongMessage3 = getString(ResourceIdsSecondary.pkgMaxAmountTip, (int)(pkgInfo.maxAmount * pkgInfo.price));
         wrongMessage1 = true;
      }

      // Confirm is enabled only when no limit failed and both numbers are positive.
      if (wrongMessage1) {
         confirmButton.setEnabled(false);
         errorTipText.setText(wrongMessage3);
         errorTipText.setVisibility(View.VISIBLE);
      } else if (wrongMessage > 0 && orderNum > 0) {
         confirmButton.setEnabled(true);
         errorTipText.setVisibility(View.GONE);
      } else {
         confirmButton.setEnabled(false);
         errorTipText.setVisibility(View.GONE);
      }

      // By this point the count is within maxNum, so the count-side views get the normal color
      // again.
      hintText.setTextColor(secondaryTextColor);
      countInput.setTextColor(secondaryTextColor);
      cancelLink.setTextColor(secondaryTextColor);
      countLabel.setTextColor(defaultTextColor);
      amountInput.setTextColor(defaultTextColor);
      titleText.setTextColor(defaultTextColor);
      // The long cast keeps amount * numerator from overflowing int; with 1/10, an amount of 50
      // shows 5.0.
      totalPriceText.setText(getString(ResourceIdsSecondary.pkgTotalPrice, (long)wrongMessage * numerator * 1.0 / denominator));
   }

   /**
    * Runs after every edit of amountInput. It matches refreshCountState, except that when the
    * count is within maxNum it leaves the count-side view colors as they were.
    */
   public synchronized void refreshAmountState() {
      String uId = amountInput.getText().toString();
      // Same single-zero strip as refreshCountState; amountInput's watcher repeats it until no
      // leading zero is left.
      if (uId.startsWith("0")) {
         amountInput.setText(uId.substring(1, uId.length()));
      }
      int defaultTextColor = normalTextColor;
      // This local shadows the field, so the error color has to be read as this.errorTextColor.
      int errorTextColor = normalTextColor;
      int orderNum = 0;
      try {
         orderNum = Integer.valueOf(countInput.getText().toString());
         if (orderNum > pkgInfo.maxNum) {
            errorTextColor = this.errorTextColor;
            confirmButton.setEnabled(false);
            hintText.setTextColor(errorTextColor);
            countInput.setTextColor(errorTextColor);
            cancelLink.setTextColor(errorTextColor);
            countLabel.setTextColor(defaultTextColor);
            amountInput.setTextColor(defaultTextColor);
            titleText.setTextColor(defaultTextColor);
            errorTipText.setText(getString(ResourceIdsSecondary.pkgMaxCountTip, pkgInfo.maxNum));
            errorTipText.setVisibility(View.VISIBLE);
            return;
         }
      } catch (NumberFormatException loadConfigFile) {
         confirmButton.setEnabled(false);
         loadConfigFile.printStackTrace();
      }
      boolean exceedsMaxOne = false;

      int wrongMessage;
      try {
         wrongMessage = Integer.valueOf(amountInput.getText().toString());
      } catch (NumberFormatException e) {
         confirmButton.setEnabled(false);
         e.printStackTrace();
         wrongMessage = 0;
      }

      String wrongMessage3 = "";
      boolean wrongMessage1 = false;
      if (orderNum > 0 && wrongMessage > 0) {
         // Same per-share tolerance check as in refreshCountState.
         exceedsMaxOne = orderNum > 0 && (wrongMessage * 1.0 / orderNum - (double)pkgInfo.maxOne > 1.0E-6D);
         if (exceedsMaxOne) {
            defaultTextColor = this.errorTextColor;
            wrongMessage3 = getString(ResourceIdsSecondary.pkgMaxPerOneTip, pkgInfo.maxOne * pkgInfo.price);
            wrongMessage1 = true;
         }
      } else if (wrongMessage > pkgInfo.maxOne && orderNum == 0) {
         defaultTextColor = this.errorTextColor;
         wrongMessage3 = getString(ResourceIdsSecondary.pkgMaxPerOneTip, pkgInfo.maxOne * pkgInfo.price);
         wrongMessage1 = true;
      }

      if (wrongMessage > pkgInfo.maxAmount) {
         defaultTextColor = this.errorTextColor;
         wrongMessage3 = getString(ResourceIdsSecondary.pkgMaxAmountTip, (int)(pkgInfo.maxAmount * pkgInfo.price));
         wrongMessage1 = true;
      }

      if (wrongMessage1) {
         confirmButton.setEnabled(false);
         errorTipText.setText(wrongMessage3);
         errorTipText.setVisibility(View.VISIBLE);
      } else if (wrongMessage > 0 && orderNum > 0) {
         confirmButton.setEnabled(true);
         errorTipText.setVisibility(View.GONE);
      } else {
         confirmButton.setEnabled(false);
         errorTipText.setVisibility(View.GONE);
      }

      countLabel.setTextColor(defaultTextColor);
      amountInput.setTextColor(defaultTextColor);
      titleText.setTextColor(defaultTextColor);
      totalPriceText.setText(getString(ResourceIdsSecondary.pkgTotalPrice, (long)wrongMessage * numerator * 1.0 / denominator));
   }

   @Override
   public void onClick(View view) {
      // The checkbox must be ticked before confirm can submit. The confirm stat is reported after
      // submitOrder even when validation stops it.
      int id = view.getId();
      if (id == ChatResourceIds.rulesLink) {
         PageRouter.openUrl(activity, getString(ResourceIdsSecondary.pkgRulesUrl, gameId));
      } else if (id == ChatResourceIds.confirmButton) {
         if (!agreeCheckBox.isChecked()) {
            showToast(getString(ResourceIdsSecondary.pkgAgreementUnchecked));
            return;
         }
         submitOrder();
         ChatStatReporter.reportRoleEvent21806(gameId, sendRoleId);
      } else if (id == ChatResourceIds.gameChangeLink) {
         PageRouter.openUrl(activity, getString(ResourceIdsSecondary.pkgCurrencyUrl, gameId));
      } else if (id == ChatResourceIds.cancelLink) {
         // The count-side text and the title work as shortcuts that focus their input and open the
         // keyboard.
         countInput.requestFocus();
         CommonUtils.showSoftInput(activity, true);
      } else if (id == ChatResourceIds.titleText) {
         amountInput.requestFocus();
         CommonUtils.showSoftInput(activity, true);
      }
   }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // Stored so initViews reuses this binding instead of binding again.
      binding = FragmentPkgRandomBinding.inflate(inflater, container, false);
      return binding.getRoot();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Cleared so that a new view, if one is created later, gets a new binding.
      binding = null;
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // Refreshes both only after views and config are ready, since the checks read pkgInfo and
      // the view fields.
      if (isVisibleToUser && viewsReady && dataReady) {
         refreshCountState();
         refreshAmountState();
      }
   }
}
