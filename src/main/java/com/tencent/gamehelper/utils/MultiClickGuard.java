/*
 * Fires a callback when a view is clicked n times within m milliseconds. setupMultiClickGuard
 * stores a ClickTag with these settings and a window of timestamps on the view under
 * ViewIds.multi_click_tag, and ClickListener reads it back on each click.
 */
package com.tencent.gamehelper.utils;

import android.view.View;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

/**
 * 检测View在指定时间内的连续多次点击
 */
public class MultiClickGuard {
    private class ClickTag {
        View view;
        long[] timestamps;
        long intervalMs;
        Callback callback;
    }

    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ClickTag clickTag = (ClickTag) v.getTag(ViewIds.multi_click_tag);
            long[] timestamps = clickTag.timestamps;
            int length = timestamps.length;
            // Drops the oldest click and appends now, then fires if the n newest clicks span at
            // most intervalMs. Example: n 3, m 1000 and clicks at t, t+300, t+700 span 700 and
            // fire. With n 1, every click fires.
            System.arraycopy(timestamps, 1, timestamps, 0, length - 1);
            timestamps[length - 1] = System.currentTimeMillis();
            if (timestamps[length - 1] - timestamps[0] <= clickTag.intervalMs) {
                if (clickTag.callback != null) {
                    clickTag.callback.callback();
                    // Zeroing makes the span huge again, so the next trigger needs n fresh clicks.
                    for (int i = 0; i < length; ++i) {
                        timestamps[i] = 0;
                    }
                }
            }
        }
    }

    /**
     * @param view 要添加点击事件的控件
     * @param n 需要最近n次的点击有效, 且前n次的所有效时间在m毫秒内
     * @param m n次点击有效时间在m毫秒内
     * @param callback 使用过滤的点击事件的回调
     */
    public void setupMultiClickGuard(View view, int n, long m, Callback callback) {
        // Bad arguments or a null callback leave the view untouched, keeping any listener it
        // already had.
        if (view == null) {
            return;
        }
        if (n < 1) {
            return;
        }
        if (m < 1) {
            return;
        }
        if (callback != null) {
            ClickTag clickTag = new ClickTag();
            view.setTag(ViewIds.multi_click_tag, clickTag);
            view.setOnClickListener(new ClickListener());

            clickTag.view = view;
            clickTag.callback = callback;
            clickTag.intervalMs = m;
            clickTag.timestamps = new long[n];
        }
    }
}
