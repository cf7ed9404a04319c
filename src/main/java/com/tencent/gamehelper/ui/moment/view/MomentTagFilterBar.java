/*
 * Provides a filter bar with two sort tabs and a sort label that opens an option dialog. Tapping a
 * tab resets both tabs to the normal style, highlights the tapped one, and reports 1 ("all") or 2
 * ("latest") to the registered FilterSelectedListener. The dialog path instead remembers the
 * choice in sortType, reports it only when it differs from the current value, and shows the chosen
 * title on the sort label. The tab taps do not update sortType.
 */
package com.tencent.gamehelper.ui.moment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.databinding.LayoutMomentTagFilterbarBinding;
import com.tencent.gamehelper.dialog.OptionDialogHelper;

import java.util.LinkedHashMap;

/**
 * 动态筛选栏
 */
public class MomentTagFilterBar extends LinearLayout {

    TextView allTab;

    TextView latestTab;

    ImageView allArrow;

    ImageView latestArrow;

    //排序标签名
    TextView sortLabel;

    //默认1为全部动态，2为最新动态
    private int sortType = 1;

    /**
     * Optional; every notification is skipped while it is null.
     */
    private FilterSelectedListener listener;

    private View rootView;
    private LayoutMomentTagFilterbarBinding binding;

    public MomentTagFilterBar(Context context) {
        super(context);
        init(context);
    }

    public MomentTagFilterBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MomentTagFilterBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The binding's generic names are mapped here: tagOne is the "all" tab, tagFour is the
     * "latest" tab, tagTwo is the sort label, and iconOne and iconTwo are their arrows.
     */
    private void init(final Context ctx) {
        binding = LayoutMomentTagFilterbarBinding.inflate(LayoutInflater.from(ctx), this, true);
        rootView = binding.getRoot();
        allTab = binding.tagOne;
        latestTab = binding.tagFour;
        allArrow = binding.iconOne;
        latestArrow = binding.iconTwo;
        sortLabel = binding.tagTwo;

        // Resetting both tabs first ensures that only the tapped tab stays highlighted.
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentTagFilterBar.this.resetTabColors();
                allTab.setTextColor(ctx.getResources().getColor(ColorIds.colorHighlight));
                allArrow.setImageResource(ColorIds.colorHighlight);
                if (listener != null) {
                    listener.onSelected(1);
                }
            }
        });
        latestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentTagFilterBar.this.resetTabColors();
                latestTab.setTextColor(ctx.getResources().getColor(ColorIds.colorHighlight));
                latestArrow.setImageResource(ColorIds.colorHighlight);
                if (listener != null) {
                    listener.onSelected(2);
                }
            }
        });
        sortLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentTagFilterBar.this.showSortMenu();
            }
        });
    }

    /**
     * The map keys are the sort type values 1 and 2; a LinkedHashMap keeps the dialog's option
     * order the same as the insertion order.
     */
    private void showSortMenu() {
        LinkedHashMap options = new LinkedHashMap(0);
        options.put(1, "全部动态");
        options.put(2, "最新动态");
        showSortDialog(options);
    }

    private void resetTabColors() {
        latestTab.setTextColor(Color.BLACK);
        allTab.setTextColor(Color.BLACK);
        latestArrow.setImageResource(ColorIds.colorNormal);
        allArrow.setImageResource(ColorIds.colorNormal);
    }

    /**
     * The current sortType is passed as a string so the dialog can mark the active option. The
     * selected value it returns is then used directly as a key into titles.
     */
    private void showSortDialog(final LinkedHashMap titles) {
        OptionDialogHelper.showOptionsWithTitles(getContext(), titles,
                new OptionDialogHelper.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int selectedIndex) {
                        // Example: with sortType 1, picking 2 sets sortType to 2, notifies the
                        // listener with 2, and relabels the bar "最新动态"; picking 2 again does
                        // nothing.
                        if (MomentTagFilterBar.this.sortType != selectedIndex) {
                            MomentTagFilterBar.this.sortType = selectedIndex;
                            if (listener != null) {
                                listener.onSelected(selectedIndex);
                            }
                            CharSequence title = (CharSequence) titles.get(selectedIndex);
                            if (title != null) {
                                sortLabel.setText(title);
                            }
                        }
                    }
                }, "", sortType + "", "#feac2e");
    }

    /**
     * Replaces any earlier listener; pass null to stop notifications.
     */
    public void setListener(FilterSelectedListener listener) {
        this.listener = listener;
    }

    public interface FilterSelectedListener {
        public void onSelected(int sortType);
    }
}
