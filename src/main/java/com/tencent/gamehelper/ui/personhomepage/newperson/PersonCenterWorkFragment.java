/*
 * Shows a person's works section as a tab strip over a ViewPager, with one page for each
 * WorkInfoTab. WorkInfoTab.parseParam turns a JSON object's "infoTagIds" array into tabs. The
 * caller passes those tabs, together with a channel id, a game id and extra arguments, into the
 * four-argument constructor. onViewCreated gives the tabs to WorkPagerAdapter, which builds an
 * InformationFragment for each tab. Each page receives a "channel" argument holding a Channel
 * whose JSON param carries that tab's id. The tab indicator is then bound to the pager and
 * restyled on CF builds.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResAttrs;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterWorkFragment extends BaseContentFragment {

    private long channelId;
    private CenterTabPageIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Merged into every page's argument bundle, so these extra arguments reach each
     * InformationFragment alongside the channel.
     */
    private Bundle extraArgs;
    private int gameId;
    private final float maxFillCount = 4.01f;
    private ArrayList workTabs;

    private class WorkPagerAdapter extends FragmentStatePagerAdapterEx {
        private List tabs;

        public WorkPagerAdapter(FragmentManager fm, List<WorkInfoTab> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            // A null tab list counts as zero pages instead of throwing.
            return tabs != null ? tabs.size() : 0;
        }

        /**
         * Fills a Channel with this fragment's gameId and channelId plus fixed display settings.
         * param is the JSON {"infoTagId": id}, so a tab with id "12" gives {"infoTagId":"12"}. If
         * the put throws, the error is printed and param is left unset.
         */
        private Channel buildChannel(WorkInfoTab tab) {
            Channel channel = new Channel();
            channel.gameId = gameId;
            channel.channelName = "作品";
            channel.channelId = channelId;
            channel.type = "text";
            channel.cache = true;
            channel.buttonType = 5;
            try {
                JSONObject param = new JSONObject();
                param.put("infoTagId", tab.workInfoId);
                channel.param = param.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return channel;
        }

        private Bundle buildArguments(Channel channel) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("channel", channel);
            return bundle;
        }

        @Override
        public Fragment getItem(int position) {
            // A null tab list or a null entry yields an EmptyFragment instead of an information
            // page.
            if (tabs == null) {
                return EmptyFragment.newInstance(true);
            }
            WorkInfoTab tab = (WorkInfoTab) tabs.get(position);
            if (tab == null) {
                return EmptyFragment.newInstance(true);
            }
            Bundle bundle = buildArguments(buildChannel(tab));
            InformationFragment fragment = new InformationFragment();

            // Merged after the channel is stored, so a "channel" key inside extraArgs would
            // replace the generated Channel.
            if (extraArgs != null) {
                bundle.putAll(extraArgs);
            }
            fragment.setArguments(bundle);
            fragment.setPaddingBottom(0);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // always recreate the pages when the data set changes
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            WorkInfoTab tab = (WorkInfoTab) tabs.get(position);
            return tab.workInfoName;
        }
    }

    public static class WorkInfoTab implements Serializable {
        public String workInfoId;
        public String workInfoName;

        public WorkInfoTab(String workInfoId, String workInfoName) {
            this.workInfoId = workInfoId;
            this.workInfoName = workInfoName;
        }

        /**
         * Never returns null. A null object, a missing or empty "infoTagIds" array, or entries
         * that are not objects simply give fewer or no tabs. Entries whose "name" is missing or
         * empty are dropped, and a missing "id" becomes "". Example:
         * [{"id":"7","name":"News"},{"id":"8"}] yields the single tab ("7", "News").
         */
        public static ArrayList<WorkInfoTab> parseParam(JSONObject params) {
            ArrayList<WorkInfoTab> results = new ArrayList<>();
            if (params != null) {
                JSONArray jsonArray = params.optJSONArray("infoTagIds");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        if (object != null) {
                            String id = object.optString("id", "");
                            String workName = object.optString("name");
                            if (!TextUtils.isEmpty(workName)) {
                                WorkInfoTab tab = new WorkInfoTab(id, workName);
                                results.add(tab);
                            }
                        }
                    }
                }
            }
            return results;
        }
    }

    /**
     * Leaves channelId, gameId, workTabs and extraArgs at their defaults; with workTabs null the
     * adapter reports zero pages.
     */
    public PersonCenterWorkFragment() {
    }

    public PersonCenterWorkFragment(long channelId, int gameId, ArrayList<WorkInfoTab> workTabs, Bundle args) {
        this.channelId = channelId;
        this.gameId = gameId;
        this.workTabs = workTabs;
        this.extraArgs = args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getLong("workChannelId", channelId);
            gameId = savedInstanceState.getInt("workGameId", gameId);
            workTabs = (ArrayList) savedInstanceState.getSerializable("workTabs");
            extraArgs = savedInstanceState.getBundle("workExtraArgs");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("workChannelId", channelId);
        outState.putInt("workGameId", gameId);
        outState.putSerializable("workTabs", workTabs);
        outState.putBundle("workExtraArgs", extraArgs);
    }

    @Override
    public void loadData() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsH.personCenterWorkLayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabIndicator = (CenterTabPageIndicator) findChildView(IdRes.workTabIndicator);
        viewPager = (ViewPager) findChildView(IdRes.workViewPager);
        // The adapter uses the child fragment manager, so the page fragments are owned by this
        // fragment and not by its host.
        viewPager.setAdapter(new WorkPagerAdapter(getChildFragmentManager(), workTabs));
        tabIndicator.setViewPager(viewPager);
        // The default style is applied first. CF builds then override it with their own style,
        // bold selected text and a wrap-content (-2) width.
        tabIndicator.setTabStyle(ResAttrs.defaultTabStyle);
        tabIndicator.setMaxFillCount(maxFillCount);
        if (GameManager.isCFIP()) {
            tabIndicator.setTabStyle(ResAttrs.cfTabStyle);
            tabIndicator.setSelectedTextBold(true);
            tabIndicator.getLayoutParams().width = -2;
        }
    }
}
