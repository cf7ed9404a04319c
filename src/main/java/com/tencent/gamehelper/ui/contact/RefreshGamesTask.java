/*
 * Rebuilds a tab fragment's game list. It resets the pager to the first tab, clears gameItems so
 * createGameList starts from an empty list, then refreshes the adapters.
 */
package com.tencent.gamehelper.ui.contact;

class RefreshGamesTask implements Runnable {

    final AllGamesSwitchFragment fragment;

    RefreshGamesTask(AllGamesSwitchFragment owner) {
        fragment = owner;
    }

    @Override
    public void run() {
        fragment.indicatorPager.setCurrentItem(0);
        fragment.gameItems = null;
        fragment.gameItems = fragment.createGameList();
        fragment.refreshAdapters();
    }
}
