/*
 * Runnable that calls updateTab on the held view; posted when the event is for another user.
 */
package com.tencent.gamehelper.personcenter;

class CfipRefreshTask implements Runnable {

  final CommonPersonTabView view;

  CfipRefreshTask(CommonPersonTabView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.updateTab();
  }
}
