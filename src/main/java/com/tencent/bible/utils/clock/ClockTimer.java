/*
 * Runs up to 32 repeating callbacks on a single shared HandlerThread. schedule claims the first
 * free slot, starts the thread and Handler if they are not running, and posts a message whose what
 * is the slot index. When that message arrives, dispatchSlot calls onTick. A true result reposts
 * the message after the task's delay, and false frees the slot. Slot changes and dispatch are
 * guarded by the ClockTimer class monitor.
 */
package com.tencent.bible.utils.clock;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ClockTimer extends ClockTask {

	/**
	 * Index equals the task id; null marks a free slot.
	 */
	private static volatile ClockTimer[] timerSlots;

	private static HandlerThread workerThread;

	private static Handler handler;

	private volatile boolean cancelled;

	protected ClockTimer(int id, long delay, ClockCallback listener) {
		super(id, delay, listener);
	}

	public static void removeTask(ClockTimer task) {
		if (task == null) {
			return;
		}
		task.cancel();
		int id = task.getId();
		synchronized (ClockTimer.class) {
			if ((id < 0) || (id >= timerSlots.length)) {
				return;
			}
			ClockTimer temp = timerSlots[id];
			// Checking identity keeps a stale task from clearing a slot that a newer timer has
			// since claimed.
			if ((temp != null) && (temp == task)) {
				timerSlots[id] = null;
				// Drops any pending fire for this slot, so a removed task does not tick again.
				handler.removeMessages(id);
			}
		}
	}

	/**
	 * Runs on the worker thread. It holds the class lock, which is reentrant, so the removeTask
	 * call below can take the same monitor.
	 */
	private static synchronized void dispatchSlot(int slot) {
		if ((slot < 0) || (slot >= timerSlots.length)) {
			return;
		}
		ClockTimer timer = timerSlots[slot];
		if (timer == null) {
			return;
		}
		ClockCallback listener = timer.getListener();
		if (listener == null) {
			return;
		}
		boolean continued = listener.onTick(timer);
		if (continued) {
			// Repeat ticks use the task's delay, not the first-fire delay given to schedule.
			scheduleMessage(slot, timer.getDelay());
		} else {
			removeTask(timer);
		}
	}

	private static synchronized void ensureStarted() {
		if ((timerSlots == null) || (workerThread == null)) {
			synchronized (ClockTimer.class) {
				if (timerSlots == null) {
					timerSlots = new ClockTimer[32];
				}
				if (workerThread == null) {
					workerThread = new HandlerThread("base.clock.service");
				}
			}
		}

		// Starts the thread only once; a second start on a running thread would throw.
		if (workerThread.getState() == Thread.State.NEW) {
			try {
				workerThread.start();
			} catch (Throwable e) {
			}
		}

		if (workerThread.isAlive()) {
			if (handler == null) {
				// getLooper waits until the started thread has prepared its looper. If the thread
				// is not alive, the handler stays null and scheduleMessage drops messages.
				handler = new Handler(workerThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						ClockTimer.dispatchSlot(msg.what);
					}
				};
			}
		}
	}

	private static void scheduleMessage(int slot, long delay) {
		if (handler == null) {
			return;
		}
		// A delay of zero or less fires as soon as the worker thread is free.
		if (delay > 0L) {
			handler.sendEmptyMessageDelayed(slot, delay);
		} else {
			handler.sendEmptyMessage(slot);
		}
	}

	/**
	 * resetDelay is the gap between repeat ticks and startFireDelay is the wait before the first
	 * tick. Returns null when all 32 slots are taken.
	 */
	public static ClockTimer schedule(long resetDelay,
			long startFireDelay, ClockCallback listener) {
		ensureStarted();
		ClockTimer task = null;
		synchronized (ClockTimer.class) {
			int slot = -1;
			for (int i = 0; i < timerSlots.length; i++) {
				if (timerSlots[i] == null) {
					slot = i;
					break;
				}
			}

			if (slot < 0) {
				return null;
			}

			task = new ClockTimer(slot, resetDelay, listener);
			timerSlots[slot] = task;
		}
		scheduleMessage(task.getId(), startFireDelay);
		return task;
	}

	public synchronized boolean isCancelled() {
		return this.cancelled;
	}

	/**
	 * Only sets the flag read by isCancelled; removeTask is what actually stops the ticks.
	 */
	public synchronized void cancel() {
		this.cancelled = true;
	}
}
