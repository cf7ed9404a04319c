/*
 * Game tab strip for the friend contact list: one tab per supported, played game, with the current
 * game put first, plus a permanent trailing add-game tab. Each game tab's content is a
 * CommunityContactListFragment for game id 1002, or a GameContactListFragment otherwise, given
 * that game's item. Tapping a game tab reports a statistics event and switches to it. Tapping the
 * trailing tab opens account management and keeps the current page.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.tencent.gamehelper.router.AccountManageRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.contact.newcommon.contact.BaseContactListFragment;
import com.tencent.gamehelper.ui.contact.newcommon.contact.CommunityContactListFragment;
import com.tencent.gamehelper.ui.contact.newcommon.contact.GameContactListFragment;
import com.tencent.wegame.common.fragment.FixedSubPageAdapter;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.List;
import java.util.Properties;

public class AllGamesFriendContactFragment extends AllGamesSwitchFragment {

    /**
     * The size check skips the trailing add-game tab, whose position equals the list size.
     */
    private void reportGameClick(int position) {
        if (position < gameItems.size()) {
            GameItemWrapper gameItemWrapper = (GameItemWrapper) gameItems.get(position);
            GameItem gameItem = gameItemWrapper.gameItem;
            if (gameItem != null) {
                Properties properties = new Properties();
                properties.put("tabGameId", gameItem.f_gameId);
                GameStat.reportEventWithProperties("501", String.valueOf(23294), properties);
            }
        }
    }

    @Override
    public View createPageView(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(ResourceIdsLarge.contact_game_indicator, null);
        TextView textView = view.findViewById(ChatResourceIds.game_name);
        ImageView game_logo = view.findViewById(ChatResourceIds.game_logo);
        // The trailing add-game tab only gets its icon; no name is set.
        if (position == gameItems.size()) {
            game_logo.setImageResource(ResourceIdsPrimary.contact_add_game);
            return view;
        }
        GameItemWrapper gameItemWrapper = (GameItemWrapper) gameItems.get(position);
        GameItem gameItem = gameItemWrapper.gameItem;
        String icon = gameItem.f_icon3;
        // Items without an icon URL get the default icon instead of an image load.
        if (TextUtils.isEmpty(icon)) {
            game_logo.setImageResource(ResourceIdsPrimary.default_game_icon);
        } else {
            WGImageLoader.loadInto(icon, game_logo);
        }

        // Game 1002 always ends up with the community icon, replacing whatever the lines above
        // set.
        if (gameItem.f_gameId == 1002) {
            game_logo.setImageResource(ResourceIdsPrimary.contact_community_icon);
        }

        String gameName = gameItem.f_gameName;
        textView.setText(gameName);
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
        // The trailing tab and any out-of-range position get no content fragment.
        if (gameItem == null) {
            return null;
        }
        BaseContactListFragment fragment = null;
        if (gameItem.f_gameId == 1002) {
            fragment = new CommunityContactListFragment();
        } else {
            fragment = new GameContactListFragment();
        }
        TLog.d(mSimpleName, "getContentFragment:" + position + " " + gameItem + " " + gameItems);
        fragment.setGameItem(gameItem);
        return fragment;
    }

    @Override
    public int getContentCount() {
        // There is always one more page than games, for the add-game tab, unlike the chat room
        // strip, which adds it only when more games remain.
        return gameItems.size() + 1;
    }

    @Override
    public FixedSubPageAdapter.Identifiable getPageInfo(int position) {
        if (gameItems != null && position < gameItems.size()) {
            return (FixedSubPageAdapter.Identifiable) gameItems.get(position);
        }
        // Out-of-range positions get a placeholder whose game id is -1; getPageIndex maps that
        // back to the trailing slot.
        return new GameItemWrapper(new GameItem(-1, ""));
    }

    @Override
    public int getPageIndex(FixedSubPageAdapter.Identifiable identifiable) {
        // The trailing-slot check looks at the wrapped game's id, and only for GameItemWrapper
        // instances. Any other identifiable is matched by getID alone, giving -1 when nothing
        // matches.
        if (identifiable instanceof GameItemWrapper) {
            GameItemWrapper wrapper = (GameItemWrapper) identifiable;
            if (wrapper.gameItem.f_gameId == -1) {
                return gameItems.size();
            }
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
            // Returning false keeps the pager on its current page while account management opens.
            AccountManageRouter.openAccountManage(getContext(), 1);
            return false;
        }
        reportGameClick(position);
        return true;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This also sets sourceTag, which onDestroy uses to save the selected game.
        selectLastUsedGame("Message-FriendContact");
    }

    @Override
    public List createGameList() {
        List<GameItem> games = GameManager.getInstance().getChatSupprotedAndPlayedGameList();
        GameItem gameItem = GameManager.getInstance().getGameItemById(GameRegistry.getCurrentGameId());
        // The current game, when GameManager knows it, is inserted at index 0 so it becomes the
        // first tab.
        if (gameItem != null) {
            for (int i = games.size() - 1; i >= 0; i--) {
                GameItem item = games.get(i);
                if (item != null && item.f_gameId == gameItem.f_gameId) {
                    games.remove(i);
                }
            }
            games.add(0, gameItem);
        }
        return wrapGameItems(games);
    }
}
