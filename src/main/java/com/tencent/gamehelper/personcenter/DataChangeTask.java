/*
 * Runnable that calls updateTab on the held tab view; handleEvent posts it with a delay.
 */
package com.tencent.gamehelper.personcenter;

class DataChangeTask implements Runnable {

  final CommonPersonTabView view;

  DataChangeTask(CommonPersonTabView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.updateTab();
  }
}
