/*
 * Handles one CheckDeliveredScene reply for a paid order. A reply whose data has delivered set to
 * true tells the page that delivery succeeded. Every other outcome (a failed request, missing
 * data, or not yet delivered) goes to retryDelivery, which either polls again or gives up. If no
 * reply has supplied retry limits yet, both are zero, so the first failure gives up at once.
 */
package com.tencent.gamehelper.webview;

import com.tencent.gamehelper.netscene.SceneResultListener;

import org.json.JSONObject;

class DeliveryCheckCallback implements SceneResultListener {

  final PayOrderCallback callback;
  final String returnMsg;

  DeliveryCheckCallback(PayOrderCallback callback, String returnMsg) {
    this.callback = callback;
    this.returnMsg = returnMsg;
  }

  @Override
  public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object callBackObj) {
    if (errType == 0 && errCode == 0 && response != null) {
      JSONObject data = response.optJSONObject("data");
      if (data != null) {
        boolean delivered = data.optBoolean("delivered");
        if (delivered) {
          // 通知前端发货成功
          callback.postCallback(callback.CALLBACK_TYPE_CREATE, 0, "支付成功！发货成功！", 0);
        } else {
          // 尝试重新查询发货结果
          if (callback.deliveryRetryCount == 0 && callback.deliveryRetryInterval == 0) {
            // Retry limits are copied only while both are still zero, which in practice means from
            // the first reply that says not delivered. For example, count 3 and interval 2 give up
            // to 3 more queries 2000 ms apart.
            callback.deliveryRetryCount = data.optInt("count");
            callback.deliveryRetryInterval = data.optInt("interval") * 1000;
          }
          callback.retryDelivery(returnMsg);
        }
      } else {
        // 尝试重新查询发货结果
        callback.retryDelivery(returnMsg);
      }
    } else {
      // 尝试重新查询发货结果
      callback.retryDelivery(returnMsg);
    }
  }
}
