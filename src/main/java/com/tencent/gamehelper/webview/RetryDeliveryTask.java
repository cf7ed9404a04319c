/*
 * Posted with a delay by PayOrderCallback.retryDelivery. When run, it sends one more delivery
 * query for the same order, carrying the same message.
 */
package com.tencent.gamehelper.webview;

class RetryDeliveryTask implements Runnable {

  final PayOrderCallback callback;
  final String returnMsg;

  RetryDeliveryTask(PayOrderCallback callback, String returnMsg) {
    this.callback = callback;
    this.returnMsg = returnMsg;
  }

  @Override
  public void run() {
    callback.queryDelivery(returnMsg);
  }
}
