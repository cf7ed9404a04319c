/*
 * Tracks this process's live activities and the current top activity, fed by application-wide
 * lifecycle events once register has added it as a listener. Activities are held only through weak
 * references, keyed by class name plus identity hash, so tracking never keeps a destroyed activity
 * alive. A created event adds an entry, a destroyed event removes it and a resumed event moves the
 * top. On this state it offers queries (top, root, all, by class), finishing every activity except
 * certain classes, and killing this app's processes.
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.hook.MATIHookConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityTracker implements LifecycleCallbacks.ActivityLifecycleListener {

	/**
	 * Empty pid list used by killAllOtherProcesses, so no process, this one included, is spared.
	 */
	private static final int[] noPids = new int[] {};
	private static volatile ActivityTracker instance;

	/**
	 * Double-checked lazy singleton: only the Context of the first call is used, and later
	 * arguments are ignored.
	 */
	public static ActivityTracker getInstance(Context context) {
		if (instance == null) {
			synchronized (ActivityTracker.class) {
				if (instance == null) {
					instance = new ActivityTracker(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Maps activityKey to a WeakReference of the activity; its writers all hold the instance lock.
	 */
	private final HashMap activityRefs = new HashMap();
	private final Context appContext;
	private final ActivityManager activityManager;

	//top保存在弱引用对象中
	private WeakReference topActivityRef;

	private ActivityTracker(Context context) {
		// Keeps the application context, so the singleton does not hold on to the activity or
		// other context passed in.
		appContext = context.getApplicationContext();
		activityManager = (ActivityManager)context.getSystemService(Activity.ACTIVITY_SERVICE);
	}

	private Collection<ActivityManager.RunningAppProcessInfo> getOtherAppProcesses() {
		Collection<ActivityManager.RunningAppProcessInfo> processes = MATIHookConfig.invokeGetRunningAppProcesses(activityManager, "com.tencent.bible.app.AppActivityManager.collectRunningProcessInfo");
		if (processes != null) {
			int uid = Process.myUid();
			for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
				 iterator.hasNext();){
				ActivityManager.RunningAppProcessInfo info = iterator.next();
				// Keeps only processes running under this app's uid; this process stays in the
				// result and is skipped by the caller.
				if (info == null || info.uid != uid) {
					iterator.remove();
				}
			}
		}
		return processes;
	}

	private Set<Integer> toPidSet(int...pids) {
		// Null for an empty array, which callers read as no pid to spare.
		if (pids == null || pids.length == 0) return null;
		Set<Integer> set = new HashSet<>(pids.length);
		for (int pid : pids) {
			set.add(Integer.valueOf(pid));
		}
		return set;
	}

	private static boolean containsObject(Object[] array, Object ref) {
		if (array == null || ref == null) {
			return false;
		}
		for (int i = 0; i < array.length; i++) {
			// Identity match, so in finishActivitiesExcept an excepted class does not protect its
			// subclasses.
			if (array[i] == ref) {
				return true;
			}
		}
		return false;
	}

	private String activityKey(Activity activity) {
		// For example "a.MainActivity" with hash 12345 gives "a.MainActivity12345"; two instances
		// of one class get different keys unless their hash codes collide.
		return activity.getClass().getName() + activity.hashCode();
	}

	@Override
	public void onActivityAttached(Activity activity) {

	}

	synchronized void addActivity(Activity activity) {
		//记录top
		topActivityRef = new WeakReference(activity);

		String key = activityKey(activity);
		// If the key is already present, the older reference is kept, although the top is still
		// updated.
		if (!activityRefs.containsKey(key)) {
			activityRefs.put(key, topActivityRef);
		}
	}

	public synchronized void finishActivitiesExcept(Class<?>... excepts) {
		Set<Map.Entry> entries = activityRefs.entrySet();
		if (entries == null) {
			return;
		}
		for (Map.Entry entry : entries) {
			if (entry == null) {
				continue;
			}
			WeakReference ref = (WeakReference) entry.getValue();
			Activity activity = ref != null ? (Activity) ref.get() : null;
			// Activities already finishing or collected are skipped; finish() only requests
			// closing, so entries stay until onActivityDestroyed removes them.
			if (activity != null && !activity.isFinishing()) {
				if (!containsObject(excepts, activity.getClass())) {
					activity.finish();
				}
			}
		}
	}

	public List<Activity> getActivities() {
		List<Activity> activities = new ArrayList<>();
		// Iterates a copy of the map so adds and removes during the loop do not disturb it.
		HashMap activityRefsCopy = new HashMap(activityRefs);
		Iterator iterator = activityRefsCopy.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();

			final WeakReference ref = (WeakReference)entry.getValue();
			final Activity activity = (Activity)ref.get();

			if (activity == null || activity.isFinishing()) {
				continue;
			}

			activities.add(activity);
		}
		return activities;
	}

	/**
	 * 获取最上层Activity
	 */
	public synchronized Activity getTopActivity() {
		Activity topActivity = null;
		if (topActivityRef != null) {
			topActivity = (Activity)topActivityRef.get();
			// A collected or finishing top yields null; there is no fallback to another tracked
			// activity.
			if (topActivity != null && !topActivity.isFinishing()) {
				return topActivity;
			}
		}
		return null;
	}

	public synchronized Activity getRootActivity() {
		Activity activity = getTopActivity();
		if (activity == null) {
			return null;
		}
		// Walks up getParent() so an embedded child activity resolves to its outermost container.
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	public void register(Application application) {
		AppLifecycleManager.getInstance().addActivityListener(this);
	}

	public synchronized boolean hasActivityOfClass(String className) {
		HashMap activityRefsCopy = new HashMap(activityRefs);
		if (!TextUtils.isEmpty(className)) {
			Set<Map.Entry> entries = activityRefsCopy.entrySet();
			if (entries == null) {
				return false;
			}
			for (Map.Entry entry : entries) {
				if (entry == null) {
					continue;
				}
				WeakReference ref = (WeakReference) entry.getValue();
				Activity activity = ref != null ? (Activity)ref.get() : null;
				if (activity == null || activity.getComponentName() == null) {
					continue;
				}
				// Matches the full component class name, not the key used in activityRefs.
				if (className.equals(activity.getComponentName().getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public void killAllOtherProcesses() {
		killOtherProcessesExcept(noPids);
	}

	/**
	 * Example: with pids {} every same-uid process except this one is killed, and then this
	 * process; with pids {myPid} the others die and this process survives. Pids that are not in
	 * the uid-filtered list are ignored.
	 */
	public void killOtherProcessesExcept(int... pids) {
		int myPid = Process.myPid();

		Collection<ActivityManager.RunningAppProcessInfo> otherAppProcesses = getOtherAppProcesses();
		Set<Integer> pidSet = toPidSet(pids);

		if (otherAppProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo info : otherAppProcesses) {
				if ((pidSet != null && pidSet.contains(info.pid))
						|| myPid == info.pid) {
					//不 kill 自己
					continue;
				}
				Process.killProcess(info.pid);
			}
		}

		//PIDs里面不包含自己，那么自己就是被 kill 的对象
		if (!(pidSet != null && pidSet.contains(myPid))) {
			// This process is killed last, so the loop signals every other process first.
			Process.killProcess(myPid);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		addActivity(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		removeActivity(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		setTopActivity(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	synchronized void removeActivity(Activity activity) {
		activityRefs.remove(activityKey(activity));
	}

	public void killSelf() {
		Process.killProcess(Process.myPid());
	}

	synchronized void setTopActivity(Activity activity) {
		// With no previous top, or a collected one, a non-null activity becomes the top; otherwise
		// the reference is replaced only when the resumed activity differs.
		if (topActivityRef == null) {
			if (activity != null) topActivityRef = new WeakReference(activity);
			return;
		}

		//上次的 Top 已经销毁
		if ((Activity)topActivityRef.get() == null) {
			if (activity != null) topActivityRef = new WeakReference(activity);
			return;
		}

		//如果变化了则更新 Top
		if ((Activity)topActivityRef.get() != activity) {
			topActivityRef = new WeakReference(activity);
		}
	}
}
