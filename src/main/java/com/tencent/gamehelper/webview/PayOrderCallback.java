/*
 * Tracks one order for one page callback, from creation to delivery. onNetEnd receives the
 * create-order reply, stores orderId and starts the Midas payment on the main thread.
 * MidasPayListener then calls queryDelivery, and DeliveryCheckCallback and RetryDeliveryTask loop
 * through retryDelivery until delivery is confirmed or the retry budget is spent. Every outcome
 * reaches the page through postCallback. The retry counters live in the instance, so one instance
 * serves a single order.
 */
package com.tencent.gamehelper.webview;

import android.text.TextUtils;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.midas.MidasPayManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CheckDeliveredScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;

import org.json.JSONObject;

class PayOrderCallback implements SceneResultListener {

  final LocalInterface localInterface;
  final String callbackName;

  PayOrderCallback(LocalInterface localInterface, String callbackName) {
    this.localInterface = localInterface;
    this.callbackName = callbackName;
  }

  /**
   * callbackType values; every message sent to the page carries one of these.
   */
  final int CALLBACK_TYPE_CREATE = 0;
  final int CALLBACK_TYPE_PROGRESS = 1;
  final int CALLBACK_TYPE_PAY = 2;

  /**
   * result values sent to the page. Progress notices also use -100.
   */
  final int RESULT_SUCCESS = 0;
  final int RESULT_FAILED = -1;
  final int RESULT_ORDER_ERROR = -2;
  final int RESULT_CANCELLED = -3;
  final int RESULT_PAY_ERROR = -4;
  final int RESULT_DELIVERING = -5;
  final int RESULT_EXCEPTION = -100;

  final void postCallback(int callbackType, int result, String returnMsg, int orderRet) {
    MainThreadHandler.getSharedInstance().post(
        new PostCallbackTask(this, callbackType, result, returnMsg, orderRet));
  }

  /**
   * Stays empty until a create-order reply succeeds. queryDelivery sends whatever it holds.
   */
  String orderId = "";
  int deliveryRetryCount = 0;
  int deliveryRetryInterval = 0;
  /**
   * Counts the delayed retries scheduled so far. It is never reset, so the budget covers the whole
   * order.
   */
  int retriedCount = 0;

  final void queryDelivery(String returnMsg) {
    BaseNetScene delivery = new CheckDeliveredScene(orderId);
    delivery.setCallback(new DeliveryCheckCallback(this, returnMsg));
    SceneCenter.getInstance().sendWithPriority(delivery);
  }

  private void startMidasPay(String urlParams) {
    // init runs before every launch, using the activity held by localInterface.
    MidasPayManager.getInstance().init(localInterface.getActivity());
    MidasPayManager.getInstance().launchGoodsPay(localInterface.getActivity(), "", urlParams,
        localInterface.mWebViewFragment.currentRole.f_roleId, new MidasPayListener(this));
  }

  final void retryDelivery(String returnMsg) {
    // With a count of 3, for example, retries 1 to 3 are posted deliveryRetryInterval ms apart,
    // and the fourth call reports RESULT_DELIVERING with the pay result's message.
    if (retriedCount < deliveryRetryCount) {
      ++retriedCount;
      localInterface.mWebViewFragment.uiHandler.postDelayed(new RetryDeliveryTask(this, returnMsg),
          deliveryRetryInterval);
    } else {
      postCallback(CALLBACK_TYPE_CREATE, RESULT_DELIVERING, returnMsg, 0);
    }
  }

  @Override
  public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object callBackObj) {
    // Integer.MIN_VALUE marks a missing response, so the failure text shows it, as in
    // 创建订单失败(-2147483648).
    int res = Integer.MIN_VALUE;
    String msg = "";
    boolean success = false;
    if (response != null) {
      res = response.optInt("res");
      msg = response.optString("msg");
      // Success needs res 0 and a data object. Otherwise RESULT_ORDER_ERROR is sent with the
      // server's msg, or with a text holding res, and res itself goes in as orderRet.
      if (res == 0) {
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
          success = true;
          postCallback(CALLBACK_TYPE_PROGRESS, -100, "正在请求支付...", 0);
          // Stored before the pay launch so that the later delivery queries target this order.
          orderId = data.optString("orderId");
          final String urlParams = data.optString("urlParams");
          MainThreadHandler.getSharedInstance().post(() -> startMidasPay(urlParams));
        }
      }
    }
    if (!success) {
      postCallback(CALLBACK_TYPE_CREATE, RESULT_ORDER_ERROR, TextUtils.isEmpty(msg) ? "创建订单失败(" + res + ")" : msg, res);
    }
  }
}
