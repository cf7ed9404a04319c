/*
 * Shows a league detail screen: it reads a league item from the hosting LeagueActivity's intent or
 * from fragment arguments, then fills a top banner (a carousel or one scaled image), an optional
 * title bar that opens a web page, a tab strip over a ViewPager of per-menu child pages, and an
 * optional hero subscribe button. setupLazyView sets the order: it loads the arguments, builds the
 * views, parses menus into the shared menuList that the adapter already holds, then calls loadData
 * to refresh the banner, adapter and tabs. Event bus messages registered in onCreate can switch
 * tabs or close the activity. Banner scrolling follows resume, pause and view destruction.
 */
package com.tencent.gamehelper.ui.league;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.vangogh.ImageLoadListener2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SubHeroScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.ui.information.BannerView;
import com.tencent.gamehelper.ui.information.model.LiveParamInfo;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.league.leagueview.LeagueParentViewPager;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是赛事详情页的Fragment
 *
 */
public class LeagueFragment extends BaseContentFragment implements View.OnClickListener {

    static final String TAG = "LeagueFragment";
    private LeagueParentViewPager viewPager;            //ViewPager
    private LeagueFragmentAdapter pagerAdapter;         //ViewPager的Adapter
    private CenterTabPageIndicator tabIndicator;       // 控制页面切换
    /**
     * The same list object is handed to LeagueFragmentAdapter. parseMenuList refills it in place,
     * so the adapter sees new entries once notifyDataSetChanged is called.
     */
    private List menuList = new ArrayList();            //ViewPager内容
    private BannerView bannerView;                      //顶部banner
    private ImageView bannerImage;                      //顶部静态图
    private View eventTitleView;                        //跳转H5界面
    private TextView eventTitleText;                    //跳转H5标题
    /**
     * Width against which loadLeagueIcon scales the banner image height.
     */
    private int screenWidth;
    //页面数据
    private LeagueItem leagueItem;                      //赛事数据
    /**
     * Set by parseMenuList from buttonId and by ON_LEAGUE_PAGE_CHANGE events. It stays 0 when
     * nothing matches.
     */
    private int currentPageIndex;                       //默认显示的页面位置
    /**
     * Comes from the intent's button_id extra. parseLeagueItem resets it to 0, so argument-based
     * launches select a menu whose button id is 0, if one exists.
     */
    private int buttonId = 0;                           //按钮Id
    private String eventTitle;                          //赛事标签标题
    private String eventUrl;                            //赛事标签对应的url



    /**
     * 加载ImageView的图片
     */
    private void loadLeagueIcon() {
        // The image loads asynchronously, so the callback may run after the fragment is gone; the
        // activity and destroyed checks guard the view updates.
        ImageLoader.loadImage(leagueItem.icon, new ImageLoadListener2() {
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                if (bitmap == null || getActivity()==null || isFragmentDestroyed()) {
                    return;
                }
                // Keeps the bitmap's aspect ratio. For example, a 750x300 bitmap gives a ratio of
                // 0.4, and with screenWidth 1080 the height becomes 432.
                float tempSize = 1.0f *bitmap.getHeight()/bitmap.getWidth();
                try {
                    int height = (int)(tempSize*screenWidth);
                    if (bannerImage != null) {
                        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                        layoutParams.height = height;
                        bannerImage.setLayoutParams(layoutParams);
                    }
                    bannerImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onImageLoaded(String url, Object image) {
                // Forwards generic loads to onBitmapLoaded by casting the image to Bitmap.
                onBitmapLoaded(url, (Bitmap) image);
            }
        });
    }

    /**
     * 打开赛事详情url地址
     */
    private void openEventUrl() {
        HomePageFunction function = new HomePageFunction();
        // The type value, event url, localized title, cache flag and isBack parameter are packed
        // into the function's JSON, which JumpRouter uses to open the page.
        function.type = 10003;
        function.uri = eventUrl;
        function.name = getResources().getString(StringIds.league_event_title);
        function.cache = 0;
        try {
            if (function.param == null)
                function.param = new JSONObject();
            function.param.put("isBack", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JumpRouter.jumpWithJsonObject(getContext(), function.getJson());
    }

    /**
     * 解析MenuList，并设置currentPage
     */
    private void parseMenuList() {
        // With no item or no menu JSON, menuList keeps whatever it held before.
        if (leagueItem == null || leagueItem.menuList == null) {
            return;
        }
        int gameId = GameManager.getCGameId();
        JSONObject stepObjs;
        try {
            // The array is parsed before the clear, so malformed JSON leaves the old menu intact.
            // A failure partway through the loop leaves a partial list.
            JSONArray stepArr = new JSONArray(leagueItem.menuList);
            menuList.clear();
            for (int i = 0; i < stepArr.length(); i++) {
                stepObjs = stepArr.getJSONObject(i);
                // Each menu is built with the current game id, the league id and its 1-based
                // position i + 1.
                MenuInfo menuInfo = new MenuInfo(stepObjs, gameId, leagueItem.id, i + 1, 0);
                // There is no break, so when several menus share the requested button id the last
                // one wins. With no match, currentPageIndex keeps its previous value.
                if (menuInfo.buttonId == buttonId) {
                    currentPageIndex = i;
                }
                menuList.add(menuInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 子fragment变化，通知
     *
     * @param position
     */
    private void notifyPageSelected(int position) {
        LeagueContentFragment targetFragment = null;
        // instantiateItem returns the fragment already attached at this position, or creates one.
        // Every page is treated as a LeagueBaseFragment.
        LeagueBaseFragment fragment = (LeagueBaseFragment) pagerAdapter.instantiateItem(viewPager, position);
        if (fragment != null && fragment instanceof LeagueContentFragment) {
            targetFragment = (LeagueContentFragment)fragment;
        } else if (fragment != null && fragment instanceof LeagueSubFragment) {
            LeagueSubFragment subFragment = (LeagueSubFragment) fragment;
            targetFragment = subFragment.getCurrentContentFragment();
        }

        if (targetFragment != null) {
            // Only content pages bind their panel; pages of any other type are ignored.
            targetFragment.bindPanelView();
        }
    }

    private void dispatchVisibleHint(View view) {
        if (!this.getUserVisibleHint()) {
            return;
        }
    }

    /**
     * 解析leagueItem
     *
     * @param strData
     */
    private void parseLeagueItem(String strData) {
        // Invalid JSON is printed and leaves leagueItem unchanged. Only a parsed item replaces it,
        // and buttonId is then reset to 0.
        if (strData != null && !TextUtils.isEmpty(strData)) {
            JSONObject item = null;
            try {
                item = new JSONObject(strData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (item != null) {
                leagueItem = new LeagueItem(item);
                buttonId = 0;
            }
        }
    }

    /**
     * 更新banner数据
     */
    private void updateBanner() {
        // The banner views exist only after the lazy content view is built, so calls made before
        // that are dropped.
        if (getActivity() == null || getContentView() == null)
            return;
        List<LiveParamInfo> infos = null;
        // A missing or empty bannerList skips the carousel entirely and falls through to the
        // static image.
        if (!TextUtils.isEmpty(leagueItem.bannerList)) {
            try {
                JSONArray jsonArray = new JSONArray(leagueItem.bannerList);
                infos = new ArrayList<>();
                boolean groupLiving = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveParamInfo info = new LiveParamInfo(jsonArray.optJSONObject(i));
                    infos.add(info);
                    // groupLiving becomes true if any entry is living. It is passed once to the
                    // banner for the whole list.
                    if (!groupLiving && info.groupLiving)
                        groupLiving = true;
                }

                bannerView.setBannerData(infos, null, groupLiving);
            } catch (JSONException e) {
                // JSON errors are logged, and the carousel is not given any data.
                TLog.e(TAG, e);
            }
        }

        // Fallback when there are no banner entries: show the static image, sized from the league
        // icon, and hide the carousel. For example, bannerList "[]" produces an empty list and
        // takes this branch.
        if (infos == null || infos.size() == 0) {
            bannerImage.setVisibility(View.VISIBLE);
            loadLeagueIcon();
            bannerView.hide();
        }
    }

    /**
     * 判断是当前页面跳转，还是外部调用
     */
    private void loadArguments() {
        // When the host is LeagueActivity, the item arrives as a Serializable extra together with
        // button_id (default 0). Otherwise it arrives as a JSON string in the arguments, along
        // with the event title and url.
        if (getActivity() instanceof LeagueActivity) {
            Intent intent = getActivity().getIntent();
            if (intent == null)
                return;

            leagueItem = (LeagueItem) intent.getSerializableExtra("league_item");
            LogUtil.d(TAG, "mLeagueItem:" + leagueItem);
            buttonId = intent.getIntExtra("button_id", 0);
        } else {
            Bundle arguments = getArguments();
            String strLeagueItem = arguments.getString("league_item");
            eventTitle = arguments.getString("eventTitle");
            eventUrl = arguments.getString("eventUrl");
            parseLeagueItem(strLeagueItem);
        }
    }

    /**
     * 英雄订阅按钮
     */
    private void setupHeroFollowButton(View view) {
        try {
            // Only items whose param JSON has iJobPattern equal to 1 get the button. Every other
            // case returns without touching the container.
            if (view == null || leagueItem == null || TextUtils.isEmpty(leagueItem.param)) {
                return;
            }

            final JSONObject paramJson = new JSONObject(leagueItem.param);
            final int iJobPattern = paramJson.optInt("iJobPattern");
            if (iJobPattern != 1) {
                return;
            }

            Context context = AppContextHolder.getContext();
            final FrameLayout container = (FrameLayout)view.findViewById(ViewIds.hero_follow_container);
            // Clearing the container first keeps repeated calls from stacking several buttons.
            container.removeAllViews();

            View follow = LayoutInflater.from(context).inflate(BizInfoResourceIds.layout_league_hero_follow, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            follow.setLayoutParams(layoutParams);

            final TextView heroTv = follow.findViewById(ViewIds.heroTv);
            final String heroName = paramJson.optString("heroName");
            heroTv.setText(heroName);

            final TextView followButton = follow.findViewById(ViewIds.followButton);
            final int sub = paramJson.optInt("sub");
            // A sub value of 1 means already subscribed: the button shows the hold text and the
            // selected state.
            if (sub == 1) {
                followButton.setText(context.getString(StringIds.follow_hold));
                followButton.setSelected(true);
            } else {
                followButton.setText(context.getString(StringIds.add_follow));
                followButton.setSelected(false);
            }
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sub is read again on every click because a successful request writes the new
                    // state back into paramJson, so consecutive clicks alternate 1, 0, 1.
                    int sub = paramJson.optInt("sub");
                    String heroId = paramJson.optString("heroId", "");
                    // Requests the opposite of the current state: sub 1 sends 0, and any other
                    // value sends 1.
                    final int subAfter = sub == 1 ? 0 : 1;
                    BaseNetScene txScene = new SubHeroScene(heroId, subAfter, heroName);
                    txScene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(final int errorCode, final int resultCode, String errorMsg, final JSONObject resultJSON, Object cbObject) {
                            // Posting to the main handler keeps the button and toast updates on
                            // the UI thread, whatever thread the callback runs on.
                            MainThreadHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {

                                    // Both codes must be zero. On failure, the button text,
                                    // selected state and stored param are all left unchanged.
                                    boolean isSuccess = errorCode == 0 && resultCode == 0;
                                    String operationHint = subAfter == 0 ? "取消关注" : "关注";
                                    if (isSuccess) {
                                        // The label names the next action: after subscribing
                                        // (subAfter 1) it offers to cancel, and after cancelling
                                        // it offers to subscribe.
                                        followButton.setText(subAfter == 0 ? "关注" : "取消关注");
                                        followButton.setSelected(subAfter == 1);
                                        TGTToast.showToast( operationHint + "成功");

                                        //修改数据项状态
                                        JSONObject dataObj = resultJSON == null ? null : resultJSON.optJSONObject("data");
                                        try {
                                            if (dataObj != null) {
                                                dataObj.put("subState", subAfter);
                                            }
                                            // Storing the new state in paramJson and
                                            // leagueItem.param means the next click, and
                                            // ON_JOB_PATTERN_CLOSE, read the updated JSON.
                                            paramJson.put("sub", subAfter);
                                            leagueItem.param = paramJson.toString();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Other listeners receive the response data with subState
                                        // set. dataObj is null when the response has no data
                                        // object.
                                        EventCenter.getInstance().postEventWithData(EventId.ON_HERO_SUBSCRIBE_CHANGE, dataObj);

                                    } else {
                                        TGTToast.showToast( operationHint + "失败，请稍后重试");
                                    }
                                }
                            });
                        }
                    });
                    // The request is queued here; its result comes back through the callback set
                    // above.
                    SceneCenter.getInstance().sendWithPriority(txScene);
                }
            });

            container.addView(follow);
        } catch (Exception e) {
            // Any parse or view lookup failure is printed. If it happens after the container was
            // cleared, no button is shown.
            e.printStackTrace();
        }
    }

    /**
     * Must run after loadArguments so the banner is set up with the league id. The adapter is
     * created over the shared menuList, which may still be empty at this point.
     */
    private void initViews(View view) {
        eventTitleView = view.findViewById(ViewIds.event_title_view);
        eventTitleText = (TextView)view.findViewById(ViewIds.event_title_text);
        viewPager = (LeagueParentViewPager)view.findViewById(ViewIds.league_pager);
        bannerImage = (ImageView)view.findViewById(ViewIds.league_banner_img);
        bannerView = (BannerView)view.findViewById(ViewIds.league_banner_view);
        // The banner is set up with league id 0 when no item was loaded.
        long eventTypeId = 0;
        if (leagueItem != null) {
            eventTypeId = leagueItem.id;
        }
        if (GameManager.isDNFIP()) {
            bannerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        bannerView.setup(getChildFragmentManager(), eventTypeId, 0, 0, 0, 0, 0, "", null);
        tabIndicator = (CenterTabPageIndicator)view.findViewById(ViewIds.pagerIndicator);
        tabIndicator.setTabStyle(InfoLayoutIds.tabStyle);
        pagerAdapter = new LeagueFragmentAdapter(getChildFragmentManager(), menuList);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // In setupLazyView this runs before parseMenuList, so currentPageIndex still holds its
        // earlier value here.
        viewPager.setCurrentItem(currentPageIndex);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each tab switch tells the newly shown content page to bind its panel.
                notifyPageSelected(position);
            }
        });
    }

    //处理事件回调
    private Unit handleEvent(EventId id, Object data) {
        // Returns null as the Unit result that the event handler lambda expects.
        switch (id) {
            //页面切换事件
            case ON_LEAGUE_PAGE_CHANGE: {
                // Selects the first menu whose type equals the event's integer. For example, menu
                // types 1, 3, 5 and event 3 give index 1. With no match, the pager is set back to
                // the current index.
                if (getActivity() != null && menuList != null && data instanceof Integer) {
                    int type = (int)data;
                    for (int i = 0;i<menuList.size(); ++i) {
                        MenuInfo menuInfo = (MenuInfo) menuList.get(i);
                        if (menuInfo.type == type) {
                            currentPageIndex = i;
                            break;
                        }
                    }
                    viewPager.setCurrentItem(currentPageIndex);
                }
                break;
            }
            case ON_JOB_PATTERN_CLOSE: {
                try {
                    // Finishes the hosting activity when param's iJobPattern is true or the
                    // number 1. A missing or unparsable param does nothing.
                    if (!(leagueItem == null || TextUtils.isEmpty(leagueItem.param))) {
                        Activity activity = getActivity();
                        JSONObject paramJson = new JSONObject(leagueItem.param);
                        boolean isJobPattern = paramJson.optBoolean("iJobPattern") || paramJson.optInt("iJobPattern") == 1;
                        if (isJobPattern) {
                            activity.finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Only stores state; nothing on screen changes until loadData runs, and loadData does not
     * reparse the menu list.
     */
    public void updateLeagueData(String itemStr, String eventTitle, String eventUrl) {
        this.eventTitle = eventTitle;
        this.eventUrl = eventUrl;
        parseLeagueItem(itemStr);
    }

    @Override
    protected int getLayoutId() {
        return BizInfoResourceIds.fragment_league;
    }

    @Override
    protected void setupLazyView(ViewGroup container) {
        super.setupLazyView(container);
        screenWidth = DeviceInfoUtils.getStatusBarHeight(getContext());
        // Order matters: the arguments come first so the views and banner see the item, then the
        // menus fill the adapter's list, and loadData notifies the adapter and tabs.
        loadArguments();
        initViews(getContentView());
        dispatchVisibleHint(getContentView());
        parseMenuList();
        loadData();
        viewPager.setCurrentItem(currentPageIndex);
        setupHeroFollowButton(getContentView());
    }

    @Override
    public void loadData() {
        TLog.d(TAG, "updateView");
        // With no item, nothing is shown or refreshed, including the menu tabs.
        if (leagueItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(eventTitle)) {
            // A non-empty event title shows the clickable title bar. Clicks go to onClick, which
            // opens eventUrl.
            eventTitleView.setVisibility(View.VISIBLE);
            eventTitleText.setText(eventTitle);
            eventTitleView.setOnClickListener(this);
        } else {
            eventTitleView.setVisibility(View.GONE);
        }
        updateBanner();
        // The adapter and indicator are notified after menuList is filled, so the tabs and pages
        // pick up the parsed menus.
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.event_title_view) {
            openEventUrl();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to the page change and job pattern close events, both routed through
        // handleEvent.
        EventHandleHelper helper = EventHandleHelper.createForOwner(this);
        helper.registerEventIds(EventId.ON_LEAGUE_PAGE_CHANGE, EventId.ON_JOB_PATTERN_CLOSE)
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Banner auto-scroll stops whenever the view goes away or the fragment pauses, and
        // restarts on resume. The null checks cover calls made before lazy setup.
        if (bannerView != null)
            bannerView.stopScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null)
            bannerView.stopScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null)
            bannerView.startScroll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibleHint(getContentView());
        try{
            // Forwards the visibility hint to the current page's fragment. Before the views exist
            // viewPager is null, and the resulting exception is swallowed.
            int index = viewPager.getCurrentItem();
            Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, index);
            fragment.setUserVisibleHint(isVisibleToUser);
         }catch (Exception e){

         }
    }

    /**
     * ViewPager中Fragment的适配器
     */
    public static class LeagueFragmentAdapter extends FragmentStatePagerAdapterFixxedCrash {

        // 分类菜单集合
        private List menuInfos;
        //fragment的集合
        private Map fragmentCache = new HashMap();

        /**
         * Keeps the caller's list by reference, so getCount follows later changes to it.
         */
        public LeagueFragmentAdapter(FragmentManager fm, List<MenuInfo> menuInfoList) {
            super(fm);
            menuInfos = menuInfoList;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // A NullPointerException from the parent's finishUpdate is caught and printed
                // instead of propagating.
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public int getCount() {
            return menuInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            MenuInfo menuInfor = (MenuInfo) menuInfos.get(position);
            String mUniqueId = menuInfor.getMenuUniqueId();
            Fragment fragment = null;
            // A cached fragment is reused only while it is not added. Otherwise a new fragment is
            // built and replaces it in the cache under the same unique id.
            if (fragmentCache.containsKey(mUniqueId)) {
                fragment = (LeagueBaseFragment)fragmentCache.get(mUniqueId);
            }
            //如果在fragment的缓存中，返回缓存fragment
            if (fragment != null && !fragment.isAdded()) {
                return fragment;
            }
            //生成新的fragment
            if (menuInfor.isSub) {
                //子fragment
                Bundle bundle = new Bundle();
                // Menus marked isSub get a LeagueSubFragment carrying the MenuInfo as menu_item;
                // other menus come from LeagueFragmentFactory.
                bundle.putSerializable("menu_item", menuInfor);
                LeagueSubFragment subFragment = new LeagueSubFragment();
                subFragment.setArguments(bundle);
                fragment = subFragment;
            } else {
                //普通fragment
                fragment = LeagueFragmentFactory.createFragment(menuInfor);
            }
            fragmentCache.put(mUniqueId, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the menu's name at that position.
            return ((MenuInfo) menuInfos.get(position)).name;
        }
    }
}
