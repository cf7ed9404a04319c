/*
 * Holds the data of one repeating tick task: its slot id, the delay between repeat ticks and the
 * callback to run. The constructor fixes id and listener, and only the delay can be changed later.
 */
package com.tencent.bible.utils.clock;

public abstract class ClockTask {
	/**
	 * The constructor overwrites this with the value it is given.
	 */
	private long delay = 10000L;

	/**
	 * Serves as both the slot index in ClockTimer and the Message.what used to fire the task.
	 */
	private int id = -1;

	private ClockCallback listener;

	protected ClockTask(int id, long delay, ClockCallback listener) {
		setDelay(delay);
		setId(id);
		setListener(listener);
	}

	private void setId(int id) {
		this.id = id;
	}

	private void setListener(ClockCallback listener) {
		this.listener = listener;
	}

	public int getId() {
		return id;
	}

	public long getDelay() {
		return delay;
	}

	public ClockCallback getListener() {
		return listener;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}
}
