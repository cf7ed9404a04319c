/*
 * Runs a repeating packet animation. showNext gets three items from PkgRandomGenerator, plays them
 * in a new RedPacketFlyAnimator, and schedules itself again after a third of their average
 * duration, so bursts overlap. stop cancels the pending repeat.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.util.List;

public class RedPacketFlyController {
    private Context context;
    private RelativeLayout container;
    private PkgRandomGenerator itemProvider;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any queued copy first so only one repeat is pending.
            handler.removeCallbacks(this);
            showNext();
        }
    };

    public RedPacketFlyController(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        itemProvider = new PkgRandomGenerator(context);

    }

    /**
     * Durations 900, 1200 and 1500 average 1200, giving a delay of 400. An empty list gives 0, and
     * showNext then does not reschedule.
     */
    private long computeDelay(List items) {
        float sum = 0;
        for (Object o : items) {
            PkgFlyItem item = (PkgFlyItem) o;
            sum += item.duration;
        }
        float avg = items.size() > 0 ? sum * 1.0f / items.size() : 0;
        // avg is cast to long before dividing, so any fraction is dropped.
        long delay = (long) avg / 3L;
        return delay;
    }

    public void showNext() {
        List items = itemProvider.createItems(3);
        long delay = computeDelay(items);
        RedPacketFlyAnimator animator = new RedPacketFlyAnimator(context, container);
        animator.playFlyAnimation(items);
        if (delay > 0) {
            handler.postDelayed(loopRunnable, delay);
        }
    }

    public void stop() {
        handler.removeCallbacks(loopRunnable);
    }
}
