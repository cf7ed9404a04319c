/*
 * Runnable that PayOrderCallback.postCallback posts to the main thread. It packs the callback
 * type, result, message and order error code into a JSON string and passes it, through
 * localInterface, to the page callback named in PayOrderCallback.
 */
package com.tencent.gamehelper.webview;

import org.json.JSONException;
import org.json.JSONObject;

class PostCallbackTask implements Runnable {

  final PayOrderCallback callback;
  final int callbackType;
  final int result;
  final String returnMsg;
  /**
   * Non-zero only for create-order failures, where it holds the server's res value. All other
   * messages send 0.
   */
  final int orderRet;  // 创单失败的错误码

  PostCallbackTask(PayOrderCallback callback, int callbackType, int result, String returnMsg, int orderRet) {
    this.callback = callback;
    this.callbackType = callbackType;
    this.result = result;
    this.returnMsg = returnMsg;
    this.orderRet = orderRet;
  }

  @Override
  public void run() {
    try {
      JSONObject object = new JSONObject();
      object.put("callbackType", callbackType);
      object.put("result", result);
      object.put("returnMsg", returnMsg);
      object.put("orderRet", orderRet);

      callback.localInterface.executeCallback(callback.callbackName, object.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      // If building the JSON fails, a fixed payload with result -100 is sent instead, so the page
      // still gets a reply.
      callback.localInterface.executeCallback(callback.callbackName, "{\"callbackType\":0,\"result\":-100,\"returnMsg\":\"操作失败\", \"orderRet\":0}");
    }
  }
}
