/*
 * Callback run on each tick; returning true repeats the task, false removes it.
 */
package com.tencent.bible.utils.clock;

public abstract interface ClockCallback {
	public abstract boolean onTick(ClockTask clockTask);
}
