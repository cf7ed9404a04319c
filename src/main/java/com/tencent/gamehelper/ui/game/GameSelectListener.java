/*
 * Callback through which GameSwitchView reports the newly chosen game.
 */
package com.tencent.gamehelper.ui.game;

import com.tencent.gamehelper.model.GameItem;

public interface GameSelectListener {
    void onGameSelected(GameItem gameItem);
}
