/*
 * Shows the moments of one label as tabbed pages, one tab per tag that the server returns for that
 * label. onCreate reads the label id and name from the intent, or the id from the JSON params
 * extra, and reports an entry stat. It then builds the pager and indicator and requests the tag
 * list. The reply callback replaces `labs` and refreshes the adapter and the indicator.
 * LabPagerAdapter then builds one fragment per tag. `labs` must exist before initViews attaches
 * the adapter, and initViews must run before loadLabs because the callback touches the pager
 * adapter and the indicator.
 */
package com.tencent.gamehelper.ui.momentnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.IntegerIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.MomentsByLabelScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.momentnew.MomentLabDetailFragment;
import com.tencent.gamehelper.ui.momentnew.data.NetbarTag;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentLabDetailActivity extends BaseActivity {

    /**
     * Holds NetbarTag objects. It stays empty until the tag reply arrives, so the pager starts
     * with no pages.
     */
    private List labs;
    private CenterTabPageIndicator tabIndicator;
    private ParentViewPager viewPager;
    private LabPagerAdapter pagerAdapter;
    /**
     * Starts at 0 when the extra is absent, and is overridden by "labelId" from the params JSON
     * when that is present.
     */
    private int labId;
    private String labName;
    public static final String TAG = MomentLabDetailActivity.class.getSimpleName();

    private void initViews() {
        // Replaces the placeholder layout that onCreate set while it read the intent.
        setContentView(MomentIdRes.activityMomentLabDetail);
        getSupportActionBar().show();
        setTitle(labName);
        TextView rightBtn = getFunctionView();
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("");
        viewPager = findViewById(MomentResIds.labDetailPager);
        tabIndicator = findViewById(MomentResIds.labDetailIndicator);
        tabIndicator.setTabStyle(IntegerIds.tabIndicatorStyle);
        pagerAdapter = new LabPagerAdapter(getSupportFragmentManager());
        // Keeps pages within two of the current one alive, so from page 0 the pages at 1 and 2 are
        // retained.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // Every page switch posts the pause event with data 0L and reports a stat event, including
        // switches made by tapping the indicator.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 页面切换关闭视频
                EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);
                GameStat.reportEvent("600", "23432");
            }
        });
    }

    // 标签
    private void loadLabs() {
        // Without current game info no request is sent, so `labs` stays empty and no tabs appear.
        if (AccountMgr.getInstance().getCurrentGameInfo() == null) {
            return;
        }
        // Uses the same request type as the feed adapter's paged loads, but here it is sent once
        // and only the "listTag" array of the reply is read.
        BaseNetScene scene = new MomentsByLabelScene(labId, 100, 1, "");
        scene.setCallback(listCallback);
        SceneCenter.getInstance().sendWithPriority(scene);

    }

    /**
     * The do/while(false) lets `break` end handling early. A reply that arrives after the activity
     * is destroyed is ignored, so views that are gone are never touched.
     */
    private SceneResultListener listCallback = new BaseNetSceneCallback(){
        @Override
        protected void onResult(int errCode, int errSubCode, String errMsg, JSONObject data, Object userData) {
            do {
                if (MomentLabDetailActivity.this.isDestroyed_()) {
                    break;
                }
                if (errCode == 0 && errSubCode == 0) {
                    try {
                        // Expects data.data.listTag. A missing key throws JSONException, which is
                        // caught, leaving `labs` as it was and showing no toast.
                        JSONArray tags = data.getJSONObject("data").getJSONArray("listTag");
                        // Tags are parsed into a temporary list first, so a parse failure partway
                        // through leaves the current tabs untouched.
                        List tempTags = new ArrayList<NetbarTag>();
                        JSONObject t0 = null;
                        for (int i = 0; i < tags.length(); i++) {
                            t0 = tags.getJSONObject(i);
                            tempTags.add(new NetbarTag(t0));
                        }
                        labs.clear();
                        labs.addAll(tempTags);
                        pagerAdapter.notifyDataSetChanged();
                        tabIndicator.notifyDataSetChanged();
                        // With zero or one tag the tab strip is hidden. Nothing here makes it
                        // visible again.
                        if (labs.size() <= 1) {
                            tabIndicator.setVisibility(View.GONE);
                        }
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(errMsg);
                }
            } while (false);
        }

    };


    /**
     * A null context is ignored. The two extra keys must match the ones read in onCreate.
     */
    public static void start(Context context, int labId, String labName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MomentLabDetailActivity.class);
        intent.putExtra("MOMENT_LAB_DETAIL_LABID", labId);
        intent.putExtra("MOMENT_LAB_DETAIL_NAME", labName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initViews because the adapter's getCount reads this list as soon as it is
        // attached.
        labs = new ArrayList();
        setContentView(MomentIdRes.activityPlaceholder);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                labId = intent.getIntExtra("MOMENT_LAB_DETAIL_LABID", 0);
                labName = intent.getStringExtra("MOMENT_LAB_DETAIL_NAME");
                // When the params JSON is non-empty, its labelId wins over the int extra. optInt
                // gives 0 when the key is absent, so {"x":1} sets labId to 0.
                String params = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
                if (!TextUtils.isEmpty(params)) {
                    JSONObject paramsJson = new JSONObject(params);
                    labId = paramsJson.optInt("labelId");
                }
                // 入口埋点
                Properties properties = new Properties();
                properties.put("labelId", labId);
                properties.put("labelName", labName);
                GameStat.reportEventWithProperties("600", "23445", properties);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(labName)) {
            setTitle(labName);
        }
        initViews();
        loadLabs();
    }

    /**
     * Serves one page per entry in `labs`. Page titles come from the tag names, and pages are
     * created by tag id.
     */
    class LabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps position to a WeakReference of the last fragment created there, so the cache alone
         * never keeps a fragment alive.
         */
        private Map fragmentCache;

        public LabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentCache = new HashMap();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            super.destroyItem(container, position, obj);
            TLog.i(TAG, "destroyitem, position:" + position + ", obj:" + obj);
        }

        @Override
        public int getCount() {
            return labs.size();
        }

        /**
         * A cached fragment is reused only if it is still reachable and not yet added. An added
         * one or a cleared reference leads to a new fragment.
         */
        @Override
        public Fragment getItem(int position) {
            BaseContentFragment fragment = null;
            if (fragmentCache.containsKey(position)) {
                WeakReference ref = (WeakReference) fragmentCache.get(position);
                if (ref != null) {
                    fragment = (BaseContentFragment)ref.get();
                    // 已添加的页面不能复用，重新创建
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(position);
                    }
                }
            }
            if (fragment == null) {
                fragment = createFragment(position);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            NetbarTag tag = (NetbarTag) labs.get(position);
            return tag.name;
        }

        public BaseContentFragment createFragment(int position) {
            BaseContentFragment fragment = null;
            NetbarTag tag = (NetbarTag) labs.get(position);
            // Tag ids 1, 2 and 3 get a MomentLabDetailFragment with the activity's labId plus the
            // tag's id and name. Any other id gets an EmptyFragment.
            switch (tag.tagId) {
                case 1:
                case 2:
                case 3:
                    fragment = new MomentLabDetailFragment();
                    Bundle args = new Bundle();
                    args.putInt("labId", labId);
                    args.putInt("tagId", tag.tagId);
                    args.putString("name", tag.name);
                    fragment.setArguments(args);
                    break;
                default:
                    fragment = new EmptyFragment();
            }
            // Each creation overwrites the cache entry for that position, so only the newest
            // fragment per position is tracked.
            fragmentCache.put(position, new WeakReference(fragment));
            return fragment;
        }

    }


}
