/*
 * Runs the tabbed half of a personal home page: a sliding panel with a header above a ViewPager,
 * whose pages are built from a list of PageTab entries. Tab lists come from loadTabsAsync, which
 * reads cached contact data on a background thread, or from updateTab, which compares
 * HomePageInfo.tabs with what is shown. Both hand their result to setTabs, which refills the
 * shared tabs list on the UI thread, refreshes the adapter and indicator, then selects the default
 * tab. InternalAdapter wraps most tabs in a ShellFragment that builds its real child only when
 * shown and passes refreshRunnable, so refreshCurrentTab can re-point the panel's scrollable view
 * and the floating works button. The view fields are not assigned here, and each use checks them
 * for null, so the steps that need them are skipped until they are set.
 */
package com.tencent.gamehelper.personcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.CollectionUtils;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.club.ClubMainFragment;
import com.tencent.gamehelper.router.SubmitWorkRouter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.ColumnInfoFragment;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.BlackFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.main.ShellFragment;
import com.tencent.gamehelper.ui.moment.ContactMomentFragment;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.FriendMomentFragment;
import com.tencent.gamehelper.ui.moment.GalleryMainFragment;
import com.tencent.gamehelper.ui.moment.GameFragment;
import com.tencent.gamehelper.ui.moment.MineMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.common.ActionPopup;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageCallback;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2;
import com.tencent.gamehelper.ui.personhomepage.common.NewRoleCardListFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.ui.personhomepage.newperson.PersonCenterWorkFragment;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.pagerindicator.PageIndicator;
import com.tencent.gamehelper.view.pagerindicator.PositionMapper;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.gamehelper.webview.WebViewFragment;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 个人主页tab视图
 */

public class BaseTabHomeView extends FrameLayout {

    //滑动面板
    protected SlidingUpPanelLayout slidingPanel;

    //顶部区域
    protected View headerView;

    //内容区域
    protected View contentView;

    //切换导航
    protected PageIndicator pageIndicator;

    //内容区域
    protected ViewPager viewPager;

    //滚动面板回调
    protected SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
        // Passes each slide offset to both the fragment's panel callback and its slide callback;
        // if either callback is missing, neither one receives the offset.
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            if (homeFragment != null && homeFragment.getPanelCallback() != null && homeFragment.getSlideCallback() != null) {
                homeFragment.getPanelCallback().onSlide(panel, slideOffset);
                homeFragment.getSlideCallback().onSlide(panel, slideOffset);
            }
        }

        // Sends the new state to the panel callback, then tells the fragment whether it collapsed
        // or opened. Every state other than COLLAPSED counts as opened, so onPanelOpened can run
        // many times in a row as the state moves through non-collapsed values.
        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            if (homeFragment != null && homeFragment.getPanelCallback() != null) {
                homeFragment.getPanelCallback().onPanelStateChange(newState);

                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    homeFragment.onPanelCollapsed();
                } else {
                    homeFragment.onPanelOpened();
                }
            }
        }
    };

    /**
     * Written only by the works list's empty-state listener in getItem. When true, non-DNF games
     * get the top variant of the works icon, and CF games also move the button to bottom-center.
     */
    private boolean worksIconTop;

    /**
     * Chooses drawable, visibility and gravity for the floating button from a tab type. MOMENT
     * shows the moment publish icon, WORKS shows a game-specific works icon, and any other type
     * hides the button. Visibility is forced to GONE whenever homePageInfo.isFriend() is false,
     * and both homePageInfo and worksIcon are read without null checks. Example: WORKS on a CF
     * game with worksIconTop true gives works_publish_icon_top at bottom-center; with worksIconTop
     * false it gives works_publish_icon at bottom-right.
     */
    private void updateWorksIcon(PageTab.TabType type) {
        // -1 means no drawable was picked, so the image resource is left as it is.
        int resId = -1;
        int visibility = View.GONE;
        // Bottom-right is the default corner; only the CF works case with worksIconTop set changes
        // it.
        int gravity = Gravity.RIGHT | Gravity.BOTTOM;
        if (type == PageTab.TabType.MOMENT) {
            resId = ResDrawables.moment_publish_icon;
            visibility = View.VISIBLE;
        } else if (type == PageTab.TabType.WORKS) {
            visibility = View.VISIBLE;
            if (GameManager.isDNFIP()) {
                resId = ResDrawables.works_publish_icon_dnf;
            } else {
                if (worksIconTop) {
                    resId = ResDrawables.works_publish_icon_top;
                } else {
                    resId = ResDrawables.works_publish_icon;
                }
            }

            if (GameManager.isCFIP() && worksIconTop) {
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }
        }

        // Applied after the type choice, so a non-friend page never shows the button, whatever the
        // tab type.
        if (!homePageInfo.isFriend()) {
            visibility = View.GONE;
        }
        TLog.d("BaseTabHomeView", "changeWorksIcon type:" + type + ", visible:" + visibility);
        worksIcon.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // The instanceof check lets worksIcon be any View; a non-ImageView button only has its
            // visibility and gravity changed.
            if (resId != -1 && worksIcon instanceof ImageView) {
                ((ImageView) worksIcon).setImageResource(resId);
            }
            // Gravity is only written when the button's layout params are FrameLayout params; any
            // other parent type keeps its params unchanged.
            ViewGroup.LayoutParams params = worksIcon.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).gravity = gravity;
            }
        }
    }

    //作品浮动按钮
    protected View worksIcon;

    //tab切换回调
    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Runs on each tab change, and selectDefaultTab and selectTab also call it directly. It
        // reports the tab view, stores the works tab's lastUpdateTime so its red dot clears,
        // refreshes the panel's scrollable view and the button, asks the panel callback to expand
        // the header only for the record tab, and posts an APM event naming the tab.
        @Override
        public void onPageSelected(int position) {

            // Whether homePageInfo.isFriend() holds, sent as 1 or 0 in the stats properties below.
            boolean host = homePageInfo != null && homePageInfo.isFriend();
            long gameId = AccountMgr.getInstance().getCurrentSubGameId();
            // Guards the index: selectTab and selectDefaultTab also pass positions in. An
            // out-of-range position skips this reporting, but refreshCurrentTab below still runs.
            if (position >= 0 && position < tabs.size()) { //防止异常
                PageTab pageTab = tabs.get(position);
                if (pageTab.type == PageTab.TabType.MOMENT) {
                    if (homePageInfo != null && homePageInfo.isFriend()) {
                        StatsReporter.reportRawEvent("560","22722");
                    } else {
                        StatsReporter.reportRawEvent("560","22821");
                    }
                }
                if (pageTab.type == PageTab.TabType.WORKS) {
                    if (pageTab.param != null) {
                        if (pageTab.param.has("lastUpdateTime")) {
                            // Storing the tab's lastUpdateTime as the last seen time turns off the
                            // red dot, because mapPosition only returns it when lastUpdateTime is
                            // greater than this stored value. Example: param lastUpdateTime 500
                            // and stored 300 shows the dot; after this tab is selected, the stored
                            // value is 500 and the dot is gone.
                            ConfigStore.getInstance().putLongSync("HOMEPAGE_WORK_REMIND_", StringUtil.getJsonLongOrZero(pageTab.param, "lastUpdateTime"));
                            // The indicator only needs redrawing when the tab is not marked
                            // selected, since mapPosition never gives a dot to a selected works
                            // tab.
                            if (!pageTab.selected && pageIndicator != null) {
                                pageIndicator.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            // refreshCurrentTab reads viewPager.getCurrentItem(), so this relies on the pager
            // already being on the new page.
            refreshCurrentTab();

            if (homeFragment != null && homeFragment.getPanelCallback() != null) {
                if (position >= 0 && position < tabs.size()) { //防止异常
                    PageTab.TabType type = tabs.get(position).type;
                    // Only the RECORD tab expands the header, and for one chooseGameId value no
                    // expand message is sent at all. Every other tab type, and any out-of-range
                    // position, sends a collapse.
                    if (type == PageTab.TabType.RECORD) { //战绩时显示
                        int chooseGameId = homePageInfo != null ? homePageInfo.chooseGameId : 0;
                        if (chooseGameId != 10020) {
                            homeFragment.getPanelCallback().onExpandChanged(true);
                        }
                    } else {
                        homeFragment.getPanelCallback().onExpandChanged(false);
                    }
                } else {
                    homeFragment.getPanelCallback().onExpandChanged(false);
                }

                // Shared by the cases that use reportEventWithProps. tabGameId is the current sub
                // game id from AccountMgr, not the gameId field.
                Properties properties = new Properties();
                properties.put("tabGameId", gameId);
                properties.put("host", host ? 1 : 0);

                PageTab tab = null;
                // The tab is looked up through the adapter; getPageTab returns null for an
                // out-of-range position, and then nothing is reported. Types missing from the
                // switch, such as COLUMN, RECORD or WEB, send no event.
                if (pagerAdapter instanceof InternalAdapter) {
                    tab = ((InternalAdapter) pagerAdapter).getPageTab(position);
                }
                if (tab != null) {
                    switch (tab.type) {
                        case WORKS:
                            StatsReporter.reportEventWithProps("590","23182", properties);
                            EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_作品");
                            break;
                        case GAME:
                            StatsReporter.reportRawEvent("590","23123");
                            EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_游戏");
                            break;
                        case MOMENT:
                            StatsReporter.reportRawEvent("590","23124");
                            EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_动态");
                            break;
                        case PHOTO:
                            StatsReporter.reportRawEvent("590","23125");
                            EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_相册");
                            break;
                        case MEMBERS:
                            StatsReporter.reportEventWithProps("590","23181", properties);
                            EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_成员");
                            break;
                        case PERFORMANCE:
                            StatsReporter.reportEventWithProps("590","23180", properties);
                            EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_表现");
                            break;
                        case CLUB:
                            StatsReporter.reportEventWithProps("590","23179", properties);
                            EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_主页");
                            break;
                        case ROLE:
                            StatsReporter.reportEventWithProps("590","23183", properties);
                            EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_角色");
                            break;
                    }

                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Tabs currently shown. The reference is final and its contents are cleared and refilled only
     * inside setTabs on the UI thread, so any holder of this list, such as an adapter built on it,
     * sees each new tab set.
     */
    protected final List<PageTab> tabs = new ArrayList<>();
    /**
     * May be any PagerAdapter; getPageTab, getCurrentFragment and clearFragments are only used
     * when it is an InternalAdapter.
     */
    protected PagerAdapter pagerAdapter;
    /**
     * Page data taken from the fragment in the constructor; it stays null if the fragment had
     * none, and most uses check for that.
     */
    protected HomePageInfo homePageInfo;
    protected HomePageBaseFragment homeFragment;
    /**
     * Only touched by onHeaderRefresh, which unregisters its events.
     */
    protected EventHandleHelper eventHelper;
    /**
     * Written only by setHomePageUserId, and read only by the ROLE case in getItem when it
     * compares it with the current game id.
     */
    private long gameId;

    /**
     * Calls homeFragment.getPageData() at once, so the fragment must not be null. The page data is
     * marked canRefresh = false before it is kept, and the view gets a fixed id from IdRes.
     */
    public BaseTabHomeView(@NonNull Context context, HomePageBaseFragment fragment) {
        super(context);
        homeFragment = fragment;
        if (homeFragment.getPageData() != null) {
            homeFragment.getPageData().canRefresh = false;
            homePageInfo = homeFragment.getPageData();
        }
        setId(IdRes.base_tab_home_view);
    }

    /**
     * Moves the pager to the first tab whose type equals homePageInfo.currentTab. It only moves
     * when that match is past index 0, so a match at 0, or no match at all, leaves the pager where
     * it is and onPageSelected is not called. After setCurrentItem the listener is called
     * directly, so refresh and reporting run for this selection made in code.
     */
    private void selectDefaultTab() {
        if (viewPager != null
                && (homePageInfo != null
                && homePageInfo.currentTab != PageTab.TabType.NONE
                && tabs.size() != 0)) {
            int index = 0;
            if (homePageInfo.currentTab != PageTab.TabType.NONE) {
                for (int i = 0; i < tabs.size(); i++) {
                    if (tabs.get(i).type == homePageInfo.currentTab) {
                        index = i;
                        break;
                    }
                }
                if (index > 0) {
                    viewPager.setCurrentItem(index);
                    pageChangeListener.onPageSelected(index);
                }
            } else {
                viewPager.setCurrentItem(0, true);
                pageChangeListener.onPageSelected(0);
            }
        }
    }

    /**
     * Only passes the flag to the panel callback's onExpandChanged. getItem calls it while
     * creating ROLE (false) and RECORD (true) fragments, so the header state changes when those
     * fragments are created.
     */
    protected void setHeaderVisible(boolean visible) {
        if (homeFragment != null) {
            HomePageBaseFragment.PanelListener listener = homeFragment.getPanelCallback();
            if (listener != null) {
                listener.onExpandChanged(visible);
            }
        }
    }

    /**
     * Hands the current tab's scrolling view to the sliding panel so dragging the panel and
     * scrolling the list work together, then updates the works button. It needs a pager, an
     * adapter with at least one page and a panel, and otherwise does nothing. instantiateItem is
     * used here to get the fragment at the current position, and a ShellFragment is unwrapped to
     * its content fragment.
     */
    protected void refreshCurrentTab() {

        if (viewPager != null && pagerAdapter != null && pagerAdapter.getCount() != 0) {
            if (slidingPanel != null) {
                int current = viewPager.getCurrentItem();
                Object o = pagerAdapter.instantiateItem(viewPager, current);

                if (o instanceof ShellFragment) {
                    ShellFragment shellFragment = (ShellFragment) o;
                    o = shellFragment.getContentFragment();
                }

                // Only ContentViewProvider and WebViewFragment content can supply a scrollable
                // view; for any other fragment, or a null view, the panel keeps its previous
                // scrollable view.
                if (o instanceof ContentViewProvider || o instanceof WebViewFragment) {
                    View view;
                    if (o instanceof ContentViewProvider) {
                        view = ((ContentViewProvider) o).getContentView2();
                    } else {
                        view = ((WebViewFragment) o).getContentView2();
                    }
                    if (view != null) {
                        // Focus is turned off on the view, and below on the inner view of a
                        // pull-to-refresh wrapper, so neither can take focus inside the panel.
                        view.setFocusable(false);
                        view.setFocusableInTouchMode(false);
                        slidingPanel.setScrollableView(view);
                        if (view instanceof PullToRefreshBase) {
                            // For pull-to-refresh wrappers the view returned by getRefreshableView()
                            // is the one that gets its focus turned off.
                            View inner = ((PullToRefreshBase) view).getRefreshableView();
                            if (inner != null) {
                                inner.setFocusable(false);
                                inner.setFocusableInTouchMode(false);
                            }
                        }
                    }
                }
                // The button is only updated on pages where isFriend() holds. Its tag is set to
                // the current tab type so click handling can read which tab it belongs to.
                if (worksIcon != null && homePageInfo != null && homePageInfo.isFriend()) {
                    // Indexes tabs with the pager position, so tabs and the adapter count must
                    // stay in step; setTabs keeps them so by refilling tabs before notifying the
                    // adapter.
                    PageTab pageTab = tabs.get(current);
                    worksIcon.setTag(pageTab.type);
                    updateWorksIcon(pageTab.type);
                }
            }

        }
    }

    /**
     * Empty hook for subclasses; the panel listener above does not call it.
     */
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState state) {

    }

    /**
     * Passes the visibility hint to the adapter's current fragment; it does nothing if the adapter
     * is not an InternalAdapter or has no current fragment.
     */
    public void setUserVisible(boolean userVisible) {
        if (pagerAdapter instanceof InternalAdapter) {
            Fragment fragment = ((InternalAdapter) pagerAdapter).getPrimaryFragment();
            if (fragment != null) {
                fragment.setUserVisibleHint(userVisible);
            }
        }
    }

    /**
     * Turns each PageTab into a fragment, caches built fragments by position through weak
     * references, and, as a PositionMapper, gives the indicator a red-dot drawable for a works tab
     * with unseen updates.
     */
    protected class InternalAdapter extends FragmentStatePagerAdapterEx implements PositionMapper {

        /**
         * Keeps the list it was given, not a copy, so changes made to that list change getCount
         * and the titles directly.
         */
        private List<PageTab> tabList;
        /**
         * Weak references let the cache drop fragments that nothing else holds; clearFragments
         * empties it so the next getItem builds new ones.
         */
        private SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

        public InternalAdapter(FragmentManager fm, List<PageTab> tabs) {
            super(fm);
            tabList = tabs;
        }

        /**
         * Returns the cached fragment for this position while it is still held, except for game id
         * 1003, where a new one is always built. Otherwise it builds one by tab type; most types
         * get a ShellFragment whose show listener builds the real child when the shell is shown,
         * reading homePageInfo at that moment and passing refreshRunnable along. Each result gets
         * a tab_type argument and goes into the cache.
         */
        @Override
        public Fragment getItem(int position) {
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            // With game id 1003 the cache is skipped and every call builds a new fragment.
            if (GameRegistry.getCurrentGameId() != 1003 && fragmentRef != null) {
                Fragment fragment = fragmentRef.get();
                if (fragment != null) {
                    return fragment;
                }
            }
            // Fallback result. It is kept when the ROLE case matches neither of its branches.
            BaseFragment fragment = EmptyFragment.newInstance(true);
            // Arguments shared by the shell and its content: the tab's raw JSON, plus its param as
            // a string when it has one.
            Bundle arguments = new Bundle();
            PageTab pageTab = tabList.get(position);
            arguments.putString("TAB_JSON", pageTab.rawJson);
            if (pageTab.param != null) {
                arguments.putString("TAB_PARAM", pageTab.param.toString());
            }
            TLog.e("InternalAdapter", "getItem position:" + position + ", pageTab:" + pageTab.type);
            switch (pageTab.type) {

                case GAME:
                    ShellFragment gamesFragment = new ShellFragment();
                    fragment = gamesFragment;
                    gamesFragment.setContentArguments(arguments);
                    fragment.setArguments(arguments);
                    // The GameFragment is created only at show time; missing page data becomes
                    // user id 0 and role id 0, and a missing param becomes an empty config string.
                    gamesFragment.setShowListener(new ShellFragment.OnShowListener() {
                        @Override
                        public void onShow(ShellFragment host) {
                            GameFragment fragment1 = new GameFragment();
                            Bundle args = new Bundle();
                            args.putString("param_config", pageTab.param != null ? pageTab.param.toString() : "");
                            args.putLong("friendUserId", homePageInfo != null ? homePageInfo.userId : 0);
                            args.putLong("roleId", homePageInfo != null ? homePageInfo.curRoleId : 0);
                            fragment1.setArguments(args);
                            host.showContentFragment(fragment1, refreshRunnable);
                        }
                    });
                    break;

                case COLUMN:
                    ShellFragment columnFragment = new ShellFragment();
                    fragment = columnFragment;
                    columnFragment.setContentArguments(arguments);
                    fragment.setArguments(arguments);
                    columnFragment.setShowListener(new ShellFragment.OnShowListener() {
                        @Override
                        public void onShow(ShellFragment host) {
                            // A subclass's createTabFragment result takes priority; null falls
                            // back to a ColumnInfoFragment for this page's user.
                            BaseContentFragment contentFragment = createTabFragment(pageTab.type);
                            if (contentFragment != null) {
                                host.showContentFragment(contentFragment, refreshRunnable);
                                return;
                            }

                            ColumnInfoFragment cifragment = new ColumnInfoFragment();
                            Bundle args = new Bundle();
                            args.putInt(ColumnInfoFragment.COLUMN_LIST_TYPE, 1);
                            args.putLong("homePageUserId", homePageInfo != null ? homePageInfo.userId : 0L);
                            cifragment.setArguments(args);
                            host.showContentFragment(cifragment, refreshRunnable);
                        }
                    });
                    break;

                case MOMENT:
                    ShellFragment momentFragment = new ShellFragment();
                    fragment = momentFragment;
                    fragment.setArguments(arguments);
                    momentFragment.setContentArguments(arguments);
                    // Builds the moment list when shown. The page user id is compared with the
                    // logged-in user id to choose between the owner's own view and the view other
                    // users get.
                    momentFragment.setShowListener(new ShellFragment.OnShowListener() {
                        @Override
                        public void onShow(ShellFragment host) {
                            ContextWrapper wrapper = new ContextWrapper();
                            long fid = homePageInfo != null ? homePageInfo.userId : 0L;
                            //动态，个人or好友
                            MomentBaseFragment momentChild;
                            // The title field is an array of two [main, sub] arrays for the left
                            // and right sides; any missing part stays an empty string. Example:
                            // [["A","a"],["B","b"]] gives leftMain A, leftSub a, rightMain B,
                            // rightSub b.
                            int essence = pageTab.param != null ? pageTab.param.optInt("essence") : 0;
                            JSONArray title = pageTab.param != null ? pageTab.param.optJSONArray("title") : null;
                            String leftMain = "", leftSub = "", rightMain = "", rightSub = "";
                            if (title != null) {
                                JSONArray left = title.optJSONArray(0);
                                JSONArray right = title.optJSONArray(1);
                                if (left != null) {
                                    leftMain = left.optString(0);
                                    leftSub = left.optString(1);
                                }
                                if (right != null) {
                                    rightMain = right.optString(0);
                                    rightSub = right.optString(1);
                                }
                            }
                            // Own page: momentType 1 in the param selects scene 5 and
                            // FriendMomentFragment; anything else, or no param, selects scene 1
                            // and MineMomentFragment.
                            if (fid == AccountManager.getUserIdAsLong()) {
                                //个人动态就两种，个人or好友
                                int scene = pageTab.param != null
                                        && pageTab.param.optInt("momentType")==1 ? 5 :1;
                                wrapper.init(fid, 0, scene);
                                if (scene == 1) {
                                    momentChild = new MineMomentFragment();
                                } else {
                                    momentChild = new FriendMomentFragment();
                                }
                                wrapper.momentIncomeType = 3;
                                wrapper.sceneTagName = "个人主页";
                                wrapper.tagName = pageTab.name;
                                Bundle data = new Bundle();
                                data.putLong("_fid", homePageInfo != null ? homePageInfo.userId : 0L);
                                data.putInt("_sc", 0);
                                data.putInt("_st", scene);
                                data.putBoolean("HIDE_CREATE_BTN", true);
                                momentChild.setArguments(data);
                                momentChild.setWrapper(wrapper);
                                // Moves the tab position up by 40dp converted to pixels; the list
                                // position is set to -2.
                                momentChild.setTabPosition(-DisplayUtils.dpToPx(BaseTabHomeView.this.getContext(), 40.0F));
                                momentChild.setListPosition(-2);
                                //头部
                                if (essence == 1 && scene == 1) {
                                    momentChild.setHeaderConfig(true, rightMain, leftMain, leftSub, rightSub);
                                }

                            } else {
                                // Someone else's page: scene 2, income type 4 and a
                                // ContactMomentFragment; the essence header only needs essence ==
                                // 1 here.
                                wrapper.init(fid, 0, 2);
                                wrapper.momentIncomeType = 4;
                                momentChild = new ContactMomentFragment();
                                wrapper.sceneTagName = "客态个人主页";
                                wrapper.tagName = pageTab.name;
                                Bundle data = new Bundle();
                                data.putLong("_fid", homePageInfo != null ? homePageInfo.userId : 0L);
                                data.putInt("_sc", 0);
                                data.putInt("_st", 2);
                                momentChild.setArguments(data);
                                momentChild.setWrapper(wrapper);
                                momentChild.setTabPosition(-DisplayUtils.dpToPx(BaseTabHomeView.this.getContext(), 40.0F));
                                momentChild.setListPosition(-2);
                                //头部
                                if (essence == 1 ) {
                                    momentChild.setHeaderConfig(true, rightMain, leftMain, leftSub, rightSub);
                                }
                            }
                            // Both branches hide the child's own header before it is shown.
                            momentChild.setHideHeader(true);
                            host.showContentFragment(momentChild, refreshRunnable);
                        }
                    });

                    break;
                case PHOTO:
                    ShellFragment photoFragment = new ShellFragment();
                    fragment = photoFragment;
                    photoFragment.setContentArguments(arguments);
                    fragment.setArguments(arguments);
                    photoFragment.setShowListener(new ShellFragment.OnShowListener() {
                        @Override
                        public void onShow(ShellFragment host) {
                            // A subclass's createTabFragment result takes priority; otherwise a
                            // GalleryMainFragment gets the tab param, the page user id, the role
                            // id, and PARAM_FROM 1.
                            BaseContentFragment photoChild = createTabFragment(pageTab.type);
                            if (photoChild != null) {
                                host.showContentFragment(photoChild, refreshRunnable);
                                return;
                            }

                            GalleryMainFragment fragment = new GalleryMainFragment();
                            Bundle data = new Bundle();
                            data.putString("param_config", pageTab.param != null ? pageTab.param.toString() : "");
                            data.putLong("friendUserId", homePageInfo != null ? homePageInfo.userId : 0);
                            data.putLong("roleId", homePageInfo != null ? homePageInfo.curRoleId : 0);
                            data.putInt("PARAM_FROM", 1);
                            fragment.setArguments(data);
                            host.showContentFragment(fragment, refreshRunnable);
                        }
                    });
                    break;
                case WORKS:
                    ShellFragment workFragment = new ShellFragment();
                    fragment = workFragment;
                    workFragment.setContentArguments(arguments);
                    fragment.setArguments(arguments);
                    workFragment.setShowListener(new ShellFragment.OnShowListener() {
                        @Override
                        public void onShow(ShellFragment host) {
                            // A subclass's createTabFragment result takes priority. Otherwise the
                            // param is parsed into sub tabs: none or one gives a single
                            // InformationFragment channel, and two or more give a
                            // PersonCenterWorkFragment that shows those sub tabs.
                            BaseContentFragment fragment = createTabFragment(pageTab.type);
                            if (fragment != null) {
                                host.showContentFragment(fragment, refreshRunnable);
                                return;
                            }

                            ArrayList<PersonCenterWorkFragment.WorkInfoTab> subTabs = PersonCenterWorkFragment.WorkInfoTab.parseParam(pageTab.param);
                            if (subTabs == null || subTabs.size() <= 1) {
                                // With no page data, no content fragment is shown on this path.
                                if (homePageInfo != null) {
                                    // The channel is built here: its id is the page user id, its
                                    // game is chooseGameId, and it is cached text with buttonType
                                    // 5.
                                    Channel channel = new Channel();
                                    channel.gameId = homePageInfo.chooseGameId;
                                    channel.channelName = "作品";
                                    channel.channelId = homePageInfo.userId;
                                    channel.type = "text";
                                    channel.cache = true;
                                    channel.buttonType = 5;
                                    Bundle args = new Bundle();
                                    args.putSerializable("channel", channel);
                                    InformationFragment fragment1 = new InformationFragment();
                                    // Whenever the list reports its empty state, worksIconTop
                                    // follows it and the button is redrawn for WORKS when the
                                    // button belongs to the works tab.
                                    fragment1.setEmptyListener(new InformationFragment.EmptyStateListener() {
                                        @Override
                                        public void onEmptyStateChanged(boolean filterEmpty) {
                                            worksIconTop = filterEmpty;
                                            if (worksIcon != null && worksIcon.getTag() == PageTab.TabType.WORKS) {
                                                updateWorksIcon(PageTab.TabType.WORKS);
                                            }
                                        }
                                    });
                                    fragment1.setPaddingBottom(0);
                                    fragment1.setArguments(args);
                                    host.showContentFragment(fragment1, refreshRunnable);
                                }
                            } else {
                                // Two or more sub tabs: the page user id, chooseGameId, the sub
                                // tabs and the shared arguments all go to the constructor, and the
                                // arguments are also set on the fragment.
                                PersonCenterWorkFragment fragmentPerson = new PersonCenterWorkFragment(
                                        homePageInfo.userId,
                                        homePageInfo.chooseGameId,
                                        subTabs, arguments);
                                fragmentPerson.setArguments(arguments);
                                host.showContentFragment(fragmentPerson, refreshRunnable);
                            }
                        }
                    });
                    break;
                case ROLE:
                    // Creating a ROLE fragment tells the panel callback to collapse the header.
                    setHeaderVisible(false);
                    int currentGameId = AccountMgr.getInstance().getCurrentGameId();
                    // For these three game ids the ROLE tab is a shell; unlike the other shells it
                    // only gets content arguments, so tab_type is added to a new bundle below.
                    if (GameRegistry.getCurrentGameId() == 1002
                            || GameRegistry.getCurrentGameId() == 1006
                            || GameRegistry.getCurrentGameId() == 1003) {

                        ShellFragment roleFragment = new ShellFragment();
                        fragment = roleFragment;
                        roleFragment.setContentArguments(arguments);
                        roleFragment.setShowListener(new ShellFragment.OnShowListener() {
                            @Override
                            public void onShow(ShellFragment host) {
                                BaseContentFragment fragment;
                                // DNF asks createDnfTabFragment with the tab's raw JSON; other
                                // games ask createTabFragment. With the default hooks both return
                                // null and an EmptyFragment is shown, which DNF gives its role
                                // background.
                                if(GameManager.isDNFIP()){
                                    fragment = createDnfTabFragment(pageTab.type,pageTab.rawJson);
                                }else{
                                    fragment = createTabFragment(pageTab.type);
                                }

                                if (fragment == null) {
                                    EmptyFragment fragment1 = new EmptyFragment();
                                    if (GameManager.isDNFIP()) {
                                        fragment1.setBackgroundRes(ResStrings.role_empty_background);
                                    }
                                    host.showContentFragment(fragment1, refreshRunnable);
                                } else {
                                    // A content fragment that implements HomePageCallback is told
                                    // which home fragment it belongs to before it is shown.
                                    if (fragment instanceof HomePageCallback) {
                                        ((HomePageCallback) fragment).onHomePageSelected(homeFragment);
                                    }
                                    host.showContentFragment(fragment, refreshRunnable);
                                }
                            }
                        });
                    } else if (currentGameId != gameId) {
                        // For other games, an EmptyFragment is used when the current game id
                        // differs from the gameId field; when they are equal, the fallback from
                        // the top of getItem is returned.
                        EmptyFragment fragment1 = new EmptyFragment();
                        fragment = fragment1;
                    }
                    break;
                // These four types all load the param's url string into a WebViewFragment marked
                // as being inside a pager; a missing param or url gives an empty string.
                case MEMBERS:
                case PERFORMANCE:
                case WEB:
                case PLAYER_DATA:
                    ShellFragment webFragment = new ShellFragment();
                    fragment = webFragment;
                    webFragment.setContentArguments(arguments);
                    fragment.setArguments(arguments);
                    webFragment.setShowListener(new ShellFragment.OnShowListener() {
                        @Override
                        public void onShow(ShellFragment host) {
                            String url = pageTab != null && pageTab.param != null ? pageTab.param.optString("url") : "";
                            WebViewFragment webChild = new WebViewFragment();
                            Bundle data = new Bundle();
                            data.putString("open_url", url);
                            data.putBoolean("isInViewPager", true);
                            webChild.setArguments(data);
                            webFragment.showContentFragment(webChild, refreshRunnable);
                        }
                    });
                    break;
                case RECORD:
                    ShellFragment recordFragment = new ShellFragment();
                    fragment = recordFragment;
                    fragment.setArguments(arguments);
                    recordFragment.setContentArguments(arguments);
                    // Creating a RECORD fragment tells the panel callback to expand the header.
                    setHeaderVisible(true);
                    recordFragment.setShowListener(new ShellFragment.OnShowListener() {
                        @Override
                        public void onShow(ShellFragment host) {

                            NewRoleCardListFragment roleList = null;
                            // Common-game guests get the last argument 0, everyone else gets 1.
                            // Without page data no role list is built, and an EmptyFragment with
                            // visible content is shown.
                            if (homePageInfo != null && pageTab.param != null && homePageInfo.isCommonGameCommonGuest) {
                                roleList = NewRoleCardListFragment.newInstance(pageTab.param.toString(),
                                        homePageInfo != null ? homePageInfo.userId : 0L,
                                        homePageInfo != null ? homePageInfo.curRoleId : 0L,
                                        homePageInfo != null ? homePageInfo.chooseGameId : 0
                                        , 0);
                            } else {
                                int gameId = homePageInfo != null ? homePageInfo.chooseGameId : 0;
                                roleList = (NewRoleCardListFragment) (homePageInfo != null && pageTab.param != null ? NewRoleCardListFragment.newInstance(pageTab.param.toString(),
                                        homePageInfo.userId,
                                        homePageInfo.curRoleId,
                                        gameId,
                                        1) : null);
                            }
                            if (roleList == null) {
                                EmptyFragment fragment1 = new EmptyFragment();
                                fragment1.setContentVisible(true);
                                recordFragment.showContentFragment(fragment1, refreshRunnable);
                            } else {
                                recordFragment.showContentFragment(roleList, refreshRunnable);
                            }
                        }
                    });
                    break;
                case CLUB:
                    ShellFragment clubFragment = new ShellFragment();
                    fragment = clubFragment;
                    clubFragment.setContentArguments(arguments);
                    fragment.setArguments(arguments);
                    clubFragment.setShowListener(new ShellFragment.OnShowListener() {
                        // Club home: the wrapper uses scene 8, and the page user id is sent both
                        // as the wrapper's user id and as tagId.
                        @Override
                        public void onShow(ShellFragment host) {
                            //俱乐部主页
                            ClubMainFragment fragment1 = new ClubMainFragment();
                            long fid = homePageInfo != null ? homePageInfo.userId : 0L;
                            ContextWrapper wrapper = new ContextWrapper();
                            wrapper.init(fid, 0, 8);
                            fragment1.setWrapper(wrapper);
                            Bundle args = new Bundle();
                            args.putLong("tagId", fid);
                            fragment1.setArguments(args);

                            clubFragment.showContentFragment(fragment1, refreshRunnable);
                        }
                    });
                    break;
                case BLACK:
                    // Blacklisted pages get a BlackFragment with no arguments; the step below
                    // gives it a bundle.
                    BlackFragment blackFragment = new BlackFragment();
                    fragment = blackFragment;
                    break;
                default:
                    fragment = EmptyFragment.newInstance(true);
                    break;
            }

            //默认添加tab_type
            Bundle data = fragment.getArguments();
            // Every returned fragment gets a tab_type argument; a fragment with no arguments yet,
            // such as BlackFragment or a ROLE shell, first gets a new bundle.
            if (data == null) {
                data = new Bundle();
                fragment.setArguments(data);
            }
            data.putString("tab_type", PageTab.TabType.get(pageTab.type));
            // Replaces any earlier cache entry for this position.
            fragmentRefs.put(position, new WeakReference<>(fragment));
            TLog.d("HOME_TAG", "BaseTabHomeView.getItem, new, fragment=" + fragment.toString());
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero when the adapter was given a null list.
            return tabList != null ? tabList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every existing page as removed on each
            // notifyDataSetChanged, so all pages come back through getItem, or its weak cache,
            // after each tab change.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No bounds check: the position must be inside tabList.
            return tabList.get(position).name;
        }

        /**
         * Handed to every showContentFragment call; running it calls refreshCurrentTab, so the
         * panel and button follow whichever child content is now current.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshCurrentTab();
            }
        };

        /**
         * setTabs calls this for DNF and CF before notifying, so those games rebuild every tab
         * fragment when the tab list changes.
         */
        public void clearFragments() {
            if (fragmentRefs != null) {
                fragmentRefs.clear();
            }
        }

        /**
         * Gives the red-dot drawable to a works tab that is not marked selected and whose
         * lastUpdateTime is greater than the stored HOMEPAGE_WORK_REMIND_ value; every other case
         * returns 0. Example: lastUpdateTime 900 and stored 800 gives the dot, while 800 and 800
         * give 0.
         */
        @Override
        public int mapPosition(int position) {
            PageTab pageTab = tabList.get(position);
            if (pageTab.type == PageTab.TabType.WORKS) {
                if (pageTab.param != null) {
                    if (pageTab.param.has("lastUpdateTime")) {
                        if (!pageTab.selected) {
                            long last = StringUtil.getJsonLongOrZero(pageTab.param, "lastUpdateTime");
                            if (last > ConfigStore.getInstance().getLong("HOMEPAGE_WORK_REMIND_")) {
                                return ResDrawables.tab_red_dot;
                            }
                        }
                    }
                }
            }
            return 0;
        }

        /**
         * Returns null instead of throwing for a null list or an out-of-range position;
         * onPageSelected depends on that.
         */
        public PageTab getPageTab(int pos) {
            if (tabList != null && pos >= 0 && pos < tabList.size()) {
                return tabList.get(pos);
            }
            return null;
        }

        /**
         * After the base update, the offscreen limit is set to the tab count, so ViewPager keeps
         * that many pages on each side and every tab fragment stays alive; then refreshCurrentTab
         * re-points the panel at the current page.
         */
        @Override
        public void notifyDataSetChanged() {
            TLog.e("PUBGTabHomeView InternalAdapter", "notifyDataSetChanged getCount = " + getCount());
            super.notifyDataSetChanged();
                if (viewPager != null) {
                    viewPager.setOffscreenPageLimit(getCount());
                }
            refreshCurrentTab();
        }
    }

    /**
     * Brings the tabs in line with fresh homePageInfo. If no current tab is set (null, NONE, or
     * the type TabType.get gives for an empty name), it takes the contact's f_toTab. A blacklisted
     * contact with a positive user id gets black tabs. Otherwise, any difference from the shown
     * tabs in size or by equals posts setTabs.
     */
    protected void updateTab() {
        if (homePageInfo != null) {
            TLog.i("zoey", "updateTab");
            AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.userId);
            // Skipped when there is no contact, when chooseGameId is 0, or when it equals one
            // excluded id.
            if (appContact != null && homePageInfo.chooseGameId != 0 && homePageInfo.chooseGameId != 1002) {
                if (homePageInfo.currentTab == null || homePageInfo.currentTab == PageTab.TabType.NONE || PageTab.TabType.get("") == homePageInfo.currentTab) {
                    homePageInfo.currentTab = PageTab.TabType.get(appContact.f_toTab);
                }
            }

            if (homePageInfo.userId > 0) {
                if (appContact != null && appContact.f_isBlack == 1) {
                    List<PageTab> pageTabs = createBlackTabs();
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Black tabs only fill an empty page; a page already showing tabs
                            // keeps them.
                            if (tabs.size() <= 0 && pageTabs.size() > 0) {
                                setTabs(pageTabs);
                            }
                        }
                    });
                    return;
                }
            }

            if (homePageInfo.tabs != null && homePageInfo.tabs.size() > 0) {
                List<PageTab> tabList = sanitizeTabs(homePageInfo.tabs);
                // A size mismatch is already a change; with equal sizes, each pair is compared
                // with equals and any mismatch marks a change.
                boolean change = tabs.size() == tabList.size() ? false : true;
                if (!change) {
                    for (int i = 0; i < tabList.size(); i++) {
                        PageTab pageTab = tabList.get(i);
                        if (!pageTab.equals(tabs.get(i))) {
                            change = true;
                        }
                    }
                }

                if (change) {
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads homePageInfo.tabs again when the post runs, rather than the
                            // sanitized list used for the comparison.
                            setTabs(homePageInfo.tabs);
                        }
                    });
                }
            }

        }
    }

    /**
     * Turns a null list into a new empty list and returns any other list as it is; subclasses can
     * override it to filter tabs before they are shown.
     */
    protected List sanitizeTabs(List list) {
        return list == null ? new ArrayList() : list;
    }

    /**
     * Applies a tab list 50 ms later on the UI thread. It refills tabs, clears the fragment cache
     * for DNF and CF, notifies the adapter, updates the indicator, then selects the default tab.
     * Any exception inside is caught and printed, so a failure leaves the tabs partly updated
     * instead of crashing.
     */
    private void setTabs(List list) {
        List tabList = sanitizeTabs(list);
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared before being refilled, because the adapter and listener read this
                    // same list by index.
                    tabs.clear();
                    tabs.addAll(tabList);
                    if (pagerAdapter != null) {

                        if (GameManager.isDNFIP() && pagerAdapter instanceof InternalAdapter) {
                            ((InternalAdapter) pagerAdapter).clearFragments();
                        }

                        if (GameManager.isCFIP() && pagerAdapter instanceof InternalAdapter) {
                            ((InternalAdapter) pagerAdapter).clearFragments();
                            // For CF, a page that has a club tab marks its works tab selected,
                            // which turns off the works red dot in mapPosition and the indicator
                            // redraw in onPageSelected.
                            boolean hasClub = false;
                            PageTab workTab = null;
                            Iterator<PageTab> iterator = tabList.iterator();
                            while (iterator.hasNext()) {
                                PageTab pageTab = iterator.next();
                                if (pageTab == null) {
                                    continue;
                                }

                                if (pageTab.type == PageTab.TabType.CLUB) {
                                    hasClub = true;
                                } else if (pageTab.type == PageTab.TabType.WORKS) {
                                    workTab = pageTab;
                                }
                            }

                            if (workTab != null && hasClub) {
                                // The flag is set on the PageTab object itself, which is now in
                                // tabs, so it lasts as long as this tab object is shown.
                                workTab.selected = true;
                            }
                        }
                        pagerAdapter.notifyDataSetChanged();
                    }

                    if (pageIndicator != null) {
                        // With zero or one tab the indicator is hidden; this method only hides it.
                        if (tabList.size() <= 1 && pageIndicator instanceof View) {
                            ((View) pageIndicator).setVisibility(View.GONE);
                        }
                        pageIndicator.notifyDataSetChanged();
                    }

                    // Runs last, so the adapter already has the new pages when the pager moves.
                    selectDefaultTab();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50);
    }

    /**
     * Hook for subclasses. The default null makes getItem use its built-in content for COLUMN,
     * PHOTO and WORKS, and an EmptyFragment for ROLE.
     */
    protected BaseContentFragment createTabFragment(PageTab.TabType type) {
        return null;
    }

    /**
     * DNF hook used only by the ROLE shell; the default null leads to an EmptyFragment with the
     * DNF role background.
     */
    protected BaseContentFragment createDnfTabFragment(PageTab.TabType type,String rawJson) {
        return null;
    }

    /**
     * Selects the first tab of the given type, in the same way as selectDefaultTab: a match at
     * index 0, or no match, does nothing. With enter set, on a CF works tab whose button is
     * visible, a click on the button is posted 500 ms later so its action starts by itself.
     */
    public void selectTab(PageTab.TabType tt, boolean enter) {
        if (viewPager != null && homePageInfo != null &&
                tt != PageTab.TabType.NONE && tabs.size() != 0) {
            int index = 0;
            if (tt != PageTab.TabType.NONE) {
                for (int i = 0; i < tabs.size(); i++) {
                    if (tabs.get(i).type == tt) {
                        index = i;
                        break;
                    }
                }
                if (index > 0) {
                    viewPager.setCurrentItem(index);
                    pageChangeListener.onPageSelected(index);

                    if (enter) {
                        // Visibility is checked now, after onPageSelected has already updated the
                        // button, not when the delayed click runs.
                        if (GameManager.isCFIP() && worksIcon != null && tt == PageTab.TabType.WORKS) {
                            if (worksIcon.getVisibility() == View.VISIBLE) {
                                worksIcon.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        worksIcon.performClick();
                                    }
                                }, 500);
                            }
                        }
                    }
                }

            } else {
                viewPager.setCurrentItem(0, true);
                pageChangeListener.onPageSelected(0);
            }
        }
    }

    /**
     * On each ACTION_DOWN while hosted by a HomePageFragmentV2, the fragment's slide is turned off
     * and ancestors are asked not to intercept. The event itself is not intercepted here: the
     * result is left to the superclass.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (homeFragment != null && (homeFragment instanceof HomePageFragmentV2)) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                setPanelLocked(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Locks or unlocks together the fragment's slide and the ancestors' ability to intercept
     * touches.
     */
    private void setPanelLocked(boolean lock) {
        if (lock) {
            if (homeFragment != null) {
                homeFragment.setSlideEnabled(false);
            }
            // requestDisallowInterceptTouchEvent passes up through every ancestor ViewGroup, so
            // none of them takes over the current gesture.
            requestDisallowInterceptTouchEvent(true);
        } else {
            if (homeFragment != null) {
                homeFragment.setSlideEnabled(true);
            }
            requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Sizes children before measuring. The panel fills the parent minus its vertical padding, the
     * header takes the fragment's header height, and the panel's collapsed height is the
     * difference. Example: parent 2000 px with top padding 100 gives a panel of 1900; a header of
     * 600 gives a panel height of 1300. The parent's height comes from its last layout, so it is 0
     * before the first one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (slidingPanel != null && slidingPanel.getLayoutParams() != null) {
            ViewGroup parentView = (ViewGroup) getParent();
            if (parentView != null) {
                slidingPanel.getLayoutParams().height = parentView.getHeight() - parentView.getPaddingBottom() - parentView.getPaddingTop();
            }
        }

        if (headerView != null && headerView.getLayoutParams() != null) {
            // homeFragment is read without a check; the constructor already needs it to be
            // non-null.
            headerView.getLayoutParams().height = homeFragment.getHeaderHeight();
        }

        if (slidingPanel != null
                && slidingPanel.getLayoutParams() != null
                && headerView != null
                && headerView.getLayoutParams() != null
                && contentView != null
                && contentView.getLayoutParams() != null) {
            slidingPanel.setPanelHeight(slidingPanel.getLayoutParams().height - headerView.getLayoutParams().height);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Loads tabs on a high-priority background thread from cached data, trying in order: a
     * vest-role contact's tabs (or defaults), black tabs for a blacklisted contact, then the user
     * contact's f_tabs. Each result is posted to the main thread and only applied when no tabs are
     * shown yet, so a list that updateTab already set is not replaced.
     */
    protected void loadTabsAsync() {

        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                if (homePageInfo != null) {
                    // Vest-role pages read the contact by role id. An empty or unparsable tab list
                    // falls back to createDefaultTabs, so this branch always ends with a list to
                    // offer.
                    if (homePageInfo.homePageType == HomePageBaseFragment.HomePageType.VESTROLE) {
                        List tabList = new ArrayList();
                        AppContact contact = AppContact.readByRoleId(homePageInfo.curRoleId);
                        if (contact != null) {
                            if (!TextUtils.isEmpty(contact.f_tabs)) {
                                tabList = parseTabs(contact);
                            }
                        }
                        if (CollectionUtils.isEmpty(tabList)) {
                            tabList = createDefaultTabs();
                        }
                        final List tabList2 = tabList;
                        MainThreadHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (tabs.size() <= 0 && tabList2.size() > 0) {
                                    setTabs(tabList2);
                                }
                            }
                        });
                        return;
                    }
                    AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.userId);
                    if (appContact != null && appContact.f_isBlack == 1) {
                        List tabList = createBlackTabs();
                        MainThreadHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (tabs.size() <= 0 && tabList.size() > 0) {
                                    setTabs(tabList);
                                }
                            }
                        });
                        return;
                    }
                    if (appContact != null && !TextUtils.isEmpty(appContact.f_tabs)) {
                        try {
                            JSONArray array = new JSONArray(appContact.f_tabs);
                            // In new-common mode, when chooseGameId is set, is not the excluded
                            // id, and the cached list has more than one tab, this path sets no
                            // tabs.
                            if (GameManager.isNewCommon() && homePageInfo.chooseGameId != 0 && homePageInfo.chooseGameId != 1002 && array.length() > 1) {
                                return;
                            }
                            if (array.length() > 0) {
                                final List tabList = new ArrayList();
                                for (int i = 0; i < array.length(); i++) {
                                    // optJSONObject gives null for an entry that is not an object,
                                    // and that null is passed to PageTab.parse as it is.
                                    tabList.add(PageTab.parse(array.optJSONObject(i)));
                                }
                                MainThreadHandler.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tabs.size() <= 0 && tabList.size() > 0) {
                                            setTabs(tabList);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }, ThreadPool.Priority.HIGH);
    }

    /**
     * Parses the contact's f_tabs into PageTab entries; an empty array or malformed JSON returns
     * an empty list, and the caller then uses the defaults.
     */
    private List parseTabs(AppContact contact) {
        List tabList2 = new ArrayList();
        try {
            JSONArray array = new JSONArray(contact.f_tabs);
            if (array.length() > 0) {
                List tabList = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    tabList.add(PageTab.parse(array.optJSONObject(i)));
                }
                return tabList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tabList2;
    }

    /**
     * Fixed lists for blacklisted pages. Non-DNF games get four BLACK tabs, each built as a
     * BlackFragment. DNF gets a ROLE tab plus two NONE tabs, which getItem's default case turns
     * into empty pages.
     */
    private List createBlackTabs() {
        if (GameManager.isDNFIP()) {
            return Arrays.asList(
                    new PageTab("角色", PageTab.TabType.ROLE),
                    new PageTab("动态", PageTab.TabType.NONE),
                    new PageTab("作品", PageTab.TabType.NONE));
        } else {
            return Arrays.asList(
                    new PageTab("游戏", PageTab.TabType.BLACK),
                    new PageTab("动态", PageTab.TabType.BLACK),
                    new PageTab("相册", PageTab.TabType.BLACK),
                    new PageTab("作品", PageTab.TabType.BLACK)
            );
        }
    }

    /**
     * Picks a fixed tab list from the mode and chooseGameId; the first check reads
     * homePageInfo.chooseGameId instead. NONE entries become empty pages in getItem, and a one-tab
     * result hides the indicator in setTabs. Example: new-common mode with chooseGameId 10014
     * gives a single ROLE tab and no indicator. homePageInfo must not be null.
     */
    private List createDefaultTabs() {
        if (GameManager.isNewCommon()) {
            if (homePageInfo.chooseGameId == 1002) {
                return Arrays.asList(
                        new PageTab("战绩", PageTab.TabType.GAME),
                        new PageTab("动态", PageTab.TabType.NONE),
                        new PageTab("相册", PageTab.TabType.NONE),
                        new PageTab("作品", PageTab.TabType.NONE)
                );
            } else if (homePageInfo.chooseGameId == 10014
                    || homePageInfo.chooseGameId == 20006
                    || homePageInfo.chooseGameId == 10013) {
                return Arrays.asList(
                        new PageTab("角色", PageTab.TabType.ROLE));

            } else if (homePageInfo.chooseGameId == 20001
                    || homePageInfo.chooseGameId == 10034
                    || homePageInfo.chooseGameId == 20005
                    || homePageInfo.chooseGameId == 20004
                    || homePageInfo.chooseGameId == 10035
                    || homePageInfo.chooseGameId == 10036) {
                return Arrays.asList(
                        new PageTab("战绩", PageTab.TabType.RECORD)
                );
            } else {
                return Arrays.asList(
                        new PageTab("空", PageTab.TabType.NONE)
                );
            }
        } else {
            if (homePageInfo.chooseGameId == 20001
                    || homePageInfo.chooseGameId == 10034
                    || homePageInfo.chooseGameId == 20005
                    || homePageInfo.chooseGameId == 20004
                    || homePageInfo.chooseGameId == 10035
                    || homePageInfo.chooseGameId == 10036)
            {
                return Arrays.asList(
                        new PageTab("战绩", PageTab.TabType.RECORD),
                        new PageTab("动态", PageTab.TabType.NONE),
                        new PageTab("相册", PageTab.TabType.NONE),
                        new PageTab("作品", PageTab.TabType.NONE)
                );
            } else {
                if (GameManager.isDNFIP()) {
                    return Arrays.asList(
                            new PageTab("角色", PageTab.TabType.ROLE),
                            new PageTab("动态", PageTab.TabType.NONE),
                            new PageTab("作品", PageTab.TabType.NONE));
                } else {
                    return Arrays.asList(
                            new PageTab("角色", PageTab.TabType.ROLE),
                            new PageTab("动态", PageTab.TabType.NONE),
                            new PageTab("相册", PageTab.TabType.NONE),
                            new PageTab("作品", PageTab.TabType.NONE)
                    );
                }
            }
        }
    }

    /**
     * Only acts with an activity and when TeamCodeUtil does not allow team codes. A gather game
     * opens the submit screen tagged as coming from the home page; otherwise the role must be
     * bound for the current game, and if it is not, nothing happens.
     */
    protected void onGatherClick() {
        Activity activity = homeFragment.getActivity();
        if (activity != null && !TeamCodeUtil.isTeamCodeAllowed(activity)) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null && GameManager.getInstance().isGatherGame()) {
                Intent intent = new Intent(activity, SubmitMomentActivity.class);
                intent.putExtra("fromPage","homePage");
                activity.startActivity(intent);
            } else if (gameItem != null && RoleBindAlertActivity.isBindRole(gameItem.f_gameId, activity)) {
                activity.startActivity(new Intent(activity, SubmitMomentActivity.class));
            }
        }
    }

    /**
     * The popup is created once and reused; its items are cleared each time so entries are not
     * added twice. Items 3 and 4 open the in-review and rejected work lists, and items 1 and 2
     * start picture or video submissions, labelled with a suffix for the current sub game.
     */
    protected void showSubmitDialog() {
        Activity activity = homeFragment.getActivity();
        if (activity == null) {
            return;
        }
        if (momentDialog == null) {
            momentDialog = new ActionPopup(activity);
        }
        momentDialog.clearItems();
        // A new listener is made on each call, tied to this call's activity.
        ActionPopup.MenuItemListener listener = item -> handleMomentAction(activity, item);
        // Five sub game ids each map to a label suffix; any other id adds none.
        int subgameid = AccountMgr.getInstance().getCurrentSubGameId();
        String socName = "";
        if (subgameid == 10014){
            socName = "-DNF";
        } else if (subgameid == 20014){
            socName = "-MDNF";
        }else if(subgameid == 10011){
            socName = "-CF";
        }else if(subgameid ==20003){
            socName = "-CFM";
        }
        else if(subgameid ==10038){
            socName = "-CFHD";
        }
        momentDialog.addItem(3, "审核中作品查看", listener);
        momentDialog.addItem(4, "未通过作品查看", listener);
        momentDialog.addItem(1, "图文投稿"+socName, listener);
        momentDialog.addItem(2, "视频投稿"+socName, listener);
        momentDialog.show();
    }

    /**
     * Created lazily by showSubmitDialog and kept for later calls.
     */
    private ActionPopup momentDialog;

    /**
     * Items 3 and 4 open the same flutter route with status 0 or 2; any other id goes to
     * SubmitWorkRouter with that id. %d prints numbers unpadded: sub
     * game 7, user 42, item 3 give userWorkManager?gameId=7&userId=42&status=0, which is
     * URL-encoded as a single route value.
     */
    private static void handleMomentAction(Activity activity, ActionPopup.MenuItem2 item) {
        if (item.itemId == 3) {
            //审核中作品查看
            UiRouter.openRoute(activity, "cfpage://flutter_host?route=" + Uri.encode(String.format(Locale.getDefault(), "userWorkManager?gameId=%d&userId=%d&status=%d",
                    AccountMgr.getInstance().getCurrentSubGameId(), AccountManager.getUserIdAsLong(), 0)));
        } else if (item.itemId == 4) {
            //未通过作品查看
            UiRouter.openRoute(activity, "cfpage://flutter_host?route=" + Uri.encode(String.format(Locale.getDefault(), "userWorkManager?gameId=%d&userId=%d&status=%d",
                    AccountMgr.getInstance().getCurrentSubGameId(), AccountManager.getUserIdAsLong(), 2)));
        } else {
            SubmitWorkRouter.openSubmitWork(activity, item.itemId);
        }
        // Every choice is reported, with the item label as the type property.
        Properties properties = new Properties();
        properties.put("type",item.label);
        GameStat.reportEventWithProperties("590","70528",properties);
    }

    /**
     * Only unregisters the helper's events; nothing here registers them again.
     */
    public void onHeaderRefresh() {
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onResumeView() {

    }

    /**
     * Stores its argument in the gameId field, which the ROLE case in getItem compares with the
     * current game id.
     */
    public void setHomePageUserId(long userId) {
        gameId = userId;
    }
}
