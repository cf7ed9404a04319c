/*
 * Game tab strip for chat rooms that reveals supported games five at a time. createGameList puts
 * played games first, with the current game moved up from the unplayed list, then the unplayed
 * ones. It appends the next batch to what is already shown and sets hasMore. While hasMore is true
 * an extra trailing tab appears, and tapping it makes canSwitchPage load the next batch in place
 * instead of switching. Each real tab's content is a ChatRoomContactFragment for that game, and
 * clicks are reported as statistics events.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameItemWrapper;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.wegame.common.fragment.FixedSubPageAdapter;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AllGameChatRoomFragment extends AllGamesSwitchFragment {

    /**
     * Set by createGameList; true while the full game list still has entries beyond those in
     * gameItems, which makes getContentCount add the trailing tab.
     */
    boolean hasMore;

    private void reportGameClick(GameItemWrapper gameItemWrapper) {
        if (gameItemWrapper != null && gameItemWrapper.gameItem != null) {
            int eventId;
            // Game id 1002 is reported under its own event id; every other game shares the second
            // one.
            if (gameItemWrapper.gameItem.f_gameId == 1002) {
                eventId = 23297;
            } else {
                eventId = 23296;
            }
            Properties properties = new Properties();
            properties.put("tabGameId", gameItemWrapper.gameItem.f_gameId);
            GameStat.reportEventWithProperties("501", String.valueOf(eventId), properties);
        }
    }

    @Override
    public View createPageView(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(ResourceIdsLarge.chat_room_game_indicator, null);
        TextView textView = view.findViewById(ChatResourceIds.game_name);
        ImageView game_logo = view.findViewById(ChatResourceIds.game_logo);
        View msgCountReminder = view.findViewById(ChatResourceIds.msg_count_reminder);
        // A position equal to the list size is the trailing more-games tab, which gets its own
        // icon and never a reminder badge.
        if (position == gameItems.size()) {
            game_logo.setImageResource(ResourceIdsPrimary.chat_room_more_games);
            game_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            msgCountReminder.setVisibility(View.INVISIBLE);
            return view;
        }
        GameItemWrapper gameItemWrapper = (GameItemWrapper) gameItems.get(position);
        GameItem item = gameItemWrapper.gameItem;
        if (item != null) {
            if (item.f_gameId == 1002) {
                game_logo.setImageResource(ResourceIdsPrimary.chat_room_community_icon);
            } else {
                WGImageLoader.loadInto(item.f_icon3, game_logo);
            }
        }
        game_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The badge is shown only when the item exists, isNewCommon() is false and f_isPlay equals
        // 1; in every other case it stays invisible but still reserves its space.
        boolean hasNewMsg = item == null || item.isNewCommon() || item.f_isPlay != 1;
        msgCountReminder.setVisibility(hasNewMsg ? View.INVISIBLE : View.VISIBLE);

        textView.setText(item.f_gameName + " " + position);
        textView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public Fragment createFragment(int position) {
        GameItem gameItem = null;
        if (gameItems != null && position >= 0 && position < gameItems.size()) {
            GameItemWrapper wrapper = (GameItemWrapper) gameItems.get(position);
            gameItem = wrapper.gameItem;
        }
        return ChatRoomContactFragment.newInstanceForGame(gameItem);
    }

    @Override
    public int getIndicatorCount() {
        return super.getIndicatorCount();
    }

    @Override
    public int getContentCount() {
        // Content pages may outnumber indicators by one: getIndicatorCount returns the plain list
        // size, while this adds the trailing slot only when more games remain.
        if (hasMore) {
            return gameItems.size() + 1;
        }
        return gameItems.size();
    }

    @Override
    public FixedSubPageAdapter.Identifiable getPageInfo(int position) {
        if (gameItems != null && position < gameItems.size()) {
            return (FixedSubPageAdapter.Identifiable) gameItems.get(position);
        }
        // Positions past the list get a placeholder built from game id -1, which getPageIndex maps
        // back to the trailing slot.
        return new GameItemWrapper(new GameItem(-1, ""));
    }

    @Override
    public int getPageIndex(FixedSubPageAdapter.Identifiable identifiable) {
        if (identifiable.getID() == -1) {
            return gameItems.size();
        }
        for (int i = 0; i < gameItems.size(); i++) {
            GameItemWrapper wrapper = (GameItemWrapper) gameItems.get(i);
            if (wrapper.getID() == identifiable.getID()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean canSwitchPage(ViewPager pager, int position) {
        if (position == gameItems.size()) {
            TLog.d(mSimpleName, "add game button clicked.");
            // 点击末尾入口时追加下一批游戏，停留在当前页
            int page = pager.getCurrentItem();
            // createGameList reads the current gameItems size as its start, so assigning its
            // result grows the list by up to five games. The pager's item is saved before
            // refreshAdapters and restored after it, so the view stays put.
            gameItems = createGameList();
            refreshAdapters();
            pager.setCurrentItem(page);
            // After the append, this position usually holds the first game of the new batch, so
            // that game is what gets reported.
            FixedSubPageAdapter.Identifiable info = getPageInfo(position);
            if (info instanceof GameItemWrapper) {
                reportGameClick((GameItemWrapper) info);
            }
            return false;
        }
        FixedSubPageAdapter.Identifiable info = getPageInfo(position);
        if (info instanceof GameItemWrapper) {
            reportGameClick((GameItemWrapper) info);
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The last-used game is selected first, then overridden by the current game when it is in
        // the list.
        selectLastUsedGame("Message-ChatRoom");
        for (int i = 0; gameItems != null && i < gameItems.size(); i++) {
            if (((GameItemWrapper) gameItems.get(i)).gameItem.f_gameId == GameRegistry.getCurrentGameId()) {
                indicatorPager.setCurrentItem(i);
                return;
            }
        }
    }


    @Override
    public List createGameList() {
        int startIndex = 0;
        if (gameItems != null) {
            startIndex = gameItems.size();
        }
        List<GameItem> playedGames = GameManager.getInstance().getChatRoomSupportedAndPlayedGameList();
        List<GameItem> unPlayedGames = GameManager.getInstance().getChatRoomSupportedAndUnlayedGameList();
        // If the current game is among the unplayed ones, it is moved to the head of the played
        // list so it sorts first. The loop stops at the first match, which keeps its index valid
        // after the removal.
        for (int i = 0; i < unPlayedGames.size(); i++) {
            GameItem item = unPlayedGames.get(i);
            if (item.f_gameId == GameRegistry.getCurrentGameId()) {
                unPlayedGames.remove(i);
                playedGames.add(0, item);
                break;
            }
        }
        // 组成新列表
        List<GameItemWrapper> finalList = new ArrayList<>();
        finalList.addAll(wrapGameItems(playedGames));
        finalList.addAll(wrapGameItems(unPlayedGames));
        // 分页
        int pageSize = 5;
        List<GameItemWrapper> finalListWithMore = new ArrayList<>();
        if (gameItems != null) {
            finalListWithMore.addAll(gameItems);
        }
        int finalListSize = finalList.size();
        // Example: with 5 tabs shown and 12 games, startIndex 5 and endIndex 10 append games 5 to
        // 9 and set hasMore to true. The next call appends games 10 and 11 and clears hasMore. If
        // startIndex already reaches the total, nothing is added.
        if (startIndex < finalListSize) {
            int endIndex = startIndex + pageSize;
            if (endIndex < finalListSize) {
                finalListWithMore.addAll(finalList.subList(startIndex, endIndex));
                hasMore = true;
            } else {
                finalListWithMore.addAll(finalList.subList(startIndex, finalListSize));
                hasMore = false;
            }
        } else {
            hasMore = false;
        }
        return finalListWithMore;
    }
}
