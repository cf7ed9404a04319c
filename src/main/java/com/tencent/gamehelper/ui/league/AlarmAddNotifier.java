/*
 * Runnable that refreshes the match list adapter after handleAlarmEvent marks a match reminded,
 * run on the UI thread.
 */
package com.tencent.gamehelper.ui.league;

class AlarmAddNotifier
        implements Runnable {
    final LeagueChartListAdapterV2 adapter;

    AlarmAddNotifier(LeagueChartListAdapterV2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
