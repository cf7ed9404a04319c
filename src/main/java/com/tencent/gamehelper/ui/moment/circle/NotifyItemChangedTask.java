/*
 * Runnable that notifies the circle adapter that one row changed; handleEvent posts it to the UI
 * thread.
 */
package com.tencent.gamehelper.ui.moment.circle;

class NotifyItemChangedTask implements java.lang.Runnable {
  final CircleItemAdapter adapter;
  final int position;

  NotifyItemChangedTask(CircleItemAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void run() {
    adapter.notifyItemChanged(position);
  }
}
