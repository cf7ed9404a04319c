/*
 * Maps a moment tab's type code to the fragment that shows it. Each fragment gets an arguments
 * Bundle with the tab's id, type and name under the keys it reads. Several codes share a fragment
 * class or an argument helper. Four codes go to TransferFragmentFactory with the tab url and a
 * fixed code, and two go through MomentFragmentRouter. Any other code gets an EmptyFragment and an
 * error log.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.common.log.TLog;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.router.MomentFragmentRouter;
import com.tencent.gamehelper.transfer.TransferFragmentFactory;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.moment.CFCircleHotFragment;
import com.tencent.gamehelper.ui.moment.CFHotPeopleMomentFragment;
import com.tencent.gamehelper.ui.moment.CFRecommendMomentFragment;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.ui.moment.FriendMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.ui.moment.NearMomentFragment;
import com.tencent.gamehelper.ui.moment.RecomMomentFragment;
import com.tencent.gamehelper.ui.moment.TopicFragment;

/**
 * 根据tab类型创建对应的Fragment
 */
public class MomentFragmentFactory {

    public static Fragment createFragment(Context context, MomentMainFragment.MomentTab item) {
        int gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;

        // Used only by the four transfer cases, which each set the url and their own code.
        TransferFragmentFactory.TransferInfo info = new TransferFragmentFactory.TransferInfo();

        LogUtil.d("MomentFragmentUtil", "createFragment:" + item.type);

        switch (item.type) {
            case 2:
            case 3:
            // These three codes all open FocusMomentFragment and differ only in the tagType stored
            // in its arguments.
            case 2051: {
                FocusMomentFragment fragment = new FocusMomentFragment();
                applyMomentArguments(item, fragment);
                return fragment;
            }

            //好友圈
            case 1001: {
                FriendMomentFragment friendMomentFragment = new FriendMomentFragment();

                // Unlike applyMomentArguments, this bundle adds sceneTagName and always sets
                // headType, even when it is 0. It leaves out momentincometype and lazy loading.
                Bundle bundle = new Bundle();
                bundle.putLong("tagId", item.id);
                bundle.putInt("tagType", item.type);
                bundle.putString("tagName", item.name);
                bundle.putString("sceneTagName", item.name);
                if (item.recommend != null) {
                    bundle.putString("suggest", item.recommend.toString());
                }
                bundle.putInt("headType", item.headType);
                friendMomentFragment.setArguments(bundle);
                return friendMomentFragment;
            }

            //附近
            case 1002: {
                NearMomentFragment nearMomentFragment = new NearMomentFragment();
                // Like the friend bundle, but without sceneTagName or headType.
                Bundle bundle = new Bundle();
                bundle.putLong("tagId", item.id);
                bundle.putInt("tagType", item.type);
                bundle.putString("tagName", item.name);
                if (item.recommend != null) {
                    bundle.putString("suggest", item.recommend.toString());
                }
                nearMomentFragment.setArguments(bundle);
                return nearMomentFragment;
            }

            //大厅
            case 1003: {
                LobbyFragment lobbyFragment = new LobbyFragment();
                // Lobby arguments carry no suggest text, even when the tab has a recommend value.
                Bundle bundle = new Bundle();
                bundle.putLong("tagId", item.id);
                bundle.putInt("tagType", item.type);
                bundle.putString("tagName", item.name);
                bundle.putString("sceneTagName", item.name);

                lobbyFragment.setArguments(bundle);
                return lobbyFragment;
            }

            case 1004: {
                // The tab url becomes the transfer name and is passed with code 1000.
                info.name = item.url;
                info.code = 1000;
                Fragment fragment = TransferFragmentFactory.resolveFragment(info);
                return fragment;
            }

            //话题类型
            case 1009:
            // Both topic codes open TopicFragment with only id, type and name.
            case 1008: {
                TopicFragment topicFragment = new TopicFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("tagId", item.id);
                bundle.putInt("tagType", item.type);
                bundle.putString("tagName", item.name);
                topicFragment.setArguments(bundle);
                return topicFragment;
            }

            case 1006: {
                info.code = 1002;
                info.name = item.url;
                Fragment fragment = (Fragment) TransferFragmentFactory.resolveFragment(info);
                return fragment;
            }

            //推荐
            case 1010: {
                RecomMomentFragment recomFragment = new RecomMomentFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("tagId", item.id);
                bundle.putInt("tagType", item.type);
                bundle.putString("tagName", item.name);
                // Sets momentincometype 1, as applyMomentArguments does, but no suggest, headType
                // or lazy-load flag.
                bundle.putInt("momentincometype", 1);
                recomFragment.setArguments(bundle);
                return recomFragment;
            }
            // Same transfer path as 1004 and 1006, but with code 1001; 1007 below uses code 1003.
            case 1005: {
                info.code = 1001;
                info.name = item.url;
                Fragment fragment = (Fragment) TransferFragmentFactory.resolveFragment(info);
                return fragment;
            }
            case 1007: {
                info.name = item.url;
                info.code = 1003;
                Fragment fragment = TransferFragmentFactory.resolveFragment(info);
                return fragment;
            }
            // Uses the same argument helper as the focus cases.
            case 2052: {
                CFHotPeopleMomentFragment hotPeopleFragment = new CFHotPeopleMomentFragment();
                applyMomentArguments(item, hotPeopleFragment);
                return hotPeopleFragment;
            }
            case 2053: {
                // The router gets the app context, the tab id and type, and a trailing 1. The
                // result is cast to BaseContentFragment.
                return (BaseContentFragment) MomentFragmentRouter.createFollowCircleFragment(AppContextHolder.getContext(), item.id, item.type, 1);
            }
            case 1011: {
                return (BaseContentFragment) MomentFragmentRouter.createCircleMomentFragment(AppContextHolder.getContext(), item.id, item.type, 1);
            }
            // 热门玩家圈
            case 10112: {
                CFCircleHotFragment circleHotFragment = new CFCircleHotFragment();
                applyCircleArguments(item, circleHotFragment);
                return circleHotFragment;
            }
            // 推荐玩家圈
            case 2050: {
                CFRecommendMomentFragment rcfFragment = new CFRecommendMomentFragment();
                applyCircleArguments(item, rcfFragment);
                return rcfFragment;
            }
            // Unknown codes still return a fragment, so such a tab shows an empty page and leaves
            // an error log.
            default:
                EmptyFragment emptyFragment = new EmptyFragment();
                TLog.e("MomentFragmentUtil", "unkown type:" + item.type);
                return emptyFragment;
        }
    }

    /**
     * Used by the focus and hot-people cases. headType is stored only when it is not 0, so a
     * reader sees its own default when the key is absent. suggest is the recommend object's
     * toString().
     */
    private static void applyMomentArguments(MomentMainFragment.MomentTab item, Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putLong("tagId", item.id);
        bundle.putInt("tagType", item.type);
        bundle.putString("tagName", item.name);
        if (item.recommend != null) {
            bundle.putString("suggest", item.recommend.toString());
        }
        if (item.headType != 0) {
            bundle.putInt("headType", item.headType);
        }
        // Lazy loading is switched on for every fragment built with these arguments.
        bundle.putInt("momentincometype", 1);
        bundle.putBoolean("enableLazyLoad", true);
        fragment.setArguments(bundle);
    }

    /**
     * Used by the hot and recommended player-circle cases. Adds sceneTagName, leaves out suggest
     * and headType, and sets momentincometype to 8 instead of 1.
     */
    private static void applyCircleArguments(MomentMainFragment.MomentTab item, Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putLong("tagId", item.id);
        bundle.putInt("tagType", item.type);
        bundle.putString("tagName", item.name);
        bundle.putString("sceneTagName", item.name);

        bundle.putInt("momentincometype", 8);
        bundle.putBoolean("enableLazyLoad", true);
        fragment.setArguments(bundle);
    }
}
