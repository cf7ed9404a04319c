/*
 * Builds a quality-selection panel. The constructor inflates the layout and wires the close
 * control. It then fills a vertical list with one row per quality key from the config, highlights
 * the config's current quality and lifts the list by a caller-given offset. Each row carries its
 * quality key as its tag, and selectQuality and the click handler find rows by matching that tag.
 * refreshQualityList later matches the rows to freshly fetched resolutions, reusing existing rows
 * by position. Choosing a row asks the VideoController to switch definition, writes the choice
 * into config.quality and updates a text label borrowed from the anchor view.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.ui.specification.DrawableResIds;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.VideoLayoutResources;
import com.tencent.gamehelper.video.VideoUrlUtils;
import com.tencent.gamehelper.video.vicontroller.VideoController;

import java.util.List;

/**
 * 视频源选择面板view
 *
 */
public class SourceView extends BasicView implements View.OnClickListener {
    /**
     * Found in the anchor view, not in this panel. It mirrors the chosen quality's display name,
     * and its selected state is cleared when the panel closes.
     */
    private TextView qualityLabel;
    /**
     * Shared with the caller. selectQuality writes config.quality back into it, and
     * buildQualityButtons may append to its qualityList.
     */
    private ConfigVideo config;
    private VideoController videoController;

    public SourceView(Context context, View anchor, int showX, ConfigVideo config, VideoController videoController) {
        super(context);
        this.config = config;
        this.videoController = videoController;
        LayoutInflater.from(context).inflate(VideoLayoutResources.layoutSlot08, this, true);
        //关闭
        View closeVideo = this.findViewById(VideoIdResources.viewIdSlot06);
        closeVideo.setOnClickListener(this);
        //获取切换title
        qualityLabel = (TextView) anchor.findViewById(VideoIdResources.durationText);
        // Rows must exist before selectQuality runs, because it only styles rows already added.
        buildQualityButtons();
        selectQuality(this.config.quality, false);
        //画质列表起始位置确定
        View qualityRoot = this.findViewById(VideoIdResources.viewIdSlot27);
        RelativeLayout.LayoutParams qualityRootParams = (RelativeLayout.LayoutParams) qualityRoot.getLayoutParams();
        // The bottom margin is the given offset plus 10dp. For example, showX 120px on a
        // 2.0-density screen gives 120 + 20 = 140px.
        qualityRootParams.bottomMargin = showX + DensityUtils.dpToPx(context, 10);
        qualityRoot.setLayoutParams(qualityRootParams);

    }

    /**
     * Adds one row per key in config.qualityList, labelled with the first name the controller
     * returns for that key. getQualityNames must return a non-empty list for every key.
     */
    private void buildQualityButtons() {
        ViewGroup qualityRoot = (ViewGroup) this.findViewById(VideoIdResources.viewIdSlot27);
        List<String> qualityList = config.qualityList;
        // When f_source is 1 and the list is empty, the current quality is appended to the
        // config's own list so one row appears. With any other source an empty list yields no
        // rows.
        if (config.f_source == 1 && qualityList.size() <= 0) {
            qualityList.add(config.quality);
        }
        for (String key : qualityList) {
            List<String> name = videoController.getQualityNames(key);
            View qualityListItem = LayoutInflater.from(this.getContext()).inflate(VideoLayoutResources.layoutSlot07, null);
            ((TextView) qualityListItem.findViewById(VideoIdResources.viewIdSlot29)).setText(name.get(0));
            qualityListItem.setOnClickListener(this);
            // This tag is what selectQuality, removeQualityOption and onClick compare against.
            qualityListItem.setTag(key);
            qualityRoot.addView(qualityListItem);
        }
    }

    /**
     * Returns every row to the unselected look: normal typeface (style 0), size from drawableRes5
     * in pixels (unit 0 is pixels) and selected false. Assumes each row is a ViewGroup whose first
     * child is the TextView.
     */
    private void resetQualityStyles() {
        LinearLayout qualityRoot = (LinearLayout) this.findViewById(VideoIdResources.viewIdSlot27);
        int childCount = qualityRoot.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            ViewGroup qualityItemGroup = (ViewGroup)qualityRoot.getChildAt(i);
            TextView qualityItem = (TextView)qualityItemGroup.getChildAt(0);
            qualityItem.setTypeface((Typeface)null, 0);
            qualityItem.setTextSize(0, (float)this.getResources().getDimensionPixelSize(DrawableResIds.drawableRes5));
            qualityItem.setSelected(false);
        }
    }

    /**
     * Highlights the first row whose tag equals quality: bold (style 1), size from drawableRes6,
     * selected, and its first display name copied to qualityLabel. config.quality changes only on
     * a match. If no row matches, all rows stay reset and the config is untouched.
     */
    private void selectQuality(String quality, boolean showTitle) {
        resetQualityStyles();
        LinearLayout qualityRoot = (LinearLayout) this.findViewById(VideoIdResources.viewIdSlot27);
        int childCount = qualityRoot.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            ViewGroup qualityItemRoot = (ViewGroup)qualityRoot.getChildAt(i);
            String key = (String)qualityItemRoot.getTag();
            if (TextUtils.equals(key, quality)) {
                config.quality = quality;
                List<String> qualityNames = videoController.getQualityNames(quality);
                TextView qualityItem = (TextView)qualityItemRoot.getChildAt(0);
                qualityItem.setTypeface((Typeface)null, 1);
                qualityItem.setTextSize(0, (float)this.getResources().getDimensionPixelSize(DrawableResIds.drawableRes6));
                qualityItem.setSelected(true);
                qualityLabel.setText(qualityNames.get(0));
                // showTitle is true only after a user pick, and then the anchor label also leaves
                // its selected state.
                if (showTitle) {
                    qualityLabel.setSelected(false);
                }
                break;
            }
        }
    }

    @Override
    public void refresh() {
        refreshQualityList();
    }

    @Override
    public void refreshQualityList() {
        List<String> qualityList = VideoUrlUtils.getResolutions(config);
        // An empty result falls back to a single row for config.quality, unless that is empty too.
        if (qualityList.size() <= 0 && !TextUtils.isEmpty(config.quality)) {
            qualityList.add(config.quality);
        }
        LinearLayout qualityRoot = (LinearLayout) this.findViewById(VideoIdResources.viewIdSlot27);
        int oldHDTViewsCount = qualityRoot.getChildCount();
        int newHDTViewsCount = qualityList.size();
        int commonCount = Math.min(oldHDTViewsCount, newHDTViewsCount);
        int maxCount = Math.max(oldHDTViewsCount, newHDTViewsCount);
        for (int i = 0; i < maxCount; i++) {
            if (i < commonCount) {
                String quality = qualityList.get(i);
                ViewGroup qualityListItem = (ViewGroup) qualityRoot.getChildAt(i);
                List<String> qualityNames = videoController.getQualityNames(quality);
                TextView qualityListLabel = (TextView) qualityListItem.getChildAt(0);
                qualityListLabel.setText(qualityNames.get(0));
                // Only reused rows get colorRes17; rows inflated below keep the layout's own
                // colour.
                qualityListLabel.setTextColor(getResources().getColor(ColorResIds.colorRes17));
                qualityListItem.setOnClickListener(this);
                qualityListItem.setTag(quality);
            } else if (i >= oldHDTViewsCount && i < maxCount) {
                String quality = qualityList.get(i);
                List<String> qualityNames = videoController.getQualityNames(quality);
                View qualityListItem = LayoutInflater.from(this.getContext()).inflate(VideoLayoutResources.layoutSlot07, null);
                ((TextView) qualityListItem.findViewById(VideoIdResources.viewIdSlot29)).setText(qualityNames.get(0));
                qualityListItem.setOnClickListener(this);
                qualityListItem.setTag(quality);
                qualityRoot.addView(qualityListItem);
            } else if (i >= newHDTViewsCount && i < maxCount) {
                ViewGroup child = (ViewGroup) qualityRoot.getChildAt(newHDTViewsCount);
                qualityRoot.removeView(child);
            }
        }
        selectQuality(config.quality, false);
    }

    /**
     * 切换视图画质方法
     * @param quality 要切换到的画质
     * @return 是否画质切换成功
     */
    private boolean removeQualityOption(String quality) {
        // Scans rows in order. At the first row whose tag differs from quality, it asks the
        // controller to switch to quality and returns true, unless quality is already
        // config.quality. It returns false without switching when quality is already current,
        // when there are no rows or every row carries that same quality, as with a single row
        // already tagged quality.
        LinearLayout qualityRoot = (LinearLayout) this.findViewById(VideoIdResources.viewIdSlot27);
        int childCount = qualityRoot.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            ViewGroup qualityItemRoot = (ViewGroup)qualityRoot.getChildAt(i);
            String key = (String)qualityItemRoot.getTag();
            if (!TextUtils.equals(key, quality) && !TextUtils.equals(config.quality, quality)) {
                videoController.switchDefinition(quality);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int clickedComponentId = view.getId();
        // The close control hides the panel and clears the anchor label's selected state.
        if (clickedComponentId == VideoIdResources.viewIdSlot06) {
            //关闭
            this.setVisibility(View.GONE);
            this.qualityLabel.setSelected(false);
        } else if (clickedComponentId == VideoIdResources.viewIdSlot28) {
            //切换时的清晰度
            String toQuality = (String) view.getTag();
            // A view with id viewIdSlot28 holds its target quality in its tag. The highlight and
            // config.quality change only when the switch request was made, and the panel hides
            // either way.
            if (removeQualityOption(toQuality)) {
                selectQuality(toQuality, true);
            }
            this.setVisibility(View.GONE);
        }
    }
}
