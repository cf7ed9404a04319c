/*
 * Supplies the moment module with two providers through MomentProvider's static setters. One turns
 * a TransferInfo code into a content fragment for a view pager tab; the other maps moment requests
 * to net scene objects and answers friendship checks. Fragment creation reads the current game
 * from AccountMgr at creation time, so the game id placed in web fragment arguments depends on
 * which game is selected when the tab is built. register installs both providers, which share no
 * state, so either could be installed on its own.
 */
package com.tencent.gamehelper.bridge;

import android.os.Bundle;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.netscene.AddBlacklistScene;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DeleteFriendScene;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.FragmentInfo;
import com.tencent.gamehelper.transfer.TransferFragmentFactory;
import com.tencent.gamehelper.webview.WebViewFragment;
import com.tencent.gamehelper.webview.WebViewUtil;

import java.util.Set;

/**
 * Fragment 工厂注册器。
 * <p>
 * 包含两个部分：
 * <ul>
 *   <li>{@link #registerFragmentFactory()} - 页面创建（WebView / 文章 / 视频）</li>
 *   <li>{@link #registerNetSceneFactory()} - 网络请求工厂（好友 / 黑名单 / 好友权限）</li>
 * </ul>
 */
public class FragmentBridgeRegistrar {

    public static void register() {
        registerFragmentFactory();
        registerNetSceneFactory();
    }

    private static void registerFragmentFactory() {
        MomentProvider.setFragmentProvider(new MomentProvider.FragmentProvider() {
            @Override
            public BaseContentFragment createFragment(TransferFragmentFactory.TransferInfo ti) {
                // Codes 1000 to 1003 produce a WebViewFragment, 1004 and 1005 an
                // InformationFragment, and any other code an EmptyFragment, so an unknown code
                // never yields null.
                switch (ti.code) {
                    case 1001:
                    // 1001 and 1002 share this branch and differ from 1000 and 1003 only in
                    // passing 3 instead of 1 as the fromType argument.
                    case 1002: {
                        WebViewFragment fragment = new WebViewFragment();
                        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                        WebViewUtil.createFragmentArgs(
                                game != null ? game.f_gameId : 0, ti.url, 3, ti.name, fragment);
                        // Arguments are read back after createFragmentArgs; if none are present
                        // the isInViewPager flag is skipped, but setViewPagerTab(true) still runs,
                        // so the fragment is marked as a tab either way.
                        Bundle bundle = fragment.getArguments();
                        if (bundle != null) {
                            bundle.putBoolean("isInViewPager", true);
                            fragment.setArguments(bundle);
                        }
                        fragment.setViewPagerTab(true);
                        return fragment;
                    }
                    case 1000: {
                        WebViewFragment fragment = new WebViewFragment();
                        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                        // Same construction as codes 1001 and 1002 apart from fromType 1; case
                        // 1003 below repeats this branch exactly.
                        WebViewUtil.createFragmentArgs(
                                game != null ? game.f_gameId : 0, ti.url, 1, ti.name, fragment);
                        Bundle bundle = fragment.getArguments();
                        if (bundle != null) {
                            bundle.putBoolean("isInViewPager", true);
                            fragment.setArguments(bundle);
                        }
                        fragment.setViewPagerTab(true);
                        return fragment;
                    }
                    case 1003: {
                        WebViewFragment fragment = new WebViewFragment();
                        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                        WebViewUtil.createFragmentArgs(
                                game != null ? game.f_gameId : 0, ti.url, 1, ti.name, fragment);
                        Bundle bundle = fragment.getArguments();
                        if (bundle != null) {
                            bundle.putBoolean("isInViewPager", true);
                            fragment.setArguments(bundle);
                        }
                        fragment.setViewPagerTab(true);
                        return fragment;
                    }
                    case 1004: {
                        InformationFragment fragment = new InformationFragment();
                        Channel channel = new Channel();
                        channel.type = "text";
                        channel.cache = true;
                        // TransferInfo fields are reused here: time becomes the channel id and url
                        // becomes the channel name rather than a page address.
                        channel.channelId = ti.time;
                        channel.channelName = ti.url;
                        // A new Bundle is built directly instead of going through WebViewUtil,
                        // with modId and eventId fixed at 0 and the channel stored as a Parcelable
                        // under "channel".
                        Bundle bundle = new Bundle();
                        bundle.putInt("modId", 0);
                        bundle.putInt("eventId", 0);
                        bundle.putParcelable("channel", channel);
                        fragment.setArguments(bundle);
                        return fragment;
                    }
                    case 1005: {
                        InformationFragment fragment = new InformationFragment();
                        Channel channel = new Channel();
                        // Differs from code 1004 only in the channel type "video"; every other
                        // field and argument is set the same way.
                        channel.type = "video";
                        channel.cache = true;
                        channel.channelId = ti.time;
                        channel.channelName = ti.url;
                        Bundle bundle = new Bundle();
                        bundle.putInt("modId", 0);
                        bundle.putInt("eventId", 0);
                        bundle.putParcelable("channel", channel);
                        fragment.setArguments(bundle);
                        return fragment;
                    }
                    default:
                        return new EmptyFragment();
                }
            }
            @Override
            public FragmentInfo getTabInfo(int code) {
                // Tab info is looked up fresh from FragmentFactory for each code; a code the
                // factory lacks gets whatever findFragmentInfo returns for it.
                return FragmentFactory.getInstance().findFragmentInfo(code);
            }
        });
    }

    private static void registerNetSceneFactory() {
        MomentProvider.setDataSource(new MomentProvider.MomentDataSource() {
            @Override
            public BaseNetScene fetchMomentsByIds(Set roleIds) {
                // Each method returns a newly constructed scene; fetchMomentsByIds and
                // fetchMomentByUser both build AddFriendScene, through its set constructor and its
                // string-plus-long constructor respectively.
                return new AddFriendScene(roleIds);
            }
            @Override
            public BaseNetScene fetchMomentByUser(String isFriend, long roleId) {
                return new AddFriendScene(isFriend, roleId);
            }
            @Override
            public BaseNetScene fetchMoment(long roleId) {
                // fetchMoment builds an AddBlacklistScene and fetchFeed builds a
                // DeleteFriendScene, each from the role id alone.
                return new AddBlacklistScene(roleId);
            }
            @Override
            public BaseNetScene fetchFeed(long roleId) {
                return new DeleteFriendScene(roleId);
            }
            @Override
            public boolean hasAccess(long userId, long roleId) {
                // Access is decided solely by AppFriendShipManager.isAppFriend for the given user
                // and role pair.
                return AppFriendShipManager.getInstance().isAppFriend(userId, roleId);
            }
        });
    }
}
