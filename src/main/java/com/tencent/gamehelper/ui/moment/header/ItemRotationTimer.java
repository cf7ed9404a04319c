/*
 * Cycles through RegionInfo items on GlobalData's handler, passing one item to the listener per
 * tick after a random delay, and wraps to the first item after the last. start rewinds to index 0,
 * resume continues from the current index, and stop and reset both cancel the pending tick. A null
 * or empty list stops the timer on the next tick.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.os.Handler;

import com.tencent.gamehelper.global.GlobalData;
import com.tencent.gamehelper.ui.region.model.RegionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ItemRotationTimer {


  public interface ItemListener {
    void onItem(RegionInfo item);
  }

  private List<RegionInfo> items = new ArrayList<>();
  private int index = 0;
  private final int[] delayRange = {400, 5000};
  private Handler handler = GlobalData.getInstance().getHandler();
  private boolean running = false;
  private ItemListener listener;

  private Runnable tickRunnable = new Runnable() {
    @Override
    public void run() {
      tick();
      // Clears any other queued copy before rescheduling, so at most one tick stays pending even
      // if scheduleNext was called from outside.
      cancelTick();
      if (running) {
        scheduleNext();
      }
    }
  };

  public ItemRotationTimer(ItemListener l) {
    listener = l;
  }

  public void setItems(List<RegionInfo> items) {
    this.items = items;
  }

  /**
   * Does nothing while already running, so repeated calls neither rewind nor queue extra ticks.
   */
  public void start() {
    if (!running) {
      index = 0;
      running = true;
      scheduleNext();
    }
  }

  public void resume() {
    if (!running) {
      running = true;
      scheduleNext();
    }
  }

  public void stop() {
    cancelTick();
    running = false;
  }

  public void reset() {
    index = 0;
    cancelTick();
    running = false;
  }

  public void scheduleNext() {
    handler.postDelayed(tickRunnable, randomDelay());
  }

  public void tick() {
    if (items == null || items.size() <= 0) {
      stop();
      return;
    }

    // Reaching the end wraps to the first item and shows it, then advances past it.
    if (index == items.size()) {
      index = 0;
      notifyItem(index);
      index++;
    } else {
      notifyItem(index);
      index++;
    }
  }

  private void notifyItem(int idx) {
    if (items != null && idx < items.size()) {
      if (listener != null) {
        listener.onItem(items.get(idx));
      }
    }
  }

  private void cancelTick() {
    if (tickRunnable != null) {
      handler.removeCallbacks(tickRunnable);
    }
  }

  /**
   * nextInt(5000 - 400) + 400 gives a delay of 400 to 4999 ms.
   */
  private int randomDelay() {
    Random random = new Random();
    return random.nextInt(delayRange[1] - delayRange[0]) + delayRange[0];
  }
}
