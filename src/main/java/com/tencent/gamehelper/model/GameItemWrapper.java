/*
 * Wraps a GameItem so FixedSubPageAdapter can identify each page by its game id through getID.
 */
package com.tencent.gamehelper.model;

import com.tencent.wegame.common.fragment.FixedSubPageAdapter;

public class GameItemWrapper implements FixedSubPageAdapter.Identifiable {
    public GameItem gameItem;
    public GameItemWrapper(GameItem gameItem) {
        this.gameItem = gameItem;
    }

    @Override
    public long getID() {
        return gameItem.f_gameId;
    }
}
