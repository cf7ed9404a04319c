/*
 * Shared base for the per-game tab fragments. The subclass's createGameList builds gameItems once,
 * when the view is first created. RefreshGamesTask rebuilds it on the main thread whenever game
 * storage reports an add, change or delete. A subclass's onViewCreated calls selectLastUsedGame,
 * which records sourceTag and jumps to the stored game, and onDestroy saves the game under the
 * current pager item back under that tag.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.bible.utils.CollectionUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameItemWrapper;
import com.tencent.gamehelper.view.IndicatorViewPagerFragment;
import com.tencent.wegame.common.fragment.FixedSubPageAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public abstract class AllGamesSwitchFragment extends IndicatorViewPagerFragment {

    /**
     * Holds GameItemWrapper elements; subclasses and RefreshGamesTask replace the whole list
     * rather than editing it.
     */
    protected List gameItems;

    protected String sourceTag;

    /**
     * Null input gives an empty list and null entries are dropped, so positions count only the
     * non-null games.
     */
    protected static List wrapGameItems(List gameItems) {
        List wrappedGames = new ArrayList<>();
        if (gameItems != null) {
            for (GameItem gameItem : (List<GameItem>) gameItems) {
                if (gameItem != null) {
                    wrappedGames.add(new GameItemWrapper(gameItem));
                }
            }
        }
        return wrappedGames;
    }

    private void subscribeGameEvents() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_GAME_ADD, EventId.ON_STG_GAME_MOD, EventId.ON_STG_GAME_DEL)
                .addEventIdHandler((eventId, data) -> onGameEvent((EventId) eventId, data));
    }

    private Unit onGameEvent(EventId eventId, Object data) {
        // Events arriving after the fragment is destroyed are ignored; the null return serves as
        // the handler's Unit result.
        if (isDestroyedOrFinishing()) {
            return null;
        }
        switch (eventId) {
            case ON_STG_GAME_ADD:
            case ON_STG_GAME_MOD:
            case ON_STG_GAME_DEL:
                TLog.d(mSimpleName, " update GameItems when GameStorge Change ");
                // Posting to the main thread keeps the list swap and adapter refresh on the UI
                // thread, whatever thread raised the event.
                ThreadPool.runOnMainThread(new RefreshGamesTask(this));
            default:
                break;
        }
        return null;
    }

    @Override
    public int getIndicatorCount() {
        return gameItems.size();
    }

    @Override
    public int getPageIndex(FixedSubPageAdapter.Identifiable identifiable) {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building the list only when it is null keeps the existing tabs, including any appended
        // batches, when the view is recreated.
        if (gameItems == null) {
            gameItems = createGameList();
        }
        subscribeGameEvents();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameItemWrapper gameItemWrapper = (GameItemWrapper) CollectionUtils.safeGet(gameItems, indicatorPager.getCurrentItem());
        if (gameItemWrapper != null) {
            GameManager.saveLastUsedGameItem(gameItemWrapper.gameItem, sourceTag);
        }
    }

    public abstract List createGameList();

    public void selectLastUsedGame(String tag) {
        sourceTag = tag;
        GameItem gameItem = GameManager.getLastUsedGame(sourceTag);
        if(gameItem != null) {
            // The loop stops at the first game with the same id; if none matches, the pager is
            // left as it is.
            for(int j = 0; j < gameItems.size(); j++) {
                GameItem item = ((GameItemWrapper)gameItems.get(j)).gameItem;
                if(gameItem.f_gameId == item.f_gameId) {
                    indicatorPager.setCurrentItem(j);
                    TLog.d(mSimpleName, "setCurrentAppModule lastUsedGame:" + gameItem.f_gameName);
                    return;
                }
            }
        }
    }
}
