/*
 * Shows a tabbed gallery whose tabs come from a JSON config passed in the arguments: initData
 * parses the "subTag" array into PageInfo entries and builds one child fragment per entry.
 * onCreateView then wraps both lists in GalleryPagerAdapter, attaches it to the ViewPager and
 * links the SlidingTabLayout. onViewCreated refreshes the adapter and tabs, and hides the tab
 * strip when there is at most one page. getContentView2 forwards to the child fragment on the
 * current page. The static bindEmptyView fills any empty-state view from an "empty" JSON config,
 * and child fragments receive that config as a string argument.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.entity.JumpAction;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryMainFragment extends BaseContentFragment implements ContentViewProvider {
    /**
     * pageInfos and pageFragments are filled in the same index order by initData, so entry i of
     * each describes the same tab; the adapter takes copies of both when it is built.
     */
    private List pageInfos = new ArrayList();
    private List pageFragments = new ArrayList();
    private ParentViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private FragmentStatePagerAdapterFixxedCrash pagerAdapter;

    private String configJson;

    /**
     * Chooses the child fragment by the page key; any unrecognised key gets an EmptyFragment so
     * the fragment list stays as long as pageInfos. The three gallery fragments receive
     * friendUserId, roleId, the tab tips and the empty config serialised under "PARAM_EMPTY".
     */
    private BaseContentFragment createFragment(int index, List list) {
        PageInfo pp = (PageInfo) list.get(index);
        Log.d("GalleryMainFragment", "createFragment:" + pp.key);
        BaseContentFragment fragment = null;
        switch (pp.key) {
            case "pMoment":
                fragment = new GalleryFragment();
                Bundle b = new Bundle();
                b.putString("param_tips", pp.tips);
                b.putLong("friendUserId", friendUserId);
                b.putLong("roleId", roleId);
                if(pp.emptyConfig != null) {
                    b.putString("PARAM_EMPTY", pp.emptyConfig.toString());
                }
                fragment.setArguments(b);
                // Only the "pMoment" tab gets this: a PARAM_FROM value of 1 pulls the
                // GalleryFragment up by 60dp converted to pixels, and every other value leaves its
                // offset at zero.
                if (fromType == 1) {
                    ((GalleryFragment) fragment).setTopOffset(-DisplayUtils.dp2px(getContext(), 60.0F));
                } else {
                    ((GalleryFragment) fragment).setTopOffset(0);
                }
                break;
            case "pGamePic":
                fragment = new GalleryGamePicFragment();
                Bundle b3 = new Bundle();
                b3.putString("param_tips", pp.tips);
                b3.putLong("friendUserId", friendUserId);
                b3.putLong("roleId", roleId);
                if(pp.emptyConfig != null) {
                    b3.putString("PARAM_EMPTY", pp.emptyConfig.toString());
                }
                fragment.setArguments(b3);
                break;
            case "pGameVio":
                fragment = new GalleryGameVideoFragment();
                Bundle b2 = new Bundle();
                b2.putLong("friendUserId", friendUserId);
                b2.putString("param_tips", pp.tips);
                b2.putLong("roleId", roleId);
                if(pp.emptyConfig != null) {
                    b2.putString("PARAM_EMPTY", pp.emptyConfig.toString());
                }
                fragment.setArguments(b2);
                break;
            default:
                fragment = new EmptyFragment();
        }
        return fragment;
    }

    /**
     * Read from the arguments in initData and copied into every child's arguments; both stay 0
     * when the fragment has no arguments.
     */
    long friendUserId;
    long roleId;
    private int fromType;

    /**
     * One entry of the "subTag" array; name becomes the tab title and key selects the fragment
     * type in createFragment.
     */
    static final class PageInfo {
        public String name;
        public String key;
        public JSONObject emptyConfig;
        public String tips;
        public PageInfo(JSONObject json) {
            name = json.optString("name");
            key = json.optString("key");
            // getJSONObject throws when "empty" or "param" is missing. A missing "empty" therefore
            // also skips reading "param", leaving both emptyConfig and tips null, and the page is
            // still added.
            try {
                this.emptyConfig = json.getJSONObject("empty");
                JSONObject param = json.getJSONObject("param");
                if(param != null) {
                    this.tips = param.optString("tips");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Must finish before onCreateView builds the adapter, because the adapter copies both lists at
     * construction and later additions would not reach it.
     */
    private void initData() {
        pageInfos.clear();
        pageFragments.clear();
        Bundle args = getArguments();
        if(args != null) {
            friendUserId = args.getLong("friendUserId");
            configJson = args.getString("param_config");
            roleId = args.getLong("roleId");
            fromType = args.getInt("PARAM_FROM");
        }
        // Without a current game the method returns with both lists empty, so the pager shows no
        // pages and onViewCreated hides the tab strip.
        if(AccountMgr.getInstance().getCurrentGameInfo() == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(configJson);
            // "subTag" holds a string that is parsed again as a JSON array. If the parse fails
            // partway, the entries added before the failure are kept.
            JSONArray array = new JSONArray(json.getString("subTag"));
            for(int i = 0; i < array.length(); i ++) {
                JSONObject obj = array.getJSONObject(i);
                pageInfos.add(new PageInfo(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fragments are created only after parsing ends, so a partial parse still leaves the two
        // lists the same length.
        for (int i = 0; i < pageInfos.size(); i ++) {
            pageFragments.add(createFragment(i, pageInfos));
        }
    }

    /**
     * Static so child fragments can reuse it with the "PARAM_EMPTY" string they receive. Keys: "p"
     * is the icon image, "t" the title, and "button" a jump object.
     */
    public static void bindEmptyView(String defaultTile, String emptyConfig, View emptyView) {
        if(emptyView == null) {
            return;
        }
        JSONObject obj = null;
        // A null, empty or unparsable config leaves obj null, and only the default title is
        // applied.
        if(!TextUtils.isEmpty(emptyConfig)) {
            try {
                obj = new JSONObject(emptyConfig);
            } catch (Exception e) {
            }
        }

        ImageView ivIcon = emptyView.findViewById(MomentResIds.emptyIcon);
        TextView tvTile = emptyView.findViewById(MomentResIds.emptyTitle);
        Button b = emptyView.findViewById(MomentResIds.emptyButton);

        if(obj == null) {
            // The concatenation turns a null title into the text "null". In this branch the icon
            // and button keep whatever state the view already had.
            tvTile.setText("" + defaultTile);
        } else {
            ImageLoader.displayImage(obj.optString("p"), ivIcon);
            tvTile.setText("" + obj.optString("t"));
            // The same "button" object supplies the label through HomePageFunction and is also the
            // payload handed to JumpRouter on click.
            JSONObject who = obj.optJSONObject("button");
            if(who != null) {
                JumpAction buttonInfo = new HomePageFunction(who);
                b.setVisibility(View.VISIBLE);
                b.setText("" + buttonInfo.name);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpRouter.jumpWithJsonObject(v.getContext(), who);
                    }
                });
            } else {
                b.setVisibility(View.GONE);
            } 
        }
    }

    /**
     * FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for the
     * current position, or obtains one from getItem. Any exception leaves child null, and the
     * method then returns null.
     */
    @Override
    public View getContentView2() {
        Object child = null;
        if (viewPager == null) {
            return null;
        }
        try {
            child = viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        } catch (Exception e) {
        }
        if (child != null) {
            return ((ContentViewProvider) child).getContentView2();
        } else {
            return null;
        }
    }

    /**
     * Tab count and titles come from pageInfos, and pages come from the copied fragment list;
     * SlidingTabLayout reads getPageTitle for its labels.
     */
    static class GalleryPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {
        private List fragments = new ArrayList();
        private List pageInfos = new ArrayList();

        public GalleryPagerAdapter(@NonNull FragmentManager fm, List<BaseContentFragment> flist, List<PageInfo> dlist) {
            super(fm);
            fragments.addAll(flist);
            pageInfos.addAll(dlist);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            TLog.i("GalleryMainFragment", "destroyitem, position:" + position + ", obj:" + object);
        }

        @Override
        public int getCount() {
            return pageInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a position past the end of the fragment list.
            if (fragments.size() > position) {
                return (Fragment) fragments.get(position);
            }
            return null;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            PageInfo info = (PageInfo) pageInfos.get(position);
            return info.name;
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * The order matters: the views are found first, initData fills the lists, then the adapter is
     * set before tabLayout.setViewPager, because the tab layout reads its pages from the pager's
     * adapter. The host activity is cast to BaseActivity so its action bar can be hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MomentIdRes.fragmentGalleryMain, null);

        BaseActivity activity = (BaseActivity) getActivity();

        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        viewPager = view.findViewById(MomentResIds.galleryViewPager);
        tabLayout = view.findViewById(MomentResIds.galleryTabLayout);

        initData();

        pagerAdapter = new GalleryPagerAdapter(getChildFragmentManager(), pageFragments, pageInfos);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // runOnUiThread runs the block immediately when already on the UI thread, as here. It
        // refreshes the adapter, and then hides the tabs when there are 0 or 1 pages.
        Activity activity =  getActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                    tabLayout.notifyDataSetChanged();
                    if (pageInfos.size() <= 1) {
                        tabLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
