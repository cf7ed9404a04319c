/*
 * Base fragment for moment lists. It manages a header that switches between a latest view and an
 * essence view, styles list dividers and scrolls to the top on double-tap. Hosts configure it
 * through setters such as initWrapper, setHeaderConfig and setHideHeader before it starts. onStart
 * then hides the header views when hideHeader is set and shows the essence header when showHeader
 * is set. The header toggle flips the essence flag on the shared ContextWrapper and calls
 * refreshList, which does nothing here, so subclasses can reload. createHeaderView builds a
 * wrapper from the fragment arguments if none was supplied, and ensureDataLoader creates the
 * subclass's loader once.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import org.json.JSONObject;

public abstract class MomentBaseFragment extends BaseContentFragment implements MomentMainFragment.DoubleTapListener {
    protected ContextWrapper wrapper;
    protected boolean showHeader;
    private View headerView;
    private TextView essenceTitleView;
    private TextView essenceToggleView;
    /**
     * Default header texts; setHeaderConfig replaces each one only when the supplied value is
     * non-empty.
     */
    protected String essenceTitle = "精品动态";
    protected String latestTitle = "最新动态";
    protected String essenceButtonText = "查看精品";
    protected String allButtonText = "查看全部";
    protected int tabPosition = 0;
    /**
     * Stays -1 until the host calls setListPosition.
     */
    protected int listPosition = -1;

    protected String params;
    protected boolean hideHeader;
    public MomentExposureReporter dataLoader;

    /**
     * Called from onStart, so it returns early when the view has not been created or the layout
     * has no essence header. The header follows wrapper.essence, matching what the click listeners
     * set, and shows the latest state when the essence view is not selected.
     */
    private void showEssenceHeader() {
        if (getView() == null) return;
        headerView = getView().findViewById(MomentResIds.essenceHeader);
        if (headerView == null) return;
        headerView.setVisibility(View.VISIBLE);
        essenceTitleView = (TextView) headerView.findViewById(MomentResIds.essenceTitle);
        essenceToggleView = (TextView) headerView.findViewById(MomentResIds.essenceToggle);
        boolean essence = wrapper != null && wrapper.essence == 1;
        essenceTitleView.setText(essence ? essenceTitle : latestTitle);
        essenceToggleView.setText(essence ? allButtonText : essenceButtonText);
        essenceToggleView.setOnClickListener(essence ? latestClickListener : essenceClickListener);
    }

    public void refreshList() {
    }

    /**
     * The two listeners form a toggle. Each sets wrapper.essence (1 for essence, 0 for latest),
     * swaps the title and button text and installs the other listener, so repeated clicks
     * alternate. Both use wrapper, so it must be set before the header is clicked.
     */
    private View.OnClickListener essenceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            wrapper.essence = 1;
            essenceTitleView.setText(essenceTitle + "");
            essenceToggleView.setText(allButtonText + "");
            essenceToggleView.setOnClickListener(latestClickListener);
            refreshList();
        }
    };

    private View.OnClickListener latestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            wrapper.essence = 0;
            essenceTitleView.setText(latestTitle + "");
            essenceToggleView.setText(essenceButtonText + "");
            essenceToggleView.setOnClickListener(essenceClickListener);
            refreshList();
        }
    };

    public abstract MomentExposureReporter createDataLoader();

    /**
     * The divider style depends on the momentUIType setting: type 1 gets a thick 8dp divider and
     * any other value a thin 0.5dp one. If the thin conversion yields 0 or less, the height is
     * clamped to 1 px so the line stays visible.
     */
    protected void applyDivider(ListView listView) {
        if (listView == null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        int uiType = GameSettingCacheManager.getInt("momentUIType");
        int height = 1;
        int divider;
        if (uiType == 1) {
            height = DensityUtils.dpToPx(context, 8.0f);
            divider = context.getResources().getColor(ColorIds.dividerThick);
        } else {
            height = DensityUtils.dpToPx(context, 0.5f);
            if (height <= 0) {
                height = 1;
            }
            divider = context.getResources().getColor(ColorIds.dividerThin);
        }
        listView.setDivider(new ColorDrawable(divider));
        listView.setDividerHeight(height);
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public void setHideHeader(boolean beHide) {
        hideHeader = beHide;
    }

    public void setWrapper(ContextWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void initWrapper(ContextWrapper wrapper, String params) {
        this.wrapper = wrapper;
        this.params = params;
    }

    /**
     * showHeader is taken as given, while null or empty texts keep their current values, so a
     * caller can override only some labels.
     */
    public void setHeaderConfig(boolean showHeader, String essenceTitle, String latestTitle, String essenceButton, String allButton) {
        this.showHeader = showHeader;
        if (!TextUtils.isEmpty(essenceTitle)) {
            this.essenceTitle = essenceTitle;
        }
        if (!TextUtils.isEmpty(latestTitle)) {
            this.latestTitle = latestTitle;
        }
        if (!TextUtils.isEmpty(essenceButton)) {
            this.essenceButtonText = essenceButton;
        }
        if (!TextUtils.isEmpty(allButton)) {
            this.allButtonText = allButton;
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onDoubleTap() {
        // getScrollView returns null here, so double-tap does nothing unless a subclass returns a
        // RecyclerView or ListView.
        View scrollView = getScrollView();
        if (scrollView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollView;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // 先跳到第 1 项，再平滑滚回顶部，避免长距离滚动
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // When the first visible item is 0 or 1, the jump is skipped and the smooth scroll
                // alone covers the short distance.
                if (firstVisibleItem > 1) {
                    recyclerView.scrollToPosition(1);
                }
            }
            recyclerView.smoothScrollToPosition(0);
        } else if (scrollView instanceof ListView) {
            ListView listView = (ListView) scrollView;
            // ListView uses the same two-step approach: setSelection(1) jumps near the top, then
            // the smooth scroll finishes at item 0.
            if (listView.getFirstVisiblePosition() > 1) {
                listView.setSelection(1);
            }
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the header-hidden flag when the fragment's state is saved.
        outState.putBoolean("ARG_KEY_HIDE_HEAD", hideHeader);
    }

    /**
     * Builds a wrapper from the fragment arguments: _fid, _sc and _st go to init, and both tag
     * names default to empty strings. _is_hide_header can only turn hideHeader on, never off.
     * Without arguments the wrapper is returned as constructed, without init.
     */
    protected ContextWrapper createWrapper() {
        ContextWrapper contextWrapper = new ContextWrapper();
        BaseBundle extras = getArguments();
        if (extras != null) {
            long friendUserId = extras.getLong("_fid");
            int scene = extras.getInt("_sc");
            int sourceType = extras.getInt("_st");
            boolean hideHeader = extras.getBoolean("_is_hide_header");
            String tagName = extras.getString("tagName", "");
            String sceneTagName = extras.getString("sceneTagName", "");
            if (hideHeader) {
                this.hideHeader = true;
            }
            contextWrapper.init(friendUserId, scene, sourceType);
            contextWrapper.tagName = tagName;
            contextWrapper.sceneTagName = sceneTagName;
        }
        return contextWrapper;
    }

    /**
     * Makes sure a wrapper exists even when the header is hidden, then returns null if hideHeader
     * is set, so callers must handle a null header. When isClick is true, the header's background
     * click listener is enabled.
     */
    public MomentHeaderView createHeaderView(boolean isClick, String style) {
        Log.i("mHideHeaderView", "mHideHeaderView " + (hideHeader));
        if (wrapper == null) {
            wrapper = createWrapper();
        }
        if (hideHeader) {
            return null;
        }
        MomentHeaderView header = new MomentHeaderView(this, wrapper, style);
        if (isClick) {
            header.setBackgroundClickListener();
        }
        return header;
    }

    /**
     * Subclasses override this to expose their list to onDoubleTap; the default null turns
     * double-tap off.
     */
    protected View getScrollView() {
        return null;
    }

    /**
     * The activity stores this JSON as params when it saves state; null means no params are saved.
     */
    public JSONObject getParamsJson() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hideHeader) {
            hideHeaderViews();
        }
        if (showHeader) {
            showEssenceHeader();
        }
    }

    /**
     * Expects the layout to contain both the headerContent and headerLayout views.
     */
    protected void hideHeaderViews() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        rootView.findViewById(MomentResIds.headerContent).setVisibility(View.GONE);
        rootView.findViewById(MomentResIds.headerLayout).setVisibility(View.GONE);
    }

    /**
     * Creates the loader once. If createDataLoader returns null, as the activity's default
     * subclass does, each later call tries again.
     */
    public void ensureDataLoader() {
        if (dataLoader == null) {
            dataLoader = createDataLoader();
        }
    }
}
