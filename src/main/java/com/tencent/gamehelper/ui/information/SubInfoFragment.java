/*
 * Shows one channel's sub-channels as swipeable pages, with either a text tab strip or, for hero
 * channels, a page indicator, plus an optional auto-scrolling banner and a tappable "super box"
 * image. A caller passes the Channel through setChannel or updateChannel. setupLazyView then finds
 * the views and calls loadData, which builds a fresh SubInfoPagerAdapter, picks the tab style,
 * reads eventId and moduleId, and lays out the banner and hero header. pageChangeListener and the
 * adapter share per-channel MMKV keys: selecting a page stores the channel's lastUpdate, and the
 * adapter compares against it to decide red-dot badges. A separate per-user MMKV flag drives the
 * follow-tab badge, and showFollowRedDot clears it.
 */
package com.tencent.gamehelper.ui.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.R;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.information.InformationHooks;
import com.tencent.gamehelper.common.GameCustomHelper;
import com.tencent.gamehelper.entity.JumpAction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.imagesave.ImageListCallback;
import com.tencent.gamehelper.imagesave.ImageListSaver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ChannelWrapper;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ListInfoV2Scene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.ui.information.adapter.BannerFragmentAdapter;
import com.tencent.gamehelper.ui.information.model.LiveParamInfo;
import com.tencent.gamehelper.ui.league.LeagueBaseFragment;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerindicator.PositionMapper;
import com.tencent.gamehelper.view.pagerindicator.RectanglePageIndicator;
import com.tencent.gamehelper.view.pagerindicator.TabLayoutDelegateView;
import com.tencent.gamehelper.view.pagerindicator.TabSizeProvider;
import com.tencent.gamehelper.view.pagerindicator.ViewPageIndicator;
import com.tencent.wegame.common.fragment.FixedSubPageAdapter;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getID comes from FixedSubPageAdapter.Identifiable and returns the channelId, or 0 while no
 * channel is set.
 */
public class SubInfoFragment extends LeagueBaseFragment implements FixedSubPageAdapter.Identifiable {
    /**
     * Combined with the current game id in loadData to look up the home-page JumpAction that
     * supplies eventId and moduleId.
     */
    private int sceneId;
    /**
     * Raw list of Channel objects taken from channel.subChannels; pager positions, tab titles and
     * badges all index into it directly.
     */
    private List subChannels = new ArrayList();
    private Channel channel;
    /**
     * Position selected before the current one; onTabSelected compares it with the new position to
     * detect the first move from tab 0 to tab 1.
     */
    private int lastSelectedIndex = 0;
    /**
     * Once set to true it is never reset. It is set either by selecting the follow tab or by
     * setupDefaultTab for CF-type gather games, and it gates clearing of the follow red dot.
     */
    private boolean followTabShown = false;
    private TabLayoutDelegateView tabLayout;
    private ParentViewPager tabViewPager;
    /**
     * Outer pager, handed to child InformationFragment and ColumnInfoFragment pages together with
     * tabViewPager.
     */
    private ParentViewPager parentPager;
    private ViewPageIndicator pageIndicator;
    private AutoScrollViewPager bannerPager;
    private ChannelSelectListener channelListener;
    private SubInfoPagerAdapter pagerAdapter;
    /**
     * Filled in loadData, then copied into every child page's bundle; the banner receives eventId
     * + 27.
     */
    private int moduleId;
    private int eventId;
    /**
     * Passed through unchanged as "pos1" to child pages and to the banner adapter.
     */
    private int pos1;
    /**
     * 默认tab
     */
    private int defaultTabIndex = 0;
    /**
     * 打点为首次滑动
     */
    private Boolean pageScrollHandled = false;
    /**
     * Its background is switched between opaque and transparent in updateTheme.
     */
    private View headerView;

    /**
     * A null argument counts as unchanged, so updateChannel keeps the current data. When no
     * channel is held yet, any non-null one counts as a change; otherwise the result depends on
     * Channel.equals.
     */
    private boolean isChannelChanged(Channel info) {
        if (info == null) {
            return false;
        }
        return  (this.channel == null) || !this.channel.equals(info);
    }

    /**
     * Registered in setupLazyView and removed in onDestroyView; setupLazyView also calls
     * onPageSelected(0) on it directly.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs once per fragment instance: the first scroll sends one request for the follow
            // channel, and the flag blocks any repeat.
            if (!pageScrollHandled) {
                //首次滑动时预加载关注tab，用来取消红点
                loadFollowChannel();
                pageScrollHandled = true;
            }
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // Any exception, such as an out-of-range position, is swallowed, and the remaining
                // steps for this selection are skipped.
                Channel curChannel = (Channel) subChannels.get(position);
                //记录一下最后一次观察的时间
                if (curChannel.lastUpdate > 0) {
                    MmkvPrefs.getDefault().putLongSync(
                            "CHANNEL_LAST_UPDAT_" + curChannel.channelId, curChannel.lastUpdate);
                }
                // Hero channels use the page indicator instead of the tab strip, so it is redrawn
                // to pick up the badge just cleared above.
                if (channel != null && Channel.isHero(channel.type)) {
                    pageIndicator.notifyDataSetChanged();
                }
                // Theme first, then an event carrying the position, then follow-tab bookkeeping,
                // then statistics tagged with the channel name.
                updateTheme(curChannel);
                EventCenter.getInstance().postEventWithData(EventId.ON_INFO_CHANNEL_CHANGED, position);
                onTabSelected(position);

                StatisticsReporter2.reportChannel(curChannel.channelId, curChannel.channelName);
                StatisticsReporter2.reportChannelName(curChannel.channelId, curChannel.channelName);
                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "SubInfoFragment_"
                        + curChannel.channelName);
            } catch (Exception e) {
                //ignore
            }
        }
    };

    /**
     * Scans for the first sub-channel whose name contains 关注 and requests one item for it;
     * createNetCallback records that item's release time. If no name matches, nothing is sent.
     */
    private void loadFollowChannel() {
        for (int i = 0; i < subChannels.size(); i++) {
            Channel curChanel = (Channel) subChannels.get(i);
            if (curChanel != null && curChanel.channelName.contains("关注")) {
                requestChannelData(curChanel);
                break;
            }
        }
    }

    /**
     * setupHeroHeader needs a non-empty param, because it parses param as the JSON that describes
     * the super box.
     */
    private boolean hasHeroParam() {
        return channel != null && Channel.isHero(channel.type) && !TextUtils.isEmpty(channel.param);
    }

    /**
     * Clears the per-user follow red-dot flag instead of setting it, and only for CF-type gather
     * games whose flag is currently true. The tab refresh runs one second later, re-checked
     * against fragment destruction, so mapPosition and getItemWidth then return 0 for the follow
     * tab.
     */
    private void showFollowRedDot() {
        String mmkvKey = "CHANNEL_FOLLOW_INFOR_RED" + AccountManager.getUserIdAsLong();
        if (GameManager.isCFTypeGatherGame()
                && MmkvPrefs.getDefault().getBooleanOrDefault(mmkvKey, false)) {
            MmkvPrefs.getDefault().putBooleanSync(mmkvKey, false);
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentDestroyed()) {
                        return;
                    }
                    tabLayout.refreshTabs();
                }
            }, 1000);
        }
    }

    /**
     * Returns null as the Unit the Kotlin-style handler lambda expects. Events with no matching
     * case fall through and do nothing.
     */
    private Unit handleEvent(EventId event, Object data) {

        switch (event) {
            case ON_INFO_FLOW_RED_SHOW:
                tabLayout.refreshTabs();
                break;
            // Selects the first sub-channel whose name equals the event's string, ignoring case.
            // index is incremented before the null check, so it stays equal to the pager position
            // even when the list holds null entries.
            case ON_OPEN_DEFAULT_TAB_FROEM_MAIN:
                if (isFragmentDestroyed() || !(data instanceof String)) {
                    break;
                }
                String name = (String) data;
                if (TextUtils.isEmpty(name) || subChannels == null || subChannels.size() == 0) {
                    break;
                }
                int index = -1;
                for (Object o : subChannels) {
                    index++;
                    if (o == null) {
                        continue;
                    }
                    Channel channel = (Channel) o;
                    if (!name.equalsIgnoreCase(channel.channelName)) {
                        continue;
                    }
                    tabViewPager.setCurrentItem(index);
                    break;
                }
                break;
        }
        return null;
    }

    /**
     * Compares against the parent channel's defaultSelectedSubChannelId, so this.channel must be
     * set before this is called.
     */
    private boolean isDefaultChannel(Channel channel) {
        return channel.channelId == this.channel.defaultSelectedSubChannelId;
    }

    /**
     * Exact match on the name 精选; used only when the user's home default is CHOICENESS.
     */
    private static boolean isChoicenessChannel(Channel channel) {
        return "精选".equals(channel.channelName);
    }

    /**
     * Posted by setupDefaultTab. If anything moved the pager off the default tab in the meantime,
     * this moves it back and resynchronises lastSelectedIndex.
     */
    private void restoreTab() {
        if (tabViewPager.getCurrentItem() != defaultTabIndex) {
            tabViewPager.setCurrentItem(defaultTabIndex);
            lastSelectedIndex = defaultTabIndex;
        }
    }

    /**
     * Reads this.channel.subChannels, which setChannel and updateChannel keep identical to
     * subChannels, so positions line up with the pager.
     */
    private void onTabSelected(int position) {
        Channel curChannel = (Channel) this.channel.subChannels.get(position);
        boolean isFollowTab = curChannel != null && curChannel.channelName.contains("关注");
        if (isFollowTab) {
            followTabShown = true;
        }
        // Once the follow tab is known, the flag is cleared when moving from tab 0 to tab 1, when
        // landing on tab 0, or when the follow tab itself is selected. Example: follow tab at
        // index 1 and the user swipes from 0 to 1, so the first condition clears it.
        if (followTabShown) {
            //第一次选中了关注tab
            if (lastSelectedIndex == 0 && position == 1//关注在第二个tab的情况
                    || position == 0 //关注是第一个tab的情况
                    || isFollowTab) {
                // 关注tab需要立刻消除红点
                showFollowRedDot();
            }
        }
        // Updated after the check, so the next call compares with the position that was selected
        // before it.
        lastSelectedIndex = position;
    }

    /**
     * Called last in setupLazyView, after the tabs exist, because the handlers use tabLayout and
     * tabViewPager.
     */
    private void registerEvents() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_INFO_FLOW_RED_SHOW, EventId.ON_GAME_SELECT_GUIDE_CLOSE, EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN)
                .addEventIdHandler((event, data) -> handleEvent(event, data));
    }

    /**
     * Sends a ListInfoV2Scene for the given channel with priority; the response is handled by the
     * listener from createNetCallback.
     */
    private void requestChannelData(Channel channel) {
        BaseNetScene scene = new ListInfoV2Scene(channel.gameId, channel.channelId, 1, 1, 1,
                eventId, channel.parenChannelid, channel.type, 0);
        scene.setCallback(createNetCallback());
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Ignores errType and errCode and acts only when data.list has at least one entry. The first
     * entry's f_releaseTime goes to InformationFollowHelper, and one second later the tabs are
     * redrawn if the fragment still exists.
     */
    public SceneResultListener createNetCallback() {
        return new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object sence) {
                if (responseData != null) {
                    JSONObject data = responseData.optJSONObject("data");
                    if (data != null) {
                        JSONArray list = data.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            InformationBean bean = new InformationBean(list.optJSONObject(0));
                            new InformationFollowHelper(AppContextHolder.getContext()).onFollowInfoReceived(bean.f_releaseTime, false);
                            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFragmentDestroyed()) {
                                        return;
                                    }
                                    tabLayout.refreshTabs();
                                }
                            }, 1000);
                        }
                    }
                }
            }
        };
    }


    /**
     * Order of preference: the sub-channel matching the server's default id; else, by the user's
     * home setting, the 精选 tab for CHOICENESS or index 1 for SECOND; else 0. Example: no id match
     * and SECOND gives defaultTabIndex 1, while CHOICENESS with no 精选 tab gives -1, then 0.
     */
    private void resolveDefaultTab() {
        int selectIndex = CollectionUtil.indexOfFirst(subChannels, o -> isDefaultChannel((Channel) o));
        Log.d(mSimpleName, "defaultSelectedSubChannelId:" + channel.defaultSelectedSubChannelId + ", selectIndex:" + selectIndex);
        if (selectIndex == -1) {
            GameCustomHelper.HomeDefaultChannel defaultChannel = GameCustomHelper.getDefaultChannel();
            Log.d(mSimpleName, "defaultChannel:" + defaultChannel);
            if (defaultChannel == GameCustomHelper.HomeDefaultChannel.CHOICENESS) {
                selectIndex = CollectionUtil.indexOfFirst(subChannels, o -> isChoicenessChannel((Channel) o));
            } else if (defaultChannel == GameCustomHelper.HomeDefaultChannel.SECOND) {
                selectIndex = 1;
            }
        }
        defaultTabIndex = selectIndex == -1 ? 0 : selectIndex;
    }

    /**
     * The bottom super-box layout stays hidden unless the channel is a hero channel with param.
     * The param JSON supplies icon, icon2, w and h, and the whole object is also the jump target
     * when the image is tapped.
     */
    private void setupHeroHeader() {
        View contentView = getContentView();
        if (contentView == null) {
            return;
        }
        View bottomTabLayout = (LinearLayout) contentView.findViewById(R.id.sub_info_list_bottom_tab_layout);
        ImageView imageView = contentView.findViewById(R.id.home_bottom_super_box);

        if (!hasHeroParam()) {
            bottomTabLayout.setVisibility(View.GONE);
            return;
        }
        final Context context = AppContextHolder.getContext();

        bottomTabLayout.setVisibility(View.VISIBLE);
        try {
            final JSONObject j = new JSONObject(channel.param);
            // Index 0 is the normal image and index 1 the pressed image; the state list below
            // relies on this order.
            List<String> urls = Arrays.asList(j.optString("icon"), j.optString("icon2"));
            ImageLoader.displayImage(urls.get(0), imageView);

            int width = j.optInt("w");
            int height = j.optInt("h");
            // Width follows the w/h aspect ratio at the view's height, plus horizontal padding.
            // Example: w=200, h=100, height 40 px and padding 4+4 gives lp.width = 80 + 8 = 88.
            // Before layout the height is 0, so the superBoxHeight dimension is used instead.
            if (width > 0 && height > 0) {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                double heroImageScale = width * 1.0 / height;
                int imageHeight = imageView.getHeight();
                if (imageHeight == 0) {
                    imageHeight = (int) context.getResources().getDimension(InfoDimenIds.superBoxHeight);
                }
                lp.width = (int) (heroImageScale * imageHeight) + imageView.getPaddingLeft() + imageView.getPaddingRight();
                imageView.setLayoutParams(lp);
            }

            // After both originals load, the first image is replaced by a selector: list item 0
            // when not pressed, item 1 when pressed. A failure keeps the image displayed by
            // ImageLoader.
            ImageListSaver.getInstance().loadOriginalImages(urls, new ImageListCallback() {
                @Override
                public void onFailed(String msg) {

                }

                @Override
                public void onSucceeded(List<Bitmap> list) {
                    StateListDrawable selector = new StateListDrawable();
                    selector.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), list.get(0)));
                    selector.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), list.get(1)));
                    imageView.setImageDrawable(selector);
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpRouter.jumpWithJsonObject(context, j);
                    StatisticsReporter2.reportGlobalConfig();
                }
            });

            // The indicator is placed to the left of the super box so the two share one row.
            RelativeLayout.LayoutParams pageIndicatorLayoutParams = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
            pageIndicatorLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sub_info_list_bottom_tab_layout);
            pageIndicator.setLayoutParams(pageIndicatorLayoutParams);

            // Defaults are transparent and no margin. With an activity attached, both values come
            // from the style that pageIndicatorStyle resolves to, read at indexes 0 and 1 in the
            // order of arrayIds.
            int bottomMargin = 0;
            int backgroundColor = 0x00FFFFFF;
            Context attachContext = getActivity();
            if (attachContext != null) {
                TypedValue typedValue = new TypedValue();
                attachContext.getTheme().resolveAttribute(InfoLayoutIds.pageIndicatorStyle, typedValue, true);
                int[] arrayIds = new int[] {
                        InfoLayoutIds.superBoxBackground,
                        InfoLayoutIds.superBoxBottomMargin
                };
                TypedArray superBoxTypedArray = context.obtainStyledAttributes(typedValue.resourceId, arrayIds);
                backgroundColor = superBoxTypedArray.getColor(0, 0x00FFFFFF);
                bottomMargin = superBoxTypedArray.getDimensionPixelOffset(1, 0);
                superBoxTypedArray.recycle();
            }

            // The box is aligned to the top and bottom of the indicator; the themed margin is
            // added to whatever bottomMargin the layout already has.
            RelativeLayout.LayoutParams bottomTabLayoutParams = (RelativeLayout.LayoutParams) bottomTabLayout.getLayoutParams();
            bottomTabLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.sub_info_list_tab_indicator);
            bottomTabLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sub_info_list_tab_indicator);
            bottomTabLayoutParams.bottomMargin += bottomMargin;
            bottomTabLayout.setLayoutParams(bottomTabLayoutParams);
            bottomTabLayout.setBackgroundColor(backgroundColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only CF-type gather games select the default tab here; other games stay on page 0.
     * followTabShown is forced true so follow red-dot clearing starts right away, and restoreTab
     * is posted to reapply the selection after pending work.
     */
    private void setupDefaultTab() {
        if (GameManager.isCFTypeGatherGame()) {
            tabViewPager.setCurrentItem(defaultTabIndex);
            lastSelectedIndex = defaultTabIndex;
            followTabShown = true;
            StaticRefHolder.cache.record("SubInfoFragment.setup end， position=" + defaultTabIndex);
            post(()-> restoreTab());
        }
    }

    public void setPos1(int pos1) {
        this.pos1 = pos1;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    protected boolean isLazyEnabled() {
        return false;
    }


    /**
     * Needs an activity, a content view and a channel. The container is hidden first and shown
     * only when at least one banner exists. The banner adapter's arguments carry eventId + 27,
     * moduleId, pos1, pos2 = 0 and the channelId.
     */
    private void setupBanner() {
        if (getActivity() == null || getContentView() == null || channel == null) {
            return;
        }
        View contentView = getContentView();
        View parent = contentView.findViewById(R.id.sub_info_list_banner_container);
        parent.setVisibility(View.GONE);
        RectanglePageIndicator indicator = contentView.findViewById(R.id.sub_info_list_tab_vertical_autobanner_bottom_indicator);
        bannerPager = parent.findViewById(R.id.sub_info_list_tab_vertical_autobanner);
        bannerPager.setSlideBorderMode(2);
        bannerPager.setInterval(5000);
        bannerPager.setAutoScrollDurationFactor(3d);
        Bundle bundle = new Bundle();
        bundle.putInt("eventId", eventId + 27);
        bundle.putInt("modId", moduleId);
        bundle.putInt("pos1", pos1);
        bundle.putInt("pos2", 0);
        bundle.putLong("channelId", channel.channelId);
        List<LiveParamInfo> list = new ArrayList<>();
        // The list is still empty here; it is filled from channel.banners afterwards, and
        // notifyDataSetChanged is then called on the adapter.
        BannerFragmentAdapter adapter = new BannerFragmentAdapter(getChildFragmentManager(), list, bundle);

        bannerPager.setAdapter(adapter);
        indicator.setViewPager(bannerPager);

        if (channel.banners == null) {
            bannerPager.stopAutoScroll();
            parent.setVisibility(View.GONE);
            bannerPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            return;
        }

        JSONArray banners = channel.banners;
        if (banners != null) {
            if (banners.length() > 0) {
                for (int i = 0; i < banners.length(); i++) {
                    JSONObject object = banners.optJSONObject(i);
                    LiveParamInfo liveParamInfo = new LiveParamInfo(object);
                    list.add(liveParamInfo);
                }
            }
            // Exactly two banners are duplicated into four and looping is turned on; any other
            // count is used as-is with looping off.
            if (list.size() == 2) {
                for (int i = 0; i < banners.length(); i++) {
                    //复制为原来数据的两倍
                    JSONObject object = banners.optJSONObject(i);
                    LiveParamInfo liveParamInfo = new LiveParamInfo(object);
                    list.add(liveParamInfo);
                }
                adapter.setLoop(true);
            } else {
                adapter.setLoop(false);
            }
            adapter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
            // Before layout the indicator width is 0, so it is measured with unspecified specs to
            // get a width to pass as the adapter's indicator margin.
            int width = indicator.getWidth();
            if (width == 0) {
                indicator.measure(0, 0);
                width = indicator.getMeasuredWidth();
            }
            adapter.setIndicatorMargin(width);
        }
        if (list.size() < 1) {
            bannerPager.stopAutoScroll();
            parent.setVisibility(View.GONE);
            bannerPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            return;
        }
        parent.setVisibility(View.VISIBLE);
        bannerPager.setVisibility(View.VISIBLE);
        // One banner shows no indicator and does not auto-scroll. Two or more start auto-scroll
        // with a 5000 ms delay.
        if (list.size() == 1) {
            indicator.setVisibility(View.GONE);
            bannerPager.stopAutoScroll();
            bannerPager.setCurrentItem(0);
        } else {
            indicator.setVisibility(View.VISIBLE);
            bannerPager.startAutoScroll(5000);
            //初始值为总页数的1/2
            int location = 1000 / list.size();
            // Start index is a multiple of the list size near 500. Example: 3 banners give 1000/3
            // = 333, 333/2 = 166, and 166*3 = 498; 4 banners give 250, then 125*4 = 500.
            bannerPager.setCurrentItem(location / 2 * list.size());
        }
    }

    /**
     * Has an effect only for CF-type gather games. Without a bgPic or a listener the pager, tabs
     * and header get opaque backgrounds, with CF IP variants. Otherwise all three turn transparent
     * while the listener receives the channel. darkIconStyle 1 selects the dark tab indicator.
     */
    private void updateTheme(Channel channel) {
        if (GameManager.isCFTypeGatherGame()) {
            if (channel == null || TextUtils.isEmpty(channel.bgPic) || channelListener == null) {
                tabViewPager.setBackgroundResource(InfoStringIds.pageBackground);
                tabLayout.setBackgroundResource(GameManager.isCFIP() ? InfoStringIds.cfTabBackground : InfoStringIds.pageBackground);
                if (GameManager.isCFIP()) {
                    headerView.setBackgroundResource(InfoStringIds.transparent);
                } else {
                    headerView.setBackgroundResource(InfoStringIds.headerBackground);
                }
            } else {
                tabViewPager.setBackgroundResource(InfoStringIds.transparent);
                tabLayout.setBackgroundResource(InfoStringIds.transparent);
                headerView.setBackgroundResource(InfoStringIds.transparent);
            }
            if (channelListener != null) {
                channelListener.onChannelSelected(channel);
            }
            if (channel != null && channel.darkIconStyle == 1) {
                tabLayout.setBackgroundRes(InfoDrawableIds.tabIndicatorDark);
            } else {
                tabLayout.setBackgroundRes(GameManager.isCFIP() ? InfoDrawableIds.tabIndicatorCf : InfoDrawableIds.tabIndicatorDefault);
            }
        }
    }

    /**
     * Stores the channel and its sub-channel list and recomputes defaultTabIndex, but does not
     * rebuild views. It must run before setupLazyView for the default tab to take effect.
     */
    public void setChannel(Channel channel) {
        if (channel != null) {
            subChannels = channel.subChannels;
        }
        this.channel = channel;
        if (channel != null) {
            setTraceName(this.channel.channelName);
        }
        resolveDefaultTab();
    }

    public void setChannelListener(ChannelSelectListener listener) {
        channelListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.fragmentSubInfo;
    }

    public void setParentPager(ParentViewPager parentPager) {
        this.parentPager = parentPager;
    }

    /**
     * Order matters. Views are bound before loadData, which returns early without tabViewPager.
     * onPageSelected(0) runs after the adapter exists. setupDefaultTab runs after that, and event
     * registration comes last. getActivity() is cast to BaseActivity to hide its action bar.
     */
    @Override
    protected void setupLazyView(ViewGroup root) {
        StaticRefHolder.cache.record("SubInfoFragment.setup start");
        super.setupLazyView(root);

        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        tabViewPager = root.findViewById(R.id.sub_info_list_content);
        tabViewPager.addOnPageChangeListener(pageChangeListener);
        pageIndicator = root.findViewById(R.id.sub_info_list_tab_indicator);
        pageIndicator.setDefStyleAttr(InfoLayoutIds.pageIndicatorStyle);
        tabLayout = root.findViewById(R.id.sub_info_list_tab_new);
        // DNF IP games get the page background behind the tab strip; other games keep the layout's
        // background.
        if (GameManager.isDNFIP()) {
            tabLayout.setBackgroundResource(InfoStringIds.pageBackground);
        }
        tabLayout.setSelectTextBold(true);
        tabLayout.setNormalTextColor(getResources().getColor(InfoStringIds.tabNormalText));
        tabLayout.setSelectTextColor(getResources().getColor(InfoStringIds.tabSelectText));
        tabLayout.setNormalTextSize(getResources().getDimensionPixelSize(InfoDimenIds.tabNormalTextSize));
        tabLayout.setSelectTextSize(getResources().getDimensionPixelSize(InfoDimenIds.tabSelectTextSize));
        tabLayout.setTabBackgroundRes(InfoDrawableIds.tabBackground);
        tabLayout.setBackgroundRes(InfoDrawableIds.tabIndicatorDefault);

        headerView = root.findViewById(R.id.sub_info_list_header_layout_container);

        loadData();

        //layout的默认选中，不会触发pageChangeListener，显式的触发1次
        pageChangeListener.onPageSelected(0);
        TLog.d(mSimpleName, "setup.");
        //设置默认页面
        setupDefaultTab();;
        TLog.d("AppLaunch", "SubInfoFragmetn.setup");
        registerEvents();
    }

    /**
     * Builds four lists aligned with pager positions and replaces null fields with "" so every
     * list stays as long as subChannels. With no sub-channels it only binds the pager.
     */
    public void updateChannelTabs() {
        if (subChannels == null) {
            tabLayout.setViewPager(tabViewPager);
            return;
        }
        List<String> titlePicList = new ArrayList<>();
        List<String> unClickColorList = new ArrayList<>();
        List<String> clickColorList = new ArrayList<>();
        List<String> otherColorList = new ArrayList<>();
        for (int i = 0; i < subChannels.size(); i++) {
            Channel pageBean = (Channel) subChannels.get(i);
            titlePicList.add(pageBean.titlePic == null ? "" : pageBean.titlePic);
            unClickColorList.add(pageBean.unClickColor == null ? "" : pageBean.unClickColor);
            clickColorList.add(pageBean.clickColor == null ? "" : pageBean.clickColor);
            otherColorList.add(pageBean.otherColor == null ? "" : pageBean.otherColor);
        }
        tabLayout.setupTabs(tabViewPager, titlePicList, unClickColorList, clickColorList, otherColorList);
    }


    /**
     * Unlike setChannel, this does not recompute defaultTabIndex. It rebuilds pages only when
     * isChannelChanged reports a change, and a null argument leaves everything as it was.
     */
    public void updateChannel(Channel channel) {
        boolean needRefresh = isChannelChanged(channel);
        if (channel != null) {
            subChannels = channel.subChannels;
            this.channel = channel;
            setTraceName(this.channel.channelName);
        }
        TLog.d(SubInfoFragment.class.getSimpleName(), "updateView.channel"
                + this.channel);

        if (needRefresh) {
            //数据改变的时候，需要去尝试更新底部的tag列表
            loadData();
        }
    }

    @Override
    public long getID() {
        if (channel != null) {
            return channel.channelId;
        }
        return 0;
    }

    /**
     * Does nothing before setupLazyView has bound tabViewPager. Each call creates a new adapter,
     * so its fragment cache starts empty and child pages are created again on demand.
     */
    @Override
    public void loadData() {
        if (tabViewPager == null) {
            return;
        }

        pagerAdapter = new SubInfoPagerAdapter(getChildFragmentManager());
        tabViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        View contentView = getContentView();
        int visibility;
        // Hero channels show the page indicator and hide the tab strip; other channels do the
        // reverse. The pager is placed below whichever is shown, and the introduction view follows
        // the same visibility.
        if (channel != null && Channel.isHero(channel.type)) {
            visibility = View.VISIBLE;
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setViewPager(tabViewPager);
            tabLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = tabViewPager.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, R.id.sub_info_list_tab_indicator);
                tabViewPager.setLayoutParams(lp);
            }
        } else {
            visibility = View.GONE;
            tabLayout.setVisibility(View.VISIBLE);
            updateChannelTabs();
            pageIndicator.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = tabViewPager.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, R.id.sub_info_list_tab_container);
                tabViewPager.setLayoutParams(lp);
            }
        }
        if (contentView != null) {
            contentView.findViewById(R.id.sub_info_list_introduction_tab_new).setVisibility(visibility);
        }
        //为适配底部banner做处理，赋值eventId和moduleId
        if (checkActivityAllowed(getActivity())) {
            int gameId = GameManager.getCGameId();
            JumpAction info = InformationHooks.getHomePageFunctionProvider().getHomePageFunction(gameId, sceneId);
            if (info != null) {
                eventId = info.eventId;
                moduleId = info.modId;
            }
        } else {
            Intent intent = getActivity().getIntent();
            eventId = intent.getIntExtra("eventId", 0);
            moduleId = intent.getIntExtra("modId", 0);
        }
        // With fewer than two sub-channels there is nothing to switch between, so the indicator or
        // tab strip shown above is hidden again.
        if (subChannels == null || subChannels.size() < 2) {

            if (channel != null && Channel.isHero(channel.type)) {
                pageIndicator.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }
        // Banner and hero header are rebuilt last, once the tab layout, eventId and moduleId are
        // settled.
        setupBanner();
        setupHeroHeader();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        TLog.d(mSimpleName, "onAttach");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StaticRefHolder.cache.record("SubInfoFragment.onCreateView");
        TLog.d("AppLaunch", "SubInfoFragmetn.onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Drops the page listener and stops banner scrolling when the view goes away; onPause and
     * onResume stop and restart the scrolling to match.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tabViewPager != null) tabViewPager.removeOnPageChangeListener(pageChangeListener);
        if (bannerPager != null) bannerPager.stopAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    /**
     * Pages map one-to-one onto the outer fragment's subChannels. As PositionMapper and
     * TabSizeProvider it returns drawable ids, or 0, that the tab views use for badges.
     */
    class SubInfoPagerAdapter extends FixedSubPageAdapter implements PositionMapper, TabSizeProvider {

        /**
         * Keyed by the boxed channelId, so a channel keeps its page object across getItem calls
         * for the life of this adapter.
         */
        private Map fragmentCache = new HashMap<Long, Fragment>(); // channeldId=>fragment

        @SuppressLint("UseSparseArrays")
        public SubInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns a drawable id rather than a width: followTabRedDot for the 关注 tab of CF-type
         * gather games while the per-user follow flag is set, otherwise 0.
         */
        @Override
        public int getItemWidth(int position) {
            Channel channel = (Channel) subChannels.get(position);
            if (channel == null) {
                return 0;
            }

            if (GameManager.isCFTypeGatherGame() && "关注".equalsIgnoreCase(channel.channelName)) {
                String mmkvKey = "CHANNEL_FOLLOW_INFOR_RED" + AccountManager.getUserIdAsLong();
                if (MmkvPrefs.getDefault().getBooleanOrDefault(mmkvKey, false)) {
                    return InfoDrawableIds.followTabRedDot;
                }
            }
            return 0;
        }

        /**
         * Left empty, so pages are never torn down; together with fragmentCache, each sub-channel
         * gets one fragment per adapter.
         */
        @Override
        public void destroyItem(ViewGroup views, int position, Object obj) {
            // 不销毁，保留已缓存的fragment
        }

        /**
         * A red dot appears when the channel's lastUpdate is newer than the stored read time. Both
         * must be positive, so a never-opened channel (stored 0) shows no dot. The follow tab of
         * CF-type gather games also gets a dot while the per-user flag is set.
         */
        @Override
        public int mapPosition(int position) {
            Channel channel = (Channel) subChannels.get(position);
            if (channel == null) {
                return 0;
            }
            long lastRead = MmkvPrefs.getDefault()
                    .getLong2("CHANNEL_LAST_UPDAT_" + channel.channelId);

            if (channel.lastUpdate > 0 && lastRead > 0 && channel.lastUpdate > lastRead) {
                return InfoDrawableIds.tabRedDot;
            }

            if (GameManager.isCFTypeGatherGame() && "关注".equalsIgnoreCase(channel.channelName)) {
                String mmkvKey = "CHANNEL_FOLLOW_INFOR_RED" + AccountManager.getUserIdAsLong();
                if (MmkvPrefs.getDefault().getBooleanOrDefault(mmkvKey, false)) {
                    return InfoDrawableIds.tabRedDot;
                }
            }
            return 0;
        }

        /**
         * A NullPointerException from the superclass is caught and printed, so the pager update
         * continues.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }

        }

        @Override
        public int getCount() {
            return subChannels.size();
        }

        /**
         * Returns the cached fragment when one exists. Otherwise InfoFragmentFactory builds one
         * with position pos + 1, its arguments are filled and it is cached before being returned;
         * synchronized guards the cache.
         */
        @Override
        public synchronized Fragment getItem(int pos) {
            Channel channel = (Channel) subChannels.get(pos);
            Fragment fragment = (Fragment) fragmentCache.get(channel.channelId);
            if (fragment != null) {
                return fragment;
            }
            TLog.d("SubInfoAdapter", "getItem position=" + pos + " channel:" + channel.channelId
                    + " " + channel.channelName
                    + " parent:" + channel.parenChannelid + " " + channel.parentChannelName);


            fragment = InfoFragmentFactory.createFragmentForChannel(channel, null, eventId, moduleId, pos + 1);

            TLog.d("SubInfoAdapter", "getItem position=" + pos + " channel:" + channel.channelId + ", "
                    + channel.channelName
                    + " type:" + channel.type
                    + " parent:" + channel.parenChannelid + " " + channel.parentChannelName + " fragment:"
                    + fragment);

            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // non-default tabs start tracing when they are shown
            bundle.putBoolean("needStartTraceOnShow",
                    pos != defaultTabIndex);
            // pos2 is 1-based, matching the position passed to the factory.
            bundle.putInt("modId", moduleId);
            bundle.putInt("eventId", eventId);
            bundle.putInt("pos2", pos + 1);
            bundle.putInt("pos1", pos1);
            //用来统计
            bundle.putLong("channelId", channel.channelId);
            bundle.putString("parentChannelId", channel.parenChannelid);
            bundle.putString("league_item", channel.param);
            // 关注tab和默认tab不做懒加载
            boolean shouldEnable = checkActivityAllowed(getActivity());
            boolean isFollowTab = "关注".equals(channel.channelName);
            // Lazy loading is requested only when the activity check passes and the page is
            // neither the follow tab nor the default tab; web-view pages override this to true
            // below.
            bundle.putBoolean("enableLazyLoad", shouldEnable && !isFollowTab &&
                    pos != defaultTabIndex);
            // Web-view pages use the current game's id, or 0 if none. Routed fragments get their
            // arguments through the web delegate; others receive url, game_ID and title keys.
            // Non-web pages receive the Channel itself.
            if (Channel.isWebView(channel.type)) {
                int gameId = 0;
                GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameInfo != null) {
                    gameId = gameInfo.f_gameId;
                }
                if (GameManager.isNewCommon() || GameManager.isDNFIP()) {
                    bundle.putInt("sub_game_ID", channel.gameId);
                }
                bundle.putBoolean("isInViewPager", true);
                bundle.putBoolean("enableLazyLoad", true);
                if (PageRouter.isRouteFragment(AppContextHolder.getContext(), fragment)) {
                    InformationHooks.getWebDelegate().createBundle(gameId, channel.channelName, 1, channel.url, fragment);
                } else {
                    bundle.putString("url", channel.url);
                    bundle.putInt("game_ID", gameId);
                    bundle.putString("title", channel.channelName);
                }
            } else {
                bundle.putParcelable("channel", channel);
            }
            fragment.setArguments(bundle);
            fragmentCache.put(channel.channelId, fragment);
            // Both the inner pager and the outer parentPager are given to InformationFragment and
            // ColumnInfoFragment pages.
            if (fragment instanceof InformationFragment) {
                InformationFragment infoFragment = (InformationFragment) fragment;
                infoFragment.addPager(tabViewPager);
                infoFragment.addPager(parentPager);
            }
            if (fragment instanceof ColumnInfoFragment) {
                ColumnInfoFragment infoFragmetn = (ColumnInfoFragment) fragment;
                infoFragmetn.addViewPager(tabViewPager);
                infoFragmetn.addViewPager(parentPager);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((Channel) subChannels.get(position)).channelName;
        }

        @Override
        public ChannelWrapper getItemIdentity(int position) {
            return new ChannelWrapper((Channel) subChannels.get(position));
        }

        /**
         * After the superclass refresh, each cached InformationFragment that is still added
         * receives the current Channel object with the same channelId.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            int size = subChannels.size();
            for (int i = 0; i < size; ++i) {
                Channel channel = (Channel) subChannels.get(i);
                Fragment fragment = (Fragment) fragmentCache.get(channel.channelId);
                if (fragment instanceof InformationFragment) {
                    InformationFragment infoFragment = (InformationFragment) fragment;
                    if (infoFragment.isAdded()) {
                        infoFragment.setChannel(channel);
                    }
                }
            }
        }
    }

}
