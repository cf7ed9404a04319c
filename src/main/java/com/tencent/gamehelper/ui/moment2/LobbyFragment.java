/*
 * Shows a tabbed feed screen whose tabs come from a server tag list for the current game. When the
 * lazy view is built, setupLazyView reads sceneTagName and initViews wires the views.
 * loadLobbyData then renders any cached list before sending a SquareTagsScene request, and
 * lobbyCallback passes the response to handleLobbyData, which replaces tagList, rebinds the
 * adapter and indicator and caches the raw JSON. TagPagerAdapter turns each LobbyTag into a page
 * through createTabFragment. Pull-to-refresh, sub-game change events and double taps all act on
 * the page the pager currently shows.
 */
package com.tencent.gamehelper.ui.moment2;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.IntegerIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SquareTagsScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.transfer.TransferFragmentFactory;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.MomentExposureReporter;
import com.tencent.gamehelper.ui.moment.NearFocusMomentFragment;
import com.tencent.gamehelper.ui.moment2.model.LobbyTopicLabels;
import com.tencent.gamehelper.ui.moment2.view.LobbySuggestView;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.SimpleCacheUtils;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.skin.SkinSwipeRefreshLayout;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LobbyFragment extends MomentBaseFragment {

    /**
     * One tab description parsed from an entry of the response list; sceneTagName is not read from
     * JSON but set by handleLobbyData from the fragment arguments.
     */
    public static final class LobbyTag {
        public String tagName;
        public String tagId;
        public int tagType;
        public String recommend;
        public String sceneTagName;

        /**
         * Uses opt getters, so missing keys give empty strings and tagType 0, and a tag of type 0
         * later becomes an EmptyFragment in createTabFragment.
         */
        public LobbyTag(JSONObject json) {
            this.tagName = json.optString("tagName");
            this.tagId = json.optString("tagId");
            this.tagType = json.optInt("tagType");
            this.recommend = json.optString("recommend");
        }

        /**
         * Both a JSON parse error and a NullPointerException are caught and printed, so callers
         * must handle a null result instead of an exception.
         */
        public static LobbyTag fromJson(String json) {
            try {
                return new LobbyTag(new JSONObject(json));
            } catch (JSONException e2) {
                e2.printStackTrace();
                return null;
            } catch (NullPointerException e3) {
                e3.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Backing list shared by the adapter's getCount, getPageTitle and getItem and by the page
     * listener; handleLobbyData changes it in place so all of them see the new contents.
     */
    private List<LobbyTag> tagList = new ArrayList();
    private SkinSwipeRefreshLayout refreshLayout;
    /**
     * Set by pull-to-refresh; the next handleLobbyData run refreshes the visible tab, and
     * refreshCurrentTab clears it again.
     */
    private boolean pendingRefresh;
    private LobbySuggestView suggestView;
    private CenterTabPageIndicator tabIndicator;
    private int currentPosition = 0;
    private ParentViewPager viewPager;
    private TagPagerAdapter pagerAdapter;
    private AppBarLayout appBarLayout;
    /**
     * Main-looper handler used to stop the refresh spinner from the network callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read from the fragment arguments in setupLazyView, defaulting to empty, and copied into
     * every parsed tag.
     */
    private String sceneTagName;

    /**
     * Pages one fragment per entry of tagList, keeping created fragments by position so getItem
     * can hand back one that was created earlier but is not currently added.
     */
    class TagPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {
        /**
         * Weak values let unused fragments be collected; an entry whose referent is gone simply
         * leads to a new fragment.
         */
        private Map<Integer, WeakReference<BaseContentFragment>> fragmentCache = new HashMap();
        /**
         * Last object passed to setPrimaryItem, that is the visible page, read by onDoubleTap.
         */
        private Fragment primaryFragment;

        public TagPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // POSITION_NONE: pages are always rebuilt after notifyDataSetChanged
        @Override
        public int getItemPosition(Object obj) {
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return LobbyFragment.this.tagList.get(position).tagName;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, i, obj);
            TLog.i("LobbyFragment", "destroyitem, position:" + i + ", obj:" + obj);
        }

        @Override
        public int getCount() {
            return LobbyFragment.this.tagList.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
            super.setPrimaryItem(viewGroup, i, obj);
            this.primaryFragment = (Fragment) obj;
        }

        /**
         * Returns null for a position past the end of tagList, for example position 3 with three
         * tags, and records any created fragment under its position, replacing an older entry.
         */
        public BaseContentFragment createItem(int position) {
            if (position >= LobbyFragment.this.tagList.size()) {
                return null;
            }
            BaseContentFragment fragment = LobbyFragment.createTabFragment((LobbyTag) LobbyFragment.this.tagList.get(position), 0);
            if (fragment != null) {
                WeakReference<BaseContentFragment> weakReference = new WeakReference<>(fragment);
                this.fragmentCache.put(Integer.valueOf(position), weakReference);
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            BaseContentFragment baseContentFragment = null;
            // A missing key or a collected referent leaves the local null, so control falls
            // through to createItem at the end.
            if (this.fragmentCache.containsKey(Integer.valueOf(position))) {
                WeakReference<BaseContentFragment> weakReference = this.fragmentCache.get(Integer.valueOf(position));
                if (weakReference != null) {
                    baseContentFragment = (BaseContentFragment) weakReference.get();
                    // an already added fragment cannot be handed out again
                    if (baseContentFragment != null && baseContentFragment.isAdded()) {
                        baseContentFragment = createItem(position);
                    }
                }
            }
            if (baseContentFragment == null) {
                return createItem(position);
            }
            return baseContentFragment;
        }

        /**
         * Null until the pager has set a primary item for the first time.
         */
        public Fragment getPrimaryFragment() {
            return this.primaryFragment;
        }
    }

    /**
     * Chooses the page type by tagType: 1, 2, 3 and 6 give a FocusMomentFragment, 4 a
     * NearFocusMomentFragment, 1000 to 1005 a fragment from TransferFragmentFactory, and any other
     * value an EmptyFragment.
     */
    public static BaseContentFragment createTabFragment(LobbyTag lobbyTag, int i) {
        if (lobbyTag.tagType == 1 || lobbyTag.tagType == 2 || lobbyTag.tagType == 3 || lobbyTag.tagType == 6) {
            FocusMomentFragment focusMomentFragment = new FocusMomentFragment();
            // tagId arrives as a string and is parsed to a long for the feed arguments; the two
            // feed branches build the same bundle keys and differ only in the fragment class.
            Bundle bundle = new Bundle();
            bundle.putLong("tagId", JsonUtils.parseLong(lobbyTag.tagId));
            bundle.putInt("tagType", lobbyTag.tagType);
            bundle.putString("tagName", lobbyTag.tagName);
            bundle.putString("sceneTagName", lobbyTag.sceneTagName);
            if (lobbyTag.recommend != null) {
                bundle.putString("suggest", lobbyTag.recommend);
            }
            bundle.putInt("momentincometype", 1);
            bundle.putBoolean("enableLazyLoad", true);
            focusMomentFragment.setArguments(bundle);
            return focusMomentFragment;
        } else if (lobbyTag.tagType == 4) {
            NearFocusMomentFragment nearFocusMomentFragment = new NearFocusMomentFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putLong("tagId", JsonUtils.parseLong(lobbyTag.tagId));
            bundle2.putInt("tagType", lobbyTag.tagType);
            bundle2.putString("tagName", lobbyTag.tagName);
            bundle2.putString("sceneTagName", lobbyTag.sceneTagName);
            if (lobbyTag.recommend != null) {
                bundle2.putString("suggest", lobbyTag.recommend);
            }
            bundle2.putInt("momentincometype", 1);
            bundle2.putBoolean("enableLazyLoad", true);
            nearFocusMomentFragment.setArguments(bundle2);
            return nearFocusMomentFragment;
        } else if (lobbyTag.tagType == 1000 || lobbyTag.tagType == 1001 || lobbyTag.tagType == 1002 || lobbyTag.tagType == 1003) {
            // For 1000 to 1003 the tagId string is passed unparsed as the transfer name.
            TransferFragmentFactory.TransferInfo transferInfo = new TransferFragmentFactory.TransferInfo();
            transferInfo.code = lobbyTag.tagType;
            transferInfo.name = lobbyTag.tagId;
            return TransferFragmentFactory.resolveFragment(transferInfo);
        } else if (lobbyTag.tagType == 1004 || lobbyTag.tagType == 1005) {
            // For 1004 and 1005 the tagId is parsed to a long for the time field and the tagName
            // field is passed as the url.
            TransferFragmentFactory.TransferInfo transferInfo2 = new TransferFragmentFactory.TransferInfo();
            transferInfo2.code = lobbyTag.tagType;
            transferInfo2.time = JsonUtils.parseLong(lobbyTag.tagId);
            transferInfo2.url = lobbyTag.tagName;
            return TransferFragmentFactory.resolveFragment(transferInfo2);
        } else {
            return new EmptyFragment();
        }
    }

    /**
     * Returning true goes together with setupLazyView below, which is where this fragment builds
     * its views and starts loading.
     */
    @Override
    protected boolean isLazyEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return MomentIdRes.fragmentLobby;
    }

    /**
     * sceneTagName must be read before initViews, because initViews may parse cached data at once
     * and handleLobbyData copies sceneTagName onto each tag.
     */
    @Override
    protected void setupLazyView(ViewGroup viewGroup) {
        super.setupLazyView(viewGroup);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            this.sceneTagName = arguments.getString("sceneTagName", "");
        }
        initViews(viewGroup);
    }

    /**
     * Left empty; loading starts from initViews through loadLobbyData.
     */
    @Override
    public void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public MomentExposureReporter createDataLoader() {
        return null;
    }

    /**
     * Expands the app bar by resetting its behavior's offset to zero, then passes the double tap
     * on to the visible page when it is a MomentBaseFragment; nothing happens without a content
     * view, app bar or layout params.
     */
    @Override
    public void onDoubleTap() {
        super.onDoubleTap();
        View contentView = getContentView();
        if (contentView != null) {
            AppBarLayout appBarLayout2 = (AppBarLayout) contentView.findViewById(MomentResIds.appBarLayout);
            if (!(appBarLayout2 == null || appBarLayout2.getLayoutParams() == null)) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout2.getLayoutParams()).getBehavior();
                if (behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior behavior2 = (AppBarLayout.Behavior) behavior;
                    if (behavior2.getTopAndBottomOffset() != 0) {
                        behavior2.setTopAndBottomOffset(0);
                    }
                }
                Fragment primaryFragment = this.pagerAdapter.getPrimaryFragment();
                TLog.d("LobbyFragment", "currentFragment:" + primaryFragment);
                if (primaryFragment instanceof MomentBaseFragment) {
                    ((MomentBaseFragment) primaryFragment).onDoubleTap();
                }
            }
        }
    }

    /**
     * Handles every tag list response. Success needs both codes to be zero; errSubCode -2 shows a
     * fixed message and any other error shows the server text. Unless the fragment is gone,
     * stopping the spinner is always posted to the main handler, whatever the outcome.
     */
    private SceneResultListener lobbyCallback = new BaseNetSceneCallback() {
        @Override
        protected void onResult(int errCode, int errSubCode, String errMsg, JSONObject response, Object callbackArg) {
            if(LobbyFragment.this.isFragmentInvalid()) {
                return;
            }
            if (errCode == 0 && errSubCode == 0) {
                LobbyFragment.this.handleLobbyData(response, false);
            } else if (errSubCode == -2) {
                LobbyFragment.this.showToast("网络已断开，请重新连接网络");
            } else {
                LobbyFragment.this.showToast(errMsg);
            }
            LobbyFragment.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (LobbyFragment.this.refreshLayout != null) {
                        LobbyFragment.this.refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    /**
     * Callers pass the current game id; every response goes to lobbyCallback, which is shared by
     * the initial load and pull-to-refresh.
     */
    private void requestLobbyData(Integer num) {
        BaseNetScene scene = new SquareTagsScene(num);
        scene.setCallback(this.lobbyCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Parses data.list into a local list first, so a JSONException anywhere before the clear
     * leaves the current tabs untouched. The flag is true for cached input, which skips saving
     * data that was just read from the cache, so only network responses get cached.
     */
    private void handleLobbyData(final JSONObject response, boolean fromCache) {
        if (response != null) {
            try {
                JSONObject data = response.getJSONObject("data");
                JSONArray tagArray = data.getJSONArray("list");
                List<LobbyTag> tags = new ArrayList<>();
                for (int i = 0; i < tagArray.length(); i++) {
                    JSONObject tagJson = tagArray.getJSONObject(i);
                    LobbyTag tag = new LobbyTag(tagJson);
                    tag.sceneTagName = this.sceneTagName;
                    tags.add(tag);
                }
                // The topic labels are bound from the same data object before the tab list is
                // swapped.
                this.suggestView.bindLobbyData(new LobbyTopicLabels(data));
                this.tagList.clear();
                this.tagList.addAll(tags);
                // Both the adapter and the indicator have to be told; since getItemPosition
                // reports every page as gone, all pages are rebuilt against the new list.
                this.pagerAdapter.notifyDataSetChanged();
                this.tabIndicator.notifyDataSetChanged();
                // With zero or one tag the indicator is hidden, so a list of just one entry shows
                // its page without a tab row.
                if (this.tagList.size() <= 1) {
                    this.tabIndicator.setVisibility(View.GONE);
                } else {
                    this.tabIndicator.setVisibility(View.VISIBLE);
                }
                // Completes a pull-to-refresh: the visible tab reloads only after the tag list has
                // been replaced.
                if (this.pendingRefresh) {
                    refreshCurrentTab();
                }
                if (!fromCache) {
                    cacheLobbyData(response);
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Asks the adapter's instantiateItem for the page at the current position and calls onRefresh
     * when that page implements RefreshListener; a failed cast or any other exception is only
     * printed. pendingRefresh is cleared even when there is no pager.
     */
    private void refreshCurrentTab() {
        if (this.viewPager != null) {
            this.currentPosition = this.viewPager.getCurrentItem();
            try {
                BaseContentFragment fragment = (BaseContentFragment) this.viewPager.getAdapter().instantiateItem(this.viewPager, this.currentPosition);
                if (fragment instanceof RefreshListener) {
                    ((RefreshListener) fragment).onRefresh();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        this.pendingRefresh = false;
    }

    /**
     * Saves the raw response under lobby_cache_ plus the game id, the same key loadLobbyData
     * reads; for example, game id 1001 gives the key lobby_cache_1001. The game is looked up before
     * the runnable is scheduled, so the key follows the game current when the response is handled.
     */
    private void cacheLobbyData(final JSONObject response) {
        final GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentGameInfo != null) {
                    final String cacheKey = "lobby_cache_" + currentGameInfo.f_gameId;
                    SimpleCacheUtils.saveObject(LobbyFragment.this.getContext(), response.toString(), cacheKey);
                }
            }
        }, 1000);
    }

    /**
     * Registers both event ids with this fragment as owner and routes each one to onEvent.
     */
    private void registerEvents() {
        EventHandleHelper.createForOwner(this).registerEventIds(new EventId[]{EventId.ON_SUB_GAME_SELECT_CHANGED, EventId.ON_CIRCLE_READ}).addEventIdHandler((eventId, data) -> onEvent((EventId) eventId, data));
    }

    /**
     * Returns null where the Kotlin handler type expects Unit, and ignores events once the
     * fragment is gone. A sub-game change goes through runOnMainThread with SubGameRefreshTask; a
     * circle-read event calls loadRecommendCircles on suggestView via scheduleSuggestRefresh.
     */
    private Unit onEvent(EventId eventId, Object payload) {
        if(isFragmentInvalid()) {
            return null;
        }
        switch (eventId) {
            case ON_SUB_GAME_SELECT_CHANGED:
                runOnMainThread(new SubGameRefreshTask(this));
                break;
            case ON_CIRCLE_READ:
                scheduleSuggestRefresh();
                break;
        }
        return null;
    }

    private void scheduleSuggestRefresh() {
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                LobbyFragment.this.suggestView.loadRecommendCircles();
            }
        }, 800);
    }

    /**
     * Package-private so SubGameRefreshTask can call it; does nothing when no sub game is
     * selected, and otherwise reloads the visible tab without fetching the tag list again.
     */
    final void refreshWhenSubGameSelected() {
        if (AccountMgr.getInstance().getCurrentSubGame() == null) {
            return;
        }
        refreshCurrentTab();
    }

    /**
     * Shows cached tags first, if there are any, so tabs appear before the network answers, then
     * always requests fresh data for the same game. A corrupt cache entry is printed and skipped;
     * without a current game nothing is loaded.
     */
    private void loadLobbyData() {
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameInfo != null) {
            String cacheKey = "lobby_cache_" + currentGameInfo.f_gameId;
            String cached = (String) SimpleCacheUtils.loadObject(getContext(), cacheKey);
            if (cached != null) {
                try {
                    handleLobbyData(new JSONObject(cached), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            requestLobbyData(currentGameInfo.f_gameId);
        }
    }

    private void initViews(View view) {
        // Assumes the host activity is a BaseActivity; the cast fails for any other host.
        ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        this.suggestView = (LobbySuggestView) view.findViewById(MomentResIds.lobbySuggestView);
        this.suggestView.setCircleVisibility(8);
        this.suggestView.setBannerVisibility(8);
        this.suggestView.setTopicVisibility(0);
        this.suggestView.refreshLayouts(getContext());
        this.refreshLayout = (SkinSwipeRefreshLayout) view.findViewById(MomentResIds.swipeRefreshLayout);
        if (this.refreshLayout != null) {
            this.refreshLayout.setInterceptEnabled(true);
        }
        // Pull-to-refresh reloads the suggest view and the tag list, then sets pendingRefresh so
        // the visible tab reloads once the new list is handled; with no current game nothing is
        // sent.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                if (currentGameInfo != null) {
                    LobbyFragment.this.suggestView.requestLobbyData();
                    LobbyFragment.this.requestLobbyData(currentGameInfo.f_gameId);
                    LobbyFragment.this.pendingRefresh = true;
                }
            }
        });
        this.appBarLayout = (AppBarLayout) view.findViewById(MomentResIds.appBarLayout);
        // Pull-to-refresh is allowed only while the app bar is fully expanded: offset 0 enables
        // it, and any negative offset, such as -40 while collapsing, disables it so that pulling
        // inside a scrolled list does not start a refresh.
        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (offset >= 0) {
                    LobbyFragment.this.refreshLayout.setEnabled(true);
                } else {
                    LobbyFragment.this.refreshLayout.setEnabled(false);
                }
            }
        });
        this.viewPager = (ParentViewPager) view.findViewById(MomentResIds.viewPager);
        this.tabIndicator = (CenterTabPageIndicator) view.findViewById(MomentResIds.tabIndicator);
        // The default text size is applied first, then CF gather games override sizes, bold and
        // background; the NZIP branch runs last, so its non-bold setting wins when both apply.
        this.tabIndicator.setTabStyle(GameManager.isCFTypeGatherGame() ? IntegerIds.tabStyleCf : IntegerIds.tabStyleDefault);
        this.tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(ViewIds.tabTextSize));
        this.tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(ViewIds.tabTextSize));
        if (GameManager.isCFTypeGatherGame()) {
            this.tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(ViewIds.tabTextSizeCfNormal));
            this.tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(ViewIds.tabTextSizeCfSelected));
            this.tabIndicator.setSelectedTextBold(true);
            this.tabIndicator.setBackgroundResource(ColorIds.tabBackgroundCf);
        }
        if (GameManager.isNZIP()) {
            this.tabIndicator.setSelectedTextBold(false);
            this.tabIndicator.setNormalTextColor(getResources().getColor(ColorIds.tabTextColorNz));
        }
        this.pagerAdapter = new TagPagerAdapter(getChildFragmentManager());
        // Keeps two pages on each side of the current one attached to the pager.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabIndicator.setViewPager(this.viewPager);
        // On every page change a video pause event is posted first, then a stat event is reported
        // based on the new tab's title; titles outside the fixed set report nothing, and the size
        // check guards against a position beyond a shrunk list.
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int offset) {
                EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);
                if (offset < LobbyFragment.this.tagList.size()) {
                    LobbyTag tag = (LobbyTag) LobbyFragment.this.tagList.get(offset);
                    if (tag.tagName.equals("热门")) {
                        GameStat.reportEvent("600", "23414");
                    } else if (tag.tagName.equals("最新")) {
                        GameStat.reportEvent("600", "23415");
                    } else if (tag.tagName.equals("附近")) {
                        GameStat.reportEvent("600", "23416");
                    } else if (tag.tagName.equals("妹子") || tag.tagName.equals("妹纸")) {
                        GameStat.reportEvent("600", "23417");
                    } else if (tag.tagName.equals("名人") || tag.tagName.equals("大V")) {
                        GameStat.reportEvent("600", "23418");
                    } else if (tag.tagName.equals("视频") || tag.tagName.equals("小视频")) {
                        GameStat.reportEvent("600", "23420");
                    }
                }
            }
        });
        // Loading and event registration come last because the cached path calls handleLobbyData
        // at once, which needs suggestView, pagerAdapter and tabIndicator to be set already.
        loadLobbyData();
        registerEvents();
    }
}
