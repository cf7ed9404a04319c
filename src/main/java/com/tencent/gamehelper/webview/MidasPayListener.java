/*
 * Turns the Midas pay SDK's result into messages for the page through PayOrderCallback. A success
 * starts the delivery check through queryDelivery. Cancellation, failure or an expired login is
 * reported with postCallback as a CREATE-type message.
 */
package com.tencent.gamehelper.webview;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;

class MidasPayListener implements IAPMidasPayCallBack {

  final PayOrderCallback callback;

  MidasPayListener(PayOrderCallback callback) {
    this.callback = callback;
  }

  @Override
  public void MidasPayCallBack(APMidasResponse response) {
    // Starts as RESULT_PAY_ERROR. Any resultCode other than 0 and 2, or resultCode 0 with a
    // payState other than 0 or 1, is therefore reported as a failure; for example, resultCode 3
    // with payState 0 gives the text 支付失败(3-0).
    int status = callback.RESULT_PAY_ERROR;
    switch (response.resultCode) {
      case 0:
        switch (response.payState) {
          case 0:
            status = callback.RESULT_DELIVERING;
            break;
          case 1:
            status = callback.RESULT_CANCELLED;
            break;
        }
        break;
      case 2:
        status = callback.RESULT_CANCELLED;
        break;
    }
    if (status == callback.RESULT_DELIVERING) {
      // 支付成功，通知前端并查询发货状态
      callback.postCallback(callback.CALLBACK_TYPE_PAY, -100, "支付成功，正在检查发货状态...", 0);
      // resultMsg is carried through the delivery checks and becomes the final message if the
      // retries run out.
      callback.queryDelivery(response.resultMsg);
    } else {
      // 通知前端支付失败或取消
      String msg;
      if (status == callback.RESULT_CANCELLED) {
        msg = "取消支付";
      } else {
        msg = "支付失败(" + response.resultCode + "-" + response.payState + ")";
      }
      callback.postCallback(callback.CALLBACK_TYPE_CREATE, status, msg, 0);
    }
  }

  @Override
  public void MidasPayNeedLogin() {
    // 通知前端登录失效
    callback.postCallback(callback.CALLBACK_TYPE_CREATE, -1, "登录态失效，请重新登录", 0);
  }
}
