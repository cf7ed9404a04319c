/*
 * Runs TrafficStatManager.reportTraffic off the event thread when handleEvent posts it to the
 * thread pool.
 */
package com.tencent.gamehelper.ui.auxiliary.traffic;

class ReportTask implements Runnable {
    final TrafficStatManager statManager;

    ReportTask(TrafficStatManager statManager) {
        this.statManager = statManager;
    }

    @Override
    public void run() {
        statManager.reportTraffic();
    }
}
