/*
 * Hosts the history tabs (collect, browse, like, comment and optionally an equipment plan) in a
 * ViewPager under a centered tab indicator. onViewCreated calls initView, which styles the
 * indicator, builds tabInfos with initTabs and attaches InternalAdapter. initView also reads an
 * optional JSON param from the activity intent that names the tab to open first and an equipment
 * list URL. InternalAdapter maps each HistoryTabInfo's tabTagid to a child fragment and passes the
 * tab info in its arguments under "channel". Tab selections are reported to GameStat along with
 * the tagId from the intent.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoColorIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.model.HistoryTabInfo;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryInfoFragment extends BaseFragment {
    protected CenterTabPageIndicator tabIndicator;
    protected ViewPager viewPager;
    protected PagerAdapter pagerAdapter;

    /**
     * Tag requested by the intent; 0 means none. It keeps the value read at start and is attached
     * to every page-selection event.
     */
    private int tagId = 0;
    /**
     * Read from the intent param and handed to the equipment tab's web page. It stays null when
     * the param is absent or invalid.
     */
    private String collectedEquipmentListUrl;

    /**
     * Shared with InternalAdapter by reference, so the order here is the page order.
     */
    private ArrayList tabInfos = new ArrayList(0);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(ViewIds.fragment_history_info, null);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initTabs() {
        // Clearing first keeps repeated calls from duplicating tabs.
        tabInfos.clear();

        // Only the collect tab carries a Channel, a synthetic one with id -1, which travels inside
        // the tab info put in the page's arguments.
        Channel collectChannel = new Channel();
        collectChannel.channelName = "我的收藏";
        collectChannel.channelId = -1;
        collectChannel.type = "text";
        collectChannel.cache = true;
        collectChannel.buttonType = 1;

        // Pages are ordered by position, not by tabTagid: position 0 has tag 0, position 1 has tag
        // 2, position 2 has tag 1, position 3 has tag 3, and position 4 has tag 4 when it is
        // present.
        HistoryTabInfo tabInfo = new HistoryTabInfo();
        tabInfo.tabTagid = 0;
        tabInfo.tabTitle = "收藏";
        tabInfo.mChannel = collectChannel;
        tabInfos.add(tabInfo);

        HistoryTabInfo tabInfo3 = new HistoryTabInfo();
        tabInfo3.tabTagid = 2;
        tabInfo3.tabTitle = "浏览";
        tabInfos.add(tabInfo3);

        HistoryTabInfo tabInfo2 = new HistoryTabInfo();
        tabInfo2.tabTagid = 1;
        tabInfo2.tabTitle = "点赞";
        tabInfos.add(tabInfo2);

        HistoryTabInfo tabInfo4 = new HistoryTabInfo();
        tabInfo4.tabTagid = 3;
        tabInfo4.tabTitle = "评论";
        tabInfos.add(tabInfo4);

        // The equipment tab is appended last, so the first four positions never shift.
        if (isEquipTabEnabled()) {
            HistoryTabInfo equipTab = new HistoryTabInfo();
            equipTab.tabTagid = 4;
            equipTab.tabTitle = "装备方案";
            tabInfos.add(equipTab);
        }
    }

    private void initView() {
        tabIndicator = (CenterTabPageIndicator) findChildView(BizInfoResourceIds.tab_indicator);
        // For DNF the indicator is stretched to full width and given its own background.
        if (GameManager.isDNFIP()) {
            tabIndicator.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tabIndicator.setBackgroundResource(InfoColorIds.dnf_tab_background);
        }
        tabIndicator.setTabStyle(InfoLayoutIds.history_tab_style);
        tabIndicator.setSelectedTextBold(true);
        View versionTag1 = findChildView(BizInfoResourceIds.divider_line);
        versionTag1.setBackgroundColor(getResources().getColor(InfoColorIds.divider_color));
        viewPager = (ViewPager) findChildView(BizInfoResourceIds.view_pager);
        initTabs();
        Activity activity = getActivity();
        // Everything below needs the host activity for its intent; without one the pager gets no
        // adapter and no listeners.
        if (activity != null) {
            pagerAdapter = new InternalAdapter(getChildFragmentManager(), tabInfos);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            tabIndicator.setViewPager(viewPager);

            // With a limit of 4 and at most five pages, every page is kept alive once it has been
            // created.
            this.viewPager.setOffscreenPageLimit(4);
            this.tagId = 0;
            Intent intent = activity.getIntent();
            // Example: a param of {"tagId":2} sets tagId to 2 and leaves the URL empty. Invalid
            // JSON keeps tagId 0 and the URL null.
            if (intent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM")) {
                String param = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    this.tagId = jsonObject.optInt("tagId", 0);
                    collectedEquipmentListUrl = jsonObject.optString("collectedEquipmentListURL", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (this.tagId > 0) {
                // The jump to the requested page is posted on the UI thread 60 ms later rather
                // than done here.
                ThreadPool.runUiTaskDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Translates tagId to a position using the order from initTabs: 2 goes to
                        // 1, 1 to 2, 3 to 3, and 4 to 4 when the equipment tab is present. Any
                        // other value leaves position 0.
                        int position = 0;
                        if (tagId == 2) {
                            position = 1;
                        } else if (tagId == 1) {
                            position = 2;
                        } else if (tagId == 3) {
                            position = 3;
                        } else if (tagId == 4 && tabInfos.size() > 4) {
                            position = 4;
                        }
                        viewPager.setCurrentItem(position);
                    }
                }, 60);
            }

            // Opening with a tag is reported once, with the tag as its property.
            if (this.tagId > 0) {
                Properties properties = new Properties();
                properties.put("tagId", this.tagId);
                GameStat.reportEventWithProperties("300", "70004", properties);
            }


            tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Each position has its own event id. Position 4 is the equipment tab, and
                // anything else, including 0, reports the collect event. The tagId attached is the
                // one from the intent, not the selected tab's.
                public void onPageSelected(int position) {
                    Properties property = new Properties();
                    property.put("tagId", tagId);
                    if (position == 1) {
                        GameStat.reportEventWithProperties("300", "70001", property);
                    } else if (position == 2) {
                        GameStat.reportEventWithProperties("300", "70002", property);
                    } else if (position == 3) {
                        GameStat.reportEventWithProperties("300", "70003", property);
                    } else if (position == 4) {
                        // 装备tab
                        GameStat.reportEventWithProperties("405", "94007", property);
                    } else {
                        GameStat.reportEventWithProperties("300", "70000", property);
                    }

                    // The exposure event carries the selected tab's title; the size check skips
                    // positions beyond the list.
                    if (tabInfos.size() > position) {
                        HistoryTabInfo tabInfo = (HistoryTabInfo) tabInfos.get(position);
                        Properties tabExpo = new Properties();
                        tabExpo.put("tabName", tabInfo.tabTitle);
                        GameStat.reportEventWithProperties("405", "94004", tabExpo);
                    }
                }
            });

        }
    }

    private boolean isEquipTabEnabled() {
        // True only when the resource switch is on and the current sub game's f_param JSON has
        // hasEquipRecommend equal to 1. For example, {"hasEquipRecommend":1} gives true, while 0,
        // a missing key, no sub game or unparsable JSON give false.
        if (!ResourceAccess.getBooleanOr(getActivity(), InfoStringIds.equip_recommend_switch, false)) {
            return false;
        }

        GameItem currentSubGame = AccountMgr.getInstance().getCurrentSubGame();
        if (currentSubGame != null) {
            try {
                int hasEquipRecommend = (new JSONObject(currentSubGame.f_param)).optInt("hasEquipRecommend", 0);
                return hasEquipRecommend == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Builds one page per entry of the same tabInfos list the fragment filled.
     */
    protected class InternalAdapter extends FragmentStatePagerAdapterEx {
        private List tabInfos;

        public InternalAdapter(FragmentManager fm, List<HistoryTabInfo> tabInfos) {
            super(fm);
            this.tabInfos = tabInfos;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as gone on a data change, so
            // pages are rebuilt through getItem.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tabInfos != null ? tabInfos.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((HistoryTabInfo) tabInfos.get(position)).tabTitle;
        }

        @Override
        public Fragment getItem(int position) {
            // Fallback page kept when the tag matches no case below.
            Fragment fragment = EmptyFragment.newInstance(true);
            HistoryTabInfo info = (HistoryTabInfo) tabInfos.get(position);
            if (null == info) return fragment;
            switch (info.tabTagid) {
                case 0: {
                    InfoFragment infoFragment = new InfoFragment();
                    infoFragment.entrySource = info.tabTitle;
                    fragment = infoFragment;
                    break;
                }
                // Likes and browsing share one fragment class and are told apart by tabTitle and
                // the tab info in the arguments.
                case 1:
                case 2: {
                    InfoReadHistoryFragment readHistoryFragment = new InfoReadHistoryFragment();
                    readHistoryFragment.tabTitle = info.tabTitle;
                    readHistoryFragment.setLoadMoreEnabled(true);
                    fragment = readHistoryFragment;
                    break;
                }
                case 3: {
                    fragment = FlutterSchemeRouter.createFragment(getActivity(), "comment_history", null, 0, 1, false);
                    break;
                }
                case 4:
                    fragment = UiRouter.createFragment(
                            new AppRouteBuilder(HistoryInfoFragment.this.getActivity())
                                    .path("webview_fragment")
                                    .withBoolean("isInViewPager", true)
                                    .withString("open_url", collectedEquipmentListUrl)
                                    .build()
                    );
                    break;
            }

            // Arguments already set by the routers are kept and only extended, so their own keys
            // survive next to "channel".
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The whole HistoryTabInfo is stored, so it must be Parcelable.
            bundle.putParcelable("channel", info);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
