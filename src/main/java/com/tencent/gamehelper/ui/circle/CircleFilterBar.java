/*
 * Filter bar above a circle's feed. The first label shows the configured circle name with a fixed
 * suffix; the second opens a wheel dialog for choosing the sort order. Wheel positions 0, 1 and 2
 * map to channel ids 3, 1 and 2. Only a change of selection updates the label and calls
 * FilterCallback. Building the bar, and choosing position 0, clears stored type-3 data through
 * CircleHotFeedManager.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.databinding.LayoutCircleFilterbarBinding;
import com.tencent.gamehelper.manager.CircleHotFeedManager;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.view.wheel.WheelDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 圈子筛选栏
 */
public class CircleFilterBar extends LinearLayout {

    private LayoutCircleFilterbarBinding binding;

    public CircleFilterBar(Context context) {
        super(context);
        initView(context);
    }

    public CircleFilterBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleFilterBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private View rootView;

    TextView filterText;

    private void initView(Context context) {
        // Falls back to the literal "圈子" when no circle name is set.
        String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
        // Inflated with attach set to true, so the bar itself is the parent of the inflated
        // layout.
        binding = LayoutCircleFilterbarBinding.inflate(LayoutInflater.from(context), this, true);
        rootView = binding.getRoot();
        binding.firstOption.setText(circleName + "动态");
        filterText = binding.secondOption;
        // The order must match the switch below: index 0 is newest replies, 1 newest posts, 2
        // hottest. The label shown is options.get(i).
        final List options = Arrays.asList("最新回复", "最新发表", "最热动态");
        // 默认选中最热动态
        filterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                WheelDialog wheelDialog = new WheelDialog(context);
                wheelDialog.setTitle("筛选");
                wheelDialog.setOnWheelCallback(new WheelDialog.OnWheelCallback() {
                    @Override
                    public void onConfirm(int i) {
                        // Choosing the entry that is already selected does nothing, so no reload
                        // is triggered.
                        if (filterIndex != i) {
                            filterIndex = i;
                            int channelId;
                            switch (i) {
                                case 1:
                                    channelId = 1;
                                    break;

                                case 2:
                                    channelId = 2;
                                    break;

                                // Type-3 data is cleared before the callback runs, so the
                                // newest-replies list starts without old stored ids.
                                case 0:
                                default:
                                    channelId = 3;
                                    CircleHotFeedManager.getInstance().deletAllBytype(channelId);
                                    break;
                            }
                            String text = (String) options.get(i);
                            filterText.setText(text);
                            // filterCallback must be set before the user confirms a change, since
                            // it is called without a null check.
                            filterCallback.onFilterSelected(channelId, text);
                        }
                    }

                    @Override
                    public void onCancel(int i) {

                    }
                });
                wheelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
                wheelDialog.setData(options);
                // The dialog opens on the current choice. filterIndex starts at 2, the hottest
                // entry, which matches the feed adapter's default channel 2.
                wheelDialog.setCurrentItem(filterIndex);
                wheelDialog.show();
            }
        });
        // 清除类型3（最新回复）的缓存数据
        CircleHotFeedManager.getInstance().deletAllBytype(3);
    }

    /**
     * Holds a wheel index, not a channel id.
     */
    private int filterIndex = 2;

    private FilterCallback filterCallback;

    public void setFilterCallback(FilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    public interface FilterCallback {

        void onFilterSelected(int channelId, String text);
    }
}
