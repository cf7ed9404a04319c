/*
 * Turns a league menu entry into the fragment for its tab by switching on MenuInfo.type. Most
 * types map to a fixed LeagueContentFragment subclass. Types 10, 11, 12 and 17 instead get a web
 * fragment from UiRouter, which is then set up with the current game id through InformationHooks.
 * After creation, arguments are attached: types 3 and 6 get a Channel bundle, and the others get
 * the MenuInfo itself, except for the router-built web fragments.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.information.InformationHooks;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;

/**
 * 联赛Fragment工厂
 */

public class LeagueFragmentFactory {
    /**
     * Unknown types, 5 and 9 all fall back to LeagueEmptyFragment, so the result is never null for
     * a non-null menuInfo. A null menuInfo fails on the switch.
     */
    public static LeagueContentFragment createFragment(MenuInfo menuInfo) {
        LeagueContentFragment leagueContentFragment = null;
        switch (menuInfo.type) {
            case 1:
            case 2:
                leagueContentFragment = new LeagueWebViewFragment();
                break;
            case 3:
                leagueContentFragment = new InformationFragment();
                break;
            case 4:
                leagueContentFragment = new NewLeagueChartFragment();
                break;
            case 5:
                leagueContentFragment = new LeagueEmptyFragment();
                break;
            case 6:
                leagueContentFragment = new InformationFragment();
                break;
            case 7:
                leagueContentFragment = new LeagueScoreNavFragment();
                break;
            case 8:
                leagueContentFragment = new LeagueCompeteFragment();
                break;
            case 9:
                leagueContentFragment = new LeagueEmptyFragment();
                break;

            //通过路由创建网页Fragment
            case 10:
            case 11:
                // The routed fragment is cast to LeagueContentFragment, so the webview_fragment
                // route must produce that type or a ClassCastException is thrown.
                leagueContentFragment = (LeagueContentFragment) UiRouter.getFragment(new AppRouteBuilder(AppContextHolder.getContext()).path("webview_fragment").withBoolean("isInViewPager", true).build());
                GameItem item = null;
                // For the DNF and CF titles the game id comes from the current sub game; otherwise
                // it comes from the current game. A missing GameItem gives game id 0.
                if (GameManager.isDNFIP() || GameManager.isCFIP()) {
                    item = AccountMgr.getInstance().getCurrentSubGame();
                } else {
                    item = AccountMgr.getInstance().getCurrentGameInfo();
                }
                int gameId = item != null ? item.f_gameId : 0;
                // Types 10 and 11 pass 3 as the third argument, while 12 and 17 pass 1; the rest
                // of the setup is identical.
                InformationHooks.getWebDelegate().createBundle(gameId, menuInfo.name, 3, menuInfo.info, leagueContentFragment);
                break;
            case 12:
                leagueContentFragment = (LeagueContentFragment) UiRouter.getFragment(new AppRouteBuilder(AppContextHolder.getContext()).path("webview_fragment").withBoolean("isInViewPager", true).build());
                GameItem item2 = null;
                if (GameManager.isDNFIP() || GameManager.isCFIP()) {
                    item2 = AccountMgr.getInstance().getCurrentSubGame();
                } else {
                    item2 = AccountMgr.getInstance().getCurrentGameInfo();
                }
                int gameId2 = item2 != null ? item2.f_gameId : 0;
                InformationHooks.getWebDelegate().createBundle(gameId2, menuInfo.name, 1, menuInfo.info, leagueContentFragment);
                break;
            case 14:
                leagueContentFragment = new NewLeagueChartFragment();
                break;

            case 15:
                leagueContentFragment = new LeagueScoreFragmentV2();
                break;
            case 16:
                leagueContentFragment = new LeagueMomentFragmentContainer();
                break;
            case 17:
                leagueContentFragment = (LeagueContentFragment) UiRouter.getFragment(new AppRouteBuilder(AppContextHolder.getContext()).path("webview_fragment").withBoolean("isInViewPager", true).build());
                GameItem item3 = null;
                if (GameManager.isDNFIP() || GameManager.isCFIP()) {
                    item3 = AccountMgr.getInstance().getCurrentSubGame();
                } else {
                    item3 = AccountMgr.getInstance().getCurrentGameInfo();
                }
                int gameId3 = item3 != null ? item3.f_gameId : 0;
                InformationHooks.getWebDelegate().createBundle(gameId3, menuInfo.name, 1, menuInfo.info, leagueContentFragment);
                break;

            default:
                leagueContentFragment = new LeagueEmptyFragment();
                break;
        }

        // Type 3 builds a "text" channel and type 6 a "video" channel. The channel id is parsed
        // from menuInfo.info with parseLongSafe, and modId and eventId are fixed at 0.
        if (menuInfo.type == 3 || menuInfo.type == 6) {
            //InformationFragment需要构建Channel
            Channel channel = new Channel();
            channel.type = menuInfo.type == 3 ? "text" : "video";
            channel.cache = true;
            channel.channelId = StringUtil.parseLongSafe(menuInfo.info);
            channel.channelName = menuInfo.name;
            Bundle bundle = new Bundle();
            bundle.putInt("modId", 0);
            bundle.putInt("eventId", 0);
            bundle.putParcelable("channel", channel);
            leagueContentFragment.setArguments(bundle);
        } else {
            // Every other fragment receives the MenuInfo under menu_item and its type under
            // league_tab_type.
            if (needsMenuArguments(menuInfo.type)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("menu_item", menuInfo);
                bundle.putInt("league_tab_type", menuInfo.type);
                leagueContentFragment.setArguments(bundle);
            }
        }
        return leagueContentFragment;
    }

    /**
     * False only for the four router-built web types, 10, 11, 12 and 17, so they never receive the
     * menu bundle.
     */
    private static boolean needsMenuArguments(int type) {
        return type != 10 && type != 12 && type != 17 && type != 11;
    }
}
