/*
 * Runnable that refreshes the match list adapter after handleAlarmEvent clears a match's reminder,
 * run on the UI thread.
 */
package com.tencent.gamehelper.ui.league;

class AlarmDelNotifier
        implements Runnable {
    final LeagueChartListAdapterV2 adapter;

    AlarmDelNotifier(LeagueChartListAdapterV2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
