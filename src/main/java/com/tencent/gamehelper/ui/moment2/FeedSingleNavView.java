/*
 * Header bar for a single-feed page, with content tabs and two sort buttons. setupNav binds the
 * layout, wires clicks to this view and applies the initial tab; it must run before any other
 * method, because every view field is null until then. Tab clicks forward a mode number to the
 * OnPositionChangedListener. Sort clicks also restyle the two buttons, report a click event and
 * report how long the previous sort was shown. hideTabs, savedMode and currentSortMode decide
 * which tab a mode selects, whether the sort bar shows, and what gets reported.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MiscIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedSingleNavigationBinding;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.ResourceAccess;

import java.util.Properties;

public class FeedSingleNavView extends LinearLayout implements View.OnClickListener {


    private Context context;

    /**
     * Replaced in setupNav with the five bound tab layouts; highlightTab expects each to hold a
     * TextView at child 0 and an ImageView at child 1.
     */
    protected ViewGroup[] tabGroups = new ViewGroup[5];
    private TextView sortHotButton;
    private TextView sortFeedButton;

    private FeedSingleNavigationBinding binding;

    protected TextView tabFirst;
    protected TextView tabSecond;
    private RelativeLayout navContainer;
    private OnPositionChangedListener listener;
    private boolean hideTabs = false;
    private FeedItem currentItem;

    /**
     * Start time of the current stretch in sort mode 17 (the next field for 16); 0 means nothing
     * is being timed, and reportDuration then skips the report.
     */
    public long tab17StartTime = 0;// 时间埋点
    public long tab16StartTime = 0;// 时间埋点

    /**
     * Starts at 16; reportTabDuration compares each new sort click against it to skip clicks on
     * the sort already shown.
     */
    public int currentSortMode = 16;//当前排序模式
    /**
     * -1 until setupNav reads the stored value, which defaults to 0; a value of 1 hides the sort
     * bar in updateBarVisibility, and single mode forces it to 1.
     */
    public int savedMode = -1;//保存的排序模式

    protected TextView commentCountView; // 评论数
    protected TextView titleView;
    protected TextView tabView;

    // 展示的是回答数
    protected TextView answerCountView;

    public FeedSingleNavView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }


    /**
     * Maps a mode to a tab view id; mode 10 chooses between the two language tabs by hideTabs.
     * Other modes, such as 16 or 17, change nothing.
     */
    private void updateTabSelection(int index) {
        int id = 0;
        if (index == 12) {
            id = MomentResIds.answerTab;
        } else if (index == 10 && !hideTabs) {
            id = MomentResIds.languageTab;
        } else if (index == 11) {
            id = MomentResIds.imageTab;
        } else if (index == 10 && hideTabs) {
            id = MomentResIds.singleLanguageTab;
        } else if (index == 15) {
            id = MomentResIds.mineLikeTab;
        }
        if (id == 0) return;
        updateBarVisibility(index);
        highlightTab(id);
    }

    /**
     * Unlike selectTab, this does not restyle the tabs; it forwards the mode and updates the sort
     * bar, and does nothing at all when no listener is set.
     */
    private void notifyTabChanged(int index) {
        if (listener == null) return;
        listener.onPositionChanged(index);
        updateBarVisibility(index);
    }

    /**
     * Switching from 16 to 17 starts the 17 timer, reports the time spent in 16 and zeroes the 16
     * start; the reverse switch mirrors this. Because tab16StartTime starts at 0, the very first
     * switch to 17 reports nothing.
     */
    private void reportTabDuration(int index) {
        // 如果一样就不上报了...
        if (index == currentSortMode){
            return;
        }
        if (index == 17) {
            tab17StartTime = System.currentTimeMillis();
            reportDuration(tab16StartTime, 16);
            tab16StartTime = 0;
        } else if (index == 16){
            tab16StartTime = System.currentTimeMillis();
            reportDuration(tab17StartTime, 17);
            tab17StartTime = 0;
        }
    }

    private void reportTabClick(int index) {
        Properties properties = new Properties();
        properties.put("type", index);
        GameStat.reportEventWithProperties("430", "92012", properties);
    }

    /**
     * 更新展示内容
     */
    private void updateBarVisibility(int index) {
        // Modes 12 and 11, or a savedMode of 1, hide the sort bar while keeping its space; mode 10
        // shows it; any other mode leaves it as it was.
        if (index == 12
                || index == 11
                || savedMode == 1) {
            navContainer.setVisibility(INVISIBLE);
        } else if (index == 10) {
            navContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * index is a view id compared with each group's id. A matching group is restyled only if its
     * indicator image is not already visible. With GameManager.isNewCommon(), the selected tab
     * gets a background drawable instead of the indicator.
     */
    private void highlightTab(int index) {
        // Nothing is styled when the layout has no tab container.
        if (((ViewGroup) findViewById(MomentResIds.tabContainer)) == null) {
            return;
        }
        // 做一些样式的展示
        for (int i = 0; i < tabGroups.length; ++i) {
            ViewGroup group = tabGroups[i];
            TextView firstText = (TextView) group.getChildAt(0);
            ImageView iv = (ImageView) group.getChildAt(1);
            if (group.getId() == index) {
                // 如果状态发生变更, 就需要修改样式信息
                if (iv.getVisibility() != View.VISIBLE) {
                    iv.setVisibility(View.VISIBLE);
                    firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(ViewIds.tabTextSize));
                    firstText.setTextColor(ContextCompat.getColor(context, ColorIds.tabSelectedTextColor));
                    if (GameManager.isNewCommon()) {
                        firstText.setBackgroundResource(DrawableIds.tabSelectedBackground);
                        iv.setVisibility(View.GONE);
                    }
                }
            } else {
                iv.setVisibility(View.GONE);
                if (GameManager.isNewCommon()) {
                    firstText.setBackgroundResource(0);
                }
                firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(ViewIds.tabTextSize));
                firstText.setTextColor(ContextCompat.getColor(context, ColorIds.tabNormalTextColor));
            }
        }

    }

    /**
     * Only 16 and 17 restyle the buttons, but currentSortMode is stored for any value passed.
     */
    public void setSortMode(int index){
        currentSortMode = index;
        if (index == 16){
            sortHotButton.setBackgroundResource(DrawableIds.sortSelectedBackground);
            sortHotButton.setTextColor(getResources().getColor(ColorIds.sortSelectedTextColor));

            sortFeedButton.setBackgroundResource(DrawableIds.sortNormalBackground);
            sortFeedButton.setTextColor(getResources().getColor(ColorIds.sortNormalTextColor));
        }else if (index == 17) {
            //设置背景
            sortFeedButton.setBackgroundResource(DrawableIds.sortSelectedBackground);
            sortFeedButton.setTextColor(getResources().getColor(ColorIds.sortSelectedTextColor));

            sortHotButton.setBackgroundResource(DrawableIds.sortNormalBackground);
            sortHotButton.setTextColor(getResources().getColor(ColorIds.sortNormalTextColor));
        }
    }

    public void bindListener(OnPositionChangedListener listener, int mode) {
        setupNav(listener, mode, false);
    }

    public void setupNav(OnPositionChangedListener listener, int mode, boolean singleMode) {
        // Binding happens here rather than in the constructor, so every view field stays null
        // until setupNav has run.
        binding = FeedSingleNavigationBinding.bind(this);
        titleView = binding.fifthTitle;
        commentCountView = binding.thirdTitle;
        tabView = binding.sixthTitle;
        tabFirst = binding.firstTitle;
        tabSecond = binding.secondTitle;
        answerCountView = binding.fourthTitle;
        tabGroups = new ViewGroup[]{binding.secondLayout,binding.fifthLayout,
                binding.sixthLayout,binding.thirdLayout, binding.fourthLayout};
        this.listener = listener;
        this.hideTabs = singleMode;
        binding.fifthLayout.setOnClickListener(this);
        binding.secondLayout.setOnClickListener(this);
        binding.sixthLayout.setOnClickListener(this);
        binding.thirdLayout.setOnClickListener(this);
        binding.fourthLayout.setOnClickListener(this);

        sortFeedButton = binding.bottomTitleOne;
        sortHotButton = binding.bottomTitleTwo;
        navContainer = binding.topLayout;

        sortFeedButton.setOnClickListener(this);
        sortHotButton.setOnClickListener(this);
        // Read before updateTabSelection, so the stored mode already decides the sort bar's
        // visibility for the initial tab.
        savedMode = ResourceAccess.getIntOr(getContext(), MiscIds.sortModeKey, 0);

        // 做一些样式上的更新操作
        updateTabSelection(mode);

        // Single mode shows only the third and fourth layouts, hides the sort bar and sets
        // savedMode to 1, so later mode changes keep the bar from showing.
        if (singleMode){
            binding.fifthLayout.setVisibility(View.GONE);
            binding.secondLayout.setVisibility(View.GONE);
            binding.sixthLayout.setVisibility(View.GONE);
            binding.thirdLayout.setVisibility(View.VISIBLE);
            binding.fourthLayout.setVisibility(View.VISIBLE);
            navContainer.setVisibility(View.GONE);
            savedMode = 1;
        }
    }

    /**
     * Reports elapsed time in whole seconds, rounding any partial second up: 2500 ms becomes 3,
     * 2000 ms stays 2. A start of 0 or less reports nothing.
     */
    public void reportDuration(long start, int type) {
        if (start > 0) {
            Properties properties = new Properties();
            long startPrint = System.currentTimeMillis() - start;
            startPrint = (startPrint % 1000 == 0) ? (startPrint / 1000) : ((startPrint / 1000) + 1);
            properties.put("type", type);
            properties.put("duration", startPrint);
            GameStat.reportEventWithProperties("430", "92013", properties);
            Log.d("FeedSingleNavView", "上报类型："+type+"   上报的时间： "+startPrint);
        }
    }

    public void selectTab(int tab) {
        // 触发选中的操作
        updateTabSelection(tab);
    }

    /**
     * Types 12 and 13 show the answer count; every other type hides it and writes the comment
     * total instead. A null item is ignored, and the previous item stays current.
     */
    public void setFeedItem(FeedItem item) {
        // 根据数据来做展示
        if (item == null) return;
        currentItem = item;
        if (item.f_type != 13 &&
                item.f_type != 12) {
            answerCountView.setVisibility(GONE);
            commentCountView.setText("评论" + " " + item.f_commentTotal);
        } else {
            answerCountView.setVisibility(VISIBLE);
            answerCountView.setText("共有" + item.f_firstCommentNum + "个回答");
        }
    }

    @Override
    public void onClick(View v) {
        // Sort clicks run in a fixed order: reportTabDuration must read currentSortMode before
        // setSortMode overwrites it, otherwise the modes would always match and nothing would be
        // reported.
        int id = v.getId();
        if (id == MomentResIds.answerTab) {
            notifyTabChanged(12);
        } else if (id == MomentResIds.languageTab) {
            notifyTabChanged(10);
        } else if (id == MomentResIds.imageTab) {
            notifyTabChanged(11);
        } else if (id == MomentResIds.singleLanguageTab) {
            notifyTabChanged(10);
        } else if (id == MomentResIds.mineLikeTab) {
            notifyTabChanged(15);
        } else if (id == MomentResIds.sortNewTab) {
            reportTabDuration(17);

            setSortMode(17);
            reportTabClick(17);
            notifyTabChanged(17);
        } else if (id == MomentResIds.sortHotTab) {
            reportTabDuration(16);

            setSortMode(16);
            reportTabClick(16);
            notifyTabChanged(16);
        }
    }
}
