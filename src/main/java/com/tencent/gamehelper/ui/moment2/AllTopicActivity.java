/*
 * Builds a topic browser: a search bar in the title area, above a tab strip and pager with one
 * fragment per topic label. On create, the activity requests the label list for the current game.
 * Its callback rebuilds the shared topics list on the UI thread with a synthetic "全部" tab first,
 * then refreshes both the adapter and the indicator, which read that list. Typing in the search
 * bar is debounced by 500 ms before a TopicSearchFragment is created or shown over the pager;
 * clearing the text hides it again. The formTopicSelect intent flag is passed on to every fragment
 * and into the stat reports.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.IntegerIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GetAllTopicLabelList;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.TopicFragment;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTopicActivity extends BaseActivity {

    private static final String TAG = "AllTopicActivity";

    private CenterTabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private FragmentStatePagerAdapterFixxedCrash pagerAdapter;
    private View startShade;
    private View endShade;
    private EditText searchInput;
    private TopicSearchFragment searchFragment;
    /**
     * Read from the intent in onCreate and copied into every fragment's arguments under the same
     * "formTopicSelect" key.
     */
    private boolean fromTopicSelect = false;

    Properties stats = new Properties();

    /**
     * Backing list for the pager adapter and tab titles. It is cleared and refilled only inside
     * the UI-thread runnable of labelCallback.
     */
    private List topics = new ArrayList();

    /**
     * Type 0 gets a TopicTypeFragment and any other type gets a TopicFragment. For example, the
     * synthetic tab (type 1008) and a parsed tag with id "-1001" (type 10000) both open
     * TopicFragment, while every other parsed tag opens TopicTypeFragment. The string id is
     * converted with parseLongSafe before it is stored.
     */
    public static BaseContentFragment createFragment(TopicTag topicTag, boolean fromTopicSelect) {
        BaseContentFragment fragment;
        if (topicTag.type == 0) {
            fragment = new TopicTypeFragment();
        } else {
            fragment = new TopicFragment();
        }
        Bundle args = new Bundle();
        args.putLong("tagId", StringUtil.parseLongSafe(topicTag.id));
        args.putInt("tagType", topicTag.type);
        args.putBoolean("formTopicSelect", fromTopicSelect);
        args.putBoolean("showTitleBar", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Add fake 'All' tab item
     */
    private void addAllTab() {
        // The synthetic tab is built from an empty JSON object, and its fields are then
        // overwritten, so the constructor's id rule has no effect on it.
        TopicTag allTab = new TopicTag(new JSONObject());
        allTab.name = "全部";
        allTab.id = "4";
        allTab.type = 1008;
        topics.add(allTab);
    }

    /**
     * Hides the normal title and subtitle and turns the title container into a full-width,
     * vertically centred row with a 16 dp right margin. It then adds a 35 dp high search bar to
     * it.
     */
    private void setupSearchBar() {
        View searchBar = LayoutInflater.from(this).inflate(MomentIdRes.layoutSearchBar, null);
        getTitleView().setVisibility(View.GONE);
        getSubTitleView().setVisibility(View.GONE);
        ViewGroup container = (ViewGroup) findViewById(MomentResIds.titleContainer);
        // The layout rules are changed only when the container sits in a RelativeLayout; otherwise
        // the bar is still added with its default placement.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rlp.rightMargin = DisplayUtils.dpToPx(AppContextHolder.getContext(), 16.0F);
            rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            container.setLayoutParams(rlp);
        }

        container.addView(searchBar, ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(AppContextHolder.getContext(), 35.0F));
        searchInput = searchBar.findViewById(MomentResIds.searchEditText);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the search results and resets the search with an empty keyword.
                // A search runnable that is already pending stays queued, but it returns early
                // because the field is empty.
                if (s.length() <= 0) {
                    if (searchFragment != null) {
                        AllTopicActivity.this.getSupportFragmentManager().beginTransaction().hide(searchFragment).commitAllowingStateLoss();
                        searchFragment.searchTopic("");
                    }
                } else {
                    // Debounce: each edit cancels the pending search and reposts it, so the search
                    // runs 500 ms after the last keystroke.
                    MainThreadHandler.getHandler().removeCallbacks(searchRunnable);
                    MainThreadHandler.getHandler().postDelayed(searchRunnable, 500L);
                }
            }
        });
    }

    /**
     * Runs on the main handler. It re-checks the text because the field may have been cleared
     * during the 500 ms delay.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (null == searchInput.getText() || searchInput.getText().toString().length() <= 0) {
                return;
            }

            // The first search creates and adds the fragment with the keyword in its arguments, so
            // that first query is not sent through searchTopic.
            if (searchFragment == null) {
                searchFragment = new TopicSearchFragment();

                Bundle args = new Bundle();
                args.putLong("tagId", 122L);
                args.putInt("tagType", 0);
                args.putBoolean("showTitleBar", true);
                args.putBoolean("formTopicSelect", fromTopicSelect);
                args.putString("keyWord", searchInput.getText().toString());
                searchFragment.setArguments(args);
                AllTopicActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .add(MomentResIds.searchResultContainer, searchFragment)
                        .commitAllowingStateLoss();
            } else {
                // Later searches show the fragment and pass the new keyword only while
                // getHasMoreData() is false; otherwise the run does nothing.
                if (!searchFragment.getHasMoreData()) {
                    AllTopicActivity.this.getSupportFragmentManager().beginTransaction().show(searchFragment).commitAllowingStateLoss();
                    searchFragment.searchTopic(searchInput.getText().toString());
                }
            }
        }
    };

    /**
     * Nothing is requested without a logged-in account, and the error layout is not shown in that
     * case either.
     */
    private void requestLabels() {
        Account account = AccountManager.getLoginAccount();
        if (account != null) {
            BaseNetScene scene = new GetAllTopicLabelList(AccountMgr.getInstance().getCurrentGameId(),
                    Long.parseLong(account.getUserId()), account.getToken());
            scene.setCallback(labelCallback);

            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * On success, it parses the labelInfoList array into TopicTag objects and swaps them into the
     * pager on the UI thread. On failure, it shows the server message and an error layout whose
     * retry button calls requestLabels again.
     */
    private SceneResultListener labelCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String message, JSONObject responseObj, Object reserved) {
            if (flag == 0 && errCode == 0) {
                final List tabList = new ArrayList();
                JSONObject data = responseObj.optJSONObject("data");
                try {
                    if (data != null) {
                        // A missing or null labelInfoList is treated like absent data. When either
                        // is absent, the update still runs, leaving only the synthetic tab.
                        JSONArray tagArray = data.isNull("labelInfoList") ? null : data.getJSONArray("labelInfoList");
                        if (tagArray != null) {
                            for (int i = 0; i < tagArray.length(); i++) {
                                TopicTag tab = TopicTag.parse(tagArray.optString(i));
                                tabList.add(tab);
                            }
                        }
                    }

                    // runOnUiThread makes the topics swap and the adapter and indicator refresh
                    // run on the UI thread, whatever thread the callback arrives on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            topics.clear();
                            addAllTab();
                            topics.addAll(tabList);
                            pagerAdapter.notifyDataSetChanged();
                            tabIndicator.notifyDataSetChanged();
                            // A size of 1 means only the synthetic "全部" tab exists, so the tab
                            // strip and its edge shades are hidden. In that branch the error views
                            // keep whatever visibility they had.
                            if (topics.size() <= 1) {
                                endShade.setVisibility(View.GONE);
                                startShade.setVisibility(View.GONE);
                                tabIndicator.setVisibility(View.GONE);
                            } else {
                                endShade.setVisibility(View.VISIBLE);
                                startShade.setVisibility(View.VISIBLE);
                                findViewById(MomentResIds.errorLayout).setVisibility(View.GONE);
                                findViewById(MomentResIds.errorTip).setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Failure is when flag or errCode is non-zero; the message from the scene is shown
                // to the user as is.
                showToast(message);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(MomentResIds.errorLayout).setVisibility(View.VISIBLE);
                        findViewById(MomentResIds.errorTip).setVisibility(View.VISIBLE);
                        findViewById(MomentResIds.retryButton).setVisibility(View.VISIBLE);
                        findViewById(MomentResIds.retryButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestLabels();
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Builds one fragment per topics entry and keeps weak references to the ones it creates, keyed
     * by position.
     */
    class TopicPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {

        private Map fragmentCache = new HashMap();

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            BaseContentFragment fragment = null;
            // A cached fragment is reused only if it is still alive and not yet added. A collected
            // or already-added one is replaced by a new instance, which also overwrites the cache
            // entry.
            if (fragmentCache.containsKey(position)) {
                WeakReference<BaseContentFragment> fragRef = (WeakReference<BaseContentFragment>) fragmentCache.get(position);
                if (fragRef != null) {
                    fragment = fragRef.get();
                    if (fragment == null || fragment.isAdded()) {
                        fragment = instantiateFragment(position);
                    }
                }
            }
            if (fragment == null) {
                fragment = instantiateFragment(position);
            }
            return fragment;
        }

        /**
         * Creates the fragment from topics.get(pos), so pos must be below getCount(); the new
         * instance replaces any earlier cache entry for that position.
         */
        public BaseContentFragment instantiateFragment(int pos) {
            BaseContentFragment fragment = createFragment((TopicTag) topics.get(pos), fromTopicSelect);
            if (fragment != null) {
                WeakReference<BaseContentFragment> fragRef = new WeakReference(fragment);
                fragmentCache.put(pos, fragRef);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            TLog.i(TAG, "destroyitem, position:" + position + ", obj:" + object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((TopicTag) topics.get(position)).name;
        }

        @Override
        public int getCount() {
            return topics.size();
        }
    }

    /**
     * Holds one tab's label: its display name, its string id, and a type that createFragment uses
     * to choose the fragment class.
     */
    public static final class TopicTag {

        public String name;
        public String id;
        public int type;

        public TopicTag() {
        }

        public TopicTag(JSONObject obj) {
            this.name = obj.optString("name");
            this.id = obj.optString("id", "");
            // The id "-1001" maps to type 10000, and every other id, including a missing one (""),
            // maps to type 0.
            if (id.equals(String.valueOf(-1001))) {
                type = 10000;
            } else {
                type = 0;
            }
        }

        /**
         * Returns null instead of throwing when the content is not valid JSON, so callers must
         * allow null entries.
         */
        public static TopicTag parse(String content) {
            try {
                JSONObject object = new JSONObject(content);
                return new TopicTag(object);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static void start(Context ctx) {
        if (ctx != null) {
            ctx.startActivity(new Intent(ctx, AllTopicActivity.class));
        }
    }

    /**
     * The search bar is set up before the pager views are looked up. The label request is sent
     * last, so every view and the adapter exist before its callback can touch them; until then the
     * pager has no pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MomentIdRes.layoutAllTopicActivity);

        if (getIntent() != null) {
            fromTopicSelect = getIntent().getBooleanExtra("formTopicSelect", false);
        }
        // The same from flag, 1 or 0, goes into this open report and into every page-selection
        // report.
        stats.put("from", fromTopicSelect ? 1 : 0);

        setupSearchBar();

        viewPager = (ViewPager) findViewById(MomentResIds.topicViewPager);
        startShade = findViewById(MomentResIds.startShade);
        endShade = findViewById(MomentResIds.endShade);
        tabIndicator = (CenterTabPageIndicator) findViewById(MomentResIds.topicTabIndicator);
        tabIndicator.setTabStyle(GameManager.isCFIP() ? IntegerIds.tabStyleCf : IntegerIds.tabStyleDefault);
        tabIndicator.setNormalTextSize(getResources()
                .getDimensionPixelSize(ViewIds.tabNormalTextSize));
        tabIndicator.setSelectTextSize(getResources()
                .getDimensionPixelSize(ViewIds.tabSelectTextSize));
        tabIndicator.setSelectedTextBold(true);
        tabIndicator.setBackgroundResource(ColorIds.colorNormal);

        // The adapter reads the live topics list, so the later notifyDataSetChanged calls are all
        // it takes to pick up new labels.
        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // Reports each page change with the from flag and, when the title is a String, the tab's
        // name as channelName.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //打点上报
                if (null != pagerAdapter) {
                    CharSequence title = pagerAdapter.getPageTitle(position);
                    Properties prop = new Properties();
                    prop.put("from", fromTopicSelect ? 1 : 0);
                    if (title instanceof String) {
                        prop.put("channelName", title);
                    }
                    GameStat.reportEventWithProperties("403", "92005", prop);
                }
            }
        });

        requestLabels();

        GameStat.reportEventWithProperties("403", "92003", stats);
    }
}
